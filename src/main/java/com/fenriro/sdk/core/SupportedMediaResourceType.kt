/*
 * Classifies media as video, picture or audio by extension, taken from a file name or a MIME type;
 * anything unmatched is UNKNOWN.
 */
package com.fenriro.sdk.core

import com.fenriro.sdk.core.ext.getExtensionFromMimeType

import java.io.File
import java.util.Locale

import kotlin.jvm.JvmStatic

enum class SupportedMediaResourceType(val supportedFormats: Set<String>) {
    VIDEO(setOf("mp4", "mov")),
    PICTURE(setOf("jpg", "gif", "heic", "raf", "nef", "cr2", "jpeg", "png", "bmp")),
    AUDIO(setOf("mp3", "aac", "wav", "ogg", "m4a", "flac")),
    UNKNOWN(setOf());

    companion object {
        @JvmStatic
        fun findType(fileName: String): SupportedMediaResourceType {
            // The extension is the text after the last dot of the name, lowercased with a fixed
            // locale so "CLIP.MP4" matches "mp4" under any default locale.
            val extension = File(fileName).extension.toLowerCase(Locale.ENGLISH)

            return when {
                VIDEO.supportedFormats.contains(extension) -> VIDEO
                PICTURE.supportedFormats.contains(extension) -> PICTURE
                AUDIO.supportedFormats.contains(extension) -> AUDIO
                else -> UNKNOWN
            }
        }

        @JvmStatic
        fun findTypeByMimeType(mimeType: String): SupportedMediaResourceType {
            // No lowercasing here, so the match depends on the case of the extension returned for
            // the MIME type.
            val extension = getExtensionFromMimeType(mimeType)

            return when {
                VIDEO.supportedFormats.contains(extension) -> VIDEO
                PICTURE.supportedFormats.contains(extension) -> PICTURE
                AUDIO.supportedFormats.contains(extension) -> AUDIO
                else -> UNKNOWN
            }
        }
    }
}
