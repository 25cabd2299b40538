/*
 * Surface lock backed by a one-permit semaphore; lock blocks until unlock returns the permit.
 */
package com.fenriro.sdk.ve.media

import java.util.concurrent.Semaphore

class DecoderSurfaceLockImpl : DecoderOutputSurface.SurfaceOutputLock {

    private val semaphore = Semaphore(1)

    override fun lock() {
        semaphore.acquire()
    }

    override fun unlock() {
        semaphore.release()
    }
}
