/*
 * Loads stickers one page at a time through StickerLoader and publishes them as a list of
 * StickerStatus, ending in an InProgress entry while a page is loading. The first page is
 * requested on creation. loadMoreStickers uses the stored pagination to decide whether to fetch
 * the next offset. Each request runs on the IO dispatcher and ends in handleResult or
 * handleFailure, which drop the progress entry, post the list or an error, and clear the loading
 * flag.
 */
package com.fenriro.sdk.veui.ui.sticker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.domain.Sticker
import com.fenriro.sdk.veui.domain.StickerBundle
import com.fenriro.sdk.veui.domain.StickerPaginationResult
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Presenter that loads stickers and provides paging functionality
 */
class EditorStickersViewModel(
    private val stickerLoader: StickerLoader,
    private val taskDelayMs: Long
) : EditorBaseViewModel() {

    companion object {
        private const val RECYCLER_VIEW_VISIBLE_THRESHOLD = 10
    }

    /**
     * Blocks overlapping page loads; a first-page load does not check it and cancels running loads
     * instead.
     */
    private var isStickersLoading = false
    private var stickersPagination: StickerPaginationResult? = null
    val exceptionData: MutableLiveData<StickerLoadingException> = MutableLiveData()
    val stickersData: MutableLiveData<List<StickerStatus>> = MutableLiveData()

    init {
        loadStickers()
    }

    fun loadStickers(query: String = "", offset: Int = 0) {
        if (offset == 0) {
            // A first-page load cancels every running load in this scope, so pages from an older
            // query are not appended to the new list.
            viewModelScope.coroutineContext.cancelChildren()
        } else {
            if (isStickersLoading) return
        }

        isStickersLoading = true

        val initData = if (offset == 0) {
            emptyList<StickerStatus>()
        } else {
            stickersData.value ?: emptyList()
        }

        // Prevents a second progress entry when a load starts while one is already shown.
        if (!initData.contains(StickerStatus.InProgress))
            stickersData.value = initData + StickerStatus.InProgress

        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            try {
                if (taskDelayMs > 0L) delay(taskDelayMs)
                val result = stickerLoader.loadStickers(query = query, offset = offset)
                handleResult(result)
            } catch (e: StickerLoadingException) {
                handleFailure(e)
            }
        }
    }

    fun loadMoreStickers(query: String = "", lastVisiblePosition: Int) {
        val lastPage = stickersPagination?.let { it.offset + it.count } ?: 0
        val totalCount = stickersPagination?.totalCount ?: 0

        // With offset 0, count 20 and totalCount 50, position 12 gives 22 > 20 and loads offset
        // 20, while position 5 gives 15 and does not. Before any page has loaded, both values are
        // 0, so nothing loads.
        val loadMore =
            lastVisiblePosition + RECYCLER_VIEW_VISIBLE_THRESHOLD > lastPage && lastPage < totalCount

        if (loadMore) {
            loadStickers(query = query, offset = lastPage)
        }
    }

    private fun handleResult(data: StickerBundle) {
        // An empty page is reported as NotFound.
        if (data.stickers.isEmpty()) {
            handleFailure(StickerLoadingException.NotFound)
        } else {
            stickersPagination = data.pagination

            val previousValue = stickersData.value ?: emptyList()

            val newPage = toSuccessResult(data.stickers)
            val newValue = previousValue.minus(StickerStatus.InProgress) + newPage

            stickersData.postValue(newValue)

            isStickersLoading = false
        }
    }

    private fun handleFailure(exception: StickerLoadingException) {
        val value = (stickersData.value ?: emptyList()).minus(StickerStatus.InProgress)

        stickersData.postValue(value)

        // If stickers are already shown, any failure is reported as LoadMore and the list is kept;
        // the original error is reported only when the list is empty.
        val e = if (value.isNotEmpty()) StickerLoadingException.LoadMore else exception
        exceptionData.postValue(e)

        isStickersLoading = false
    }

    private fun toSuccessResult(stickers: List<Sticker>): List<StickerStatus.Success> =
        stickers.map { StickerStatus.Success(it) }
}
