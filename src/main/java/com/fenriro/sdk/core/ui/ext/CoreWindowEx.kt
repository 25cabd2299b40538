package com.fenriro.sdk.core.ui.ext

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/**
 * A dialog window without title and background, so the dialog's own layout gives its look.
 */
fun Window.setupAlertDialogWindow() {
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    requestFeature(Window.FEATURE_NO_TITLE)
}
