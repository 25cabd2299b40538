/*
 * Shows a list of suggested users, one row per Feed entry, with the name, an optional handle, a
 * profile image, a preview of the first media item, a dismiss control and a follow button. The
 * adapter keeps the caller's list and reads it on every bind. Rows removed by the dismiss control
 * and trust flags changed through setItemTrusted therefore land in that same list. Taps on the
 * follow button and on the two images are not handled here. They go to the Adapter_Click_Listener
 * with the row's current position.
 */
package com.dradetra.musictok.suggesteduser

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.hbb20.R as CountryR
import com.dradetra.musictok.SimpleClasses.Adapter_Click_Listener
import com.lordato.data.SPImageDownloadHandler
import com.lordato.layouts.FancyDrawableButton
import com.lordato.model.svf.response.Feed
import com.lordato.view.R
import de.hdodenhof.circleimageview.CircleImageView

class SuggestedUserFeedRecyclerAdapter : RecyclerView.Adapter<SuggestedUserFeedRecyclerAdapter.ViewHolder> {

    private val context: Activity
    /**
     * This is the caller's list itself, not a copy, so the caller sees the removals and flag
     * changes made here.
     */
    val arrayList: ArrayList<Feed>
    private val listener: Adapter_Click_Listener

    constructor(context: Activity, arrayList: ArrayList<Feed>, listener: Adapter_Click_Listener ) {
        this.context = context
        this.arrayList = arrayList
        this.listener = listener
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_suggested_user_layout, viewGroup, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val user = arrayList[position]
        viewHolder.userNameTV.text = user.user?.firstName

        // The handle row collapses when the handle is null or empty, leaving the name alone; the
        // text is still assigned either way.
        if (user.user?.spUserName.isNullOrEmpty()) {
            viewHolder.spUserNameTV.visibility = View.GONE
        } else {
            viewHolder.spUserNameTV.visibility = View.VISIBLE
        }
        viewHolder.spUserNameTV.text = user.user?.spUserName

        // With no file name the placeholder avatar is set directly, so a recycled row never keeps
        // another user's picture.
        if (!TextUtils.isEmpty(user.user?.fileName)) {
            SPImageDownloadHandler.profileImageDownload(
                user.user?.fileName,
                R.drawable.profile_parallax_avatar,
                viewHolder.userIV,
                0,
                0
            )
        } else {
            viewHolder.userIV.setImageResource(R.drawable.profile_parallax_avatar)
        }

        // Any pending Glide load on this recycled view is cleared first, so a slow request from an
        // earlier row cannot land in it later.
        Glide.with(context).clear(viewHolder.userFeedIV)
        // Only the first media item is used. A GIF loads with its thumbnail as a quick preview, a
        // thumbnail alone is shown through the view's URI loader, and with neither the image is
        // set to null.
        if (!user.media?.firstOrNull()?.gif.isNullOrEmpty()){
            Glide.with(context).load(user.media!![0].gif).thumbnail(Glide.with(context).load(user.media!![0].thumbnail))
                .centerCrop().into(viewHolder.userFeedIV)
        }
        else if (!user.media?.firstOrNull()?.thumbnail.isNullOrEmpty()){
            val uri = Uri.parse(user.media!![0].thumbnail)
            viewHolder.userFeedIV.setImageURI(uri)
        }
        else {
            viewHolder.userFeedIV.setImageURI(null as Uri?)
        }

        viewHolder.crossView.setOnClickListener {
            // The position is read at tap time rather than captured at bind, because earlier
            // removals shift rows; NO_POSITION means the holder is mid-removal, so the tap is
            // ignored.
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            arrayList.removeAt(position)
            notifyItemRemoved(position)
            // Rows from the removed index onward are rebound so their views reflect their new
            // places in the list.
            notifyItemRangeChanged(position, getItemCount())
        }


        // The follow tap passes the Feed's user object, while the image taps below pass the whole
        // Feed.
        viewHolder.followButton.setOnClickListener {
            listener.onViewClick(
                viewHolder.followButton,
                viewHolder.adapterPosition,
                arrayList[viewHolder.adapterPosition].user
            )
        }

        viewHolder.userFeedIV.setOnClickListener {
            listener.onItemClick(
                viewHolder.userFeedIV,
                viewHolder.adapterPosition,
                arrayList[viewHolder.adapterPosition]
            )
        }
        viewHolder.userIV.setOnClickListener {
            listener.onItemClick(
                viewHolder.userIV,
                viewHolder.adapterPosition,
                arrayList[viewHolder.adapterPosition]
            )
        }
        viewHolder.followButton.setCustomTextFont(
            ResourcesCompat.getFont(
                context,
                R.font.made_tommy_soft_medium
            )
        )

        // The label follows the isTrusted flag that setItemTrusted sets; anything other than true,
        // including a missing user, shows the follow text.
        if (user.user?.isTrusted == true){
            viewHolder.followButton.text = context.getString(R.string.following_text)
        }
        else{
            viewHolder.followButton.text = context.getString(R.string.follow_text)
        }
    }


    override fun getItemCount(): Int {
        return arrayList.size;
    }



    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userNameTV: TextView = view.findViewById(R.id.username_txt)
        var spUserNameTV: TextView = view.findViewById(R.id.sp_username_txt)
        var userIV: CircleImageView = view.findViewById(R.id.user_image)
        var userFeedIV: SimpleDraweeView = view.findViewById(CountryR.id.image)
        var crossView: ImageView = view.findViewById(R.id.cross_btn)
        var followButton: FancyDrawableButton = view.findViewById(R.id.follow_button)

    }

    /**
     * Sets item as trusted or not
     */
    fun setItemTrusted(position: Int, isTrusted: Boolean) {
        // Changes the user inside the shared list, then rebinds every row so the follow label
        // updates. A null user leaves the data unchanged but still triggers the refresh, and an
        // out-of-range position throws.
        arrayList.get(position).user?.isTrusted = isTrusted
        notifyDataSetChanged()
    }
}
