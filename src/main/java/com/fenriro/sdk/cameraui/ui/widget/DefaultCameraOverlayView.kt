/*
 * Hosts the camera overlay: it inflates a fixed layout, binds each child view to a property of the
 * base class, and reacts to the base class's callbacks for toggling the effects panel, starting
 * and stopping capture, refreshing capabilities and updating the remaining time. Whether the
 * duration list is empty decides throughout whether the gallery button or the next button is
 * shown. Recording start records which views it hides in visibleViewsToAnimateWhenRecording, and
 * recording stop fades that same set back in, so a stop depends on a matching start having run
 * first. Most transitions run as 250 ms animations.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.ui.CameraViewState
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.animateAlpha
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.shiftToBottomAnimator
import com.fenriro.sdk.core.ui.ext.shiftToTopAnimator
import com.fenriro.sdk.core.ui.widget.TitledImageView

/**
 * Default camera overlay view component.
 *
 * <p>
 * Has simple background effects or music tabs with main buttons: gallery, switch, flashlight, delete last segment.
 */
class DefaultCameraOverlayView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : CameraOverlayView(context, attr, defStyle) {

    /**
     * The music icon is dimmed to 0.5 after a stop while recorded segments exist and kept at 1
     * otherwise; 1 is also the target alpha when hidden views are restored.
     */
    companion object {
        private const val ALPHA_VIEW_DISABLED = 0.5f
        private const val ALPHA_VIEW_ENABLED = 1F
    }

    init {
        // This call inflates simple overlay view_camera_overlay_simple
        context.layoutInflater.inflate(R.layout.view_camera_overlay_simple, this)
            .run {
                // With a non-null root, inflate attaches the layout to this overlay and returns
                // the overlay, so each lookup in this block searches the whole inflated hierarchy.
                guidelineLeft = findViewById(R.id.guidelineLeft)
                guidelineRight = findViewById(R.id.guidelineRight)
                cameraOverlayTimeLineRecorderView = findViewById(R.id.cameraOverlayTimeLineRecorderView)
                cameraOverlayEffectBgContainer = findViewById(R.id.cameraOverlayEffectBgContainer)
                cameraOverlayMusicTopBtn = findViewById(R.id.cameraOverlayMusicTopBtn)
                cameraOverlayMusicBottomBtn = findViewById(R.id.cameraOverlayMusicBottomBtn)
                cameraOverlayCloseView = findViewById(R.id.cameraOverlayCloseView)
                cameraOverlayTopRightIconsContainer = findViewById(R.id.cameraOverlayTopRightIconsContainer)
                cameraOverlayLeftBottomIconsContainer = findViewById(R.id.cameraOverlayLeftBottomIconsContainer)
                cameraOverlayGalleryBtn = findViewById(R.id.cameraOverlayGalleryBtn)
                cameraOverlayNextBtn = findViewById(R.id.cameraOverlayNextBtn)
                cameraOverlayMuteMicBtn = findViewById(R.id.cameraOverlayMuteMicBtn)
                cameraOverlayPipBtn = findViewById(R.id.cameraOverlayPipBtn)
                cameraOverlayRecordButtonContainer = findViewById(R.id.cameraOverlayRecordButtonContainer)
                cameraOverlayTimerContainer = findViewById(R.id.cameraOverlayTimerContainer)
                cameraEffectsLabel = findViewById(R.id.cameraEffectsLabel)
                cameraOverlayDeleteLastBtn = findViewById(R.id.cameraOverlayDeleteLastBtn)
                cameraTopFadeGradient = findViewById(R.id.cameraTopFadeGradient)
                cameraBottomFadeGradient = findViewById(R.id.cameraBottomFadeGradient)
                cameraEffectsListContainerView = findViewById(R.id.cameraEffectsListContainerView)
                cameraOverlaySpeedPickerParentView = findViewById(R.id.cameraOverlaySpeedPickerParentView)
                cameraOverlaySpeedBtn = findViewById(R.id.cameraOverlaySpeedBtn)
                cameraOverlaySpeedPickerView = findViewById(R.id.cameraOverlaySpeedPickerView)
                cameraEffectsRv = findViewById(R.id.cameraEffectsRv)
                cameraEffectsParentView = findViewById(R.id.cameraEffectsParentView)
                cameraOverlaySwitchBtn = findViewById(R.id.cameraOverlaySwitchBtn)
                cameraOverlayFlashlightBtn = findViewById(R.id.cameraOverlayFlashlightBtn)
                cameraOverlayBeautyBtn = findViewById(R.id.cameraOverlayBeautyBtn)
                cameraOverlayColorEffectsBtn = findViewById(R.id.cameraOverlayColorEffectsBtn)
                cameraOverlayMasksBtn = findViewById(R.id.cameraOverlayMasksBtn)
                cameraOverlayDebugBtn = findViewById(R.id.cameraOverlayDebugBtn)
                cameraOverlayTimerBtn = findViewById(R.id.cameraOverlayTimerBtn)
                cameraConfigViewerCloseView = findViewById(R.id.cameraConfigViewerCloseView)
                cameraOverlayCameraFpsView = findViewById(R.id.cameraOverlayCameraFpsView)
                cameraOverlayRenderFpsView = findViewById(R.id.cameraOverlayRenderFpsView)
                cameraOverlayExposureInfo = findViewById(R.id.cameraOverlayExposureInfo)
                cameraConfigViewerText = findViewById(R.id.cameraConfigViewerText)
                cameraConfigViewerParentView = findViewById(R.id.cameraConfigViewerParentView)
                cameraOverlayRemainingTime = findViewById(R.id.cameraOverlayRemainingTime)
                bgEffectGalleryListView = findViewById(R.id.bgEffectGalleryListView)
                bgEffectEmptyTextView = findViewById(R.id.bgEffectEmptyTextView)
                bgEffectGalleryPermissionBtn = findViewById(R.id.bgEffectGalleryPermissionBtn)
                bgEffectHintView = findViewById(R.id.bgEffectHintView)
                bgEffectOpenGalleryBtn = findViewById(R.id.bgEffectOpenGalleryBtn)
            }
        // so far views are inflated, now we can initialize them
        initViews(attr)
    }

