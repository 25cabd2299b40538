/*
 * Queues thumbnail collection commands and dispatches each one, when handled, to a call on the
 * collector thread this handler holds. Each send wraps a command in a private sealed type, picks a
 * message code from it and posts it. handleMessage unwraps the command and calls the matching
 * collector method. Full and first-frame requests stop the current collection first, a range
 * request drops queued collect messages, and shutdown empties the queue and interrupts the thread
 * before posting.
 */
package com.fenriro.sdk.ve.thumbs

import android.os.Message
import com.fenriro.sdk.core.ext.exhaustive
import com.fenriro.sdk.core.threads.WeakHandler
import kotlin.ranges.LongRange

class ThumbCollectorHandler(thread: ThumbCollectorThread) :
    WeakHandler<ThumbCollectorThread>(thread) {

    fun sendCollectAll(shouldCollectFirstFrames: Boolean = true) {
        // The running collection is stopped directly, not through the queue, and only then is the
        // new request posted.
        thread?.stopCollection()
        sendMessage(MsgContent.CollectAll(shouldCollectFirstFrames))
    }

    fun sendCollectFirstFrames() {
        thread?.stopCollection()
        sendMessage(MsgContent.CollectFirstFrames)
    }

    fun sendCollectVideoRangeMs(ranges: List<LongRange>) {
        // CollectAll and CollectRange share MSG_COLLECT, so this drops both kinds of pending
        // request and leaves the newest range request as the only queued collect, while
        // first-frame and shutdown messages stay queued.
        removeMessages(MSG_COLLECT)
        sendMessage(MsgContent.CollectRange(ranges))
    }

    fun sendShutdown() {
        // Clear all pending messages to process shutdown immediately
        removeCallbacksAndMessages(null)
        // Interrupt the collector thread
        thread?.interrupt()
        // Send shutdown command
        sendMessage(MsgContent.Shutdown)
    }

    private fun sendMessage(content: MsgContent) {
        // The message code comes from the command type; only CollectFirstFrames and Shutdown get
        // their own codes.
        val what = when (content) {
            is MsgContent.CollectFirstFrames -> MSG_COLLECT_FIRST_FRAMES
            is MsgContent.Shutdown -> MSG_SHUTDOWN
            else -> MSG_COLLECT
        }
        sendMessage(obtainMessage(what, content))
    }

    override fun handleMessage(msg: Message) {
        // With no collector thread, every command is silently dropped.
        val thread = thread ?: return

        // A message whose payload is not a MsgContent is ignored.
        val msgContent = msg.obj as? MsgContent ?: return

        when (msgContent) {
            is MsgContent.CollectAll -> {
                // With the default flag of sendCollectAll, first frames are collected before the
                // full pass.
                if (msgContent.shouldCollectFirstFrames) {
                    thread.collectFirstFrames()
                }
                thread.collectAll()
            }
            is MsgContent.CollectRange -> {
                thread.collectVideoRangeMs(msgContent.ranges)
            }
            is MsgContent.CollectFirstFrames -> {
                thread.collectFirstFrames()
            }
            is MsgContent.Shutdown -> {
                thread.shutdown()
            }
        }.exhaustive
    }

    private sealed class MsgContent {
        /**
         * Collect thumbnails for the first frame of every video.
         */
        object CollectFirstFrames: MsgContent()

        /**
         * Collect thumbnails of all the videos, optionally collecting the first frames beforehand
         */
        data class CollectAll(val shouldCollectFirstFrames: Boolean): MsgContent()

        /**
         * Collect thumbnails of the videos in the given ranges.
         */
        data class CollectRange(val ranges: List<LongRange>) : MsgContent()

        /**
         * Shutdown the collector
         */
        object Shutdown: MsgContent()
    }

    companion object {
        private const val MSG_COLLECT_FIRST_FRAMES = 1
        private const val MSG_COLLECT = 2
        private const val MSG_SHUTDOWN = 3
    }
}
