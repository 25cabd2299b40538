/*
 * Four draft confirmation dialogs. Each entry binds its message, description, positive and
 * negative button strings and an icon theme attribute to the AlertType properties, so a dialog can
 * be built from any AlertType.
 */
package com.fenriro.sdk.core.domain

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.ui.R

/**
 * Confirmation dialogs about drafts.
 */
enum class DraftAlertType(
    @StringRes override val messageResId: Int,
    @StringRes override val descriptionResId: Int,
    @AttrRes override val iconResId: Int,
    @StringRes override val positiveTextResId: Int,
    @StringRes override val negativeTextResId: Int
) : AlertType {
    /**
     * Shown when a stored draft can be restored.
     */
    RESTORE(
        R.string.draft_alert_restore, R.string.draft_alert_restore_desc, R.attr.alert_draft_restore,
        R.string.draft_alert_restore_positive, R.string.draft_alert_restore_negative
    ),
    /**
     * Uses the same icon attribute as SAVE; only its strings differ.
     */
    UPDATE(
        R.string.draft_alert_update, R.string.draft_alert_update_desc, R.attr.alert_draft_save,
        R.string.draft_alert_update_positive, R.string.draft_alert_update_negative
    ),
    SAVE(
        R.string.draft_alert_save, R.string.draft_alert_save_desc, R.attr.alert_draft_save,
        R.string.draft_alert_save_positive, R.string.draft_alert_save_negative
    ),
    /**
     * The only entry that uses the remove icon attribute.
     */
    REMOVE(
        R.string.draft_alert_remove, R.string.draft_alert_remove_desc, R.attr.alert_draft_remove,
        R.string.draft_alert_remove_positive, R.string.draft_alert_remove_negative
    )
}
