/*
 * Observer that ends the camera session when a finish event arrives: it detaches clearSessionData
 * observers, releases view model resources and triggers back navigation.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import com.fenriro.sdk.core.ui.Event

internal class CameraFragmentFinishObserver<T>(
    private val fragment: CameraFragment
) : Observer<Event<out T?>> {
    override fun onChanged(event: Event<out T?>?) {
        // A null event, or content that getContentIfNotHandled returns as null, skips the whole
        // block.
        event?.getContentIfNotHandled()?.let {
            // Removing these observers first keeps this view lifecycle from reacting to the
            // teardown that follows.
            fragment.cameraViewModel.clearSessionData.removeObservers(fragment.viewLifecycleOwner)
            fragment.cameraViewModel.clearResources()
            // When the fragment has no activity, no back navigation happens.
            fragment.activity?.onBackPressed()
        }
    }
}
