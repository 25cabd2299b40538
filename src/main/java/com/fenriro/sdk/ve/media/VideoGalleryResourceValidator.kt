/*
 * Classifies a video Uri by its MIME type, by its first video track, and by whether the device has
 * a decoder that supports that track's size. Results are cached per MIME type and size, so later
 * files with the same pair skip the codec query. I/O and argument errors mean a broken file, while
 * decoder query errors mean an unsupported one.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import android.util.Size
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.ext.getMimeTypeByMetadataRetriever
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import java.io.IOException
import java.util.LinkedHashMap

internal class VideoGalleryResourceValidator(
    private val context: Context
) : MediaDataGalleryValidator {

    override fun getValidationResult(uri: Uri): MediaValidationResultType {
        // Created before the try so that the finally block releases it on every path, including
        // early returns.
        val mediaExtractor = MediaExtractor()
        return try {
            val mimeType = uri.getMimeTypeByMetadataRetriever(context)
                ?: return MediaValidationResultType.UNSUPPORTED_FORMAT

            if (SupportedMediaResourceType.findTypeByMimeType(mimeType)
                != SupportedMediaResourceType.VIDEO
            ) {
                return MediaValidationResultType.UNSUPPORTED_FORMAT
            }

            mediaExtractor.setDataSource(context, uri, null)
            val videoInfo = getVideoInfo(mediaExtractor) ?: return MediaValidationResultType.UNSUPPORTED_FORMAT
            // A cache hit returns the stored result; e.g. a second video/avc 1920x1080 file reuses
            // the first file's verdict.
            val validationResult = validationResults[videoInfo]
            validationResult ?: MediaCodecUtil.getDecoderInfo(videoInfo.mimeType, false, false)
                .let {
                    // Missing decoder info, or a decoder that rejects the size, counts as
                    // unsupported; the verdict is cached either way.
                    val result = if (it?.isVideoSizeAndRateSupportedV21(
                            videoInfo.size.width, videoInfo.size.height, -1.0
                        ) == true
                    ) {
                        MediaValidationResultType.VALID_FILE
                    } else {
                        MediaValidationResultType.UNSUPPORTED_FORMAT
                    }
                    validationResults[videoInfo] = result
                    result
                }
        } catch (e: IOException) {
            Log.w("VideoGalleryValidator", e)
            MediaValidationResultType.BROKEN_FILE
        } catch (e: IllegalArgumentException) {
            Log.w("VideoGalleryValidator", e)
            MediaValidationResultType.BROKEN_FILE
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            Log.w("VideoGalleryValidator", e)
            MediaValidationResultType.UNSUPPORTED_FORMAT
        } finally {
            mediaExtractor.release()
        }
    }

    private fun getVideoInfo(extractor: MediaExtractor): VideoInfo? {
        // Zero tracks returns null, which the caller treats as unsupported.
        val i = extractor.trackCount.takeIf { it > 0 } ?: return null
        repeat(i) {
            val format: MediaFormat = extractor.getTrackFormat(it)
            val mime: String? = format.getString(MediaFormat.KEY_MIME)
            // Only the first track whose MIME starts with video/ is used; audio-only files yield
            // null.
            if (mime?.startsWith("video/") == true) {
                extractor.selectTrack(it)
                val width = format.getInteger("width")
                val height = format.getInteger("height")
                return VideoInfo(
                    mimeType = mime,
                    size = Size(width, height)
                )
            }
        }
        return null
    }

    /**
     * Keyed by VideoInfo's data-class equality, so entries match on MIME type and size, never on
     * Uri; entries are never removed.
     */
    private val validationResults: MutableMap<VideoInfo, MediaValidationResultType> = LinkedHashMap()

    private data class VideoInfo(
        val mimeType: String,
        val size: Size
    )
}
