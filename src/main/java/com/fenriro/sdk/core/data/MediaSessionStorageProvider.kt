package com.fenriro.sdk.core.data

import java.io.File

/**
 * Folders of one draft: its session and the recordings, movies, slideshow pictures and audio in it.
 */
interface MediaSessionStorageProvider {
    val rootStorageDir: File
    val sessionDirName: String
    val sessionDir: File
    val audioDir: File
    val cameraDir: File
    val moviesDir: File
    val slideshowDir: File
}
