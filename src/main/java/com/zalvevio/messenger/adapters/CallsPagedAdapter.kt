/*
 * A paged call-log adapter that adds multi-select to the rows. A long click turns selection mode
 * on, later clicks toggle rows while the mode is on, and a plain click outside it opens call
 * details through the listener. Selection is kept in two places: the isSelected flag on each Call
 * and a list of row positions. handleSelection, notifyItemChanged and checkSelection run in that
 * order, so the flag is flipped before checkSelection reads it. removedSelection and
 * getSelectedItems let the caller clear or read the selection, and rows are diffed by id and the
 * times field.
 */
package com.zalvevio.messenger.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import com.zalvevio.base.AppViewHolder
import com.zalvevio.base.BasePagedListAdapter
import com.zalvevio.database.models.call.Call
import com.zalvevio.messenger.MessengerActivity
import com.zalvevio.messenger.voip.CallUtils
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel
import com.lordato.view.R
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class CallsPagedAdapter(
    private val messengerActivity: MessengerActivity,
    private val callLogViewModel: CallLogViewModel,
    private val onCallClickListener: OnCallClickListener
) : BasePagedListAdapter<Call>(diffCallback) {

    /**
     * Holds adapter positions, not ids, so getSelectedItems and removedSelection look up whatever
     * item sits at each stored position when they run.
     */
    private val selectedIndexList = LinkedList<Int>()
    private var isSelectionEnabled = false


    init {
        // Passes a 30-second period to the base class's refreshAdapter when the adapter is built.
        refreshAdapter(30, TimeUnit.SECONDS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.call_adapter_row, parent, false)
        val viewHolder = AppViewHolder(view)

        viewHolder.containerView.setOnClickListener {
            val position = viewHolder.adapterPosition
            if (!isSelectionEnabled) {
                onCallClickListener.onCallDetailClick(position)
            } else {
                handleSelection(getItemAt(position))
                notifyItemChanged(position)
                checkSelection(position)


                // Called after every toggle, even when that toggle emptied the selection and
                // turned selection mode off.
                onCallClickListener.onCallSelectionCompleted()
            }
        }

        // A long click starts selection mode and toggles the pressed item
        viewHolder.containerView.setOnLongClickListener {
            val position = viewHolder.adapterPosition

            isSelectionEnabled = true
            handleSelection(getItemAt(position))

            notifyItemChanged(position)

            checkSelection(position)

            onCallClickListener.onCallSelectionCompleted()


            // Returns the mode as it stands after the toggle. Long-pressing the only selected row
            // deselects it, empties the list, turns the mode off and returns false, so that long
            // click is reported as not consumed.
            isSelectionEnabled
        }

        return viewHolder
    }

    private fun handleSelection(item: Call) {
        item.isSelected = !item.isSelected
    }

    private fun checkSelection(position: Int) {
        if (isSelectionEnabled) {
            if (getItemAt(position).isSelected) {
                selectedIndexList.add(position)
            } else {
                // remove takes the stored position here as an element value, not as an index into
                // the list. Selection mode ends once no positions remain.
                selectedIndexList.remove(position)
                isSelectionEnabled = selectedIndexList.isNotEmpty()
            }
        }
    }


    fun removedSelection(): Boolean {
        // Returns true only if selection mode was on, after clearing each stored item's flag and
        // redrawing its row. Otherwise nothing changes and it returns false.
        return if (isSelectionEnabled) {
            for (position in selectedIndexList) {
                getItemAt(position).isSelected = false
                notifyItemChanged(position)
            }
            isSelectionEnabled = false
            selectedIndexList.clear()
            true
        } else
            false
    }

    fun getSelectedItems(): List<Call> {
        return selectedIndexList.map { index -> getItemAt(index) }
    }

    fun getItemAt(position: Int): Call {
        val result = getItem(position)
        // getItem returns null for a position with no loaded item, and the !! turns that into a
        // NullPointerException.
        return result!!

    }

    override fun onBindViewHolder(appViewHolder: AppViewHolder, position: Int) {
        bind(getItemAt(position), appViewHolder)
    }

    // Shows the contact name for the number, or the number itself if no contact is found
    private fun getNameFromNumber(callerTV: TextView, phoneNumber: String) {
        callLogViewModel.getContactByPhoneNumber(phoneNumber) { contact ->
            callerTV.text =
                if (contact?.getName() != null) contact.getName() else phoneNumber
        }
    }

    private fun setMinutesTV(minutesTV: TextView, id: Int, timestamp: String, times: Int) {
        minutesTV.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)
        minutesTV.text =
            (if (times > 1) "($times) " else "") + CallUtils.getCallLogDateTimeStatus(timestamp)
    }

    private fun bind(item: Call, holder: AppViewHolder) {
    }

    interface OnCallClickListener {
        fun onCallClick(position: Int)
        fun onCallDetailClick(position: Int)
        fun onCallSelectionCompleted()
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Call>() {
            override fun areItemsTheSame(firstCall: Call, secondCall: Call): Boolean =
                firstCall.id == secondCall.id

            override fun areContentsTheSame(firstCall: Call, secondCall: Call): Boolean =
                firstCall.times == secondCall.times
        }
    }

}
