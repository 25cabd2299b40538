/*
 * Fragment helpers that find a callback on the parent fragment or host context, and run a block
 * only at STARTED or later.
 */
package com.fenriro.sdk.core.ui.ext

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

inline fun <reified T> Fragment.getCallbackOrNull(): T? = when {
    // Parent is checked first, so it wins over the host.
    parentFragment is T -> parentFragment as T
    context is T -> context as T
    context == null -> null.also { Log.wtf(this::class.java.simpleName, "Fragment not attached to host") }
    else -> null.also { Log.wtf(this::class.java.simpleName, "Can not get ${T::class.java.simpleName} callback") }
}

/**
 * Provides safe code execution when lifecycle is in STARTED state
 */
inline fun Fragment.whenStarted(crossinline block: () -> Unit) {
    when {
        // Earlier states skip the block entirely.
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> block()
        else -> Unit
    }
}
