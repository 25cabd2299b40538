package com.fenriro.sdk.cameraui.ui

import android.util.Size
import androidx.annotation.StringRes
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.ui.Speed

/** The recording speeds the camera offers, with their names. */
enum class CameraSpeed(val speed: Speed, @StringRes val textRes: Int) {
    X05(Speed.X05, R.string.camera_speed_x05),
    X1(Speed.X1, R.string.camera_speed_x1),
    X2(Speed.X2, R.string.camera_speed_x2),
    X3(Speed.X3, R.string.camera_speed_x3);

    companion object {
        val DEFAULT = X1
        fun fromSpeed(speed: Speed): CameraSpeed = values().firstOrNull { it.speed == speed } ?: DEFAULT
    }
}

/** What the record button's press led to. */
enum class RecordingState { PREPARED, NOT_AVAILABLE, STARTED, STOPPED }

/** The camera preview's size and its top inset. */
data class ScreenSizeParams(val topOffset: Int, val renderSize: Size)
