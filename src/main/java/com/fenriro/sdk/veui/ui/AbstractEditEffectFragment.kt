/*
 * Base fragment that estimates the soft keyboard height on each global layout pass of the activity
 * window. The listener is added to the decor view in onViewCreated and removed in onDestroyView.
 * doBeforeOnGlobalLayout runs on every pass. doAfterOnGlobalLayout runs only when the measured
 * height differs from the last one.
 */
package com.fenriro.sdk.veui.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.fenriro.sdk.core.ui.SdkBaseFragment

abstract class AbstractEditEffectFragment : SdkBaseFragment() {

    abstract fun onDoneClickInternal()

    protected open val doBeforeOnGlobalLayout: () -> Unit = {}

    protected open val doAfterOnGlobalLayout: (currentKeyboardPadding: Int) -> Unit = {}

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        private var previousValue = 0

        override fun onGlobalLayout() {
            doBeforeOnGlobalLayout()
            val currentValue = getKeyboardHeight()
            // Starts from 0, so a pass with no keyboard showing does not fire the hook.
            if (currentValue == previousValue) return
            previousValue = currentValue
            doAfterOnGlobalLayout(currentValue)
        }

        private fun getKeyboardHeight(): Int {
            val view = view ?: return 0
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            // Height is the part of the view below the visible frame: a 2000 px view with the
            // frame bottom at 1200 gives 800.
            return view.height - rect.bottom
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
    }

    companion object {
        internal const val EXTRA_EFFECT_UUID = "EXTRA_EFFECT_UUID"
    }
}
