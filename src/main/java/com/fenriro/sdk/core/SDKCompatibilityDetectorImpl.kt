/*
 * Decides whether the editor can run on this device.
 */
package com.fenriro.sdk.core

import android.os.Build

class SDKCompatibilityDetectorImpl(private val hardwareClassProvider: HardwareClassProvider) : SDKCompatibilityDetector {

    /**
     * True only when the hardware class is supported and the OS is API 22 or newer.
     */
    override fun supportsEditor() =
            (hardwareClassProvider.provideHardwareClass() != HardwareClass.PERF_C0_NOT_SUPPORTED)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
}
