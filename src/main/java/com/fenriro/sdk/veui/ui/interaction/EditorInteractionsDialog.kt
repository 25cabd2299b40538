/*
 * Shows a bottom sheet that offers interaction effects in a two-column grid and an optional
 * link-on-video entry, and each section appears only when the shared editor config enables it.
 * Picking a grid item applies that effect through the view model and dismisses the sheet. The
 * close button, the link entry and cancelling all reset the editor fragment's state. After the
 * dialog is shown, the sheet height is summed from the measured content and also used as the peek
 * height, so the collapsed sheet shows everything.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.editorSupportsInteractionEffects
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.ext.editorFragment
import com.fenriro.sdk.veui.ext.setHeight
import com.fenriro.sdk.veui.ui.Offset
import com.fenriro.sdk.veui.ui.RecyclerViewOffsetGridDecoration
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditorInteractionsDialog : BottomSheetDialogFragment() {

    companion object {
        private const val GRID_SPAN_COUNT = 2
        const val TAG = "EditorInteractionsDialog"

        fun newInstance() = EditorInteractionsDialog()
    }

    private var dialogBehavior: BottomSheetBehavior<View>? = null
    /**
     * Koin resolves this from the activity scope, so the dialog acts on the same editor view model
     * as the editor screen.
     */
    internal val editorViewModel: EditorViewModel by sharedViewModel()
    private val blockMargin by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.interaction_entry_point_block_margin)
    }
    private val itemMargin by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.interaction_list_item_margin)
    }
    private val viewMargin by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.interaction_entry_point_padding_horizontal)
    }
    private val interactionsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Built once, on first access. It lists only the enabled types, always in the order poll,
        // interest, quiz, question, and the list is empty if none is enabled. A pick applies the
        // effect and dismisses without calling resetState.
        EditorInteractionsAdapter(
            calculateItemSize(itemMargin, viewMargin),
            interactionsList = buildList {
                with(editorViewModel.editorConfig) {

                    if (supportsInteractionPoll) add(InteractionOnVideoType.POLL)
                    if (supportsInteractionInterest) add(InteractionOnVideoType.INTEREST)
                    if (supportsInteractionQuiz) add(InteractionOnVideoType.QUIZ)
                    if (supportsInteractionQuestion) add(InteractionOnVideoType.QUESTION)
                }
            },
            { type ->
                editorViewModel.applyInteractionEffect(type)
                dismiss()
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_editor_interactions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.apply {
            initView()

            // Sheet height and peek height are fitted to the visible content once the dialog is shown
            setOnShowListener {
                findViewById<View?>(R.id.design_bottom_sheet)?.let { sheet ->
                    val calculatedHeight = calculatePerceivedHeight()
                    sheet.setHeight(calculatedHeight)
                    dialogBehavior = BottomSheetBehavior.from(sheet).apply {
                        peekHeight = calculatedHeight
                    }
                }
            }
        }
    }

    /**
     * Adds the padding dimensions and the visible blocks. For example, a title of 40 and a
     * description of 60, paddings of 16+8+16, a grid of 300 with a block margin of 24, and no link
     * give 464 px.
     */
    private fun calculatePerceivedHeight(): Int {
        val titleAndDescriptionHeight = requireView().findViewById<TextView>(R.id.editorInteractionsTitle).measuredHeight +
                requireView().findViewById<TextView>(R.id.editorInteractionsDesc).measuredHeight
        val paddingsHeight = resources.getDimensionPixelSize(R.dimen.interaction_entry_point_padding_top) +
                resources.getDimensionPixelSize(R.dimen.interaction_small_padding) +
                resources.getDimensionPixelSize(R.dimen.interaction_entry_point_padding_bottom)
        // Uses the same flag that initView uses for the grid's visibility, so a hidden grid adds
        // nothing to the height.
        val interactionsHeight = if (editorViewModel.editorConfig.editorSupportsInteractionEffects) {
            requireView().findViewById<RecyclerView>(
                R.id.editorInteractionsRecyclerView
            ).measuredHeight + blockMargin
        } else 0

        // The link block adds its container, a block margin and its own bottom margin.
        val linkHeight = if (editorViewModel.editorConfig.supportsInteractionLinkOnVideo) {
            requireView().findViewById<FrameLayout>(
                R.id.editorLinkOnVideoContainerView
            ).measuredHeight +
                    blockMargin +
                    resources.getDimensionPixelSize(R.dimen.interaction_entry_point_link_bottom_margin)
        } else 0

        return titleAndDescriptionHeight + paddingsHeight + interactionsHeight + linkHeight
    }

    private fun initView() {
        with(requireView()) {
            findViewById<ImageView>(R.id.editorInteractionsCloseBtn).setOnClickListener {
                closeWithEditorReset()
            }
            findViewById<RecyclerView>(R.id.editorInteractionsRecyclerView).apply {
                visibility = if (editorViewModel.editorConfig.editorSupportsInteractionEffects) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The decoration, layout manager and adapter are attached only when the grid is
                // visible, so the lazy adapter and its width-based item size are never created
                // otherwise.
                if (visibility == View.VISIBLE) {
                    addItemDecoration(
                        RecyclerViewOffsetGridDecoration(
                            Offset(itemMargin, itemMargin, itemMargin, itemMargin)
                        )
                    )
                    layoutManager = GridLayoutManager(context, GRID_SPAN_COUNT)
                    adapter = interactionsAdapter
                }
            }

            findViewById<View>(R.id.editorLineView).apply {
                visibility = if (editorViewModel.editorConfig.supportsInteractionLinkOnVideo) View.VISIBLE else View.GONE
            }

            findViewById<FrameLayout>(R.id.editorLinkOnVideoContainerView).apply {
                visibility = if (editorViewModel.editorConfig.supportsInteractionLinkOnVideo) View.VISIBLE else View.GONE
                if (visibility == View.VISIBLE) {
                    setOnClickListener {
                        editorViewModel.requestLink()
                        closeWithEditorReset()
                    }
                }
            }
        }
    }

    /**
     * Runs in the activity's fragment manager so that editorFragment is looked up there. If no
     * editor fragment is found, the reset is skipped but the sheet is still dismissed.
     */
    private fun closeWithEditorReset() {
        requireActivity().supportFragmentManager.run {
            editorFragment?.resetState()
            dismiss()
        }
    }

    /**
     * Cancelling, for example with back or an outside tap, resets the editor state before the
     * default cancel handling runs. This matches the close button, unlike choosing an effect.
     */
    override fun onCancel(dialog: DialogInterface) {
        requireActivity().supportFragmentManager.run {
            editorFragment?.resetState()
        }
        super.onCancel(dialog)
    }

    /**
     * Gives the width of one grid cell. For example, a width of 1080 with an item margin of 8 and
     * a view margin of 16 gives (1080-16-32)/2 = 516 px. Integer division drops any odd pixel.
     */
    private fun calculateItemSize(itemMargin: Int, viewMargin: Int) =
        (resources.displayMetrics.widthPixels - (itemMargin * 2) - (viewMargin * 2)) / 2
}
