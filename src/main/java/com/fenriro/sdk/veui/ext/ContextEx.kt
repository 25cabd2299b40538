/*
 * Context and Activity shortcuts: typed system-service getters, a scoped-storage permission check,
 * a theme boolean lookup, opening this app's settings page, and a resource-id lookup by name that
 * gives null instead of 0.
 */
package com.fenriro.sdk.veui.ext

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

/**
 * False on a null receiver, below Android Q, or when ACCESS_MEDIA_LOCATION is not granted.
 */
val Context?.supportsScopedStorage: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this != null &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED

fun Context.getBooleanFromAttr(@AttrRes idRes: Int): Boolean {
    val outValue = TypedValue()
    // References are resolved; an attribute that doesn't resolve leaves data at 0, so it reads as
    // false.
    theme.resolveAttribute(idRes, outValue, true)
    return outValue.data != 0
}

fun Activity.startApplicationSettings() {
    val myAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // A package: URI built from this app's package name opens the settings screen on this app.
    myAppSettings.data = Uri.fromParts("package", packageName, null)
    startActivity(myAppSettings)
}

@AnyRes
@DrawableRes
fun Context.getResourceByName(name: String, type: String): Int? {
    return try {
        // fetch the resource-id
        val res = resources.getIdentifier(name, type, packageName)
        // getIdentifier reports a missing resource as 0, which is mapped to null.
        return if (res == 0) null else res
    } catch (e: Resources.NotFoundException) {
        Log.w("Context", "Cannot get resource id by name = $type/$name")
        null
    }
}
