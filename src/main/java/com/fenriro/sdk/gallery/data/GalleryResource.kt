package com.fenriro.sdk.gallery.data

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.data.MediaValidationResultType
import java.util.UUID

/**
 * Item that represents media from user's OS gallery
 */
abstract class GalleryResource {

    /*
    * URI of media source
    */
    abstract val sourceUri: Uri

    /*
    * Parent album title
    */
    abstract val album: String

    abstract val height: Int

    abstract val width: Int

    abstract val mimeType: String

    abstract val validationResult: MediaValidationResultType?

    abstract fun provideDuration(): Long

    /**
     * Provides an id built upon [sourceUri] for getting associated thumb item instance
     */
    fun provideThumbId(): ParcelUuid {
        // Name-based (MD5) UUID of the Uri string, so the same sourceUri always yields the same
        // thumb id across calls and instances.
        val uuid = UUID.nameUUIDFromBytes(sourceUri.toString().toByteArray())
        return ParcelUuid(uuid)
    }
}
