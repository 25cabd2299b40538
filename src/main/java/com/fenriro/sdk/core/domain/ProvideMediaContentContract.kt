/*
 * Packs a media-picking request into a Bundle with createBundle and decodes it into Params with
 * obtainParams, and adapts an Intent launch into the list of Uris the picker returns. Both
 * companion functions use the same private keys, so a key or type change must be made in both. The
 * contract builds no Intent itself: the caller supplies it, and parseResult reads only
 * EXTRA_MEDIA_CONTENT_RESULT.
 */
package com.fenriro.sdk.core.domain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.media.MediaType

class ProvideMediaContentContract : ActivityResultContract<Intent?, List<Uri>?>() {

    companion object {

        const val EXTRA_MEDIA_CONTENT_REQUEST = "EXTRA_MEDIA_CONTENT_REQUEST"

        /** Bundle key of the result value (parcelable array list of [Uri]) */
        const val EXTRA_MEDIA_CONTENT_RESULT = "EXTRA_MEDIA_CONTENT_RESULT"

        /**
         * Used both as the createBundle default and as the obtainParams fallback, so a missing
         * minimum and an omitted one read the same.
         */
        const val DEFAULT_MIN_ITEMS_COUNT = 1

        private const val EXTRA_MEDIA_DATA_MAX_COUNT = "EXTRA_MEDIA_DATA_MAX_COUNT"
        private const val EXTRA_MEDIA_DATA_MIN_COUNT = "EXTRA_MEDIA_DATA_MIN_COUNT"
        private const val EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE"
        private const val EXTRA_MEDIA_REQUEST_MODE = "EXTRA_MEDIA_REQUEST_MODE"
        private const val EXTRA_MEDIA_SUPPORTED_FORMATS = "EXTRA_MEDIA_SUPPORTED_FORMATS"

        /**
         * Defaults ask for exactly one item of any MediaType, in any picture or video format.
         */
        fun createBundle(
            mode: OpenGalleryMode,
            types: List<MediaType> = MediaType.values().toList(),
            maxCount: Int = 1,
            minCount: Int = DEFAULT_MIN_ITEMS_COUNT,
            supportedFormats: Set<String> = SupportedMediaResourceType.PICTURE.supportedFormats + SupportedMediaResourceType.VIDEO.supportedFormats
        ): Bundle = bundleOf(
            EXTRA_MEDIA_REQUEST_MODE to mode,
            EXTRA_MEDIA_TYPE to types,
            EXTRA_MEDIA_DATA_MAX_COUNT to maxCount,
            EXTRA_MEDIA_DATA_MIN_COUNT to minCount,
            EXTRA_MEDIA_SUPPORTED_FORMATS to supportedFormats
        )

        fun obtainParams(bundle: Bundle): Params {
            val minCount = bundle.getInt(EXTRA_MEDIA_DATA_MIN_COUNT, DEFAULT_MIN_ITEMS_COUNT)
            val maxCount = bundle.getInt(EXTRA_MEDIA_DATA_MAX_COUNT, 1)

            // With the defaults both counts are 1 and pass; createBundle(mode, minCount = 3)
            // leaves maxCount at 1 and fails here with IllegalArgumentException.
            require(maxCount >= minCount) { "Wrong params on media request. maxCount must be more or equal to minCount" }

            // Unlike the other values, mode has no fallback: a bundle without it, or with another
            // type under this key, makes this cast throw.
            val mode = bundle.getSerializable(EXTRA_MEDIA_REQUEST_MODE) as OpenGalleryMode
            // Only the List type is checked, not the element type; a missing or non-list value
            // becomes an empty list.
            val types = bundle.getSerializable(EXTRA_MEDIA_TYPE) as? List<MediaType> ?: emptyList()
            // The set passed to createBundle comes back as a List, in the set's iteration order.
            val supportedFormats =
                (bundle.getSerializable(EXTRA_MEDIA_SUPPORTED_FORMATS) as? Collection<String>)?.toList()
                    ?: emptyList()
            return Params(mode, types, maxCount, minCount, supportedFormats)
        }
    }

    /**
     * A null input fails with IllegalStateException instead of launching anything.
     */
    override fun createIntent(context: Context, input: Intent?): Intent =
        input ?: error("Can not create Intent to provide media data")

    /**
     * Any result code other than RESULT_OK, or an OK reply with no Uri list, gives null; an empty
     * list is passed through as an empty list.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri>? = if (resultCode == Activity.RESULT_OK) {
        @Suppress("DEPRECATION")
        intent?.getParcelableArrayListExtra<Uri>(EXTRA_MEDIA_CONTENT_RESULT)?.toList()
    } else {
        null
    }

    /**
     * When built by obtainParams, maxCount is at least minCount.
     */
    data class Params(
        val mode: OpenGalleryMode,
        val types: List<MediaType>,
        val maxCount: Int,
        val minCount: Int,

        val supportedFormats: List<String>
    )
}
