/*
 * Binds each editor alert to string resources for its message, description and both buttons, which
 * fills the AlertType contract from resources. The icon is a theme attribute rather than a
 * drawable, so it resolves through the current theme. Each constant follows the same naming
 * pattern, built from a base key plus _desc, _positive and _negative.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.veui.R

/**
 * Predefined list of video editor specific alerts.
 */
enum class EditorAlertType(
    @StringRes override val messageResId: Int,
    @StringRes override val descriptionResId: Int,
    @AttrRes override val iconResId: Int,
    @StringRes override val positiveTextResId: Int,
    @StringRes override val negativeTextResId: Int
) : AlertType {
    RESET_ALL(
        messageResId = R.string.editor_alert_reset_all,
        descriptionResId = R.string.editor_alert_reset_all_desc,
        iconResId = R.attr.alert_editor_reset_all,
        positiveTextResId = R.string.editor_alert_reset_all_positive,
        negativeTextResId = R.string.editor_alert_reset_all_negative,
    ),
    RESET_EFFECTS(
        messageResId = R.string.editor_alert_reset_effects,
        descriptionResId = R.string.editor_alert_reset_effects_desc,
        iconResId = R.attr.alert_editor_reset_effects,
        positiveTextResId = R.string.editor_alert_reset_effects_positive,
        negativeTextResId = R.string.editor_alert_reset_effects_negative,
    ),
}
