/*
 * Shows a horizontal strip of square tiles built from a mixed list whose elements may be
 * HomeWidgetModel, NewsModel or EndorsementListingModel, and setListing replaces that list and
 * triggers a full rebind. onBindViewHolder checks each element's runtime type, sizes the card from
 * the screen width, loads an image through SPImageDownloadHandler and attaches a click action.
 * Home widget and news clicks go to WidgetClickHandlers. Endorsement clicks go through
 * openVideoDetails, which logs a tracking event and passes the first URL preview to
 * navigateToVideoStreaming. That method hands the preview to the next activity through
 * SharedInstance's sharedHashMap rather than intent extras, then starts that activity for a
 * result.
 */
package com.example.recyclerviewinsiderecyclerviewexample

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lordato.analytics.SalamPlayTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.SharedInstance
import com.lordato.data.SPImageDownloadHandler
import com.lordato.handlers.WidgetClickHandlers
import com.lordato.model.EndorsementListingModel
import com.lordato.model.HomeWidgetModel
import com.lordato.model.ImageListingModel
import com.lordato.model.NewsModel
import com.lordato.model.URLPreviewModel
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.SPVideoStreamingActivity
import com.lordato.view.VideoStreamingActivity

open class BottomTabsHorizontalGeneralAdapter(private var mContext: Context) : RecyclerView.Adapter<BottomTabsHorizontalGeneralAdapter.GeneralViewHolder>() {
    /**
     * Elements are untyped. Only the three model types above are rendered, and a null element or
     * any other type matches no branch in onBindViewHolder.
     */
    private var itemsList: ArrayList<Any?> = ArrayList()
    fun setListing(data: ArrayList<Any?>) {
        // != compares list contents, so a new list with equal elements is ignored. The list is
        // copied, so a caller that mutates its list and passes it back is compared against the old contents.
        if (this.itemsList != data) {
            this.itemsList = ArrayList(data)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder {
        // The view is inflated with attachToRoot set to false so RecyclerView can add it itself.
        // It uses mContext, not parent.context.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.bottom_tabs_horizontal_general_item, parent, false)
        return GeneralViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun onBindViewHolder(generalViewHolder: GeneralViewHolder, position: Int) {
        // The play icon is reset first because holders are recycled. Only the endorsement branch
        // shows it again.
        generalViewHolder.generalPlayIcon.visibility = View.GONE
        if (itemsList[position] is HomeWidgetModel) {
            val homeWidgetModel = itemsList[position] as HomeWidgetModel
            try {
                // The tile edge is the screen width divided by 2.35, truncated. For example, 1080
                // / 2.35 = 459.57 gives 459 px. Height and width get the same value, so the card
                // is square.
                val imageWidth = (generalViewHolder.context.resources.displayMetrics.widthPixels / 2.35f).toInt()
                // imageParam is the card's own params object, so both assignments change it in
                // place rather than setting new params.
                val imageParam = generalViewHolder.generalWidthCardView.layoutParams
                imageParam.height = imageWidth
                generalViewHolder.generalWidthCardView.layoutParams.width = imageWidth
                if (homeWidgetModel.backgroundImage != null) {
                    SPImageDownloadHandler.imageOfflineCheck(homeWidgetModel.backgroundImage.imageUrl, R.drawable.ic_general_place_holder, generalViewHolder.generalWidthTile, imageWidth, imageWidth)
                }
            } catch (e: Exception) {
            }
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so tiles with and
            // without an icon keep the same arrangement.
            if (homeWidgetModel.icon != null) {
                // The icon is requested at the _45sdp dimension, truncated to whole pixels, for
                // both width and height.
                SPImageDownloadHandler.imageOfflineCheck(homeWidgetModel.icon, 0, generalViewHolder.generalWidthIcon, generalViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp).toInt(), generalViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp).toInt())
                generalViewHolder.generalWidthIcon.visibility = View.VISIBLE
            } else {
                generalViewHolder.generalWidthIcon.visibility = View.INVISIBLE
            }
            if (homeWidgetModel.title != null) {
                generalViewHolder.generalWidthPrimaryText.text = homeWidgetModel.title
                generalViewHolder.generalWidthPrimaryText.visibility = View.INVISIBLE
            } else {
                generalViewHolder.generalWidthPrimaryText.visibility = View.INVISIBLE
            }
            generalViewHolder.itemView.setOnClickListener {
                // The holder's context must be an Activity for this cast to succeed. Null child
                // sections are replaced with an empty list before the call.
                WidgetClickHandlers.getInstance().onClick(generalViewHolder.context as Activity, homeWidgetModel, if (homeWidgetModel.childWidgetSections != null) homeWidgetModel.childWidgetSections else ArrayList(), "BOTTTOM_TABS")
            }
        } else if (itemsList[position] is NewsModel) {
            val newsModel = itemsList[position] as NewsModel
            var imageUrl: String? = null
            try {
                // URL-only posts prefer the preview image; otherwise the first attached image is
                // used. With neither, the placeholder is shown.
                if (newsModel.isUrlOnly && newsModel.urlPreview != null && newsModel.urlPreview.imageURL != null) {
                    imageUrl = newsModel.urlPreview.imageURL
                } else if (newsModel.images != null && newsModel.images.size > 0) {
                    // The first image is cast to ImageListingModel. Any other element type throws
                    // inside the try, so sizing and loading are skipped for this tile.
                    imageUrl = (newsModel.images[0] as ImageListingModel).imageUrl
                }
                val imageWidth = (generalViewHolder.context.resources.displayMetrics.widthPixels / 2.35f).toInt()
                val imageParam = generalViewHolder.generalWidthCardView.layoutParams
                imageParam.height = imageWidth
                generalViewHolder.generalWidthCardView.layoutParams.width = imageWidth
                if (imageUrl != null) {
                    SPImageDownloadHandler.imageOfflineCheck(imageUrl, R.drawable.ic_general_place_holder, generalViewHolder.generalWidthTile, imageWidth, imageWidth)
                } else {
                    // The placeholder is set explicitly so that a recycled tile does not keep the
                    // image of an earlier item.
                    generalViewHolder.generalWidthTile.setImageResource(R.drawable.ic_general_place_holder)
                }
            } catch (e: Exception) {
            }
            generalViewHolder.generalWidthIcon.visibility = View.INVISIBLE
            if (newsModel.newsText != null && newsModel.newsText.title != null) {
                generalViewHolder.generalWidthPrimaryText.text = newsModel.newsText.title
                generalViewHolder.generalWidthPrimaryText.visibility = View.INVISIBLE
            } else {
                generalViewHolder.generalWidthPrimaryText.visibility = View.INVISIBLE
            }
            generalViewHolder.itemView.setOnClickListener { WidgetClickHandlers.getInstance().onClick(generalViewHolder.context as Activity, newsModel) }
        } else if (itemsList[position] is EndorsementListingModel) {
            val endorsementListingModel = itemsList[position] as EndorsementListingModel
            try {
                val imageUrl: String?
                if (endorsementListingModel.urlPreviews != null) {
                    if (endorsementListingModel.urlPreviews.size != 0) {
                        // Only the first preview is used. With null or empty previews the card
                        // size and tile image are left unchanged.
                        imageUrl = (endorsementListingModel.urlPreviews[0] as URLPreviewModel).imageURL
                        // Endorsement tiles use a divisor of 2.65, giving smaller tiles. For
                        // example, 1080 / 2.65 = 407.5 gives 407 px.
                        val imageWidth = (generalViewHolder.context.resources.displayMetrics.widthPixels / 2.65f).toInt()
                        val imageParam = generalViewHolder.generalWidthCardView.layoutParams
                        imageParam.height = imageWidth
                        generalViewHolder.generalWidthCardView.layoutParams.width = imageWidth
                        if (imageUrl != null) {
                            SPImageDownloadHandler.imageOfflineCheck(imageUrl, R.drawable.ic_general_place_holder, generalViewHolder.generalWidthTile, imageWidth, imageWidth)
                        }
                    }
                }
                // The play icon is shown for every endorsement whose block reaches this line, even
                // one without a preview image.
                generalViewHolder.generalPlayIcon.visibility = View.VISIBLE
            } catch (e: Exception) {
            }
            generalViewHolder.generalWidthIcon.visibility = View.INVISIBLE

            if (endorsementListingModel.title != null) {
                generalViewHolder.generalWidthPrimaryText.visibility = View.INVISIBLE
            } else {
                generalViewHolder.generalWidthPrimaryText.visibility = View.INVISIBLE
            }
            generalViewHolder.itemView.setOnClickListener { openVideoDetails(generalViewHolder, endorsementListingModel) }

        }
    }

    fun openVideoDetails(generalViewHolder: GeneralViewHolder?, endorsementListingModel: EndorsementListingModel) {

        // The event is logged before the preview check, so a click is recorded even when no video
        // opens.
        SalamPlayTrackingManager.getInstance(generalViewHolder?.context).logParamEvent(TrackingEventsKey.SALAMPLAY_FEED_CLICKED, endorsementListingModel.endorsementId)
        // Without a URL preview there is no video to open
        if (endorsementListingModel.urlPreviews != null && !endorsementListingModel.urlPreviews.isEmpty()) {
            val urlPreviewModel = endorsementListingModel.urlPreviews[0] as URLPreviewModel
            urlPreviewModel.setPostId(endorsementListingModel.endorsementId)
            val activity = generalViewHolder?.context as Activity?
            navigateToVideoStreaming(activity!!, true, urlPreviewModel, endorsementListingModel.endorsementId)
        }
    }

    fun navigateToVideoStreaming(activity: Activity, isSalamPlay: Boolean, urlPreviewModel: URLPreviewModel, postId: String) {
        // The id is copied into the preview as a string so the destination activity can read it
        // from the shared object.
        urlPreviewModel.postId = "" + postId
        // When there is no connection, only a toast is shown and nothing is stored or started.
        if (ConnectionDetector.isConnectingToInternet(activity)) {
            // Only videoType 0 and 2 start an activity. Any other value does nothing and shows no
            // message.
            if (urlPreviewModel.videoType == 0) {
                // The preview must be in the shared map before the activity starts so the
                // destination can read it. This method never removes the entry.
                SharedInstance.getInstance().sharedHashMap["INTENT_YOUTUBE_URL"] = urlPreviewModel
                val youtubeIntent = Intent(activity, VideoStreamingActivity::class.java)
                // Both branches use request code 22, so a result cannot tell them apart by code
                // alone.
                activity.startActivityForResult(youtubeIntent, 22)
            } else if (urlPreviewModel.videoType == 2) {
                SharedInstance.getInstance().sharedHashMap["INTENT_SP_VIDEO_URL"] = urlPreviewModel
                val spVideoIntent = Intent(activity, SPVideoStreamingActivity::class.java)
                if (isSalamPlay) {
                    spVideoIntent.putExtra("INTENT_SALAMPLAY_NAVIGATION", true)
                }
                activity.startActivityForResult(spVideoIntent, 22)
                // Called right after starting the activity, so the zoom animations apply to this
                // transition only, and only in this branch.
                activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit)
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Looks up the child views once per inflated item so that binding does not repeat
     * findViewById. Each id must exist in the item layout, because a missing view fails as soon as
     * the holder is created.
     */
    class GeneralViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val context: Context
        val generalWidthTile: ImageView
        val generalPlayIcon: ImageView
        val generalWidthCardView: CardView
        val generalWidthIcon: ImageView
        val generalWidthPrimaryText: AppCompatTextView

        init {
            // The context comes from itemView, which was inflated with the adapter's mContext.
            // Click handlers cast it to Activity.
            context = itemView.context
            generalWidthTile = itemView.findViewById(R.id.general_width_image)
            generalPlayIcon = itemView.findViewById(R.id.general_playicon)
            generalWidthCardView = itemView.findViewById(R.id.general_view_parent)
            generalWidthIcon = itemView.findViewById(R.id.general_width_icon)
            generalWidthPrimaryText = itemView.findViewById(R.id.general_width_primary_text)
        }
    }
}
