/*
 * A square record button built on FrameLayout that stacks three children: the outerPart view, a
 * centred inner recording view and an inner idle view on top. All sizes, drawables, the animation
 * duration and the scale ranges are read from styled attributes once in init, and the animators
 * are built there. Photo capture pulses the idle view's scale out and back. Starting video scales
 * the idle and recording views in opposite directions and scales outerPart, while progress, pause
 * and resume go to outerPart. Stopping video replays the same animator sets with
 * ReverseInterpolator, and each call replaces the earlier listeners.
 */
package com.fenriro.sdk.ve.flow.widget

import com.fenriro.sdk.veui.ui.widget.animator.ReverseInterpolator
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.fenriro.sdk.ve.flow.R

class RecordButtonView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs) {

    /**
     * First child, sized to recordButtonRecordingSize and centred. It is scaled by
     * videoOuterAnimation and receives the start, stop, pause, resume and progress calls.
     */
    private val outerPart = RecordButtonOuterView(context)
    /**
     * Defaults to 0 when the attribute is absent, and is applied to both inner views.
     */
    private val recordButtonElevation: Float
    /**
     * Added with no layout params, so FrameLayout's default MATCH_PARENT params make it fill the
     * button.
     */
    private var innerIdleView: View
    private var innerRecordingView: View

    /**
     * Duration of one pass for every animator here; the photo pulse takes twice this because it
     * also plays in reverse.
     */
    private val animationDurationMs: Long
    /**
     * Scale values are stored as integer/1000, so an array entry of 850 gives a scale of 0.85.
     */
    private val photoAnimationScaleStart: Float
    private val photoAnimationScaleEnd: Float
    private val photoShootAnimation: ObjectAnimator

    private val videoAnimationInnerScaleStart: Float
    private val videoAnimationInnerScaleEnd: Float
    private val videoInnerAnimation: AnimatorSet

    private val videoAnimationOuterScaleStart: Float
    private val videoAnimationOuterScaleEnd: Float
    private val videoOuterAnimation: AnimatorSet

    init {
        val attributesArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.RecordButtonView
        )

        val recordButtonSize = attributesArray.getDimensionPixelSize(
            R.styleable.RecordButtonView_recordButtonSize,
            0
        )
        // Square size that defaults to 0 when the attribute is missing; params a parent supplies
        // when adding this view replace these.
        layoutParams = ViewGroup.LayoutParams(
            recordButtonSize,
            recordButtonSize
        )

        // Lets the button take focus and clicks even without a click listener set yet.
        isFocusable = true
        isClickable = true

        recordButtonElevation =
            attributesArray.getDimension(R.styleable.RecordButtonView_recordButtonElevation, 0f)

        val innerIdleDrawable = attributesArray.getDrawable(
            R.styleable.RecordButtonView_recordButtonInnerIdleDrawable
        )
        innerIdleView = View(context).apply {
            background = innerIdleDrawable
            elevation = recordButtonElevation
        }

        val innerRecordingDrawable = attributesArray.getDrawable(
            R.styleable.RecordButtonView_recordButtonInnerRecordingDrawable
        )
        val recordInnerSize = attributesArray.getDimensionPixelSize(
            R.styleable.RecordButtonView_recordButtonInnerRecordingSize,
            0
        )
        innerRecordingView = View(context).apply {
            // Centred at recordButtonInnerRecordingSize, so it can be smaller than the idle view
            // that fills the button.
            layoutParams = FrameLayout.LayoutParams(recordInnerSize, recordInnerSize).also {
                it.gravity = Gravity.CENTER
            }
            background = innerRecordingDrawable
            elevation = recordButtonElevation
        }

        val outerRecordingSize = attributesArray.getDimensionPixelSize(
            R.styleable.RecordButtonView_recordButtonRecordingSize,
            0
        )
        val recordingLayoutParams = FrameLayout.LayoutParams(
            outerRecordingSize,
            outerRecordingSize
        ).also {
            it.gravity = Gravity.CENTER
        }

        // Children of equal elevation draw in the order added, so the idle view covers the
        // recording view, and both cover outerPart.
        addView(outerPart, recordingLayoutParams)
        addView(innerRecordingView)
        addView(innerIdleView)

        // Read as an Int with the 300 ms default, then widened to Long for Animator.duration.
        animationDurationMs = attributesArray.getInt(
            R.styleable.RecordButtonView_recordButtonAnimationDuration,
            DEFAULT_DURATION_MS
        ).toLong()

