/*
 * Delivers thumbnail metadata, bitmaps and errors to a consumer by posting them as messages to
 * this Handler. The consumer then runs on the thread of the Handler's looper instead of the
 * sender's thread. Each send method maps to one message code, and handleMessage casts the payload
 * back to that code's type. dispose clears whatever is still queued.
 */
package com.fenriro.sdk.ve.thumbs

import android.os.Handler
import android.os.Message
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbnailResult
import java.lang.ref.WeakReference

internal class VideoThumbsMessageHandler(
    consumer: VideoThumbsMessageConsumer
) : Handler(), VideoThumbsMessageSender {

    /**
     * A weak reference keeps queued messages from holding the consumer in memory; once it is
     * collected, incoming results are dropped.
     */
    private val consumerReference = WeakReference(consumer)

    override fun sendVideoThumbsMeta(result: ResultVideoThumbsMeta) {
        sendMessage(
            obtainMessage(MSG_SEND_VIDEO_THUMBS_DATA, result)
        )
    }

    override fun sendIndexedThumbBitmap(data: ThumbnailResult) {
        sendMessage(
            obtainMessage(MSG_BITMAP, data)
        )
    }

    override fun sendError(error: Throwable) {
        sendMessage(
            obtainMessage(MSG_ERROR, error)
        )
    }

    override fun dispose() {
        // Removing every pending message means results posted before dispose never reach the
        // consumer.
        removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message) {
        val consumer = consumerReference.get() ?: return

        // Each code carries exactly one payload type and the casts rely on that; unknown codes are
        // ignored.
        when (msg.what) {
            MSG_SEND_VIDEO_THUMBS_DATA -> {
                consumer.handleVideoThumbsMeta(msg.obj as ResultVideoThumbsMeta)
            }

            MSG_BITMAP -> {
                consumer.handleIndexedThumbBitmap(msg.obj as ThumbnailResult)
            }

            MSG_ERROR -> {
                consumer.handleVideoThumbsCollectionError(msg.obj as Throwable)
            }

            else -> {}
        }
    }

    companion object {
        private const val MSG_SEND_VIDEO_THUMBS_DATA = 1
        private const val MSG_BITMAP = 2
        private const val MSG_ERROR = 3
    }
}
