/*
 * Overlays text, sticker and interaction effects as ImageViews on a video viewport and lets the
 * user drag, pinch, rotate, tap or drop them on a delete icon. Each child view keeps its
 * ObjectEffect in a view tag. setEffects reconciles the children against a new effect set: it
 * removes views whose effect is not in the set, updates or adds the rest, and then orders them in
 * z by creation time. Positions and sizes are converted between video pixels (from
 * OnActionCallback.getVideoSize) and viewport pixels (viewportSize), so both must be known before
 * effects are placed. One GestureCallback per child drives touch handling, the background and
 * delete-icon animations, and reports the final video-space coordinates through onEndAction.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.animateAlpha
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.sameHiRes
import com.fenriro.sdk.veui.ui.widget.gestures.MultiTouchGestureDetector
import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class BoardView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    private var imageLoader: ImageLoader? = null

    /**
     * Tweens the board background between the inactive and active colors. It is built lazily, so
     * init has already filled backgroundColors by the time it exists. animateChangeBackgroundColor
     * reads its animatedValue as the start color of the next transition.
     */
    private val backgroundColorAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ValueAnimator().apply {
            setIntValues(backgroundColors[0], backgroundColors[1])
            setEvaluator(ArgbEvaluator())
            addUpdateListener {
                setBackgroundColor(it.animatedValue as Int)
            }
            duration = 250L
        }
    }

    /**
     * Screen-space hit area of the delete icon, grown by the padding dimension on every side.
     * onMove tests raw finger coordinates against it. It is computed once, on first access, from
     * the icon's position at that moment. Example: icon at (100, 800), 48x48, padding 16 gives
     * Rect(84, 784, 164, 864).
     */
    private val deleteBtnRect by lazy(LazyThreadSafetyMode.NONE) {
        val buffer = IntArray(2)
        val padding =
            context.resources.getDimensionPixelSize(R.dimen.board_delete_btn_padding)

        findViewById<ImageView>(R.id.editorBoardDeleteImage).getLocationOnScreen(buffer)
        Rect(
            buffer[0] - padding,
            buffer[1] - padding,
            buffer[0] + findViewById<ImageView>(R.id.editorBoardDeleteImage).width + padding,
            buffer[1] + findViewById<ImageView>(R.id.editorBoardDeleteImage).height + padding
        )
    }

    /**
     * Throws IllegalStateException when no callback is set. It is used wherever the video size is
     * needed, so those paths need a callback.
     */
    private val requireActionCallback: OnActionCallback
        get() = checkNotNull(onActionCallback) { "Callback must not be null" }

    /**
     * Reused by onLayout instead of allocating a new Rect on every layout pass.
     */
    private val clipRect = Rect()

    /**
     * Filled in init with the inactive color at index 0 and the active color at index 1. onMove
     * selects from it with intValue(isDeleteAction).
     */
    private val deleteBtnColors: IntArray

    private var deleteImageAnimatorSet: AnimatorSet? = null

    /**
     * Holds [inactive, active] background colors once init has run; animateChangeBackgroundColor
     * picks from it with intValue(show).
     */
    private var backgroundColors: IntArray = intArrayOf()

    /**
     * The child whose gesture is in progress. While it is set, every other child's touch listener
     * returns false, so only one effect is handled at a time. onStart sets it and onEnd clears it.
     */
    private var currentViewInTouch: View? = null

    /**
     * Read from the styleable attribute, defaulting to true. When false, animateDeleteButton
     * returns at once and onMove never reports a delete gesture.
     */
    private val deleteButtonVisible: Boolean

    /**
     * Views without this tag, such as the delete icon, return null. Z ordering and setPosition
     * skip those views.
     */
    private fun View.getEffect(): ObjectEffect? =
        getTag(R.id.tag_object_effect) as? ObjectEffect

    private fun View.setEffect(value: ObjectEffect) {
        setTag(R.id.tag_object_effect, value)
    }

    /**
     * A new viewport changes every child's size and position. The setter therefore collects the
     * current effects, removes all effect views and rebuilds them through setEffects. An equal
     * value returns early and avoids that rebuild.
     */
    var viewportSize: GlViewPortSize? = null
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
            // Collected into a set before any removal, because children is a live view of this
            // ViewGroup.
            val effectViews = this@BoardView.children.mapNotNull { it.getEffect() }.toSet()
            removeOldEffects(this@BoardView.children, emptySet())
            // requestLayout above has just marked a pending layout, so setEffects usually takes
            // its deferred path and rebuilds after that layout.
            setEffects(effectViews)
        }

    var onActionCallback: OnActionCallback? = null

    /**
     * When false, child touch listeners return false, so touches are not consumed by effect views.
     */
    var isGesturesEnabled = true

    init {
        // The inflated layout supplies the delete icon that later code looks up by
        // R.id.editorBoardDeleteImage. Colors read below fall back to 0 when an attribute is
        // absent.
        inflate(context, R.layout.view_editor_board, this)
        context.obtainStyledAttributes(attr, R.styleable.BoardView).also {
            val backgroundColorActive =
                it.getColor(R.styleable.BoardView_editor_board_background_color_active, 0)
            backgroundColors = intArrayOf(
                it.getColor(R.styleable.BoardView_editor_board_background_color_inactive, 0),
                backgroundColorActive
            )

            val deleteBtnColorActive =
                it.getColor(R.styleable.BoardView_editor_board_delete_button_color_active, 0)
            deleteBtnColors = intArrayOf(
                it.getColor(R.styleable.BoardView_editor_board_delete_button_color_inactive, 0),
                deleteBtnColorActive
            )

            findViewById<ImageView>(R.id.editorBoardDeleteImage).setImageResource(
                it.getResourceId(
                    R.styleable.BoardView_editor_board_icon_delete,
                    R.drawable.ic_default
                )
            )

            deleteButtonVisible =
                it.getBoolean(R.styleable.BoardView_editor_board_delete_visible, true)

            it.recycle()
        }
    }

    /**
     * Clips drawing to the viewport rectangle, so effects dragged outside the video area are not
     * drawn. Example: viewport x=0, y=120, width 1080, height 608 gives clip (0, 120, 1080, 728).
     * Nothing is clipped until viewportSize is set.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (viewportSize == null) return

        clipRect.set(
            viewportSize!!.x,
            viewportSize!!.y,
            viewportSize!!.x + viewportSize!!.width,
            viewportSize!!.y + viewportSize!!.height
        )
        clipBounds = clipRect
    }

    /**
     * Used to load sticker images. When it is unset, sticker views are created and updated without
     * an image request.
     */
    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    fun setEffects(objectEffects: Set<ObjectEffect>) {
        if (ViewCompat.isLaidOut(this@BoardView) && !this@BoardView.isLayoutRequested) {
            if (viewportSize == null) return
            // Stale views are removed first, so the lookups below only see views whose effect is
            // still in the set.
            this@BoardView.removeOldEffects(this@BoardView.children, objectEffects)
            objectEffects.forEach { objectEffect ->
                when (objectEffect) {
                    is ObjectEffect.TextEffect -> {
                        // A view is reused only when its stored effect equals the incoming one.
                        // What counts as the same effect is therefore decided by ObjectEffect's
                        // equals.
                        val imageView = this@BoardView.children.firstOrNull {
                            it.getEffect() == objectEffect
                        } as? ImageView
                        // Empty text removes the existing view and reports it through onDelete. If
                        // no view exists yet, nothing is added.
                        if (objectEffect.appearanceParams.text.isEmpty()) {
                            imageView?.run(this@BoardView::deleteEffect)
                        } else {
                            if (imageView != null) {
                                // The bitmap, tag, size and position are all refreshed from the
                                // incoming effect.
                                imageView.setImageBitmap(objectEffect.bitmap)
                                imageView.setEffect(objectEffect)
                                imageView.layoutParams = createViewLayoutParams(objectEffect)
                                imageView.setCoordinates(objectEffect.coordinatesParams)
                            } else {
                                // New views are added hidden; setPosition decides when they show.
                                this@BoardView.addView(
                                    createTextEffectView(objectEffect, false)
                                )
                            }
                        }
                    }
                    is ObjectEffect.StickerEffect -> {
                        val imageView = this@BoardView.children.firstOrNull {
                            it.getEffect() == objectEffect
                        } as? ImageView
                        if (imageView != null) {
                            // Reloads the image only when sameHiRes returns false for the stored
                            // and incoming effects. The tag is replaced right after, so the next
                            // comparison uses the new effect. Size and position of an existing
                            // sticker view are left unchanged here.
                            if (!sameHiRes(imageView.getEffect() as ObjectEffect.StickerEffect, objectEffect)) {
                                imageLoader?.loadSticker(
                                    imageView,
                                    objectEffect.uri,
                                    objectEffect.isHiRes,
                                    objectEffect.coordinatesParams.width.roundToInt(),
                                    objectEffect.coordinatesParams.height.roundToInt()
                                )
                            }
                            imageView.setEffect(objectEffect)
                        } else {
                            this@BoardView.addView(
                                createStickerEffectView(objectEffect, false)
                            )
                        }
                    }
                    is ObjectEffect.InteractionEffect -> {
                        // Interaction effects are added once when no matching view exists; an
                        // existing view is not updated.
                        if ((this@BoardView.children.firstOrNull {
                                it.getEffect() == objectEffect
                            } as? ImageView) == null) {
                            this@BoardView.addView(
                                objectEffect.createInteractionEffectView(false)
                            )
                        }
                    }
                    else -> {}
                }
            }

            // Effect views are sorted by creationTimestampMs ascending and given z 0, 1, 2, and so
            // on, so newer effects draw above older ones. Example: timestamps 300, 100, 200 get z
            // 2, 0, 1. The delete icon has no effect tag, is filtered out and keeps its own z.
            var index = 0F
            this@BoardView.children.sortedWith(Comparator { first, second ->
                compareValues(
                    first.getEffect()?.creationTimestampMs,
                    second.getEffect()?.creationTimestampMs
                )
            }).filter { it.getEffect() != null }.forEach {
                it.z = index
                index++
            }
        } else {
            this@BoardView.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Unregisters first, so this runs for one layout only.
                    v?.removeOnLayoutChangeListener(this)
                    if (viewportSize == null) return

                    this@BoardView.removeOldEffects(this@BoardView.children, objectEffects)
                    objectEffects.forEach { objectEffect ->
                        when (objectEffect) {
                            is ObjectEffect.TextEffect -> {
                                val imageView = this@BoardView.children.firstOrNull {
                                    it.getEffect() == objectEffect
                                } as? ImageView
                                if (objectEffect.appearanceParams.text.isEmpty()) {
                                    imageView?.run(this@BoardView::deleteEffect)
                                } else {
                                    if (imageView != null) {
                                        imageView.setImageBitmap(objectEffect.bitmap)
                                        imageView.setEffect(objectEffect)
                                        imageView.layoutParams = createViewLayoutParams(objectEffect)
                                        imageView.setCoordinates(objectEffect.coordinatesParams)
                                    } else {
                                        this@BoardView.addView(
                                            createTextEffectView(objectEffect, false)
                                        )
                                    }
                                }
                            }
                            is ObjectEffect.StickerEffect -> {
                                val imageView = this@BoardView.children.firstOrNull {
                                    it.getEffect() == objectEffect
                                } as? ImageView
                                if (imageView != null) {
                                    if (!sameHiRes(imageView.getEffect() as ObjectEffect.StickerEffect, objectEffect)) {
                                        imageLoader?.loadSticker(
                                            imageView,
                                            objectEffect.uri,
                                            objectEffect.isHiRes,
                                            objectEffect.coordinatesParams.width.roundToInt(),
                                            objectEffect.coordinatesParams.height.roundToInt()
                                        )
                                    }
                                    imageView.setEffect(objectEffect)
                                } else {
                                    this@BoardView.addView(
                                        createStickerEffectView(objectEffect, false)
                                    )
                                }
                            }
                            is ObjectEffect.InteractionEffect -> {
                                if ((this@BoardView.children.firstOrNull {
                                        it.getEffect() == objectEffect
                                    } as? ImageView) == null) {
                                    this@BoardView.addView(
                                        objectEffect.createInteractionEffectView(false)
                                    )
                                }
                            }
                            else -> {}
                        }
                    }

                    var index = 0F
                    this@BoardView.children.sortedWith(Comparator { first, second ->
                        compareValues(
                            first.getEffect()?.creationTimestampMs,
                            second.getEffect()?.creationTimestampMs
                        )
                    }).filter { it.getEffect() != null }.forEach {
                        it.z = index
                        index++
                    }
                }
            })
        }
    }

    /**
     * Shows effect views whose time window contains the position, inclusive at both ends, and sets
     * all other effect views to GONE. Example: start 2000 and duration 1500 make the view visible
     * from 2000 to 3500 ms.
     */
    fun setPosition(positionMs: Long) {
        this@BoardView.children
            .filter { it.id != findViewById<ImageView>(R.id.editorBoardDeleteImage).id }
            .mapNotNull { view -> view.getEffect()?.let { view to it } }
            .forEach { (view, effect) ->
                view.visibility = if (positionMs in effect.startOnTimelineMs..(effect.startOnTimelineMs + effect.effectDurationMs)) View.VISIBLE else View.GONE
            }
    }

    /**
     * Builds a hidden-by-default interaction view with its tag, size, bitmap, position and gesture
     * handling, in the same steps as the text view.
     */
    private fun ObjectEffect.InteractionEffect.createInteractionEffectView(
        visible: Boolean = true
    ): ImageView {
        val imageView = ImageView(context)

        // A generated id keeps effect views from matching the delete icon's id, which
        // removeOldEffects and setPosition use to exclude it.
        imageView.id = View.generateViewId()
        imageView.setEffect(this)
        imageView.layoutParams = createViewLayoutParams(this)
        imageView.setImageBitmap(this.bitmap)
        imageView.setCoordinates(coordinatesParams)

        addGestureListener(imageView)
        imageView.isVisible = visible
        return imageView
    }

    private fun createTextEffectView(
        objectEffect: ObjectEffect.TextEffect,
        visible: Boolean = true
    ): ImageView {
        val imageView = ImageView(context)

        imageView.id = View.generateViewId()
        imageView.setEffect(objectEffect)
        imageView.layoutParams = createViewLayoutParams(objectEffect)
        imageView.setImageBitmap(objectEffect.bitmap)
        imageView.setCoordinates(objectEffect.coordinatesParams)

        addGestureListener(imageView)

        imageView.isVisible = visible
        return imageView
    }

    private fun createStickerEffectView(
        objectEffect: ObjectEffect.StickerEffect,
        visible: Boolean = true
    ): ImageView {
        val imageView = ImageView(context)

        imageView.id = View.generateViewId()
        imageView.setEffect(objectEffect)
        imageView.layoutParams = createViewLayoutParams(objectEffect)
        // The target size is the effect's size in video pixels, rounded.
        imageLoader?.loadSticker(
            imageView,
            objectEffect.uri,
            objectEffect.isHiRes,
            objectEffect.coordinatesParams.width.roundToInt(),
            objectEffect.coordinatesParams.height.roundToInt()
        )
        imageView.setCoordinates(objectEffect.coordinatesParams)

        addGestureListener(imageView)

        imageView.isVisible = visible
        return imageView
    }


    /**
     * Converts the effect size from video pixels to viewport pixels. Example: width 540 on a
     * 1920-wide video shown in a 960-wide viewport gives 270. Throws IllegalArgumentException when
     * the viewport or video size is null.
     */
    private fun createViewLayoutParams(objectEffect: ObjectEffect): ViewGroup.LayoutParams {
        val viewportSize = requireNotNull(viewportSize)
        val videoSize = requireNotNull(requireActionCallback.getVideoSize())
        return LayoutParams(
            ((objectEffect.coordinatesParams.width / videoSize.width * viewportSize.width)).roundToInt(),
            ((objectEffect.coordinatesParams.height / videoSize.height * viewportSize.height)).roundToInt()
        )
    }

    /**
     * The view is removed before onDelete is called; the callback is skipped silently when unset.
     */
    private fun deleteEffect(view: View) {
        removeView(view)
        view.getEffect()?.let { onActionCallback?.onDelete(it) }
    }

    interface OnActionCallback {
        fun getVideoSize(): Size?
        fun onClick(effect: ObjectEffect)
        fun onDelete(effect: ObjectEffect)
        fun onStartAction(effect: ObjectEffect)
        fun onEndAction(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams)
    }

    /**
     * One instance per child view. It tracks whether a pinch or rotation is in progress, because a
     * drop on the delete icon is only accepted during a plain drag.
     */
    private inner class GestureCallback(private val view: View) :
        MultiTouchGestureDetector.ActionCallback {

        private var isRotateGestureInProgress = false
        private var isScaleGestureInProgress = false
        private var isDeleteAction = false
        /**
         * Last scale set by pinching. onMove restores it when the finger leaves the delete area
         * after shrinking there.
         */
        private var previousScaleFactor = view.scaleX

        private val isDeleteActionAllowed
            get() = !isScaleGestureInProgress && !isRotateGestureInProgress

        /**
         * Switches the background to active, claims the touch for this view and shows the delete
         * icon if deletion is allowed. The icon is brought to front after the dragged view so it
         * stays above it in child order.
         */
        override fun onStart() {
            animateChangeBackgroundColor(true)
            currentViewInTouch = view
            view.getEffect()?.let { onActionCallback?.onStartAction(it) }
            animateDeleteButton(isDeleteActionAllowed)
            isDeleteAction = false
            view.bringToFront()
            findViewById<ImageView>(R.id.editorBoardDeleteImage).bringToFront()
        }

        /**
         * Hides the icon and restores the background. It then either deletes the view, or converts
         * the view's viewport position and size back to video pixels as the inverse of
         * setCoordinates and reports them.
         */
        override fun onEnd() {
            animateChangeBackgroundColor(false)
            currentViewInTouch = null
            animateDeleteButton(false)
            if (isDeleteAction) {
                deleteEffect(view)
            } else {
                if (viewportSize == null) return

                val videoSize = requireNotNull(requireActionCallback.getVideoSize())
                // Video width not covered by this board at the viewport scale. Example: video 1920
                // wide, board 1080 and viewport 2160 give 1920 - 1920*1080/2160 = 960, so 480 is
                // added as the cropped left offset. When board and viewport widths match, it is 0.
                val sizeConstraintX =
                    videoSize.width - videoSize.width.toFloat() * this@BoardView.width / viewportSize!!.width
                val sizeConstraintY =
                    videoSize.height - videoSize.height.toFloat() * this@BoardView.height / viewportSize!!.height
                val coordinates = ObjectEffectCoordinatesParams(
                    // If size constraints > 0, then the video is zoomed and some space is cropped
                    // in that cases we should consider this, otherwise we just use raw x/y coordinates
                    x = (sizeConstraintX / 2 + view.x * videoSize.width / viewportSize!!.width),
                    y = (sizeConstraintY / 2 + view.y * videoSize.height / viewportSize!!.height),
                    width = view.width.toFloat() * videoSize.width / viewportSize!!.width,
                    height = view.height.toFloat() * videoSize.height / viewportSize!!.height,
                    rotation = view.rotation,
                    scale = view.scaleX,
                )
                view.getEffect()?.let { onActionCallback?.onEndAction(it, coordinates) }
            }
        }

        override fun onScaleStart() {
            isScaleGestureInProgress = true
            animateDeleteButton(isDeleteActionAllowed)
        }

        override fun onScaleEnd() {
            isScaleGestureInProgress = false
            animateDeleteButton(isDeleteActionAllowed)
        }

        override fun onRotateStart() {
            isRotateGestureInProgress = true
            animateDeleteButton(isDeleteActionAllowed)
        }

        override fun onRotateEnd() {
            isRotateGestureInProgress = false
            animateDeleteButton(isDeleteActionAllowed)
        }

        override fun onClick() {
            view.getEffect()?.let { onActionCallback?.onClick(it) }
        }

        override fun onScale(scale: Float) {
            // Clamps the accumulated scale to 0.2..10. Example: scaleX 8 and a pinch factor of 1.5
            // give 12, which is clamped to 10.
            previousScaleFactor = max(0.2f, min(view.scaleX * scale, 10.0f))
            view.scaleX = previousScaleFactor
            view.scaleY = previousScaleFactor
        }

        override fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float) {
            // The delta passes through the view's matrix, whose scale and rotation apply;
            // mapVectors ignores translation.
            val coordinates = floatArrayOf(moveX, moveY)
            view.matrix.mapVectors(coordinates)
            view.x = view.x + coordinates[0]
            view.y = view.y + coordinates[1]

            // The raw finger position is compared with the screen-space icon rect. A pinch or
            // rotation in progress blocks deletion.
            val isDeleteGesture =
                deleteButtonVisible &&
                        deleteBtnRect.contains(fingerX.roundToInt(), fingerY.roundToInt()) &&
                        isDeleteActionAllowed
            // Over the icon, the view shrinks to SCALE_FACTOR_DELETE; elsewhere it returns to the
            // last pinch scale.
            val scaleFactor = if (isDeleteGesture) SCALE_FACTOR_DELETE else previousScaleFactor

            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

            isDeleteAction = isDeleteGesture

            // Tints the icon with the active color while a delete would happen, and with the
            // inactive color otherwise.
            findViewById<ImageView>(R.id.editorBoardDeleteImage).setColorFilter(
                deleteBtnColors[intValue(isDeleteAction)],
                PorterDuff.Mode.MULTIPLY
            )
        }

        override fun onRotate(rotation: Float) {
            view.rotation = view.rotation + rotation
        }

    }

    /**
     * Each child gets its own detector and GestureCallback.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addGestureListener(childView: View) {
        val multiTouchGestureDetector =
            MultiTouchGestureDetector(GestureCallback(childView))
        childView.setOnTouchListener { view, event ->
            if (!isGesturesEnabled) return@setOnTouchListener false
            // Touches on other children are refused while one child holds the gesture.
            return@setOnTouchListener if (currentViewInTouch != null && currentViewInTouch != view) {
                false
            } else {
                multiTouchGestureDetector.onTouchEvent(event)
                true
            }
        }
    }

    /**
     * Maps video-pixel coordinates to viewport pixels, subtracting half the cropped width and
     * height. Example: video 1920x1080, viewport and board both 1080x608: constraints are 0, so
     * x=960 maps to 540. Does nothing while viewportSize is null.
     */
    private fun View.setCoordinates(coordinates: ObjectEffectCoordinatesParams) {
        if (viewportSize == null) return

        val videoSize = requireNotNull(requireActionCallback.getVideoSize())
        val sizeConstraintX =
            videoSize.width - videoSize.width.toFloat() * this@BoardView.width / viewportSize!!.width
        val sizeConstraintY =
            videoSize.height - videoSize.height.toFloat() * this@BoardView.height / viewportSize!!.height

        this.x = (coordinates.x - sizeConstraintX / 2) / videoSize.width * viewportSize!!.width
        this.y = (coordinates.y - sizeConstraintY / 2) / videoSize.height * viewportSize!!.height
        this.scaleX = coordinates.scale
        this.scaleY = coordinates.scale
        this.rotation = coordinates.rotation
    }

    /**
     * Cancels any running fade so quick toggles do not overlap. The icon becomes visible as a
     * fade-in starts and INVISIBLE, keeping its layout space, when a fade-out ends.
     */
    private fun animateDeleteButton(show: Boolean) {
        if (!deleteButtonVisible) return

        deleteImageAnimatorSet?.cancel()
        val alpha = if (show) 1F else 0F
        deleteImageAnimatorSet = animate(
            findViewById<ImageView>(R.id.editorBoardDeleteImage).animateAlpha(alpha),
            durationInMillis = 250L,
            doOnStart = { if (show) findViewById<ImageView>(R.id.editorBoardDeleteImage).isVisible = true },
            doOnEnd = { if (!show) findViewById<ImageView>(R.id.editorBoardDeleteImage).isInvisible = true }
        )
    }

    /**
     * Starts from the animator's current color, so a reversal mid-transition continues from the
     * shade shown now.
     */
    private fun animateChangeBackgroundColor(show: Boolean) {
        val currentColor = backgroundColorAnimator.animatedValue as Int
        val newColor = backgroundColors[intValue(show)]

        with(backgroundColorAnimator) {
            cancel()
            setIntValues(currentColor, newColor)
            start()
        }
    }

    /**
     * Keeps the delete icon and removes every other child whose effect is not in newEffects,
     * including children with no effect tag.
     */
    private fun removeOldEffects(
        children: Sequence<View>,
        newEffects: Set<ObjectEffect>
    ) {
        children
            .filter {
                it.id != findViewById<ImageView>(R.id.editorBoardDeleteImage).id
            }
            .filter {
                it.getEffect() !in newEffects
            }
            // Collected first so removing views does not skip siblings during iteration
            .toList()
            .forEach { removeView(it) }
    }

    companion object {
        /**
         * Scale applied to a dragged effect while the finger is over the delete icon.
         */
        private const val SCALE_FACTOR_DELETE = 0.5f
    }
}
