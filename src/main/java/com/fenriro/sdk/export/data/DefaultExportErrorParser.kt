/*
 * Maps an export failure to an ExportError category: codec failures, file and permission problems,
 * FFmpeg failures, and everything else.
 */
package com.fenriro.sdk.export.data

import android.media.MediaCodec
import com.fenriro.sdk.ve.data.ExportError
import com.fenriro.sdk.ve.processing.FFmpegException
import java.io.IOException
import kotlin.KotlinNullPointerException
import kotlin.io.FileAlreadyExistsException
import kotlin.io.NoSuchFileException

class DefaultExportErrorParser : ExportErrorParser {
    /**
     * Branches are checked top to bottom, so a throwable that matches several listed types takes
     * the first one; null matches no type and yields UNKNOWN.
     */
    override fun parse(t: Throwable?) = when (t) {
        is MediaCodec.CodecException -> ExportError.CODEC_ERROR
        is SecurityException,
        is KotlinNullPointerException,
        is NoSuchFileException,
        is FileAlreadyExistsException,
        is IOException -> ExportError.EXPORT_RESULT_ERROR
        is FFmpegException -> ExportError.FFMPEG_ERROR
        else -> ExportError.UNKNOWN
    }
}
