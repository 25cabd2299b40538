/*
 * Loads gallery media for a mode and media type, keeps a master list of every loaded resource,
 * publishes the subset for the selected album through LiveData, then validates unvalidated
 * resources in the background. A load runs loadMediaList on galleryDispatcher, merges the result
 * with the master list, filters it by album, starts validation and finally records the album.
 * Validation runs on IO child coroutines, and each result is written on the main thread into both
 * the master list and the published list. recentAlbum must be updated only after filtering, so
 * that isAlbumChanged compares against the previous load.
 */
package com.fenriro.sdk.gallery.ui

import android.os.ParcelUuid
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.domain.GalleryMediaLoader
import com.fenriro.sdk.gallery.ext.toImageResources
import com.fenriro.sdk.gallery.ext.toVideoResources
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.ranges.IntRange

internal class GalleryViewModel(
    private val galleryMediaLoader: GalleryMediaLoader,
    private val simpleMediaDataProvider: SimpleMediaDataProvider,
    internal val galleryDispatcher: CoroutineDispatcher,
    private val imageValidator: MediaDataGalleryValidator,
    private val videoValidator: MediaDataGalleryValidator
) : ViewModel() {

    /**
     * Album of the previous completed load; while it is still null, the first Content reports
     * isAlbumChanged as true.
     */
    internal var recentAlbum: Album? = null
    /**
     * Holds the single active validation pass; each new pass cancels the previous one.
     */
    private var validateResourcesJob: Job? = null
    private val _galleryResources = MutableLiveData<GalleryResult>()
    val galleryResources: LiveData<GalleryResult> = _galleryResources

    /**
     * Resources from every album in the latest load; validated copies are written back here, so
     * results survive a change of album filter.
     */
    var allGalleryResources = mutableListOf<GalleryResource>()
    /**
     * Resources present before the latest load but absent from it, matched by sourceUri.
     */
    var removedGalleryResources = listOf<GalleryResource>()

    private val selection = mutableListOf<ParcelUuid>()
    fun saveSelection(list: List<ParcelUuid>) {
        this.selection.clear()
        this.selection.addAll(list)
    }

    /**
     * Returns the backing list itself rather than a copy, so a later saveSelection changes what
     * callers already hold.
     */
    fun restoreSelection(): List<ParcelUuid> {
        return this.selection
    }

    /**
     * NORMAL and ADD_TO_TRIMMER share the full loader, while FEATURE_BACKGROUND converts the
     * simple provider's resources.
     */
    internal fun loadVideos(mode: OpenGalleryMode) = when (mode) {
        OpenGalleryMode.NORMAL,
        OpenGalleryMode.ADD_TO_TRIMMER -> galleryMediaLoader.loadGalleryVideos()
        OpenGalleryMode.FEATURE_BACKGROUND -> simpleMediaDataProvider.loadSimpleGalleryResources().toVideoResources()
    }

    internal fun loadImages(mode: OpenGalleryMode) = when (mode) {
        OpenGalleryMode.NORMAL,
        OpenGalleryMode.ADD_TO_TRIMMER -> galleryMediaLoader.loadGalleryImages()
        OpenGalleryMode.FEATURE_BACKGROUND -> simpleMediaDataProvider.loadSimpleGalleryResources().toImageResources()
    }

    /**
     * Yields an empty list when nothing has been published yet or the published value is Empty.
     */
    internal fun getCurrentResources(): List<GalleryResource> {
        return _galleryResources.value?.let { galleryResources ->
            when (galleryResources) {
                is GalleryResult.Content -> galleryResources.picturesList
                else -> listOf()
            }
        } ?: listOf()
    }

    /**
     * Parent keeps everything and Child keeps resources whose album equals its title; any other
     * Album subtype leaves the list empty and publishes Empty.
     */
    internal fun filterResourcesByAlbum(selectedAlbum: Album) {
        val listGallery = mutableListOf<GalleryResource>().also { list ->
            when (selectedAlbum) {
                is Album.Parent -> {
                    list.addAll(allGalleryResources)
                }

                is Album.Child -> {
                    list.addAll(allGalleryResources.filter { resource ->
                        resource.album == selectedAlbum.title
                    })
                }
                else -> Unit
            }
        }
        if (listGallery.isEmpty()) {
            _galleryResources.value = GalleryResult.Empty
        } else {
            _galleryResources.value = GalleryResult.Content(
                isAlbumChanged = recentAlbum != selectedAlbum,
                picturesList = listGallery
            )
        }
    }

    /**
     * With a range, only that slice is validated first, and a normal completion then triggers a
     * full pass for the rest; a cancelled job completes with a throwable, so no follow-up pass
     * starts.
     */
    fun validateResources(range: IntRange?) {
        validateResourcesJob?.cancel()
        val job = launchCoroutine(CoroutineDispatcherProvider.IO) {
            val resourcesToValidate = if (range != null) {
                // The range must lie within the current list, because slice throws on
                // out-of-bounds indices.
                getCurrentResources().slice(range).filter { it.validationResult == null }
            } else {
                getCurrentResources().filter { it.validationResult == null }
            }
            if (resourcesToValidate.isEmpty()) return@launchCoroutine
            // Capping by list size keeps processors at or below the size, so the chunk size below
            // is always at least 1.
            val processors = Runtime.getRuntime().availableProcessors().coerceAtMost(resourcesToValidate.size)
            // Integer division can give more chunks than processors: 10 items on 4 processors
            // gives a size of 2 and 5 chunks, while 3 items on 8 processors gives a size of 1 and
            // 3 chunks.
            resourcesToValidate.chunked(resourcesToValidate.size / processors).forEach {
                // Children inherit the IO dispatcher and the parent job, so cancelling the parent
                // stops them and completion waits for all of them.
                launch { validate(resourcesToValidate = it) }
            }
        }
        validateResourcesJob = job
        range?.let {
            job.invokeOnCompletion { throwable ->
                if (throwable == null) {
                    validateResources(null)
                }
            }
        }
    }

    /**
     * Processes resources one by one and publishes each result as soon as it is ready, not as a
     * batch.
     */
    internal suspend fun validate(resourcesToValidate: List<GalleryResource>) {
        for (resource in resourcesToValidate) {
            val validatedResource = when (resource) {
                is VideoGalleryResource -> {
                    val type = videoValidator.getValidationResult(resource.sourceUri)
                    resource.copy(validationResult = type)
                }
                is ImageGalleryResource -> {
                    val type = imageValidator.getValidationResult(resource.sourceUri)
                    resource.copy(validationResult = type)
                }
                else -> throw IllegalStateException("unknown gallery resource type")
            }
            // LiveData value and the shared list may only be changed on the main thread, while validation runs on IO.
            withContext(Dispatchers.Main) {
                updateInGlobalList(validatedResource)
                updateAfterValidation(validatedResource)
            }
        }
    }

    internal fun updateAfterValidation(resource: GalleryResource) {
        // Does nothing while the screen shows Empty or has no value yet.
        if (_galleryResources.value !is GalleryResult.Content) return
        val newList = getCurrentResources().map {
            when (it.sourceUri) {
                resource.sourceUri -> resource
                else -> it
            }
        }
        // isAlbumChanged is false here, so observers treat this as an in-place update rather than
        // a new album.
        _galleryResources.value = GalleryResult.Content(
            isAlbumChanged = false,
            picturesList = newList
        )
    }

    private fun updateInGlobalList(newItem: GalleryResource) {
        val index = allGalleryResources.indexOfFirst { it.sourceUri == newItem.sourceUri }
        // A resource dropped by a newer load is not found, and its result is then discarded.
        if (index >= 0)
            allGalleryResources[index] = newItem
    }

    private fun launchCoroutine(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Tied to viewModelScope, so validation is cancelled when the ViewModel is cleared.
        return viewModelScope.launch(context = context, block = block)
    }

    /*
      * Gallery content loading
      * */
    fun loadMediaFromGallery(mode: OpenGalleryMode, galleryMediaType: GalleryMediaType, selectedAlbum: Album){
        viewModelScope.launch(EmptyCoroutineContext) {
            val loadedResources = withContext(galleryDispatcher) {
                loadMediaList(
                    type = galleryMediaType,
                    galleryViewModel = this@GalleryViewModel,
                    mode = mode
                )
            }
            removedGalleryResources = allGalleryResources.filter { oldItem ->
                loadedResources.none { it.sourceUri == oldItem.sourceUri }
            }
            // Reuses the existing instance for a known sourceUri, so its earlier validationResult
            // survives and the next pass skips it.
            val newItems = loadedResources.map { newItem ->
                allGalleryResources.firstOrNull { it.sourceUri == newItem.sourceUri } ?: newItem
            }
            allGalleryResources
                .replaceWith(newItems)
            // Runs before recentAlbum is reassigned, so isAlbumChanged compares against the
            // previous album.
            filterResourcesByAlbum(selectedAlbum)
            validateResources(range = null)
            // remembered so the next load can tell whether the album has changed
            recentAlbum = selectedAlbum
        }
    }

    /**
     * Empty means no resources matched the album, and Content carries the list plus whether the
     * album differs from the last load.
     */
    sealed class GalleryResult {
        object Empty : GalleryResult()
        data class Content(val isAlbumChanged: Boolean, val picturesList: List<GalleryResource>) :
            GalleryResult()
    }
}
