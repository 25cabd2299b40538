package com.fenriro.sdk.core.data

import java.util.Locale

/**
 * Turns a duration in milliseconds into the text a screen shows.
 */
interface DurationFormatter {
    fun format(durationMs: Long, locale: Locale = Locale.ENGLISH): String
}
