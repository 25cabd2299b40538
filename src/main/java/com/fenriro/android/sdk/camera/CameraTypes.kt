package com.fenriro.android.sdk.camera

/** Which camera of the device: back or front. */
enum class Facing {
    BACK, FRONT;

    fun opposite(): Facing = if (this == BACK) FRONT else BACK
}

/** Camera frame rate: fixed 30 fps or adapting to the light. */
enum class CameraFpsMode {
    FIXED, ADAPTIVE;

    companion object {
        @JvmStatic
        val default: CameraFpsMode = ADAPTIVE
    }
}

/** Whether a recording takes the microphone's sound, and with echo cancelling. */
enum class CaptureMicParams { NO_CAPTURE, CAPTURE_WITH_ECHO_CANCELER, CAPTURE }
