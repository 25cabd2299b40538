/*
 * Implements an editable poll card with a question field and two answer fields, reading and
 * writing its content through the params property as an InteractionParams.Poll. Text watchers, a
 * shared shadow background and gradient text shaders are built lazily on first attach and hooked
 * to the fields there; the watchers are removed again on detach. Incoming params fill only
 * non-empty fields and size each answer's text by its length. startEdit and finishEdit forward to
 * every field, and finishEdit first puts the hint strings into any empty answer.
 */
package com.fenriro.sdk.veui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.ext.createInteractionShadowDrawable
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ext.setTextSizePx
import com.fenriro.sdk.veui.ext.startEdit
import com.fenriro.sdk.veui.ext.withRotation
import com.fenriro.sdk.veui.ui.LimitTextWatcher
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener
import kotlin.LazyThreadSafetyMode.NONE

@SuppressLint("ViewConstructor")
internal class PollView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttrs), InteractionOnVideoCallback {

    // Child views are looked up on every access, without caching
    private val pollQuestionView: AppCompatEditText
        get() = findViewById(R.id.pollQuestionView)

    private val pollPositiveEditView: AppCompatEditText
        get() = findViewById(R.id.pollPositiveEditView)

    private val pollNegativeEditView: AppCompatEditText
        get() = findViewById(R.id.pollNegativeEditView)

    /**
     * Limits the question to a line count taken from an integer resource; lazy(NONE) skips
     * locking, so the first access must come from one thread, here onAttachedToWindow.
     */
    private val questionWatcher by lazy(NONE) {
        LimitTextWatcher(pollQuestionView, resources.getInteger(R.integer.interaction_question_lines_limit))
    }

    private val positiveWatcher by lazy(NONE) {
        PollAnswerTextWatcher(pollPositiveEditView)
    }

    private val negativeWatcher by lazy(NONE) {
        PollAnswerTextWatcher(pollNegativeEditView)
    }

    /**
     * One drawable instance is built and set as the background of both answer fields.
     */
    private val answerBg by lazy(NONE) {
        pollPositiveEditView.createInteractionShadowDrawable(
            R.color.white,
            R.dimen.interaction_poll_answer_corner_radius,
            R.color.shadow,
            R.dimen.interaction_poll_answer_elevation,
            Gravity.CENTER
        )
    }

