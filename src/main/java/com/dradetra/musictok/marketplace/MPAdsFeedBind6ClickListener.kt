/*
 * Reports a click on a view as onItemClick, using the position and item fixed when this listener
 * was created; a null listener ignores it.
 */
package com.dradetra.musictok.marketplace

import android.view.View
import com.lordato.model.svf.response.Feed

class MPAdsFeedBind6ClickListener(private val listener: MPAdsFeedViewHolder.OnItemClickListener?, private val position: Int, private val item: Feed): View.OnClickListener {

    override fun onClick(v: View) {
        listener?.onItemClick(position, item, v)
    }

}
