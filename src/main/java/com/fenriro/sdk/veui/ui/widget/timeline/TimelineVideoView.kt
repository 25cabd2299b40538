/*
 * Draws a horizontal strip of video thumbnails scrolled by offset and clipped to a rounded
 * rectangle. Each slot is 1.25 times the view height wide, rotated by thumbsRotation and
 * center-cropped. onSizeChanged derives the slot width, rotated image rect and clip path that
 * onDraw needs. setThumbsMeta fills the list with placeholders, waiting for layout if needed, and
 * setIndexedThumbBitmap then fills slots one by one.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.graphics.withClip
import androidx.core.view.ViewCompat
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ext.toPx
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import kotlin.math.roundToInt

class TimelineVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(
    context,
    attrs,
    defStyle
) {
    companion object {
        const val DEFAULT_IMAGE_ASPECT_RATIO = 1.25f

        private const val HORIZONTAL_PADDING_DP = 1
        private const val TAG = "TimelineVideoView"
    }

    /**
     * One entry per slot, stubBitmap until a real bitmap arrives; non-stub entries are recycled by
     * setThumbsMeta, so callers hand those bitmaps over.
     */
    private val images = arrayListOf<Bitmap>()

    val imageCount get () = images.size

    /**
     * Global timeline offset
     * */
    var offset = 0

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val bitmapDestRect = Rect()

    private val imageRect = RectF()

    /**
     * Slot width in px, 0 until onSizeChanged runs; onDraw divides by it, so drawing needs a
     * laid-out size.
     */
    private var imageWidth: Int = 0

    private val cornersPath = Path()

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            updateCornersPath()
            invalidate()
        }

    var thumbsRotation: Rotation = Rotation.ROTATION_0
        set(value) {
            field = value
            updateImageRect(value)
            invalidate()
        }

    private val srcCropRect = Rect()

    private val stubBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(cornersPath)

        val off = offset
        val singleImageWidth = imageWidth
        // Whole slots scrolled past. Example: imageWidth 100 and offset 250 give alignCorrection 2
        // and dx -50, so slot 2 lands at view x -50 and slot 1 is drawn off-screen to its left.
        val alignCorrection = off / singleImageWidth
        val dx = alignCorrection * singleImageWidth - off
        canvas.translate(dx.toFloat(), 0f)
        val startIndex = (alignCorrection - 1).coerceAtLeast(0)
        val imagesSize = images.size
        for (index in startIndex until imagesSize) {
            val correctedIndex = index - alignCorrection
            val l = correctedIndex * imageWidth
            bitmapDestRect.set(
                l,
                0,
                l + imageWidth,
                height
            )
            canvas.withClip(bitmapDestRect) {
                // Scale to make image fill full block
                val rotateAnchorX = bitmapDestRect.centerX().toFloat()
                val rotateAnchorY = bitmapDestRect.centerY().toFloat()
                // Rotates about the slot center, then scales by 1 at 0 or 180 degrees, or
                // otherwise by imageWidth over height on both axes, e.g. 1.25 for 100 by 80 slots,
                // so the turned image still covers the slot.
                rotate(thumbsRotation.angle.toFloat(), rotateAnchorX, rotateAnchorY)
                scale(
                    bitmapDestRect.width().toFloat() / imageRect.width(),
                    imageRect.height() / bitmapDestRect.height().toFloat(),
                    rotateAnchorX,
                    rotateAnchorY,
                )

                with(images[index]) {
                    // Center crop of the axis that overflows. Example: a 200x200 bitmap in a
                    // 100x80 slot gives scaledHeight 100 and clipY 20, while clipX is clamped from
                    // negative to 0, so the source is 200x160, matching the slot.
                    val scaledHeight = height.toDouble() * bitmapDestRect.width() / width
                    val scaledWidth = width.toDouble() * bitmapDestRect.height() / height

                    val clipY = ((scaledHeight - bitmapDestRect.height()) / scaledHeight * height / 2).coerceAtLeast(0.0)
                    val clipX = ((scaledWidth - bitmapDestRect.width()) / scaledWidth * width / 2).coerceAtLeast(0.0)

                    srcCropRect.set(clipX.toInt(), clipY.toInt(), (width - clipX).toInt(), (height - clipY).toInt())
                }

                // Draw visible part
                drawBitmap(
                    if (images[index].isRecycled) stubBitmap else images[index],
                    srcCropRect,
                    bitmapDestRect,
                    bitmapPaint
                )
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        imageWidth = (h * DEFAULT_IMAGE_ASPECT_RATIO).roundToInt()

        updateImageRect(thumbsRotation)

        updateCornersPath()
    }

    // The clip path is rebuilt on a size change and whenever cornerRadius is set, and is inset
    // 1 dp on each side.
    private fun updateCornersPath() {
        // Reset first so each rebuild replaces the old rounded rect; before layout width and
        // height are 0 until onSizeChanged rebuilds it.
        cornersPath.reset()
        cornersPath.addRoundRect(
            HORIZONTAL_PADDING_DP.toPx.toFloat(),
            0f,
            (width - HORIZONTAL_PADDING_DP.toPx).toFloat(),
            height.toFloat(),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta) {
        // Resets right away only with a settled layout; otherwise the one-shot listener below does
        // the same reset after the next layout, without calling invalidate.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            images.forEach { bitmap ->
                if (bitmap != stubBitmap) {
                    bitmap.recycle()
                }
            }

            images.clear()

            repeat(meta.thumbsCount) {
                images.add(stubBitmap)
            }
            invalidate()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)

                    images.forEach { bitmap ->
                        if (bitmap != stubBitmap) {
                            bitmap.recycle()
                        }
                    }

                    images.clear()

                    repeat(meta.thumbsCount) {
                        images.add(stubBitmap)
                    }
                }
            })
        }
    }

    fun setIndexedThumbBitmap(index: Int, bitmap: Bitmap?) {
        // Calls before the list is sized, including before a deferred reset, are logged and
        // dropped; a negative index still throws.
        if (images.size <= index) {
            Log.e(TAG, "TimelineVideoView ERROR: images.size <= index")
            return
        }

        images[index] = bitmap ?: stubBitmap

        invalidate()
    }

    private fun updateImageRect(rotation: Rotation) {
        // 0 and 180 keep the slot shape, any other angle swaps sides; recomputed in onSizeChanged
        // since the sizes are 0 before layout.
        if (rotation.angle % 180 == 0) {
            imageRect.set(0f, 0f, imageWidth.toFloat(), height.toFloat())
        } else {
            imageRect.set(0f, 0f, height.toFloat(), imageWidth.toFloat())
        }
    }
}
