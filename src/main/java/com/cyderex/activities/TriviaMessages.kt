package com.cyderex.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.TriviaDialogClickListener
import com.lordato.view.R
import com.lordato.view.base.BaseActivity

// The messages the trivia screens show over their base activity: an error, and the notice that leaves a show.

/** Shows an error text in the trivia dialog; OK closes it. */
fun BaseActivity.showErrors(message: String?, context: Context) {
    val activity = context as? Activity ?: this
    UserInfoDialog.showResult(activity, 0, getString(R.string.tr_opps), ContextCompat.getColor(this, R.color.answer_wrong),
        message, "", getString(R.string.ok_), object : TriviaDialogClickListener {
            override fun onButtonYes(dialog: Dialog?, v: View?) {
                dialog?.dismiss()
            }

            override fun onButtonCancel(dialog: Dialog?, v: View?) {}
        })
}

/** Tells the player why the show is left (message under title, in color); OK closes the show. */
fun BaseActivity.backFromTriviaShow(activity: Activity, message: String?, title: String, color: Int) {
    UserInfoDialog.showResult(activity, R.drawable.ic_smile, title, color, message, "", getString(R.string.ok_),
        object : TriviaDialogClickListener {
            override fun onButtonYes(dialog: Dialog?, v: View?) {
                dialog?.dismiss()
                activity.finish()
            }

            override fun onButtonCancel(dialog: Dialog?, v: View?) {}
        })
}
