/*
 * Builds the ViewModelOwner from the hosting activity, so view models resolved through it live in
 * the activity's store and are shared among its fragments.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Helper for [CameraFragment]
 * Use the activity to share a [ViewModel].
 */
internal class CameraFragmentSharedViewModelOwner(
    private val fragment: Fragment
) : Lambda<ViewModelOwner>(0), Function0<ViewModelOwner> {
    /**
     * The activity serves as both the store owner and the saved-state owner, and requireActivity
     * throws IllegalStateException while the fragment is detached, so invoke only when attached.
     */
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(
        fragment.requireActivity() as ViewModelStoreOwner,
        fragment.requireActivity() as SavedStateRegistryOwner,
    )
}
