/*
 * Shows who liked or commented on an item. onCreate wires the back button and reads the feeds
 * type, then setupFrag reads the id and both types from the intent, picks a title and adds one of
 * two fragments to the frame. Integer extras that are missing read as 0.
 */
package com.lordato.view.comments

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lordato.fragment.LikeDetailFragment
import com.lordato.fragment.LikeReviewDetailFragment
import com.lordato.view.R

class LikeDetailActivity : AppCompatActivity() {
    private var leftImageButton: ImageButton? = null
    private var rightImageButton: ImageButton? = null
    private var textView: TextView? = null
    /**
     * A value of 0 shows the likes title and 1 the comments title, and the value is passed to
     * either fragment.
     */
    var listingType = 0
    var APIType = 0
    var id: String? = null
    /**
     * A value of 0 selects LikeReviewDetailFragment, and any other value selects
     * LikeDetailFragment.
     */
    var mPostType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_detail)
        leftImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header)
        rightImageButton = findViewById(com.garlaren.lordato.view.R.id.right_button_header)
        textView = findViewById(com.garlaren.lordato.view.R.id.textview)
        leftImageButton!!.setOnClickListener { finish() }
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("Intent_Feeds_Type")) {
                // When Intent_Feeds_Type is present, it must be an Int, or this cast throws.
                mPostType = intent.extras!!["Intent_Feeds_Type"] as Int
            }
        }
        setupFrag()
    }

    private fun setupFrag() {
        // Any exception here, including the !! on extras when the intent has none, is only
        // printed, and the title and fragment stay unset.
        try {
            if (intent.extras != null) {
                id = intent.extras!!.getString("Intent_Like_Detail_ID")
                listingType = intent.extras!!.getInt("Intent_Like_Detail_API_TYPE")
                APIType = intent.extras!!.getInt("Intent_Like_Detail_REQUEST_TYPE")
            }
            // Feeds type 3 overrides listingType: with type 3 and listingType 1, the title is the
            // prayer request one, not comments.
            if (intent.extras!!.containsKey("Intent_Feeds_Type") && intent.extras!!.getInt("Intent_Feeds_Type") == 3) {
                textView!!.setText(R.string.prayer_request_category_title)
            } else {
                if (listingType == 0) {
                    textView!!.setText(R.string.likes_title)
                } else if (listingType == 1) {
                    textView!!.setText(R.string.comments)
                }
            }
            // With no feeds type extra, mPostType stays 0 and the review fragment is used; type 3
            // goes to LikeDetailFragment.
            if (mPostType == 0) {
                val fragment = LikeReviewDetailFragment.newInstance(id, listingType, APIType)
                supportFragmentManager.beginTransaction()
                    .add(R.id.frame_fragment, fragment).commit()
            } else {
                val fragment = LikeDetailFragment.newInstance(id, listingType, APIType, mPostType)
                supportFragmentManager.beginTransaction()
                    .add(R.id.frame_fragment, fragment).commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
