/*
 * Turns an AlertType's resource ids into an EditorAlertDialogFragment. Its strings are loaded, and
 * its icon is passed through getResIdFromThemeAttribute, both via the held Context. The Builder
 * sets the text and cancel behaviour, the caller's callbacks are attached to the built fragment,
 * and the fragment is shown under one fixed tag.
 */
package com.fenriro.sdk.core.ui.alert

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.ext.getResIdFromThemeAttribute

internal class EditorConfirmationDialogProvider(
    private val context: Context,
) : ConfirmationDialogProvider {

    override fun show(
        fragmentManager: FragmentManager,
        alertType: AlertType,
        canceledOnTouchOutside: Boolean,
        doOnPositive: () -> Unit,
        doOnNegative: () -> Unit,
        doOnBack: () -> Unit,
    ) {
        val dialogFragment = EditorAlertDialogFragment.Builder()
            .setTitleData(
                AlertDialogTitleData(
                    title = context.getString(alertType.messageResId),
                    iconResId = context.getResIdFromThemeAttribute(alertType.iconResId)
                )
            )
            .setDescription(context.getString(alertType.descriptionResId))
            .setPositiveButtonText(context.getString(alertType.positiveTextResId))
            .setNegativeButtonText(context.getString(alertType.negativeTextResId))
            .setCanceledOnTouchOutside(canceledOnTouchOutside)
            .build()
            .apply {
                this.doOnPositive = doOnPositive
                this.doOnNegative = doOnNegative
                this.doOnBack = doOnBack
            }
        // Each call adds a new fragment under the same tag, even while a dialog from an earlier
        // call is still showing.
        dialogFragment.show(fragmentManager, TAG_ALERT_FRAGMENT)
    }
}

private const val TAG_ALERT_FRAGMENT = "EditorAlertDialogFragment"
