/*
 * Queries the device MediaStore for images and supported videos and turns each row into a Picture,
 * Video or Empty gallery resource. One selection, built from the supported video MIME types, the
 * minimum video duration and the image media type, is used both to find the newest item and to
 * list the whole gallery, with rows sorted newest first. The full listing is kept in
 * cachedSimpleDataList until onMediaContentChanged clears it, so the next load queries again. A
 * single content URI can also be converted on its own, using a projection chosen from the
 * resolver's MIME type.
 */
package com.fenriro.sdk.core.data

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import androidx.core.database.getStringOrNull

import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.ext.isNotNullOrEmpty
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.media.gallery.Video

/**
 *  A helper class to work with MediaStore
 *
 * @property minSourceVideoDuration is a minimum length of a video we need to process specified in milliseconds
 */
open class EditorMediaContentLoader(private val context: Context, private val minSourceVideoDuration: Long) :
    MediaContentChangeListener, LastMediaResourceProvider, SimpleMediaDataProvider {

    /**
     * Null means nothing is cached yet. The first load fills it and onMediaContentChanged resets
     * it.
     */
    protected var cachedSimpleDataList: List<SimpleGalleryResource>? = null

    override fun onMediaContentChanged() {
        cachedSimpleDataList = null
    }

    override fun getLastResourceUri(): Uri? {
        val cursor = lastResourceCursor
        var result: Uri? = null

        // Rows are sorted by date added, newest first, so the first row is the latest matching
        // image or video. A null cursor or a cursor with no rows leaves result null.
        if (cursor != null && cursor.moveToFirst()) {
            val mediaIdIndex = cursor.getColumnIndex(INDEX_MEDIA_ID)
            result =
                with(ContentUris.withAppendedId(MEDIA_DATA_URI, cursor.getLong(mediaIdIndex))) {
                    this
                }
        }

        cursor?.close()
        return result
    }

    override fun loadSimpleGalleryResources(): List<SimpleGalleryResource> {
        var cachedList = cachedSimpleDataList

        if (cachedList == null) {
            // Resources whose sourceUri is null or empty are dropped before the list is cached.
            cachedList =
                extractSimpleMediaDataFromGallery()
                    .filter { it.sourceUri.isNotNullOrEmpty }
            cachedSimpleDataList = cachedList
        }

        return cachedList
    }

    override fun convertToSimpleGalleryResource(uri: Uri): SimpleGalleryResource {
        // Only content URIs are accepted. A file URI or any other scheme throws
        // IllegalArgumentException.
        if (uri.scheme != "content") {
            throw IllegalArgumentException(
                "Wrong uri scheme passed to convert into SimpleGalleryResource"
            )
        }

        // A missing MIME type is passed to findTypeByMimeType as an empty string. The type found
        // picks the projection, and the image projection leaves out duration.
        val mediaType =
            SupportedMediaResourceType.findTypeByMimeType(context.contentResolver.getType(uri) ?: "")
        val simpleDataProjection = when (mediaType) {
            SupportedMediaResourceType.PICTURE -> SIMPLE_IMAGE_DATA_PROJECTION
            SupportedMediaResourceType.VIDEO -> SIMPLE_MEDIA_DATA_PROJECTION
            else -> arrayOf()
        }

        var result: SimpleGalleryResource? = null
        context.contentResolver.query(uri, simpleDataProjection, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    result = cursor.toSimpleGalleryResource()
                }
            }
        // A null or empty cursor from the resolver yields Empty rather than null.
        return result ?: Empty()
    }

    /**
     * With both types and a 3000 ms minimum, the result is "((mime_type='video/mp4' OR
     * mime_type='video/avc' OR mime_type='video/quicktime') AND duration >= 3000) OR media_type =
     * 1". An empty collection gives an empty string.
     */
    protected fun buildSelection(mediaTypes: Collection<MediaType>): String {
        val isVideoSelected = mediaTypes.contains(MediaType.Video)
        val isImageSelected = mediaTypes.contains(MediaType.Image)

        return StringBuilder().apply {
            if (isVideoSelected) {
                append(buildVideoSelection())
            }

            if (isImageSelected) {
                if (isVideoSelected) {
                    // The " OR " joiner is only needed when the video clause comes before the
                    // image clause.
                    append(" OR ")
                }
                append("$MEDIA_TYPE = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}")
            }
        }.toString()
    }

    protected fun buildVideoSelection(): String {
        val duration = minSourceVideoDuration
        return StringBuilder().apply {
            val builder = SUPPORTED_VIDEO_MIME_TYPE.map { "$MIME_TYPE='$it'" }

            append("((")
            builder.forEachIndexed { index, value ->
                append(value)
                if (index < builder.size - 1) {
                    append(" OR ")
                }
            }
            append(") AND ")
            // Videos shorter than minSourceVideoDuration are excluded by the query itself, while
            // images have no duration condition.
            append("$DURATION >= ${duration})")
        }.toString()
    }

    /**
     * Each read runs a new query and returns a new cursor that the caller must close.
     */
    private val lastResourceCursor: Cursor?
        get() = context.contentResolver.query(
            MEDIA_DATA_URI,
            LAST_RESOURCE_PROJECTION,
            buildSelection(listOf(MediaType.Image, MediaType.Video)),
            null,
            SORT_ORDER
        )

    private fun extractSimpleMediaDataFromGallery(): List<SimpleGalleryResource> {
        val mediaSelection = buildSelection(listOf(MediaType.Image, MediaType.Video))
        val cursor = context.contentResolver.query(
            MEDIA_DATA_URI,
            SIMPLE_MEDIA_DATA_PROJECTION,
            mediaSelection,
            null,
            SORT_ORDER
        )

        // extractDataList reads the cursor to its end before it is closed, and a null cursor gives
        // an empty list.
        val dataList = cursor.extractDataList { it.toSimpleGalleryResource() }
        cursor?.close()

        return dataList
    }

    private fun Cursor.toSimpleGalleryResource(): SimpleGalleryResource {
        // A null MIME type, or one that is neither a picture nor a video, maps to Empty.
        val mimeType = getString(getColumnIndex(MIME_TYPE)) ?: return Empty()
        return when (SupportedMediaResourceType.findTypeByMimeType(mimeType)) {
            SupportedMediaResourceType.PICTURE -> toPicture()
            SupportedMediaResourceType.VIDEO -> toVideo()
            else -> Empty()
        }
    }

    /**
     * The URI is built on the images collection, not on the files collection that
     * getLastResourceUri uses.
     */
    private fun Cursor.toPicture(): Picture {
        val sourceUri = with(
            ContentUris.withAppendedId(
                PICTURES_URI,
                getLong(getColumnIndex(INDEX_MEDIA_ID))
            )
        ) { this }

        val folderName = getStringOrNull(getColumnIndex(ALBUM_NAME)) ?: ""
        val displayName = getStringOrNull(getColumnIndex(DISPLAY_NAME))
            ?: sourceUri.lastPathSegment

        return Picture(sourceUri, displayName, folderName)
    }

    private fun Cursor.toVideo(): Video {
        val sourceUri = with(
            ContentUris.withAppendedId(
                VIDEO_URI,
                getLong(getColumnIndex(INDEX_MEDIA_ID))
            )
        ) { this }

        val folderName = getStringOrNull(getColumnIndex(ALBUM_NAME)) ?: ""
        val displayName = getStringOrNull(getColumnIndex(DISPLAY_NAME))
            ?: sourceUri.lastPathSegment
        // Duration is read as text, and a missing or non-numeric value becomes 0.
        val duration = getStringOrNull(getColumnIndex(DURATION))?.toLongOrNull() ?: 0L

        return Video(sourceUri, displayName, folderName, duration)
    }

    protected fun Cursor.getStringNonNull(index: Int): String {
        return getString(index) ?: ""
    }

    /**
     * A new cursor sits before its first row, so the first moveToNext reaches row one. The
     * sequence yields the same cursor object at each step and mapNotNull runs lazily, so each row
     * is mapped before the cursor moves on. The sequence ends when moveToNext returns false.
     */
    protected fun <T> Cursor?.extractDataList(mapFunction: (Cursor) -> T?): List<T> {
        // Walks the cursor row by row, mapping each row and skipping null results
        return this?.let { cursor -> generateSequence { if (cursor.moveToNext()) cursor else null } }
            ?.mapNotNull { mapFunction(it) }
            ?.toList()
            ?: emptyList()
    }

    companion object {
        // Keep eye on actual mime types
        private val SUPPORTED_VIDEO_MIME_TYPE = setOf(
            "video/mp4",
            "video/avc",
            "video/quicktime"
        )

        val MEDIA_DATA_URI: Uri = // := "content://media/external/file"
            MediaStore.Files.getContentUri("external")
        val VIDEO_URI: Uri = // := "content://media/external/video/media"
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val PICTURES_URI: Uri = // := "content://media/external/images/media"
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        const val MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE
        const val MIME_TYPE = MediaStore.Files.FileColumns.MIME_TYPE
        const val DISPLAY_NAME = MediaStore.Files.FileColumns.DISPLAY_NAME

        const val INDEX_MEDIA_ID = MediaStore.Files.FileColumns._ID
        const val DATE_ADDED = MediaStore.Files.FileColumns.DATE_ADDED
        const val DURATION = MediaStore.Video.VideoColumns.DURATION

        const val ALBUM_NAME = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME

        const val SORT_ORDER = "$DATE_ADDED DESC"

        val LAST_RESOURCE_PROJECTION = arrayOf(INDEX_MEDIA_ID, DATE_ADDED)

        /**
         * This projection is shared by the gallery listing and by video conversion. The mappers
         * read id, display name, MIME type, album and duration by column name.
         */
        val SIMPLE_MEDIA_DATA_PROJECTION =
            arrayOf(
                INDEX_MEDIA_ID,
                DISPLAY_NAME,
                MIME_TYPE,
                ALBUM_NAME,
                DURATION
            )

        val SIMPLE_IMAGE_DATA_PROJECTION =
            arrayOf(
                INDEX_MEDIA_ID,
                DISPLAY_NAME,
                MIME_TYPE,
                ALBUM_NAME
            )
    }
}
