/*
 * Loads a native library, passes it the token, reads back raw bytes, decodes them to text and
 * parses them into the EditorLicense that all later calls share. A mutex makes initialize and
 * doWhenInitialized run one at a time. Callbacks registered before initialization wait in a list
 * and run, in the order they were added, once the license is set; callbacks registered afterwards
 * run at once. The static checks read license directly, so they throw until initialize has
 * succeeded.
 */
package com.fenriro.sdk.token.storage.license

import android.util.Log
import java.nio.charset.CharacterCodingException
import java.util.Date
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okio.ByteString.Companion.toByteString

object EditorLicenseManager {

    private const val TAG = "EditorLicenseManager"

    /**
     * Replaced with a new list on each change, never mutated in place, and only written under
     * initMutex.
     */
    @Volatile
    private var initListeners: List<suspend (EditorLicense) -> Unit> = emptyList()

    lateinit var license: EditorLicense
        private set

    private val initMutex = Mutex()

    fun isInitialized() = ::license.isInitialized

    /**
     * A second call after success does nothing. If parsing fails or the platform is missing from
     * the license, it throws and license stays unset, so a later call tries again.
     */
    suspend fun initialize(token: String) = initMutex.withLock {
        if (!isInitialized()) {
            Log.d(TAG, "Init license with token")
            System.loadLibrary("native-token-storage-sdk")
            CppProxy.initialize(token)
            val rawTokenJson = decodeToken(CppProxy.getRawValue())
            Log.d(TAG, "Raw token json decoded")
            val license = LicenseJsonParser.parse(rawTokenJson)
                ?: throw Error("The token is not compatible with Fenriro Video Editor SDK")
            Log.d(TAG, "Result licence: $license")
            require(license.isPlatformSupported) {
                "License does not include this platform"
            }

            this.license = license

            // Listeners run while the mutex is held, and Mutex is not reentrant, so a listener
            // must not call initialize or doWhenInitialized.
            initListeners.forEach { it.invoke(license) }
            initListeners = emptyList()
        }
    }

    suspend fun doWhenInitialized(block: suspend (EditorLicense) -> Unit) = initMutex.withLock {
        if (isInitialized()) {
            block(license)
        } else {
            initListeners = initListeners + block
        }
    }

    @JvmStatic
    fun checkPostProcessingEffect(effectId: Long): Boolean = license.postProcessingEffects.contains(effectId)

    @JvmStatic
    fun isTokenExpired(): Boolean {
        val currentDate = Date()
        // No time bomb means the token never expires. The range includes both ends, and the parser
        // sets each end to midnight, so with end set to 1 March, noon on 1 March already counts as
        // expired.
        return license.timeBombInfo?.let { timeBombDates ->
            currentDate !in timeBombDates.begin..timeBombDates.end
        } ?: false
    }

    @JvmStatic
    fun decodeToken(token: ByteArray): String {
        // Strict decoding turns any malformed UTF-8 sequence into an exception instead of
        // replacement characters. ISO-8859-1 maps every byte to a character, so the fallback
        // cannot fail.
        return try {//Trying to use UTF-8
            token.decodeToString(throwOnInvalidSequence = true)
        } catch (e: CharacterCodingException) {
            Log.w(TAG, "Not the correct UTF-8 charset, the StandardCharsets.ISO_8859_1 will be applied")
            token.toByteString().string(Charsets.ISO_8859_1)
        }
    }

    private object CppProxy {
        external fun initialize(token: String)
        external fun getRawValue(): ByteArray
    }
}
