package com.fenriro.sdk.ve.processing

/**
 * Base of the processors that rewrite a music track; a canceled run ends with [MusicProcessorCanceledThrowable].
 */
abstract class BaseMusicProcessor {
    class MusicProcessorCanceledThrowable : Throwable("Music processing canceled")
}