        // Defaults to 0 when unset, and getIntArray(0) then throws Resources.NotFoundException, so
        // this attribute is in effect required.
        val photoShootAnimationId = attributesArray.getResourceId(
            R.styleable.RecordButtonView_recordButtonAnimationPhotoScale,
            0
        )
        val photoShootAnimationScale =
            context.resources.getIntArray(photoShootAnimationId)
        // Exactly a start and an end value is required; any other length aborts construction.
        if (photoShootAnimationScale.size != 2) {
            throw IllegalArgumentException("Invalid photo shoot scale animation provided")
        }
        photoAnimationScaleStart = photoShootAnimationScale[0] / 1000f
        photoAnimationScaleEnd = photoShootAnimationScale[1] / 1000f
        // Built only after animationDurationMs and the inner views are assigned, because the
        // builder reads both.
        photoShootAnimation =
            buildPhotoShootAnimation(photoAnimationScaleStart, photoAnimationScaleEnd)

        val videoInnerAnimationId = attributesArray.getResourceId(
            R.styleable.RecordButtonView_recordButtonAnimationVideoInnerScale,
            0
        )
        val videoInnerAnimationScaleArray =
            context.resources.getIntArray(videoInnerAnimationId)
        if (videoInnerAnimationScaleArray.size != 2) {
            throw IllegalArgumentException("Invalid video inner scale animation provided")
        }
        videoAnimationInnerScaleStart = videoInnerAnimationScaleArray[0] / 1000f
        videoAnimationInnerScaleEnd = videoInnerAnimationScaleArray[1] / 1000f
        videoInnerAnimation =
            buildVideoInnerAnimation(videoAnimationInnerScaleStart, videoAnimationInnerScaleEnd)

        val videoOuterAnimationId = attributesArray.getResourceId(
            R.styleable.RecordButtonView_recordButtonAnimationVideoOuterScale,
            0
        )
        val videoOuterAnimationScaleArray =
            context.resources.getIntArray(videoOuterAnimationId)
        if (videoOuterAnimationScaleArray.size != 2) {
            throw IllegalArgumentException("Invalid video outer scale animation provided")
        }
        videoAnimationOuterScaleStart = videoOuterAnimationScaleArray[0] / 1000f
        videoAnimationOuterScaleEnd = videoOuterAnimationScaleArray[1] / 1000f
        // With an array of {1000, 1200} the outer part grows from 1.0 to 1.2 scale while recording
        // starts.
        videoOuterAnimation =
            buildVideoOuterAnimation(videoAnimationOuterScaleStart, videoAnimationOuterScaleEnd)

