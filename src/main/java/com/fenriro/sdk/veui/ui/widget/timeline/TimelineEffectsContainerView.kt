/*
 * Lays out timed effects as child views on horizontal rows and lets the user scroll, select, move
 * and resize them. The x position and width of each view come from an effect's start and duration
 * times pixelsPerMs, and its y comes from its row index. Setting effects, the scale or the
 * selection posts one merged rebuild, which matches child views to effects by uuid. Horizontal
 * scrolling is owned by ActionCallback.currentPosition and applied by translating the whole
 * container in dispatchDraw, while vertical scrolling uses scrollY, a drag gesture or a Scroller
 * fling. A long click starts a drag through the shared TimelineDragTouchListener, and
 * TrackDragTouchCallback moves or resizes the view within limits and then reports a copied effect
 * back through ActionCallback.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import com.fenriro.sdk.core.ui.ClickInterval
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Custom view which provides functionality for timeline effects (sticker, texts, music) managing.
 * Includes click handling, dragging, scrolling and other features.
 */
class TimelineEffectsContainerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    /**
     * Host that supplies positions and limits and receives edits; when it is null, positions fall
     * back to 0 and all notifications are skipped.
     */
    var actionCallback: ActionCallback? = null
    /**
     * Must be assigned before the first posted rebuild runs with a nonzero pixelsPerMs, otherwise
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var timelineViewProvider: TimelineViewProvider

    /**
     * Only its uuid is used, in setEffectParams, so a different instance with the same uuid still
     * marks the matching view as selected.
     */
    private var selectedEffect: TimedEffect? = null

    /**
     * Zero means the scale is not known yet, and the posted rebuild skips building tracks until it
     * changes; getResultEffect divides by this value.
     */
    private var pixelsPerMs: Double = 0.0

    /**
     * Number of rows. A real change rebuilds the row-to-Y map and relayouts, and setting the same
     * value does nothing; effects whose timelineIndex is outside 0 until this count have no entry
     * in that map.
     */
    var timelineCount = DEFAULT_TIMELINE_COUNT
        set(value) {
            val oldValue = field
            field = value

            if (oldValue != value) {
                timelineIndexYValues = calculateTimelineYValues(value)
                requestLayout()
            }
        }

    /**
     * Caps the measured height: onMeasure takes the smaller of the height of all rows and the
     * height of this many rows, and vertical scrolling reaches the rest.
     */
    var maxVisibleTimelineCount = DEFAULT_MAX_VISIBLE_TIMELINES
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Maps each row index to the top Y of that row; setEffectParams and the drag snapping read
     * from it.
     */
    private var timelineIndexYValues = calculateTimelineYValues(DEFAULT_TIMELINE_COUNT)

    /**
     * Replaced as a whole by setEffectsInfo; children are reconciled against it by uuid.
     */
    private var effectsInfo: List<TimedEffect> = emptyList()

    /**
     * These values are fixed in init from styled attributes; the alpha values are clamped to
     * 0..255 and scrollableAreaPercent to 0..1.
     */
    private val timelineHeight: Int
    private val singleLineVerticalMargin: Int
    private val trackDragInvalidColor: Int
    private val trackDragAlpha: Int
    private val trackDefaultAlpha: Int
    private val trackPadding: Int
    private val scrollableAreaPercent: Float
    private val scrollInitialOffset: Int
    /**
     * Global visible bounds, refreshed on each measure; drag code uses its edges to detect a
     * finger above, below or near the sides of the container.
     */
    private val visibleAreaRect = Rect()
    /**
     * One listener is shared by every track view; its isDragInProgress and currentViewInDrag
     * decide whether this container scrolls or passes events on.
     */
    private val trackDragTouchListener =
        TimelineDragTouchListener(TrackDragTouchCallback())

    /**
     * Runs later on the UI thread through post, so several setter calls in a row lead to one
     * rebuild; shadow visibility is refreshed even when tracks are skipped.
     */
    private val invalidateViewCallback = Runnable {
        // Track positions and widths are built from pixelsPerMs, so tracks are not built until
        // it has been set.
        if (pixelsPerMs != 0.0) {
            invalidateTrackViews()
        }
        addHorizontalShadowIfNeeded()
    }

    /**
     * Drives both flings and drag auto-scroll; dispatchDraw copies its current Y into scrollY.
     */
    private val scroller: Scroller =
        Scroller(context, DecelerateInterpolator())
    private lateinit var detector: GestureDetector

    /**
     * False while a fling or startScroll animation runs, and set back to true in dispatchDraw once
     * the scroller reports it has finished.
     */
    private var isScrollerIdle: Boolean = true
    /**
     * Becomes true after a vertical move of more than 10 px and decides whether touch events are
     * intercepted and consumed here.
     */
    private var isScrolling = false
    /**
     * Raw Y at ACTION_DOWN, the base for the 10 px scroll threshold.
     */
    private var initialPositionY: Float = 0.0f
    /**
     * Horizontal position seen in the previous frame; the difference to the new one shifts a
     * dragged view along with the scroll.
     */
    private var previousPosition: Int = 0
    /**
     * Raw Y of the last handled event, so every scroll step applies only the movement since then.
     */
    private var previousPositionY: Float = 0.0f

    /**
     * The gesture detector is created after the attributes are read, and its fling listener uses
     * the scroller and computeMaxScrollY.
     */
    init {
        context.obtainStyledAttributes(
            attr,
            R.styleable.TimelineEffectsContainerView
        ).run {
            timelineHeight = getDimensionPixelSize(
                R.styleable.TimelineEffectsContainerView_timeline_effect_height,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_height)
            )
            singleLineVerticalMargin = getDimensionPixelSize(
                R.styleable.TimelineEffectsContainerView_timeline_single_line_vertical_margin,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_margin)
            )
            trackDragInvalidColor = getColor(
                R.styleable.TimelineEffectsContainerView_timeline_effect_drag_invalid_color,
                Color.GRAY
            )
            trackDragAlpha = getInteger(
                R.styleable.TimelineEffectsContainerView_timeline_effect_drag_alpha,
                100
            ).coerceIn(0, 255)
            trackDefaultAlpha = getInteger(
                R.styleable.TimelineEffectsContainerView_timeline_effect_default_alpha,
                200
            ).coerceIn(0, 255)
            trackPadding = getDimensionPixelSize(
                R.styleable.TimelineEffectsContainerView_timeline_effect_padding,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_selection_rect_width)
            )
            // The TypedArray is recycled only after every attribute has been read from it.
            recycle()
        }

        context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView).run {
            scrollableAreaPercent = getFloat(
                R.styleable.TimelineContainerView_timeline_scrollable_area_percent,
                0.1f
            ).coerceIn(0f, 1f)
            scrollInitialOffset = getDimensionPixelOffset(
                R.styleable.TimelineContainerView_timeline_scroll_initial_offset,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
            )
            recycle()
        }

        initGestureListener()
    }

    /**
     * Width is the rightmost child edge (x plus measured width), or the spec size when there are
     * no children. Example: children at x 0 with width 300 and at x 250 with width 200 give width
     * 450.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val computedHeight = calculateHeight(timelineCount)
        val computedWidth = children
            .mapNotNull { child ->
                (child.x + child.measuredWidth).roundToInt()
            }
            .maxOrNull() ?: MeasureSpec.getSize(widthMeasureSpec)

        setMeasuredDimension(
            computedWidth,
            min(computedHeight, calculateHeight(maxVisibleTimelineCount))
        )

        // The visible bounds are recomputed on every measure, and the right edge is clipped to the
        // display width so the side zones in performHorizontalScroll use the on-screen width.
        getGlobalVisibleRect(visibleAreaRect)
        visibleAreaRect.right = min(
            computedWidth,
            context.resources.displayMetrics.widthPixels
        )
    }

    /**
     * On every frame the content is shifted by the host's horizontal position instead of by
     * scrollX, a dragged view is moved to follow that shift, and any running scroller animation is
     * applied to scrollY.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val newPosition = actionCallback?.currentPosition ?: 0

        // Has to run before previousPosition is overwritten, since it uses the difference between
        // the old and new positions.
        trackDragTouchListener.currentViewInDrag?.let { viewInDrag ->
            updateDragViewPositionOnScroll(viewInDrag, newPosition, previousPosition)
        }

        // Example: a currentPosition of 300 gives x = -300, moving every child 300 px to the left.
        x = (-newPosition).toFloat()
        previousPosition = newPosition

        // The scroller value is clamped to 0..computeMaxScrollY so a fling or auto-scroll cannot
        // move past the first or last row.
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.currY
                .coerceIn(0, computeMaxScrollY())
        } else if (!isScrollerIdle) {
            isScrollerIdle = true
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Returns true whatever the children return, so this container keeps receiving the rest of the
     * gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * Intercepts only vertical gestures; while a drag is in progress every event stays with the
     * dragged child.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (trackDragTouchListener.isDragInProgress) {
            super.onInterceptTouchEvent(event)
            return false
        }

        var intercept = false

        when (event.actionMasked) {
            // A new touch stops any running fling and resets the scroll tracking to this point.
            MotionEvent.ACTION_DOWN -> {
                scroller.forceFinished(true)
                isScrolling = false
                initialPositionY = event.rawY
                previousPositionY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Uses raw screen coordinates, so the 10 px threshold does not depend on the
                // current scroll or translation.
                if (abs(event.rawY - initialPositionY) > 10) {
                    isScrolling = true
                    intercept = true
                }
            }

            // A tap without vertical movement is not intercepted, so the child still receives its
            // click.
            MotionEvent.ACTION_UP -> {
                intercept = isScrolling
                isScrolling = false
            }
        }

        return intercept
    }

    /**
     * Feeds the detector for flings and moves scrollY against the finger. Example: a finger moving
     * down 30 px since the last event lowers scrollY by 30, clamped to 0..computeMaxScrollY.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (trackDragTouchListener.isDragInProgress) {
            return true
        }
        detector.onTouchEvent(event)

        if (event.actionMasked == MotionEvent.ACTION_MOVE && isScrolling) {
            scrollY = (scrollY - (event.rawY - previousPositionY).roundToInt())
                .coerceIn(0, computeMaxScrollY())
        }
        // Updated on every event, scrolling or not, so the next delta starts from here.
        previousPositionY = event.rawY
        return isScrolling
    }

    /**
     * Extent is the visible height and range is the height of all rows, so the maximum scroll is
     * their difference. Example: with 8 rows of 40 and margin 8 the range is 376; with 5 visible
     * rows the extent is 232 and the maximum scroll is 144.
     */
    override fun computeVerticalScrollExtent() = height

    override fun computeVerticalScrollRange() = calculateHeight(timelineCount)

    /**
     * Any change in scrollY updates the top and bottom shadows.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        addHorizontalShadowIfNeeded()
    }

    /**
     * The new scale applies to every view at the next posted rebuild, which moves and refreshes
     * the existing children.
     */
    fun setPixelsPerMs(pixelsPerMs: Double) {
        this.pixelsPerMs = pixelsPerMs
        invalidateView()
    }

    /**
     * The whole list is replaced; views whose uuid is no longer present are removed at the posted
     * rebuild.
     */
    fun setEffectsInfo(info: List<TimedEffect>) {
        effectsInfo = info
        invalidateView()
    }

    /**
     * Sets the effect whose view is marked as selected
     */
    fun setSelectedEffect(effect: TimedEffect?) {
        selectedEffect = effect
        invalidateView()
    }

    /**
     * Calculate height of this view with needed [timelineCount].
     * [timelineHeight] is a constant view height (specified in xml attrs), while [singleLineVerticalMargin]
     * is a margin between single timeline of [TimedEffect]s (also specified in xml attrs).
     */
    private fun calculateHeight(timelineCount: Int) = if (timelineCount != 0) {
        // Example: 3 rows of height 40 with margin 8, no padding and no margins give 120 + 16 =
        // 136; zero rows give 0.
        timelineHeight * timelineCount +
            singleLineVerticalMargin * (timelineCount - 1) +
            ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) +
            ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
            paddingBottom +
            paddingTop
    } else {
        0
    }

    /**
     * Tells the host whether more content lies above (can scroll up) and below (can scroll down).
     */
    private fun addHorizontalShadowIfNeeded() {
        actionCallback?.changeShadowVisibility(
            canScrollVertically(-1),
            canScrollVertically(1)
        )
    }

    /**
     * Removing before posting keeps at most one pending rebuild in the queue.
     */
    private fun invalidateView() {
        removeCallbacks(invalidateViewCallback)
        post(invalidateViewCallback)
    }

    /**
     * First removes children whose effect uuid is gone, leaving children without an effect tag
     * alone, then updates matched views or adds new ones. With duplicate uuids in effectsInfo,
     * later entries find the first view, so each uuid has one view.
     */
    private fun invalidateTrackViews() {
        // Iterates a copy, because removeView changes the children sequence.
        children.toList().forEach { child ->
            child.timedEffect?.let {
                if (!effectsInfo.map { it.uuid }.contains(it.uuid)) {
                    removeView(child)
                }
            }
        }

        effectsInfo.forEach { effect ->
            val effectViewInContainer =
                children.firstOrNull { child -> child.timedEffect?.uuid == effect.uuid }

            if (effectViewInContainer != null) {
                // The old effect is read from the tag before setEffectParams overwrites it, so the
                // provider can compare old and new.
                effectViewInContainer.timedEffect?.let {
                    timelineViewProvider.updateViewIfNeeded(
                        view = getContentView(effectViewInContainer),
                        newEffect = effect,
                        previousEffect = it
                    )
                }
                setEffectParams(effectViewInContainer, effect)
            } else {
                addView(createTimedEffectView(effect))
            }
        }
    }

    /**
     * The provider builds the content view; a positive width it set is kept, otherwise the width
     * wraps its content, and the height is always one row. The base color is stored in a tag so
     * drag coloring can later restore it.
     */
    private fun createTimedEffectView(
        timedEffect: TimedEffect
    ): View {
        val resultView: View = timelineViewProvider.provideView(
            context = context,
            info = timedEffect,
            pixelsPerMs = pixelsPerMs
        ).apply {
            val width =
                if ((layoutParams?.width ?: LayoutParams.WRAP_CONTENT) > 0) layoutParams.width
                else LayoutParams.WRAP_CONTENT
            layoutParams = ViewGroup.LayoutParams(width, timelineHeight)
            setBackgroundResource(timelineViewProvider.provideBackgroundOutlineResource(this))
            val color = timelineViewProvider.provideBackgroundColor(
                view = this,
                alpha = trackDefaultAlpha
            )
            setColorFilter(this, color)
            // onStart, onEnd and updateViewLocation read this tag, and fall back to color 0 when
            // it is missing.
            setTag(R.id.tag_color_filter_color, color)
            setPadding(trackPadding, trackPadding, trackPadding, trackPadding)
        }

        return wrapToPointersView(resultView, timedEffect)
    }

    /**
     * Wraps the content in a TimelinePointersView when the host supports time pointers. Listeners,
     * the effect tag and the position all live on the returned outer view, and getContentView
     * unwraps it wherever the track width is needed.
     */
    private fun wrapToPointersView(
        effectView: View,
        timedEffect: TimedEffect
    ): View {
        val resultView =
            if (actionCallback?.supportsTimePointers == true) {
                TimelinePointersView(
                    contentView = effectView,
                    context = context
                ).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                }
            } else {
                effectView
            }

        resultView.setOneFirePerIntervalClickListener(ClickInterval.SHORT, onTrackClickCallback)
        resultView.setOnTouchListener(trackDragTouchListener)
        resultView.setOnLongClickListener(onTrackLongClickListener)

        setEffectParams(resultView, timedEffect)

        return resultView
    }

    /**
     * Stores the effect on the view, sets its position and selection; getValue throws
     * NoSuchElementException when timelineIndex has no row in timelineIndexYValues.
     */
    private fun setEffectParams(
        view: View,
        effect: TimedEffect
    ) {
        view.timedEffect = effect

        val startTimeInPixels = effect.startOnTimelineMs * pixelsPerMs
        // Example: start 2000 ms, pixelsPerMs 0.05 and startPosition 100 give x = 2000 * 0.05 +
        // 100 = 200.
        view.x = startTimeInPixels.toFloat() + (actionCallback?.startPosition ?: 0)
        view.y =
            timelineIndexYValues.getValue(effect.timelineIndex)

        view.isSelected = effect.uuid == selectedEffect?.uuid
    }

    /**
     * Example: timelineHeight 40, margin 8 and paddingTop 4 give row 0 at 4, row 1 at 52 and row 2
     * at 100; a count of 0 gives an empty map.
     */
    private fun calculateTimelineYValues(totalCount: Int): Map<Int, Float> =
        (0 until totalCount).associateWith { index ->
            index * timelineHeight.toFloat() +
                index * singleLineVerticalMargin +
                paddingTop
        }

    /**
     * DST_OVER draws the color behind the drawable's own pixels; each call replaces the filter, so
     * restoring means setting the saved color again.
     */
    private fun setColorFilter(view: View, color: Int) {
        view.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.DST_OVER
        )
    }

    /**
     * Another view on the same row blocks the drop only when it overlaps; edges that just touch do
     * not count. With an overlap, the drop is still allowed when the host supports adding rows and
     * the finger is past the top or bottom while no further scroll is possible that way.
     */
    private fun allowForDrop(view: View, fingerY: Float): Boolean {
        var result = true

        val parentAllowedForDrop =
            actionCallback?.supportsTimelineCountIncrement == true &&
                (isFingerInTopOutside(fingerY) || isFingerInBottomOutside(fingerY))

        children.filter { child -> child != view }
            .filter { child -> child.y == view.y }
            .forEach { child ->
                if (child.x + getContentView(child).width <= view.x ||
                    view.x + getContentView(view).width <= child.x
                ) {
                } else {
                    result = parentAllowedForDrop
                    return@forEach
                }
            }

        return result
    }

    /**
     * Both cases use the same drag alpha; an invalid position swaps the track color for the
     * configured invalid color.
     */
    private fun getTrackActiveDragColor(
        sourceColor: Int,
        allowed: Boolean,
    ): Int {
        return if (allowed) {
            ColorUtils.setAlphaComponent(sourceColor, trackDragAlpha)
        } else {
            ColorUtils.setAlphaComponent(trackDragInvalidColor, trackDragAlpha)
        }
    }

    /**
     * Clamps x to start..start + max - min duration in pixels. Example: start 100, max 1000 and a
     * 20 px minimum give a range of 100..1080.
     */
    private fun restrictDragX(currentX: Float): Float {
        val start = actionCallback?.startPosition?.toFloat() ?: 0f
        val max = actionCallback?.maxPosition?.toFloat() ?: 0f
        val restrictedPoint = getMinEffectDurationInPixels().toFloat()

        return min(
            max(currentX, start),
            start + max - restrictedPoint
        )
    }

    /**
     * Snaps to the nearest row top among rows whose top lies in the visible scroll window; with no
     * such row it returns 0. Example: row tops 0 and 48 with currentY 70 give 48.
     */
    private fun restrictDragY(currentY: Float): Float =
        timelineIndexYValues
            .filter { pair ->
                pair.value >= scrollY && pair.value <= scrollY + computeVerticalScrollExtent()
            }
            .minByOrNull { pair -> abs(currentY - pair.value) }
            ?.value ?: 0f

    /**
     * The minimum is the minimum duration in pixels. A left resize is bounded by the right edge of
     * the nearest same-row neighbour starting at or before this view, otherwise by startPosition.
     * Example: a view at x 300 with width 100 and a neighbour ending at 250 allow at most width
     * 150. A right resize is bounded by the nearest neighbour starting at or after the view,
     * otherwise by maxPosition + 2 × startPosition minus the left pointer width.
     */
    private fun restrictDragWidth(view: View, currentWidth: Int, leftDirection: Boolean): Int {
        val filteredViews = children.filter { child -> child != view }
            .filter { child -> child.y == view.y }
        val restrictedWidth = getMinEffectDurationInPixels().roundToInt()

        return if (leftDirection) {
            val leftPosition = filteredViews
                .filter { child -> child.x <= view.x }
                .maxByOrNull { child -> child.x }
                ?.let { child -> child.x.roundToInt() + getContentView(child).width }
                ?: (actionCallback?.startPosition ?: 0)

            currentWidth.coerceIn(
                restrictedWidth,
                view.x.roundToInt() + getContentView(view).width - leftPosition
            )
        } else {
            val alloweMaxPosition = actionCallback?.maxPosition ?: Int.MAX_VALUE
            val startPosition = actionCallback?.startPosition ?: 0
            val utilViewWidth = getUtilView(view)?.width ?: 0

            val rightAllowedPosition =
                (filteredViews.filter { child -> child.x >= view.x }
                    .minByOrNull { child -> child.x }
                    ?.let { chidl -> chidl.x.toInt() }
                    ?: (alloweMaxPosition + startPosition * 2 - utilViewWidth))

            currentWidth.coerceIn(
                restrictedWidth,
                rightAllowedPosition - view.x.roundToInt()
            )
        }
    }

    /**
     * Unlike restrictDragY, this checks every row, not only visible ones; an empty map gives row
     * 0.
     */
    private fun getTimelineIndexFor(currentY: Float): Int =
        timelineIndexYValues
            .minByOrNull { pair -> abs(currentY - pair.value) }
            ?.key ?: 0

    private fun computeMaxScrollY() =
        computeVerticalScrollRange() - computeVerticalScrollExtent()

    /**
     * velocityY is negated because an upward swipe has negative velocity while scrollY must grow;
     * the fling stays within 0..computeMaxScrollY and dispatchDraw applies it.
     */
    private fun initGestureListener() {
        detector =
            GestureDetector(
                context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent?,
                        velocityX: Float,
                        velocityY: Float,
                    ): Boolean {
                        scroller.fling(
                            0,
                            scrollY,
                            0,
                            -velocityY.roundToInt(),
                            0,
                            0,
                            0,
                            computeMaxScrollY()
                        )
                        isScrollerIdle = false
                        return true
                    }
                }
            )
    }

    /**
     * Returns the inner content view, whose width is the track length, when the view is a
     * TimelinePointersView wrapper.
     */
    private fun getContentView(view: View): View {
        return if (view is TimelinePointersView) {
            view.contentView
        } else {
            view
        }
    }

    /**
     * Only wrappers have a left pointer; its width is taken off the right resize limit.
     */
    private fun getUtilView(view: View): View? {
        return if (view is TimelinePointersView) {
            view.leftPointer
        } else {
            null
        }
    }

    /**
     * Example: 500 ms at 0.05 pixels per ms gives 25 px; without a callback the minimum is 0.
     */
    private fun getMinEffectDurationInPixels(): Double {
        return (actionCallback?.minEffectDurationMs
            ?: 0L) * pixelsPerMs
    }

    /**
     * When the host scrolls horizontally during a drag, this shifts the dragged view or its edited
     * edge by the same delta so it stays under the finger.
     */
    private fun updateDragViewPositionOnScroll(
        view: View,
        currentPosition: Int,
        previousPosition: Int,
    ) {
        when (view.effectDragMode) {
            DragMode.EFFECT -> {
                view.x = restrictDragX(view.x + currentPosition - previousPosition)
            }

            DragMode.RIGHT_POINTER -> {
                updateViewWidthRight(view, currentPosition - previousPosition)
            }

            DragMode.LEFT_POINTER -> {
                updateViewWidthLeft(view, currentPosition - previousPosition)
            }

            null -> {}
        }
    }

    /**
     * The right edge moves by delta, which changes only the width, within restrictDragWidth.
     */
    private fun updateViewWidthRight(view: View, delta: Int) {
        getContentView(view).apply {
            layoutParams = layoutParams.apply {
                width = restrictDragWidth(view, width + delta, false)
            }
        }
    }

    /**
     * Changes width and x together so the right edge stays in place. Example: x 300, width 100 and
     * delta -20 give width 120 and x 280. Nothing changes when the clamped x equals the current x,
     * so width and x stay consistent at the start limit.
     */
    private fun updateViewWidthLeft(view: View, delta: Int) {
        getContentView(view).apply {
            layoutParams = layoutParams.apply {
                val restrictedDelta = restrictDragWidth(view, width - delta, true)
                val restrictedViewX = restrictDragX(view.x + width - restrictedDelta)
                if (view.x != restrictedViewX) {
                    view.x = restrictedViewX
                    width = restrictedDelta
                }
            }
        }
    }

    /**
     * True only when the container is already scrolled to the top and the finger is above the
     * visible bounds; the bottom check mirrors this.
     */
    private fun isFingerInTopOutside(fingerY: Float) =
        !canScrollVertically(-1) && fingerY < visibleAreaRect.top

    private fun isFingerInBottomOutside(fingerY: Float) =
        !canScrollVertically(1) && fingerY > visibleAreaRect.bottom

    /**
     * The effect is stored in a view tag, so it travels with the view through reconciliation and
     * drags.
     */
    private var View.timedEffect: TimedEffect?
        get() = getTag(R.id.tag_timed_effect) as? TimedEffect
        set(value) = setTag(R.id.tag_timed_effect, value)

    /**
     * A click raises the track and asks the host to switch selection; the highlight changes only
     * after the host calls setSelectedEffect.
     */
    private val onTrackClickCallback: (View) -> Unit = { view: View ->
        view.bringToFront()
        view.timedEffect?.let { effect ->
            actionCallback?.switchEffectSelection(effect)
        }
    }

    /**
     * Views without an effect are ignored. A drag mode already on the view is kept, otherwise the
     * whole effect is dragged; returning false does not mark the long click as consumed.
     */
    private val onTrackLongClickListener = OnLongClickListener { view: View ->
        view.timedEffect ?: return@OnLongClickListener false

        val dragMode = view.effectDragMode
        view.effectDragMode = dragMode ?: DragMode.EFFECT

        trackDragTouchListener.startDrag(view)
        false
    }

    /**
     * Contract with the host: it owns the horizontal position and limits, timeline count changes,
     * selection and storing edited effects.
     */
    interface ActionCallback {
        fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean
        fun recalculateEffect(effect: TimedEffect): TimedEffect?
        fun onEffectChanged(effect: TimedEffect)
        fun switchEffectSelection(effect: TimedEffect?)
        fun onDragActionStarted()
        val supportsTimelineCountIncrement: Boolean
        fun incrementTimelineCount(topIncrement: Boolean)
        fun changeIncrementCountShadowVisibility(topVisible: Boolean, bottomVisible: Boolean)
        fun changeShadowVisibility(topVisible: Boolean, bottomVisible: Boolean)
        val currentPosition: Int
        val maxPosition: Int
        val startPosition: Int
        val minEffectDurationMs: Long
        val supportsTimePointers: Boolean
        fun changePosition(offset: Int)
    }

    /**
     * Which part of a track a drag changes: the start edge, the end edge or the whole effect.
     */
    enum class DragMode {
        LEFT_POINTER,
        RIGHT_POINTER,
        EFFECT,
    }

    /**
     * Keeps state across onStart, onLocation and onEnd of one drag; the -1 values mean unset and
     * are reset in onEnd.
     */
    private inner class TrackDragTouchCallback :
        TimelineDragTouchListener.ActionCallback {
        /**
         * Grows by scrollInitialOffset on each tick while the finger stays in a side zone, so the
         * horizontal auto-scroll speeds up, and drops to 0 outside those zones.
         */
        private var currentScrollOffset: Int = 0
        private var previousX: Float = -1f
        private var initialY: Float = -1f
        private var previousHorizontalScrollUpdateTime: Long = -1
        private var previousVerticalScrollUpdateTime: Long = -1

        /**
         * Whole-effect drags get the active color and clear the host's selection; pointer drags
         * only activate the pointer.
         */
        override fun onStart(view: View) {
            view.bringToFront()
            if (view.effectDragMode == DragMode.EFFECT) {
                getTrackActiveDragColor(
                    getContentView(view).getTag(R.id.tag_color_filter_color) as? Int ?: 0,
                    true
                ).let { newColor ->
                    setColorFilter(getContentView(view), newColor)
                }
                actionCallback?.switchEffectSelection(null)
            }

            if (view is TimelinePointersView) {
                view.activateCurrentPointer(true)
            }

            actionCallback?.onDragActionStarted()
        }

        /**
         * Restores the saved color. An invalid drop rebuilds from effectsInfo so the view snaps
         * back; otherwise the new effect is reported and, for pointer drags, the host scrolls to
         * the edited edge. Example: x 700, width 200, startPosition 100 and previousPosition 300
         * give a right-edge offset of 500.
         */
        override fun onEnd(
            view: View,
            fingerY: Float,
        ) {
            this.previousX = -1f
            this.initialY = -1f

            setColorFilter(
                getContentView(view),
                getContentView(view).getTag(R.id.tag_color_filter_color) as? Int ?: 0
            )

            if (!allowForDrop(view, fingerY)) {
                invalidateTrackViews()
            } else {
                val startPosition = actionCallback?.startPosition ?: 0
                val resultEffect = getResultEffect(view, fingerY)
                actionCallback?.onEffectChanged(resultEffect)

                val scrollValue = when (view.effectDragMode) {
                    DragMode.RIGHT_POINTER -> {
                        (view.x + getContentView(view).width - startPosition - previousPosition).roundToInt()
                    }

                    DragMode.LEFT_POINTER -> {
                        (view.x - startPosition - previousPosition).roundToInt()
                    }

                    else -> 0
                }

                actionCallback?.changePosition(scrollValue)
            }
            actionCallback?.changeIncrementCountShadowVisibility(false, false)

            if (view is TimelinePointersView) {
                view.activateCurrentPointer(false)
            }

            // Raises the view again once the drop is done.
            hotFixAudioTrackOverlapping(view)
        }

        private fun hotFixAudioTrackOverlapping(view: View) {
            view.bringToFront()
        }

        /**
         * The first call records the finger baseline, and initialY keeps the finger's offset
         * inside the view plus scrollY, so the view keeps its grab point while the container
         * scrolls. requestLayout lets onMeasure recompute the width from the moved children.
         */
        override fun onLocation(
            view: View,
            x: Float,
            y: Float,
            fingerX: Float,
            fingerY: Float
        ) {
            if (previousX == -1f) {
                previousX = fingerX
            }
            if (initialY == -1f) {
                initialY = fingerY - view.y + scrollY
            }
            when (view.effectDragMode) {
                DragMode.RIGHT_POINTER -> {
                    val x = (fingerX - previousX).roundToInt()
                    updateViewWidthRight(view, x)
                }

                DragMode.LEFT_POINTER -> {
                    val x = (fingerX - previousX).roundToInt()
                    updateViewWidthLeft(view, x)
                }

                DragMode.EFFECT -> {
                    updateViewLocation(view, fingerX, fingerY)
                    performVerticalScroll(fingerY)

                    if (actionCallback?.supportsTimelineCountIncrement == true) {
                        actionCallback?.changeIncrementCountShadowVisibility(
                            isFingerInTopOutside(fingerY),
                            isFingerInBottomOutside(fingerY)
                        )
                    }
                }

                null -> {}
            }
            performHorizontalScroll(fingerX)
            previousX = fingerX
            requestLayout()

            val timedEffect = view.timedEffect ?: return

            // The tag is replaced by the recalculated effect, so onEnd builds its result from that
            // effect.
            if (actionCallback?.shouldUpdateEffectViewImmediately(timedEffect) == true) {
                // A point inside the visible area is passed so the preview never requests rows.
                val recalculatedEffect = actionCallback?.recalculateEffect(
                    getResultEffect(
                        view,
                        visibleAreaRect.exactCenterY()
                    )
                ) ?: return

                view.timedEffect = recalculatedEffect
                timelineViewProvider.updateViewIfNeeded(
                    view = getContentView(view),
                    newEffect = recalculatedEffect,
                    previousEffect = timedEffect
                )
            }
        }

        /**
         * Has a side effect: past the top or bottom it asks the host to add a row, and returns 0
         * or the current count, one past the last existing row.
         */
        private fun calculateResultTimelineIndex(
            viewY: Float,
            dragMode: DragMode,
            fingerY: Float
        ): Int {
            return if (dragMode == DragMode.EFFECT && actionCallback?.supportsTimelineCountIncrement == true) {
                when {
                    isFingerInTopOutside(fingerY) -> {
                        actionCallback?.incrementTimelineCount(true)
                        0
                    }

                    isFingerInBottomOutside(fingerY) -> {
                        actionCallback?.incrementTimelineCount(false)
                        timelineCount
                    }

                    else -> {
                        getTimelineIndexFor(viewY)
                    }
                }
            } else {
                getTimelineIndexFor(viewY)
            }
        }

        /**
         * The whole view moves by the finger's x delta and snaps to a visible row; the color shows
         * whether the current spot is a valid drop.
         */
        private fun updateViewLocation(
            view: View,
            fingerX: Float,
            fingerY: Float,
        ) {
            view.x = restrictDragX(view.x + fingerX - previousX)
            view.y = restrictDragY(fingerY - initialY + scrollY)

            getTrackActiveDragColor(
                getContentView(view).getTag(R.id.tag_color_filter_color) as? Int ?: 0,
                allowForDrop(view, fingerY)
            ).let { newColor ->
                setColorFilter(getContentView(view), newColor)
            }
        }

        /**
         * Runs at most once every 30 ms. Example: a visible width of 1000 and 10 percent zones
         * scroll right past x 900, left below x 100, and send 0 in between.
         */
        private fun performHorizontalScroll(fingerX: Float) {
            val now = SystemClock.elapsedRealtime()
            if (now - previousHorizontalScrollUpdateTime >= HORIZONTAL_SCROLL_UPDATE_DELAY_MS) {
                when {
                    fingerX > visibleAreaRect.width() * (1f - scrollableAreaPercent) -> {
                        currentScrollOffset += scrollInitialOffset
                    }

                    fingerX < visibleAreaRect.width() * scrollableAreaPercent -> {
                        currentScrollOffset -= scrollInitialOffset
                    }

                    else -> currentScrollOffset = 0
                }

                actionCallback?.changePosition(currentScrollOffset)

                previousHorizontalScrollUpdateTime = now
            }
        }

        /**
         * Runs at most once every 400 ms; a finger within half a row of the top or bottom edge
         * scrolls one row plus margin. Example: height 40 and margin 8 scroll 48 px; otherwise a
         * zero-distance scroll is started.
         */
        private fun performVerticalScroll(fingerY: Float) {
            val now = SystemClock.elapsedRealtime()
            if (now - previousVerticalScrollUpdateTime >= VERTICAL_SCROLL_UPDATE_DELAY_MS) {
                val scrollDistance =
                    when {
                        fingerY < visibleAreaRect.top + timelineHeight / 2 -> {
                            -(timelineHeight + singleLineVerticalMargin)
                        }
                        fingerY > visibleAreaRect.bottom - timelineHeight / 2 -> {
                            timelineHeight + singleLineVerticalMargin
                        }
                        else -> 0
                    }

                scroller.startScroll(
                    0,
                    scrollY,
                    0,
                    scrollDistance
                )
                isScrollerIdle = false

                previousVerticalScrollUpdateTime = now
            }
        }

        /**
         * Builds a copy of the effect from the view's position, row and width. Music keeps its
         * duration, text and stickers take the width as the new duration, other types throw, and
         * so does a view without an effect.
         */
        private fun getResultEffect(
            view: View,
            fingerY: Float
        ): TimedEffect {
            val effect = view.timedEffect ?: error("Timed effect is null!")
            val startPosition = actionCallback?.startPosition ?: 0
            // Inverse of the mapping in setEffectParams. Example: x 200, startPosition 100,
            // pixelsPerMs 0.05 gives (200 - 100) / 0.05 = 2000 ms.
            val startOnTimelineMs = ((view.x - startPosition) / pixelsPerMs).roundToLong()
            val timelineIndex = calculateResultTimelineIndex(
                viewY = view.y,
                dragMode = view.effectDragMode ?: DragMode.EFFECT,
                fingerY = fingerY
            )
            // Example: a width of 100 px at 0.05 pixels per ms gives 2000 ms.
            val durationMs = (getContentView(view).width / pixelsPerMs).roundToLong()

            return when (effect) {
                is EditorMusicEffect -> {
                    effect.copy(
                        startOnTimelineMs = startOnTimelineMs,
                        timelineIndex = timelineIndex,
                    )
                }
                is ObjectEffect.TextEffect -> {
                    effect.copy(
                        startOnTimelineMs = startOnTimelineMs,
                        effectDurationMs = durationMs,
                        timelineIndex = timelineIndex,
                    )
                }
                is ObjectEffect.StickerEffect -> {
                    effect.copy(
                        startOnTimelineMs = startOnTimelineMs,
                        effectDurationMs = durationMs,
                        timelineIndex = timelineIndex,
                    )
                }
                else -> {
                    error("Not supported effect type")
                }
            }
        }
    }

    /**
     * Throttle intervals for drag auto-scroll, and defaults for the row count and the visible row
     * cap.
     */
    companion object {
        private const val HORIZONTAL_SCROLL_UPDATE_DELAY_MS = 30L
        private const val VERTICAL_SCROLL_UPDATE_DELAY_MS = 400L
        private const val DEFAULT_TIMELINE_COUNT = 1
        private const val DEFAULT_MAX_VISIBLE_TIMELINES = 5
    }
}
