/*
 * Five states that the camera screen's view can be in.
 */
package com.fenriro.sdk.cameraui.ui

enum class CameraViewState {
    NORMAL,
    TOGGLE_MASKS,
    TOGGLE_COLOR_EFFECTS,
    SPEED_OPTIONS_OPEN,
    TEXT_ON_MASK,
}
