/*
 * Runs an editable list of quiz answers in a RecyclerView, where each row has an answer field, a
 * selection toggle and a delete button. Typing writes straight into the row's item object and
 * switches its placeholder flag, which can also auto-select the row. Adding, deleting and
 * finishing go through submitList, and onListChanged fires once the diff is applied. Selection
 * changes mutate the items in place and redraw every row. finishEdit drops placeholder rows and
 * locks the visible rows by hiding their controls and detaching the text watcher.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.graphics.PorterDuff
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ui.LimitTextWatcher

internal class QuizAdapter(
    private val maxSize: Int,
    private val onInputStarted: () -> Unit,
    private val onSelectItem: () -> Unit,
    private val onListChanged: () -> Unit,
    ) : ListAdapter<QuizParams, AbstractViewHolder<QuizParams>>(DIFF_CALLBACK) {

    /**
     * Deletion needs more than two rows and fewer filled answers than maxSize; with maxSize 4 and
     * three rows of which two are filled this is true, but with four filled answers it is false.
     */
    val allowedToDelete get() = currentList.size > 2 && validAnswers.size < maxSize

    /**
     * Filled answers only, so placeholder rows are never counted here.
     */
    val validAnswers: List<QuizParams> get() = currentList.filterNot { it.isPlaceholder }

    override fun onBindViewHolder(holder: AbstractViewHolder<QuizParams>, position: Int) {
        val item = getItem(position)
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<QuizParams> =
        QuizViewHolder(parent.context.layoutInflater.inflate(R.layout.item_quiz, parent, false))

    fun hasNoEmptyAnswers() = currentList.none { it.isPlaceholder }

    fun hasNoSelectedAnswers() = currentList.none { it.isSelected }

    fun hasEmptyAnswer() = currentList.any { it.isPlaceholder }

    /**
     * True when fewer than two answers are filled, counting only non-placeholder items.
     */
    fun hasSmallCount() = validAnswers.size < 2

    /**
     * submitList needs a new list instance to diff, and the plus operator builds one with the item
     * appended.
     */
    fun addEmptyAnswer(emptyAnswer: QuizParams) {
        submitList(currentList + emptyAnswer)
    }

    fun deleteAnswer(position: Int) {
        if (allowedToDelete) {
            // The minus operator drops the first element equal to the item at this position and
            // returns a new list for the diff.
            submitList(currentList - getItem(position))
        }
    }

    /**
     * Fires only after a submitted list is applied, not for in-place flag or text changes made
     * while typing or selecting.
     */
    override fun onCurrentListChanged(
        previousList: MutableList<QuizParams>,
        currentList: MutableList<QuizParams>
    ) {
        onListChanged.invoke()
    }

    /**
     * Only the item at position becomes selected and every other item is cleared, so a position of
     * -1 clears all selections.
     */
    fun changeSelection(position: Int) {
        currentList.forEachIndexed { i, quizParams ->
            quizParams.isSelected = i == position
        }

        // The items were changed in place, so a diff would find nothing to update and every row is
        // redrawn instead.
        notifyDataSetChanged()
        onSelectItem.invoke()
    }

    fun finishEdit(recyclerView: RecyclerView) {
        submitList(validAnswers)
        // Off-screen positions return no holder, and the safe cast skips them.
        for (i in 0 until currentList.size) {
            (recyclerView.findViewHolderForAdapterPosition(i) as? QuizViewHolder)?.finishEdit()
        }
    }

    inner class QuizViewHolder(itemView: View) : AbstractViewHolder<QuizParams>(itemView) {

        /**
         * Each holder owns one watcher. onBind detaches it before setting text so that filling a
         * recycled row does not write into the item or flip its placeholder flag.
         */
        private val limitTextWatcher = object : LimitTextWatcher(
            itemView.findViewById<AppCompatEditText>(R.id.answerEditView),
            itemView.context.resources.getInteger(R.integer.interaction_quiz_answer_lines_limit),
        ) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                when {
                    // Clearing the text turns the row back into a placeholder, while any text
                    // makes it a filled answer and tells the host that input began.
                    s.isNullOrEmpty() -> deactivateHolder()
                    else -> {
                        activateHolder()
                        autoSelectIfNeeded()
                        onInputStarted.invoke()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Stores the typed text in the item at the holder's current position, using an
                // empty string when the Editable is null.
                getItem(adapterPosition).text = s?.toString() ?: ""
            }
        }

        private fun autoSelectIfNeeded() {
            // Auto-selects the row being typed in only when exactly two answers are filled, none
            // is a placeholder and none is selected yet.
            if (
                validAnswers.size == 2
                    && hasNoEmptyAnswers()
                    && hasNoSelectedAnswers()
            ) {
                getItem(adapterPosition).isSelected = true
                containerView?.findViewById<AppCompatImageView>(R.id.answerSelectionView)?.isActivated = true
            }
        }

        override fun onBind(data: QuizParams) {
            containerView?.findViewById<AppCompatEditText>(R.id.answerEditView)?.removeTextChangedListener(limitTextWatcher)

            containerView
                ?.findViewById<View>(R.id.answerSelectionView)
                ?.setOneFirePerIntervalClickListener {
                    // Placeholder rows cannot be selected.
                    if (!data.isPlaceholder) {
                        changeSelection(adapterPosition)
                    }
                }

            containerView
                ?.findViewById<AppCompatImageView>(R.id.answerSelectionView)
                ?.isActivated = data.isSelected

            setAnswerText(data.isPlaceholder, data.text)
            containerView?.findViewById<AppCompatEditText>(R.id.answerEditView)?.addTextChangedListener(limitTextWatcher)
            setupDeleteBtnAppearance(data.isPlaceholder)

            containerView?.findViewById<View>(R.id.deleteImageView)?.setOneFirePerIntervalClickListener {
                // Tapping delete on a placeholder row does nothing.
                if (data.isPlaceholder) return@setOneFirePerIntervalClickListener

                if (allowedToDelete) {
                    deleteAnswer(adapterPosition)
                } else {
                    // deletion is not allowed, so clear the answer but keep the row
                    containerView?.findViewById<AppCompatEditText>(R.id.answerEditView)?.setText("")
                    deactivateHolder()
                }

                if (data.isSelected) {
                    // the selected answer was removed, so select the first remaining filled answer
                    val lastSelectableIndex = currentList.indexOfFirst { !it.isPlaceholder && !it.isSelected }
                    changeSelection(lastSelectableIndex)
                }
            }
        }

        fun finishEdit() {
            containerView?.findViewById<View>(R.id.deleteImageView)?.visibility = View.GONE
            containerView?.findViewById<View>(R.id.answerSelectionView)?.visibility = View.GONE
            containerView?.findViewById<AppCompatEditText>(R.id.answerEditView)?.apply {
                removeTextChangedListener(limitTextWatcher)
                finishEdit()
            }
        }

        private fun activateHolder() {
            // Changes the item in place without notifying the adapter, so only the delete tint is
            // refreshed.
            getItem(adapterPosition).isPlaceholder = false
            setupDeleteBtnAppearance(false)
        }

        private fun deactivateHolder() {
            getItem(adapterPosition).isPlaceholder = true
            setupDeleteBtnAppearance(true)
        }

        private fun setAnswerText(isPlaceHolder: Boolean, text: String) {
            when {
                // A placeholder row shows an empty field, with the item's text as the hint if it
                // has any, or else the default empty-answer string.
                isPlaceHolder -> {
                    containerView?.findViewById<AppCompatEditText>(R.id.answerEditView)?.setText("")
                    containerView?.findViewById<AppCompatEditText>(R.id.answerEditView)?.hint =
                        text.ifEmpty { null } ?: itemView.context.getString(R.string.interaction_quiz_empty_answer)
                }

                else -> containerView?.findViewById<AppCompatEditText>(R.id.answerEditView)?.setText(text)
            }
        }

        private fun setupDeleteBtnAppearance(isPlaceHolder: Boolean) {
            containerView?.findViewById<ImageView>(R.id.deleteImageView)?.apply {
                val tintColor = when {
                    isPlaceHolder -> R.color.editor_gradient_color
                    else -> R.color.black
                }

                // SRC_IN replaces the icon's own colour with the tint: editor_gradient_color for
                // placeholders and black for filled answers.
                setColorFilter(
                    ContextCompat.getColor(context, tintColor),
                    PorterDuff.Mode.SRC_IN,
                )
            }
        }
    }
}

/** Answers are compared as a whole (their text and selection). */
private val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<QuizParams>() {
    // Identity is the test, so an item mutated in place still maps to its existing row.
    override fun areItemsTheSame(oldItem: QuizParams, newItem: QuizParams) = oldItem === newItem
    override fun areContentsTheSame(oldItem: QuizParams, newItem: QuizParams) = oldItem == newItem
}
