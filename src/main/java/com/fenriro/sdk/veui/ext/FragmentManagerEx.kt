/*
 * Wraps FragmentManager transactions that add, pop, remove and find fragments by tag. The tag
 * given to addFragment also names its back-stack entry, which popFragmentByTag uses.
 */
package com.fenriro.sdk.veui.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenriro.sdk.veui.ui.editor.EditorFragment

fun FragmentManager.addFragment(
    fragment: Fragment,
    tag: String,
    @IdRes containerId: Int,
    addToBackStack: Boolean = false
) {
    beginTransaction()
        .add(containerId, fragment, tag)
        .also { transaction ->
            if (addToBackStack) {
                transaction.addToBackStack(tag)
            }
        }.commit()
}

fun FragmentManager.popFragmentByTag(tag: String): Boolean {
    // Pops the entry named tag and every entry above it, and returns false when nothing was
    // popped.
    return popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}

fun FragmentManager.removeFragment(fragment: Fragment?): Int? {
    fragment ?: return null
    return beginTransaction()
        .remove(fragment)
        .commit()
}

inline val FragmentManager.editorFragment: EditorFragment?
    get() = findFragmentBy("EditorFragment", EditorFragment::class.java)

/**
 * Null when no fragment has the tag; cast throws if the fragment is of another class.
 */
fun <T : Fragment> FragmentManager.findFragmentBy(tag: String, clazz: Class<T>): T? = findFragmentByTag(tag)?.let { clazz.cast(it) }
