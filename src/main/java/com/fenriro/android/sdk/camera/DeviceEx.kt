/*
 * Detects Xiaomi and Samsung devices from the build's manufacturer and brand strings.
 */
package com.fenriro.android.sdk.camera

import android.os.Build

import java.util.Locale

/**
    XIAOMI and SAMSUNG helper methods
 */

fun isXiaomi(): Boolean {
    return isBrand("xiaomi")
}

fun isSamsung(): Boolean {
    return isBrand("samsung")
}

private fun isBrand(template: String): Boolean {
    val manufacturer = Build.MANUFACTURER
    val brand = Build.BRAND
    // A match in either field is enough, and lowercasing before the substring test makes "Samsung
    // Electronics" match "samsung".
    return (manufacturer?.lowercase(Locale.ENGLISH)?.contains(template) ?: false) ||
            (brand?.lowercase(Locale.ENGLISH)?.contains(template) ?: false)
}
