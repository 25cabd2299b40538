/*
 * Base fragment for video feed screens that turns taps on feed items into actions: opening a
 * profile, chatting, following a call-to-action, commenting, following, sharing, reporting and
 * liking. Adapter callbacks arrive through onItemClick, onLikeClick and onDoubleTap, and
 * onItemClick dispatches on the clicked view id to private handlers. Several handlers show a guest
 * login dialog instead of acting, and most log a tracking event first. Chat is a two-step
 * asynchronous flow: chatAction stores the feed in adData and adds a chat contact through
 * chatContactsViewModel. The LiveData observer registered in onCreate then opens the one-to-one
 * chat once the contact is added. Subclasses supply displayDialog and isRequestExecuting, which
 * guard follow requests.
 */
package com.dradetra.musictok.Home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.google.android.exoplayer2.Player
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment
import com.dradetra.musictok.ReportPost.ReportMenuFragment
import com.dradetra.musictok.SimpleClasses.Fragment_Data_Send
import com.dradetra.musictok.SimpleClasses.Functions
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.VideoAction.VideoAction_F
import com.dradetra.musictok.marketplace.MPAdsFeedViewHolder
import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.data.controller.LikeController
import com.lordato.data.controller.TrustedController
import com.lordato.data.managers.AdsManager
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.EndorsementReceivedListener
import com.lordato.listener.TrustedUserReceiverA
import com.lordato.model.marketplace.ChatContact
import com.lordato.model.marketplace.requests.MPLeadsViewRequest
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Product
import com.lordato.model.svf.response.User
import com.lordato.utils.GuestUserCheckList
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.WebViewActivity
import com.lordato.view.marketplace.MpCommentsActivity
import com.lordato.view.marketplace.helper.CTAPreference
import com.lordato.view.user.UserDetailActivity
import com.lordato.viewmodels.ChatContactsViewModel
import com.lordato.viewmodels.MpAdDetailViewModel
import eu.inloop.localmessagemanager.LocalMessageCallback

