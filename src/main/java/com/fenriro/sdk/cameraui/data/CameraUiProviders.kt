package com.fenriro.sdk.cameraui.data

import android.util.Size
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.fenriro.android.sdk.camera.Facing
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutAction
import com.fenriro.sdk.cameraui.domain.PipLayoutSettings
import com.fenriro.sdk.core.data.TextOnMaskHandler
import com.fenriro.sdk.core.data.ViewProvider
import com.fenriro.sdk.core.ui.AnimatorCallback

/** The countdown shown before a hands-free recording starts. */
interface CameraTimerAnimationProvider : ViewProvider {
    fun isInProgress(): Boolean
    fun animate(state: TimerEntry)
    fun pause()
    fun cancel()
    fun setCallback(listener: AnimatorCallback?)
}

/** The flash shown when a photo is taken. */
interface CameraExposureAnimationProvider : ViewProvider {
    fun animateStartExposure()
    fun animateCancelExposure()
}

/** A timer entry with a duration starts a countdown; zero means no timer. */
fun TimerEntry.isEnabled(): Boolean = durationMs > 0

/** The picture-in-picture layouts for a screen size. */
interface PipLayoutProvider {
    fun provide(insetsOffset: Int, screenSize: Size): List<PipLayoutSettings>
}

/** The camera screen's side of the timer button. */
interface OnTimerButtonActionHandler {
    fun handleNewState(state: TimerEntry)
    fun handleOpenTimerEditor(fragment: Fragment, tag: String)
}

/** How long the video made from a photo (slideshow) is. */
interface SlideshowVideoDurationProvider {
    fun getSlideshowVideoDuration(): Long
}

/** Remembers the facing the camera was last used with, when the config asks for it. */
class CameraFacingManager(
    private val cameraConfig: CameraConfig,
    private val cameraPreference: CameraPreference
) {
    var lastFacing: Facing
        get() {
            val front = if (cameraConfig.isSaveLastCameraFacing) {
                cameraPreference.isFacingFront(cameraConfig.isStartFrontFacingFirst)
            } else {
                cameraConfig.isStartFrontFacingFirst
            }
            return if (front) Facing.FRONT else Facing.BACK
        }
        set(value) {
            if (cameraConfig.isSaveLastCameraFacing) cameraPreference.setFacingFront(value == Facing.FRONT)
        }
}

/** The actions of the picture-in-picture layouts. */
enum class EditorPipLayoutAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int
) : PipLayoutAction {
    SwitchHorizontal(R.drawable.ic_pip_action_switch_horizontal, R.string.pip_action_switch),
    SwitchVertical(R.drawable.ic_pip_action_switch_vertical, R.string.pip_action_switch),
    Original(R.drawable.ic_pip_action_original, R.string.pip_action_original),
    Centered(R.drawable.ic_pip_action_centered, R.string.pip_action_centered),
    Round(R.drawable.ic_pip_action_round, R.string.pip_action_round),
    Square(R.drawable.ic_pip_action_square, R.string.pip_action_square)
}

/** Puts the user's text on the active AR mask, when the camera config allows text on masks. */
class TextOnMaskHandlerImpl(
    private val cameraConfig: CameraConfig,
    private val arEffectHandler: CameraAREffectHandler
) : TextOnMaskHandler {
    override fun applyText(text: String, textColor: Int) {
        arEffectHandler.applyTextToEffect(text, textColor)
    }
}

/**
 * A point given in this (physical screen) size, scaled into [dst] (the draw size) by the ratio of
 * the heights, so the shape is kept.
 */
internal fun android.util.Size.scaleInSize(src: android.graphics.PointF, dst: android.util.Size): android.graphics.PointF {
    val factor = if (height == 0) 0f else dst.height.toFloat() / height
    return android.graphics.PointF(src.x * factor, src.y * factor)
}
