package com.cyderex.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lordato.view.R

/**
 * One answer of a show question: tapping it picks it (when the listener allows a choice); once the
 * correct answer is in, it shows how many players chose it as a bar and a count, coloured
 * correct, wrong or neutral.
 */
class AnswerOption(context: Context) : FrameLayout(context) {

    var answerId = 0
        private set
    private val bar: View
    private val text: TextView
    private val count: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.e_answer_option, this, true)
        bar = findViewById(R.id.e_answer_bar)
        text = findViewById(R.id.e_answer_text)
        count = findViewById(R.id.e_answer_count)
    }

    fun reset(answer: String?, id: Int, listener: AnswerOptionListener, padding: Int) {
        answerId = id
        text.text = answer
        count.text = ""
        setPadding(padding, padding, padding, padding)
        bar.visibility = View.INVISIBLE
        isSelected = false
        background = null
        setOnClickListener {
            if (listener.canSelectOption() == true && listener.optionSelected(answerId) == true) {
                isSelected = true
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            }
        }
    }

    /** Shows `picks` of `total` players on this answer; colour is "correct", "wrong" or "neutral". */
    fun stats(picks: Int, total: Int, colour: String) {
        count.text = picks.toString()
        val tint = when (colour) {
            "correct" -> R.color.answer_correct
            "wrong" -> R.color.answer_wrong
            else -> R.color.gray500
        }
        bar.setBackgroundColor(ContextCompat.getColor(context, tint))
        bar.visibility = View.VISIBLE
        post {
            val params = bar.layoutParams
            params.width = if (total > 0) width * picks / total else 0
            bar.layoutParams = params
        }
    }
}