    private val positiveGradient by lazy(NONE) {
        // Measuring with EXACTLY specs from the answer dimens gives measuredWidth and
        // measuredHeight real values before any layout pass; unmeasured, they could be 0 and give
        // a gradient of zero length.
        pollPositiveEditView.measure(
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_width),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_height),
                MeasureSpec.EXACTLY
            )
        )
        // The gradient runs diagonally from the field's top-left to its bottom-right corner, from
        // the start color at stop 0 to the end color at stop 1, and CLAMP repeats the end colors
        // past those points.
        LinearGradient(
            0F,
            0F,
            pollPositiveEditView.measuredWidth.toFloat(),
            pollPositiveEditView.measuredHeight.toFloat(),
            intArrayOf(
                ContextCompat.getColor(context, R.color.interaction_poll_positive_text_color_start),
                ContextCompat.getColor(context, R.color.interaction_poll_positive_text_color_end)
            ),
            floatArrayOf(0F, 1F),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Same measuring and diagonal gradient as positiveGradient, but with the negative answer's
     * colors.
     */
    private val negativeGradient by lazy(NONE) {
        pollNegativeEditView.measure(
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_width),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_height),
                MeasureSpec.EXACTLY
            )
        )
        LinearGradient(
            0F,
            0F,
            pollNegativeEditView.measuredWidth.toFloat(),
            pollNegativeEditView.measuredHeight.toFloat(),
            intArrayOf(
                ContextCompat.getColor(context, R.color.interaction_poll_negative_text_color_start),
                ContextCompat.getColor(context, R.color.interactions_poll_negative_text_color_end)
            ),
            floatArrayOf(0F, 1F),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Each read builds a new Poll from the fields' current text; the setter ignores any params
     * that are not a Poll.
     */
    override var params: InteractionParams
        get() = InteractionParams.Poll(
            pollQuestionView.text.toString(),
            pollPositiveEditView.text.toString(),
            pollNegativeEditView.text.toString()
        )
        set(value) {
            if (value is InteractionParams.Poll) {
                setupViewWithParams(value)
            }
        }

    /**
     * Starts as AUTHOR; nothing in this class reads it.
     */
    override var userRole: InteractionRole = InteractionRole.AUTHOR

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is where the lazy watchers, background and gradients are first created, so the
        // child views must already be found by id when the view is attached.
        pollQuestionView.addTextChangedListener(questionWatcher)

        pollPositiveEditView.run {
            addTextChangedListener(positiveWatcher)
            background = answerBg
            // The text paint draws through the gradient shader, rotated by
            // TEXT_GRADIENT_ROTATION_DEGREE.
            paint.shader = positiveGradient.withRotation(TEXT_GRADIENT_ROTATION_DEGREE)
        }

        pollNegativeEditView.run {
            addTextChangedListener(negativeWatcher)
            background = answerBg
            paint.shader = negativeGradient.withRotation(TEXT_GRADIENT_ROTATION_DEGREE)
        }
    }

    /**
     * Each attach adds the same watcher instances again, so removing them here stops a watcher
     * from being registered twice after the view is detached and then attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pollQuestionView.removeTextChangedListener(questionWatcher)
        pollPositiveEditView.removeTextChangedListener(positiveWatcher)
        pollNegativeEditView.removeTextChangedListener(negativeWatcher)
    }

    private fun setupViewWithParams(params: InteractionParams.Poll) {
        // Empty values are skipped, so a Poll with a blank question or answer keeps whatever text
        // the field already holds.
        if (params.question.isNotEmpty()) {
            pollQuestionView.setText(params.question)
        }
        if (params.positiveAnswer.isNotEmpty()) {
            pollPositiveEditView.run {
                setText(params.positiveAnswer)
                // The size is chosen from the new answer text, so it follows setText.
                applyTextSize(params.positiveAnswer)
            }
        }
        if (params.negativeAnswer.isNotEmpty()) {
            pollNegativeEditView.run {
                setText(params.negativeAnswer)
                applyTextSize(params.negativeAnswer)
            }
        }
    }

    override fun startEdit() {
        pollPositiveEditView.startEdit()
        pollNegativeEditView.startEdit()
        pollQuestionView.startEdit()
    }

    override fun finishEdit() {
        // Empty answers are replaced with the hint strings before the fields leave edit mode.
        if (pollPositiveEditView.text.isNullOrEmpty()) {
            pollPositiveEditView.setText(context.getString(R.string.interaction_poll_positive_hint))
        }
        if (pollNegativeEditView.text.isNullOrEmpty()) {
            pollNegativeEditView.setText(context.getString(R.string.interaction_poll_negative_hint))
        }
        pollQuestionView.finishEdit()
        pollPositiveEditView.finishEdit()
        pollNegativeEditView.finishEdit()
    }

    /**
     * Reports success at once, whatever the fields contain.
     */
    override fun validate(doOnSuccess: () -> Unit, doOnFailure: (String?) -> Unit) {
        doOnSuccess()
    }

    override fun setOnInteractionReadyListener(listener: OnInteractionReadyListener) = Unit

    companion object {
        private const val TEXT_GRADIENT_ROTATION_DEGREE = 45F
    }
}

/**
 * Answers of at most this many characters use the larger text size.
 */
private const val ANSWER_LENGTH_BORDER = 4

/**
 * For example, "Yes" has length 3, which is at most 4, so it gets interaction_poll_max_text_size;
 * "Maybe" has length 5 and gets interaction_poll_min_text_size, and so does null text.
 */
private fun EditText.applyTextSize(text: CharSequence?) {
    val textSizeRes =
        if (text != null && text.toString().length <= ANSWER_LENGTH_BORDER) {
            R.dimen.interaction_poll_max_text_size
        } else {
            R.dimen.interaction_poll_min_text_size
        }
    // If the context or its resources are null, the text size becomes 0 pixels.
    setTextSizePx((context?.resources?.getDimensionPixelSize(textSizeRes) ?: 0).toFloat())
}
