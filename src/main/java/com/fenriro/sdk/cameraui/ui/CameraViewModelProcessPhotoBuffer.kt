/*
 * Converts a raw pixel buffer into a bitmap and posts it once.
 */
package com.fenriro.sdk.cameraui.ui

import android.graphics.Bitmap

import com.fenriro.sdk.core.ui.Event

import java.nio.ByteBuffer

internal fun CameraViewModel.processPhotoBuffer(width: Int, height: Int, photo: ByteBuffer) {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The buffer needs width × height × 4 bytes remaining; for example, 640×480 needs 1,228,800.
    bitmap.copyPixelsFromBuffer(photo)
    takenPhotoData.postValue(Event(bitmap))
}
