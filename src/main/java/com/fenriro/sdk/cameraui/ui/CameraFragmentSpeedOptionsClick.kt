/*
 * Click handler that runs the supplied hideEffects callback, then asks the view model to handle
 * the SPEED_OPTIONS_OPEN state.
 */
package com.fenriro.sdk.cameraui.ui

import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CameraFragmentSpeedOptionsClick(
    private val hideEffects: Function0<Unit>,
    private val fragment: CameraFragment
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(view: View) {
        hideEffects()
        // The state change goes through handleState after the effects have been hidden.
        fragment.cameraViewModel.handleState(CameraViewState.SPEED_OPTIONS_OPEN)
    }
}
