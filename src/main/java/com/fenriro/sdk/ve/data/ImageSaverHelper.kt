package com.fenriro.sdk.ve.data

import android.graphics.Bitmap
import android.net.Uri

/**
 * Saves the pictures made for an export (the cover) into the session's folder.
 */
class ImageSaverHelper(private val objectToFileManager: ObjectToFileManager) {

    /**
     * @return the saved cover's uri, null when it could not be written
     */
    fun saveCoverPicture(bitmap: Bitmap): Uri? =
        objectToFileManager.writeBitmapToFile(
            COVER_FILE_NAME, bitmap, Bitmap.CompressFormat.JPEG, COVER_QUALITY, skipIfExist = false
        )

    private companion object {
        const val COVER_FILE_NAME = "export_cover"
        const val COVER_QUALITY = 90
    }
}
