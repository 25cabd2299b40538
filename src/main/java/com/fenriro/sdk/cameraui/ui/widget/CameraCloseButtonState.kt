package com.fenriro.sdk.cameraui.ui.widget

import androidx.annotation.StringRes
import com.fenriro.sdk.cameraui.R

/**
 * States of camera close button
 *
 * [NORMAL] default state of button
 * [DRAFTS] if is opened to edit saved draft
 */
enum class CameraCloseButtonState(@StringRes val descriptionRes: Int) {
    /**
     * Each state supplies the string resource used as the button's description.
     */
    NORMAL(R.string.control_description_camera_normal_close),
    DRAFTS(R.string.control_description_camera_draft_close)
}
