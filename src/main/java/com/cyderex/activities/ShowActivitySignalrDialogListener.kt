package com.cyderex.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View

import com.lordato.listener.TriviaDialogClickListener
import com.cyderex.helpers.Constants

/**
 * ShowActivitySignalrDialogListener Class
 * Dialog callback used by the show screen
 * @param activity the show activity that owns the dialog
 */
class ShowActivitySignalrDialogListener(private val activity: ShowActivity) : TriviaDialogClickListener {
    /**
     * Cancel only dismisses the dialog; the show stays open and no result is set.
     */
    override fun onButtonCancel(dialog: Dialog?, v: View?) {
        dialog?.dismiss()
    }

    /**
     * Closes the show and returns an API-call result to the caller
     */
    override fun onButtonYes(dialog: Dialog?, v: View?) {
        dialog?.dismiss()
        // The result is set before showClose, so the caller receives RESULT_OK with the API-call
        // result type.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(Constants.TRIVIA_ACTIVITY_RESULT_TYPE, Constants.TRIVIA_ACTIVITY_RESULT_API_CALL))
        activity.showClose()
    }
}
