/*
 * When a winner animation ends, stores ind + 1 as the tag of winnersUserView and only then calls
 * showWinnerInfo with the same list, so the tag is already advanced when that call runs (ind 2
 * leaves 3).
 */
package com.cyderex.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordato.view.R

import java.util.ArrayList

import org.json.JSONObject

class ShowActivityWinnerAnimationListener internal constructor(private val activity: ShowActivity, private val ind: Int, private val winners: ArrayList<JSONObject>) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {

        activity.findViewById<ConstraintLayout>(R.id.winnersUserView).tag = ind + 1
        activity.showWinnerInfo(winners)
    }
}
