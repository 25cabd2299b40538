/*
 * Holds the gallery pager's album list and current album as LiveData that the UI observes.
 * prepareMediaData loads albums of every media type in viewModelScope, sorts them by item count,
 * posts the list, and keeps any existing selection or falls back to the largest album.
 * setAlbumSelected changes the selection directly, and the draft members pass through the
 * constructor values and draftManager.
 */
package com.fenriro.sdk.gallery.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.isCurrentDraftInEdit
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.domain.GalleryMediaLoader
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class GalleryPagerViewModel(
    private val galleryMediaLoader: GalleryMediaLoader,
    val draftsContentProvider: ContentFeatureProvider<Draft, FragmentActivity>,
    val draftConfig: DraftConfig,
    private val draftManager: DraftManager
   ) : ViewModel() {

    /**
     * Starts as an empty list so observers get a non-null value before loading finishes.
     */
    private val _albumsList: MutableLiveData<List<Album>> = MutableLiveData(listOf())
    val albumsList: LiveData<List<Album>> = _albumsList
    /**
     * Has no initial value and stays unset until a selection is made or the first load completes.
     */
    private val _selectedAlbum: MutableLiveData<Album> = MutableLiveData()
    val selectedAlbum: LiveData<Album> = _selectedAlbum

    fun setAlbumSelected(selectedAlbum: Album) {
        // setValue must run on the main thread, unlike the postValue calls in prepareMediaData.
        _selectedAlbum.value = selectedAlbum
    }

    fun isCurrentDraftInEdit() = draftManager.isCurrentDraftInEdit

    /**
     * Work runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    private inline fun launchCoroutine(
        context: CoroutineContext = EmptyCoroutineContext,
        crossinline body: suspend CoroutineScope.() -> Unit
    ): Job = viewModelScope.launch(context) { body() }

    fun prepareMediaData(parentAlbumTitle: String) {
        launchCoroutine {
            val albums: List<Album> = galleryMediaLoader
                .loadAlbums(parentAlbumTitle, MediaType.values().toList())
                .sortedByDescending { it.itemsCount }

            _albumsList.postValue(albums)
            // An earlier selection wins over the load result; if nothing is selected and the
            // loader returns no albums, first() throws NoSuchElementException.
            _selectedAlbum.postValue(_selectedAlbum.value ?: albums.first())
        }
    }
}
