/*
 * Formats the current time as a "dd/MM/yyyy hh:mm a" call-log string and turns strings in that
 * form back into relative labels. Formatting and parsing both use the default locale, so a stored
 * string has to be parsed under the same locale it was written in. isCallWithInSameDay works by
 * searching the label text from getCallLogDateTimeStatus.
 */
package com.zalvevio.messenger.voip

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object CallUtils {

    fun getCallLogDateTime(): String {
        return SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(Calendar.getInstance().time)
    }
    private fun getCallLogTime(callTime: Date): String {
        return SimpleDateFormat("hh:mm a", Locale.getDefault()).format(callTime)
    }

    fun isCallWithInSameDay(callTime:String): Boolean {
        val callStatus = getCallLogDateTimeStatus(callTime)
        // "Yesterday" labels and raw date strings give false, while a "Today" label is matched
        // even if it is many hours old.
        return callStatus.contains("hour") || callStatus.contains("Just Now") || callStatus.contains("minute") || callStatus.contains("Today")
    }
    fun getCallLogDateTimeStatus(callDateTime: String): String {
        // Throws ParseException for any text that does not match the pattern.
        val dateInString = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).parse(callDateTime)
        val todayDate = Calendar.getInstance()
        val taskTime = Calendar.getInstance()
        taskTime.time = dateInString
        // Hours and minutes come from the elapsed time, but days come from the calendar day
        // number. For example, a call at 23:50 seen at 00:10 gives days 1, which produces
        // "Yesterday, 11:50 PM".
        var diff = todayDate.timeInMillis - taskTime.timeInMillis
        val todayDay = todayDate.get(Calendar.DAY_OF_MONTH)
        val taskDay = taskTime.get(Calendar.DAY_OF_MONTH)
        val hours = TimeUnit.MILLISECONDS.toHours(diff).toInt()
        val mins = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
        // Day-of-month difference is only meaningful within the same month and year
        val sameMonth = todayDate.get(Calendar.YEAR) == taskTime.get(Calendar.YEAR) &&
                todayDate.get(Calendar.MONTH) == taskTime.get(Calendar.MONTH)
        // A call from the previous month gives -1, even across a single midnight, so the raw
        // string is returned.
        val days = if (sameMonth) todayDay - taskDay else -1
        var status = callDateTime
        val dateTime = getCallLogTime(taskTime.time)
        if (days == 0 && hours == 0 && mins == 0) {
            status = "Just Now"
        } else if (days == 0 && hours == 0 && mins>0 && mins<=59) {
            status = handleNegative(mins).toString()
            status += " minute" + (if (mins != 1) "s" else "") + " ago"
        } else if (days == 0 && hours <= 5) {
            status = handleNegative(hours).toString()
            status += " hour" + (if (hours != 1) "s" else "") + " ago"

        } else if (days == 0) {
            status = "Today, $dateTime"
        } else if (days == 1) {
            status = "Yesterday, $dateTime"
        } else {
            status = callDateTime
        }

        return status
    }

    /**
     * Returns the absolute value, so a negative difference from a call time after now is printed
     * as a positive count.
     */
    private fun handleNegative(num: Int): Int {
        return if (num < 0) num * -1 else num
    }
}
