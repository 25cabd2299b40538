/*
 * Picks one VideoResolution.Exact from the device's hardware class and returns it for the camera
 * preview, editor, slideshow and trimmer alike. The two lowest classes get VGA480, PERF_C2_LOW
 * gets QHD540, and every stronger class gets HD. The class is read once, on first use.
 */
package com.fenriro.sdk.core

/**
 * Picks the sizes by the device's hardware class: weaker devices work with smaller frames.
 */
internal class GLMediaResolutionProvider(
    private val hardwareClassProvider: HardwareClassProvider
) : MediaResolutionProvider {

    private val resolution: VideoResolution.Exact by lazy(LazyThreadSafetyMode.NONE) {
        when (hardwareClassProvider.provideHardwareClass()) {
            HardwareClass.PERF_C0_NOT_SUPPORTED, HardwareClass.PERF_C1_LOWEST -> VideoResolution.Exact.VGA480
            HardwareClass.PERF_C2_LOW -> VideoResolution.Exact.QHD540
            else -> VideoResolution.Exact.HD
        }
    }

    override fun provideOptimalCameraPreviewSize() = resolution

    override fun provideOptimalEditorVideoSize() = resolution

    override fun provideOptimalSlideShowVideoSize() = resolution

    override fun provideOptimalTrimmerVideoSize() = resolution
}
