package com.fenriro.sdk.ve.processing

/**
 * The FFmpeg process failed.
 */
class FFmpegException(message: String, cause: Throwable? = null) : Exception(message, cause)
