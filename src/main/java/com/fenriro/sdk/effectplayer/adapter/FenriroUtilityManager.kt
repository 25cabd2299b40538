/*
 * Implements IUtilityManager by preparing effect resources on disk and then starting the native
 * UtilityManager with that directory and the token. The native library loads and the shared
 * context is set when the class is created.
 */
package com.fenriro.sdk.effectplayer.adapter

import android.content.Context
import com.fenriro.sdk.core.IUtilityManager
import com.fenriro.sdk.recognizer.UtilityManager
import com.fenriro.sdk.utils.ContextProvider

class FenriroUtilityManager(
    private val context: Context,
    private val effectPlayerResourceManager: EffectPlayerResourceManager,
    private val faceArToken: String
) : IUtilityManager {

    override fun initialize() {
        // Runs first so the resource directory is populated before its path is passed on.
        effectPlayerResourceManager.init()
        UtilityManager.initialize(
            arrayListOf(effectPlayerResourceManager.effectResourcesDir.absolutePath),
            faceArToken
        )
    }

    override fun release() {
        UtilityManager.release()
    }

    companion object {
        init {
            System.loadLibrary("fenriro")
        }

        private const val TAG = "FenriroUtilityManager"
    }

    init {
        ContextProvider.setContext(context)
    }
}
