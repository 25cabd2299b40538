package com.cyderex.models

import com.cyderex.helpers.Misc
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The next trivia show as the home screen shows it: id, start time (the API's ISO-8601 schedule
 * text), prize amount and whether it is live (1). streaming is the live stream's JSON for the show
 * screen.
 */
class Show(val id: Int, scheduleText: String?, val amount: Int, val live: Int) {

    val schedule: Date? = parse(scheduleText)
    var streaming: String? = null

    /** Milliseconds until the show starts (0 or less once it has started). */
    fun scheduleTimeInMillis(): Long = (schedule?.time ?: 0L) - System.currentTimeMillis()

    /** "8:00 PM" for a show today, else "Mon 12 May 8:00 PM". */
    fun scheduleFormatted(): String {
        val date = schedule ?: return ""
        val pattern = if (android.text.format.DateUtils.isToday(date.time)) "h:mm a" else "EEE d MMM h:mm a"
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    fun amountFormatted(): String = Misc.amountFormatted(amount)

    /** "7" becomes "07"; longer values stay as they are. */
    fun twoDigitTimeformat(value: String): String = if (value.length < 2) "0$value" else value

    companion object {
        private val formats = arrayOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss")

        private fun parse(text: String?): Date? {
            if (text.isNullOrEmpty()) return null
            for (pattern in formats) {
                try {
                    val format = SimpleDateFormat(pattern, Locale.US)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    return format.parse(text.replace("Z", "+00:00"))
                } catch (e: Exception) {
                }
            }
            return null
        }
    }
}
