/*
 * Formats milliseconds as total minutes and two-digit seconds, so 125000 ms gives 2:05. Minutes
 * are never wrapped into hours, so 3600000 ms gives 60:00.
 */
package com.fenriro.sdk.core.data

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Minutes and seconds, "m:ss".
 */
class DurationFormatterImpl : DurationFormatter {
    override fun format(durationMs: Long, locale: Locale): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60
        return String.format(locale, "%d:%02d", minutes, seconds)
    }
}
