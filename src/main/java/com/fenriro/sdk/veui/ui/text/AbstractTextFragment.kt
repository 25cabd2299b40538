/*
 * Builds a text editing screen over video from an auto-sizing edit text, an actions bar (done,
 * alignment, fill type, color, typeface) and two horizontal pickers for color and typeface. A
 * picked color or fill toggle updates the foreground and background color fields, and
 * invalidateState then applies them with the alignment to the edit text and the color picker's
 * selection. Both the done button and the back press run processTextInternal and then onDone, and
 * isTextProcessed stops the back press from processing a second time. Global layout hooks limit
 * the edit text's height and size the keyboard spacer.
 */
package com.fenriro.sdk.veui.ui.text

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ext.inputMethodManager
import com.fenriro.sdk.veui.ext.setTextBackgroundColor
import com.fenriro.sdk.veui.ui.AbstractEditEffectFragment
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView
import org.koin.android.ext.android.inject

abstract class AbstractTextFragment : AbstractEditEffectFragment() {

    /**
     * Passed to the actions view in initView when the view is created.
     */
    protected abstract val supportsAppearanceParams: Boolean

    protected abstract fun processText()

    protected abstract fun onDone()

    override val layoutId: Int = R.layout.fragment_editor_text

    /**
     * Set by processTextInternal and never reset, so a back press after processing skips
     * processText and only calls onDone.
     */
    private var isTextProcessed = false

    /**
     * Falls back to 0 when the fragment has no context at first access; after that the value is
     * cached.
     */
    private val textBackgroundPadding by lazy(LazyThreadSafetyMode.NONE) {
        context?.resources?.getDimension(R.dimen.editor_text_background_padding) ?: 0f
    }

    private val colorProvider: TextOnVideoColorProvider by inject()

