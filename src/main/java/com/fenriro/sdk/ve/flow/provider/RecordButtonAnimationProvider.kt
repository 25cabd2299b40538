/*
 * Bridges camera recording states to a RecordButtonView. provideView creates and caches a themed
 * view. The photo and video state setters, pause, resume and progress calls forward to that view
 * and do nothing before it exists. Three stored callbacks are invoked from the view's completion
 * handlers, so the caller learns when the start-recording, stop-recording and photo animations
 * end. Each setter replaces the previous callback.
 */
package com.fenriro.sdk.ve.flow.provider

import android.content.Context

import androidx.appcompat.view.ContextThemeWrapper

import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.core.ext.getResIdFromThemeAttribute
import com.fenriro.sdk.ve.flow.R
import com.fenriro.sdk.ve.flow.widget.RecordButtonView

class RecordButtonAnimationProvider : CameraRecordingAnimationProvider {

    private var animationView: RecordButtonView? = null

    override fun setOnStartRecordingAnimationCallback(callback: () -> Unit) {
        onStartRecordingAnimationCallback = callback
    }

    override fun setOnEndRecordingAnimationCallback(callback: (Boolean) -> Unit) {
        onEndRecordingAnimationCallback = callback
    }

    override fun setOnEndTakenPictureAnimationCallback(callback: () -> Unit) {
        onEndTakenPictureAnimationCallback = callback
    }

    override fun animatePauseRecording() {
        animationView?.pauseAnimation()
    }

    override fun animateResumeRecording() {
        animationView?.resumeAnimation()
    }

    /**
     * Each callback defaults to a no-op lambda, so the view's completion handlers can call it even
     * if no setter has run.
     */
    private var onStartRecordingAnimationCallback: () -> Unit = {}
    private var onEndRecordingAnimationCallback: (Boolean) -> Unit = {}
    private var onEndTakenPictureAnimationCallback: () -> Unit = {}
    override fun provideView(context: Context) = animationView ?: buildView(context)

    private fun buildView(context: Context): RecordButtonView {
        // The view is built with a context themed by the style that recordButtonStyle resolves to.
        val themedContext = ContextThemeWrapper(
            context,
            context.getResIdFromThemeAttribute(R.attr.recordButtonStyle)
        )
        val animationView = RecordButtonView(themedContext)
        this.animationView = animationView
        return animationView
    }

    override fun setRecordingPhotoState(state: CameraRecordingAnimationProvider.PhotoState) {
        when (state) {
            CameraRecordingAnimationProvider.PhotoState.Capture -> {
                // Capture plays the photo animation and reports its end through the taken-picture
                // callback.
                animationView?.animateTakePhoto {
                    onEndTakenPictureAnimationCallback()
                }
            }

            CameraRecordingAnimationProvider.PhotoState.Idle -> {
                // Idle returns the button to its initial look through reset.
                animationView?.reset()
            }
        }
    }

    override fun setRecordingVideoState(state: CameraRecordingAnimationProvider.VideoState) {
        when (state) {
            is CameraRecordingAnimationProvider.VideoState.Idle -> {
                animationView?.reset()
            }

            is CameraRecordingAnimationProvider.VideoState.StartRecord -> {
                // An available duration of zero or less, for example 0 ms, returns early. No start
                // animation plays and the start callback is never called.
                if (state.availableDurationMs <= 0) {
                    return
                }
                // The start-recording callback fires only when the view signals that its start
                // animation has ended.
                animationView?.animateStartVideoRecord(
                    availableDurationMs = state.availableDurationMs,
                    maxDurationMs = state.maxDurationMs,
                    onEndCallback = {
                        onStartRecordingAnimationCallback()
                    }
                )
            }

            is CameraRecordingAnimationProvider.VideoState.StopRecord -> {
                // The Boolean the view passes on completion is relayed unchanged to the
                // end-recording callback.
                animationView?.animateStopVideoRecord(
                    onEndCallback = {
                        onEndRecordingAnimationCallback(it)
                    }
                )
            }
        }
    }

    override fun setRecordingProgress(progressMs: Long) {
        // The progress value in milliseconds goes straight to the view.
        animationView?.setRecordingProgress(progressMs)
    }
}
