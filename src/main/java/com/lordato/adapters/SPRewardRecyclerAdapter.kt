/*
 * RecyclerView adapter that shows each ReferralUser's display name and avatar. onCreateViewHolder
 * inflates item_gp_reward_layout. The inner ViewHolder looks up both views once per holder.
 * onBindViewHolder loads the user's avatar URL through SPImageDownloadHandler, or the bundled
 * placeholder through Picasso when the URL is empty. Both paths use a square of _100sdp. The list
 * is fixed when the adapter is built, since nothing here replaces it or signals changes.
 */
package com.lordato.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.intuit.sdp.R as SdpR
import com.lordato.data.SPImageDownloadHandler
import com.lordato.view.R
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import im.getsocial.sdk.invites.ReferralUser

class SPRewardRecyclerAdapter(private val context: Activity, private val arrayList: ArrayList<ReferralUser>) : RecyclerView.Adapter<SPRewardRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(
                R.layout.item_gp_reward_layout, viewGroup,
                false)
        return ViewHolder(view)
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter instance.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var userNameTV: TextView  = view.findViewById(R.id.user_name_tv) as TextView
        var userIV: CircleImageView = view.findViewById(R.id.user_iv) as CircleImageView
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The item is read by the holder's adapter position rather than the position argument.
        val referralUser = arrayList[viewHolder.adapterPosition]
        viewHolder.userNameTV.text = referralUser.displayName
        // Both branches set the image, so a recycled holder never keeps the previous user's
        // avatar.
        if (!TextUtils.isEmpty(referralUser.avatarUrl))
        {
            // The sdp dimension is resolved to pixels and truncated to Int for both width and
            // height.
            SPImageDownloadHandler.profileImageDownload( referralUser.avatarUrl,  R.drawable.profile_parallax_avatar,
                viewHolder.userIV,
                context.resources.getDimension(SdpR.dimen._100sdp).toInt(),
                context.resources.getDimension(SdpR.dimen._100sdp).toInt())
        }else{
            Picasso.get()
                .load(R.drawable.profile_parallax_avatar)
                .resize(context.resources.getDimension(SdpR.dimen._100sdp).toInt(),context.resources.getDimension(SdpR.dimen._100sdp).toInt())
                .placeholder(R.drawable.profile_parallax_avatar)
                .into(viewHolder.userIV)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }
}
