/*
 * Edits a text overlay for a video: it fills the editor from an existing text effect, draws the
 * edited text into a bitmap and reports an add, change or removal to a handler. onAttach finds the
 * handler. onViewCreated applies the symbol limit, asks the shared view model to load fonts and
 * fills the widgets. onActivityCreated starts watching the fonts, so a typeface is picked once the
 * list arrives. processText reads the current widget state and calls exactly one handler method,
 * or none when the handler is missing.
 */
package com.fenriro.sdk.veui.ui.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.util.Log
import android.view.View
import androidx.core.text.getSpans
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.TextOnVideoAlignment
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.veui.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView
import com.fenriro.sdk.veui.ui.widget.RoundedBackgroundColorSpan
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TextOnVideoFragment : AbstractTextFragment() {

    /**
     * Effect being edited, or null when a new one will be added. It must be set before the view is
     * created, because initTextParams and observeData read it only once.
     */
    var previousEffect: ObjectEffect.TextEffect? = null

    private val editorViewModel by sharedViewModel<EditorViewModel>()

    private var textChangeHandler: OnTextEffectChangeHandler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        val localContext = getContext()
        // The parent fragment is tried before the host context. If neither implements the
        // interface, the handler stays null and every later callback is skipped without error.
        textChangeHandler = if (parent is OnTextEffectChangeHandler) {
            parent
        } else if (localContext is OnTextEffectChangeHandler) {
            localContext
        } else {
            if (localContext == null) {
                Log.wtf(javaClass.simpleName, "Fragment not attached to host")
            } else {
                Log.wtf(
                    javaClass.simpleName,
                    "Can not get " + OnTextEffectChangeHandler::class.java.simpleName + " callback"
                )
            }
            null
        }
    }

    override fun onDone() {
        closeTextFragment()
        // The editor closes even when no handler is attached, so onDone never fails.
        textChangeHandler?.onTextEditorDone()
    }

    override val supportsAppearanceParams: Boolean
        get() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Only starts the load. The fonts arrive through textFontsData, which observeData handles.
        editorViewModel.loadTextFonts()
        initTextParams()
        invalidateState()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeData()
    }

    override fun onDetach() {
        super.onDetach()
        textChangeHandler = null
    }

    override fun processText() {
        val effect = previousEffect
        val appearanceParams = createNewTextAppearanceParams()

        // Empty text deletes an existing effect. For a new effect nothing is reported, so the
        // empty overlay is simply dropped.
        if (appearanceParams.text.isEmpty()) {
            if (effect != null) {
                textChangeHandler?.let { listener ->
                    listener.onTextEditorEffectRemoved(effect)
                }
            }
        } else {
            val newBitmap = getResultBitmap()
            if (effect != null) {
                val coordinatesParams = effect.coordinatesParams
                // Shifts the origin by half the size change so the overlay keeps its centre.
                // Example: x=100 and width 200 give a centre of 200. A new bitmap 300 wide gives x
                // = 100 - (300-200)/2 = 50, and 50+150 is still 200. Scale and rotation carry over
                // unchanged.
                val newCoordinatesParams = ObjectEffectCoordinatesParams(
                    x = coordinatesParams.x - (newBitmap.width - coordinatesParams.width) / 2f,
                    y = coordinatesParams.y - (newBitmap.height - coordinatesParams.height) / 2f,
                    width = newBitmap.width.toFloat(),
                    height = newBitmap.height.toFloat(),
                    scale = coordinatesParams.scale,
                    rotation = coordinatesParams.rotation
                )
                val newEffect = effect.copy(
                    coordinatesParams = newCoordinatesParams,
                    appearanceParams = appearanceParams,
                    bitmap = newBitmap
                )
                textChangeHandler?.let { listener ->
                    listener.onTextEditorEffectChanged(newEffect)
                }
            } else {
                textChangeHandler?.let { listener ->
                    listener.onTextEditorEffectAdded(newBitmap, appearanceParams)
                }
            }
        }
    }

    private fun initView() {
        val maxSymbolCount = editorViewModel.editorConfig.textOnVideoMaxSymbols
        // A value of -1 means no limit. The LengthFilter is added after the filters already on the
        // field instead of replacing them. With a limit of 80, typing or pasting past 80
        // characters is cut off.
        if (maxSymbolCount != -1) {
            val editorTextInputLayout = requireView().findViewById<AutoSizeEditText>(
                R.id.editorTextInputText
            )
            val filters = editorTextInputLayout.filters
            editorTextInputLayout.filters =
                filters + arrayOf<InputFilter>(InputFilter.LengthFilter(maxSymbolCount))
        }
    }

    private fun initTextParams() {
        val effect = previousEffect
        if (effect != null) {
            val appearanceParams = effect.appearanceParams
            if (appearanceParams != null) {
                requireView().findViewById<AutoSizeEditText>(R.id.editorTextInputText).apply {
                    setText(appearanceParams.text)
                    // Puts the caret after the restored text so typing continues at the end.
                    selection = appearanceParams.text.length
                }
                requireView().findViewById<EditorTextActionsView>(
                    R.id.editorTextActionsView
                ).currentTextAlignment = TextOnVideoAlignment.findByIndex(
                    appearanceParams.alignmentType
                )
                currentForegroundTextColorRes = appearanceParams.foregroundColorRes
                currentBackgroundTextColorRes = appearanceParams.backgroundColorRes
                requireView().findViewById<EditorTextActionsView>(
                    R.id.editorTextActionsView
                ).isTextFillBackground = appearanceParams.isTextFillBackground
            }
        }
    }

    private fun observeData() {
        editorViewModel.textFontsData.nonNull().observe(viewLifecycleOwner) { fonts ->
            typefaceAdapter.submitList(fonts) {
                if (fonts.isNotEmpty()) {
                    // Runs in the submitList completion callback, after the adapter holds the new
                    // list. The stored index defaults to 0 and is clamped to the list: a stored 7
                    // with 5 fonts selects index 4.
                    applySelectedTypeface(fonts[(previousEffect?.appearanceParams?.typefaceIndex ?: 0).coerceIn(0 until fonts.size)])
                }
            }
        }
    }

    private fun createNewTextAppearanceParams(): TextOnVideoAppearanceParams {
        return TextOnVideoAppearanceParams(
            text = text,
            alignmentType = requireView().findViewById<EditorTextActionsView>(
                R.id.editorTextActionsView
            ).currentTextAlignment.index,
            foregroundColorRes = currentForegroundTextColorRes,
            backgroundColorRes = currentBackgroundTextColorRes,
            typefaceIndex = typefaceAdapter.checkedTypefaceIndex,
            isTextFillBackground = requireView().findViewById<EditorTextActionsView>(
                R.id.editorTextActionsView
            ).isTextFillBackground
        )
    }

    private fun getResultBitmap(): Bitmap {
        val editorTextAutoSize = requireView().findViewById<AutoSizeEditText>(
            R.id.editorTextInputText
        )!!
        val cursorPosition = editorTextAutoSize.selectionStart
        val cursorEnd = editorTextAutoSize.selectionEnd

        (editorTextAutoSize.text as? Spannable)?.let { spannable ->
            val editableContent = spannable.getSpans<Any>(0, spannable.length).toList()
            // Every span except RoundedBackgroundColorSpan is removed for good, not restored after
            // drawing. This keeps the text background in the bitmap while stripping other styling
            // attached to the editable.
            val textBackgroundSpans = spannable.getSpans<RoundedBackgroundColorSpan>(0, spannable.length).toList()

            (editableContent - textBackgroundSpans).forEach { span ->
                spannable.removeSpan(span)
            }
        }
        // render Bitmap of text without cursor
        editorTextAutoSize.isCursorVisible = false
        // Collapses any selection to the start so no selection highlight is drawn into the bitmap.
        editorTextAutoSize.setSelection(0)

        // The bitmap uses the full view size, so padding around the text becomes transparent space
        // in the overlay.
        val bitmap = Bitmap.createBitmap(
            editorTextAutoSize.width,
            editorTextAutoSize.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        editorTextAutoSize.draw(canvas)

        editorTextAutoSize.isCursorVisible = true
        // Restores the caret and the user's selection as they were before the capture.
        editorTextAutoSize.setSelection(cursorPosition, cursorEnd)
        return bitmap
    }

    companion object {
        const val TAG = "TextOnVideoFragment"

        @JvmStatic
        fun newInstance(): TextOnVideoFragment {
            return TextOnVideoFragment()
        }
    }
}
