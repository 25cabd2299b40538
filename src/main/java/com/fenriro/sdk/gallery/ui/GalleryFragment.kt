/*
 * A fragment that shows gallery media in a grid, lets the user select items up to a limit and
 * reports the selection count to a pager host. GalleryArgs arrive parcelled in the arguments. The
 * view model loads resources that this fragment observes and submits to a GalleryAdapter, which
 * owns the live selection. The selection is saved to the view model in onDestroyView and restored
 * when onViewCreated builds a new adapter. The host callback is resolved in onAttach and cleared
 * in onDetach, so every call to it is null-safe.
 */
package com.fenriro.sdk.gallery.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.ext.getColumnsNumber
import kotlinx.android.synthetic.main.fragment_gallery.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class GalleryFragment : SdkBaseFragment(), GalleryPage {

    companion object {
        const val EXTRA_GALLERY_ARGS = "GALLERY_ARGS"
        const val TAG = "GalleryFragment"

        fun newInstance(
            galleryArgs: GalleryArgs
        ): GalleryFragment = GalleryFragment().apply {
            // These arguments are read back lazily by galleryArgs, which throws if they are
            // missing.
            arguments = bundleOf(EXTRA_GALLERY_ARGS to galleryArgs)
        }
    }

    private var galleryPagerCallback: GalleryPagerCallback? = null

    internal val galleryViewModel: GalleryViewModel by viewModel()

    /**
     * Passes this fragment as the parameter of the injected ImageLoader definition.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    private val durationFormatter: DurationFormatter by inject(named("galleryDurationFormatter"))

    private val galleryArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<GalleryArgs>(EXTRA_GALLERY_ARGS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }
    /**
     * Any value below 1 means no limit. For example, 0 or -1 becomes Int.MAX_VALUE, while 5 stays
     * 5.
     */
    private val maxSelectedItems by lazy(LazyThreadSafetyMode.NONE) {
        galleryArgs.maxSelectedItems.let {
            if (it < 1) {
                Int.MAX_VALUE
            } else {
                it
            }
        }
    }
    private val galleryMediaType by lazy(LazyThreadSafetyMode.NONE) { galleryArgs.galleryMediaType }

    override fun getViewsToApplyInsets(): Sequence<View> = sequenceOf()

    override val layoutId: Int
        get() = R.layout.fragment_gallery

    /**
     * The cast only holds between onViewCreated and onDestroyView. Outside that window the adapter
     * is null and this getter throws.
     */
    private val adapter: GalleryAdapter
        get() = galleryRecyclerView.adapter as GalleryAdapter

    /**
     * Maps the selected thumb ids back to resources in selection order. An id with no matching
     * entry in allGalleryResources is silently dropped.
     */
    override fun onHandleSelectedResources(): List<GalleryResource> {
        val selectedResources = adapter.selection

        return mutableListOf<GalleryResource>().apply {
            selectedResources.forEach { uuid ->
                galleryViewModel.allGalleryResources.find {
                    it.provideThumbId() == uuid
                }?.let {
                    add(it)
                }
            }
        }
    }

    /**
     * Consumes the back press only to clear a non-empty selection, and reports a count of 0 to the
     * host.
     */
    override fun onHandleBackPressed(): Boolean {
        return if (adapter.selection.isNotEmpty()) {
            adapter.clearSelection()
            galleryPagerCallback?.onSelectionChanged(0, galleryMediaType)
            true
        } else {
            false
        }
    }

    /**
     * The new bottom padding is the given value plus the current top padding. For example, a top
     * of 8 and a bottomPadding of 56 give 64.
     */
    override fun onHandleLayoutChanges(bottomPadding: Int) {
        galleryRecyclerView.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                bottomPadding + paddingTop
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked before the host context. When neither implements the
        // callback, it stays null.
        galleryPagerCallback = when {
            parentFragment is GalleryPagerCallback -> parentFragment as GalleryPagerCallback
            // The host context may also implement the callback
            getContext() is GalleryPagerCallback -> getContext() as GalleryPagerCallback
            getContext() == null -> {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
                null
            }

            else -> {
                Log.wtf(javaClass.simpleName, "Can not get ${GalleryPagerCallback::class.java.simpleName} callback")
                null
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        galleryPagerCallback = null
    }

    override fun onResume() {
        super.onResume()
        // Tells the host that this page is now the current one.
        galleryPagerCallback?.setCurrentPage(this@GalleryFragment)
    }

    /**
     * Clicks are ignored for a null item and for an item with no validation result yet. An invalid
     * file shows a toast. A valid file toggles its selection, and a false result means the limit
     * was reached, so the limit toast is shown instead.
     */
    private fun provideGalleryAdapter(): RecyclerView.Adapter<*> {
        return GalleryAdapter(
            galleryViewModel.restoreSelection().toMutableList(),
            imageLoader,
            durationFormatter,
            maxSelectedItems
        ) { item ->
            if (item != null) {
                if (item.validationResult == null) {
                    return@GalleryAdapter
                }
                if (item.validationResult != MediaValidationResultType.VALID_FILE) {
                    context?.showTopToast(getString(R.string.err_gallery_broken_file))
                } else {
                    if (adapter.toggleItemSelection(item.provideThumbId())) {
                        galleryPagerCallback?.onSelectionChanged(adapter.selection.size, galleryMediaType)
                    } else {
                        // maxSelectedItems picks the plural form and also fills the message.
                        context?.showTopToast(
                            resources.getQuantityString(
                                R.plurals.err_gallery_limit_selected,
                                maxSelectedItems,
                                maxSelectedItems
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The column count comes from a theme attribute on the list's own context.
        val columns = galleryRecyclerView.context.getColumnsNumber(R.attr.galleryColumnsNumber)

        galleryRecyclerView.apply {
            layoutManager = GridLayoutManager(context, columns)
            adapter = provideGalleryAdapter()
            addOnScrollListener(galleryScrollListener)
        }
        observeGalleryResources()
    }

    override fun onDestroyView() {
        // The selection is saved before the adapter is detached, because the adapter getter throws
        // once it is null.
        galleryViewModel.saveSelection(adapter.selection)
        galleryRecyclerView.removeOnScrollListener(galleryScrollListener)
        galleryRecyclerView.adapter = null
        super.onDestroyView()
    }

    private fun observeGalleryResources() {
        // nonNull skips null values. Using viewLifecycleOwner stops delivery when the view is
        // destroyed.
        galleryViewModel.galleryResources.nonNull().observe(viewLifecycleOwner) { galleryResult ->
            when (galleryResult) {
                is GalleryViewModel.GalleryResult.Empty -> {
                    onEmptyGallery()
                }
                is GalleryViewModel.GalleryResult.Content -> {
                    onGalleryResourcesReady(galleryResult.isAlbumChanged, galleryResult.picturesList)
                }
            }
        }
    }

    private fun onEmptyGallery() {
        galleryRecyclerView.isVisible = false
        galleryEmptyView.isVisible = true
        galleryEmptyTitleView.text = provideEmptyTitleText()
        // Clears any description left over from an earlier state.
        galleryEmptyDescriptionView.text = ""
    }

    /**
     * Loads media for the chosen album using the mode and media type from the arguments.
     */
    override fun onRequestList(selectedAlbum: Album) {
        galleryViewModel.loadMediaFromGallery(galleryArgs.mode, galleryMediaType, selectedAlbum)
    }

    /**
     * Any media type other than VIDEO or IMAGE falls back to the generic empty text.
     */
    private fun provideEmptyTitleText(): String {
        val galleryMediaType = galleryArgs.galleryMediaType

        return when (galleryMediaType) {
            GalleryMediaType.VIDEO -> getString(R.string.gallery_empty_video_list)
            GalleryMediaType.IMAGE -> getString(R.string.gallery_empty_image_list)
            else -> getString(R.string.gallery_empty_media_list)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the restored view state so that serial numbers and the host's count match the
        // restored selection.
        invalidateState()
    }

    private fun onGalleryResourcesReady(isAlbumChanged: Boolean, galleryResources: List<GalleryResource>) {
        // Items the view model reports as removed are deselected first. The host is notified only
        // when something was actually deselected.
        val removed = adapter.deselectRemovedItems(galleryViewModel.removedGalleryResources)
        if (removed) {
            galleryPagerCallback?.onSelectionChanged(adapter.selection.size, galleryMediaType)
        }
        // The scroll runs in the commit callback, after the new list is applied, so the top
        // position belongs to the new album.
        adapter.submitList(galleryResources) {
            if (isAlbumChanged) {
                scrollRecyclerViewToTop()
            }
        }

        galleryRecyclerView.isVisible = true
        galleryEmptyView.isVisible = false
    }

    private fun scrollRecyclerViewToTop() {
        (galleryRecyclerView.layoutManager as? GridLayoutManager)?.apply {
            // An offset of 0 aligns item 0 with the top edge of the list.
            scrollToPositionWithOffset(0, 0)
        }
    }

    private fun invalidateState() {
        showSerialNumbers()

        galleryPagerCallback?.onSelectionChanged(adapter.selection.size, galleryMediaType)
    }

    // Shows serial numbers of selected items again after the view state is restored
    private fun showSerialNumbers() {
        adapter.serialNumberVisible = true
        // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid set in
        // onViewCreated.
        val layoutManager = (galleryRecyclerView.layoutManager as LinearLayoutManager)
        val count = galleryRecyclerView.childCount
        for (index in 0 until count) {
            val child = galleryRecyclerView.getChildAt(index) ?: continue
            (galleryRecyclerView.getChildViewHolder(child) as? GalleryAdapter.ViewHolder)?.apply {
                val position = layoutManager.getPosition(child)
                setSerialNumberVisibility(
                    visible = true,
                    immediate = !(position >= layoutManager.findFirstVisibleItemPosition() && position <= layoutManager.findLastVisibleItemPosition())
                )
            }
        }
    }

    private val galleryScrollListener by lazy(LazyThreadSafetyMode.NONE) {
        object : RecyclerView.OnScrollListener() {
            /**
             * Starting at DRAGGING makes the first DRAGGING event a no-op. Repeated identical
             * states also return early.
             */
            var state = RecyclerView.SCROLL_STATE_DRAGGING

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == state)
                    return

                state = newState

                // Performing validation and fetch of videos metadata
                // only when the list is not being dragged
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager

                    // The range covers the visible adapter positions, which are -1 when nothing is
                    // visible, such as in an empty list.
                    val indexes = IntRange(gridLayoutManager.findFirstVisibleItemPosition(), gridLayoutManager.findLastVisibleItemPosition())

                    // skip incorrect indexes
                    if (indexes.first == -1 || indexes.last == -1) {
                        return
                    }

                    // The view model validates only the items currently on screen.
                    galleryViewModel.validateResources(indexes)
                }
            }
        }
    }
}
