/*
 * Picks one of twenty bundled drawables at random and exposes it as an android.resource URI built
 * from the resource's package, type and entry names.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.fenriro.sdk.audiobrowser.R

internal object RandomIconProvider {

    private val iconsResources = listOf(
        R.drawable.ic_icon1,
        R.drawable.ic_icon2,
        R.drawable.ic_icon3,
        R.drawable.ic_icon4,
        R.drawable.ic_icon5,
        R.drawable.ic_icon6,
        R.drawable.ic_icon7,
        R.drawable.ic_icon8,
        R.drawable.ic_icon9,
        R.drawable.ic_icon10,
        R.drawable.ic_icon11,
        R.drawable.ic_icon12,
        R.drawable.ic_icon13,
        R.drawable.ic_icon14,
        R.drawable.ic_icon15,
        R.drawable.ic_icon16,
        R.drawable.ic_icon17,
        R.drawable.ic_icon18,
        R.drawable.ic_icon19,
        R.drawable.ic_icon20,
    )

    /**
     * Builds an android.resource uri for a randomly picked icon
     * Sample: android.resource://<package>/drawable/ic_icon1
     */
    fun generateIconUri(context: Context): Uri {
        // random() is uniform over the list and throws on an empty list, so the list must stay
        // non-empty.
        val resourceId = iconsResources.random()
        return Uri.Builder().apply {
            scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            // The names are looked up at runtime, so the URI carries readable package, type and
            // entry names instead of the numeric id.
            authority(context.resources.getResourcePackageName(resourceId))
            appendPath(context.resources.getResourceTypeName(resourceId))
            appendPath(context.resources.getResourceEntryName(resourceId))
        }.build()
    }
}
