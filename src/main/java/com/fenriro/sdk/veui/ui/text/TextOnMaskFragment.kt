/*
 * A text fragment for masks that forwards the entered text and the current foreground color to the
 * injected TextOnMaskHandler. It logs its lifecycle steps under one tag and turns off the
 * appearance parameters.
 */
package com.fenriro.sdk.veui.ui.text

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.data.TextOnMaskHandler
import org.koin.android.ext.android.inject

internal class TextOnMaskFragment : AbstractTextFragment() {

    /**
     * Resolved lazily from Koin on first use.
     */
    private val textOnMaskHandler: TextOnMaskHandler by inject()

    override fun processText() {
        // The color resource is resolved to an ARGB value; while the fragment is detached there is
        // no context, and 0 is passed instead.
        val textColor = context?.let { ContextCompat.getColor(it, currentForegroundTextColorRes) } ?: 0
        textOnMaskHandler.applyText(text, textColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("VEFragmentsFlow", "TextOnMaskFragment - onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        Log.d("VEFragmentsFlow", "TextOnMaskFragment - onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.d("VEFragmentsFlow", "TextOnMaskFragment - onPause")
    }

    override val supportsAppearanceParams = false

    override fun onDone() {
    }

    companion object {

        const val TAG = "TextOnMaskFragment"

        @JvmStatic
        fun newInstance() = TextOnMaskFragment()
    }
}
