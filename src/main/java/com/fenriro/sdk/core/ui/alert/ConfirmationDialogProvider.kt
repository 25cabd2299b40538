/*
 * Declares how a confirmation dialog described by an AlertType is shown; by default touching
 * outside does not cancel it and every callback is a no-op.
 */
package com.fenriro.sdk.core.ui.alert

import androidx.fragment.app.FragmentManager

import com.fenriro.sdk.core.domain.AlertType

interface ConfirmationDialogProvider {
    fun show(
        fragmentManager: FragmentManager,
        alertType: AlertType,
        canceledOnTouchOutside: Boolean = false,
        doOnPositive: () -> Unit = {},
        doOnNegative: () -> Unit = {},
        doOnBack: () -> Unit = {},
    )
}
