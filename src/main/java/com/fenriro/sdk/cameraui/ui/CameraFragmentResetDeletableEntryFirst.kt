/*
 * No-argument callback that clears the overlay view's deletable entry, with the same body as the
 * Second variant.
 */
package com.fenriro.sdk.cameraui.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CameraFragmentResetDeletableEntryFirst(
    private val fragment: CameraFragment
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        fragment.cameraOverlayView.resetDeletableEntry()
    }
}
