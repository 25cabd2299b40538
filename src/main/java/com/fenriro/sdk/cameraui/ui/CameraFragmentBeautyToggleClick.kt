/*
 * Click handler that runs the supplied hideEffects callback, flips the beauty setting in the
 * fragment's view model and then resets the fragment state.
 */
package com.fenriro.sdk.cameraui.ui

import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CameraFragmentBeautyToggleClick(
    private val hideEffects: Function0<Unit>,
    private val fragment: CameraFragment
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(view: View) {
        hideEffects()
        fragment.cameraViewModel.toggleEnableBeauty()
        // Reset comes last, after the hide and toggle steps have run.
        fragment.resetState()
    }
}
