/*
 * Wraps a MediaMetadataRetriever opened on one URI and reports video width, height and rotation as
 * ints, with 0 when a key is absent. Instances come only from getForUri, and the caller must close
 * each one to release the retriever.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

import java.io.Closeable

/**
 * Thin wrapper around [MediaMetadataRetriever].
 *
 * @property retriever - instance to be [Closeable]
 */
class FileMetadataRetriever private constructor(private val retriever: MediaMetadataRetriever) : Closeable {
    companion object {
        /**
         * If setDataSource throws, the new retriever is released and null is returned, so a URI
         * that cannot be read never yields an instance.
         */
        fun getForUri(context: Context, uri: Uri): FileMetadataRetriever? = MediaMetadataRetriever().let { retriever ->
            runCatching {
                FileMetadataRetriever(retriever.apply { setDataSource(context, uri) })
            }.getOrElse {
                retriever.release()
                null
            }
        }
    }

    fun getWidth() = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
    fun getHeight() = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
    fun getVideoRotationDegrees() = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0

    override fun close() {
        retriever.release()
    }
}
