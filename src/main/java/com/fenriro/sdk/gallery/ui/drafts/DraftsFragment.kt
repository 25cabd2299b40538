/*
 * Shows the user's drafts in a grid and passes draft actions to a host callback. On attach the
 * fragment finds that callback in its parent fragment or host context. Once the view exists it
 * wires the back button and RecyclerView, then observes two LiveData streams from DraftsViewModel.
 * Draft lists feed the adapter and switch between the grid and an empty-state view. Action events
 * either report a new current draft to the callback or open a removal confirmation whose positive
 * choice calls back into the view model.
 */
package com.fenriro.sdk.gallery.ui.drafts

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.OnDraftResultHandler
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.ext.getColumnsNumber
import kotlin.LazyThreadSafetyMode
import kotlin.sequences.Sequence
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DraftsFragment : SdkBaseFragment() {

    companion object {
        const val TAG = "DraftsFragment"

        fun newInstance() = DraftsFragment()
    }

    /**
     * Callback on draft actions
     */
    var resultHandler: OnDraftResultHandler? = null

    override val layoutId = R.layout.fragment_drafts

    /**
     * The loader is built with the activity as a parameter, so it must not be first read before
     * the fragment is attached, or requireActivity throws; its first read happens when the adapter
     * is created in initView.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(requireActivity()) }
    private val confirmationDialogProvider by inject<ConfirmationDialogProvider>()
    private val viewModel by viewModel<DraftsViewModel>()

    // The title view is passed as is, even when the fragment has no view yet
    @Suppress("UNCHECKED_CAST")
    override fun getViewsToApplyInsets(): Sequence<View> = sequenceOf(
        view?.findViewById<TextView>(R.id.draftsTitleView)
    ) as Sequence<View>

    /**
     * Created once per fragment instance on first use and reused when the view is recreated; no
     * locking is used because it is only touched from lifecycle and observer callbacks.
     */
    private val draftsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DraftAdapter(
            imageLoader = imageLoader,
            onItemClicked = ::onDraftClicked,
            onOptionsClicked = ::onDraftOptionsClicked,
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the host context; when neither implements the interface
        // the handler stays null, and later current-draft events are dropped by the safe call.
        resultHandler = when {
            parentFragment is OnDraftResultHandler -> parentFragment as OnDraftResultHandler
            getContext() is OnDraftResultHandler -> getContext() as OnDraftResultHandler
            getContext() == null -> {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
                null
            }
            else -> {
                Log.wtf(javaClass.simpleName, "Can not get ${OnDraftResultHandler::class.java.simpleName} callback")
                null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        observeData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view as a fragment field, so clearing it here breaks the link
        // from the adapter to the destroyed RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.draftsRecyclerView).adapter = null
    }

    override fun onDetach() {
        super.onDetach()
        resultHandler = null
    }

    private fun initView() {
        requireView().findViewById<View>(R.id.draftsBackView)
            .setOneFirePerIntervalClickListener { activity?.onBackPressed() }

        requireView().findViewById<RecyclerView>(R.id.draftsRecyclerView).run {
            // The column count comes from a theme attribute rather than a fixed number.
            layoutManager =
                GridLayoutManager(context, context.getColumnsNumber(R.attr.galleryColumnsNumber))
            adapter = draftsAdapter
        }
    }

    private fun observeData() {
        viewModel.draftsData.nonNull().observe(viewLifecycleOwner) { drafts ->
            draftsAdapter.submitList(drafts)
            // Both visibility flags come from the same list, so exactly one of the empty
            // description and the grid is visible; an empty list shows the description and hides
            // the grid.
            val isEmpty = drafts.isEmpty()
            requireView().findViewById<View>(R.id.draftsEmptyDescriptionView).isVisible = isEmpty
            requireView().findViewById<View>(R.id.draftsRecyclerView).isVisible = drafts.isNotEmpty()
        }

        viewModel.draftActionData.nonNull().observe(viewLifecycleOwner, Observer { event ->
            val action = event?.contentIfNotHandled ?: return@Observer
            when (action) {
                is DraftsViewModel.DraftAction.CurrentChanged -> {
                    resultHandler?.handleCurrentDraftChanged(action.draft)
                }
                is DraftsViewModel.DraftAction.RemoveIntent -> {
                    // Removal is not immediate: it waits for the user's choice in the confirmation
                    // dialog.
                    confirmDraftRemoval(action.draft)
                }
            }
        })
    }

    private fun onDraftClicked(draft: Draft) {
        Log.d(TAG, "Draft clicked: $draft")
        // The handler is not called here; it is notified when the view model emits CurrentChanged.
        viewModel.setCurrentDraft(draft)
    }

    private fun onDraftOptionsClicked(draft: Draft) {
        Log.d(TAG, "Draft options clicked: $draft")
        // Back-stack entry lets a back press dismiss the options dialog first; show keeps its id,
        // so the dialog's own dismiss pops it too.
        DraftsOptionDialog.newInstance(draft)
            .show(childFragmentManager.beginTransaction().addToBackStack("DraftsOptionDialog"), "DraftsOptionDialog")
    }

    private fun confirmDraftRemoval(draft: Draft) {
        // Only the positive choice reaches the view model; the negative choice just logs.
        confirmationDialogProvider.show(
            childFragmentManager,
            DraftAlertType.REMOVE,
            doOnPositive = {
                Log.d(TAG, "Remove draft: $draft")
                viewModel.removeDraft(draft)
            },
            doOnNegative = { Log.d(TAG, "Cancel draft removal: $draft") }
        )
    }

}
