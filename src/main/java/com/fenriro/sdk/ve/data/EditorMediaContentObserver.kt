/*
 * Forwards changes in the device's shared image, video and file media collections to a
 * MediaContentChangeListener. One inner ContentObserver is registered on three MediaStore URIs,
 * with descendants included, and every change it receives calls the listener. Unregistering
 * removes it from all three URIs in one call and then notifies the listener once more.
 */
package com.fenriro.sdk.ve.data

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore
import com.fenriro.sdk.core.data.MediaContentChangeListener
import com.fenriro.sdk.ve.domain.MediaContentObserver

internal class EditorMediaContentObserver(
    private val context: Context,
    private val listener: MediaContentChangeListener
) : MediaContentObserver {

    /**
     * Handler() binds to the Looper of the thread building this object, so onChange runs on that
     * thread; building it on a thread without a Looper throws.
     */
    private val mediaDataContentObserver = MediaDataContentObserver(Handler())

    override fun registerContentObservers() {
        context.contentResolver.apply {
            registerContentObserver(PICTURES_URI, true, mediaDataContentObserver)
            registerContentObserver(VIDEO_URI, true, mediaDataContentObserver)
            registerContentObserver(MEDIA_DATA_URI, true, mediaDataContentObserver)
        }
    }

    override fun unregisterContentObservers() {
        context.contentResolver.unregisterContentObserver(mediaDataContentObserver)
        listener.onMediaContentChanged()
    }

    inner class MediaDataContentObserver(handler: Handler) :
        ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            listener.onMediaContentChanged()
        }

        /**
         * Returning true lets changes this app makes itself also reach the listener.
         */
        override fun deliverSelfNotifications() = true
    }

    companion object {

        private val VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        private val PICTURES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        private val MEDIA_DATA_URI =
            @Suppress("DEPRECATION")
            MediaStore.Files.getContentUri("external")
    }
}
