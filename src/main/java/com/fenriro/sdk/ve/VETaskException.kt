package com.fenriro.sdk.ve

/**
 * A video task (trimming, export) failed or was canceled.
 */
class VETaskException(message: String, cause: Throwable?) : Exception(message, cause)
