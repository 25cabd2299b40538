/*
 * Works out the hardware class once, at construction, from the renderer that RendererDetectThread
 * reports, logs it, and returns that cached value on every call.
 */
package com.fenriro.sdk.core

import android.util.Log

internal class GLHardwareClassProvider : HardwareClassProvider {
    private var hardwareClass: HardwareClass = HardwareCapabilitiesDetector.getHardwareClass(
        RendererDetectThread().startAndGetRenderer()
    ).also {
        Log.d("HardwareCapDetector", "Hardware.Class = $it")
    }

    override fun provideHardwareClass(): HardwareClass {
        return hardwareClass
    }
}
