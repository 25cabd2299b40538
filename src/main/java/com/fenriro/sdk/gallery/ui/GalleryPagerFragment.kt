/*
 * Shows a swipeable gallery with one page per supported media type (video and/or image), a
 * slide-down album list above the pages, and a next button that sends the chosen URIs to a result
 * handler. The handler comes from the parent fragment or the host context. Album data flows from
 * the view model's albumsList and selectedAlbum into the album adapter, the title and whichever
 * page setCurrentPage last recorded. Pages report back through onSelectionChanged, which updates
 * the selection text, the next button, the back icon and the paging lock. Back presses close the
 * album list first, then ask the page, then go to the activity.
 */
package com.fenriro.sdk.gallery.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.OnDraftResultHandler
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.permissionsForGallery
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.permissionsGranted
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.shiftToBottomAnimator
import com.fenriro.sdk.core.ui.ext.shiftToTopAnimator
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.ui.album.AlbumAdapter
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.fragment_gallery_pager.*
import kotlinx.android.synthetic.main.view_albums_list.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class GalleryPagerFragment : SdkBaseFragment(), GalleryPagerCallback {

    override val layoutId: Int
        get() = R.layout.fragment_gallery_pager

    private val galleryPagerViewModel: GalleryPagerViewModel by viewModel()

    /**
     * The loader is resolved with this fragment as its parameter and is passed to the album
     * adapter to show album thumbnails.
     */
    private val imageLoader: ImageLoader by inject {
        parametersOf(this)
    }

    override fun getViewsToApplyInsets(): Sequence<View> {
        return sequenceOf(galleryTitleViewContainer)
    }

    /**
     * The lazy value is unsynchronized. The first read parses the bundle that newInstance stores,
     * and a missing entry throws IllegalArgumentException, so the fragment must be created through
     * newInstance.
     */
    private val args by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<GalleryPagerArgs>(EXTRA_ARGUMENTS)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * Back handling checks things in a fixed order. An open album list is closed first. Otherwise
     * the current page may consume the press. Otherwise the press falls through to the activity.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                albumsParentView.visibility == View.VISIBLE -> hideAlbums()

                // The "!= true" check also covers a null page, such as one already garbage
                // collected or never set, so the press still reaches the activity.
                currentPage?.onHandleBackPressed() != true -> {
                    // default behaviour:
                    // disable this callback so that the repeated back press
                    // is handled by the activity instead of coming back here

                    this.isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Only a weak reference is kept, so this fragment does not keep a page alive. Every use goes
     * through currentPage and tolerates null.
     */
    private var _currentPage: WeakReference<GalleryPage>? = null
    private val currentPage: GalleryPage?
        get() = _currentPage?.get()

    /**
     * The safe cast yields null once onDestroyView has cleared the adapter, so late LiveData or
     * click callbacks become no-ops.
     */
    private val albumsAdapter: AlbumAdapter?
        get() {
            return albumsRecyclerView?.adapter as? AlbumAdapter
        }

    private val pagerAdapter: GalleryPagerAdapter?
        get() {
            return galleryViewPager.adapter as? GalleryPagerAdapter
        }

    private var tabLayoutMediator: TabLayoutMediator? = null

    var resultHandler: OnGalleryResultHandler? = null
    private var draftResultHandler: OnDraftResultHandler? = null

    /**
     * A newly current page receives the already selected album straight away. It does not have to
     * wait for the next selectedAlbum change.
     */
    override fun setCurrentPage(page: GalleryPage) {
        _currentPage = WeakReference(page)
        galleryPagerViewModel.selectedAlbum.value?.let {
            currentPage?.onRequestList(it)
        }

        // if layout already calculated
        if (galleryNextParentView.isLaidOut && !galleryNextParentView.isLayoutRequested) {
            currentPage?.onHandleLayoutChanges(galleryNextParentView.height)
        } else {
            galleryNextParentView.doOnLayout {
                currentPage?.onHandleLayoutChanges(it.height)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority over the host context. If neither implements the
        // interface, the handler stays null and the next button silently does nothing.
        resultHandler = when {
            parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
            this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
            this.context == null -> {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                Log.wtf(
                    javaClass.simpleName,
                    "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                )
                null
            }
        }
        draftResultHandler = when {
            parentFragment is OnDraftResultHandler -> parentFragment as OnDraftResultHandler
            this.context is OnDraftResultHandler -> this.context as OnDraftResultHandler
            this.context == null -> {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                Log.wtf(
                    javaClass.simpleName,
                    "Can not get ${OnDraftResultHandler::class.java.simpleName} callback"
                )
                null
            }
        }

        // The callback is registered with this fragment as lifecycle owner, so it is active only
        // while the fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDetach() {
        super.onDetach()
        resultHandler = null
        draftResultHandler = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupGalleryTypesViewPager()

        galleryBackView.setOneFirePerIntervalClickListener {
            activity?.onBackPressed()
        }

        // This example assumes minItems is 2. With one item selected, a plural toast for 2 is
        // shown. With two or more selected, their sourceUri values are sent together with
        // args.mode.
        galleryNextButtonView.setOneFirePerIntervalClickListener {
            currentPage?.onHandleSelectedResources()?.run {
                if (size < args.minItems) {
                    val messageTemplate = requireContext().resources.getQuantityText(
                        R.plurals.gallery_choose_at_least,
                        args.minItems
                    ).toString()
                    val message = String.format(messageTemplate, args.minItems)
                    requireContext().showTopToast(message)
                } else {
                    val uriList = map { it.sourceUri }
                    resultHandler?.handleGalleryResult(args.mode, uriList)
                }
            }
        }

        galleryTitleViewContainer.setOneFirePerIntervalClickListener {
            toggleAlbums()
        }

        // The drafts button appears only in NORMAL mode, when drafts are not disabled and no draft
        // is currently being edited.
        galleryDraftsButtonView.isVisible =
            args.mode == OpenGalleryMode.NORMAL && galleryPagerViewModel.draftConfig != DraftConfig.DISABLED && !galleryPagerViewModel.isCurrentDraftInEdit()
        galleryDraftsButtonView.setOneFirePerIntervalClickListener {
            showDrafts()
        }

        setupAlbumsListView()
        observeAlbums()
        applyMargins()
    }

    private fun toggleAlbums() {
        if (albumsParentView.isVisible) {
            hideAlbums()
        } else {
            showAlbums()
        }
    }

    override fun onResume() {
        super.onResume()

        // The permissions are checked on every resume, so a revoke made in system settings is
        // noticed. Without them the fragment pops the activity's back stack. With them the media
        // data is prepared again each time.
        val permissionsGranted = requireActivity().permissionsGranted(permissionsForGallery)
        if (permissionsGranted) {
            galleryPagerViewModel.prepareMediaData(getAllMediaAlbumTitle())
        } else {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    private fun setupAlbumsListView() {
        // The album list is inflated straight into its container. The albumsParentView and
        // albumsRecyclerView synthetics resolve only after this call.
        layoutInflater.inflate(
            R.layout.view_albums_list,
            galleryAlbumsListContainer,
            true
        )

        // if layout already calculated
        if (albumsParentView.isLaidOut && !albumsParentView.isLayoutRequested) {
            // Shifting the list up by its own measured height starts it hidden above the
            // container. showAlbums later slides it down into place.
            albumsParentView.translationY = -albumsParentView.measuredHeight.toFloat()
        } else {
            albumsParentView.doOnLayout {
                it.translationY = -it.measuredHeight.toFloat()
            }
        }

        albumsRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // A click on an album selects it and then toggles the list. Because the list is open
            // at that moment, the toggle closes it.
            adapter = AlbumAdapter(imageLoader) { album ->
                galleryPagerViewModel.setAlbumSelected(album)
                toggleAlbums()
            }
        }
    }

    private fun observeAlbums() {
        galleryPagerViewModel.albumsList.observe(viewLifecycleOwner) { list ->
            albumsAdapter?.submitList(list)
        }
        // Each selected album updates the title and asks the current page to reload its items for
        // that album.
        galleryPagerViewModel.selectedAlbum.observe(viewLifecycleOwner) { album ->
            galleryTitleView.text = album.title
            currentPage?.onRequestList(album)
        }
    }

    /**
     * While the 250 ms slide runs, the title is not clickable, so a second toggle cannot start a
     * competing animation. The list is set to GONE only when the slide ends.
     */
    private fun hideAlbums() {
        galleryTitleArrowView.setImageResource(R.drawable.ic_arrow_down_with_top_space)
        val animators = arrayOf(shiftToTopAnimator(albumsParentView))
        animate(
            animators,
            250,
            { galleryTitleViewContainer.isClickable = false },
            {
                galleryTitleViewContainer.isClickable = true
                albumsParentView?.visibility = View.GONE
            },
            0
        )
    }

    /**
     * The list becomes VISIBLE at the animation start, so the slide-down can be seen.
     */
    private fun showAlbums() {
        galleryTitleArrowView.setImageResource(R.drawable.ic_arrow_up_with_top_space)
        val animators = arrayOf(shiftToBottomAnimator(albumsParentView))
        animate(
            animators,
            250,
            {
                albumsParentView.visibility = View.VISIBLE
                galleryTitleViewContainer.isClickable = false
            },
            { galleryTitleViewContainer.isClickable = true },
            0
        )
    }

    private fun getAllMediaAlbumTitle(): String {
        return resources.getString(R.string.gallery_album_all_media)
    }

    private fun setupGalleryTypesViewPager() {
        // Pages are added video first, then image. When both are supported, position 0 is video
        // and position 1 is image.
        val pages = mutableListOf<MediaType>()

        if (args.supportsVideo) {
            pages += MediaType.Video
        }

        if (args.supportsImage) {
            pages += MediaType.Image
        }

        galleryViewPager.adapter = GalleryPagerAdapter(
            mode = args.mode,
            fragmentManager = childFragmentManager,
            lifecycle = viewLifecycleOwner.lifecycle,
            maxVideoItems = args.maxVideoItems,
            maxImageItems = args.maxImageItems,
            mediaTypes = pages.toList()
        )

        var isPagingDisabledInitially = false
        args.forceOpenType?.let {
            // A forced type selects the page at its enum ordinal, locks paging and later hides the
            // tabs, which keeps the user on that single type.
            galleryViewPager.currentItem = it.ordinal
            isPagingDisabledInitially = true
        }

        setupTextColorsOnTabs()
        switchPageDisabling(isPagingDisabledInitially)

        if (args.forceOpenType != null) {
            galleryTabs.isVisible = false
        }
    }

    /**
     * The adapters are cleared before the view is torn down, so neither the pager nor the list
     * keeps references to destroyed views.
     */
    override fun onDestroyView() {
        galleryViewPager.adapter = null
        albumsRecyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onSelectionChanged(selectionSize: Int, mediaType: GalleryMediaType) {
        updateSelectionDescription(selectionSize, mediaType)

        // This example assumes minItems is 1. Selecting one item activates the next button and
        // back icon and locks paging to the current type. Dropping back to zero unlocks it.
        val selected = selectionSize >= args.minItems
        updateNextButtonVisibility(selected)
        switchPageDisabling(selected)
        switchBackIcon(selected)
    }

    private fun switchPageDisabling(disable: Boolean) {
        // Swiping works only when nothing locks it and no type is forced.
        galleryViewPager.isUserInputEnabled = !disable && args.forceOpenType == null

        // A TabLayoutMediator sets up tabs only when it is attached. The old mediator is detached,
        // and a new one is attached, so the tab setup runs again with the new disable flag.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(galleryTabs, galleryViewPager) { tab, position ->
            tab.text = pagerAdapter?.mediaTypes?.get(position)?.let { getTabName(mediaType = it) }
                .orEmpty()

            // The selected tab always stays enabled. Only the other tabs, and their child views,
            // follow the lock.
            if (galleryViewPager.currentItem != position) {
                tab.view.isEnabled = !disable && args.forceOpenType == null
                tab.view.children.forEach { it.isEnabled = !disable && args.forceOpenType == null }
            }
        }.also { it.attach() }
    }

    private fun switchBackIcon(selected: Boolean) {
        galleryBackView.isActivated = selected
    }

    private fun setupTextColorsOnTabs() {
        ContextCompat.getColorStateList(
            requireContext(),
            requireContext().getResIdFromAttr(R.attr.galleryTabTextColors)
        )?.run(galleryTabs::setTabTextColors)
    }

    private fun updateNextButtonVisibility(selected: Boolean) {
        galleryNextButtonView.isActivated = selected
    }

    private fun updateSelectionDescription(selectionSize: Int, mediaType: GalleryMediaType) {
        // A selection of zero shows the default text. Any other count gets text built by the media
        // type.
        val description = if (selectionSize == 0) {
            resources.getString(R.string.gallery_selection_count_default)
        } else {
            mediaType.buildSelectionText(requireContext(), selectionSize)
        }
        gallerySelectionDescription.text = description
    }

    private fun applyMargins() {
        val layoutParams = galleryTitleView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.album_arrow_margin)
        galleryTitleView.layoutParams = layoutParams
    }

    /**
     * Only image and video have tab titles. Any other MediaType reaching the pager throws.
     */
    private fun getTabName(mediaType: MediaType): String {
        return when (mediaType) {
            MediaType.Image -> getString(R.string.gallery_tab_title_image)
            MediaType.Video -> getString(R.string.gallery_tab_title_video)
            else -> throw IllegalArgumentException("Unknown MediaType for Gallery")
        }
    }

    /**
     * The drafts provider either returns an intent to show its own UI, with the chosen draft
     * delivered later through the callback, or returns a draft directly. Either way, a non-null
     * draft goes to the draft handler, and any other result is ignored.
     */
    private fun showDrafts() {
        val featureProvider = galleryPagerViewModel.draftsContentProvider
        when (val result = featureProvider.requestContent(requireContext(), bundleOf())) {
            is ContentFeatureProvider.Result.RequestUi -> {
                featureProvider.handleResult(WeakReference(requireActivity()), result.intent) {
                    it?.let { draftResultHandler?.handleCurrentDraftChanged(it) }
                }
            }
            is ContentFeatureProvider.Result.Content<*> -> (result.content as Draft?)?.let { draftResultHandler?.handleCurrentDraftChanged(it) }
            else -> {}
        }
    }

    companion object {
        const val TAG = "GalleryContainer"
        internal const val EXTRA_ARGUMENTS: String = "EXTRA_ARGUMENTS"

        /**
         * The parcelable args are stored under EXTRA_ARGUMENTS, which the lazy args property reads
         * back.
         */
        fun newInstance(args: GalleryPagerArgs): GalleryPagerFragment {
            return GalleryPagerFragment().apply {
                arguments = bundleOf(
                    EXTRA_ARGUMENTS to args
                )
            }
        }
    }
}
