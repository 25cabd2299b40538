/*
 * Formats a millisecond duration as m:ss, or as h:mm:ss when the hour count is nonzero, rounding
 * to the nearest second.
 */
package com.fenriro.sdk.core.data

import java.util.Locale
import kotlin.math.ceil

/**
 * Default class for formatting times to string in UI.
 *
 * @see DurationFormatter
 */
class DefaultDurationFormatter : DurationFormatter {
    override fun format(durationMs: Long, locale: Locale): String {
        val totalMinutes = ((durationMs + 500L) / 1000L) / 60
        val hours = totalMinutes / 60 % 24
        val minutes = totalMinutes % 60

        // Seconds round half up. For example, 59,600 ms gives ceil(59.6) = 60, which % 60 turns
        // into 0 while minutes become 1, so the result is "1:00".
        val seconds = (when {
            durationMs % 1000L < 500L -> (durationMs / 1000F) % 60
            else -> ceil(durationMs / 1000F % 60)
        }).toLong() % 60

        val time = if (hours != 0L) {
            String.format(locale, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(locale, "%d:%02d", minutes, seconds)
        }
        return time
    }

}
