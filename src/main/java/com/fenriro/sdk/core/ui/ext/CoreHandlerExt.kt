/*
 * Posts a block to run on the handler's thread after the given delay.
 */
package com.fenriro.sdk.core.ui.ext

import android.os.Handler

inline fun Handler.postAfter(delayMs: Long, crossinline action: () -> Unit) {
    this.postDelayed({
        action()
    }, delayMs)
}
