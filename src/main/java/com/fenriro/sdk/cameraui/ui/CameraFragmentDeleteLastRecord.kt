/*
 * No-argument callback that asks the fragment to delete its most recent record and holds no state
 * of its own.
 */
package com.fenriro.sdk.cameraui.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CameraFragmentDeleteLastRecord(
    private val fragment: CameraFragment
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        fragment.deleteLastRecord()
    }
}
