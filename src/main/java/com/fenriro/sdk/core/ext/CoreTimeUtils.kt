package com.fenriro.sdk.core.ext

import java.util.Locale

/**
 * Conversions between time units (nano, micro, milli, seconds).
 */
object CoreTimeUtils {
    @JvmStatic fun milli2nano(ms: Long): Long = ms * 1_000_000L
    @JvmStatic fun milli2micro(ms: Long): Long = ms * 1_000L
    @JvmStatic fun milli2sec(ms: Long): Double = ms / 1_000.0
    @JvmStatic fun micro2nano(us: Long): Long = us * 1_000L
    @JvmStatic fun micro2milli(us: Long): Long = us / 1_000L
    @JvmStatic fun micro2sec(us: Long): Double = us / 1_000_000.0
    @JvmStatic fun nano2milli(ns: Long): Int = (ns / 1_000_000L).toInt()
    @JvmStatic fun nano2sec(ns: Long): Double = ns / 1_000_000_000.0
    @JvmStatic fun second2nano(sec: Double): Long = (sec * 1_000_000_000.0).toLong()

    /** The nanoseconds as milliseconds with three decimals, for logs. */
    @JvmStatic fun formatNsToMs(ns: Long): String = String.format(Locale.US, "%.3f ms", ns / 1_000_000.0)
}
