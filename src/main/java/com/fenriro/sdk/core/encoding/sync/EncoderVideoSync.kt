package com.fenriro.sdk.core.encoding.sync

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Waits for the video part of each frame; the audio part is ignored.
 */
open class EncoderVideoSync : IEncoderSync {

    protected val lock = ReentrantLock()
    private val ready = lock.newCondition()
    protected var videoPending = false
    protected var audioPending = false

    protected open val tracksAudio: Boolean = false

    override fun waitForEncodingReady() {
        lock.withLock {
            val deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(MAX_WAIT_MS)
            while ((videoPending || audioPending) && System.nanoTime() < deadline) {
                ready.await(WAIT_STEP_MS, TimeUnit.MILLISECONDS)
            }
        }
    }

    override fun setEncodingStarted() {
        lock.withLock {
            videoPending = true
            audioPending = tracksAudio
        }
    }

    override fun setVideoEncoded() {
        lock.withLock {
            videoPending = false
            ready.signalAll()
        }
    }

    override fun setAudioEncoded() {
        lock.withLock {
            audioPending = false
            ready.signalAll()
        }
    }

    private companion object {
        /** An encoder that stopped answering does not hold the producer for longer than this. */
        const val MAX_WAIT_MS = 2_000L
        const val WAIT_STEP_MS = 20L
    }
}
