/*
 * Contract for showing a popup for a parent and anchor view.
 */
package com.fenriro.sdk.core.ui

import android.view.View
import android.widget.PopupWindow

interface PopUpManager {
    fun show(parent: View, anchor: View): PopupWindow
}
