package com.fenriro.sdk.core.pip.params

/**
 * Where a picture of the composition comes from: the camera, or the extra video played beside it.
 */
enum class PiPParamsSourceType {
    CAMERA, EXTRA
}
