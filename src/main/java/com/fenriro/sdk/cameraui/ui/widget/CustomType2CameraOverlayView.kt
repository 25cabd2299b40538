/*
 * A camera overlay variant that inflates its own layout, binds every inherited view field from it,
 * and then overrides the base class's hooks for effects toggling, recording and photo capture,
 * capability visibility and remaining time. At recording start it saves the currently visible
 * action views in visibleViewsToAnimateWhenRecording and fades them out. At stop it fades that
 * same saved list back in, so a start must come before its stop for the list to be current. A
 * separate collapse control hides or shows the beauty, timer and flashlight buttons. It does this
 * by rotating its icon and re-anchoring itself through an animated ConstraintSet change.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.ui.CameraViewState
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.animateAlpha
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

class CustomType2CameraOverlayView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0,
) : CameraOverlayView(context, attr, defStyle) {

    /**
     * Starts false and is flipped after each hideActions call, so hideActions always reads the
     * state from before the click: false means collapse (rotate to 180, fade to 0, disable), true
     * means expand.
     */
    private var isHideActionControlClose = false

    init {
        val rootView = context.layoutInflater.inflate(R.layout.view_camera_overlay_custom_j, this)
        guidelineLeft = rootView.findViewById(R.id.guidelineLeft)
        guidelineRight = rootView.findViewById(R.id.guidelineRight)
        cameraOverlayTimeLineRecorderView = rootView.findViewById(R.id.cameraOverlayTimeLineRecorderView)
        cameraOverlayEffectBgContainer = rootView.findViewById(R.id.cameraOverlayEffectBgContainer)
        cameraOverlayMusicTopBtn = rootView.findViewById(R.id.cameraOverlayMusicTopBtn)
        cameraOverlayMusicBottomBtn = rootView.findViewById(R.id.cameraOverlayMusicBottomBtn)
        cameraOverlayCloseView = rootView.findViewById(R.id.cameraOverlayCloseView)
        cameraOverlayTopRightIconsContainer = rootView.findViewById(R.id.cameraOverlayTopRightIconsContainer)
        cameraOverlayLeftBottomIconsContainer = rootView.findViewById(R.id.cameraOverlayLeftBottomIconsContainer)
        cameraOverlayGalleryBtn = rootView.findViewById(R.id.cameraOverlayGalleryBtn)
        cameraOverlayNextBtn = rootView.findViewById(R.id.cameraOverlayNextBtn)
        cameraOverlayMuteMicBtn = rootView.findViewById(R.id.cameraOverlayMuteMicBtn)
        cameraOverlayPipBtn = rootView.findViewById(R.id.cameraOverlayPipBtn)
        cameraOverlayRecordButtonContainer = rootView.findViewById(R.id.cameraOverlayRecordButtonContainer)
        cameraOverlayTimerContainer = rootView.findViewById(R.id.cameraOverlayTimerContainer)
        cameraEffectsLabel = rootView.findViewById(R.id.cameraEffectsLabel)
        cameraOverlayDeleteLastBtn = rootView.findViewById(R.id.cameraOverlayDeleteLastBtn)
        cameraTopFadeGradient = rootView.findViewById(R.id.cameraTopFadeGradient)
        cameraBottomFadeGradient = rootView.findViewById(R.id.cameraBottomFadeGradient)
        cameraEffectsListContainerView = rootView.findViewById(R.id.cameraEffectsListContainerView)
        cameraOverlaySpeedPickerParentView = rootView.findViewById(R.id.cameraOverlaySpeedPickerParentView)
        cameraOverlaySpeedBtn = rootView.findViewById(R.id.cameraOverlaySpeedBtn)
        cameraOverlaySpeedPickerView = rootView.findViewById(R.id.cameraOverlaySpeedPickerView)
        cameraEffectsRv = rootView.findViewById(R.id.cameraEffectsRv)
        cameraEffectsParentView = rootView.findViewById(R.id.cameraEffectsParentView)
        cameraOverlaySwitchBtn = rootView.findViewById(R.id.cameraOverlaySwitchBtn)
        cameraOverlayFlashlightBtn = rootView.findViewById(R.id.cameraOverlayFlashlightBtn)
        cameraOverlayBeautyBtn = rootView.findViewById(R.id.cameraOverlayBeautyBtn)
        cameraOverlayColorEffectsBtn = rootView.findViewById(R.id.cameraOverlayColorEffectsBtn)
        cameraOverlayMasksBtn = rootView.findViewById(R.id.cameraOverlayMasksBtn)
        cameraOverlayDebugBtn = rootView.findViewById(R.id.cameraOverlayDebugBtn)
        cameraOverlayTimerBtn = rootView.findViewById(R.id.cameraOverlayTimerBtn)
        cameraConfigViewerCloseView = rootView.findViewById(R.id.cameraConfigViewerCloseView)
        cameraOverlayCameraFpsView = rootView.findViewById(R.id.cameraOverlayCameraFpsView)
        cameraOverlayRenderFpsView = rootView.findViewById(R.id.cameraOverlayRenderFpsView)
        cameraOverlayExposureInfo = rootView.findViewById(R.id.cameraOverlayExposureInfo)
        cameraConfigViewerText = rootView.findViewById(R.id.cameraConfigViewerText)
        cameraConfigViewerParentView = rootView.findViewById(R.id.cameraConfigViewerParentView)
        cameraOverlayRemainingTime = rootView.findViewById(R.id.cameraOverlayRemainingTime)
        bgEffectGalleryListView = rootView.findViewById(R.id.bgEffectGalleryListView)
        bgEffectEmptyTextView = rootView.findViewById(R.id.bgEffectEmptyTextView)
        bgEffectGalleryPermissionBtn = rootView.findViewById(R.id.bgEffectGalleryPermissionBtn)
        bgEffectHintView = rootView.findViewById(R.id.bgEffectHintView)
        bgEffectOpenGalleryBtn = rootView.findViewById(R.id.bgEffectOpenGalleryBtn)

        // hideActions runs before the flag flips; swapping these two lines would reverse every
        // open and close animation.
        findViewById<AppCompatImageView>(R.id.cameraOverlayHideActionsControl).setOneFirePerIntervalClickListener {
            hideActions()
            isHideActionControlClose = !isHideActionControlClose
        }

        // Replays the masks button's own click handler, then forces the overlay state back to
        // NORMAL.
        findViewById<ImageView>(R.id.cameraOverlayCloseEffBtn).setOnClickListener {
            cameraOverlayMasksBtn.performClick()
            state = CameraViewState.NORMAL
        }

        // Only the entries still visible when recording starts are faded; see
        // provideAdditionalViewsToAnimate.
        viewsToAnimateWhenRecording.addAll(
            arrayOf(
                cameraOverlaySwitchBtn,
                cameraOverlayColorEffectsBtn,
                cameraOverlayMasksBtn,
                cameraOverlayGalleryBtn
            )
        )

        // Runs last, once every field above has been bound from the inflated layout.
        initViews(attr)
    }

    /**
     * The panel's current visibility decides the branch: if it is shown, this call hides it and
     * restores the main actions; otherwise it fades the panel in and hides those actions.
     */
    override fun onToggleShowEffectBehaviour() {
        val show = cameraEffectsParentView.visibility == View.VISIBLE
        mainActionsShown = show
        // The next button is shown only when recorded durations exist, in both branches.
        cameraOverlayNextBtn.isVisible = !isDurationListEmpty()
        if (show) {
            cameraOverlayTimeLineRecorderView.isVisible =
                timeLineRecorderPosition != CameraOverlayView.TimeLineRecorderPosition.NONE
            cameraEffectsParentView.run {
                // INVISIBLE keeps the panel's layout space, and alpha 0 makes the next fade-in
                // start from fully transparent.
                visibility = View.INVISIBLE
                alpha = 0f
            }
            cameraOverlayDeleteLastBtn.alpha = 1f
            findViewById<ImageView>(R.id.cameraOverlayCloseEffBtn)?.isInvisible = true
            cameraOverlayNextBtn.alpha = 1f
        } else {
            // Visibility is switched on at animation start so the fade from alpha 0 up to 1 can be
            // seen.
            cameraEffectsParentView.animateAlpha(1f).animate(
                onStart = { cameraEffectsParentView.isVisible = true },
            )
            cameraOverlayDeleteLastBtn.alpha = 0f
            cameraOverlayNextBtn.alpha = 0f
            findViewById<ImageView>(R.id.cameraOverlayCloseEffBtn)?.isVisible = true
        }
    }

    override fun onRecordingStartBehaviour() {
        // The remaining-time label is used only when the timeline sits at PARENT_TOP; the stop and
        // update hooks check the same condition.
        if (timeLineRecorderPosition == CameraOverlayView.TimeLineRecorderPosition.PARENT_TOP) {
            cameraOverlayRemainingTime.isVisible = true
        }
        // The saved snapshot is reused by onRecordingStopBehaviour to restore exactly these views.
        visibleViewsToAnimateWhenRecording =
            provideAdditionalViewsToAnimate(viewsToAnimateWhenRecording)
        visibleViewsToAnimateWhenRecording.apply {
            animateAlpha(0f).animate(
                onEnd = {
                    forEach {
                        // Views become GONE only after the fade ends, so they disappear visibly
                        // instead of vanishing at once.
                        it.isGone = true
                    }
                }
            )
        }
    }

    override fun onRecordingStopBehaviour(isVideoRecordingLimitReached: Boolean) {
        if (timeLineRecorderPosition == CameraOverlayView.TimeLineRecorderPosition.PARENT_TOP) {
            cameraOverlayRemainingTime.isGone = true
        }
        // The music icon returns at 0.5 alpha when disabled and at 1 when enabled, so it is
        // animated separately from the others.
        val musicIconAlpha = if (musicIconView.isEnabled) ALPHA_VIEW_ENABLED else ALPHA_VIEW_DISABLED
        musicIconView.animateAlpha(musicIconAlpha).animate(
            onStart = { musicIconView.isVisible = true },
        )
        // The next button is left out when nothing is recorded and the limit was not reached, or
        // while masks or color effects are toggled. Example: empty list with the limit reached
        // gives the saved views plus the next button. The snapshot never holds the next button, so
        // the plus adds no duplicate.
        val customListToAnimate: List<View> =
            if ((isDurationListEmpty() && !isVideoRecordingLimitReached)
                || (state == CameraViewState.TOGGLE_MASKS || state == CameraViewState.TOGGLE_COLOR_EFFECTS)
            ) {
                visibleViewsToAnimateWhenRecording - cameraOverlayNextBtn
            } else {
                visibleViewsToAnimateWhenRecording + cameraOverlayNextBtn
            }
        customListToAnimate.apply {
            // Filtering by id keeps the music icon out of this fade, because it was already
            // animated above with its own alpha.
            filter {
                it.id != musicIconView.id
            }.animateAlpha(1f).animate(
                onStart = { forEach { it.isVisible = true } },
                onEnd = { forEach { it.isVisible = true } },
            )
        }
    }

    override fun onPhotoCapturingStartBehaviour() {
        // Photo capture reuses the recording fade-out, including the snapshot of visible views.
        onRecordingStartBehaviour()
    }

    override fun onPhotoCapturingStopBehaviour() {
        // Calls the stop hook without an argument, so isVideoRecordingLimitReached takes the base
        // declaration's default.
        onRecordingStopBehaviour()
    }

    override fun showSpeedOptionsBehaviour(show: Boolean) {
        cameraOverlaySpeedPickerView.isInvisible = !show
    }

    override fun invalidateCameraUI() {
        // Whenever PiP is supported, the speed button stays hidden even if speed recording is
        // available.
        cameraOverlaySpeedBtn.isVisible = supportsSpeedRecording && !supportsPip
        musicIconView.isVisible = supportsExternalMusic
        cameraOverlayMuteMicBtn.isVisible = supportsMuteMic
        cameraOverlayPipBtn.isVisible = supportsPip
        cameraOverlayCameraFpsView.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayRenderFpsView.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayDebugBtn.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayExposureInfo.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayTimerBtn.isVisible = supportsTimer
        cameraOverlaySwitchBtn.isVisible = supportsSwitchFacing
        // The flashlight button needs both the allowed flag and device support.
        cameraOverlayFlashlightBtn.isVisible = flashlightAllowed && supportsFlashlight
        cameraOverlayTimeLineRecorderView.isVisible = timeLineRecorderPosition != CameraOverlayView.TimeLineRecorderPosition.NONE
        cameraOverlayBeautyBtn.isVisible = supportsBeautification
        cameraOverlayMasksBtn.isVisible = supportsMasks
        cameraOverlayColorEffectsBtn.isVisible = supportsColorEffects
    }

    override fun invalidateStateBehaviour() {
        // The delete-last button needs at least one recorded duration and multi-record support;
        // the next button is GONE only when nothing is recorded.
        cameraOverlayDeleteLastBtn.isVisible = !isDurationListEmpty() && supportsMultiRecords

        cameraOverlayNextBtn.isGone = isDurationListEmpty()
    }

    override fun onRemainingTimeUpdateBehaviour(remainingTimeMs: Long) {
        if (timeLineRecorderPosition == CameraOverlayView.TimeLineRecorderPosition.PARENT_TOP) {
            // When no formatter is set, the label is cleared to an empty string instead of showing
            // stale text.
            cameraOverlayRemainingTime.text = timelineDurationFormatter?.format(remainingTimeMs) ?: ""
        }
    }

    private fun hideActions() {
        // Each triple holds (rotation angle, target alpha, delay in ms). Expanding rotates back to
        // 0 and fades the buttons in after 250 ms, so the control moves first. Collapsing rotates
        // to 180 and fades them out at once.
        val openCloseViewAnimData = if (isHideActionControlClose) {
            listOf(0.0f, 1f, 250.0f)
        } else {
            listOf(180.0f, 0f, 0f)
        }
        // The delay is a Float only because it shares the list with the other values; it is
        // converted to Long below.
        val (rotationViewAngle, alpha, delay) = openCloseViewAnimData
        val cameraOverlayHideActionsControl = findViewById<AppCompatImageView>(R.id.cameraOverlayHideActionsControl)
        // The icon rotation runs for 500 ms, matching the ChangeBounds duration so both motions
        // end together.
        cameraOverlayHideActionsControl?.animate()
            ?.setInterpolator(FastOutSlowInInterpolator())
            ?.setDuration(500)
            ?.rotation(rotationViewAngle)

        ConstraintSet().apply {
            clone(findViewById<ConstraintLayout>(R.id.cameraOverlayActionsContainer))
            // When expanding, the control's top is anchored below the flashlight button; when
            // collapsing, it is anchored below the speed button. The resulting move is what the
            // transition animates.
            val effectBtn = if (isHideActionControlClose) cameraOverlayFlashlightBtn else cameraOverlaySpeedBtn

            connect(
                cameraOverlayHideActionsControl.id,
                ConstraintSet.TOP,
                effectBtn.id,
                ConstraintSet.BOTTOM
            )
            // The transition must begin before applyTo; otherwise the new constraints jump into
            // place without ChangeBounds animating them.
            TransitionManager.beginDelayedTransition(
                findViewById<ConstraintLayout>(R.id.cameraOverlayActionsContainer),
                ChangeBounds().apply {
                    interpolator = FastOutSlowInInterpolator()
                    duration = 500
                }
            )
            applyTo(findViewById<ConstraintLayout>(R.id.cameraOverlayActionsContainer))
        }
        // The three buttons fade over 250 ms. Their enabled flag changes at fade start, so
        // collapsing disables them immediately and expanding re-enables them before they reappear.
        listOf(
            cameraOverlayBeautyBtn,
            cameraOverlayTimerBtn,
            cameraOverlayFlashlightBtn
        ).animateAlpha(alpha).animate(
            250,
            onStart = {
                cameraOverlayBeautyBtn.isEnabled = isHideActionControlClose
                cameraOverlayTimerBtn.isEnabled = isHideActionControlClose
                cameraOverlayFlashlightBtn.isEnabled = isHideActionControlClose
            },
            delay = delay.toLong()
        )
    }
    /**
     * Builds the recording fade list: the visible entries of the given views, plus the effects
     * panel and its close button when the panel is shown. Otherwise it adds the delete-last button
     * when multi-records are supported and durations exist.
     */
    private fun provideAdditionalViewsToAnimate(views: List<View>): MutableList<View> {
        val additionalViews = views.filter { it.isVisible }.toMutableList()

        if (cameraEffectsParentView.isVisible) {
            additionalViews.add(cameraEffectsParentView)
            additionalViews.add(findViewById<ImageView>(R.id.cameraOverlayCloseEffBtn))
        } else if (supportsMultiRecords && !isDurationListEmpty()) {
            additionalViews.add(cameraOverlayDeleteLastBtn)
        }

        return additionalViews
    }

    companion object {
        /**
         * Alpha values for the music icon when it is restored after recording stops.
         */
        private const val ALPHA_VIEW_DISABLED = 0.5f
        private const val ALPHA_VIEW_ENABLED = 1f
    }
}
