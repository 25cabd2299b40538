package com.fenriro.android.sdk.ve.timeline.utils

import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Music trimmer times: minutes, seconds and tenths ("1:05.3"). */
class MusicTrimmerDurationFormatter : DurationFormatter {
    override fun format(durationMs: Long, locale: Locale): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60
        val tenths = durationMs % 1000 / 100
        return String.format(locale, "%d:%02d.%d", minutes, seconds, tenths)
    }
}

/** Timeline times: minutes and seconds ("1:05"). */
class TimelineDurationFormatter : DurationFormatter {
    override fun format(durationMs: Long, locale: Locale): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60
        return String.format(locale, "%d:%02d", minutes, seconds)
    }
}
