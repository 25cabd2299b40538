/*
 * Draws a horizontal strip of video thumbnails with two draggable trim handles, shading outside
 * the handles, a border between them and a player position line, and converts between pixel
 * offsets and microsecond times. onSizeChanged computes the strip geometry, resets the handles to
 * the full area and asks actionCallback to load thumbnails; setParams then maps the time range to
 * scroll and handle pixels, so it relies on that geometry being in place. Bitmaps arrive through
 * setIndexedThumbBitmap into slots that hold stubBitmap until loaded. Touches and flings change
 * the shared state imagesPos, positionLeft, positionRight and playerScreenCurrent, and every
 * change is reported back as millisecond times through onRangeChanged. While durationMicroSec is
 * 0, touches are declined and only child views are drawn.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Scroller

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TrimmerParams
import com.fenriro.sdk.veui.ext.applyColor

import java.util.concurrent.TimeUnit

import kotlin.collections.IndexedValue
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Video trimmer component.
 *
 * Maps model (time) offsets to user input and view rendering (pixel offsets) and back.
 */
class TrimmerView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {
    /**
     * Receives thumb load requests from onSizeChanged and range reports from touch handling and
     * flings; when null, nothing is reported.
     */
    var actionCallback: ActionCallback? = null

    /**
     * Grown with stubBitmap slots by setupImages and emptied by clearThumbs; slot i is drawn as
     * the i-th thumb from the strip start.
     */
    private val images = mutableListOf<Bitmap>()

    /** View width of a single thumb img */
    private var imageWidth = 0

    /** Container width for all @imagesCountPerScreen elements */
    private var imageAreaWidth: Int = 0

    /** X Offset of frames container from left screen side.
     * Used as left side anchor for left pointer and start for right pointer range.
     */
    private var imageAreaStart = 0

    /** Freezed screen max X for images */
    private var imageAreaEnd = 0

    /** Total width of all thumbs without the unused part of the last one */
    private var imageAreaRange = 0

    /** Max scroll offset of thumbs */
    private var imagePosMax = 0

    /** Thumbs count that fit into the thumbs container */
    private var imagesCountPerScreen = 0

    /** Trimmer area's start point (X-offset), equal to [imageAreaStart] */
    private var posAreaStart: Int = 0

    /** Trimmer area's end point (X-offset), equal to [imageAreaEnd] */
    private var posAreaEnd: Int = 0

    /** [posAreaEnd] - [posAreaStart] */
    private var posAreaRange: Int = 0

    /** Minimum & maximum allowed range length to apply all-time availability criteria */
    private var minPosDelta: Int = 0
    /**
     * Largest allowed gap between the handles in pixels: the whole area after onSizeChanged, then
     * derived from availableDurationMs in setParams.
     */
    private var maxPosDelta: Int = 0

    /** Left & right trimmer positions as X offsets relative to [posAreaStart] */
    private var positionLeft: Int = 0
    /**
     * Kept within 0..posAreaRange by restrictLeft and restrictRight while dragging.
     */
    private var positionRight: Int = 0

    /** Player pointer X offset relative to [playerAreaMin] */
    private var playerScreenCurrent: Int = 0

    /**
     * Screen X at which playerScreenCurrent is 0; set to imageAreaStart, so player and handle
     * offsets share one origin.
     */
    private var playerAreaMin: Int = 0
    private var playerAreaMax: Int = 0

    /** Player positional area range, same as trimmer [posAreaRange] range */
    private var playerRange: Int = 0

    /** Current scroll offset of thumbs in pixels */
    private var imagesPos = 0

    /** Vertical height of current custom view */
    private var viewHeight = 0

    /** Horizontal width of current custom view */
    private var viewWidth = 0

    /**
     * Chosen once per touch sequence in handleActionDown and reset to none on up or cancel, so a
     * drag stays on the element it started on.
     */
    private var mode = MODE_HANDLE_NONE
    /**
     * X of the previous touch event; each move applies only the difference from it.
     */
    private var prevPosX = 0f

    private val trimmerDefaultColor: Int
    private val trimmerWrongColor: Int
    private val pointerLineColor: Int
    private val defaultBorders: Int
    private val positionRectWidth: Int
    /**
     * Top Y of the thumb strip, measured after the paddingTop translation in dispatchDraw.
     */
    private val baseLine: Float