        // Recycled only after the last attribute read; reading from it afterwards is not allowed.
        attributesArray.recycle()
    }

    /**
     * One animator scales outerPart uniformly from start to end; a repeat count of 0 plays it
     * once.
     */
    private fun buildVideoOuterAnimation(
        videoAnimationOuterScaleStart: Float,
        videoAnimationOuterScaleEnd: Float
    ): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            outerPart,
            PropertyValuesHolder.ofFloat(
                "scaleX",
                videoAnimationOuterScaleStart,
                videoAnimationOuterScaleEnd
            ),
            PropertyValuesHolder.ofFloat(
                "scaleY",
                videoAnimationOuterScaleStart,
                videoAnimationOuterScaleEnd
            )
        )
        animator.duration = animationDurationMs
        animator.repeatCount = VIDEO_SHOOT_INNER_ANIMATION_REPEAT_COUNT
        animatorSet.playTogether(animator)
        return animatorSet
    }

    /**
     * Plays two animators together in opposite directions: with {1000, 0} the idle view shrinks
     * from 1.0 to 0 while the recording view grows from 0 to 1.0, cross-fading the two shapes by
     * scale.
     */
    private fun buildVideoInnerAnimation(
        videoAnimationInnerScaleStart: Float,
        videoAnimationInnerScaleEnd: Float
    ): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            innerIdleView,
            PropertyValuesHolder.ofFloat(
                "scaleX",
                videoAnimationInnerScaleStart,
                videoAnimationInnerScaleEnd
            ),
            PropertyValuesHolder.ofFloat(
                "scaleY",
                videoAnimationInnerScaleStart,
                videoAnimationInnerScaleEnd
            )
        )
        animator.duration = animationDurationMs
        animator.repeatCount = VIDEO_SHOOT_INNER_ANIMATION_REPEAT_COUNT

        val scaleInner = ObjectAnimator.ofPropertyValuesHolder(
            innerRecordingView,
            PropertyValuesHolder.ofFloat(
                "scaleX",
                videoAnimationInnerScaleEnd,
                videoAnimationInnerScaleStart
            ),
            PropertyValuesHolder.ofFloat(
                "scaleY",
                videoAnimationInnerScaleEnd,
                videoAnimationInnerScaleStart
            )
        )
        scaleInner.duration = animationDurationMs
        scaleInner.repeatCount = VIDEO_SHOOT_INNER_ANIMATION_REPEAT_COUNT
        animatorSet.playTogether(animator, scaleInner)
        return animatorSet
    }

    /**
     * A repeat count of 1 with REVERSE plays start to end and back, so the view ends at
     * startScale; at the 300 ms default, 1.0 to 0.9 to 1.0 takes 600 ms.
     */
    private fun buildPhotoShootAnimation(
        startScale: Float,
        endScale: Float
    ): ObjectAnimator {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            innerIdleView,
            PropertyValuesHolder.ofFloat("scaleX", startScale, endScale),
            PropertyValuesHolder.ofFloat("scaleY", startScale, endScale)
        )
        animator.duration = animationDurationMs
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.REVERSE

        return animator
    }

    /**
     * Cancels the photo and inner video animators only; videoOuterAnimation and outerPart keep
     * running. Cancel reports onAnimationCancel and then onAnimationEnd to any listeners still
     * attached.
     */
    fun reset() {
        photoShootAnimation.cancel()
        videoInnerAnimation.cancel()
    }

    /**
     * Earlier listeners are dropped first, so only this call's callback runs, after both the
     * forward and the reverse pass end.
     */
    fun animateTakePhoto(onEndCallback: () -> Unit) {
        photoShootAnimation.removeAllListeners()
        photoShootAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                onEndCallback()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

        })
        photoShootAnimation.start()
    }

    /**
     * The two durations are forwarded only to outerPart. The scale sets still run for
     * animationDurationMs, so onEndCallback fires when the scale-in finishes, not when recording
     * time runs out.
     */
    fun animateStartVideoRecord(availableDurationMs: Long, maxDurationMs: Long,  onEndCallback: () -> Unit) {
        outerPart.startAnimation(availableDurationMs, maxDurationMs)

        // The interpolator on the AnimatorSet applies to its children and must be set back to
        // linear because animateStopVideoRecord leaves ReverseInterpolator on the same set.
        videoInnerAnimation.interpolator = LinearInterpolator()
        videoInnerAnimation.removeAllListeners()
        videoInnerAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                onEndCallback()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

        })
        videoInnerAnimation.start()

        // This set has no listener, so only the inner set drives onEndCallback.
        videoOuterAnimation.interpolator = LinearInterpolator()
        videoOuterAnimation.start()
    }

    /**
     * The same animator sets are replayed under ReverseInterpolator, so onEndCallback can fire
     * twice: with false when the reverse run starts and with true when it ends.
     */
    fun animateStopVideoRecord(onEndCallback: (reversed: Boolean) -> Unit) {
        outerPart.stopAnimation()

        videoInnerAnimation.interpolator = ReverseInterpolator
        // Drops the listener from animateStartVideoRecord so its onEndCallback does not fire when
        // this run ends.
        videoInnerAnimation.removeAllListeners()
        // Reports false as soon as the reverse animation starts
        videoInnerAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                onEndCallback(false)
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
            }

        })
        // Reports true once the reverse animation reaches its start point
        videoInnerAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                onEndCallback(true)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

        })
        // On cancel (e.g. to start a new animation) all listeners are dropped without invoking onEndCallback.
        videoInnerAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
                videoInnerAnimation.removeAllListeners()
            }

        })
        videoInnerAnimation.start()

        // The outer set also gets ReverseInterpolator, so outerPart runs its scale in the opposite
        // direction to the start of recording.
        videoOuterAnimation.interpolator = ReverseInterpolator
        videoOuterAnimation.start()
    }

    /**
     * Only outerPart is paused; the scale animators keep running.
     */
    fun pauseAnimation() {
        outerPart.pauseAnimation()
    }

    fun resumeAnimation() {
        outerPart.resumeAnimation()
    }

    /**
     * The value is passed to outerPart as is, in milliseconds, and is not checked against the
     * durations given to animateStartVideoRecord.
     */
    fun setRecordingProgress(progressMs: Long) {
        outerPart.setProgress(progressMs)
    }

    companion object {
        /**
         * A value of 0 plays each video scale animator once; both the inner builder and the outer
         * builder use it.
         */
        private const val VIDEO_SHOOT_INNER_ANIMATION_REPEAT_COUNT = 0
        /**
         * Used when recordButtonAnimationDuration is not set.
         */
        private const val DEFAULT_DURATION_MS = 300
    }
}