    /**
     * In fill mode the picked color becomes the background and the foreground is derived with
     * findColorResource(..., false). Otherwise the pick is the foreground and the background is
     * derived. Item margins are computed once from the list size on first access.
     */
    private val colorAdapter: EditorTextColorAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EditorTextColorAdapter(calculateItemMargin(colorProvider.textColorResourcesList.size)) { selectedColorRes ->
            if (requireView().findViewById<EditorTextActionsView>(R.id.editorTextActionsView).isTextFillBackground) {
                currentBackgroundTextColorRes = selectedColorRes
                currentForegroundTextColorRes = colorProvider.findColorResource(selectedColorRes, false)
            } else {
                currentForegroundTextColorRes = selectedColorRes
                currentBackgroundTextColorRes = colorProvider.findColorResource(selectedColorRes, true)
            }
            invalidateState()
        }.apply {
            submitList(colorProvider.textColorResourcesList)
        }
    }

    protected val typefaceAdapter: EditorTextTypefaceAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EditorTextTypefaceAdapter { typeface -> applySelectedTypeface(typeface) }
    }

    /**
     * The alignment and fill-type handlers close both pickers before invalidateState reapplies the
     * colors and alignment.
     */
    private val textActionsCallback = object : EditorTextActionsView.Callback {
        override fun onDoneClicked() {
            onDoneClickInternal()
        }

        override fun onAlignmentChanged() {
            hideBottomEditorActions()
            invalidateState()
        }

        // The color the user had chosen keeps its place in the picker: switching to fill moves the
        // foreground into the background role, and switching back moves it out again. The other
        // role is re-derived by the provider.
        override fun onFillTypeChanged(isFillBackground: Boolean) {
            hideBottomEditorActions()
            if (isFillBackground) {
                currentBackgroundTextColorRes = currentForegroundTextColorRes
                currentForegroundTextColorRes = colorProvider.findColorResource(currentForegroundTextColorRes, false)
            } else {
                currentForegroundTextColorRes = currentBackgroundTextColorRes
                currentBackgroundTextColorRes = colorProvider.findColorResource(currentBackgroundTextColorRes, true)
            }
            invalidateState()
        }

        // Closes the typeface picker first so that at most one picker is open, then toggles the
        // color picker from its current visibility.
        override fun onColorClicked() {
            toggleTypefaceContainer(false)
            val colorParentView = requireView().findViewById<View>(R.id.editorTextColorParentView)
            toggleColorContainer(!(colorParentView.isVisible))
        }

        override fun onTypefaceClicked() {
            toggleColorContainer(false)
            val typefaceContainerView = requireView().findViewById<View>(R.id.editorTextTypefaceParentView)
            toggleTypefaceContainer(!typefaceContainerView.isVisible)
        }
    }

    /**
     * Reading colorProvider here resolves the lazily injected dependency while the fragment is
     * being constructed, not in onAttach.
     */
    protected var currentForegroundTextColorRes = colorProvider.defaultForegroundColorResource

    protected var currentBackgroundTextColorRes =
        colorProvider.findColorResource(currentForegroundTextColorRes, true)

    /**
     * Returns an empty string when the edit text holds no text. Needs a view, so it throws if
     * called before onCreateView or after onDestroyView.
     */
    protected val text: String get() = requireView().findViewById<AutoSizeEditText>(R.id.editorTextInputText).text?.toString() ?: ""

    /**
     * Keeps the picker's checked item and the edit text's typeface in step, whether the typeface
     * came from the picker or from a subclass.
     */
    protected fun applySelectedTypeface(selectedTypeface: TextOnVideoTypeface) {
        typefaceAdapter.select(selectedTypeface)
        requireView().findViewById<AutoSizeEditText>(R.id.editorTextInputText).typeface = selectedTypeface.typeface
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Enabled from the start. Registering it with the fragment as lifecycle owner removes it when
     * the fragment is destroyed.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!isTextProcessed) {
                processTextInternal()
            }
            onDone()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onStart() {
        super.onStart()
        // Uses the nullable view, so the call is still made when no view exists, with a null edit
        // text.
        context?.inputMethodManager?.showSoftInput(
            view?.findViewById<AutoSizeEditText>(R.id.editorTextInputText),
            0
        )
    }

    override fun onStop() {
        super.onStop()
        context?.inputMethodManager?.hideSoftInputFromWindow(
            requireView().findViewById<AutoSizeEditText>(R.id.editorTextInputText).windowToken,
            0
        )
    }

    /**
     * Unlike the back press, this always runs processText, even if it already ran.
     */
    override fun onDoneClickInternal() {
        processTextInternal()
        onDone()
    }

    protected fun closeTextFragment() {
        parentFragmentManager.popBackStack()
    }

    private fun initView() {
        with(requireView().findViewById<EditorTextActionsView>(R.id.editorTextActionsView)) {
            actionCallback = textActionsCallback
            setSupportsAppearanceParams(this@AbstractTextFragment.supportsAppearanceParams)
        }

        with(requireView().findViewById<RecyclerView>(R.id.editorTextColorRecyclerView)) {
            layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false
            )
            adapter = colorAdapter
            // Turning off the item animator stops selection changes from running item change
            // animations.
            itemAnimator = null
        }

        with(requireView().findViewById<RecyclerView>(R.id.editorTextTypefaceRecyclerView)) {
            layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false
            )
            adapter = typefaceAdapter
            itemAnimator = null
        }

        requireView().findViewById<AutoSizeEditText>(R.id.editorTextInputText).apply {
            // A closed keyboard is treated as a back press, so it goes through onBackCallback and
            // ends in onDone.
            this.setOnKeyboardClose {
                activity?.onBackPressed()
            }

            // The background radius comes from textSize, so the background is redrawn whenever
            // auto-sizing changes the size.
            this.setOnTextSizeChanged {
                this.setTextBackgroundColor(
                    currentBackgroundTextColorRes,
                    textBackgroundPadding,
                    this.textBackgroundRadius
                )
            }
        }
    }

    private fun toggleTypefaceContainer(show: Boolean) {
        requireView().findViewById<View>(R.id.editorTextTypefaceParentView).isVisible = show
        requireView().findViewById<ImageView>(R.id.editorTextTypefaceBtn).isActivated = show
        if (show) {
            requireView().findViewById<RecyclerView>(R.id.editorTextTypefaceRecyclerView)
                .scrollToPosition(typefaceAdapter.checkedTypefaceIndex)
        }
    }

    private fun toggleColorContainer(show: Boolean) {
        requireView().findViewById<View>(R.id.editorTextColorParentView).isVisible = show
        requireView().findViewById<ImageView>(R.id.editorTextColorBtn).isActivated = show
        if (show) {
            requireView().findViewById<RecyclerView>(R.id.editorTextColorRecyclerView)
                .scrollToPosition(colorAdapter.checkedColorIndex)
        }
    }

    /**
     * Applies the alignment as both the horizontal bias and the gravity, then the two colors, then
     * checks the picker color for whichever role is active. Called after every color, alignment or
     * fill change.
     */
    protected fun invalidateState() {
        requireView().findViewById<AutoSizeEditText>(R.id.editorTextInputText).apply {
            this@AbstractTextFragment.requireView()
                .findViewById<EditorTextActionsView>(R.id.editorTextActionsView).let { textActionsView ->
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        horizontalBias = textActionsView.currentTextAlignment.constraintBias
                    }
                    this.gravity = textActionsView.currentTextAlignment.value
                    this.setTextColor(
                        ContextCompat.getColor(context, currentForegroundTextColorRes)
                    )
                    this.setTextBackgroundColor(
                        currentBackgroundTextColorRes,
                        textBackgroundPadding,
                        this.textBackgroundRadius
                    )
                    colorAdapter.select(
                        if (textActionsView.isTextFillBackground) {
                            currentBackgroundTextColorRes
                        } else {
                            currentForegroundTextColorRes
                        }
                    )
                }
        }
    }

    protected fun hideBottomEditorActions() {
        toggleColorContainer(false)
        toggleTypefaceContainer(false)
    }

    /**
     * The flag is set before processText runs, so a back press arriving during or after processing
     * does not start processText again.
     */
    private fun processTextInternal() {
        isTextProcessed = true
        processText()
    }

    // The element is null while the fragment has no view
    @Suppress("UNCHECKED_CAST")
    override fun getViewsToApplyInsets(): Sequence<View> = sequenceOf(
        view?.findViewById<EditorTextActionsView>(R.id.editorTextActionsView)
    ) as Sequence<View>

    /**
     * Runs before the global layout is handled and caps the edit text's height at the space
     * between the actions bar and the bottom barrier.
     */
    override val doBeforeOnGlobalLayout: () -> Unit = {
        requireView().findViewById<AutoSizeEditText>(R.id.editorTextInputText).apply {
            this.setMaxTextHeight(calculateMaxEditTextHeight())
        }
    }

    override val doAfterOnGlobalLayout: (Int) -> Unit = { visibleBottomSpaceHeight ->
        updateBottomSpaceHeight(visibleBottomSpaceHeight)
    }

    /**
     * Sets the spacer's height to the visible bottom space reported after layout. Reassigning
     * layoutParams asks for a new layout.
     */
    private fun updateBottomSpaceHeight(bottomSpace: Int) {
        with(requireView().findViewById<View>(R.id.editorTextKeyboardSpace)) {
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = bottomSpace
            this.layoutParams = layoutParams
        }
    }

    /**
     * Uses screen coordinates. For example, an actions view at y=100 with height 80 ends at 180,
     * and a top margin of 16 gives a top of 196. A barrier at y=900 with a bottom margin of 16
     * gives a bottom of 884, so the result is 688.
     */
    private fun calculateMaxEditTextHeight(): Int {
        val location = IntArray(2)
        val actionsView = requireView().findViewById<EditorTextActionsView>(R.id.editorTextActionsView)
        actionsView.getLocationOnScreen(location)
        val actionsViewBottom = location[1] + actionsView.height
        val inputView = requireView().findViewById<View>(R.id.editorTextInputText)
        val editTextTop = actionsViewBottom + (inputView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orZero()
        val bottomBarrierView = requireView().findViewById<Barrier>(R.id.bottomBarrier)
        bottomBarrierView.getLocationOnScreen(location)
        val editTextBottom = location[1] - (inputView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.orZero()
        return editTextBottom - editTextTop
    }

    /**
     * Example with a width of 1116, an item size of 100 and a minimum margin of 10, so minItemSize
     * is 120. Five items need 600, which fits, so the result is (1116/5 - 100)/2 = 61 (integer
     * division). Twelve items need 1440, which does not fit. Then 9.3 items are visible, the
     * fraction 0.3 gives a shift of 0.8, and the margin is 10 + 120*0.8/18.6, or 15.
     */
    private fun calculateItemMargin(itemsCount: Int): Int {
        val screenWidth = resources.displayMetrics.widthPixels
        val itemSize = resources.getDimensionPixelSize(R.dimen.editor_text_color_item_size)
        var itemMargin = resources.getDimensionPixelSize(R.dimen.editor_text_color_min_item_margin)
        val minItemSize = itemSize + 2 * itemMargin //min total size of an item with the minimal margins
        return if (itemsCount * minItemSize > screenWidth) {
            val availableItemsOnScreen = screenWidth / minItemSize.toDouble()
            val fractionalPart = availableItemsOnScreen % 1
            // Spreads the fractional part of the visible items over the margins
            val marginShift = when {
                fractionalPart > 0.5 -> fractionalPart - 0.5
                fractionalPart < 0.5 -> fractionalPart + 0.5
                else -> return itemMargin
            }
            itemMargin = (itemMargin + minItemSize * marginShift / (2 * availableItemsOnScreen)).toInt()
            itemMargin
        } else {
            (screenWidth / itemsCount - itemSize) / 2
        }
    }

    /**
     * Turns a missing margin (non-margin layout params) into 0 for the height calculation.
     */
    private fun Int?.orZero() = this ?: 0

    /**
     * The corner radius is a quarter of the text size, so 48px text gives a 12px radius.
     */
    internal val TextView.textBackgroundRadius: Float
        get() = this.textSize / TEXT_BACKGROUND_RADIUS_COEFFICIENT

    companion object {
        private const val TEXT_BACKGROUND_RADIUS_COEFFICIENT = 4
    }
}
