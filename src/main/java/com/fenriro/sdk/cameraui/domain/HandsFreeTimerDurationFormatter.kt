/*
 * Turns a timer duration into a label, either formatted whole seconds or an off label, and ignores
 * the locale argument.
 */
package com.fenriro.sdk.cameraui.domain

import android.content.Context
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.data.DurationFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class HandsFreeTimerDurationFormatter(private val context: Context) : DurationFormatter {

    override fun format(durationMs: Long, locale: Locale): String {
        val durationSec = TimeUnit.MILLISECONDS.toSeconds(durationMs)

        // Anything under 1000 ms truncates to zero seconds, so 999 ms also shows the off label.
        return if (durationSec == 0L) {
            context.getString(R.string.hands_free_timer_off)
        } else {
            context.getString(R.string.hands_free_timer_duration_formater, durationSec)
        }
    }
}
