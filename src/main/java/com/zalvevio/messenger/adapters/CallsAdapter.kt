/*
 * A fixed-list RecyclerView adapter for the call log. Each row is inflated from call_adapter_row,
 * the row count and item ids come from the list passed in, and row clicks go to the listener
 * interface nested in CallsPagedAdapter. It is marked deprecated in favour of the paged adapter,
 * which carries the same helper methods.
 */
package com.zalvevio.messenger.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.zalvevio.base.AppViewHolder
import com.zalvevio.base.BaseRecyclerViewAdapter
import com.zalvevio.database.models.call.Call
import com.zalvevio.messenger.voip.CallUtils
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel
import com.lordato.view.R

@Deprecated(message = "Use CallsPagedAdapter for Pagination")
class CallsAdapter(
    private val callLogViewModel: CallLogViewModel,
    private val list: List<Call>,
    private val onCallClickListener: CallsPagedAdapter.OnCallClickListener
) : BaseRecyclerViewAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.call_adapter_row, parent, false)
        val viewHolder = AppViewHolder(view)

        // The position is read from the holder when the click happens, not when the holder is
        // created, because one holder is reused for different rows.
        viewHolder.containerView.setOnClickListener {
            onCallClickListener.onCallDetailClick(viewHolder.adapterPosition)
        }

        return viewHolder
    }

    override fun getItemCount(): Int = list.size

    /**
     * Row ids come straight from Call.id, so they are only as unique as those ids.
     */
    override fun getItemId(position: Int): Long = list[position].id

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        bind(list[position], holder)
    }

    /**
     * The drawable goes on the left, with no top, right or bottom drawable. A count above one adds
     * a prefix, so times = 3 gives "(3) " before the date status, and times = 1 gives the status
     * alone.
     */
    private fun setMinutesTV(minutesTV: TextView, id: Int, timestamp: String, times: Int) {
        minutesTV.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)
        minutesTV.text =
            (if (times > 1) "($times) " else "") + CallUtils.getCallLogDateTimeStatus(timestamp)
    }

    // Shows the contact name for the number, or the number itself if no contact is found
    private fun getNameFromNumber(callerTV: TextView, phoneNumber: String) {
        callLogViewModel.getContactByPhoneNumber(phoneNumber) { contact ->
            callerTV.text =
                if (contact?.getName() != null) contact.getName() else phoneNumber
        }
    }

    private fun bind(item: Call, holder: AppViewHolder) {
    }

    interface OnCallClickListener {
        fun onCallLongClick(position: Int): Boolean
        fun onCallClick(position: Int)
        fun onCallDetailClick(position: Int)
    }
}
