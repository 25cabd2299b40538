package com.fenriro.sdk.core.ext

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.widget.TextView
import androidx.core.content.edit
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.ui.R
import java.util.Calendar
import java.util.Date

/** 1 for true, 0 for false (an index into a pair of states). */
fun Boolean.intValue(): Int = if (this) 1 else 0

/** 1 for true, 0 for false (an index into a two-state array). */
@JvmName("intValueOf")
fun intValue(value: Boolean): Int = value.intValue()

/** Makes a `when` used as a statement checked for exhaustiveness. */
val <T> T.exhaustive: T
    get() = this

/** This many dp in pixels of the device. */
val Int.toPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Whether the text holds the query, ignoring case; an empty query matches all. */
fun String.search(query: String): Boolean = query.isBlank() || contains(query.trim(), ignoreCase = true)

/** Replaces the list's content with the given items. */
fun <T> MutableList<T>.replaceWith(items: Collection<T>) {
    val copy = items.toList()
    clear()
    addAll(copy)
}

fun Date.isSameDay(other: Date): Boolean {
    val first = Calendar.getInstance().apply { time = this@isSameDay }
    val second = Calendar.getInstance().apply { time = other }
    return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
        first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
}

fun TextView.setDelayedTextListener(delayMs: Long, listener: (String) -> Unit) {
    addTextChangedListener(DelayedTextListener(delayMs, listener, this))
}

@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.get(key: String, defValue: T): T = when (defValue) {
    is Boolean -> getBoolean(key, defValue)
    is Int -> getInt(key, defValue)
    is Long -> getLong(key, defValue)
    is Float -> getFloat(key, defValue)
    is String -> getString(key, defValue)
    else -> throw IllegalArgumentException("Unsupported preference type of $key")
} as T

fun <T> SharedPreferences.put(key: String, value: T) {
    edit {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is String -> putString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type of $key")
        }
    }
}

/**
 * The message telling why a track cannot be used; null when it can.
 */
fun TrackDataValidationResult.getDescription(context: Context): String? = when (this) {
    TrackDataValidationResult.ACCEPTABLE -> null
    TrackDataValidationResult.NETWORK_URL -> context.getString(R.string.error_track_network_url)
    TrackDataValidationResult.WRONG_PATH -> context.getString(R.string.error_track_wrong_path)
    TrackDataValidationResult.UNSUPPORTED_FORMAT -> context.getString(R.string.error_track_unsupported_format)
    TrackDataValidationResult.BROKEN_FILE -> context.getString(R.string.error_track_broken_file)
    TrackDataValidationResult.MIN_DURATION -> context.getString(R.string.error_track_min_duration)
}
