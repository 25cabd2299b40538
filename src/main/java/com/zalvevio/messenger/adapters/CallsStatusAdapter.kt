/*
 * A paged adapter for the call-status rows of the call details screen. Each row is inflated from
 * call_status_row, and rows are diffed by CallInfo id and timestamp. Like the call-log adapter, it
 * passes a 30-second period to refreshAdapter when built.
 */
package com.zalvevio.messenger.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import com.zalvevio.base.AppViewHolder
import com.zalvevio.base.BasePagedListAdapter
import com.zalvevio.database.models.call.CallInfo
import com.zalvevio.messenger.voip.CallDetailsActivity
import com.lordato.view.R
import java.util.concurrent.TimeUnit

class CallsStatusAdapter(
    private val callDetailsActivity: CallDetailsActivity
) : BasePagedListAdapter<CallInfo>(diffCallback) {


    init {
        refreshAdapter(30, TimeUnit.SECONDS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.call_status_row, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(appViewHolder: AppViewHolder, position: Int) {
        // The !! throws if the paged list has no loaded item at this position.
        val item = getItem(position)!!

    }

    private fun setCallStatusTV(callerTV: TextView, icon: Int) {
        // Places the icon on the left of the text and clears any top, right or bottom drawable.
        callerTV.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }


    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<CallInfo>() {
            override fun areItemsTheSame(firstItem: CallInfo, secondItem: CallInfo): Boolean =
                firstItem.id == secondItem.id

            override fun areContentsTheSame(firstItem: CallInfo, secondItem: CallInfo): Boolean =
                firstItem.timestamp == secondItem.timestamp
        }
    }
}
