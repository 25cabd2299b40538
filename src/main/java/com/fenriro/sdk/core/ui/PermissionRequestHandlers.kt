package com.fenriro.sdk.core.ui

/** A screen that needs the gallery permissions asks its host for them. */
interface GalleryPermissionRequestHandler {
    fun onGalleryPermissionsRequest()
}

/** A screen that needs the camera permissions asks its host for them. */
interface CameraPermissionRequestHandler {
    fun onCameraPermissionsRequest()
}

/** A screen told of the answer to the gallery permission request. */
interface GalleryPermissionRequestConsumer {
    fun onGalleryPermissionsGranted(granted: Boolean)
}

/** A screen told of the answer to the camera permission request. */
interface CameraPermissionRequestConsumer {
    fun onCameraPermissionsGranted(granted: Boolean)
}
