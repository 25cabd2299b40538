/*
 * Hands out VideoStorageProvider instances. When no folder is given, every call returns one shared
 * provider rooted at the "video_editor" folder under the app's files folder; it is created lazily
 * under a lock. A given draft folder gets a new provider on each call.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import java.io.File

/**
 * Storage under the app's files folder, used when no draft manager gives one.
 */
class VeSdkStorageProviderFactory(
    private val context: Context,
    private val uriHelper: UriHelper
) : StorageProviderFactory {

    private val defaultProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        VideoStorageProvider(uriHelper, File(context.filesDir, ROOT_DIR_NAME))
    }

    override fun getStorageProvider(rootDir: File?): MediaSessionStorageProvider =
        if (rootDir == null) defaultProvider else VideoStorageProvider(uriHelper, rootDir)

    private companion object {
        const val ROOT_DIR_NAME = "video_editor"
    }
}
