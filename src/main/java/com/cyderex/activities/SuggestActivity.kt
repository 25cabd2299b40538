/*
 * Lets a player write a trivia question with a fixed number of answers and send it as a suggestion
 * through SuggestViewModel. configureView builds one answer field per count in a string resource
 * and registers the activity as text watcher on every field, so afterTextChanged enables Submit
 * only when the question and all answers are non-empty. A tap on Submit checks connectivity,
 * repeats the completeness check in submitTrivia, disables the button and hands the texts to the
 * ViewModel. Its LiveData then drive the progress dialog, the error display and, on success,
 * handleSuggest, which confirms with a dialog and clears the form.
 */
package com.cyderex.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.lordato.data.remote.response.trivia.TriviaSuggestResponse
import com.lordato.dialog.SnackbarUtils
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.TriviaDialogClickListener
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R

import com.lordato.view.base.BaseActivity
import com.cyderex.helpers.Misc
import com.cyderex.viewmodel.SuggestViewModel

class SuggestActivity : BaseActivity(), TextWatcher {
    /**
     * Created in createViewModel; ViewModelProvider scopes it to this activity, so it outlives
     * configuration changes.
     */
    private var mViewModel: SuggestViewModel? = null
    /**
     * One EditText per answer row, filled by configureView; index 0 holds the correct answer.
     */
    var fields: Array<EditText?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggest)
        configureView()
        // Must run before addObserver: with mViewModel still null, the safe calls there would skip
        // every observe.
        createViewModel()
        addObserver()
    }

    private fun createViewModel() {
        mViewModel = ViewModelProvider(this).get(SuggestViewModel::class.java)
    }

    private fun addObserver() {
        mViewModel?.suggestResponse?.observe(this) { triviaSuggestResponse -> this.handleSuggest(triviaSuggestResponse)}

        mViewModel?.loadingObservable?.observe(this) {
            if (it != null && it) {
                displayProgress(getString(R.string.txt_please_wait))
            } else {
                dismissProgress()
                // Submit is off while a suggestion is sent. After a failure it can be tapped again;
                // a success clears the fields, and that disables it.
                findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = true
            }
        }

        mViewModel?.errorResponse?.observe(
            this
        ) { error ->
            findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = true
            // Submit comes back on for any error, but only a non-empty message is shown.
            if (!TextUtils.isEmpty(error)) showErrors(error, this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun configureView() {

        val suggestDescription = Misc.getCurrentPlayer().suggestDescription
        if (suggestDescription != null && suggestDescription.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvInfo).text = Misc.getCurrentPlayer().suggestDescription
            findViewById<AppCompatTextView>(R.id.tvInfo).movementMethod = ScrollingMovementMethod()
        }

        findViewById<AppCompatEditText>(R.id.etQuestion).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.etQuestion)
            .setOnTouchListener { v, event ->
                // Keep the parent from stealing touches while the question field is focused, except on scroll
                if (findViewById<AppCompatEditText>(R.id.etQuestion).hasFocus()) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_SCROLL -> {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            return@setOnTouchListener true
                        }
                    }
                }
                // Returning false lets the EditText handle the touch itself, such as cursor
                // placement and its own scrolling.
                false
            }
        // The field count comes from a string resource; with 0, fields is empty and only the
        // question gates Submit.
        val noOfAnswers = Integer.parseInt(getString(R.string.settings_answers))

        // afterTextChanged reads fields with !!, so it must be assigned before any watched text
        // changes.
        fields = arrayOfNulls(noOfAnswers)
        if (noOfAnswers > 0) {
            var i = 0
            while (i < noOfAnswers) {
                // attachToRoot false makes inflate return the row itself, so the cast works;
                // llAnswer only lends layout params and the row is added below.
                val editText =
                    layoutInflater.inflate(
                        R.layout.row_answer_field,
                        findViewById(R.id.llAnswer),
                        false
                    ) as EditText
                // With four fields the hints run: correct answer, then answer 2, 3 and 4.
                editText.hint =
                    if (i == 0) getString(R.string.tr_correct_answer) else getString(
                        R.string.tr_answer,
                        i + 1
                    )
                fields!![i] = editText
                findViewById<LinearLayoutCompat>(R.id.llAnswer).addView(editText)
                editText.addTextChangedListener(this)
                i++
            }

        }
        setListner()
    }

    private fun setListner() {

        findViewById<LinearLayoutCompat>(R.id.llBack).setOnClickListener {
            finish()
        }

        findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {

            // An offline tap only shows a snackbar anchored to the button; nothing is queued.
            if (ConnectionDetector.isConnectingToInternet(this)) {

                submitTrivia()

            } else SnackbarUtils.setSnackBar(findViewById<AppCompatButton>(R.id.btnSubmit), getString(R.string.internet_connection_error))


        }
    }

    override fun onNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun submitTrivia() {

        val question = findViewById<AppCompatEditText>(R.id.etQuestion).text.toString()
        val answers = arrayOfNulls<String>(fields!!.size)

        var filledFields = 0
        // TextUtils.isEmpty checks length only, so a field holding spaces counts as filled.
        for (i in 0 until fields!!.size) {
            answers[i] = fields!![i]!!.text.toString()

            if (!TextUtils.isEmpty(answers[i])) {
                filledFields++
            }
        }

        // Example: four fields with three filled gives 3 ≠ 4, so nothing is sent and no message is
        // shown.
        if (!TextUtils.isEmpty(question) && filledFields == fields!!.size) {

            // Disabled before sending so a second tap cannot submit twice; the loading and error
            // observers turn it back on.
            findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = false

            mViewModel?.suggest(question, answers)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Shared by the question and every answer field; s is ignored and all fields are rescanned on
     * each edit.
     */
    override fun afterTextChanged(s: Editable) {
        var filledFields = 0

        for (i in 0 until fields!!.size) {
            if (!TextUtils.isEmpty(fields!![i]!!.text.toString())) {
                filledFields++
            }
        }

        if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etQuestion).text.toString()) && filledFields == fields!!.size) {
            findViewById<AppCompatButton>(R.id.btnSubmit).alpha = 1.0f
            findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = true

        } else {
            findViewById<AppCompatButton>(R.id.btnSubmit).alpha = 0.5f
            findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = false
        }
    }

    /**
     * Called by the suggestResponse observer: confirms success in a dialog whose OK only dismisses
     * it, then resets the form.
     */
    fun handleSuggest(triviaSuggestResponse: TriviaSuggestResponse?) {
        UserInfoDialog.showResult(
            this,
            R.drawable.ic_smile,
            getString(R.string.tr_successful),
            ContextCompat.getColor(this, R.color.answer_correct),
            getString(R.string.tr_suggest_trivia_confirm),
            "",
            getString(R.string.ok_),
            object : TriviaDialogClickListener {
                override fun onButtonYes(dialog: Dialog?, v: View?) {
                    dialog?.dismiss()
                }

                override fun onButtonCancel(dialog: Dialog?, v: View?) {

                }
            })

        findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = true

        // Each setText fires afterTextChanged, which already disables Submit once the question is
        // empty; the lines after set the same state directly.
        findViewById<AppCompatEditText>(R.id.etQuestion).setText("")
        for (i in fields!!) {
            i!!.setText("")
        }
        findViewById<AppCompatButton>(R.id.btnSubmit).alpha = 0.5f
        findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = false

    }
}
