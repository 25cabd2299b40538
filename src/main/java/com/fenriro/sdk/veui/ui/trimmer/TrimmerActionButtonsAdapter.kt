/*
 * Shows trimmer actions as icon-and-label buttons and passes the tapped action to onActionClicked.
 * Each bind stores the action in the item's tag, and one shared onClick lambda reads it back.
 * After any tap, isClickable blocks taps on every button in the adapter for CLICK_DELAY_MS.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.postAfter
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TrimmerAction

internal class TrimmerActionButtonsAdapter(private val onActionClicked: (TrimmerAction) -> Unit) :
    ListAdapter<TrimmerAction, AbstractViewHolder<out TrimmerAction>>(DIFF_CALLBACK) {

    companion object {
        private const val CLICK_DELAY_MS = 300L
    }

    /**
     * All holders share this flag, so one tap disables every button, not just the one that was
     * tapped.
     */
    private var isClickable = true

    private inner class ActionButtonViewHolder(itemView: View) :
        AbstractViewHolder<TrimmerAction>(itemView) {

        init {
            // onClick is set while the adapter is constructed, before any holder can exist, so it
            // is already initialized when this runs.
            itemView.setOneFirePerIntervalClickListener(listener = onClick)
        }

        override fun onBind(action: TrimmerAction) {
            with(containerView) {
                findViewById<ImageView>(R.id.trimmerActionButtonIcon).setImageResource(action.iconResId)
                findViewById<AppCompatTextView>(R.id.trimmerActionButtonLabel).text =
                    itemView.context.getString(action.nameResId)
            }

            itemView.tag = action
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbstractViewHolder<TrimmerAction> {
        val view = parent.context.layoutInflater.inflate(R.layout.item_trimmer_action_button, parent, false)
        return ActionButtonViewHolder(view)
    }

    /**
     * Only ActionButtonViewHolder instances are created, so the cast to the invariant type holds.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: AbstractViewHolder<out TrimmerAction>, position: Int) {
        (holder as AbstractViewHolder<TrimmerAction>).onBind(currentList[position])
    }

    private val onClick: (View) -> Unit = { view ->
        if (isClickable) {
            delayClickEvents(view.handler)

            (view.tag as? TrimmerAction)?.also { action -> onActionClicked(action) }
        }
    }

    // Ignores further clicks until the delay has passed
    private fun delayClickEvents(handler: Handler) {
        // A tap at time t turns clicks off, and the posted task turns them back on at t + 300 ms.
        // Any tap in between is ignored.
        isClickable = false
        handler.postAfter(CLICK_DELAY_MS) {
            isClickable = true
        }
    }
}
