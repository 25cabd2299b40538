/*
 * Shows one effect as an image with an optional title and reacts to press and release. Touches go
 * through handleTouchEvent: a press scales the image up, and only when that animation ends without
 * being cancelled does the view tell callback to start the effect and draw the border. Release or
 * cancel scales the image back and reports a stop, while an effect that still needs downloading
 * asks for a download on release instead. setEffect must be called before the first touch, because
 * the touch handler reads the lateinit effect.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.shouldBeDownloaded
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.veui.R

class ActionableEffectView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    companion object {
        private const val DEFAULT_CHECKED_SCALE = 1.2f
        private const val DEFAULT_UNCHECKED_SCALE = 1f
        private const val DEFAULT_RADIUS = 0f
        const val ANIMATION_DURATION_MS = 200L
    }

    var callback: ActionableViewCallback? = null
    private lateinit var effect: Effect
    private val scaleFactorAnimationChecked: Float
    private val scaleFactorAnimationUnchecked: Float

    private var effectStartAnimator: ViewPropertyAnimator? = null

    /**
     * onAnimationEnd also fires after onAnimationCancel, so isCanceled keeps an interrupted
     * scale-up from starting the effect; it is reset at each start.
     */
    private val animatorStartEffectListener = object : Animator.AnimatorListener {
        var isCanceled: Boolean = false

        override fun onAnimationStart(animation: Animator) {
            isCanceled = false
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!isCanceled) {
                callback?.onStartEffect(effect)
                findViewById<BorderedImageView>(R.id.effectImageView).drawBorder = true
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            effectStartAnimator = null
            isCanceled = true
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    init {
        // Inflates into this view, so the findViewById lookups below resolve its children.
        context.layoutInflater.inflate(R.layout.view_actionable_effect, this)
        val a = context.obtainStyledAttributes(attr, R.styleable.ActionableEffectView)
        // The image scales to this while pressed (default 1.2) and back to the unchecked value
        // (default 1) on release.
        scaleFactorAnimationChecked = a.getFloat(
            R.styleable.ActionableEffectView_actionable_effect_scale_checked, DEFAULT_CHECKED_SCALE
        )
        scaleFactorAnimationUnchecked = a.getFloat(
            R.styleable.ActionableEffectView_actionable_effect_scale_unchecked,
            DEFAULT_UNCHECKED_SCALE
        )

        val cornerRadius = a.getDimension(
            R.styleable.ActionableEffectView_actionable_effect_corner_radius, DEFAULT_RADIUS
        )
        findViewById<BorderedImageView>(R.id.effectImageView).setCornerRadius(cornerRadius)

        val showTitle =
            a.getBoolean(R.styleable.ActionableEffectView_actionable_effect_title_visible, true)
        findViewById<TextView>(R.id.effectTitleView).visibility = if (showTitle) VISIBLE else GONE

        val borderDrawable =
            a.getResourceId(R.styleable.ActionableEffectView_actionable_effect_border_drawable, 0)
        findViewById<BorderedImageView>(R.id.effectImageView).setBorderDrawable(borderDrawable)

        val downloadIcon = a.getResourceId(
            R.styleable.ActionableEffectView_actionable_effect_download_icon, R.drawable.ic_default
        )
        findViewById<ImageView>(R.id.effectDownloadBtn).setImageResource(downloadIcon)

        a.recycle()
        // Keeps the enlarged image from being clipped while scaled.
        clipChildren = false
        // Returning true consumes the event; ACTION_DOWN must be consumed for the UP or CANCEL of
        // the same gesture to reach this listener.
        setOnTouchListener { _, motionEvent ->
            handleTouchEvent(motionEvent)
        }
    }

    fun setEffect(newEffect: Effect) {
        effect = newEffect
        findViewById<TextView>(R.id.effectTitleView).text = effect.title
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // While downloading, every touch is left unconsumed.
        if (effect.isDownloading) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // A release on an effect that needs downloading requests the download; no scale-up
                // ran for it on ACTION_DOWN.
                if (effect.shouldBeDownloaded()) {
                    callback?.onDownloadEffect(effect)
                } else {
                    onEffectStoppedInternal()
                    callback?.onStopEffect(effect)
                }
            }
            // A cancelled gesture reports a stop even for an effect that needs downloading.
            MotionEvent.ACTION_CANCEL -> {
                onEffectStoppedInternal()
                callback?.onStopEffect(effect)
            }
            MotionEvent.ACTION_DOWN -> {
                if (!effect.shouldBeDownloaded()) {
                    onEffectStartedInternal()
                }
            }

            else -> {
                // Moves and other actions are not consumed.
                return false
            }
        }
        return true
    }

    /**
     * animate() returns the image's single ViewPropertyAnimator, so the listener set here stays
     * attached until it is replaced.
     */
    private fun onEffectStartedInternal() {
        val effectImageAnimation =
            findViewById<BorderedImageView>(R.id.effectImageView).animate()
        effectImageAnimation.scaleX(scaleFactorAnimationChecked)
        effectImageAnimation.scaleY(scaleFactorAnimationChecked)
        effectImageAnimation.duration = ANIMATION_DURATION_MS
        effectImageAnimation.setListener(animatorStartEffectListener)
        effectImageAnimation.start()
        effectStartAnimator = effectImageAnimation
    }

    private fun onEffectStoppedInternal() {
        val effectImageAnimation =
            findViewById<BorderedImageView>(R.id.effectImageView).animate()
        clearAnimation()

        effectImageAnimation.scaleX(scaleFactorAnimationUnchecked)
        effectImageAnimation.scaleY(scaleFactorAnimationUnchecked)
        effectImageAnimation.duration = ANIMATION_DURATION_MS
        // Removing the start listener keeps the end of the shrink animation from calling
        // onStartEffect.
        effectImageAnimation.setListener(null)
        effectImageAnimation
            .withEndAction {
                findViewById<BorderedImageView>(R.id.effectImageView).drawBorder = false
            }
            .start()
    }
}
