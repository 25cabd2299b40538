/*
 * Outcome of checking a media file: usable, unsupported format, or broken.
 */
package com.fenriro.sdk.core.data

enum class MediaValidationResultType {
    VALID_FILE,
    UNSUPPORTED_FORMAT,
    BROKEN_FILE
}

fun MediaValidationResultType.isValidFile(): Boolean = this == MediaValidationResultType.VALID_FILE
