/*
 * Wraps CameraSdkManager together with a fixed CameraConfig, so screens can drive the camera
 * through short calls. The expected sequence is init once with a surface, then open and close as
 * the screen starts and stops, then destroy to release the surface. The config decides the FPS
 * mode at init and which capture call takePhoto makes, and the remaining methods forward directly
 * to the manager.
 */
package com.fenriro.sdk.cameraui.data

import android.net.Uri
import android.util.Size
import android.view.SurfaceView
import com.fenriro.android.sdk.camera.CameraCallback
import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.android.sdk.camera.Facing
import com.fenriro.sdk.core.HardwareClass
import com.fenriro.sdk.core.params.PixelFormatType
import com.fenriro.sdk.core.params.ProcessImageParams
import com.fenriro.sdk.core.pip.params.PiPParamsComposition

/**
 * Application shortcut for [CameraSdkManager] class.
 */
class CameraHelper(
    private val sdkManager: CameraSdkManager,
    private val cameraConfig: CameraConfig
) {
    /**
     * onCreate receives the surface first; hardware class, FPS mode, preferred size, callback and
     * facing are then applied to the same manager.
     */
    fun init(
        surfaceView: SurfaceView,
        callback: CameraCallback,
        preferredSize: Size,
        hardwareClass: HardwareClass,
        cameraFacing: Facing
    ) {
        with(sdkManager) {
            onCreate(surfaceView)
            setHardwareClass(hardwareClass)
            setFpsMode(cameraConfig.cameraFpsMode)
            setPreferredSize(preferredSize)
            setCallback(callback)
            setCameraFacing(cameraFacing)
        }
    }

    /**
     * Flash is switched on only after openCamera; passing false leaves the flash state untouched.
     */
    fun open(flashlightEnabled: Boolean = false) {
        sdkManager.onStart()
        sdkManager.setAllowCameraOpen(true)
        sdkManager.openCamera()
        if (flashlightEnabled) {
            sdkManager.onFlashChange(true)
        }
    }

    fun close() {
        sdkManager.onStop()
        sdkManager.setAllowCameraOpen(false)
    }

    fun destroy() {
        sdkManager.releaseSurface()
    }

    fun setCameraFacing(facing: Facing) {
        sdkManager.setCameraFacing(facing)
    }

    fun stopVideoRecording() {
        sdkManager.stopVideoRecording()
    }

    fun setFlashlightEnabled(enabled: Boolean) {
        sdkManager.onFlashChange(enabled)
    }

    /**
     * With takePhotoOnTap, the capture goes through takeScreenshot; otherwise a camera photo is
     * processed as RGBA.
     */
    fun takePhoto() {
        if (cameraConfig.takePhotoOnTap) {
            sdkManager.takeScreenshot()
        } else {
            sdkManager.processCameraPhoto(PixelFormatType.RGBA, ProcessImageParams(false, null))
        }
    }

    fun setPipVideoSource(videoUri: Uri) = sdkManager.setPipVideoSource(videoUri)

    fun setPipComposition(composition: PiPParamsComposition) =
        sdkManager.setPiPComposition(composition)

    fun notifyVideoLengthChanged(durationMs: Long) =
        sdkManager.notifyVideoLengthChanged(durationMs)
}
