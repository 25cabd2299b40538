/*
 * Shows each video range as a horizontal strip whose width is pixelsPerMs times its playback
 * duration, and lets the user trim a range by dragging its left or right pointer. setVideoRanges
 * matches child views to ranges by mediaId, and setThumbsMeta derives pixelsPerMs from the visible
 * width; after that, invalidateViewsInternal places each strip just after the strips before it. A
 * long press in a pointer drag mode starts a drag, and each finger move resizes the strip and
 * shifts its neighbours. Near a screen edge, a Scroller polled on a main-thread Handler drives the
 * same resizing. When the drag ends, the trimmed range and a position delta go back through
 * ActionCallback; outside a drag, each draw moves the whole container to the host's current
 * position.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ui.ClickInterval
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.gestures.ClickGestureDetector
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sign

class TimelineVideoContainerView @JvmOverloads constructor(
	context: Context,
	attr: AttributeSet? = null,
	defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

	/**
	 * Host hooks: the view reads positions, the minimum duration and duration text from them, and
	 * reports thumb sizing, clicks, drag start and edited ranges through them.
	 */
	interface ActionCallback {

		fun onVideoRangeChanged(range: VideoRecordRange?)
		fun getCurrentPosition(): Int
		fun getStartPosition(): Int
		fun getMinRangeDurationMs(): Long
		fun changePosition(dx: Int)

		fun getFormattedDuration(durationMs: Long): String
		fun onTimeValueCalculated(pixelsPerMs: Double)
		fun onLoadThumbs(imageParams: ThumbParams)
		fun onDragActionStarted()
		fun onVideoRangeClicked(videoRange: VideoRecordRange?)
		fun onVideoRangeLongClicked(videoRange: VideoRecordRange)
	}

	/**
	 * Sent once from onSizeChanged: the thumb size in pixels and how many thumbs fit across the
	 * visible width.
	 */
	data class ThumbParams(
		val imageWidth: Int,
		val imageHeight: Int,
		val numImagesPerScreen: Double,
	)

	/**
	 * Total strip width in pixels; the strip being dragged uses its live layout width, because a
	 * trim changes it before the range itself is updated.
	 */
	val imageAreaRange: Int
		get() = videoRanges.sumOf {
			if (it.second.id == videoRangeDragTouchListener.currentViewInDrag?.id) {
				getContentView(it.second).layoutParams.width
			} else {
				(pixelsPerMs * it.first.providePlaybackDurationMs()).roundToInt()
			}
		}

	/**
	 * Re-applies every strip's parameters on the next posted update, so rotation and offset start
	 * or stop being taken from the ranges.
	 */
	var shouldSetThumbsParamsDirectly = false
		set(value) {
			field = value
			invalidateView()
		}

	var actionCallback: ActionCallback? = null

	/**
	 * Raises the clicked strip above its siblings; views without a range tag report nothing.
	 */
	private val onRangeClickCallback: (View) -> Unit = { view ->
		view.bringToFront()
		val range = view.videoRange
		if (range != null) {
			actionCallback?.onVideoRangeClicked(range)
		}
	}

	/**
	 * A missing drag mode falls back to EFFECT, which only reports a long click; any other mode
	 * resets the consumed scroll position and starts a pointer drag.
	 */
	private val onRangeLongClickListener = View.OnLongClickListener { view ->
		val videoRange = view.videoRange ?: return@OnLongClickListener false
		val currentDragMode = view.effectDragMode
		view.effectDragMode = currentDragMode ?: TimelineEffectsContainerView.DragMode.EFFECT

		val dragMode = view.effectDragMode
		if (dragMode != TimelineEffectsContainerView.DragMode.EFFECT) {
			previousScrollPosition = 0
			videoRangeDragTouchListener.startDrag(view)
		} else {
			actionCallback?.onVideoRangeLongClicked(videoRange)
		}

		// Returning true consumes the long press so no click follows it.
		return@OnLongClickListener true
	}

	/**
	 * Taps on the container itself report a click with a null range.
	 */
	private val clickGestureDetector = ClickGestureDetector(object : ClickGestureDetector.ActionCallback {
		override fun onClick() {
			actionCallback?.onVideoRangeClicked(null)
		}
	})

	/**
	 * Drives edge auto-scroll; only its currX progression is read, and scrollerRunnable turns each
	 * change into a resize step.
	 */
	private val scroller = Scroller(context, DecelerateInterpolator())
	/**
	 * Last scroller X already applied to the drag; deltas are taken against it, and it returns to
	 * 0 when the scroller stops or a drag starts.
	 */
	private var previousScrollPosition: Int = 0
	/**
	 * Host position recorded at the last draw outside a drag; onEnd subtracts it to turn strip
	 * edges into a position delta.
	 */
	private var previousPosition = 0

	/**
	 * Stays 0 until setThumbsMeta runs; until then strips are created with width 0 and
	 * invalidateViewsInternal does nothing.
	 */
	private var pixelsPerMs: Double = 0.0
	private var imageWidth: Int = 0
	/**
	 * Measured width capped at the screen width; thumb counts, pixelsPerMs and the auto-scroll
	 * bands are all based on it.
	 */
	private var visibleAreaWidth: Int = 0

	/**
	 * One listener serves every strip, so at most one strip is tracked as currentViewInDrag.
	 */
	private val videoRangeDragTouchListener = TimelineDragTouchListener(VideoRangeDragTouchCallback())

	private val invalidateViewCallback = Runnable { invalidateViewsInternal() }

	private val scrollerHandler = Handler(Looper.getMainLooper())
	private var isScrollerIdle = true
	/**
	 * Each tick resizes the dragged strip by the scroller's progress and reposts itself every 10
	 * ms; it goes idle once the scroller finishes, no strip is dragged or the delta rounds to 0.
	 */
	private val scrollerRunnable = object : Runnable {
		override fun run() {
			val scrollIsActive = scroller.computeScrollOffset()
			val currentViewInDrag = videoRangeDragTouchListener.currentViewInDrag
			// The delta is rounded away from zero to a multiple of 4, e.g. 5 becomes 8 and -3
			// becomes -4.
			val dx = (scroller.currX - previousScrollPosition).scaleUp(4)
			if (scrollIsActive && currentViewInDrag != null && dx != 0) {
				val diff = updateViewSizeOnDrag(currentViewInDrag, dx)
				// A negative result moves every strip right by twice its size; otherwise the
				// container itself moves left by the result.
				if (diff < 0) {
					videoRanges.forEach { it.second.x -= diff * 2 }
				} else {
					x -= diff
				}
				previousScrollPosition = scroller.currX
				requestLayout()
				scrollerHandler.removeCallbacksAndMessages(null)
				scrollerHandler.postDelayed(this, SCROLLER_UPDATE_DELAY_MS)
			} else {
				isScrollerIdle = true
				scroller.forceFinished(true)
				previousScrollPosition = 0
				scrollerHandler.removeCallbacksAndMessages(null)
			}
		}
	}

	/**
	 * Share of the visible width at each edge where a dragging finger starts auto-scroll; defaults
	 * to 0.1 and is clamped to 0..1.
	 */
	@FloatRange(0.0, 1.0)
	private val scrollableAreaPercent: Float
	/**
	 * Amount added to the scroll target on each auto-scroll update.
	 */
	private val scrollInitialOffset: Int
	internal val imageHeight: Int
	private val cornerRadius: Float

	/**
	 * Kept in the order given to setVideoRanges; that order decides each strip's x.
	 */
	private var videoRanges: List<Pair<VideoRecordRange, TimelinePointersView>> = emptyList()

	private var selectedVideoRange: VideoRecordRange? = null

	private var View.videoRange: VideoRecordRange?
		get() = getTag(R.id.tag_video_range) as? VideoRecordRange
		set(value) {
			setTag(R.id.tag_video_range, value)
		}

	val isDragInProgress: Boolean
		get() = videoRangeDragTouchListener.currentViewInDrag != null

	init {
		val theAttrs = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)
		scrollableAreaPercent = theAttrs.getFloat(
			R.styleable.TimelineContainerView_timeline_scrollable_area_percent,
			0.1f
		).coerceIn(0f, 1f)
		scrollInitialOffset = theAttrs.getDimensionPixelOffset(
			R.styleable.TimelineContainerView_timeline_scroll_initial_offset,
			context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
		)
		imageHeight = theAttrs.getDimensionPixelSize(
			R.styleable.TimelineContainerView_timeline_video_timeline_height,
			context.resources.getDimensionPixelSize(R.dimen.timeline_video_height)
		)
		cornerRadius = theAttrs.getDimension(
			R.styleable.TimelineContainerView_timeline_video_corner_radius,
			0f
		)
		theAttrs.recycle()

		// Feeds the click detector but returns false, so normal touch handling still runs.
		setOnTouchListener { _, event ->
			clickGestureDetector.onTouchEvent(event)
			false
		}
	}

	/**
	 * Width is the widest positive child layout width, or the spec size if there is none, plus the
	 * start position, and at least the screen width; e.g. widths 540 and 900 with start 200 on a
	 * 1080 px screen give 1100.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)

		val height = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(imageHeight)
		val screenWidth = context.resources.displayMetrics.widthPixels
		val maxOffset = actionCallback?.getStartPosition() ?: 0

		val contentWidth = children.mapNotNull {
			it.layoutParams.width.takeIf { it > 0 }
		}.maxOrNull() ?: MeasureSpec.getSize(widthMeasureSpec)

		val widthVar = (contentWidth + maxOffset).coerceAtLeast(screenWidth)

		setMeasuredDimension(widthVar, height)
		visibleAreaWidth = minOf(widthVar, screenWidth)
	}

	override fun dispatchDraw(canvas: Canvas) {
		// During a drag, x is left to the drag code; otherwise the container follows the host's
		// scroll position.
		if (videoRangeDragTouchListener.currentViewInDrag == null) {
			val currentOffset = actionCallback?.getCurrentPosition() ?: 0
			x = -currentOffset.toFloat()
			previousPosition = currentOffset
		}

		super.dispatchDraw(canvas)
	}

	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
		// Always reports the event as handled, so the rest of each gesture keeps arriving here.
		super.dispatchTouchEvent(ev)

		return true
	}

	/**
	 * Never intercepts; the superclass result is discarded.
	 */
	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		if (videoRangeDragTouchListener.isDragInProgress) {
			super.onInterceptTouchEvent(event)
		}
		return false
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		return videoRangeDragTouchListener.isDragInProgress
	}

	/**
	 * Runs its setup only once, because imageWidth stays non-zero afterwards; e.g. an 80 px height
	 * gives 100 px thumbs and 10.8 per 1080 px screen.
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		if (imageWidth != 0) {
			return
		}
		// Thumbs are 1.25 times wider than they are tall
		imageWidth = (imageHeight * 1.25f).roundToInt()
		val showingImagesCount = visibleAreaWidth.toDouble() / imageWidth

		val imageParams = ThumbParams(
			imageWidth = imageWidth,
			imageHeight = imageHeight,
			numImagesPerScreen = showingImagesCount
		)
		actionCallback?.onLoadThumbs(imageParams)

		// Centers every strip vertically in the new height.
		videoRanges.forEach {
			it.second.y = (height - imageHeight) / 2f
		}
	}

	/**
	 * Removes views whose mediaId is gone, reuses a matching view with the new range object, and
	 * creates views for unseen ids.
	 */
	fun setVideoRanges(info: List<VideoRecordRange>) {
		val newOrder = info.map { it.mediaId }
		videoRanges.filterNot { newOrder.contains(it.first.mediaId) }
			.forEach { removeView(it.second) }

		val mappedRanges = info.map { range ->
			val linkedView = videoRanges.firstOrNull {
				it.first.mediaId == range.mediaId
			}

			if (linkedView != null) {
				// Update item
				linkedView.copy(first = range)
			} else {
				// Add item
				val newRangeView = createVideoRangeView(range)
				addView(newRangeView)
				range to newRangeView
			}
		}
		videoRanges = mappedRanges

		invalidateView()
	}

	fun setSelectedRange(range: VideoRecordRange?) {
		selectedVideoRange = range
		invalidateView()
	}

	/**
	 * videoRangesThumbsMeta is read by strip index, so it must list at least as many entries as
	 * there are ranges, in the same order.
	 */
	fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
		if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
			// Pixels per millisecond, since widths elsewhere are this
			// value times a duration in ms. E.g. 1080 px visible over a 10 000 000 µs scale gives
			// 0.108, so a 5000 ms range is 540 px wide.
			pixelsPerMs = visibleAreaWidth.toDouble() /
				CoreTimeUtils.micro2milli(meta.durationScreenScaleMicroSec)
			actionCallback?.onTimeValueCalculated(pixelsPerMs)
			invalidateViewsInternal()
			videoRanges.forEachIndexed { i, range ->
				getContentView(range.second)
					.setThumbsMeta(meta.videoRangesThumbsMeta[i])
			}
		} else {
			// One-shot: removes itself on the first layout, so later layouts do not recompute
			// pixelsPerMs.
			addOnLayoutChangeListener(object : OnLayoutChangeListener {
				override fun onLayoutChange(
					v: View,
					left: Int,
					top: Int,
					right: Int,
					bottom: Int,
					oldLeft: Int,
					oldTop: Int,
					oldRight: Int,
					oldBottom: Int
				) {
					v.removeOnLayoutChangeListener(this)

					pixelsPerMs = visibleAreaWidth.toDouble() /
						CoreTimeUtils.micro2milli(meta.durationScreenScaleMicroSec)
					actionCallback?.onTimeValueCalculated(pixelsPerMs)
					invalidateViewsInternal()
					videoRanges.forEachIndexed { i, range ->
						getContentView(range.second)
							.setThumbsMeta(meta.videoRangesThumbsMeta[i])
					}
				}
			})
		}
	}

	/**
	 * Thumbnails whose id matches no range's mediaId are dropped.
	 */
	fun setThumbBitmap(data: ThumbCollectorThread.ThumbnailResult) {
		videoRanges.firstOrNull { it.first.mediaId == data.videoRangeUuid }
			?.second
			?.let { getContentView(it) }
			?.setIndexedThumbBitmap(data.localIndex, data.thumbnail)
	}

	/**
	 * Posting defers the work until after the current frame's pending layout.
	 */
	private fun invalidateView() {
		// Coalesces repeated requests into a single posted update
		removeCallbacks(invalidateViewCallback)
		post(invalidateViewCallback)
	}

	private fun invalidateViewsInternal() {
		if (pixelsPerMs == 0.0) {
			return
		}

		videoRanges.forEach {
			setRangeViewParams(it.second, it.first)
		}
	}

	/**
	 * Nesting is TimelinePointersView → VideoTimelineWrapperView → TimelineVideoView plus time
	 * label; getContentView and getTimeView walk this chain.
	 */
	private fun createVideoRangeView(range: VideoRecordRange): TimelinePointersView {
		val videoView = TimelineVideoView(context).apply {
			id = View.generateViewId()
			layoutParams = ViewGroup.LayoutParams(
				(pixelsPerMs * range.providePlaybackDurationMs()).roundToInt(),
				imageHeight
			)
			this.cornerRadius = this@TimelineVideoContainerView.cornerRadius
		}
		val videoTimelineWrapperView = VideoTimelineWrapperView(context).apply {
			layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				imageHeight
			)
			addView(videoView)
			addTimeLabel()
			foreground = ContextCompat.getDrawable(context, R.drawable.bg_selectable_video_timeline)
		}

		return wrapToPointersView(videoTimelineWrapperView, range)
	}

	private fun wrapToPointersView(videoView: VideoTimelineWrapperView, range: VideoRecordRange): TimelinePointersView {
		return TimelinePointersView(videoView, context).apply {
			id = View.generateViewId()
			layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			)
			setOneFirePerIntervalClickListener(ClickInterval.SHORT, onRangeClickCallback)
			setOnTouchListener(videoRangeDragTouchListener)
			setOnLongClickListener(onRangeLongClickListener)

			// A freshly built view is normally not laid out yet, so centering waits for its first
			// layout.
			if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
				y = (this@TimelineVideoContainerView.height - imageHeight) / 2.0f
			} else {
				addOnLayoutChangeListener(object : OnLayoutChangeListener {
					override fun onLayoutChange(
						v: View,
						left: Int,
						top: Int,
						right: Int,
						bottom: Int,
						oldLeft: Int,
						oldTop: Int,
						oldRight: Int,
						oldBottom: Int
					) {
						v.removeOnLayoutChangeListener(this)
						v.y = (this@TimelineVideoContainerView.height - imageHeight) / 2.0f
					}
				})
			}

			setRangeViewParams(this, range)
		}
	}

	/**
	 * x is the start position plus the widths of the ranges before this one, matched by mediaId;
	 * e.g. start 200 after widths 540 and 300 gives 1040.
	 */
	private fun setRangeViewParams(view: View, range: VideoRecordRange) {
		view.videoRange = range

		val startPosition = actionCallback?.getStartPosition() ?: 0
		// While setVideoRanges builds a new view, videoRanges still holds the old list, so an
		// unseen id sums every old strip; the posted invalidateView then corrects the position.
		val previousIndex = videoRanges.takeWhile { it.first.mediaId != range.mediaId }
		val previousWidth = previousIndex.sumOf { (pixelsPerMs * it.first.providePlaybackDurationMs()).roundToInt() }
		val position = startPosition + previousWidth

		val contentView = getContentView(view)
		val newLayoutParams = contentView.layoutParams.also {
			val width = (pixelsPerMs * range.providePlaybackDurationMs()).roundToInt()

			it.width = width
		}
		contentView.layoutParams = newLayoutParams

		// Rotation and offset are taken straight from the range
		if (shouldSetThumbsParamsDirectly) {
			contentView.thumbsRotation = range.rotation

			// Offset in pixels into the source, e.g. 0.108 px/ms × 2000 ms gives 216.
			val offset = (pixelsPerMs * range.playFromMs).roundToInt()
			contentView.offset = offset
		}

		view.x = position.toFloat()

		getTimeView(view)?.also {
			val duration = range.providePlaybackDurationMs()
			it.text = actionCallback?.getFormattedDuration(duration)
		}

		// Selection is matched by mediaId, and the selected strip is raised so it draws on top.
		view.isSelected = range.mediaId == selectedVideoRange?.mediaId
		if (view.isSelected) {
			view.bringToFront()
		}
	}

	/**
	 * Throws for any view outside the strip nesting.
	 */
	private fun getContentView(view: View): TimelineVideoView = when (view) {
		is TimelinePointersView -> getContentView(view.contentView)
		is TimelineVideoView -> view
		is VideoTimelineWrapperView -> view.videoTimelineView
		else -> throw IllegalArgumentException("Not found")
	}

	private fun getTimeView(view: View): TextView? = when (view) {
		is TimelinePointersView -> getTimeView(view.contentView)
		is TextView -> view
		is VideoTimelineWrapperView -> view.timeLabelText
		else -> null
	}


	/**
	 * Sets the trimmed width from dx, shifts the strips to match and returns the shift that
	 * scrollerRunnable applies.
	 */
	private fun updateViewSizeOnDrag(currentView: View, dx: Int): Int {
		val range = currentView.videoRange ?: throw IllegalStateException("Video range is null!")
		val contentView = getContentView(currentView)
		val viewWidth = contentView.layoutParams.width
		val newLayoutParams = contentView.layoutParams

		val minDurationInPixels = ((actionCallback?.getMinRangeDurationMs() ?: 0L) * pixelsPerMs).toInt()
		when (currentView.effectDragMode) {
			// Moving left grows the strip; width stays between the minimum-duration pixels and
			// playToMs pixels, e.g. at 0.1 px/ms a 1000 ms minimum and 8000 ms playTo clamp 500 +
			// 50 to 550 within 100..800.
			TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
				val dxNegative = -1 * dx
				val sourceWidth = (range.playToMs * pixelsPerMs).toInt()
					.coerceAtLeast(minDurationInPixels)
				newLayoutParams.width = (newLayoutParams.width + dxNegative).coerceIn(
					minDurationInPixels,
					sourceWidth
				)
			}

			TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
				// The right edge can extend at most to the source end, durationMs minus
				// playFromMs.
				val sourceWidth = ((range.durationMs - range.playFromMs) * pixelsPerMs).toInt()
					.coerceAtLeast(minDurationInPixels)
				newLayoutParams.width = (newLayoutParams.width + dx).coerceIn(
					minDurationInPixels,
					sourceWidth
				)
			}

			else -> {
				// Other modes keep the current drawn width, so the width change is 0.
				newLayoutParams.width = contentView.width
			}
		}

		val widthDiff = newLayoutParams.width - viewWidth;

		contentView.layoutParams = newLayoutParams
		// The label shows duration derived from pixels, e.g. 550 px at 0.1 px/ms reads 5500 ms.
		val time = (newLayoutParams.width / pixelsPerMs).toLong()
		getTimeView(currentView)?.also {
			it.text = actionCallback?.getFormattedDuration(time)
		}

		when (currentView.effectDragMode) {
			TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
				// The offset may run from 0 to the widest trim minus the minimum width, so at
				// least the minimum duration stays after it.
				val coercedDx = (range.playToMs * pixelsPerMs).toInt()
					.coerceAtLeast(minDurationInPixels) - minDurationInPixels
				val prevOffset = contentView.offset
				contentView.offset += dx
				contentView.offset = contentView.offset.coerceIn(0, coercedDx)
				// Only the clamped change in offset moves this strip and the strips before it.
				val resultDx = contentView.offset - prevOffset
				currentView.x += resultDx
				videoRanges.takeWhile { it.first.mediaId != range.mediaId }
					.forEach { it.second.x += resultDx }

				return resultDx
			}

			TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
				// Strips before move by half the width change, strips after by one and a half
				// times it, the container by a quarter and the strip itself by half.
				previousIndex@ run {
					videoRanges.takeWhile { it.first.mediaId != range.mediaId }
						.forEach { it.second.x += widthDiff / 2f }
				}

				nextIndex@ run {
					val nextIndex = videoRanges.indexOfLast { it.first.mediaId == range.mediaId }
					videoRanges.drop(nextIndex + 1).forEach {
						it.second.x += (widthDiff / 2f) * 3
					}
				}

				x += (widthDiff / 4f)
				currentView.x += (widthDiff / 2f)

				return widthDiff
			}

			else -> return 0
		}
	}

	/**
	 * Rounds the magnitude up to the next multiple, keeping the sign; a multiple of 0 leaves the
	 * value unchanged.
	 */
	private fun Int.scaleUp(multiple: Int): Int {
		if (multiple == 0) {
			return this
		}
		val remainder = abs(this) % multiple
		return when {
			remainder == 0 -> this
			else -> (abs(this) + multiple - remainder) * this.sign
		}
	}

	private inner class VideoRangeDragTouchCallback : TimelineDragTouchListener.ActionCallback {

		/**
		 * Accumulated auto-scroll target, the last finger x and the last auto-scroll update time;
		 * previousX of -1 means unset.
		 */
		private var currentScrollOffset = 0
		private var previousX = -1f
		private var previousHorizontalScrollUpdateTime = -1L

		override fun onStart(currentView: View) {
			currentView.bringToFront()

			(currentView as? TimelinePointersView)?.apply {
				activateCurrentPointer(true)
			}
			actionCallback?.onDragActionStarted()
		}

		/**
		 * Reports the trimmed range, then the moved edge's distance from the first strip, minus
		 * previousPosition, as a position change.
		 */
		override fun onEnd(currentView: View, y: Float) {
			previousX = -1F
			(currentView as? TimelinePointersView)?.apply {
				activateCurrentPointer(false)
			}
			val range = getResultRange(currentView)
			actionCallback?.onVideoRangeChanged(range)

			val firstRange = videoRanges.firstOrNull()?.second?.x ?: 0f
			val dx = when (currentView.effectDragMode) {
				TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
					val containerWidth = getContentView(currentView).layoutParams.width
					(currentView.x + containerWidth - firstRange - previousPosition).roundToInt()
				}

				TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
					(currentView.x - firstRange - previousPosition).roundToInt()
				}

				else -> 0
			}
			actionCallback?.changePosition(dx)
		}

		override fun onLocation(currentView: View, x: Float, y: Float, fingerX: Float, fingerY: Float) {
			// Seeds the finger x on the first event, so the first resize delta is 0.
			if (this.previousX == -1f) {
				this.previousX = fingerX
			}

			performHorizontalScroll(fingerX)

			// While no auto-scroll runs, the finger delta resizes directly; otherwise only
			// scrollerRunnable resizes.
			if (isScrollerIdle) {
				updateViewSizeOnDrag(currentView, (fingerX - this.previousX).roundToInt())
				this.previousX = fingerX
				requestLayout()
			} else {
				scrollerHandler.removeCallbacksAndMessages(null)
				scrollerHandler.post(scrollerRunnable)
			}
		}

		/**
		 * Throttled to one update per 30 ms; with a 1080 px width and 0.1, the bands are x > 972
		 * and x < 108.
		 */
		private fun performHorizontalScroll(newX: Float) {
			val uptimeMillis = SystemClock.elapsedRealtime()
			if (uptimeMillis - previousHorizontalScrollUpdateTime < HORIZONTAL_SCROLL_UPDATE_DELAY_MS) {
				return
			}

			val onScrollableAreaRight = newX > (1 - scrollableAreaPercent) * visibleAreaWidth
			val onScrollableAreaLeft = newX < scrollableAreaPercent * visibleAreaWidth

			val scrollOffset = when {
				// The target keeps growing in a band unless the finger moves back by more than the
				// threshold; leaving the bands resets it to 0.
				onScrollableAreaRight && newX - previousX >= -AUTO_SCROLL_STOP_THRESHOLD -> currentScrollOffset + scrollInitialOffset
				onScrollableAreaLeft && newX - previousX <= AUTO_SCROLL_STOP_THRESHOLD -> currentScrollOffset - scrollInitialOffset
				else -> 0
			}
			currentScrollOffset = scrollOffset
			val scrollerDx = scrollOffset - previousScrollPosition
			if (scrollerDx != 0) {
				scroller.forceFinished(true)
				scroller.startScroll(
					previousScrollPosition,
					0,
					currentScrollOffset,
					0
				)
				isScrollerIdle = false
				previousHorizontalScrollUpdateTime = uptimeMillis
			}
		}

		/**
		 * Converts pixel offset and width back to ms, e.g. 216 px and 540 px at 0.108 px/ms give
		 * playFromMs 2000 and playToMs 7000.
		 */
		private fun getResultRange(currentView: View): VideoRecordRange {
			val range = currentView.videoRange ?: throw IllegalStateException("Video range is null!")
			val contentView = getContentView(currentView)
			val offset = (contentView.offset / pixelsPerMs).roundToLong()

			return range.copy(
				playFromMs = offset,
				playToMs = offset + (contentView.layoutParams.width / pixelsPerMs).roundToLong()
			)
		}

	}

	companion object {
		// Finger movement against the auto scroll direction larger than this value stops auto scrolling.
		private const val AUTO_SCROLL_STOP_THRESHOLD = 2

		/**
		 * Minimum interval between changes to the auto-scroll target.
		 */
		private const val HORIZONTAL_SCROLL_UPDATE_DELAY_MS = 30L
		/**
		 * Interval at which scrollerRunnable polls the scroller.
		 */
		private const val SCROLLER_UPDATE_DELAY_MS = 10L
	}
}