abstract class BaseHomeFragment :
    RootFragment(),
    Player.EventListener,
    TrustedUserReceiverA, Fragment_Data_Send, View.OnClickListener, EndorsementReceivedListener,
    LocalMessageCallback, SwipeRefreshLayout.OnRefreshListener, MPAdsFeedViewHolder.OnMPItemClickListener {
    /**
     * Feed items backing the list. Like_Video takes an item out at its adapter position and puts
     * it back at the same index, so indexes here must match the adapter's positions.
     */
    var data_list = ArrayList<Feed>()
    lateinit var adapter: VideoFeedAdapter
    var suggestedUserFeeds = ArrayList<Feed>()

    /**
     * Created only when a logged-in user clicks chat or a call-to-action. ViewModelProvider scoped
     * to this fragment returns the same instance on later clicks.
     */
    private var mpAdsViewModel: MpAdDetailViewModel? = null
    /**
     * Holds the feed being contacted between addContact and the LiveData callback that calls
     * routeToChat.
     */
    private var adData: Feed? = null
    /**
     * Built directly rather than through ViewModelProvider, so it lives and dies with this
     * fragment object.
     */
    private var chatContactsViewModel = ChatContactsViewModel()

    /**
     * Chooses the action by the clicked view's id. A null view or an id not listed here does
     * nothing.
     */
    override fun onItemClick(positon: Int, item: Feed?, view: View?) {
        when (view?.id) {
            R.id.ivProfile -> {
                // Calls the fragment's own onPause directly before opening the profile.
                onPause()
                OpenProfile(item, false)
            }

            R.id.ivChat -> {
                onChatClick(item)
            }

            R.id.ivContact -> {
                onCTAClick(item)
            }

            R.id.comment_layout -> {
                item?.let { OpenComment(it) }
            }

            R.id.tvFollow -> {
                item?.let {
                    followUser(it.user!!, positon, view, it)
                }
            }

            R.id.shared_layout -> {
                Open_App(item!!, positon)
            }

            R.id.report_iv -> {
                item?.let { openReportMenu(it) }
            }
        }
    }

    override fun onImageLoaded(positon: Int, item: Feed?) {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the contact-added observer before any chat click can fire addContact.
        // onDestroy removes it again.
        observeForChat()


    }

    override fun onDestroy() {
        super.onDestroy()
        chatContactsViewModel.addContactLiveData.removeObservers(this)
    }

    private fun addLoader() {

        // Shown while a chat contact is being added and hidden by removeLoader when the LiveData
        // emits. requireView throws if the fragment has no view at that moment.
        requireView().findViewById<ProgressBar>(R.id.progress_bar_home).visibility =
            View.VISIBLE
    }

    private fun removeLoader() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar_home).visibility =
            View.GONE
    }

    /**
     * Does nothing when the host is UserDetailActivity, so a profile opened from the feed cannot
     * open another profile on top of itself.
     */
    private fun OpenProfile(item: Feed?, from_right_to_left: Boolean) {
        if (context !is UserDetailActivity) {
            // When the feed was reached from either profile screen, the user is sent back to it by
            // finishing this activity instead of opening a new one.
            if (Variables.sourceScreenName.equals("Other User Profile") || Variables.sourceScreenName.equals("Logged User Profile")) {
                onBackPressed()
                requireActivity().finish()
                return
            }

            // If the feed has no user, Kotlin's toString on null yields the text "null", and that
            // text is what gets logged and passed as the profile id.
            val userID = item?.user?.userId.toString()
            FeedTrackingManager.getInstance(context)
                .logProfileParamEvent(
                    TrackingEventsKey.FEED_PROFILE_PIC_CLICKED,
                    userID
                )

            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.BAZAR_PROFILE_BTN, item, false)

            val intent = Intent(context, UserDetailActivity::class.java)
            intent.putExtra("VIEW_USER_PROFILE_ID", userID)
            intent.putExtra("IS_MP_USER_PROFILE", true)
            // Started for a result with request code 2. The enter animation is applied just after
            // the launch.
            startActivityForResult(intent, 2)
            requireActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
    }

    /**
     * Guests see the contact login dialog. Logged-in users have the lead view recorded and then
     * enter the chat flow, but only for the three contact call-to-action types.
     */
    private fun onChatClick(item: Feed?) {

        if (!SessionHandler.isGuestUser()) {
            mpAdsViewModel = ViewModelProvider(this).get(
                MpAdDetailViewModel::class.java
            )

            MpBazarTrackingManager.getInstance()
                .logCTAEventChat(TrackingEventsKey.BAZAR_VIDEO_LEAD_CHAT, item)
            val ctaPreference = item?.products?.first()?.ctaPreference
            val productId = item?.products?.first()?.productId
            if (productId != null) {
                // A lead view is counted only when the viewer is not the ad's own poster and the
                // first product has an id.
                if (item?.user?.userId != SessionHandler.getLoggedUserId()) {
                    mpAdsViewModel?.updateLeadsViewCount(
                        requireContext(),
                        MPLeadsViewRequest(SessionHandler.getLoggedUserId()!!, productId),
                        item?.user?.firstName,
                        item?.user?.userId,
                        item?.user?.fileName ?: null
                    )
                }
            }
            // True when the first product's preference is WhatsApp, URL or phone. For example, a
            // PHONE preference leads to chatAction. Any other value, or no products at all, ends
            // the click here.
            val isContactCTA =
                (ctaPreference == CTAPreference.WHATSAPP.value || ctaPreference == CTAPreference.URL.value)
                        || (ctaPreference == CTAPreference.PHONE.value)
            if (isContactCTA) {
                chatAction(item)
            }
        } else if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LEAD_AF_POPUP, item, false)
            UserInfoDialog.guestUserDialog(
                requireActivity(),
                getString(R.string.guest_login_contact),
                MpEventDialogType.CONTACT.value
            )
        }
    }

    /**
     * Logged-in users always get the lead-view update and are then routed by the first product's
     * preference. Guests are routed the same way whenever a first product exists.
     */
    private fun onCTAClick(item: Feed?) {

        if (!SessionHandler.isGuestUser()) {
            mpAdsViewModel = ViewModelProvider(this).get(
                MpAdDetailViewModel::class.java
            )

            MpBazarTrackingManager.getInstance()
                .logCTAEvent(TrackingEventsKey.BAZAR_VIDEO_LEAD, item)
            val ctaPreference = item?.products?.first()?.ctaPreference
            val productId = item?.products?.first()?.productId
            if (productId != null) {
                if (item?.user?.userId != SessionHandler.getLoggedUserId()) {
                    mpAdsViewModel?.updateLeadsViewCount(
                        requireContext(),
                        MPLeadsViewRequest(SessionHandler.getLoggedUserId()!!, productId),
                        item?.user?.firstName,
                        item?.user?.userId,
                        item?.user?.fileName ?: null
                    )
                }
            }
            // Each preference opens a different external target. Any other value is ignored.
            when (ctaPreference) {
                CTAPreference.URL.value -> {
                    routeToUrl(item?.products?.first(), item?.title)

                }
                CTAPreference.WHATSAPP.value -> {
                    routeToWhatsapp(item?.products?.first())

                }
                CTAPreference.PHONE.value -> {
                    routeToPhone(item?.products?.first())
                }
                else -> {
                }
            }
        } else if (SessionHandler.isGuestUser()) {
            // A guest with a product is still sent to the URL, WhatsApp or phone target. The login
            // dialog appears only when there is no product list.
            if (item?.products?.first() != null) {

                when (item?.products?.first()?.ctaPreference) {
                    CTAPreference.URL.value -> {
                        routeToUrl(item?.products?.first(), item?.title)

                    }
                    CTAPreference.WHATSAPP.value -> {
                        routeToWhatsapp(item?.products?.first())

                    }
                    CTAPreference.PHONE.value -> {
                        routeToPhone(item?.products?.first())
                    }
                    else -> {
                    }
                }
                // For guests the CTA event is logged after routing, while for logged-in users it
                // is logged before the lead-view update.
                MpBazarTrackingManager.getInstance()
                    .logCTAEvent(TrackingEventsKey.BAZAR_VIDEO_LEAD, item)
            } else if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance()
                    .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LEAD_AF_POPUP, item, false)
                UserInfoDialog.guestUserDialog(
                    requireActivity(),
                    getString(R.string.guest_login_contact),
                    MpEventDialogType.CONTACT.value
                )
            }
        }
    }

    private fun routeToWhatsapp(item: Product?) {
        if (item != null) {
            // The product's whatsapp value is appended to the query without encoding and opened
            // with ACTION_VIEW.
            val url = "https://api.whatsapp.com/send?phone=" + item.whatsapp
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

    }

    /**
     * Opens the link in the in-app WebViewActivity, titled with the feed title. Nothing happens
     * when the product or its url is null.
     */
    private fun routeToUrl(item: Product?, title: String?) {
        val intent: Intent = Intent(context, WebViewActivity::class.java)
        if (item != null) {
            val offerEventUrl = item.url
            if (offerEventUrl != null) {
                intent.putExtra("loadPageName", title)
                intent.putExtra("offerEventUrl", offerEventUrl)
                context?.startActivity(intent)
                requireActivity().overridePendingTransition(
                    R.anim.in_from_right,
                    R.anim.out_to_right
                )
            }
        }

    }

    private fun routeToPhone(item: Product?) {

        if (item != null) {
            val phone = item.phoneNo
            // ACTION_DIAL only fills the dialer with the number; the user still places the call.
            val callPhone = Intent(Intent.ACTION_DIAL)
            callPhone.data = Uri.parse("tel:$phone")
            startActivity(callPhone)
        }

    }

    private fun chatAction(item: Feed?) {
        // adData is saved first because routeToChat reads it later, when the LiveData reports the
        // contact was added.
        adData = item
        addContact(adData)

    }

    private fun routeToChat() {
        // The feed is handed to ChatApplicationConstants even when the chat cannot start.
        ChatApplicationConstants.feed = adData
        // The chat opens only when both the user id and the first name are present.
        if (adData?.user?.userId != null && adData?.user?.firstName != null) {
            EndorsementApplication.getChatUtils()
                .startOneToOneChat(
                    adData?.user?.userId!!,
                    adData?.user?.firstName!!,
                    requireContext(),
                    true
                )
        }
    }

    /**
     * Shows the loader, then requests the contact. A missing id or first name becomes an empty
     * string rather than aborting.
     */
    private fun addContact(item: Feed?) {
        addLoader()
        var contactName: String = ""
        var userId = item?.user?.userId ?: ""
        if (item?.user?.firstName != null) {
            contactName = item.user?.firstName!!
        }
        val contact = ChatContact(contactName, "Mobile", userId)
        // The result arrives asynchronously on addContactLiveData and is handled in
        // observeForChat.
        chatContactsViewModel.addContact(contact, requireContext())
    }

    private fun observeForChat() {
        // Clearing existing observers first keeps a repeated call from registering a second
        // callback and opening the chat twice.
        chatContactsViewModel.addContactLiveData.removeObservers(this)
        chatContactsViewModel.addContactLiveData?.observe(
            this
        ) { userId ->
            removeLoader()
            // Only the exact string "successful" opens the chat; any other value shows the error
            // toast. The loader is hidden in both cases.
            if (userId == "successful") {
                routeToChat()
            } else {
                Toast.makeText(
                    context,
                    "Some unknown error occurred. Please try again",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Guests get the login dialog. Other users open MpCommentsActivity with the feed under "SVF
     * Feed", for a result with request code 1.
     */
    fun OpenComment(item: Feed) {

        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.AF_POPUP, item, false)

            UserInfoDialog.guestUserDialog(
                requireActivity(),
                getString(R.string.guest_login_like),
                MpEventDialogType.DEFAULT.value
            )
        } else {
            val intent = Intent(requireContext(), MpCommentsActivity::class.java)
            intent.putExtra("1", 4)
            intent.putExtra("SVF Feed", item)
            startActivityForResult(intent, 1)
            requireActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
    }

    // this function is used to follow and un follow any user
    fun followUser(obj: Any, pos: Int, view: View, item: Feed?) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.AF_POPUP, item, false)
            UserInfoDialog.guestUserDialog(
                requireActivity(),
                getString(R.string.guest_login_default),
                MpEventDialogType.DEFAULT.value
            )
        } else {
            // When offline, only a toast is shown and no request is sent.
            if (!ConnectionDetector.isConnectingToInternet(context)) {
                Toast.makeText(
                    context,
                    requireContext().getString(R.string.internet_connection_error),
                    Toast.LENGTH_SHORT
                ).show()

            } else if (!isRequestExecuting()) {
                // isRequestExecuting, checked just above, makes a second tap while a follow
                // request is pending do nothing.
                displayDialog()
                // obj must be a User; any other type throws ClassCastException here.
                val user = obj as User
                // A second gate: the request goes ahead for a non-guest, or for a guest allowed
                // the TrustedUser feature.
                if (!GuestUserCheckList.getInstance()
                        .isGuestUser(requireActivity()) || GuestUserCheckList.getInstance()
                        .isGuestAllowed(
                            GuestUserCheckList.getInstance().TrustedUser,
                            requireActivity()
                        )
                ) {
                    MpBazarTrackingManager.getInstance()
                        .logMpDetailEvent(TrackingEventsKey.BAZAR_FOLLOWED, item, false)
                    // Sends the opposite of the user's current trusted flag, so each tap toggles
                    // follow state. This fragment is passed to the controller along with the
                    // position and view.
                    val isTrusted = !user.isTrusted
                    TrustedController(requireContext(), this).markTrustedUser(
                        user.userId,
                        isTrusted,
                        pos,
                        view
                    )
                }
            }
        }
    }

    // open app for share video to another app
    fun Open_App(item: Feed, position: Int) {


        // Logs the share, then shows the VideoAction_F dialog whose callback bumps the share count
        // shown at this position.
        MpBazarTrackingManager.getInstance()
            .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_SHARED, item, true);
        // Any exception while building or showing the dialog is caught and dropped, so the share
        // sheet simply does not appear.
        try {
            val myDialogFragment = VideoAction_F(
                "${item.id}",

                { bundle: Bundle? ->
                    adapter.updateShareCount(position)
                },
                true
            )
            val manager = requireActivity().supportFragmentManager
            val args = Bundle()
            args.putString("video_id", "${item.id}")
            args.putString("user_id", item.user?.userId)
            myDialogFragment.arguments = args
            myDialogFragment.show(manager, "")
        } catch (e: Exception) {
        }
    }

    fun openReportMenu(feed: Feed) {
        val loggedUserId = SessionHandler.getLoggedUserId()
        val isLogged: Boolean = loggedUserId == feed.user?.userId

        val isFollow: Boolean = loggedUserId == feed.user?.userId

        // Both flags are true only when the logged-in user posted this feed.
        val fragmet = ReportMenuFragment.createInstance(feed, isLogged, isFollow)

        // The report menu is added over sliding_pane_layout and pushed on the back stack, so Back
        // removes it with the reverse animations.
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.in_from_bottom,
            R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom
        )
        transaction.addToBackStack(null)
        transaction.add(R.id.sliding_pane_layout, fragmet).commit()
    }

    // shows a fading heart where the user double tapped
    fun Show_heart_on_DoubleTap(item: Feed, mainlayout: RelativeLayout, e: MotionEvent) {


        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP, item, false)

            UserInfoDialog.guestUserDialog(
                requireActivity(),
                getString(R.string.guest_login_like),
                MpEventDialogType.LIKE.value
            )
        } else {
            // The heart's top-left margin is set 100 px up and left of the tap. A tap at (300,
            // 500) places it at (200, 400).
            var x = e.x.toInt()
            var y = e.y.toInt()
            x = x - 100
            y = y - 100
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val displayimage = ImageView(mainlayout.context)
            params.setMargins(x, y, 0, 0)
            displayimage.layoutParams = params
            // onDoubleTap draws the heart before Like_Video flips isLiked, so the icon shows the
            // state after the toggle. An already-liked feed gets the white heart because this tap
            // unlikes it.
            if (item.isLiked!!) displayimage.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_white_like
                )
            ) else displayimage.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_red_like
                )
            )
            mainlayout.addView(displayimage)
            val animation =
                AnimationUtils.loadAnimation(context, R.anim.fade_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                // After the fade the image is hidden but stays in mainlayout, so each double tap
                // adds another child view.
                override fun onAnimationEnd(animation: Animation) {
                    displayimage.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            displayimage.startAnimation(animation)
        }
    }

    /**
     * Guests get the login dialog. For other users it toggles the like locally and updates the
     * icon and count, then sends the change to the server.
     */
    fun Like_Video(
        position: Int,
        data: Feed,
        likeTxt: TextView?,
        likeImageView: ImageView?
    ) {

        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP, data, false)

            UserInfoDialog.guestUserDialog(
                requireActivity(),
                getString(R.string.guest_login_like),
                MpEventDialogType.LIKE.value
            )
        } else {
            // A feedType of 1 is logged as a marketplace like; every other type is logged as a
            // social feed like.
            if (data?.feedType == 1) {
                MpBazarTrackingManager.getInstance()
                    .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKED, data, true)
            } else {
                SVFTrackingManager.getInstance().logSocialEvent(
                    TrackingEventsKey.SVF_FEED_LIKED,
                    Variables.sourceScreenName,
                    SessionHandler.getLoggedUserId()
                )
            }
            val isLiked: Boolean
            // The like state is flipped and the count adjusted to match. For example, a liked feed
            // with 10 likes becomes unliked with 9.
            if (data.isLiked == true) {
                data.likeCount = data.likeCount - 1
                isLiked = false
            } else {
                data.likeCount = data.likeCount + 1
                isLiked = true
            }
            // The ad check runs only on a like, never on an unlike.
            if (isLiked) {
                AdsManager.getAdsManager()
                    .displayAdOnFeedLikeCount(activity, data.id)
            }

            if (isLiked) {
                likeImageView?.setImageResource(R.drawable.ic_red_like)

            } else {
                likeImageView?.setImageResource(R.drawable.ic_white_like)

            }
            likeTxt?.text = "" + data.likeCount
            // Removing the item and reinserting the same object puts it back at the same index.
            // position must be a valid index or removeAt throws.
            data_list.removeAt(position)
            data.isLiked = isLiked
            // The raw count set above is replaced by the suffixed form. A zero count shows the
            // like label instead of "0".
            if (data.likeCount != 0) {
                likeTxt!!.text = Functions.GetSuffix("" + data.likeCount)
            } else {
                likeTxt!!.setText(R.string.key_like_txt)
            }
            data_list.add(position, data)

            // The server call is made only when the poster's id is known. Otherwise the change
            // stays local.
            if (data.user?.userId != null) {
                LikeController(requireContext(), this).likePost(
                    isLiked, data.id.toString(), false, 18, data.user!!.userId!!
                )
            }
        }
    }

    /**
     * Supplied by subclasses. followUser calls displayDialog only when isRequestExecuting returns
     * false.
     */
    abstract fun displayDialog()
    abstract fun isRequestExecuting(): Boolean

    override fun onLikeClick(
        feed: Feed?,
        view: ImageView?,
        positon: Int,
        likeTxt: TextView?
    ) {
        // A null feed is ignored.
        feed?.let {
            Like_Video(
                positon, it, likeTxt, view
            )
        }
    }

    override fun onDoubleTap(
        feed: Feed?,
        view: ImageView?,
        motionEvent: MotionEvent,
        positon: Int,
        likeTxt: TextView?
    ) {
        feed?.let {
            // The heart must be drawn before Like_Video runs, because it reads isLiked before the
            // toggle to pick its icon.
            Show_heart_on_DoubleTap(it, getView()!!.findViewById(R.id.main_layout), motionEvent)
        }

        feed?.let {
            Like_Video(
                positon, it, likeTxt, view
            )
        }
    }
}
