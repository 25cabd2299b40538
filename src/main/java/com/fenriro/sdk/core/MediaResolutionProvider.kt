package com.fenriro.sdk.core

/**
 * Gives the video sizes the device can handle for each stage of the flow.
 */
interface MediaResolutionProvider {
    fun provideOptimalCameraPreviewSize(): VideoResolution.Exact
    fun provideOptimalEditorVideoSize(): VideoResolution.Exact
    fun provideOptimalSlideShowVideoSize(): VideoResolution.Exact
    fun provideOptimalTrimmerVideoSize(): VideoResolution.Exact
}
