package com.fenriro.sdk.ve.data

import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import java.io.File

/**
 * The session parameters file in the current draft's session folder.
 */
class VeSdkSessionsParamsProvider(
    private val storageProviderFactory: StorageProviderFactory
) : SessionParamsProvider {

    override val sessionParamsFile: File
        get() = File(storageProviderFactory.getStorageProvider().moviesDir, SESSION_FILE_NAME).apply {
            if (!exists()) createNewFile()
        }

    private companion object {
        const val SESSION_FILE_NAME = "session.txt"
    }
}
