/*
 * Classifies an image Uri as valid, unsupported or broken. Its MIME type must map to a picture,
 * and its file header must decode to known dimensions.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.ext.getMimeTypeByContentResolver
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor

internal class ImageDataGalleryValidator(
    private val context: Context
) : MediaDataGalleryValidator {

    override fun getValidationResult(uri: Uri): MediaValidationResultType {
        // An empty Uri is rejected before any content resolver lookup.
        if (uri == Uri.EMPTY) return MediaValidationResultType.UNSUPPORTED_FORMAT
        val mimeType =
            uri.getMimeTypeByContentResolver(context) ?: return MediaValidationResultType.UNSUPPORTED_FORMAT
        return if (SupportedMediaResourceType.findTypeByMimeType(mimeType)
                != SupportedMediaResourceType.PICTURE
        ) {
            MediaValidationResultType.UNSUPPORTED_FORMAT
        } else {
            // A null descriptor, unreadable bounds or any thrown exception all yield BROKEN_FILE.
            try {
                // inJustDecodeBounds reads only the header, so no pixel memory is allocated; a
                // failed decode leaves both sizes at -1.
                context.obtainReadFileDescriptor(uri)?.use { pfd ->
                    BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        .apply { BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor, null, this) }
                        .takeIf { it.outHeight != -1 && it.outWidth != -1 }
                        ?.let { MediaValidationResultType.VALID_FILE }
                } ?: MediaValidationResultType.BROKEN_FILE
            } catch (e: Exception) {
                Log.w("ImageGalleryValidator", e)
                MediaValidationResultType.BROKEN_FILE
            }
        }
    }
}
