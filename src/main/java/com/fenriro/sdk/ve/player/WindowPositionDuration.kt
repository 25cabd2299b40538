/*
 * An immutable triple of window index, position and duration, used only inside this module.
 */
package com.fenriro.sdk.ve.player

internal data class WindowPositionDuration(val window: Int, val position: Int, val duration: Int)
