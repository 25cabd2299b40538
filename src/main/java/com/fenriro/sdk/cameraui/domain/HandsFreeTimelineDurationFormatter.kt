/*
 * Formats a duration as whole seconds plus tenths through a string resource and ignores the locale
 * argument.
 */
package com.fenriro.sdk.cameraui.domain

import android.content.Context
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class HandsFreeTimelineDurationFormatter(private val context: Context) :
    DurationFormatter {
    override fun format(durationMs: Long, locale: Locale): String {
        val value = TimeUnit.MILLISECONDS.toSeconds(durationMs)
        // Tenths digit of the leftover milliseconds: 12345 ms gives 12 seconds and 3 tenths.
        val tenParts = durationMs % 1000 / 100

        return context.getString(
            R.string.hands_free_timeline_duration_formater,
            value,
            tenParts,
        )
    }
}
