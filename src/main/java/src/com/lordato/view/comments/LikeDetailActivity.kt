/*
 * Shows a screen title, a styled like or comment count for one item, and a fragment listing the
 * users behind that count, all loaded by a remote request. onCreate binds the views, reads the
 * post type from the intent and calls fetchListing. fetchListing sends a review-like request when
 * the post type is 0 and an endorsement stats request otherwise, handing this activity to the
 * request each time. onSuccess builds the count label and adds the list fragment, and onError
 * hides the progress bar. The fragment can ask for the same request again through
 * onFragmentInteraction.
 */
package com.lordato.view.comments

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.lordato.animation.MaterialProgressBar
import com.lordato.data.SessionHandler
import com.lordato.data.controller.LikeController
import com.lordato.data.controller.ServicesController
import com.lordato.data.remote.response.ServicesResponseModel
import com.lordato.fragment.LikeDetailFragment
import com.lordato.listener.ServiceListener
import com.lordato.model.UserFriendsModel
import com.lordato.utils.Log
import com.lordato.view.R

import org.json.JSONObject

/**
 * Activity that provides information about users who like or comment on it.
 */
class LikeDetailActivity : AppCompatActivity(), ServiceListener, LikeDetailFragment.OnLikeDetailFragmentListener {

    private var materialProgressBar: MaterialProgressBar? = null
    private var leftImageButton: ImageButton? = null
    private var rightImageButton: ImageButton? = null
    private var likeCountTextView: TextView? = null
    private var textView: TextView? = null
    /**
     * 0 picks the likes title and 1 the comments title; it is also sent as the request's Type
     * value.
     */
    private var listingType: Int = 0
    /**
     * Sent as ObjectType in the stats request and passed on to the list fragment.
     */
    private var APIType: Int = 0
    private var id: String? = null
    /**
     * Stays 0 when the intent has no Intent_Feeds_Type, and 0 routes fetchListing to the
     * review-like request.
     */
    private var mPostType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_detail)

        materialProgressBar = findViewById<View>(R.id.material_progress_bar) as MaterialProgressBar
        likeCountTextView = findViewById<View>(R.id.like_count_tv) as TextView
        leftImageButton = findViewById<View>(com.garlaren.lordato.view.R.id.left_button_header) as ImageButton
        rightImageButton = findViewById<View>(com.garlaren.lordato.view.R.id.right_button_header) as ImageButton
        textView = findViewById<View>(com.garlaren.lordato.view.R.id.textview) as TextView

        leftImageButton!!.setOnClickListener { finish() }

        // The intent must carry an extras bundle, because `!!` throws on a missing bundle before
        // any request starts.
        if (intent.extras!!.containsKey("Intent_Feeds_Type")) {
            // The cast needs the extra to be stored as an Int; any other type throws here.
            mPostType = intent.extras?.get("Intent_Feeds_Type") as Int
        }

        fetchListing()
    }

    override fun onResume() {
        super.onResume()
    }

    // Get list of likes or comments.
    private fun getList() {

        try {
            // Re-reading the extras on every call lets a reload send the same id and types again;
            // a missing int key reads as 0 and a missing string as null.
            if (intent.extras != null) {
                id = intent.extras!!.getString("Intent_Like_Detail_ID")
                listingType = intent.extras!!.getInt("Intent_Like_Detail_API_TYPE")
                APIType = intent.extras!!.getInt("Intent_Like_Detail_REQUEST_TYPE")

            }

            // Feeds type 3 replaces the likes or comments title with the prayer title.
            if (intent.extras!!.containsKey("Intent_Feeds_Type") && intent.extras!!.getInt(

                    "Intent_Feeds_Type") == 3) {
                textView!!.setText(R.string.prayer_request_category_title)
            } else {
                if (listingType == 0) {
                    textView!!.setText(R.string.likes_title)
                } else if (listingType == 1) {
                    textView!!.setText(R.string.comments)
                }
            }
            val `object` = JSONObject()
            `object`.put("ObjectType", APIType)
            `object`.put("ObjectID", id)
            `object`.put("Type", listingType)
            `object`.put("UserId", SessionHandler.getInstance().loggedUserId)

            // The response arrives in onSuccess or onError, since this activity is passed as the
            // listener.
            ServicesController().postData(this, this, "api/Endorsements/Stats", `object`)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onSuccess(jsonObject: ServicesResponseModel) {
        Log.e("Events response", jsonObject.toString())
        // The bar is hidden before parsing, so it is gone even if building the label throws.
        materialProgressBar!!.visibility = View.GONE
        try {

            // Used only to choose the label form: "0" and "1" take the singular label and any
            // other count takes the plural one.
            val countString = jsonObject.count.toString() + ""

            val text: String
            if (intent.extras!!.containsKey("Intent_Feeds_Type") && intent.extras!!.getInt(

                    "Intent_Feeds_Type") == 3) {
                //Prayer
                text = when (countString) {
                    "0", "1" -> getString(R.string.prayer_like_text)
                    else -> getString(R.string.prayer_likes_text)
                }
            } else
            //Like non prayer
                text = when (countString) {
                    "0", "1" -> getString(R.string.like)
                    else -> getString(R.string.likes)
                }
            // For example, a plural label "Likes" and a count of 12 give "Likes 12". The label
            // span covers indexes 0 to 5, and the coloured bold span covers the space and the
            // number.
            val countText = text + " " + jsonObject.count
            val spannableString = SpannableString(countText)
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.black1)),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val boldSpan = StyleSpan(Typeface.BOLD)
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                text.length,
                countText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Bold uses inclusive edges, while the colour spans use exclusive edges.
            spannableString.setSpan(
                boldSpan,
                text.length,
                countText.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            likeCountTextView!!.text = spannableString

            val likeModelList: ArrayList<UserFriendsModel>? = jsonObject.friends
            // A fragment is added only when the response holds at least one user, so an empty list
            // leaves the container untouched.
            if (likeModelList != null && likeModelList.size > 0) {
                val fragment = LikeDetailFragment()
                fragment.setFriendsList(likeModelList)
                fragment.setAPIType(APIType)
                supportFragmentManager.beginTransaction().add(R.id.frame_fragment, fragment).commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun markFavorite(jsonObject: ServicesResponseModel, serviceId: Int, isFavorite: Boolean, isLiked: Boolean) {

    }

    override fun onError(e_response: String) {
        if (materialProgressBar != null) {
            materialProgressBar!!.visibility = View.INVISIBLE
        }

    }

    /**
     * Interface method called by the fragment to fetch the listing again
     */
    override fun onFragmentInteraction() {
        // Runs the same request as onCreate, with the same intent extras.
        fetchListing()
    }

    /**
     * check Post type and call appropriate API method
     */
    private fun fetchListing() {
        // Post type 0 means a review; every other value goes to the endorsement stats request.
        if (mPostType == 0)
            fetchReviewLikeList()
        else
            getList()
    }

    /**
     * Post type is Review fetching Like list of specific review
     */
    private fun fetchReviewLikeList() {
        try {
            if (intent.extras != null) {
                id = intent.extras!!.getString("Intent_Like_Detail_ID")
                listingType = intent.extras!!.getInt("Intent_Like_Detail_API_TYPE")
                APIType = intent.extras!!.getInt("Intent_Like_Detail_REQUEST_TYPE")

            }
            // Same title rule as getList, without the prayer override.
            if (listingType == 0) {
                textView!!.setText(R.string.likes_title)
            } else if (listingType == 1) {
                textView!!.setText(R.string.comments)
            }

            // The id must parse as an integer. A null or non-numeric id throws, and the catch
            // below prints the error, so no request is sent.
            LikeController(baseContext, null).getReviewLikeList(baseContext,
                    this, "restaurants/reviewLikes", Integer.parseInt(id!!))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
