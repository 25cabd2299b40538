/*
 * Draws a row of video thumbnails that fills the view's width, clipped to a rounded rectangle.
 * setThumbsMeta sizes each slot from the view's dimensions and the range metadata, and fills the
 * row with placeholders. setIndexedThumbBitmap then replaces slots with scaled copies of the
 * incoming bitmaps. onDraw lays the slots out left to right and narrows the last slot of each
 * range to its remainder fraction. Both setters apply at once when the view is laid out, and
 * otherwise on the next layout change.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.core.view.ViewCompat
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import kotlin.math.roundToInt

class ThumbnailsView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private var thumbHeight = 1
    private var thumbWidth = 1
    private val dest = Rect()
    private val thumbnails: MutableList<Bitmap> = mutableListOf()
    private val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Index of each range's last thumbnail mapped to its width fraction; indices that are not
     * present mean full width.
     */
    private val reminderParts = SparseArray<Double>()

    /**
     * Rounded-rectangle clip, rebuilt by setupCornerPath whenever the size or the radius changes.
     */
    private var cornersPath = Path()
    private var cornerRadius: Float = 0f

    private val stubBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    override fun onDraw(canvas: Canvas) {
        // Everything drawn afterwards, including super.onDraw, is clipped to the rounded
        // rectangle.
        canvas.clipPath(cornersPath)
        var currentOffset = 0
        for (thumbIndex in thumbnails.indices) {
            // currentOffset adds up the width lost to shortened thumbnails so that later slots
            // close the gap; only slots overlapping 0..width are drawn.
            val dx = thumbIndex * thumbWidth - currentOffset
            val reminderPart = reminderParts[thumbIndex] ?: 1.0
            val dr =
                dx + (reminderPart * thumbWidth.toDouble()).roundToInt()
            val thumbnailWidth = dr - dx
            currentOffset += thumbWidth - thumbnailWidth
            if (dr > 0 && dx < width) {
                dest[dx, 0, dr] = thumbHeight
                // A null source rect draws the whole bitmap, scaled into dest.
                canvas.drawBitmap(thumbnails[thumbIndex], null, dest, paint)
            }
        }

        super.onDraw(canvas)
    }

    /**
     * Only the clip path follows the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        setupCornerPath()
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            // Effective count in full-width thumbnails: 5 thumbnails in 2 ranges with remainders
            // 0.4 and 0.7 give 5 - 2 + 1.1 = 4.1, so an 820 px view gets thumbWidth 200.
            val importThumbsCount =
                meta.totalThumbsCount - meta.videoRangesThumbsMeta.size + meta.videoRangesThumbsMeta.sumOf { it.lastThumbRemainderPart }
            thumbHeight = height
            thumbWidth = (width / importThumbsCount).roundToInt()
            // Scaled bitmaps from an earlier call are recycled; the shared placeholder is kept.
            thumbnails.forEach {
                if (it != stubBitmap) {
                    it.recycle()
                }
            }
            thumbnails.clear()

            repeat(meta.totalThumbsCount) {
                thumbnails.add(stubBitmap)
            }

            var counter = 0
            reminderParts.clear()
            meta.videoRangesThumbsMeta.forEach {
                counter += it.thumbsCount
                reminderParts.put(counter - 1, it.lastThumbRemainderPart)
            }
            invalidate()
        } else {
            // The deferred path reads the width and height after layout and runs once, because the
            // listener removes itself.
            addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        val importThumbsCount =
                            meta.totalThumbsCount - meta.videoRangesThumbsMeta.size + meta.videoRangesThumbsMeta.sumOf { it.lastThumbRemainderPart }
                        thumbHeight = getHeight()
                        thumbWidth = (getWidth() / importThumbsCount).roundToInt()
                        thumbnails.forEach {
                            if (it != stubBitmap) {
                                it.recycle()
                            }
                        }
                        thumbnails.clear()

                        repeat(meta.totalThumbsCount) {
                            thumbnails.add(stubBitmap)
                        }

                        var counter = 0
                        reminderParts.clear()
                        meta.videoRangesThumbsMeta.forEach {
                            counter += it.thumbsCount
                            reminderParts.put(counter - 1, it.lastThumbRemainderPart)
                        }
                        invalidate()
                    }
                }
            )
        }
    }

    /**
     * The index must be within the list built by setThumbsMeta, or the assignment throws; a null
     * bitmap puts the placeholder back.
     */
    fun setIndexedThumbBitmap(indexedImage: IndexedValue<Bitmap?>) {
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            // ThumbnailUtils.extractThumbnail scales and centre-crops the incoming bitmap to the
            // current slot size, so setThumbsMeta must run first for the size to be set.
            thumbnails[indexedImage.index] = indexedImage.value?.let {
                ThumbnailUtils.extractThumbnail(
                    it,
                    thumbWidth,
                    thumbHeight
                )
            } ?: stubBitmap
            invalidate()
        } else {
            addOnLayoutChangeListener(
                object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        thumbnails[indexedImage.index] = indexedImage.value?.let {
                            ThumbnailUtils.extractThumbnail(
                                it,
                                thumbWidth,
                                thumbHeight
                            )
                        } ?: stubBitmap
                        invalidate()
                    }
                }
            )
        }
    }

    /**
     * The radius applies to both axes. Before layout the path has zero size until onSizeChanged
     * rebuilds it.
     */
    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        setupCornerPath()
        invalidate()
    }


    private fun setupCornerPath() {
        cornersPath.apply {
            reset()
            addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
            )
        }
    }
}
