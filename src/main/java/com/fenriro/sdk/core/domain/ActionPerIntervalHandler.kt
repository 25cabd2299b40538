/*
 * Routes each click through the handler; a null handler makes clicks do nothing.
 */
package com.fenriro.sdk.core.domain

import android.view.View

fun View.handleOneActionPerInterval(handler: ActionHandler?, onClick: (view: View) -> Unit) {
    this.setOnClickListener {
        handler?.onActionPerIntervalClick(it, onClick)
    }
}
