/*
 * Bundles a decoder output Surface with a lock guarding access to it.
 */
package com.fenriro.sdk.ve.media

import android.view.Surface

class DecoderOutputSurface(
    val surface: Surface,
    val lock: SurfaceOutputLock,
) : DecoderOutputConfig(null) {

    interface SurfaceOutputLock {
        fun lock()
        fun unlock()
    }
}
