/*
 * Turns drawable names into resource ids, and resource ids into android.resource Uris.
 */
package com.fenriro.sdk.arcloud.ext

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Log

internal fun Context.getDrawableResourceByName(name: String): Int? {
    return try {
        val resourceId: Int = resources.getIdentifier(name, "drawable", packageName)
        // getIdentifier returns 0 when no drawable has that name, so 0 becomes null.
        if (resourceId != 0) resourceId else null
    } catch (ignored: Resources.NotFoundException) {
        Log.w("Context", "Cannot get drawable resource id by name = $name")
        null
    }
}

internal fun Context.getUriToResource(resId: Int) = Uri.parse(
    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
            resources.getResourcePackageName(resId)
            + "/" + resources.getResourceTypeName(resId)
            + "/" + resources.getResourceEntryName(resId)
)
