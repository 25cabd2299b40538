/*
 * Reads videos, images, mixed media and album groupings from MediaStore and maps each cursor row
 * to a gallery resource. Video, image and mixed-media results are kept in fields after the first
 * load, and onMediaContentChanged clears them so the next call queries again. The mixed-media
 * cache also records the set of media types it was built for. Album lists are rebuilt on every
 * call: rows are grouped by bucket name and a parent album counting every item is placed first.
 * Each query is sorted newest first, and loaded resources whose source URI is null or empty are
 * dropped.
 */
package com.fenriro.sdk.gallery.domain

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.ext.isNotNullOrEmpty
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource

class GalleryMediaContentLoader(
    private val context: Context,
    private val minVideoSourceDuration: Long
) : EditorMediaContentLoader(context, minVideoSourceDuration), GalleryMediaLoader {

    companion object {
        /**
         * Plain column names used in the mixed-media projection so that rows carry the title and
         * size for either kind of resource.
         */
        private const val TITLE = "title"
        private const val HEIGHT = "height"
        private const val WIDTH = "width"

        /**
         * Holds only the columns toImageGalleyResource reads, so it has no duration.
         */
        private val IMAGE_PROJECTION = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.DATE_ADDED
        )

        /**
         * Includes DURATION, which toVideoGalleyResource parses into the duration in milliseconds.
         */
        private val VIDEO_PROJECTION = arrayOf(
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
        )

        /**
         * MEDIA_TYPE lets toGalleryResource choose between the image and video mappers. The other
         * columns cover what both mappers read.
         */
        private val MEDIA_DATA_PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DURATION,
            TITLE,
            HEIGHT,
            WIDTH
        )

        /**
         * Holds only what loadAlbums needs: an id to build the URI, a bucket to group by, and a
         * type to pick the image or video URI.
         */
        private val MEDIA_DATA_ALBUM_PROJECTION = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE
        )
    }

    /**
     * A null value means nothing is loaded yet. An empty list is cached like any other result, so
     * an empty gallery is not queried again until it is invalidated.
     */
    private var cachedVideoList: List<VideoGalleryResource>? = null
    private var cachedPicturesList: List<ImageGalleryResource>? = null
    private var cachedMediaDataList: List<GalleryResource>? = null
    /**
     * Records the media types behind cachedMediaDataList, so a request for different types does
     * not get the wrong list.
     */
    private var cachedMediaDataTypes: Set<MediaType>? = null

    /**
     * The elvis binds looser than the call chain, so the filter and the caching apply only to a
     * fresh query, never to a list already cached.
     */
    override fun loadGalleryVideos(): List<VideoGalleryResource> {
        return cachedVideoList ?: extractVideosFromGallery()
            .filter { it.sourceUri.isNotNullOrEmpty }
            .also { cachedVideoList = it }
    }

    override fun loadGalleryImages(): List<ImageGalleryResource> {
        return cachedPicturesList ?: extractPicturesFromGallery()
            .filter { it.sourceUri.isNotNullOrEmpty }
            .also { cachedPicturesList = it }
    }

    override fun loadGalleryMediaData(mediaTypes: Collection<MediaType>): List<GalleryResource> {
        // A list built for the same media types is returned again until onMediaContentChanged clears it.
        val requestedTypes = mediaTypes.toSet()
        val cached = cachedMediaDataList
        // Only one type set is cached at a time. A request for different types queries again and
        // replaces both fields.
        if (cached != null && cachedMediaDataTypes == requestedTypes) return cached
        return extractMediaDataFromGallery(mediaTypes)
            .filter { it.sourceUri.isNotNullOrEmpty }
            .also {
                cachedMediaDataList = it
                cachedMediaDataTypes = requestedTypes
            }
    }

    /**
     * Builds a Parent album followed by one Child per bucket name. Nothing is cached, so every
     * call queries the provider.
     */
    override fun loadAlbums(
        parentAlbumTitle: String,
        mediaTypes: Collection<MediaType>
    ): List<Album> {
        val selection = buildSelection(mediaTypes)

        // Sorting newest first makes the first URI stored for each album its most recent item,
        // which becomes that album's thumbnail.
        val cursor = context.contentResolver.query(
            MEDIA_DATA_URI,
            MEDIA_DATA_ALBUM_PROJECTION,
            selection,
            null,
            "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )

        // mutableMapOf keeps insertion order, so albums appear in the order of their newest item.
        val albumsUris = mutableMapOf<String, MutableList<Uri>>()
        cursor?.let { nonNullCursor ->
            while (nonNullCursor.moveToNext()) {
                val mediaId = nonNullCursor.getLong(nonNullCursor.getColumnIndex(MediaStore.MediaColumns._ID))
                val columnIndex = nonNullCursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
                // Rows with no bucket name fall under the key "", so they form a single album with
                // an empty title.
                val albumName = if (nonNullCursor.isNull(columnIndex)) "" else nonNullCursor.getString(columnIndex) ?: ""
                val mimeTypeString = nonNullCursor.getInt(nonNullCursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))

                // Any MEDIA_TYPE other than image is given a video content URI.
                val uri = when (mimeTypeString) {
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> {
                        ContentUris.withAppendedId(PICTURES_URI, mediaId)
                    }
                    else -> {
                        ContentUris.withAppendedId(VIDEO_URI, mediaId)
                    }
                }

                if (albumsUris.containsKey(albumName)) {
                    albumsUris[albumName]?.add(uri)
                } else {
                    albumsUris[albumName] = mutableListOf(uri)
                }
            }
        }
        // If the query returned null, no loop ran and the result holds only the parent album.
        cursor?.close()

        val allAlbums = mutableListOf<Album>()
        // Each list is created holding one URI, so first() always finds an element.
        allAlbums.addAll(albumsUris.map { map ->
            Album.Child(
                thumbnailSourceUri = map.value.first(),
                title = map.key,
                itemsCount = map.value.size
            )
        })

        // The parent's count is the total of all children; for example, albums of 3 and 5 items
        // give 8.
        val parentItemsCount = allAlbums.sumOf { it.itemsCount }
        // Uri.EMPTY stands in for the thumbnail when getLastResourceUri returns null.
        val lastPreviewUri = getLastResourceUri() ?: Uri.EMPTY

        // The parent is inserted at index 0 so it comes before every child. It is present even
        // when there are no children, with a count of 0.
        allAlbums.add(
            0, Album.Parent(
                thumbnailSourceUri = lastPreviewUri,
                title = parentAlbumTitle,
                itemsCount = parentItemsCount
            )
        )

        return allAlbums
    }

    /**
     * cachedMediaDataTypes is left as is, but with the list set to null the check in
     * loadGalleryMediaData fails and the next call queries again.
     */
    override fun onMediaContentChanged() {
        cachedVideoList = null
        cachedPicturesList = null
        cachedMediaDataList = null
        cachedSimpleDataList = null
    }

    /**
     * The selection from buildVideoSelection limits which videos are returned, and the sort puts
     * the newest first.
     */
    private fun extractVideosFromGallery(): List<VideoGalleryResource> {
        val cursor = context.contentResolver.query(
            VIDEO_URI,
            VIDEO_PROJECTION,
            buildVideoSelection(),
            null,
            "${MediaColumns.DATE_ADDED} DESC"
        )

        // The cursor is closed after all rows are mapped. The safe call covers a query that
        // returned null.
        return cursor.extractDataList { toVideoGalleyResource(it) }.also {
            cursor?.close()
        }
    }

    /**
     * No selection is given, so every image the provider exposes is returned, newest first.
     */
    private fun extractPicturesFromGallery(): List<ImageGalleryResource> {
        val cursor = context.contentResolver.query(
            PICTURES_URI,
            IMAGE_PROJECTION,
            null,
            null,
            "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )

        return cursor.extractDataList { toImageGalleyResource(it) }.also {
            cursor?.close()
        }

    }

    private fun extractMediaDataFromGallery(mediaTypes: Collection<MediaType>): List<GalleryResource> {
        val selection = buildSelection(mediaTypes)
        val cursor = context.contentResolver.query(
            MEDIA_DATA_URI,
            MEDIA_DATA_PROJECTION,
            selection,
            null,
            "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )

        // Each row goes through toGalleryResource, so one list mixes image and video resources.
        return cursor.extractDataList { toGalleryResource(it) }.also {
            cursor?.close()
        }
    }

    /**
     * Rows whose MEDIA_TYPE is not image are all mapped as videos.
     */
    private fun toGalleryResource(cursor: Cursor): GalleryResource {
        val mimeTypeString = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
        return when (mimeTypeString) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> toImageGalleyResource(cursor)
            else -> toVideoGalleyResource(cursor)
        }
    }

    private fun toVideoGalleyResource(cursor: Cursor): VideoGalleryResource {
        val mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        // Duration is read as text and parsed. A missing or non-numeric value gives null, which
        // becomes 0 in the result.
        val videoDuration = cursor.getStringNonNull(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)).toLongOrNull()

        val mimeType = cursor.getStringNonNull(cursor.getColumnIndex(MediaColumns.MIME_TYPE))
        // These are vars so that the file's own metadata can replace a size the media store
        // reports as 0.
        var videoWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH))
        var videoHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT))

        val albumColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
        // A null bucket name stays null here and becomes "" in the resource.
        val albumName: String? = if (cursor.isNull(albumColumnIndex)) null else cursor.getString(albumColumnIndex)

        val uri = ContentUris.withAppendedId(VIDEO_URI, mediaId)

        // Fall back to the file's own metadata when the media store reports no size
        if ((videoWidth == 0) || (videoHeight == 0)) {
            // Both dimensions are replaced even when only one was 0. If getForUri returns null,
            // the size stays 0, and use closes the retriever afterwards.
            FileMetadataRetriever.getForUri(
                context,
                uri
            )?.use { mmr ->
                videoWidth = mmr.getWidth()
                videoHeight = mmr.getHeight()
            }
        }

        // Speed is fixed at X1 and validationResult is left null for every loaded video.
        return VideoGalleryResource(
            durationMs = videoDuration ?: 0L,
            album = albumName ?: "",
            sourceUri = uri,
            height = videoHeight,
            width = videoWidth,
            mimeType = mimeType,
            speed = Speed.X1.value,
            validationResult = null
        )
    }

    /**
     * Unlike videos, a zero width or height is kept as the media store reports it, with no
     * metadata fallback.
     */
    private fun toImageGalleyResource(cursor: Cursor): ImageGalleryResource {
        val mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        // Despite its name, this holds the bucket display name, which becomes the image's album.
        val title = cursor.getStringNonNull(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
        val mimeType = cursor.getStringNonNull(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
        val width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH))
        val height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT))

        val contentUri = ContentUris.withAppendedId(PICTURES_URI, mediaId)
        return ImageGalleryResource(
            sourceUri = contentUri,
            album = title,
            height = height,
            width = width,
            mimeType = mimeType,
            validationResult = null
        )
    }
}