    /**
     * Reads the effects panel's visibility before any change, so true means the panel is about to
     * be hidden and false means it is about to be shown.
     */
    override fun onToggleShowEffectBehaviour() {
        val isVisibilityNow = cameraEffectsParentView.isVisible
        // Main actions count as shown exactly when the panel is being hidden.
        mainActionsShown = isVisibilityNow
        resolveGalleryOrNextButton(isDurationListEmpty())
        // shift bottom buttons up or down
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.camera_translation_margin)
        // Hiding the panel lowers the bottom buttons by the translation margin and showing it
        // raises them. For example, with a 40 px margin and a 16 px bottom margin, showing
        // animates 16 to 56, and the next hide starts from 56 and returns to 16.
        val factor = if (isVisibilityNow) {
            -1
        } else {
            1
        }

        bottomViewsToTranslate.forEach {
            // The starting margin is captured once, so each frame sets start plus offset rather
            // than adding to the previous frame's value.
            val buttonBottomMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            val animator = ValueAnimator.ofInt(0, horizontalMargin * factor).setDuration(250).apply {
                addUpdateListener { valueAnimator ->
                    (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // Assigning layoutParams again requests a layout pass, which is what makes
                        // the new margin take effect on each frame.
                        bottomMargin = buttonBottomMargin + valueAnimator.animatedValue as Int
                    }.run { it.layoutParams = this }
                }
            }
            animator.start()
        }
        if (isVisibilityNow) {
            // While hiding, the timeline comes back unless its position is NONE, and the panel
            // becomes invisible only after it has slid out.
            cameraOverlayTimeLineRecorderView.isVisible = timeLineRecorderPosition != TimeLineRecorderPosition.NONE
            animate(
                cameraEffectsParentView.shiftToBottomAnimator(),
                durationInMillis = 250,
                doOnEnd = {
                    cameraEffectsParentView.isInvisible = true
                }
            )
        } else {
            // Pushes the panel down by its own measured height, so the shift-to-top animation
            // starts below the panel's resting place and the panel is made visible as it begins.
            cameraEffectsParentView.translationY = 1F * cameraEffectsParentView.measuredHeight
            // After the slide-in, the timeline stays visible only at PARENT_TOP; otherwise it
            // becomes invisible and still holds its layout space.
            animate(
                cameraEffectsParentView.shiftToTopAnimator(),
                durationInMillis = 250,
                doOnStart = {
                    cameraEffectsParentView.isVisible = true
                },
                doOnEnd = {
                    cameraOverlayTimeLineRecorderView.isInvisible = timeLineRecorderPosition != TimeLineRecorderPosition.PARENT_TOP
                }
            )
        }
    }

    /**
     * Fades out the base views plus the state-dependent extras and the music icon, then marks the
     * faded views gone so they stop taking touches and layout space.
     */
    override fun onRecordingStartBehaviour() {
        if (timeLineRecorderPosition == TimeLineRecorderPosition.PARENT_TOP) {
            cameraOverlayRemainingTime.isVisible = true
        }
        // The set is stored in a property, so stop restores exactly the views hidden here even if
        // the state changes during recording.
        visibleViewsToAnimateWhenRecording = viewsToAnimateWhenRecording +
            provideAdditionalViewsToAnimate()
        if (supportsExternalMusic) {
            // hide music tabs buttons appropriate way
            animate(
                musicIconView.animateAlpha(0F),
                durationInMillis = 250,
                doOnEnd = {
                    musicIconView.isInvisible = true
                }
            )
        }
        // hide all visible views appropriate way
        val views = visibleViewsToAnimateWhenRecording
        // No duration is passed here, so the animate helper's default applies instead of 250 ms.
        animate(
            views.animateAlpha(0F),
            doOnEnd = {
                views.forEach { view ->
                    view.isGone = true
                }
            }
        )
        // hide gallery button
        cameraOverlayGalleryBtn.isGone = true
        // The gallery button disappears at once, with no fade, and stops taking clicks.
        cameraOverlayGalleryBtn.isClickable = false
    }

    /**
     * Reverses the start: it hides the remaining-time label, fades the music icon back and
     * restores the stored views, and the gallery or next button is settled only after the fade
     * ends.
     */
    override fun onRecordingStopBehaviour(isVideoRecordingLimitReached: Boolean) {
        if (timeLineRecorderPosition == TimeLineRecorderPosition.PARENT_TOP) {
            cameraOverlayRemainingTime.isGone = true
        }
        if (supportsExternalMusic) {
            // The music icon returns at full alpha only when nothing has been recorded; with
            // segments it is dimmed to 0.5.
            val alpha = if (isDurationListEmpty()) {
                ALPHA_VIEW_ENABLED
            } else {
                ALPHA_VIEW_DISABLED
            }
            animate(
                musicIconView.animateAlpha(alpha),
                durationInMillis = 250,
                doOnStart = {
                    musicIconView.isVisible = true
                },
                doOnEnd = {
                    musicIconView.isVisible = true
                }
            )
        }
        // restore visibility of visible views
        val views = visibleViewsToAnimateWhenRecording.toMutableList()
        // toMutableList makes a copy, so removing the button below leaves the stored snapshot
        // unchanged.
        animate(
            views.animateAlpha(ALPHA_VIEW_ENABLED),
            doOnStart = {
                // let next or gallery button be shown after animation finish
                val button = if (isDurationListEmpty()) cameraOverlayNextBtn else cameraOverlayGalleryBtn
                views.remove(button)
                views.forEach {
                    // Every stored view except the removed one is shown as the fade starts. With
                    // an empty list the next button is held back; otherwise the gallery button is,
                    // and resolveGalleryOrNextButton sets the final choice at the end.
                    it.isVisible = true
                }
            },
            doOnEnd = {
                resolveGalleryOrNextButton(isDurationListEmpty())
            }
        )
    }

    /**
     * Photo capture reuses the recording transitions, so both paths hide and restore the same
     * views.
     */
    override fun onPhotoCapturingStartBehaviour() {
        onRecordingStartBehaviour()
    }

    /**
     * Photo capture never reaches a video limit, so the stop call passes false.
     */
    override fun onPhotoCapturingStopBehaviour() {
        onRecordingStopBehaviour(isVideoRecordingLimitReached = false)
    }

    /**
     * Invisible rather than gone, so the picker keeps its layout space while hidden.
     */
    override fun showSpeedOptionsBehaviour(show: Boolean) {
        cameraOverlaySpeedPickerView.isInvisible = !show
    }

    /**
     * Re-derives each control's visibility from the capability flags. Speed controls need speed
     * recording and no PiP, and the flashlight needs both the allowed flag and support.
     */
    override fun invalidateCameraUI() {
        cameraOverlaySpeedBtn.isVisible = supportsSpeedRecording && !supportsPip
        cameraOverlaySpeedPickerParentView.isVisible = supportsSpeedRecording && !supportsPip
        musicIconView.isVisible = supportsExternalMusic
        cameraOverlayMuteMicBtn.isVisible = supportsMuteMic
        cameraOverlayPipBtn.isVisible = supportsPip
        cameraOverlayCameraFpsView.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayRenderFpsView.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayDebugBtn.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayExposureInfo.isVisible = supportsInfoAndPerformanceViews
        cameraOverlayTimerBtn.isVisible = supportsTimer
        cameraOverlaySwitchBtn.isVisible = supportsSwitchFacing
        cameraOverlayFlashlightBtn.isVisible = flashlightAllowed && supportsFlashlight
        cameraOverlayTimeLineRecorderView.isVisible = timeLineRecorderPosition != TimeLineRecorderPosition.NONE
        cameraOverlayBeautyBtn.isVisible = supportsBeautification
        cameraOverlayMasksBtn.isVisible = supportsMasks
        cameraOverlayColorEffectsBtn.isVisible = supportsColorEffects
    }

    /**
     * Delete-last is offered only when at least one segment exists and multi-records are
     * supported.
     */
    override fun invalidateStateBehaviour() {
        val isListEmpty = isDurationListEmpty()
        cameraOverlayDeleteLastBtn.isVisible = !isListEmpty && supportsMultiRecords
        resolveGalleryOrNextButton(isListEmpty)
    }

    /**
     * Updates only at PARENT_TOP, and a null formatter leaves the label blank.
     */
    override fun onRemainingTimeUpdateBehaviour(remainingTimeMs: Long) {
        if (timeLineRecorderPosition == TimeLineRecorderPosition.PARENT_TOP) {
            cameraOverlayRemainingTime.text = timelineDurationFormatter?.format(remainingTimeMs) ?: ""
        }
    }

    /**
     * Exactly one of the two buttons is visible. An empty list shows a clickable gallery button; a
     * non-empty list hides it and shows next.
     */
    private fun resolveGalleryOrNextButton(isDurationListEmpty: Boolean) {
        invalidateGalleryBtnState(isDurationListEmpty)
        // when list of duration is not empty then next button is shown
        cameraOverlayNextBtn.isVisible = !isDurationListEmpty
    }

    /**
     * Picks extra views to hide for recording. In TOGGLE_MASKS or TOGGLE_COLOR_EFFECTS this is the
     * effects panel, otherwise the timeline if it sits at PARENT_BOTTOM. Delete-last is added when
     * multi-records are supported and segments exist, so masks with two segments give the panel
     * and delete-last.
     */
    private fun provideAdditionalViewsToAnimate(): List<View> {
        return mutableListOf<View>().apply {
            when (state) {
                CameraViewState.TOGGLE_MASKS, CameraViewState.TOGGLE_COLOR_EFFECTS -> {
                    add(cameraEffectsParentView)
                }

                else -> {
                    if (timeLineRecorderPosition == TimeLineRecorderPosition.PARENT_BOTTOM) {
                        add(cameraOverlayTimeLineRecorderView)
                    }
                }
            }

            if (supportsMultiRecords && !isDurationListEmpty()) {
                add(cameraOverlayDeleteLastBtn)
            }
        }
    }

    /**
     * Clickability follows visibility, so a hidden gallery button cannot be tapped.
     */
    private fun invalidateGalleryBtnState(visible: Boolean) {
        cameraOverlayGalleryBtn.isVisible = visible
        cameraOverlayGalleryBtn.isClickable = visible
    }
}