    /** Target thumb image height */
    private val imageHeight: Int
    /**
     * Player line length, centred vertically on the thumb strip by drawPlayerPosition.
     */
    private val playerLineHeight: Int
    /**
     * Length of the short line drawn beside each handle, centred on half the view height.
     */
    private val blackLineHeight: Int
    private val rightPointer: Drawable
    private val leftPointer: Drawable
    private val borderLine: Drawable
    private val pointerPaint = Paint().apply { color = Color.WHITE }

    private val paintPlayerPointer = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.trim_view_player_pointer)
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Semi-opaque black laid over the thumbs outside the selected range.
     */
    private val paintShadow = Paint().apply {
        style = Paint.Style.FILL
        color = Color.argb(0xB4, 0, 0, 0)
    }
    /**
     * Radius of the cornersPath clip; the default 0 gives square corners.
     */
    private val cornerRadius: Float
    /**
     * Each shadow reaches this many pixels past its handle line, under the handle drawable.
     */
    private val shadowOffset: Int
    private val paintBitmap = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Draws the handle lines; its stroke width also enlarges the handle drawable bounds and lifts
     * the border top by half a stroke.
     */
    private val paintPointerLineColor = Paint().apply {
        style = Paint.Style.FILL
        strokeWidth = resources.getDimension(R.dimen.trim_view_lines_stroke_width)
        color = Color.argb(0xFF, 0, 0, 0)
    }

    /**
     * Handle hit and drawing rects relative to each handle's X, created in onSizeChanged; drawing
     * and touch handling read them without a check.
     */
    private lateinit var leftPointerRect: Rect
    private lateinit var rightPointerRect: Rect
    private lateinit var lineRect: Rect
    /**
     * Reused for every thumb so drawing allocates no rectangles: rectTmp is the source crop, dest
     * the screen box.
     */
    private val rectTmp = Rect()
    private val dest = Rect()
    /**
     * Only flings are handled by this detector; drags are handled directly in onTouchEvent.
     */
    private val detector: GestureDetector
    /**
     * Animates imagesPos after a fling; dispatchDraw polls it each frame.
     */
    private val scroller: Scroller = Scroller(context)
    /**
     * Thumb box in its unrotated orientation; width and height are swapped for 90 and 270 degrees
     * so drawThumbnails can scale the rotated bitmap to fill its slot.
     */
    private val imageRect: RectF = RectF()
    /**
     * Rounded rectangle over the thumb area, used to clip the thumbs and shadows.
     */
    private val cornersPath: Path = Path()

    /**
     * Changing the rotation rebuilds imageRect and redraws the thumbs.
     */
    var thumbsRotation: Rotation = Rotation.ROTATION_0
        set(value) {
            field = value
            updateImageRect(value)
            invalidate()
        }

    /**
     * Placeholder child shown while thumbs of a new source load and hidden once the last slot
     * receives a real bitmap.
     */
    private var thumbAnimationView: View? = null

    private var trimmerParams: TrimmerParams? = null
    /**
     * Total video length; 0 means no params yet, which disables touch and trim drawing.
     */
    private var durationMicroSec: Long = 0
    /**
     * Time span represented by posAreaRange pixels, i.e. one screen of thumbs.
     */
    private var durationScreenScaleMicroSec: Long = 0
    /**
     * Fraction of imageWidth drawn for the last thumb; 0.25 with imageWidth 80 draws it 20 px
     * wide.
     */
    private var lastImageReminderPart = 0.0

    /**
     * 1x1 placeholder for empty slots; clearThumbs skips it, so it is never recycled.
     */
    private val stubBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /**
     * Each styled attribute falls back to a library resource when absent from the layout.
     */
    init {
        context.obtainStyledAttributes(attr, R.styleable.TrimmerView).apply {
            trimmerDefaultColor = getColor(
                R.styleable.TrimmerView_trimmer_default_color,
                ContextCompat.getColor(context, R.color.greenNeon)
            )

            trimmerWrongColor = getColor(
                R.styleable.TrimmerView_trimmer_wrong_color,
                ContextCompat.getColor(context, R.color.red)
            )

            pointerLineColor = getColor(
                R.styleable.TrimmerView_trimmer_pointer_center_line_color,
                ContextCompat.getColor(context, R.color.black)
            )

            defaultBorders = getDimensionPixelSize(
                R.styleable.TrimmerView_trimmer_borders_margin,
                context.resources.getDimensionPixelSize(R.dimen.trim_view_borders_margin)
            )

            positionRectWidth = getDimensionPixelSize(
                R.styleable.TrimmerView_trimmer_side_rect_width,
                context.resources.getDimensionPixelSize(R.dimen.trim_view_side_rect_width)
            )

            baseLine = getDimension(
                R.styleable.TrimmerView_trimmer_base_line,
                context.resources.getDimension(R.dimen.trim_view_base_line)
            )

            imageHeight = getDimensionPixelSize(
                R.styleable.TrimmerView_trimmer_thumb_height,
                context.resources.getDimensionPixelSize(R.dimen.trim_view_thumb_height)
            )

            playerLineHeight = getDimensionPixelSize(
                R.styleable.TrimmerView_trimmer_player_line_height,
                context.resources.getDimensionPixelSize(R.dimen.trim_view_height)
            )

            blackLineHeight = getDimensionPixelSize(
                R.styleable.TrimmerView_trimmer_black_line_height,
                context.resources.getDimensionPixelSize(R.dimen.trim_view_black_line_height)
            )

            rightPointer = getDrawable(R.styleable.TrimmerView_trimmer_right_pointer)
                ?: resources.getDrawable(R.drawable.bg_trimmer_right_pointer, null)

            leftPointer = getDrawable(R.styleable.TrimmerView_trimmer_left_pointer)
                ?: resources.getDrawable(R.drawable.bg_trimmer_left_pointer, null)

            paintPlayerPointer.color = getColor(
                R.styleable.TrimmerView_video_trimmer_player_pointer_color,
                ContextCompat.getColor(context, R.color.white)
            )

            borderLine = getDrawable(R.styleable.TrimmerView_trimmer_border_line)
                ?: resources.getDrawable(R.drawable.ic_trimmer_border_line, null)

            cornerRadius = getDimension(R.styleable.TrimmerView_trimmer_corner_radius, 0f)

            shadowOffset = getDimensionPixelSize(R.styleable.TrimmerView_trimmer_shadow_offset, 0)

            // The typed array is released after all values are read; it must not be used
            // afterwards.
            recycle()
        }

        // Velocity is negated because a rightward finger fling lowers imagesPos; the scroll is
        // bounded to 0..imagePosMax.
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float
            ): Boolean {
                scroller.fling(imagesPos, 0, -velocityX.roundToInt(), 0, 0, imagePosMax, 0, 10)
                // Starts the dispatchDraw loop that polls the scroller.
                invalidate()
                return true
            }
        })
    }

    /**
     * Returning false before setParams gives a duration lets the touch go to other views.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (durationMicroSec == 0L) {
            return false
        }

        // A null event is consumed without any effect.
        ev ?: return true
        // The detector sees every event so it can recognise a fling, while the same events still
        // drive the drag handlers below.
        detector.onTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> handleActionDown(ev)
            MotionEvent.ACTION_MOVE -> handleActionMove(ev)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleActionUp()
        }
        // Stored after handling so the next move measures its delta from this event.
        prevPosX = ev.getX()
        return true
    }

    /**
     * Children, such as the placeholder view, are drawn first and the trimmer is drawn over them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (durationMicroSec == 0L) {
            return
        }

        // While a fling runs, each frame copies the scroller X into imagesPos, reports the new
        // range and requests another frame.
        if (scroller.computeScrollOffset()) {
            imagesPos = scroller.currX
            notifyRangeChanged(createIfNeed = true)
            invalidate()
        }

        // All Y values below, baseLine included, are relative to the top padding.
        canvas.translate(0f, paddingTop.toFloat())

        // Only thumbs and shadows are clipped to the rounded area; handles, border and player line
        // are drawn after the restore so they can extend past it.
        canvas.withSave {
            clipPath(cornersPath)
            drawThumbnails(canvas)

            drawLeftShadow(canvas)
            drawRightShadow(canvas)

        }
        drawLeftTrimPointer(canvas)
        drawRightTrimPointer(canvas)
        drawBorderLine(canvas)
        drawPlayerPosition(canvas)
    }

    /**
     * Lays the thumbs out from the strip start, shifted left by the scroll offset, skipping any
     * that lie fully off screen.
     */
    private fun drawThumbnails(canvas: Canvas) {
        if (images.isEmpty()) {
            return
        }
        for ((index, image) in images.withIndex()) {
            // Example: imageWidth 80, imagesPos 100, imageAreaStart 60 puts thumb 2 at 120..200.
            val left = index * imageWidth - imagesPos + imageAreaStart
            val right = left + if (index == images.lastIndex) {
                (imageWidth * lastImageReminderPart).roundToInt()
            } else {
                imageWidth
            }
            if (right <= 0 || left >= viewWidth) {
                continue
            }
            dest.set(
                left,
                baseLine.roundToInt(),
                right,
                baseLine.roundToInt() + imageHeight
            )
            // The clip holds the drawing to the slot; the scale, undone by the rotation, makes the
            // rotated bitmap cover it. With imageHeight 100, imageWidth 80 and 90 degrees, both
            // factors are 1.25, so the 80x100 slot grows to 100x125, turns to 125x100 and covers
            // the clip.
            canvas.withSave {
                val centerX = dest.centerX().toFloat()
                val centerY = dest.centerY().toFloat()
                clipRect(dest)
                rotate(thumbsRotation.angle.toFloat(), centerX, centerY)
                scale(
                    imageRect.width() / dest.width(), dest.height() / imageRect.height(), centerX, centerY
                )
                // center-crop the source image to the destination aspect ratio
                val srcHeight = image.height.toDouble()
                val srcWidth = image.width.toDouble()
                val destHeight = dest.height().toDouble()
                val destWidth = dest.width().toDouble()
                // Example: a 1920x1080 source into an 80x100 slot gives scaledHeight 45 and
                // scaledWidth about 177.8.
                val scaledHeight = srcHeight * destWidth / srcWidth
                val scaledWidth = srcWidth * destHeight / srcHeight

                // Continuing: offsetY is negative and becomes 0, and offsetX is about 528, so the
                // source crop is x 528..1392, 864x1080, the slot's 0.8 aspect.
                val offsetY = ((scaledHeight - destHeight) / scaledHeight * srcHeight / 2).coerceAtLeast(0.0)
                val offsetX = ((scaledWidth - destWidth) / scaledWidth * srcWidth / 2).coerceAtLeast(0.0)
                rectTmp.set(
                    offsetX.toInt(),
                    offsetY.toInt(),
                    (srcWidth - offsetX).toInt(),
                    (srcHeight - offsetY).toInt()
                )
                drawBitmap(image, rectTmp, dest, paintBitmap)
            }
        }
    }

    /**
     * Shades from the first thumb's left edge (at least screen X 0) to shadowOffset past the left
     * handle; the height is one pixel taller than the strip.
     */
    private fun drawLeftShadow(canvas: Canvas) {
        val startLeft = max(imageAreaStart - imagesPos, 0).toFloat()
        val endLeft = (imageAreaStart + positionLeft).toFloat() + shadowOffset
        canvas.drawRect(startLeft, baseLine, endLeft, baseLine + imageHeight + 1, paintShadow)
    }

    /**
     * The shaded part starts at the end of the last thumb slot at full width, is at least the
     * thumb area end and at most the view width.
     */
    private fun drawRightShadow(canvas: Canvas) {
        val startRight = min(
            max(
                imagesPos.unaryMinus() + images.size * imageWidth + imageAreaStart,
                imageAreaStart + imageAreaWidth
            ), viewWidth
        ).toFloat()
        // The rectangle is drawn from this point rightwards, shadowOffset before the right handle
        // line.
        val endRight = (posAreaStart + positionRight).toFloat() - shadowOffset
        canvas.drawRect(
            endRight, baseLine, startRight, baseLine + imageHeight + 1, paintShadow
        )
    }

    /**
     * The origin moves to the handle line at the strip top; leftPointerRect spans negative X, so
     * the drawable sits left of the line.
     */
    private fun drawLeftTrimPointer(canvas: Canvas) {
        canvas.save()
        canvas.translate((posAreaStart + positionLeft).toFloat(), baseLine)
        leftPointer.setBounds(leftPointerRect.left,
            leftPointerRect.top - (paintPointerLineColor.strokeWidth / 2).toInt(),
            leftPointerRect.right,
            leftPointerRect.bottom + (paintPointerLineColor.strokeWidth / 2).toInt()
        )
        leftPointer.draw(canvas)
        // The line runs through the drawable's centre; baseLine is subtracted because of the
        // translate, so the line centres on half the view height.
        canvas.drawLine(
            -positionRectWidth / 2f,
            viewHeight / 2 - blackLineHeight / 2 - baseLine,
            -positionRectWidth / 2f,
            viewHeight / 2 + blackLineHeight / 2 - baseLine,
            paintPointerLineColor
        )
        canvas.restore()
    }

    /**
     * Mirror of the left handle: the drawable spans positive X, to the right of the line.
     */
    private fun drawRightTrimPointer(canvas: Canvas) {
        canvas.save()
        canvas.translate((posAreaStart + positionRight).toFloat(), baseLine)
        rightPointer.setBounds(
            rightPointerRect.left,
            rightPointerRect.top - (paintPointerLineColor.strokeWidth / 2).toInt(),
            rightPointerRect.right,
            rightPointerRect.bottom + (paintPointerLineColor.strokeWidth / 2).toInt()
        )
        rightPointer.draw(canvas)
        canvas.drawLine(
            positionRectWidth / 2f,
            viewHeight / 2 - blackLineHeight / 2 - baseLine,
            positionRectWidth / 2f,
            viewHeight / 2 + blackLineHeight / 2 - baseLine,
            paintPointerLineColor
        )
        canvas.restore()
    }

    /**
     * Spans exactly between the handle lines, from half a stroke above the strip top, with its
     * bottom rounded up.
     */
    private fun drawBorderLine(canvas: Canvas) {
        val lineTop = (baseLine - paintPointerLineColor.strokeWidth / 2)
        borderLine.setBounds(
            posAreaStart + positionLeft,
            lineTop.roundToInt(),
            posAreaStart + positionRight,
            ceil(lineTop + imageHeight).toInt()
        )
        borderLine.draw(canvas)
    }

    /**
     * The line extends (playerLineHeight - imageHeight) / 2 past each strip edge, computed in
     * integers: 120 and 100 give 10 px.
     */
    private fun drawPlayerPosition(canvas: Canvas) {
        canvas.drawLine(
            (playerAreaMin + playerScreenCurrent).toFloat(),
            baseLine - (playerLineHeight - imageHeight) / 2,
            (playerAreaMin + playerScreenCurrent).toFloat(),
            baseLine - (playerLineHeight - imageHeight) / 2 + playerLineHeight,
            paintPlayerPointer
        )
    }

    /**
     * Height is at least imageHeight; width is the spec size whatever the spec mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example: a 50 px height spec with imageHeight 100 measures 100.
        val height = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(imageHeight)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        setMeasuredDimension(width, height)
    }

    /**
     * Rebuilds all geometry for the new size. Example: w 1080, positionRectWidth 40,
     * defaultBorders 16, imageHeight 100 give imageWidth 80, 968 px free, 12 thumbs,
     * imageAreaWidth 960, area 60..1020.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        viewWidth = w
        imageWidth = (imageHeight * DEFAULT_TRIMMER_ASPECT_RATIO).roundToInt()
        updateImageRect(thumbsRotation)

        // Room for a handle and a border margin is kept on each side.
        val screenWidthForImages = w - 2 * (positionRectWidth + defaultBorders)
        imagesCountPerScreen = screenWidthForImages / imageWidth
        imageAreaWidth = imagesCountPerScreen * imageWidth
        imageAreaStart = (w - imageAreaWidth) / 2
        imageAreaEnd = imageAreaStart + imageAreaWidth

        // The handle drawable height is capped at imageHeight and centred vertically on the strip.
        val drawableTop =
            (imageHeight - rightPointer.intrinsicHeight.coerceAtMost(imageHeight)) / 2
        val drawableBottom = drawableTop + rightPointer.intrinsicHeight.coerceAtMost(imageHeight)
        // Hit rects: the left handle spans positionRectWidth to the left of its line, the right
        // one to the right, and lineRect is centred on the player line.
        leftPointerRect = Rect(-positionRectWidth, drawableTop, 0, drawableBottom)
        rightPointerRect = Rect(0, drawableTop, positionRectWidth, drawableBottom)
        lineRect = Rect(-positionRectWidth / 2, 0, positionRectWidth / 2, imageHeight)

        // Handles reset to the full area, overwriting any range mapped by an earlier setParams.
        posAreaStart = imageAreaStart
        posAreaEnd = imageAreaEnd
        posAreaRange = imageAreaEnd - imageAreaStart
        maxPosDelta = posAreaRange

        positionLeft = 0
        positionRight = posAreaRange

        playerScreenCurrent = positionLeft
        playerAreaMin = imageAreaStart
        playerAreaMax = imageAreaEnd
        playerRange = imageAreaEnd - imageAreaStart

        // A quarter of the area is the minimum gap until setParams derives one from
        // minItemDurationMicroSec.
        minPosDelta = posAreaRange / 4

        // Thumbs are requested at the new slot size and count, so bitmaps fit the current layout.
        actionCallback?.onLoadThumbs(
            ThumbParams(
                imageWidth = imageWidth, imageHeight = imageHeight, imagesCountPerScreen = imagesCountPerScreen
            )
        )

        // The cast assumes FrameLayout params, as given by addView in setThumbAnimationView.
        thumbAnimationView?.let {
            val params = it.layoutParams as LayoutParams
            params.width = imageAreaWidth
            params.height = imageHeight
            it.layoutParams = params
        }

        // The clip path follows the new thumb area.
        cornersPath.reset()
        cornersPath.addRoundRect(
            imageAreaStart.toFloat(), baseLine, imageAreaEnd.toFloat(), baseLine + imageHeight, cornerRadius,
            cornerRadius, Path.Direction.CW
        )
    }

    /**
     * Maps the time range to pixels using posAreaRange and imageWidth from onSizeChanged; the
     * scroll is chosen so that the range's upper end lies inside the visible window.
     */
    fun setParams(newParams: TrimmerParams) {
        durationMicroSec = newParams.totalVideoDurationMicroSec
        durationScreenScaleMicroSec = newParams.durationScreenScaleMicroSec
        lastImageReminderPart = newParams.lastImageReminderPart
        // A different source URI shows the placeholder and recycles the old bitmaps; the same URI
        // keeps the loaded thumbs.
        if (newParams.videoSourceUri != trimmerParams?.videoSourceUri) {
            thumbAnimationView?.isVisible = true
            clearThumbs()
        }
        trimmerParams = newParams

        // Pads with stubs up to totalThumbsCount; extra slots are not removed.
        setupImages(newParams.totalThumbsCount)

        // Rounded up so the smallest gap never lasts less than the minimum: 1 s of a 10 s screen
        // over 960 px gives 96 px.
        minPosDelta = kotlin.math.ceil(
            newParams.minItemDurationMicroSec * posAreaRange.toDouble() / newParams.durationScreenScaleMicroSec
        ).toInt()

        // Rounded down so the largest gap never exceeds the available time: 5000 ms of a 10 s
        // screen over 960 px gives 480 px.
        maxPosDelta = kotlin.math.floor(
            posAreaRange.toDouble() * CoreTimeUtils.milli2micro(newParams.availableDurationMs)
                    / newParams.durationScreenScaleMicroSec
        ).toInt()

        // Total scrollable thumb width minus the unused part of the last thumb: 30 thumbs of 80 px
        // with part 0.5 give 2360.
        val lastImageReminder = (imageWidth * (1.0 - lastImageReminderPart)).roundToInt()
        imageAreaRange = newParams.totalThumbsCount * imageWidth - lastImageReminder
        // With a 960 px area that allows scrolling up to 1400 px.
        imagePosMax = imageAreaRange - imageAreaWidth

        // Time at the window's left edge when the range's upper end sits at its right edge, never
        // before 0: upper 25000 ms and a 10 s screen give 15 s.
        val startPosMicro = max(
            CoreTimeUtils.milli2micro(newParams.videoPositionRangeMs.upper) - durationScreenScaleMicroSec, 0
        )
        // 15 s of a 60 s video over 2360 px gives imagesPos 590, capped at imagePosMax.
        imagesPos = min((startPosMicro.toDouble() / durationMicroSec * imageAreaRange).roundToInt(), imagePosMax)

        // A lower bound of 18000 ms is 3 s into the window, or 288 of 960 px.
        positionLeft = (max(
            CoreTimeUtils.milli2micro(newParams.videoPositionRangeMs.lower) - startPosMicro, 0
        ).toDouble() / durationScreenScaleMicroSec * posAreaRange).roundToInt()

        // An upper bound of 25000 ms is 10 s in, 960 px, capped at posAreaRange.
        positionRight = min(
            (max(
                CoreTimeUtils.milli2micro(newParams.videoPositionRangeMs.upper) - startPosMicro, 0
            ).toDouble() / durationScreenScaleMicroSec * posAreaRange).roundToInt(), posAreaRange
        )

        // The player line jumps to the left handle.
        playerScreenCurrent = positionLeft

        invalidate()
    }

    /**
     * The view is added as a child and sized to the thumb area in onSizeChanged.
     */
    fun setThumbAnimationView(animationView: View) {
        thumbAnimationView = animationView
        addView(animationView)
    }

    /**
     * Only grows the list; a size at or below the current count leaves it unchanged.
     */
    private fun setupImages(size: Int) {
        repeat(size - images.size) {
            images.add(stubBitmap)
        }
    }

    /**
     * Sets player current position `positionMs` in milliseconds.
     */
    fun setPlayerPosition(positionMs: Long) {
        if (trimmerParams == null) return
        // Time at the scroll offset is subtracted, then the rest is scaled to the screen:
        // imagesPos 590 of 2360 over 60 s gives 15 s, so 20000 ms is 5 s, or 480 of 960 px. The
        // result is not clamped to the handles.
        val maxLeft = (imagesPos.toDouble() / imageAreaRange * durationMicroSec).roundToLong()
        val current = CoreTimeUtils.milli2micro(positionMs) - maxLeft
        playerScreenCurrent = (current.toDouble() / durationScreenScaleMicroSec * playerRange).roundToInt()
        invalidate()
    }

    /**
     * The index must fall within the slots set up by setParams; a null value puts the stub back.
     * Non-stub bitmaps are recycled later by clearThumbs, so they belong to this view once passed
     * in.
     */
    fun setIndexedThumbBitmap(indexedImage: IndexedValue<Bitmap?>) {
        // The placeholder hides when the last slot gets a bitmap, whether or not earlier slots
        // have loaded.
        if (indexedImage.index == images.lastIndex && indexedImage.value != null) {
            thumbAnimationView?.isVisible = false
        }
        images[indexedImage.index] = indexedImage.value ?: stubBitmap
        invalidate()
    }

    /**
     * Tints both handles and the border with the default or wrong color; the handle line color
     * stays the same in both states.
     */
    fun setTrimmerState(isDefaultState: Boolean) {
        val color = if (isDefaultState) trimmerDefaultColor else trimmerWrongColor
        pointerPaint.color = color
        // The wrong state selects the border drawable's activated state.
        borderLine.state = if (isDefaultState) intArrayOf() else intArrayOf(android.R.attr.state_activated)
        paintPointerLineColor.color = pointerLineColor
        leftPointer.applyColor(color)
        rightPointer.applyColor(color)
        invalidate()
    }

    /**
     * Rules are checked in order and only the first match applies: left 250, right 800, maxWidth
     * 480 gives 320.
     */
    private fun restrictLeft(left: Int, right: Int, minWidth: Int, maxWidth: Int): Int {
        return when {
            left < 0 -> 0
            left < right - maxWidth -> right - maxWidth
            left > right - minWidth -> right - minWidth
            else -> left
        }
    }

    /**
     * The minimum gap is checked first, and a result limited by the maximum gap is also capped at
     * the area end: left 288, right 1000, max 480 give 768.
     */
    private fun restrictRight(left: Int, right: Int, minWidth: Int, maxWidth: Int): Int {
        return when {
            right < left + minWidth -> left + minWidth
            // min keeps the right handle within posAreaRange even when left + maxWidth is past it.
            right > left + maxWidth -> min(left + maxWidth, posAreaRange)
            right > posAreaRange -> posAreaRange
            else -> right
        }
    }

    /**
     * Turns pixel state into absolute milliseconds and reports it; createIfNeed is passed on as
     * fromUser, true during drags and flings and false on release.
     */
    private fun notifyRangeChanged(createIfNeed: Boolean, notifyWithTarget: Boolean = true) {
        // maxLeft is the time at the scroll offset, added to every window-relative time below.
        // Example: imagesPos 590 gives 15 s, handles at 288 and 960 px give 3 s and 10 s, so the
        // range is 18000..25000 ms.
        val maxLeft = (imagesPos.toDouble() / imageAreaRange * durationMicroSec).roundToLong()
        val minRight = (positionLeft.toDouble() / posAreaRange * durationScreenScaleMicroSec).roundToLong()
        val maxRight = (positionRight.toDouble() / posAreaRange * durationScreenScaleMicroSec).roundToLong()

        // The player time is clamped between the handle times, so the reported position lies
        // inside the range.
        val target = (playerScreenCurrent.toDouble() / posAreaRange * durationScreenScaleMicroSec).roundToLong()
            .coerceAtLeast(minRight)
            .coerceAtMost(maxRight)

        // Every call in this file uses the default, so the callback fires whenever it is set.
        if (notifyWithTarget) {
            actionCallback?.onRangeChanged(
                range = Range(
                    TimeUnit.MICROSECONDS.toMillis(minRight + maxLeft),
                    TimeUnit.MICROSECONDS.toMillis(maxRight + maxLeft)
                ),
                pos = TimeUnit.MICROSECONDS.toMillis(maxLeft + target),
                fromUser = createIfNeed
            )
        }
    }

    /**
     * Frees every loaded bitmap and empties the slots; setupImages refills them with stubs.
     */
    private fun clearThumbs() {
        for (img in images) {
            // The shared stub is kept because later slots still point to it.
            if (img !== stubBitmap) {
                img.recycle()
            }
        }
        images.clear()
        invalidate()
    }

    /**
     * Angles divisible by 180 keep the thumb shape; others swap width and height. Before the first
     * size change imageWidth is 0.
     */
    private fun updateImageRect(rotation: Rotation) {
        if (rotation.angle % 180 == 0) {
            imageRect.set(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat())
        } else {
            imageRect.set(0f, 0f, imageHeight.toFloat(), imageWidth.toFloat())
        }
    }

    /**
     * Restores to the saved count even if drawing throws, which also undoes saves made inside the
     * action.
     */
    private inline fun Canvas.withSave(action: Canvas.() -> Unit) {
        val count = save()
        try {
            action()
        } finally {
            restoreToCount(count)
        }
    }

    /**
     * Only X is checked, with inclusive edges, against the rect shifted by xOffset.
     */
    private fun containsWithOffset(rect: Rect, x: Int, xOffset: Int): Boolean {
        return (x >= rect.left + xOffset && x <= rect.right + xOffset)
    }

    /**
     * A new gesture is chosen only when none is active. The player line wins over the handles,
     * then the left and right handles; a press anywhere else scrolls the thumbs.
     */
    private fun handleActionDown(event: MotionEvent) {
        if (mode == MODE_HANDLE_NONE) {
            val pos = event.getX(0).roundToInt()
            // Pressing a handle moves the player line to that handle, so the reported position
            // follows the handle being dragged.
            if (containsWithOffset(lineRect, pos, playerAreaMin + playerScreenCurrent)) {
                mode = MODE_HANDLE_PLAYER
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            } else if (containsWithOffset(leftPointerRect, pos, posAreaStart + positionLeft)) {
                mode = MODE_HANDLE_LEFT
                playerScreenCurrent = positionLeft
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            } else if (containsWithOffset(rightPointerRect, pos, posAreaStart + positionRight)) {
                mode = MODE_HANDLE_RIGHT
                playerScreenCurrent = positionRight
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            } else {
                mode = MODE_HANDLE_RANGE
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            }
        }
    }

    /**
     * Each move applies the rounded delta since the previous event to the element chosen on down,
     * clamps it and reports the range.
     */
    private fun handleActionMove(event: MotionEvent) {
        when (mode) {
            MODE_HANDLE_LEFT -> {
                // The player line follows the handle while it is dragged.
                positionLeft += (event.x - prevPosX).roundToInt()
                positionLeft = restrictLeft(positionLeft, positionRight, minPosDelta, maxPosDelta)
                playerScreenCurrent = positionLeft
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            }
            MODE_HANDLE_RIGHT -> {
                positionRight += (event.x - prevPosX).roundToInt()
                positionRight = restrictRight(positionLeft, positionRight, minPosDelta, maxPosDelta)
                playerScreenCurrent = positionRight
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            }
            // The player line stays between the handles.
            MODE_HANDLE_PLAYER -> {
                playerScreenCurrent += (event.x - prevPosX).roundToInt()
                playerScreenCurrent = min(max(playerScreenCurrent, positionLeft), positionRight)
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            }
            // Content moves opposite to the finger, and the scroll stays within 0..imagePosMax.
            MODE_HANDLE_RANGE -> {
                imagesPos -= (event.x - prevPosX).roundToInt()
                imagesPos = min(max(imagesPos, 0), imagePosMax)
                notifyRangeChanged(createIfNeed = true)
                invalidate()
            }
        }
    }

    /**
     * Ends the gesture and sends a final report with fromUser false.
     */
    private fun handleActionUp() {
        mode = MODE_HANDLE_NONE
        notifyRangeChanged(createIfNeed = false)
        invalidate()
    }

    interface ActionCallback {
        /**
         * Request to load thumbnails with params [ThumbParams]
         */
        fun onLoadThumbs(thumbParams: ThumbParams)

        /**
         * Notify that video position range has been changed.
         */
        fun onRangeChanged(range: Range<Long>, pos: Long, fromUser: Boolean)
    }

    /** Simple holder for a UI view creation params to render thumbs right now */
    data class ThumbParams(
        val imageWidth: Int, val imageHeight: Int, val imagesCountPerScreen: Int
    )

    companion object {
        /**
         * Values for mode, chosen on touch down; they select the drag handler in handleActionMove.
         */
        private const val MODE_HANDLE_NONE = 0
        private const val MODE_HANDLE_LEFT = 1
        private const val MODE_HANDLE_RIGHT = 2
        private const val MODE_HANDLE_PLAYER = 3

        // user is moving along ("scrolling") its time range (but not one of the borders)
        private const val MODE_HANDLE_RANGE = 4

        /** This constant describes thumbnail images aspect *without any rotation* (size correction factor) */
        private const val DEFAULT_TRIMMER_ASPECT_RATIO = 0.8f
    }
}
