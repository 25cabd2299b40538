package com.fenriro.sdk.ve.flow

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.isValidFile
import com.fenriro.sdk.core.ext.getMimeTypeByContentResolver
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import kotlin.jvm.JvmStatic
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Stock implementation of Video Editor helper utilities.
 */
object VideoEditorUtils : KoinComponent {

    /**
     * inject() is lazy, but isSupportsVideoEditor reads this while the object initializes, so Koin
     * must be started before VideoEditorUtils is first accessed.
     */
    private val sdkCompatibilityDetector: SDKCompatibilityDetector by inject()
    private val videoValidator: MediaDataGalleryValidator by inject(named("videoDataValidator"))
    private val imageValidator: MediaDataGalleryValidator by inject(named("imageDataValidator"))

    /**
     * true if device is compatible to use VideoEditor to provide processing of video.
     */
    @JvmStatic
    val isSupportsVideoEditor: Boolean = sdkCompatibilityDetector.supportsEditor()

    /**
     * true if the editor license manager is initialized.
     */
    @JvmStatic
    val isAvailable: Boolean
        get() = EditorLicenseManager.isInitialized()

    /**
     * @return null if the editor is not available (see [isAvailable]), otherwise
     * whether the license token is expired.
     */
    fun isExpired(): Boolean? = if (isAvailable) {
        EditorLicenseManager.isTokenExpired()
    } else null

    /**
     * Checks if passed data can be handled by the Video Editor.
     * Only the first item with a resolvable mime type is validated.
     *
     * @param uris List of URIs of data to edit.
     * @return true if can be edited or the list is empty, otherwise false.
     */
    @JvmStatic
    fun isValidData(context: Context, uris: List<Uri>): Boolean = if (uris.isNotEmpty()) {
        var isValidData = false
        for (uri in uris) {
            // URIs without a resolvable mime type are skipped.
            val mimeType = uri.getMimeTypeByContentResolver(context) ?: continue
            // Types other than video or picture keep false, because nothing earlier has set
            // isValidData.
            isValidData = when (SupportedMediaResourceType.findTypeByMimeType(mimeType)) {
                SupportedMediaResourceType.VIDEO -> videoValidator.getValidationResult(uri).isValidFile()
                SupportedMediaResourceType.PICTURE -> imageValidator.getValidationResult(uri).isValidFile()
                else -> isValidData
            }

            // Stops after the first URI with a mime type. In [valid video, broken image], only the
            // video is checked and the list passes.
            break
        }

        // Stays false when no URI has a resolvable mime type.
        isValidData
    } else {
        true
    }
}
