/*
 * Shows a message as a top toast offset by the done button's height, then has the fragment mark
 * the interaction view invalid.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.widget.TextView
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.veui.R

internal class ShowMessageToastListener(
    private val fragment: InteractionOnVideoFragment
) : (String) -> Unit {
    override fun invoke(message: String) {
        fragment.context?.also { context ->
            context.showTopToast(
                message,
                fragment.view?.findViewById<TextView>(R.id.editorInteractionDoneBtn)!!.height
            )
        }
        // This runs even when a missing context means no toast was shown.
        fragment.showInteractionViewInvalid()
    }
}
