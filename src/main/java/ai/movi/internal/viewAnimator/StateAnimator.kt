/*
 * Moves a set of registered views between visual states. A subclass maps its state data to a
 * State, and each view's transform turns that State plus the canvas size into target
 * ViewProperties. addView and setCanvasSize apply these targets at once. When the derived State
 * changes, animate cancels any running AnimatorSet, builds fresh alpha and layout animators only
 * for the properties that differ, and plays them together. Each view's optional callback receives
 * PreAnimation, PostAnimation or CancelledAnimation with the current State. All of these paths
 * share one TransformData instance and the animatorSet, and a view must hold
 * AbsoluteLayout.LayoutParams whenever its layout animation is on.
 */
package ai.movi.internal.viewAnimator

import ai.movi.Time
import ai.movi.internal.utils.DisplayUtils
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

abstract class StateAnimator<State, StateData>(
    private val initialStateData: StateData,
    private val animationDuration: Time
) {
    /**
     * One registered view: transform yields its target properties for the given TransformData, and
     * callback, if set, receives the phase events.
     */
    private data class Animatable<State>(
        val view: View,
        val transform: (TransformData<State>) -> ViewProperties,
        val callback: ((AnimationPhase, State, View) -> (Unit))?
    )

    private val animatables: ArrayList<Animatable<State>> = ArrayList()
    /**
     * This is the shared, mutable input for every transform call; toState runs here during
     * base-class construction, so a subclass's toState must not rely on that subclass's own
     * properties being set.
     */
    private val transformData = TransformData(toState(initialStateData), 0f, 0f)
    private var animatorSet: AnimatorSet = AnimatorSet().apply {
        this.duration = this@StateAnimator.animationDuration.asMilliseconds.toLong()
    }

    // view modifiers
    fun setCanvasSize(width: Float, height: Float) {
        // Changing the canvas size cancels any running animation and snaps every view to its new
        // target instead of animating there.
        transformData.canvasWidth = width
        transformData.canvasHeight = height
        resetAnimator()
        applyTransforms(this.animatables, this.transformData)
    }

    // the callback is told which phase of the animation the view is in
    fun addView(view: View, transform: (TransformData<State>) -> ViewProperties, callback: ((AnimationPhase, State, View) -> (Unit))? = null) {
        // Views are matched by identity, so adding the same instance twice does nothing and keeps
        // the first transform and callback.
        val added = animatables.any { it.view === view }
        if (added) {
            return
        }
        val animatable = Animatable(view, transform, callback)
        animatables.add(animatable)
        // The new view takes its target at once without animation, which also gives it
        // AbsoluteLayout.LayoutParams when its layout option is on.
        setImmediately(animatable, this.transformData)
    }

    fun removeView(view: View) {
        // Removal only affects later builds and callbacks; animators that are already running
        // still hold the view and keep updating it.
        this.animatables.removeAll { it.view === view }
    }

    /**
     * Its result is compared by equality with the current State to decide whether animate does
     * anything.
     */
    protected abstract fun toState(stateData: StateData): State
    protected abstract fun applyState(state: State)

    /**
     * This is always the constructor's object, so animate sees a new State only if that object's
     * contents change between calls.
     */
    protected val stateData: StateData
        get() = initialStateData

    protected fun animate() {
        val state = this.toState(this.initialStateData)
        // Equal states return at once, so repeated calls with unchanged data do not restart a
        // running animation.
        if (state != this.transformData.state) {
            // The state is stored before the cancel below, so the listeners of a cancelled set
            // report the new State, not the interrupted one.
            this.transformData.state = state
            this.resetAnimator()
            // Start values are read from the views as they are now, so an interrupted animation
            // continues from wherever it stopped.
            val animators = buildAnimators(this.animatables, this.transformData)
            animatorSet.playTogether(animators)
            // The listener walks animatables at event time, so views added or removed after the
            // start are included or skipped accordingly.
            animatorSet.addListener(object : Animator.AnimatorListener {
                // Android's cancel also fires onAnimationEnd after onAnimationCancel, so a
                // cancelled run reports CancelledAnimation followed by PostAnimation.
                override fun onAnimationCancel(animation: Animator) {
                    for (animatable in this@StateAnimator.animatables) {
                        animatable.callback?.invoke(
                            AnimationPhase.CancelledAnimation,
                            this@StateAnimator.transformData.state,
                            animatable.view
                        )
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    for (animatable in this@StateAnimator.animatables) {
                        animatable.callback?.invoke(
                            AnimationPhase.PostAnimation,
                            this@StateAnimator.transformData.state,
                            animatable.view
                        )
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {
                    for (animatable in this@StateAnimator.animatables) {
                        animatable.callback?.invoke(
                            AnimationPhase.PreAnimation,
                            this@StateAnimator.transformData.state,
                            animatable.view
                        )
                    }
                }
            })
            this.animatorSet.start()
            // applyState receives the new State only after the animator set has been started.
            this.applyState(state)
        }
    }

    /**
     * Cancelling fires the old set's listeners before the set is dropped; the new set starts with
     * no listener or child animators, so these do not pile up across calls.
     */
    private fun resetAnimator() {
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
        animatorSet = AnimatorSet()
        animatorSet.duration = animationDuration.asMilliseconds.toLong()
    }

    companion object {
        /**
         * For each view, builds one animator per property whose current value differs from the
         * target; a view already at its target adds nothing.
         */
        private fun <State> buildAnimators(
            animatables: ArrayList<Animatable<State>>,
            transformData: TransformData<State>
        ): ArrayList<Animator> {
            val result = ArrayList<Animator>()
            for (animatable in animatables) {
                val props = animatable.transform(transformData)
                // alpha animator
                if (animatable.view.alpha != props.alpha && props.animationOptions.alpha) {
                    val alphaObj = ObjectAnimator.ofFloat(
                        animatable.view,
                        View.ALPHA,
                        props.alpha
                    )
                    alphaObj.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animation: Animator) {
                            // On cancel the view jumps to the target's visibility even though its
                            // alpha stopped part way; for example, a fade toward 0 cancelled at
                            // 0.4 leaves the view GONE.
                            animatable.view.visibility =
                                if (props.alpha < 0.01f) View.GONE else View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // we must make sure to hide the view if it's disappearing
                            if (props.alpha < 0.01f) {
                                animatable.view.visibility = View.GONE
                            }
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {
                            // we must make sure to display the view if it's appearing
                            if (props.alpha >= 0.01f) {
                                animatable.view.visibility = View.VISIBLE
                            }
                        }
                    })
                    result.add(alphaObj)
                }
                // layout transform animators
                if (props.animationOptions.layout) {
                    // The view must already hold AbsoluteLayout.LayoutParams, which setImmediately
                    // assigns only if the layout option was on at that time.
                    val layoutParams =
                        animatable.view.layoutParams as AbsoluteLayout.LayoutParams
                    val x = layoutParams.x
                    val y = layoutParams.y
                    val width = layoutParams.width
                    val height = layoutParams.height
                    // Targets go through dpToPx, as in AbsoluteLayout.LayoutParams(props), so the
                    // start and target values use the same unit.
                    val propX = DisplayUtils.dpToPx(props.x)
                    val propY = DisplayUtils.dpToPx(props.y)
                    val propWidth = DisplayUtils.dpToPx(props.width)
                    val propHeight = DisplayUtils.dpToPx(props.height)

                    // x
                    if (x != propX) {
                        // Each property gets its own Int animator from the current pixel value to
                        // the target, for example x from 100 down to 40 over the set's duration.
                        val xObj = ValueAnimator.ofInt(x, propX)
                        xObj.addUpdateListener { valueAnimator ->
                            val animated = valueAnimator.animatedValue as Int
                            (animatable.view.layoutParams as AbsoluteLayout.LayoutParams).x =
                                animated
                            // Reassigning layoutParams makes the view request a new layout;
                            // writing the field alone would not move the view on screen.
                            animatable.view.layoutParams = layoutParams
                        }
                        result.add(xObj)
                    }
                    // y
                    if (y != propY) {
                        val yObj = ValueAnimator.ofInt(y, propY)
                        yObj.addUpdateListener { valueAnimator ->
                            val animated = valueAnimator.animatedValue as Int
                            (animatable.view.layoutParams as AbsoluteLayout.LayoutParams).y =
                                animated
                            animatable.view.layoutParams = layoutParams
                        }
                        result.add(yObj)
                    }
                    // width
                    if (width != propWidth) {
                        val widthObj = ValueAnimator.ofInt(width, propWidth)
                        widthObj.addUpdateListener { valueAnimator ->
                            val animated = valueAnimator.animatedValue as Int
                            (animatable.view.layoutParams as AbsoluteLayout.LayoutParams).width =
                                animated
                            animatable.view.layoutParams = layoutParams
                        }
                        result.add(widthObj)
                    }
                    // height
                    if (height != propHeight) {
                        val heightObj = ValueAnimator.ofInt(height, propHeight)
                        heightObj.addUpdateListener { valueAnimator ->
                            val animated = valueAnimator.animatedValue as Int
                            (animatable.view.layoutParams as AbsoluteLayout.LayoutParams).height =
                                animated
                            animatable.view.layoutParams = layoutParams
                        }
                        result.add(heightObj)
                    }
                }
            }
            return result
        }

        /**
         * Snaps every registered view to its target with no animation.
         */
        private fun <State> applyTransforms(
            animatables: ArrayList<Animatable<State>>,
            transformData: TransformData<State>
        ) {
            for (animatable in animatables) {
                setImmediately(animatable, transformData)
            }
        }

        /**
         * Alpha and visibility are set together using the same 0.01 cutoff as the animators, and
         * the layout gets a new params object instead of changing the old one.
         */
        private fun <State> setImmediately(
            animatable: Animatable<State>,
            transformData: TransformData<State>
        ) {
            val props = animatable.transform(transformData)
            if (props.animationOptions.alpha) {
                animatable.view.alpha = props.alpha
                animatable.view.visibility = if(props.alpha < 0.01f) View.GONE else View.VISIBLE
            }
            if (props.animationOptions.layout) {
                val layoutParams = AbsoluteLayout.LayoutParams(props)
                animatable.view.layoutParams = layoutParams
            }
        }
    }
}
