/*
 * FragmentManager helpers that clear every attached fragment at once, show an info alert dialog
 * wired with its message and callbacks, and swap a fragment into a container, optionally on the
 * back stack.
 */
package com.fenriro.sdk.core.ui.ext

import android.annotation.SuppressLint
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.fenriro.sdk.core.ui.InfoAlertDialogFragment

fun FragmentManager.removeAllFragmentsImmediate(){
    val ft = beginTransaction()
    fragments.forEach {
        ft.remove(it)
    }
    // commitNow applies the removals synchronously, before returning.
    ft.commitNow()
}

fun FragmentManager.showInfoAlertDialog(
    msg: String,
    btnTitle: String,
    canceledOnTouchOutside: Boolean = true,
    onBtnClick: () -> Unit,
    onBack: () -> Unit = {}
) {
    InfoAlertDialogFragment().apply {
        message = msg
        allowButtonTitle = btnTitle
        allowButtonAction = onBtnClick
        actionOnBack = onBack
        this.canceledOnTouchOutside = canceledOnTouchOutside
    }
        .show(this@showInfoAlertDialog, "InfoAlertDialogFragment")
}

@SuppressLint("CommitTransaction")
fun FragmentManager.replaceFragment(
    fragment: Fragment,
    tag: String,
    @IdRes containerId: Int,
    addToBackStack: Boolean = false
) {
    beginTransaction()
        .replace(containerId, fragment, tag)
        .setReorderingAllowed(true)
            .also {
                if (addToBackStack) {
                    // The back stack entry is named by the tag, so popping by that name reverses
                    // this replace.
                    it.addToBackStack(tag)
                }
            }
        .commit()
}
