/*
 * Holds the gallery thumbnails for a picker and publishes them as a LiveData list of checkable
 * items, each marked as checked or not against the one remembered selection. prepareResources
 * loads the list and must run before the list holds anything; until then, select and
 * toggleSelection post an empty list. All three suspend functions take the same mutex and then
 * switch to the injected dispatcher, so changes to the list and to the selection never interleave.
 * Every change reposts the whole remapped list with postValue, which works from a background
 * thread.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.core.ext.buildResourceUri
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CheckableThumbsHolder(
    private val context: Context,
    private val simpleMediaDataProvider: SimpleMediaDataProvider,
    @DrawableRes private val emptyThumbRes: Int,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Created without synchronization; it is only reached while the mutex is held, so one
     * coroutine at a time touches it.
     */
    private val emptyThumb: Empty by lazy(LazyThreadSafetyMode.NONE) {
        Empty(context.buildResourceUri(emptyThumbRes))
    }

    /**
     * Null until prepareResources first runs, so lastChecked also returns null before then.
     */
    private var lastSelectedThumb: SimpleGalleryResource? = null
    val lastChecked
        get() = lastSelectedThumb

    val checkableThumbs = MutableLiveData<List<CheckableSimpleGalleryResource>>()

    private val galleryThumbs: MutableList<SimpleGalleryResource> = ArrayList()

    private val mutex = Mutex()

    suspend fun prepareResources() {
        mutex.withLock {
            withContext(dispatcher){
                galleryThumbs.clear()
                galleryThumbs.add(emptyThumb)
                galleryThumbs.addAll(simpleMediaDataProvider.loadSimpleGalleryResources())

                // A selection kept from an earlier load survives a reload; only the first load
                // falls back to the empty placeholder, which always sits at index 0.
                if(lastSelectedThumb == null){
                    lastSelectedThumb = emptyThumb
                }

                postCheckableThumbs(galleryThumbs)
            }
        }
    }

    suspend fun select(simpleGalleryResource: SimpleGalleryResource){
        mutex.withLock {
            withContext(dispatcher){
                lastSelectedThumb = simpleGalleryResource
                postCheckableThumbs(galleryThumbs)
            }
        }
    }

    /**
     * If [simpleGalleryResource] is already selected then select [emptyThumb]
     * Else select [simpleGalleryResource]
     */
    suspend fun toggleSelection(simpleGalleryResource: SimpleGalleryResource) {
        mutex.withLock {
            withContext(dispatcher){
                // check if element is selected
                val isSelected = mapToCheckableThumbs(galleryThumbs).asSequence()
                    ?.firstOrNull { simpleGalleryResource == it.data }
                    ?.checked ?: false

                // if it is selected, then we set image by default
                lastSelectedThumb = when {
                    isSelected -> emptyThumb
                    else -> simpleGalleryResource
                }

                postCheckableThumbs(galleryThumbs)
            }
        }
    }

    private fun postCheckableThumbs(
        galleryResources: List<SimpleGalleryResource>
    ) {
        checkableThumbs.postValue(mapToCheckableThumbs(galleryResources))
    }

    private fun mapToCheckableThumbs(galleryResources: List<SimpleGalleryResource>): List<CheckableSimpleGalleryResource> {
        // Matching is by displayName, not identity, so every item sharing the selected item's
        // displayName is checked; the null-name case is checked only while the placeholder is
        // selected, because && binds tighter than ||.
        return galleryResources.map {
            CheckableSimpleGalleryResource(
                it,
                it.displayName == null && lastSelectedThumb == emptyThumb || it.displayName == lastSelectedThumb?.displayName,
                it is Empty
            )
        }
    }

}
