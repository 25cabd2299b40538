/*
 * Shows a voice recording toggle that inflates an icon into a frame, styles it from XML
 * attributes, and on click either asks for a stop, asks for a start at once, or first plays an
 * animation from an optional AnimationProvider. The recording state lives in isRecording and
 * changes only through play or a direct write. Clicks read it but never flip it, so the host must
 * call play after handling the callback. While an animation runs, the button is disabled and its
 * icon hidden. animatorCallback restores both on end or cancel, and only the end case asks for a
 * start.
 */
package com.fenriro.android.sdk.ve.timeline.music.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

class VoiceRecordingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    interface Callback {
        fun onStartVoiceRecording()
        fun onStopVoiceRecording()
    }

    /**
     * Receives start and stop requests. When it is null and no provider is set, a click has no
     * effect at all.
     */
    var callback: Callback? = null

    /**
     * The click listener reads this to choose stop over start. Only play or an outside write sets
     * it; the click path never does.
     */
    var isRecording: Boolean = false
    /**
     * Drawable ids are read once in init, and play swaps between the start pair and the stop pair.
     */
    @DrawableRes private val iconStart: Int
    @DrawableRes private val bgStart: Int
    @DrawableRes private val iconStop: Int
    @DrawableRes private val bgStop: Int

    /**
     * These are pixel sizes for the icon. When the attribute is absent they hold WRAP_CONTENT,
     * because that constant is the default passed to getDimensionPixelSize.
     */
    private val iconWidth: Int
    private val iconHeight: Int

    private var animationView: View? = null
    private var animationProvider: AnimationProvider? = null

    /**
     * setTimerAnimationProvider hooks this to the provider. On start it keeps the icon hidden. On
     * end it asks the callback to start recording and then restores the button. On cancel it
     * restores the button without asking for a start.
     */
    private val animatorCallback = object : AnimatorCallback {
        override fun onAnimationStart(animation: Animator) {
            val startRecordBtn = findViewById<AppCompatImageView>(R.id.voiceRecordingIcon)
            startRecordBtn.visibility = View.INVISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            callback?.onStartVoiceRecording()
            // This runs after the start request, so the icon reappears only once the host has been
            // told to start.
            enableRecordingButton()
        }

        override fun onAnimationCancel(animation: Animator) {
            enableRecordingButton()
        }
    }

    init {
        context.layoutInflater.inflate(R.layout.view_voice_recording_button, this)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VoiceRecordingButton)

        iconStart = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_icon_start,
            R.drawable.ic_default
        )
        bgStart = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_bg_start,
            R.drawable.ic_default
        )
        iconStop = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_icon_stop,
            R.drawable.ic_pause
        )
        bgStop = attributes.getResourceId(
            R.styleable.VoiceRecordingButton_voice_recording_btn_bg_stop,
            R.drawable.ic_default
        )

        iconWidth = attributes.getDimensionPixelSize(
            R.styleable.VoiceRecordingButton_voice_recording_icon_width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        iconHeight = attributes.getDimensionPixelSize(
            R.styleable.VoiceRecordingButton_voice_recording_icon_height,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The TypedArray is recycled once all six values are read, so it must not be read after
        // this point.
        attributes.recycle()

        // Do the initial setup for the button
        setBackgroundResource(bgStart)
        findViewById<AppCompatImageView>(R.id.voiceRecordingIcon).apply {
            setImageResource(iconStart)
            // Assigning layoutParams back, rather than only changing the fields, makes the view
            // request a new layout with the new size.
            layoutParams = layoutParams.apply { width = iconWidth; height = iconHeight }
        }

        setupClickListeners()
    }

    /**
     * True switches the background and icon to the stop pair, and false switches them to the start
     * pair. The enabled state and the animation view are left alone.
     */
    fun play(flag: Boolean) {
        isRecording = flag
        setBackgroundResource(if (flag) bgStop else bgStart)
        findViewById<AppCompatImageView>(R.id.voiceRecordingIcon).apply {
            setImageResource(if (flag) iconStop else iconStart)
        }
    }

    /**
     * Sets [AnimationProvider] to manage lifecycle of animation of
     * pressing voice recording button. Once [AnimationProvider] is set
     * then every pressing results in following sequence: record button
     * is hidden -> [AnimationProvider]'s View is shown -> animation starts ->
     * [VoiceRecordingButton.Callback.onStartVoiceRecording] is called.
     *
     * @param animProvider - provider of animation
     */
    fun setTimerAnimationProvider(animProvider: AnimationProvider?) {
        // A null provider clears the stored provider and view. With no provider, clicks start
        // recording at once. The previous provider's view is removed first.
        animationView?.let { removeView(it) }
        animationProvider = animProvider
        // The view is added last, so the FrameLayout draws it above the icon. It keeps the
        // visibility provideView gave it until the first click shows it.
        animationView = animationProvider?.provideView(context)
        animationProvider?.setCallback(animatorCallback)
        animationView?.let { addView(it) }
    }

    fun cleanState() {
        // Forwards cancel to the current provider, if there is one. With no provider set, this
        // does nothing.
        animationProvider?.cancel()
    }

    private fun setupClickListeners() {
        // The recording check comes first, so a click while recording always leads to a stop
        // request, even when a provider is set.
        setOneFirePerIntervalClickListener {
            if (isRecording) {
                callback?.onStopVoiceRecording()
                return@setOneFirePerIntervalClickListener
            }

            val animProvider = animationProvider
            if (animProvider == null) {
                callback?.onStartVoiceRecording()
                return@setOneFirePerIntervalClickListener
            } else {
                // Disabling blocks further clicks until enableRecordingButton runs from the
                // animation's end or cancel callback. If neither callback fires, the button stays
                // disabled.
                isEnabled = false
                findViewById<AppCompatImageView>(R.id.voiceRecordingIcon).apply {
                    visibility = View.INVISIBLE
                }
                animationView?.visibility = View.VISIBLE
                animProvider.animate()
            }
        }
    }

    /**
     * Undoes the click path's changes by enabling the view, hiding the animation view and showing
     * the icon again.
     */
    private fun enableRecordingButton() {
        isEnabled = true
        animationView?.visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.voiceRecordingIcon).visibility = View.VISIBLE
    }
}
