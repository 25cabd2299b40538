/*
 * Runs a block only if the fragment's view lifecycle, or the view tree's lifecycle owner, is at
 * least the given state; otherwise the block is skipped.
 */
package com.fenriro.sdk.core.ext

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner

fun Fragment.whenStateAtLeast(state: Lifecycle.State, block: () -> Unit) {
    if (view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(state)) block()
}

fun View.whenStateAtLeast(state: Lifecycle.State, block: () -> Unit) {
    val lifecycle = findViewTreeLifecycleOwner()
    if (lifecycle?.lifecycle?.currentState?.isAtLeast(state) == true) block()
}
