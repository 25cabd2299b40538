package com.fenriro.sdk.core.domain

import android.view.View

/**
 * Lets through one click in each interval, so a double tap does not start an action twice.
 */
interface ActionHandler {
    fun setLastTimeClicked(timeMs: Long)

    fun isLastTimeClickGreaterInterval(): Boolean

    fun onActionPerIntervalClick(view: View, onClick: (view: View) -> Unit)
}
