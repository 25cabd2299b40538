/*
 * Shows the signed-in user's profile header: name, follower and following counts, avatar, a chat
 * summary, and a tab-dependent pair of stats (likes and friends, or views and leads). The host
 * pushes data in through populateUserData or bindData, and the view must already be inflated
 * because every widget is reached through synthetic view accessors. EventBus delivers like, rating
 * and chat-count updates on the main thread; those updates are cached in fields so a later bind or
 * tab switch shows them. A LocalMessageManager callback rebinds the whole header when the logged
 * user's contact data changes.
 */
package com.lordato.fragment.profile

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.elrirex.IMManager
import com.zalvevio.messenger.chat.BatchCountChat
import com.zalvevio.sdk.QChatSDK
import com.dradetra.musictok.SimpleClasses.Variables
import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.SessionHandler
import com.lordato.data.event.LikeCountEvent
import com.lordato.data.event.RatingCountEvent
import com.lordato.model.ImageListingModel
import com.lordato.model.UserProfileModel
import com.lordato.model.marketplace.responses.MpProfileStatsData
import com.lordato.utils.Globel_Endorsement
import com.lordato.utils.KMNumberFormat
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.view.TagFriendsDetailActivity
import com.lordato.view.imagegallery.ImageDetailActivity
import com.lordato.view.user.UserFollowerActivity

import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

