/*
 * Yields a Koin ViewModelOwner scoped to the fragment itself, so resolved view models are bound to
 * that fragment's store.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ViewModelOwnerProvider(
    private val fragment: Fragment
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(fragment, fragment)
    }
}
