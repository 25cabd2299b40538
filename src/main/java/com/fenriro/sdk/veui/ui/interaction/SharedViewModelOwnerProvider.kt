/*
 * Yields a Koin ViewModelOwner backed by the hosting activity, so view models resolved with it
 * live in the activity's store and outlast the fragment. requireActivity throws when the fragment
 * is not attached.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

internal class SharedViewModelOwnerProvider(
    private val fragment: Fragment
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        val fragmentActivity = fragment.requireActivity()
        return ViewModelOwner.from(fragmentActivity, fragment.requireActivity())
    }
}
