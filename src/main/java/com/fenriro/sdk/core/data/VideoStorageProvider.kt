/*
 * Lays out the media folders under a root storage directory. A session folder, created at
 * construction, holds the movies, camera and slideshow subfolders, while the audio folder sits
 * beside it under the root. Each path is built by appending a segment to the Uri that UriHelper
 * gives and turning the result back into a File. Each subfolder is created when its getter is read
 * while the folder is missing.
 */
package com.fenriro.sdk.core.data

import androidx.core.net.toFile
import java.io.File

class VideoStorageProvider(uriHelper: UriHelper, override val rootStorageDir: File) :
    MediaSessionStorageProvider {

    companion object {
        private const val PATH_AUDIO = "audio"
        private const val PATH_CAMERA = "camera"
        private const val PATH_MOVIES = "movies"
        private const val PATH_SLIDESHOW = "slideshow"
    }

    override val sessionDirName = "session"
    /**
     * With root /data/app this is /data/app/session; movies become /data/app/session/movies and
     * audio /data/app/audio.
     */
    private val rootSessionDir =
        uriHelper.toUri(rootStorageDir).buildUpon().appendPath(sessionDirName)
            .build().toFile().apply {
                if (!exists()) {
                    mkdirs()
                }
            }

    private val lastRecordedSessionDir =
        uriHelper.toUri(rootSessionDir).buildUpon().appendPath(PATH_MOVIES).build().toFile()

    private val audioSessionDir =
        uriHelper.toUri(rootStorageDir).buildUpon().appendPath(PATH_AUDIO).build().toFile()

    private val cameraSessionDir =
        uriHelper.toUri(rootSessionDir).buildUpon().appendPath(PATH_CAMERA).build().toFile()

    private val slideshowSessionDir =
        uriHelper.toUri(rootSessionDir).buildUpon().appendPath(PATH_SLIDESHOW).build().toFile()

    override val sessionDir = rootSessionDir
    /**
     * Each getter rechecks existence on every read, so a folder deleted later is recreated on its
     * next access.
     */
    override val audioDir: File
        get() {
            if (!audioSessionDir.exists()) {
                audioSessionDir.mkdirs()
            }
            return audioSessionDir

        }
    override val cameraDir: File
        get() {
            if (!cameraSessionDir.exists()) {
                cameraSessionDir.mkdirs()
            }
            return cameraSessionDir

        }

    override val moviesDir: File
        get() {
            if (!lastRecordedSessionDir.exists()) {
                lastRecordedSessionDir.mkdirs()
            }
            return lastRecordedSessionDir
        }


    override val slideshowDir: File
        get() {
            if (!slideshowSessionDir.exists()) {
                slideshowSessionDir.mkdirs()
            }
            return slideshowSessionDir
        }

}
