/*
 * Context helpers for resources. One returns a drawable or null instead of throwing, one resolves
 * a theme attribute to the resource id it points at, and one builds an android.resource URI from a
 * resource's package, type and entry names. That last one falls back to Uri.EMPTY when the id is
 * unknown.
 */
package com.fenriro.sdk.core.ext

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.util.TypedValue
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Obtain [Drawable] by [resId] res id or get null if [Resources.NotFoundException] was thrown.
 */
fun Context.getDrawableOrNull(@DrawableRes resId: Int): Drawable? {
    return try {
        ContextCompat.getDrawable(this, resId)
    } catch (e: Resources.NotFoundException) {
        Log.w("ContextEx", e)
        null
    }
}

@AnyRes
fun Context.getResIdFromThemeAttribute(@AttrRes attrResId: Int): Int {
    val outValue = TypedValue()
    // Passing true follows references, so an attribute that points at another attribute ends at
    // the final resource. The result is 0 when no resource reference is held.
    theme.resolveAttribute(attrResId, outValue, true)
    return outValue.resourceId
}

fun Context.buildResourceUri(resourceId: Int): Uri = try {
    val rs = resources
    Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(rs.getResourcePackageName(resourceId))
        .appendPath(rs.getResourceTypeName(resourceId))
        .appendPath(rs.getResourceEntryName(resourceId))
        .build()
} catch (e: Resources.NotFoundException) {
    Log.w("buildResourceUri", e)
    Uri.EMPTY
}
