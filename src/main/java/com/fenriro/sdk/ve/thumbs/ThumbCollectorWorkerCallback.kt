/*
 * Single-method callback that receives each produced thumbnail bitmap with its index.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap

internal fun interface ThumbCollectorWorkerCallback {
    fun handleThumbnailResult(index: Int, bitmap: Bitmap)
}