import kotlinx.android.synthetic.main.fragment_logged_user_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoggedUserProfileFragment : Fragment(), View.OnClickListener, LocalMessageCallback {


    /**
     * Read only inside the posted chat block, where it replaces the "-" placeholder only when it
     * is greater than zero.
     */
    private var totalConCount: Int = 0
    /**
     * The last bound profile and stats are kept so onClick and handleMessage can act on them and
     * rebind with them.
     */
    private var userProfileModel: UserProfileModel? = null
    private var mpProfileStatsModel: MpProfileStatsData? = null
    private var tabPosition: Int = 0
    /**
     * Holds the already formatted value from the last LikeCountEvent, so switching back to tab 0
     * shows it without another event; it starts as "0".
     */
    private var likeCount = "0"
    /**
     * Last people count from a BatchCountChat event, reapplied as the chat badge whenever the
     * header is fully bound.
     */
    private var numberOfChatPeople: Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The tracking calls in onClick read this name as the source screen.
        Variables.sourceScreenName = "Logged User Profile"
        return inflater.inflate(R.layout.fragment_logged_user_layout,container,false)

    }
    /**
     * Stores the same three fields that bindData stores, then delegates to it; handleMessage
     * rebinds through here.
     */
    fun populateUserData(selectedUser: UserProfileModel?, mpProfileStatsData: MpProfileStatsData?, position: Int, isFromTabSwitch : Boolean){
        userProfileModel = selectedUser
        mpProfileStatsModel = mpProfileStatsData
        tabPosition = position
        bindData(selectedUser, mpProfileStatsData, position, isFromTabSwitch)
    }

    fun bindData(selectedUser: UserProfileModel?, mpProfileStatsData: MpProfileStatsData?, position: Int, isFromTabSwitch : Boolean) {
        this.userProfileModel = selectedUser
        this.mpProfileStatsModel = mpProfileStatsData
        this.tabPosition = position
        // A full bind sets the fixed fields, click listeners and the local-message listener; a tab
        // switch skips all of that and only redraws the tab-dependent stats below.
        if (!isFromTabSwitch) {
            username_text_view.text = selectedUser?.firstName
            linearLayout3.visibility = View.GONE
            followers_text_view.text = KMNumberFormat.formatNumbers(selectedUser?.followersCount?.toLong()).toString()
            following_text_view.text = KMNumberFormat.formatNumbers(selectedUser?.followingCount?.toLong()).toString()
            // Shows "-" until a conversation count above zero arrives.
            chat_layout.setData("-")
            // Runs after the chat view is laid out: it asks QChatSDK for message counts with an
            // empty contact argument, then reapplies the cached badge count.
            chat_layout.post {
                activity?.let {
                    QChatSDK.retriveMessageCountAgainstContact(it, "")
                }

                totalConCount?.let {
                    if (it > 0) {
                        chat_layout.setData(totalConCount.toString())
                    }
                }
                chat_layout.setBadgeCount(numberOfChatPeople)
                Log.e("isCalled","get Batch Count")
            }
            // Loads the avatar into an 84sdp by 84sdp target, with profile_parallax_avatar as the
            // default drawable.
            SPImageDownloadHandler.profileImageDownload(selectedUser?.fileName,R.drawable.profile_parallax_avatar,user_profile_image_view,resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._84sdp),resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._84sdp))
            followers_layout_parent.setOnClickListener(this)
            following_layout_parent.setOnClickListener(this)
            friends_layout_parent.setOnClickListener(this)
            chat_layout.setOnClickListener(this)
            user_profile_image_view.setOnClickListener(this)

            LocalMessageManager.getInstance().addListener(this)
        }
        // Tab 0 shows likes and friends from the profile; any other position reuses the same two
        // views for marketplace views and leads, e.g. position 1 labels the first as views and
        // fills it from mpProfileStatsModel.views.
        if (tabPosition == 0){
            textView30.text = getString(R.string.likes)
            // likeCount is already formatted, so it is set without going through KMNumberFormat
            // again.
            like_count_text_view.text = likeCount
            Friends.text = getString(R.string.friends_text)
            userProfileModel?.let {
                friends_text_view.text = KMNumberFormat.formatNumbers(it.friendsCount.toLong()).toString()
            }
        }else {
            textView30.text = getString(R.string.views)
            like_count_text_view.text = KMNumberFormat.formatNumbers(mpProfileStatsModel?.views?.toLong()).toString()
            Friends.text = getString(R.string.leads)
            friends_text_view.text = KMNumberFormat.formatNumbers(mpProfileStatsModel?.leads?.toLong()).toString()
        }

    }

    companion object {
        @JvmStatic
        fun newInstance() =
            LoggedUserProfileFragment()
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws if the same subscriber registers twice, so the check is needed because
        // onResume runs on every return to the fragment.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // Refreshes the chat counts each time the fragment resumes.
        QChatSDK.retriveMessageCountAgainstContact(requireContext(), "")
    }
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in `onResume` and is removed in `onDestroyView` and here, so events
        // still update the views while the fragment is paused.
        EventBus.getDefault().unregister(this)
        LocalMessageManager.getInstance().removeListener(this)

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeCount(event: LikeCountEvent){

        // The text is updated only while tab 0 shows likes, but the formatted value is always
        // cached so a later switch to tab 0 shows it.
        if (tabPosition == 0){
            like_count_text_view.text = KMNumberFormat.formatNumbers(event.likeCount.toLong())
        }
        likeCount = KMNumberFormat.formatNumbers(event.likeCount.toLong())
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatingCount(event: RatingCountEvent){
        val data = event.rating
        // The row shows only when the integer part of the rating is above zero: 4.5 shows the bar
        // at 4.5 and the text "4.5", while 0.7 becomes 0 and hides the row. INVISIBLE keeps its
        // space in the layout.
        if(data != null && (data.rating?.toInt() ?: 0) > 0){
            llRating.visibility = View.VISIBLE
            rbRating.rating = data.rating?.toFloat() ?: 0.0f
            tvRating.text = data.rating?.toString() ?: ""
        } else {
            llRating.visibility = View.INVISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatchCountChat(messageBatchCount: BatchCountChat) {
        try {
            // A count of zero leaves the current text, such as "-", in place; the people count is
            // always applied and cached for the next full bind.
            if (messageBatchCount.totalConversation > 0) {
                chat_layout.setData(messageBatchCount.totalConversation.toString())
            }
            numberOfChatPeople = messageBatchCount.numberOfPeople
            chat_layout.setBadgeCount(numberOfChatPeople)
            Log.d("ddchat",messageBatchCount.numberOfPeople.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {

        // Clicks are told apart by comparing the clicked view's id with each bound view's id.
        val id = v?.id
        if (id == followers_layout_parent.id) {
            // If the profile is marked as blocked, a toast is shown instead of opening the list.
            if (!userProfileModel?.isBlock!!) {
                FeedTrackingManager.getInstance(context).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_FOLLOWERS_CLICKED, userProfileModel?.userId)
                SVFTrackingManager.getInstance()
                    .logProfileEvent(TrackingEventsKey.FOLLOWERS_CLK, Variables.sourceScreenName)
                val intent = Intent(activity, UserFollowerActivity::class.java)
                intent.putExtra("user_trusted", userProfileModel?.userId)
                // The same activity serves followers and following; only the trustedFilter extra
                // differs ("trustedBy" here, "following" below).
                intent.putExtra("trustedFilter","trustedBy")
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            } else {
                Toast.makeText(activity, R.string.user_block_action_text, Toast.LENGTH_LONG).show()
            }
        } else if (id == following_layout_parent.id) {
            if (!userProfileModel?.isBlock!!) {
                FeedTrackingManager.getInstance(context).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_FOLLOWING_CLICKED, userProfileModel?.userId)
                SVFTrackingManager.getInstance()
                    .logProfileEvent(TrackingEventsKey.FOLLOWING_CLK, Variables.sourceScreenName)
                val intent = Intent(context, UserFollowerActivity::class.java)
                intent.putExtra("user_trusted", userProfileModel?.userId)
                intent.putExtra("trustedFilter","following")
                startActivity(intent)

            }else {
                Toast.makeText(activity, R.string.user_block_action_text, Toast.LENGTH_LONG).show()
            }


        } else if (id == friends_layout_parent.id) {
            // On any tab other than 0 this layout shows leads, and a click does nothing.
            if (tabPosition == 0){
                if (!userProfileModel?.isBlock!!) {
                    SVFTrackingManager.getInstance()
                        .logProfileEvent(TrackingEventsKey.SFRNDS_CLK, Variables.sourceScreenName)
                    FeedTrackingManager.getInstance(context).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_FRIENDS_CLICKED, userProfileModel?.userId)
                    val intent = Intent(activity, TagFriendsDetailActivity::class.java)
                    intent.putExtra("user_trusted", userProfileModel?.userId)
                    // Started for a result with request code 1.
                    startActivityForResult(intent, 1)
                    activity?.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
                }else {
                    Toast.makeText(activity, R.string.user_block_action_text, Toast.LENGTH_LONG).show()
                }
            }
        } else if (id == chat_layout.id) {
            EndorsementApplication.chatUtils.openChatHistory(requireContext())
        } else if (id == user_profile_image_view.id) {
            // Opens only when the profile has an image file name. The image viewer reads its list
            // from the global Globel_Endorsement.bitmap_images, so a one-item list is stored there
            // and index 0 is passed in the intent.
            if (!TextUtils.isEmpty(userProfileModel?.fileName)) {
                val imageListingModels: ArrayList<ImageListingModel?> = ArrayList<ImageListingModel?>()
                imageListingModels.add(ImageListingModel(userProfileModel?.fileName))
                Globel_Endorsement.bitmap_images = imageListingModels
                val imageDetailintet = Intent(activity, ImageDetailActivity::class.java)
                imageDetailintet.putExtra("extra_image", 0)
                startActivity(
                    imageDetailintet,
                    ActivityOptions.makeScaleUpAnimation(v, 0, 0, v!!.width, v.height).toBundle()
                )
            }
        }

    }

    override fun handleMessage(localMessage: LocalMessage) {
        // Acts only on message id 54, and only while the view exists, since the rebind touches
        // views that are gone after onDestroyView.
        if (54 == localMessage.id && view != null) {
            // Only the signed-in user's own profile is refreshed: its phone-book contact is
            // reloaded from IMManager, then the header is rebound in full with the cached stats
            // and tab.
            if (userProfileModel?.userId == SessionHandler.getLoggedUserId()) {
                val model = IMManager.getIMManager().getContactById(SessionHandler.getLoggedUserId())
                userProfileModel?.phoneBookModel =  model
                populateUserData(
                    userProfileModel,
                    mpProfileStatsModel,
                    tabPosition,
                    false
                )
            }
        }

    }
}
