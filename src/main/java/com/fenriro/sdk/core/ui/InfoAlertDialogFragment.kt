/*
 * Shows a dialog with a message and one button. Callers set the message, button title, button
 * action, back-press action and outside-touch flag, then show the fragment. onCreateDialog reads
 * those fields when it builds the dialog, and initViews reads them after the layout is inflated,
 * so they must be assigned before the dialog is created.
 */
package com.fenriro.sdk.core.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fenriro.sdk.core.ui.ext.setupAlertDialogWindow

class InfoAlertDialogFragment : DialogFragment() {

    var message: String = ""
    var allowButtonAction: () -> Unit = {}
    var canceledOnTouchOutside: Boolean = true
    var actionOnBack: () -> Unit = {}
    var allowButtonTitle: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The anonymous Dialog subclass runs actionOnBack before the default back handling, on
        // every back press.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                actionOnBack.invoke()
                super.onBackPressed()
            }
        }.also {
            it.setCanceledOnTouchOutside(canceledOnTouchOutside)
            it.window?.setupAlertDialogWindow()
            isCancelable = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dialog_info_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // The text is set only once here, so changing message or allowButtonTitle after the view
        // exists has no visible effect.
        requireView().findViewById<TextView>(R.id.alertDescriptionText).text = message
        requireView().findViewById<TextView>(R.id.allowButton).text = allowButtonTitle
        // On each click the caller's action runs first and the dialog is dismissed after it.
        requireView().findViewById<TextView>(R.id.allowButton).setOnClickListener {
            allowButtonAction.invoke()
            dismiss()
        }
    }

    companion object {
        const val TAG = "InfoAlertDialogFragment"
    }
}
