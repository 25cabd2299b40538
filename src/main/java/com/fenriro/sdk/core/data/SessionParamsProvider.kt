package com.fenriro.sdk.core.data

import java.io.File

/**
 * Gives the file where the current session's parameters (sources, effects, music) are stored.
 */
interface SessionParamsProvider {
    val sessionParamsFile: File
}
