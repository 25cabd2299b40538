/*
 * Shows a bottom-sheet dialog for searching and browsing stickers in a four-column grid. Views are
 * wired only once the dialog is shown: the show listener sizes the sheet to 90% of the screen
 * height and calls initView, which sets up the grid, the delayed search field and the retry
 * button. observeData, started from onViewCreated, feeds loaded lists into the adapter and turns
 * load failures into error views or a toast. Scrolling reports the last visible position to the
 * view model so it can request more results, while a layout listener and an insets listener
 * together lift the content above the keyboard until onDestroyView removes them.
 */
package com.fenriro.sdk.veui.ui.sticker

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.ext.inputMethodManager
import com.fenriro.sdk.veui.ext.setHeight
import com.fenriro.sdk.veui.ext.updateBottomMarginWithAnimation
import com.fenriro.sdk.veui.ui.Offset
import com.fenriro.sdk.veui.ui.OnStickerEffectChangeHandler
import com.fenriro.sdk.veui.ui.RecyclerViewOffsetGridDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EditorStickersDialog : BottomSheetDialogFragment() {

    /**
     * Set in onAttach from the parent fragment first, then the host context. It stays null if
     * neither implements the interface, and onDetach clears it.
     */
    internal var stickerChangeHandler: OnStickerEffectChangeHandler? = null

    private val viewModel by viewModel<EditorStickersViewModel>()
    /**
     * Injected lazily, so requireActivity runs only on first use, when the adapter is created
     * inside initView.
     */
    private val imageLoader by inject<ImageLoader>{ parametersOf(requireActivity().baseContext) }

    private var dialogBehavior: BottomSheetBehavior<View>? = null
    /**
     * Lets only the first exception after a clear reach the screen. clearErrors resets it, so each
     * new search, retry or successful result allows the next error to be shown.
     */
    private var isErrorAlreadyShown: Boolean = false

    companion object {
        const val TAG = "EditorStickersDialog"
        fun newInstance(): EditorStickersDialog = EditorStickersDialog()

        /**
         * Fraction of the screen height used for both the sheet height and its peek height.
         */
        private const val DISPLAY_HEIGHT_PERCENT = 0.9

        private const val GRID_SPAN_COUNT = 4
        private const val SEARCH_QUERY_DELAY_MS = 300L
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the handler wins over an activity that also implements
        // it. When neither does, the failure is only logged and the handler stays null.
        stickerChangeHandler = parentFragment as? OnStickerEffectChangeHandler
            ?: this.context as? OnStickerEffectChangeHandler
                    ?: run {
                if (this.context == null) {
                    Log.wtf(javaClass.simpleName, "Fragment not attached to host")
                } else {
                    Log.wtf(javaClass.simpleName, "Can not get ${OnStickerEffectChangeHandler::class.java.simpleName} callback")
                }
                null
            }
    }

    /**
     * Sizing happens in the show listener because the sheet container view exists only once the
     * dialog is shown. On a 2000 px tall screen the sheet and its peek height both become 1800 px,
     * so it opens at full height instead of half-collapsed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        setOnShowListener {
            findViewById<View>(R.id.design_bottom_sheet)?.also {
                val height = (resources.displayMetrics.heightPixels * DISPLAY_HEIGHT_PERCENT).toInt()
                it.setHeight(height)
                dialogBehavior = BottomSheetBehavior.from(it).apply {
                    peekHeight = height
                }
            }
            // initView looks up views through the fragment view, which must already exist when the
            // dialog is shown, or the non-null assertions throw.
            initView()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_editor_stickers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each layout pass asks the decor view to reapply insets, so onApplyInsetsListener
        // recomputes the keyboard height whenever layout changes.
        view.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(onApplyInsetsListener)
        observeData()
    }

    override fun onDestroyView() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        activity?.window?.decorView?.setOnApplyWindowInsetsListener(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        stickerChangeHandler = null
    }

    private fun initView() {
        view?.findViewById<RecyclerView>(R.id.editorStickersRv)!!.apply {
            // add grid item decoration
            val itemMargin = context.resources.getDimensionPixelSize(R.dimen.editor_sticker_margin)
            val screenPadding = context.resources.getDimensionPixelSize(R.dimen.editor_sticker_screen_padding)
            // Pixel size handed to the adapter so each cell fills an equal share of the screen
            // width.
            val itemSize = calculateItemSize(GRID_SPAN_COUNT, itemMargin, screenPadding)

            stickersAdapter.itemSize = itemSize
            adapter = stickersAdapter
            val layoutManager = GridLayoutManager(
                context,
                GRID_SPAN_COUNT
            )
            // Every cell takes one of the four spans, except items of view type 3, which span the
            // whole row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // view type 3 takes the whole row
                    return when (stickersAdapter.getItemViewType(position)) {
                        3 -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
            setLayoutManager(layoutManager)
            addOnScrollListener(recyclerViewScrollListener)
            addItemDecoration(
                RecyclerViewOffsetGridDecoration(
                    Offset(
                        left = itemMargin,
                        top = itemMargin,
                        right = itemMargin,
                        bottom = itemMargin
                    )
                )
            )
            // With no item animator, replacing the list does not animate item changes.
            itemAnimator = null
        }

        // The listener runs after the typing pause set by SEARCH_QUERY_DELAY_MS. It empties the
        // grid and hides any error view before asking the view model for the new query.
        view?.findViewById<EditorSearchView>(R.id.editorStickersSearch)!!.setTextListener(
            delayMs = SEARCH_QUERY_DELAY_MS,
            listener = { text ->
                // do not show old list during search
                stickersAdapter.submitList(emptyList())

                clearErrors()
                viewModel.loadStickers(query = text)
            }
        )

        // Pressing done only hides the keyboard, and returning true marks the action as handled.
        view?.findViewById<EditorSearchView>(R.id.editorStickersSearch)!!.setOnDoneActionListener {
            context?.inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
            return@setOnDoneActionListener true
        }

        // Retry clears the errors, which re-enables error display, then reloads using whatever
        // text is currently in the search field.
        view?.findViewById<Button>(R.id.noConnectionRetryButton)!!.setOnClickListener {
            clearErrors()
            val searchText = view?.findViewById<EditorSearchView>(R.id.editorStickersSearch)!!.text
            viewModel.loadStickers(query = searchText)
        }
    }

    private fun observeData() {
        // Each non-null list replaces the adapter contents and hides both error views, which also
        // resets isErrorAlreadyShown.
        viewModel.stickersData.nonNull().observe(viewLifecycleOwner) { data ->
            stickersAdapter.submitList(data)
            clearErrors()
        }

        // Errors after the first are dropped until the next clearErrors, so repeated failures do
        // not stack toasts or views.
        viewModel.exceptionData.nonNull().observe(viewLifecycleOwner) { error ->
            if (isErrorAlreadyShown) {
                return@observe
            }
            isErrorAlreadyShown = true

            when (error) {
                is StickerLoadingException.NoDataSourceConnection ->
                    showInternetError()
                is StickerLoadingException.DataSourceUnavailable ->
                    showServerError()
                is StickerLoadingException.LoadMore ->
                    showLoadMoreError()
                is StickerLoadingException.NotFound ->
                    showEmptyListError()
            }
        }
    }

    private fun showInternetError() {
        view?.findViewById<View>(R.id.editorStickersNoConnection)!!
            .visibility = View.VISIBLE
    }

    private fun showServerError() {
        // A server failure shows the same no-connection view, with its retry button, as a lost
        // connection.
        view?.findViewById<View>(R.id.editorStickersNoConnection)!!.visibility = View.VISIBLE
    }

    private fun showEmptyListError() {
        view?.findViewById<View>(R.id.editorStickersNoStickers)!!.visibility = View.VISIBLE
    }

    private fun showLoadMoreError() {
        // A failed page load keeps the current list on screen and only shows a toast.
        context?.showTopToast(getString(R.string.err_editor_network_connection_failure))
    }

    private fun clearErrors() {
        listOf(
            view?.findViewById<View>(R.id.editorStickersNoConnection),
            view?.findViewById<View>(R.id.editorStickersNoStickers)
        ).forEach {
            // Both views must exist; a missing one throws here, before isErrorAlreadyShown is
            // reset.
            it!!.visibility = View.GONE
        }
        isErrorAlreadyShown = false
    }

    private fun calculateItemSize(spanCount: Int, itemMargin: Int, screenMargin: Int): Int {
        // Width left after the item margins and both screen paddings, split evenly; integer
        // division drops the remainder. With width 1080, margin 8 and padding 16, the result is
        // (1080 - (32 + 32)) / 4 = 254 px.
        return (resources.displayMetrics.widthPixels - ((itemMargin * spanCount) + (screenMargin * 2))) / spanCount
    }

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        activity?.window?.decorView?.requestApplyInsets()
    }

    private val onApplyInsetsListener = object : View.OnApplyWindowInsetsListener {
        private var previousKeyboardHeight = 0

        // A bottom inset of 900 with a stable inset of 120 gives a keyboard height of 780 px. With
        // the keyboard hidden the two are equal, so the result is 0 and the margin returns to 0.
        override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
            // keyboard height is the part of the bottom inset beyond the stable one
            val currentHeight =
                insets.systemWindowInsetBottom - insets.stableInsetBottom

            // The margin is animated only when the height changes, because the layout listener
            // requests insets on every layout pass.
            if (currentHeight != previousKeyboardHeight) {
                previousKeyboardHeight = currentHeight

                // The content's bottom margin tracks the keyboard height, so the grid and search
                // field stay above the keyboard.
                view?.findViewById<View>(R.id.editorStickersContentParentView)!!
                    .updateBottomMarginWithAnimation(currentHeight)
            }
            return insets
        }
    }

    /**
     * Built on first access from initView and then reused. LazyThreadSafetyMode.NONE skips
     * synchronisation, so it must only be touched from the main thread.
     */
    private val stickersAdapter: EditorStickersAdapter by
        lazy(LazyThreadSafetyMode.NONE) {
            EditorStickersAdapter(
                imageLoader = imageLoader,
                StickersAdapterCallback(this)
            )
        }

    private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        // Runs on every scroll callback and hands the view model the current query and the last
        // visible position, and the view model decides whether to fetch another page. Any layout
        // manager other than a grid throws.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager ?: return
            if (layoutManager !is GridLayoutManager) {
                throw UnsupportedOperationException()
            }

            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            val searchText = view?.findViewById<EditorSearchView>(R.id.editorStickersSearch)!!.text
            viewModel.loadMoreStickers(searchText, lastVisibleItemPosition)
        }
    }
}
