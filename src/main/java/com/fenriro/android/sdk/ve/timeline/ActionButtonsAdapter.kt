/*
 * Shows a row of timeline action buttons and reports clicks through onActionClick. The full list
 * lives in buttons, and buttonsInternal is the visible part, which drops category 2 edit actions
 * unless switchEditButtonsVisible(true) was called. Each change to either list calls
 * notifyDataSetChanged. Clicks pass through the view's own interval listener and then an
 * adapter-wide isClickable flag, which stays off for 300 ms after an accepted click.
 */
package com.fenriro.android.sdk.ve.timeline

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorAction
import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorActionButton
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.postAfter
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

class ActionButtonsAdapter(
    buttons: List<TimelineEffectEditorActionButton>,
    private val onActionClick: (TimelineEffectEditorAction) -> Unit
) : RecyclerView.Adapter<ActionButtonsAdapter.ActionButtonViewHolder>() {

    var buttons: List<TimelineEffectEditorActionButton> = emptyList()
        private set(value) {
            field = value
            // Recomputes the visible list with the current visibility flag, so enable changes keep
            // hidden edit buttons hidden.
            buttonsInternal = getResultButtons(editButtonsVisible)
            notifyDataSetChanged()
        }

    private var buttonsInternal: List<TimelineEffectEditorActionButton> = listOf()
    private var editButtonsVisible: Boolean = false

    var isClickable: Boolean = true

    /**
     * Positions index buttonsInternal, not buttons, so binding never sees hidden edit buttons.
     */
    override fun getItemCount(): Int = buttonsInternal.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionButtonViewHolder {
        return ActionButtonViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_action_button, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ActionButtonViewHolder, position: Int) {
        holder.onBind(buttonsInternal[position])
    }

    fun switchEditButtonsVisible(isVisible: Boolean) {
        editButtonsVisible = isVisible
        buttonsInternal = getResultButtons(isVisible)
        notifyDataSetChanged()
    }

    // category 1: source actions
    fun switchSourceButtonsEnabled(isEnabled: Boolean) {
        // Only category 1 entries change, and assigning through the setter refilters the list and
        // refreshes it.
        buttons = buttons.map { button ->
            button.copy(isEnabled = if (button.action.category == 1) isEnabled else button.isEnabled)
        }
    }

    // category 2: edit actions
    fun switchEditButtonsEnabled(isEnabled: Boolean) {
        buttons = buttons.map { button ->
            button.copy(isEnabled = if (button.action.category == 2) isEnabled else button.isEnabled)
        }
    }

    /**
     * An edit button is enabled only if its action is in the list. For edit actions A and B,
     * passing [A] enables A and disables B, and an empty list disables them all.
     */
    fun setEnabledEditButtons(enabledButtonActions: List<TimelineEffectEditorAction>) {
        buttons = buttons.map { button ->
            button.copy(
                isEnabled = if (button.action.category == 2) {
                    enabledButtonActions.contains(button.action)
                } else {
                    button.isEnabled
                }
            )
        }
    }

    private fun getResultButtons(editActionVisible: Boolean): List<TimelineEffectEditorActionButton> =
        if (editActionVisible) {
            buttons
        } else {
            buttons.filter { it.action.category != 2 }
        }

    /**
     * Until the posted callback runs, isClickable is false and onClick drops every click on any
     * button.
     */
    private fun delayClickEvents(handler: Handler, delayMs: Long) {
        isClickable = false
        handler.postAfter(delayMs) { isClickable = true }
    }

    inner class ActionButtonViewHolder(
        itemView: View,
    ) : AbstractViewHolder<TimelineEffectEditorActionButton>(itemView) {

        init {
            itemView.setOneFirePerIntervalClickListener(listener = { onClick(it) })
        }

        override fun onBind(data: TimelineEffectEditorActionButton) {
            containerView.findViewById<ImageView>(R.id.actionBtnIconView)
                .setImageResource(
                    containerView.context.getResIdFromAttr(data.action.iconAttrResId)
                )
            containerView.findViewById<AppCompatTextView>(R.id.actionBtnTextView).text =
                itemView.context.getString(data.action.nameResId)

            // Source buttons stay enabled and show their state as activation, so they can still be
            // clicked when off. Edit buttons are actually disabled.
            when (data.action.category) {
                1 -> {
                    itemView.isEnabled = true
                    itemView.isActivated = data.isEnabled
                }
                2 -> {
                    itemView.isEnabled = data.isEnabled
                    itemView.isActivated = true
                }
            }
            // The tag is how onClick finds the bound button, since the listener is set once in
            // init.
            itemView.tag = data
        }


    }

    /**
     * Views without a button tag are ignored. For taps 100 ms apart, the second one is dropped
     * because the flag resets 300 ms after the first.
     */
    private val onClick = { item: View ->
        (item.tag as? TimelineEffectEditorActionButton)?.let { button ->
            if(isClickable){
                delayClickEvents(item.handler, CLICK_DELAY_MS)
                onActionClick.invoke(button.action)
            }
        }
    }

    /**
     * This runs after the field initializers above, so the setter sees editButtonsVisible false
     * and buttonsInternal is not reset to empty later.
     */
    init {
        this.buttons = buttons
    }

    companion object {
        private const val CLICK_DELAY_MS = 300L
    }
}
