/*
 * Formats a millisecond duration as zero-padded HH:MM:SS, or as MM:SS when the hour part is zero.
 */
package com.fenriro.sdk.audiobrowser.data

import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class AudioBrowserDurationFormatter : DurationFormatter {
    private val OUTPUT_FORMAT_HH_MM_SS = "%02d:%02d:%02d"
    private val OUTPUT_FORMAT_MM_SS = "%02d:%02d"

    override fun format(durationMs: Long, locale: Locale): String {
        // Hours wrap at 24, so days are dropped. For example, 3,725,000 ms gives 1 h, 62 % 60 = 2
        // min and 3725 % 60 = 5 s, so "01:02:05". Exactly 24 h gives hours 0 and prints "00:00".
        val hours = TimeUnit.MILLISECONDS.toHours(durationMs) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60
        return if (hours != 0L) String.format(
            locale,
            OUTPUT_FORMAT_HH_MM_SS,
            hours,
            minutes,
            seconds
        )
        else String.format(locale, OUTPUT_FORMAT_MM_SS, minutes, seconds)
    }
}
