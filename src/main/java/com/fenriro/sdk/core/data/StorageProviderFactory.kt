package com.fenriro.sdk.core.data

import java.io.File

interface StorageProviderFactory {
    /**
     * @param rootDir the draft folder; null for the current one
     */
    fun getStorageProvider(rootDir: File? = null): MediaSessionStorageProvider
}
