/*
 * Camera rotation in quarter turns, from 0 to 270 degrees.
 */
package com.fenriro.sdk.core.params

enum class CameraOrientation {
    DEG_0, DEG_90, DEG_180, DEG_270
}
