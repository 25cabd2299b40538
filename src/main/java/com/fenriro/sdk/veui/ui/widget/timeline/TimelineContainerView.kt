package com.fenriro.sdk.veui.ui.widget.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import kotlinx.android.synthetic.main.view_media_timeline_container.view.*
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Container view which combines all available views of timeline.
 * Also responsible for handling scroll/fling actions of all timeline views.
 *
 * Scroll provides position in pixels. Position is associated with every video view accordingly to [startPosition]
 *  To convert time to position is required to call [getPositionFromTime] method.
 *  To retrieve formatted time use [getFormattedDuration]
 */
class TimelineContainerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    /**
     * This is the host's hook into the timeline. Apart from getFormattedDuration and onLoadThumbs,
     * every member has a default, so hosts override only what they need.
     */
    interface ActionCallback {

        /**
         * Provide min duration of video which can be actually rendered
         */
        fun getMinRangeDurationMs(): Long = 0L

        /**
         * Provide possibility to support/disable add '+' pointer inside effect timeline
         * @return true if support of adding pointers enabled
         */
        val supportsTimePointers: Boolean get() = false

        /**
         * Provide possibility to support/disable add '+' filter inside views
         * @return true if support of adding filters enabled
         */
        val supportsTimelineCountIncrement: Boolean get() = false

        /**
         * Provide min duration of effect which can be actually rendered
         */
        val minEffectDurationMs: Long get() = 0L

        /**
         * Provide formatted duration time based on [durationMs]
         */
        fun getFormattedDuration(durationMs: Long): String

        /**
         * Need to load thumbs for particular [TimelineVideoContainerView.ThumbParams] source
         */
        fun onLoadThumbs(thumbParams: TimelineVideoContainerView.ThumbParams)

        /**
         * Position change action.
         * @param positionMs - position change in ms
         * @param pauseVideo - true if there is a need to pause video
         * @param fromUser flag defining that action is initiated by user
         */
        fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {
        }

        /**
         * Select video range click
         * @param range - video range to select or null if you want to unselect previously selected one
         */
        fun onVideoRangeClicked(range: VideoRecordRange?) {
        }

        /**
         * Select video range long click
         * @param range - video range to select
         */
        fun onVideoRangeLongClicked(range: VideoRecordRange) {
        }

        /**
         * New range of video has been changed
         * @param range - updated range
         */
        fun onVideoRangeChanged(range: VideoRecordRange) {
        }

        fun onAddVideoClicked() {
        }

        fun onDragActionStarted() {
        }

        /**
         * Called when effect has been changed.
         * For example [position] or [timeDuration]
         */
        fun onEffectChanged(effect: TimedEffect) {
        }

        /**
         * Trigger immediate UI update after effect changes.
         */
        fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean = false

        /**
         * Recalculate effect when its range does not fit in timeline.
         * @return effect with adjusted range or null if effect can't fit timeline
         */
        fun recalculateEffect(effect: TimedEffect): TimedEffect? = null

        /**
         * Notify that particular effect must be selected or deselected
         */
        fun changeEffectSelection(effect: TimedEffect?) {}

        /**
         * Increment count of timelines
         * @param topIncrement - increment from top side (true) or from bottom (false)
         */
        fun incrementTimelineCount(topIncrement: Boolean) {}
    }

    private lateinit var detector: GestureDetector
    private val scroller = Scroller(context, DecelerateInterpolator())
    private var previousPositionX = 0f
    private var initialPositionX = 0f
    private var currentPosition = 0
    private var pixelsPerMs = 0.0
    private var lastVideoPos = 0L
    private var isScrollerIdle: Boolean = true
    private var startPosition = 0
    var actionCallback: ActionCallback? = null
    private var isScrolling = false
    private val scrollSpeedMultiplier: Float
    private val supportAddButton: Boolean
    var isEnabledTouch: Boolean = true
    private val videoVolumeStartMargin: Int

    var mode: TimelineMode = TimelineMode.MULTI
        set(value) {
            field = value
            val isSingleMode = value == TimelineMode.SINGLE
            timelineSingleTimelineView.visibility = if (isSingleMode) VISIBLE else GONE
            timelineEffectContainerView.visibility = if (isSingleMode) GONE else VISIBLE

            // Toggling between GONE and VISIBLE changes which views take space, so layout is
            // requested again.
            requestLayout()
        }

    var shouldSetThumbsParamsDirectly: Boolean
        get() = timelineVideoTimelineView.shouldSetThumbsParamsDirectly
        set(value) {
            timelineVideoTimelineView.shouldSetThumbsParamsDirectly = value
        }

    /**
     * This is the upper scroll bound in pixels, taken from the video view's image area. Every path
     * that sets currentPosition clamps to it.
     */
    private fun getMaxPosition(): Int = timelineVideoTimelineView.imageAreaRange

    init {
        // Inflation must come first, because initViews and the mode and
        // shouldSetThumbsParamsDirectly accessors reach child views from this layout.
        inflate(context, R.layout.view_media_timeline_container, this)
        videoVolumeStartMargin = context.resources.getDimensionPixelSize(R.dimen.timeline_video_volume_outer_margin)
        val ta = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)
        scrollSpeedMultiplier = ta.getFloat(
            R.styleable.TimelineContainerView_timeline_scroll_speed_multiplier,
            DEFAULT_SCROLL_SPEED_MULTIPLIER
        )
        // This must be read before initViews, which uses it to show or hide the add button.
        supportAddButton = ta.getBoolean(R.styleable.TimelineContainerView_timeline_supports_add_new_video, false)
        ta.recycle()
        initViews()
        initTouchListener()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Position 0 sits at the horizontal centre of this view, so timeline content is drawn
        // offset by half the width.
        startPosition = w / 2
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The result of super is discarded, so this view keeps receiving MOVE and UP for every
        // gesture even when no child claims the DOWN.
        super.dispatchTouchEvent(ev)
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Intercepting every event sends it to onTouchEvent, which swallows it, so children get no
        // touches while touch is disabled.
        if (!isEnabledTouch) {
            return true
        }
        // Each child is offered the event first. If any of them claims it, the container leaves
        // the gesture alone.
        if (!timelineEffectContainerView.onInterceptTouchEvent(event) && !timelineEffectContainerView.onTouchEvent(event)
            && !timelineVideoTimelineView.onInterceptTouchEvent(event)
            && !timelineVideoTimelineView.onTouchEvent(event)
        ) {
            // This is recorded even when not intercepting, so the first MOVE handled in
            // onTouchEvent measures its delta from the last seen x rather than a stale one.
            previousPositionX = event.x
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    scroller.forceFinished(true)
                    isScrolling = false
                    initialPositionX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    // Horizontal travel since DOWN must exceed MOVE_THRESHOLD raw pixels before
                    // the gesture becomes a scroll. Smaller jitter still reaches children as taps.
                    if (abs(event.x - initialPositionX) > MOVE_THRESHOLD) {
                        isScrolling = true
                        return true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // The UP that ends a scroll is intercepted so children do not treat it as a
                    // click.
                    if (isScrolling) {
                        isScrolling = false
                        return true
                    }
                }
            }
        } else {
            return false
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabledTouch) {
            return true
        }
        detector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Touching down pauses playback at the current position before any movement.
                notifyPositionChanged(pauseVideo = true, fromUser = true)
            }

            MotionEvent.ACTION_MOVE -> {
                isScrolling = true
                // Dragging right lowers the position, so content follows the finger. At position
                // 50, a +30 px move gives 20. The result is then kept within 0..getMaxPosition().
                currentPosition -= (event.x - previousPositionX).roundToInt()
                currentPosition = min(max(currentPosition, 0), getMaxPosition())
                notifyPositionChanged(pauseVideo = true, fromUser = true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isScrolling = false
                // Lifting the finger reports the final position with fromUser = false, which
                // matches the end of a fling.
                notifyPositionChanged(pauseVideo = true, fromUser = false)
            }
        }
        previousPositionX = event.x
        return isScrolling
    }

    override fun dispatchDraw(canvas: Canvas) {
        // This advances any fling or animated scroll by one step per frame. notifyPositionChanged
        // invalidates, which requests the next frame while the scroller runs.
        if (scroller.computeScrollOffset()) {
            currentPosition = min(max(scroller.currX, 0), getMaxPosition())
            notifyPositionChanged(pauseVideo = true, fromUser = true)
        } else {
            // After a scroll finishes, this sends exactly one final notification with fromUser =
            // false. isScrollerIdle guards against repeating it on later frames.
            if (!isScrollerIdle) {
                isScrollerIdle = true
                notifyPositionChanged(pauseVideo = true, fromUser = false)
            }
        }
        timelineVideoTimelineView.invalidate()
        timelineContainerCurrentDuration.text = getFormattedDuration(lastVideoPos)
        when (mode) {
            TimelineMode.SINGLE -> {
                timelineSingleTimelineView.invalidate()
            }
            TimelineMode.MULTI -> {
                timelineEffectContainerView.invalidate()
            }
            else -> {}
        }
        updateVideoVolumeViewPos()
        super.dispatchDraw(canvas)
    }

    fun setTimelineViewProvider(provider: TimelineViewProvider) {
        timelineEffectContainerView.timelineViewProvider = provider
    }

    /**
     * Scroll video timeline to defined position
     */
    fun setPlayerPosition(positionMs: Long) {
        // Player updates are ignored while a finger scroll, a fling or animated scroll, or a range
        // drag is running, so playback cannot pull the timeline against the user. Only the upper
        // bound is clamped here.
        if (!isScrolling && isScrollerIdle && !timelineVideoTimelineView.isDragInProgress) {
            currentPosition = min(getPositionFromTime(positionMs.toInt()), getMaxPosition())
            lastVideoPos = positionMs
            updateViews()
        }
    }

    /**
     * Set list of video ranges to show
     *
     * @see VideoRecordRange
     */
    fun setVideoRanges(ranges: List<VideoRecordRange>) {
        timelineVideoTimelineView.setVideoRanges(ranges)
    }

    /**
     * Make [VideoRecordRange] as selected
     *
     * @see VideoRecordRange
     */
    fun setSelectedRange(range: VideoRecordRange?) {
        timelineVideoTimelineView.setSelectedRange(range)
    }

    /**
     * Set [ThumbCollectorThread.ResultVideoThumbsMeta] to provide [TimelineVideoContainerView] with the necessary information to draw thumbnails
     */
    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        timelineVideoTimelineView.setThumbsMeta(meta)
        // Thumbs meta changes the video's length, so the current-time label is resized afterwards.
        setupWidthForTimelineCurrentPos()
        // initially ConstraintLayout doesn't know about width of label, we need to calculate it manually
    }

    /**
     * Set total duration of video range.
     */
    fun updateTotalDuration(durationMs: Long) {
        timelineContainerTotalDuration.text = getFormattedDuration(durationMs)
    }

    /**
     * Due of duration of video change, start time also change.
     * We need to recalculate ui element width
     */
    private fun setupWidthForTimelineCurrentPos() {
        with(timelineContainerCurrentDuration) {
            text = getFormattedDuration(lastVideoPos)
            // Measuring with UNSPECIFIED gives the label's natural text width before layout has
            // run. That width is enlarged by APPROXIMATE_WIDTH_MULTIPLIER, so 80 px becomes 120
            // px.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            layoutParams = layoutParams.apply {
                //Added extra width for label in order UI don't jump if label text length changes
                width = (measuredWidth.toFloat() * APPROXIMATE_WIDTH_MULTIPLIER).roundToInt()
            }
        }
    }

    /**
     * Submit list of effects to show in timeline
     *
     * @see TimedEffect
     */
    fun submitEffectList(trackList: List<TimedEffect>) {
        timelineEffectContainerView.setEffectsInfo(trackList)
    }

    /**
     * Set thumbnail bitmap which was loaded
     */
    fun setThumbBitmap(data: ThumbCollectorThread.ThumbnailResult) {
        timelineVideoTimelineView.setThumbBitmap(data)
    }

    /**
     * Highlight that particular effect is selected
     */
    fun setSelectedEffect(effect: TimedEffect?) {
        timelineEffectContainerView.setSelectedEffect(effect)
    }

    /**
     * Start applying effect animation which will be shown to user
     */
    fun startApplyingEffect(positionMs: Int) {
        timelineSingleTimelineView.startApplying(getPositionFromTime(positionMs))
    }

    /**
     * Stop the latest effect animation which was called by [startApplyingEffect]
     */
    fun stopApplyingEffect(positionMs: Int) {
        val position = getPositionFromTime(positionMs)
        timelineSingleTimelineView.stopApplying(position)
    }

    fun removeLastAppliedEffect() {
        timelineSingleTimelineView.removeLastEffect()
    }

    fun setTimelineCount(count: Int) {
        timelineEffectContainerView.timelineCount = count
    }

    fun setMaxVisibleTimelineCount(count: Int) {
        timelineEffectContainerView.maxVisibleTimelineCount = count
    }

    fun setVideoVolumeString(volume: String) {
        videoVolumeView.setVolumeText(volume)
    }

    fun showVideoVolume(show: Boolean) {
        videoVolumeView.visibility = if (show) VISIBLE else GONE
    }

    fun availableToAddNewSources(available: Boolean) {
        timelineAddVideo.isActivated = available
    }

    private fun updateVideoVolumeViewPos() {
        // The volume label scrolls with the content. With width 1000 (startPosition 500),
        // currentPosition 200 and margin 16, x is 316.
        videoVolumeView.x = (startPosition - currentPosition + videoVolumeStartMargin).toFloat()
    }

    private fun getPositionFromTime(positionMs: Int): Int {
        // This is the inverse of the conversion in notifyPositionChanged: milliseconds times
        // pixelsPerMs gives pixels. With 0.1, 2000 ms becomes 200 px.
        return (positionMs * pixelsPerMs).roundToInt()
    }

    /**
     * Initialize click listeners for views
     */
    private fun initViews() {
        timelineVideoTimelineView.actionCallback = object : TimelineVideoContainerView.ActionCallback {

            // Without a host callback, the minimum range duration falls back to 0.
            override fun getMinRangeDurationMs(): Long = actionCallback?.getMinRangeDurationMs() ?: 0

            override fun getStartPosition(): Int = startPosition

            override fun getCurrentPosition(): Int = currentPosition

            override fun onVideoRangeClicked(range: VideoRecordRange?) {
                actionCallback?.onVideoRangeClicked(range)
            }

            override fun onVideoRangeLongClicked(range: VideoRecordRange) {
                actionCallback?.onVideoRangeLongClicked(range)
            }

            override fun onVideoRangeChanged(range: VideoRecordRange?) {
                range?.let { actionCallback?.onVideoRangeChanged(it) }
            }

            override fun changePosition(offset: Int) {
                // Any running fling is cancelled, then the scroll animates from the current
                // position by offset pixels. isScrollerIdle is cleared so dispatchDraw reports the
                // end, and invalidate starts the frame loop.
                scroller.apply {
                    forceFinished(true)
                    startScroll(currentPosition, 0, offset, 0)
                }
                isScrollerIdle = false
                invalidate()
            }

            override fun onDragActionStarted() {
                actionCallback?.onDragActionStarted()
            }

            override fun onTimeValueCalculated(pixelsPerMs: Double) {
                this@TimelineContainerView.pixelsPerMs = pixelsPerMs
                timelineEffectContainerView.setPixelsPerMs(pixelsPerMs)
            }

            override fun getFormattedDuration(durationMs: Long): String {
                return actionCallback?.getFormattedDuration(durationMs) ?: ""
            }

            override fun onLoadThumbs(thumbParams: TimelineVideoContainerView.ThumbParams) {
                actionCallback?.onLoadThumbs(thumbParams)
            }
        }
        timelineEffectContainerView.actionCallback = object : TimelineEffectsContainerView.ActionCallback {
            override val maxPosition: Int get() = this@TimelineContainerView.getMaxPosition()
            override val startPosition: Int get() = this@TimelineContainerView.startPosition

            override val currentPosition: Int get() = this@TimelineContainerView.currentPosition

            // The == true comparison turns a missing host callback into false.
            override val supportsTimePointers: Boolean get() = actionCallback?.supportsTimePointers == true

            override val supportsTimelineCountIncrement: Boolean
                get() = actionCallback?.supportsTimelineCountIncrement == true

            override val minEffectDurationMs: Long get() = actionCallback?.minEffectDurationMs ?: 0L

            override fun onEffectChanged(effect: TimedEffect) {
                actionCallback?.onEffectChanged(effect)
            }

            override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean {
                return actionCallback?.shouldUpdateEffectViewImmediately(effect) == true
            }

            override fun recalculateEffect(effect: TimedEffect): TimedEffect? {
                return actionCallback?.recalculateEffect(effect)
            }

            override fun switchEffectSelection(effect: TimedEffect?) {
                actionCallback?.changeEffectSelection(effect)
            }

            override fun changePosition(offset: Int) {
                scroller.apply {
                    forceFinished(true)
                    startScroll(currentPosition, 0, offset, 0)
                }
                isScrollerIdle = false
                invalidate()
            }

            override fun changeShadowVisibility(topVisible: Boolean, bottomVisible: Boolean) {
                findViewById<View>(R.id.timelineEffectContainerTopShadowView).visibility =
                    if (topVisible) VISIBLE else INVISIBLE
                findViewById<View>(R.id.timelineEffectContainerBottomShadowView).visibility =
                    if (bottomVisible) VISIBLE else INVISIBLE
            }

            override fun changeIncrementCountShadowVisibility(topVisible: Boolean, bottomVisible: Boolean) {
                findViewById<View>(R.id.timelineEffectContainerTopIncrementIndicatorView).visibility =
                    if (topVisible) VISIBLE else INVISIBLE
                findViewById<View>(R.id.timelineEffectContainerBottomIncrementIndicatorView).visibility =
                    if (bottomVisible) VISIBLE else INVISIBLE
            }

            override fun incrementTimelineCount(topIncrement: Boolean) {
                actionCallback?.incrementTimelineCount(topIncrement)
            }

            override fun onDragActionStarted() {
                actionCallback?.onDragActionStarted()
            }
        }
        timelineSingleTimelineView.actionCallback = object : TimelineSingleView.ActionCallback {
            override fun getCurrentPosition(): Int = currentPosition
            override fun getStartPosition(): Int = startPosition
            override fun getMaxPosition(): Int = this@TimelineContainerView.getMaxPosition()
        }
        if (supportAddButton) {
            timelineAddVideo.visibility = View.VISIBLE
        } else {
            timelineAddVideo.visibility = View.GONE
        }
        timelineAddVideo.setOneFirePerIntervalClickListener {
            actionCallback?.onAddVideoClicked()
        }
        timelineContainerBottomTouchLine.setOneFirePerIntervalClickListener {
            // Unselect video range
            actionCallback?.onVideoRangeClicked(null)
        }
    }

    /**
     * Initialize [GestureDetector] to provide scroll/fling logic
     */
    private fun initTouchListener() {
        val onGestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                scroller.fling(
                    currentPosition,
                    0,
                    -(velocityX * scrollSpeedMultiplier).roundToInt(),
                    0,
                    0,
                    getMaxPosition(),
                    0,
                    10
                )
                isScrollerIdle = false
                updateViews()
                return true
            }
        }
        detector = GestureDetector(context, onGestureListener)
    }

    private fun getFormattedDuration(durationMs: Long): String {
        // Without a host callback, labels show an empty string.
        return actionCallback?.getFormattedDuration(durationMs) ?: ""
    }

    private fun notifyPositionChanged(pauseVideo: Boolean, fromUser: Boolean) {
        // This holds until onTimeValueCalculated supplies a scale. Until then, moves update
        // currentPosition but send no callback and request no redraw.
        if (pixelsPerMs == 0.0) {
            return
        }
        // pixelsPerMs is pixels per millisecond, so position divided
        // by it gives milliseconds. With 0.1, position 200 px maps to 2000 ms. The early return
        // above keeps this from dividing 0 by 0.0, because roundToLong throws on NaN.
        val videoPositionMs = (currentPosition / pixelsPerMs).roundToLong()
        // The label value only moves in steps above FORMATTED_DURATION_STEP_MS, while the callback
        // always gets the exact position. From 1000 ms, a move to 1080 keeps the label, but a move
        // to 1150 updates it.
        if (abs(videoPositionMs - lastVideoPos) > FORMATTED_DURATION_STEP_MS) {
            lastVideoPos = videoPositionMs
        }
        updateViews()
        actionCallback?.onPositionChanged(videoPositionMs, pauseVideo, fromUser)
    }

    private fun updateViews() {
        invalidate()
    }

    companion object {
        /**
         * Default scroll multiplier to provide smooth and fast scrolling of views
         */
        private const val DEFAULT_SCROLL_SPEED_MULTIPLIER = 1.3f
        /**
         * This distance is in raw pixels, compared against MotionEvent x values.
         */
        const val MOVE_THRESHOLD = 10
        private const val APPROXIMATE_WIDTH_MULTIPLIER = 1.5f

        /**
         * Change duration label when time in video increase to a FORMATTED_DURATION_STEP_MS
         */
        private const val FORMATTED_DURATION_STEP_MS = 100
    }
}
