package com.fenriro.sdk.core.ext

import com.fenriro.sdk.core.AspectRatio
import android.content.Context
import android.net.Uri
import android.util.Size
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.FileMetadataRetriever

/**
 * Resolves the output frame size for a video. Original reads the first video's dimensions through
 * the metadata retriever and swaps width and height when the stream is rotated a quarter turn.
 * Exact asks the resolution for a size that matches the given aspect ratio.
 */
object VideoResolutionUtils {

    fun calculateSize(
        context: Context,
        firstVideoUri: Uri,
        videoResolution: VideoResolution,
        aspectRatio: Double
    ): Size {
        return when (videoResolution) {
            is VideoResolution.Original -> {
                // Stays 0x0 when no retriever can be obtained for the URI.
                var size = Size(0, 0)
                FileMetadataRetriever.getForUri(context, firstVideoUri)?.use {
                    val rotationDegrees = it.getVideoRotationDegrees()
                    // For example, a 1920x1080 stream tagged with 90 degrees yields Size(1080,
                    // 1920).
                    size = if (
                        rotationDegrees == 90
                        || rotationDegrees == 270
                    ) {
                        Size(it.getHeight(), it.getWidth())
                    } else {
                        Size(it.getWidth(), it.getHeight())
                    }
                }
                size
            }

            is VideoResolution.Exact -> {
                videoResolution.provideForAspect(AspectRatio(aspectRatio))
            }
        }
    }

}
