/*
 * Shows a horizontal strip of video thumbnails with a draggable pointer, and reports where the
 * pointer sits as a time. onSizeChanged works out the thumbnail and pointer geometry, then asks
 * the callback for enough thumbnails to cover the width. setThumbsMeta then fills the strip with
 * placeholders, and setIndexedThumbBitmap swaps in real bitmaps one index at a time. Touches move
 * the pointer, redraw it and turn its x offset into a millisecond position through
 * notifyPositionChanged. Both setters apply at once when the view is laid out, and otherwise wait
 * for the next layout change.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.withTranslation
import androidx.core.view.ViewCompat
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class ThumbnailPickerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    /**
     * Receives the number of thumbnails needed to span the view's width, and the pointer position
     * in milliseconds after each touch event.
     */
    interface ActionCallback {
        fun onLoadThumbs(imagesCountPerScreen: Int)
        fun onPositionChanged(positionMs: Long)
    }

    companion object {
        private const val DEFAULT_IMAGE_ASPECT_RATIO = 16f / 9f
    }

    var actionCallback: ActionCallback? = null

    /**
     * Height of each drawn thumbnail, taken from the thumbnail_picker_image_height attribute or
     * the library's default dimension; it is fixed after construction.
     */
    private val imageHeight: Int
    private var imageWidth = 0

    private val pointerDrawable: Drawable
    private var maxPosition = 0f
    private var imageAreaWidth = 0f
    /**
     * Top of the thumbnail row, chosen so the row is vertically centred in the view.
     */
    private var imageBaseline = 0
    /**
     * Half the pointer's width, subtracted from the touch x so the pointer's centre follows the
     * finger.
     */
    private var touchPositionOffset = 0f
    /**
     * Left edge of the pointer in pixels, kept within 0..maxPosition by onTouchEvent.
     */
    private var currentPosition = 0f

    private var thumbsMeta: ResultVideoThumbsMeta? = null
    private val images = mutableListOf<Bitmap>()
    /**
     * Maps the index of the last thumbnail of each video range to the fraction of a full thumbnail
     * width it occupies; indices that are not present are drawn at full width.
     */
    private var reminderParts = SparseArray<Double>()

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val bitmapDestRect = Rect()
    private val srcCropRect = Rect()
    /**
     * Placeholder for slots whose bitmap has not arrived; the recycle loops skip it.
     */
    private val stubBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.ThumbnailPickerView)
        imageHeight = array.getDimensionPixelSize(
            R.styleable.ThumbnailPickerView_thumbnail_picker_image_height,
            context.resources.getDimensionPixelSize(R.dimen.thumbnail_picker_image_height)
        )
        pointerDrawable = array.getDrawable(R.styleable.ThumbnailPickerView_thumbnail_picker_pointer)
            ?: resources.getDrawable(R.drawable.ic_thumbnail_picker_pointer, context.theme)
        array.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Thumbnail width comes from the view height, not from imageHeight: with h = 160 it is 160
        // / (16/9) = 90.
        imageWidth = (h / DEFAULT_IMAGE_ASPECT_RATIO).roundToInt()
        val offsetLeft = 0
        val offsetTop = 0
        // A drawable with no intrinsic width (-1) is given one thumbnail width; the pointer always
        // spans the full view height.
        val offsetRight = if (pointerDrawable.intrinsicWidth == -1) {
            imageWidth
        } else {
            pointerDrawable.intrinsicWidth
        }
        val offsetBottom = height
        pointerDrawable.setBounds(
            offsetLeft,
            offsetTop,
            offsetRight,
            offsetBottom
        )
        maxPosition = w.toFloat() - pointerDrawable.bounds.width().toFloat()
        imageAreaWidth = w.toFloat()
        imageBaseline = (h - imageHeight) / 2
        touchPositionOffset = pointerDrawable.bounds.width() / 2f

        // A height small enough to round the width to 0 returns here, before the integer division
        // below would throw.
        if (imageWidth == 0) {
            return
        }
        val imagesCountPerScreen = w / imageWidth
        // Rounds up so that a partial thumbnail at the right edge is also requested: w = 1000 with
        // width 90 gives 11 full thumbnails plus one, so 12.
        actionCallback?.onLoadThumbs(
            if (imageWidth * imagesCountPerScreen < w) {
                imagesCountPerScreen + 1
            } else {
                imagesCountPerScreen
            }
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Total pixels removed by earlier shortened thumbnails; each later thumbnail is shifted
        // left by this amount so the strip has no gaps.
        var reminderCorrection = 0
        images.forEachIndexed { idx, image ->
            val left: Int = idx * imageWidth - reminderCorrection
            val right = left + (reminderParts[idx] ?: 1.0)
                .times(imageWidth.toDouble()).roundToInt()
            // Example: with width 90, index 2 with remainder 0.5 spans 180..225, so the correction
            // becomes 45 and index 3 starts at 225 instead of 270.
            reminderCorrection += imageWidth - (right - left)

            // Thumbnails lying wholly off either side are skipped.
            val fitsLeft = right > 0
            val fitsRight = left < imageAreaWidth

            if (fitsLeft && fitsRight) {
                bitmapDestRect[left, imageBaseline, right] = imageBaseline + imageHeight

                val imgHeight = image.height.toDouble()
                val imgWidth = image.width.toDouble()

                val scaledHeight = bitmapDestRect.height().toDouble()
                val scaledWidth = bitmapDestRect.width().toDouble()

                // Center-crop the source bitmap to the destination aspect ratio
                val imgSrcHeight = scaledWidth * imgHeight / imgWidth
                val imgSrcWidth = scaledHeight * imgWidth / imgHeight

                // Example: a 200x100 bitmap drawn into a 100x100 rect gives cropLeft 50 and a
                // negative cropTop clamped to 0, so the source is 50..150 by 0..100.
                val cropTop: Double = ((imgSrcHeight - scaledHeight) / imgSrcHeight *
                        imgHeight / 2).coerceAtLeast(0.0)
                val cropLeft: Double = ((imgSrcWidth - scaledWidth) / imgSrcWidth *
                        imgWidth / 2).coerceAtLeast(0.0)
                val cropRight: Double = imgWidth - cropLeft
                val cropBottom: Double = imgHeight - cropTop

                srcCropRect[cropLeft.toInt(), cropTop.toInt(), cropRight.toInt()] =
                    cropBottom.toInt()

                canvas.drawBitmap(image, srcCropRect, bitmapDestRect, bitmapPaint)
            }
        }

        // The pointer is drawn only while the view is enabled, shifted right by currentPosition.
        if (isEnabled) {
            canvas.withTranslation(currentPosition, 0f) {
                pointerDrawable.draw(this)
            }
        }
    }

    /**
     * A disabled view still consumes touches. Every event, including down and up, moves the
     * pointer and reports the position.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return true
        }

        val finger: Float = event.x - paddingLeft - touchPositionOffset
        currentPosition = min(max(finger, 0f), maxPosition)
        notifyPositionChanged()
        invalidate()

        return true
    }

    /**
     * Reruns the size logic at the current size, which recomputes the geometry and asks the
     * callback to load thumbnails again.
     */
    fun forceInvalidate() {
        onSizeChanged(width, height, width, height)
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        // Applies immediately only after a finished layout with none pending; otherwise a listener
        // that removes itself applies the same steps once, on the next layout change.
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            thumbsMeta = meta
            // Bitmaps earlier handed to the view are recycled here, so callers must not keep using
            // them.
            images.forEach {
                if (it != stubBitmap) {
                    it.recycle()
                }
            }
            images.clear()

            repeat(meta.totalThumbsCount) {
                images.add(stubBitmap)
            }

            var counter = 0
            reminderParts.clear()
            // Keys are cumulative indices: ranges of 3 and 2 thumbnails with remainders 0.4 and
            // 0.7 store 0.4 at index 2 and 0.7 at index 4.
            meta.videoRangesThumbsMeta.forEach {
                counter += it.thumbsCount
                reminderParts.put(counter - 1, it.lastThumbRemainderPart)
            }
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
                        thumbsMeta = meta
                        images.forEach {
                            if (it != stubBitmap) {
                                it.recycle()
                            }
                        }
                        images.clear()

                        repeat(meta.totalThumbsCount) {
                            images.add(stubBitmap)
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
     * The index must fall within the list sized by setThumbsMeta, or the assignment throws; a null
     * bitmap puts the placeholder back.
     */
    fun setIndexedThumbBitmap(indexedImage: IndexedValue<Bitmap?>) {
        if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
            images[indexedImage.index] = indexedImage.value ?: stubBitmap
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
                        images[indexedImage.index] = indexedImage.value ?: stubBitmap
                        invalidate()
                    }
                }
            )
        }
    }

    private fun notifyPositionChanged() {
        // Nothing is reported until setThumbsMeta has supplied a duration.
        val meta = thumbsMeta ?: return
        // The pointer's left edge as a fraction of the full width scales the total duration: 270
        // px of 1080 over 10,000,000 µs gives 2,500,000 µs, which then goes through
        // CoreTimeUtils.micro2milli.
        val pos: Long = ((currentPosition / imageAreaWidth).toDouble() *
                meta.totalDurationMicroSec.toDouble()).roundToLong()
        actionCallback?.onPositionChanged(CoreTimeUtils.micro2milli(pos))
    }
}
