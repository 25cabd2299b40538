@file:JvmName("ArEffectsResourceManagerKt")

package com.fenriro.sdk.arcloud.manager

import android.content.res.AssetManager
import android.util.Log

/**
 * Asset [path] is treated as a directory when it lists at least one child.
 */
internal fun AssetManager.isDirectory(path: String): Boolean {
    // Any failure while listing, including a missing path, counts as not a directory.
    return try {
        list(path)?.isNotEmpty() ?: false
    } catch (t: Throwable) {
        Log.w("ArResourceManager", t)
        false
    }
}
