/*
 * Shows an overlay menu of actions on one post: report, hide or unhide its author, mute or unmute
 * its notifications, and, for the owner, edit or delete. The post comes from the arguments and is
 * held in either feed or data, and each action reads whichever one is set, preferring feed. Edit
 * and delete are handed to the hosting activity. Report and block go through TrustedController,
 * whose onDataReceived and onError callbacks are matched to the pending action by the requestType
 * string. Mute goes through BaseController and closes the menu at once. Guest users get a login
 * dialog instead of any action.
 */
package com.dradetra.musictok.ReportPost

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.percentlayout.widget.PercentRelativeLayout
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity
import com.dradetra.musictok.marketplace.MPAdsDetailActivity
import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.SessionHandler
import com.lordato.data.controller.BaseController
import com.lordato.data.controller.TrustedController
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.TrustedUserReceiver
import com.lordato.model.UserProfileModel
import com.lordato.model.svf.response.Feed
import com.lordato.view.R
import com.lordato.viewmodels.SharedViewModel


/**
 * These hold the same key strings that onCreate and the factory methods write as literals, so a
 * key change has to be made in both places.
 */
const val FEED = "feed"
const val USERPROFILEMODEL = "userProfileModel"
const val ISLOGGEDINUSER = "isLoggedIn"
const val ISTOSHOWEDITDELETE = "istoshoweditdelete"
const val ARG_PARAM2 = "param2"

class ReportMenuFragment : Fragment(), View.OnClickListener, TrustedUserReceiver {
    private lateinit var reportTv: TextView
    private lateinit var blockTV: TextView
    private lateinit var muteTV: TextView
    private lateinit var editPost: TextView
    private lateinit var line1: View
    private lateinit var line2: View
    private lateinit var line3: View
    private lateinit var deletePost: TextView
    private lateinit var rootView: View
    private lateinit var trustedController: TrustedController
    /**
     * The report dialog, kept so that onDataReceived can dismiss it once the server confirms the
     * report.
     */
    private var dialog: Dialog? = null
    /**
     * Nullable, but onCreate assigns false when the argument is missing. Both flags stay null only
     * when the fragment has no arguments at all, and then no branch of the visibility when
     * matches.
     */
    private var isLoggedInUser: Boolean? = null
    private var isToShowEditDelete: Boolean? = null
    /**
     * onCreate sets at most one of feed and data; every action uses feed when it is non-null and
     * data otherwise.
     */
    private var feed: Feed? = null
    private var data: Feed? = null
    private val sharedViewModel : SharedViewModel by activityViewModels()
    private lateinit var outsideLayout: PercentRelativeLayout
    /**
     * Tags the TrustedController request in flight ("REPORT_USER" or "MARK_USER_BLOCK"). It is
     * reset to "" once the reply has been handled.
     */
    private lateinit var requestType: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The feed may arrive either as Serializable or as Parcelable
            feed = it.getSerializable("feed") as Feed?
            if(feed == null)
            // Only this line is guarded by the if, so data is read only when the Serializable
            // lookup gave null.
            data = it.getParcelable<Feed>("feed")
            // The factories omit null flags, so a null passed to newInstance becomes false here.
            isLoggedInUser = it.getBoolean("isLoggedIn", false)
            isToShowEditDelete = it.getBoolean("istoshoweditdelete", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_report_menu, container, false)
        initUI()
        // Passing this as the TrustedUserReceiver routes the controller's replies to
        // onDataReceived and onError below.
        trustedController = TrustedController(context, this)
        return rootView
    }

    private fun initUI() {
        outsideLayout = rootView.findViewById(R.id.report_menu_root)
        reportTv = rootView.findViewById(R.id.report_feed_text_view)
        editPost = rootView.findViewById(R.id.edit_feed_text_view)
        deletePost = rootView.findViewById(R.id.delete_feed_text_view)
        blockTV = rootView.findViewById(R.id.block_user_text_view)
        muteTV = rootView.findViewById(R.id.mute_notify_text_view)
        line1 = rootView.findViewById(R.id.edit_post_line)
        line2 = rootView.findViewById(R.id.delete_post_line)
        line3 = rootView.findViewById(R.id.block_user_line)

        // Only three flag combinations are handled. For example, isLoggedInUser=false with
        // isToShowEditDelete=false hides edit and delete but shows the hide-post row. A logged-out
        // user with isToShowEditDelete=true matches no branch and keeps the layout's own
        // visibilities.
        when {
            isLoggedInUser == true && isToShowEditDelete == false -> {
                deletePost.visibility = View.GONE
                editPost.visibility = View.GONE
                line1.visibility = View.GONE
                line2.visibility = View.GONE
                blockTV.visibility = View.GONE
                line3.visibility = View.GONE
            }
            isLoggedInUser == false && isToShowEditDelete == false -> {
                deletePost.visibility = View.GONE
                editPost.visibility = View.GONE
                line1.visibility = View.GONE
                line2.visibility = View.GONE
                blockTV.visibility = View.VISIBLE
                line3.visibility = View.VISIBLE
            }
            isLoggedInUser == true && isToShowEditDelete == true -> {
                deletePost.visibility = View.VISIBLE
                editPost.visibility = View.VISIBLE
                line1.visibility = View.VISIBLE
                line2.visibility = View.VISIBLE
                blockTV.visibility = View.GONE
                line3.visibility = View.GONE
            }
        }

        // The root layout is the dimmed area around the menu, so a tap there closes the menu
        // through onClick.
        outsideLayout.setOnClickListener(this)
        editPost.setOnClickListener(this)
        deletePost.setOnClickListener(this)
        reportTv.setOnClickListener(this)
        blockTV.setOnClickListener(this)
        muteTV.setOnClickListener(this)

        updateUI()

        // Dims the background 350 ms after setup. The isAdded check stops requireContext from
        // throwing if the menu was closed and detached within that delay.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isAdded) return@postDelayed
            rootView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent_black_percent_60))
        }, 350)
    }

    private fun updateUI() {
        // This local shadows the field, so the code below uses this.feed and this.data where it
        // needs the individual fields.
        val feed = feed ?: data
        // A missing first name is formatted by %s as the text "null".
        val username = feed?.user?.firstName
        blockTV.text = String.format(
            "%s %s",
            requireContext().getString(R.string.ui_hide_post_title),
            username
        )


        // The two post models name the flag differently: silentNotification on feed,
        // silentNotifications on data.
        if (this.feed != null && this.feed?.silentNotification == true
            || this.data?.silentNotifications == true
        ) {
            muteTV.text = context!!.resources.getText(R.string.un_mute_notify_text)
            muteTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_turn_on_notification, 0, 0, 0)
        } else {
            muteTV.text = context!!.resources.getText(R.string.mute_notifications_text)
        }

        // Here feed is the local (feed ?: data) while data is the field. The unhide label and icon
        // replace the hide label set above.
        if (feed?.user?.isBlocked == true || data?.user?.isBlocked == true) {
            blockTV.text = String.format(
                "%s %s",
                requireContext().getString(R.string.ui_unhide_post_title),
                username
            )
            blockTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unhide_post, 0, 0, 0)
        } else {
            blockTV.text = String.format(
                "%s %s",
                requireContext().getString(R.string.ui_hide_post_title),
                username
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel.isVisible = true
        // Only the release of the back key is consumed: it clears the dim and delegates to the
        // activity's back handling. All other keys and actions return false.
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    rootView.setBackgroundColor(resources.getColor(im.getsocial.sdk.ui.R.color.transparent))
                    activity?.onBackPressed()
                    true
                } else false
            } else false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each branch checks a different view id, so a single click runs at most one action.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.report_menu_root){
            rootView.setBackgroundColor(resources.getColor(im.getsocial.sdk.ui.R.color.transparent))
            activity?.onBackPressed()
        }
        if (view.id == R.id.edit_feed_text_view) {

            // Guests get a tracked login prompt, and the early return keeps the menu open.
            if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)

                UserInfoDialog.guestUserDialog(
                    requireActivity(), getString(R.string.guest_login_default),
                    MpEventDialogType.DEFAULT.value
                )
                return
            }
            val currentActivity = activity
            // Only these two host activities receive the edit call; with any other host, the menu
            // still closes below without editing.
            when (currentActivity) {
                is WatchSPVideoActivity -> {
                    currentActivity.editPost()
                }

                is MPAdsDetailActivity -> {
                    currentActivity.editPost()
                }
            }

            activity?.onBackPressed()
        }

        if (view.id == R.id.delete_feed_text_view) {

            if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)

                UserInfoDialog.guestUserDialog(
                    requireActivity(), getString(R.string.guest_login_default),
                    MpEventDialogType.DEFAULT.value
                )
                return
            }

            val currentActivity = activity
            // Forwarded the same way as edit: only the two known host activities perform the
            // delete.
            when (currentActivity) {
                is WatchSPVideoActivity -> {
                    currentActivity.deletePost()
                }

                is MPAdsDetailActivity -> {
                    currentActivity.deletePost()
                }
            }

            activity?.onBackPressed()

        }

        if (view.id == R.id.report_feed_text_view) {
            if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)
                UserInfoDialog.guestUserDialog(
                    requireActivity(), getString(R.string.guest_login_default),
                    MpEventDialogType.DEFAULT.value
                )
            } else {
                reportUser(view)
            }
        }

        if (view.id == R.id.block_user_text_view) {
            if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)
                UserInfoDialog.guestUserDialog(
                    requireActivity(), getString(R.string.guest_login_default),
                    MpEventDialogType.DEFAULT.value
                )
            } else {
                blockUser()
            }
        }

        if (view.id == R.id.mute_notify_text_view) {
            if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)
                UserInfoDialog.guestUserDialog(
                    requireActivity(), getString(R.string.guest_login_default),
                    MpEventDialogType.DEFAULT.value
                )
            } else {
                muteNotify()
            }
        }
    }

    private fun editPost() {
    }

    override fun onStop() {
        super.onStop()
        rootView.setBackgroundColor(resources.getColor(im.getsocial.sdk.ui.R.color.transparent))
    }

    /**
     * Sends the current mute state with the other arguments, then flips the local flag on the
     * post. The label is chosen from the value before the flip. For example, notify=true sets the
     * flag to false and the label to un_mute_notify_text, and then the menu is popped.
     */
    fun muteNotify() {
        val id = (feed ?: data)?.id.toString()
        val notify = if (feed != null) feed?.silentNotification else data?.silentNotifications

        val instance = FeedTrackingManager.getInstance(context)
        val key = TrackingEventsKey.FEED_NOTIFICATION_CLICKED
        instance.logParamEvent(key, id)
        val baseController = BaseController()
        // If neither post object carries the flag, notify!! throws a NullPointerException here,
        // before anything is sent.
        baseController.postSilentNotification(context, id, 13, notify!!)
        if (feed != null) {
            feed?.silentNotification = !notify
        } else {
            data?.silentNotifications = !notify
        }

        if (notify == true) {
            muteTV.text = context!!.resources.getText(R.string.un_mute_notify_text)
        } else {
            muteTV.text = context!!.resources.getText(R.string.mute_notifications_text)
        }
        parentFragmentManager.popBackStack()
    }

    /**
     * The dialog width comes from the parent of the tapped row. The submit callback sends the
     * report only when the trimmed text is longer than one character: "a" or "  " shows the
     * empty-report toast, while "ok" is sent. The dialog stays open until onDataReceived dismisses
     * it.
     */
    fun reportUser(view: View) {
        val instance = FeedTrackingManager.getInstance(context)
        val key = TrackingEventsKey.FEED_REPORT_ABUSE_CLICKED
        instance.logParamEvent(key, ((feed ?: data)?.id).toString())
        dialog = UserInfoDialog.reportUserDialog(activity, (view.parent as View).width) {
            val edittext = dialog?.findViewById<EditText>(R.id.report_text_view)
            // trim with it <= ' ' strips spaces and control characters from both ends before the
            // length check.
            if (edittext?.text.toString().trim { it <= ' ' }.length <= 1) {
                Toast.makeText(
                    activity,
                    R.string.error_report_user_empty,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Set before the request so the reply is handled as a report in onDataReceived.
                requestType = "REPORT_USER"
                val id = (feed ?: data)?.id.toString()
                trustedController.reportUser(edittext?.text.toString(), id)
            }
        }
        // Not shown while the activity is finishing.
        if (dialog != null && !requireActivity().isFinishing) dialog!!.show()
    }

    /**
     * Blocking acts on whichever object holds the post, preferring feed, matching the order used
     * everywhere else.
     */
    fun blockUser() {
        if (feed != null) {
            blockFeedUser()
        } else {
            blockDataUser()
        }
    }

    private fun blockFeedUser(){

        // Unblocking happens at once, without confirmation. Blocking is logged and then confirmed
        // through a dialog. In both paths, the local flag is flipped before the request is sent,
        // and onError flips it back.
        if (feed?.user?.isBlocked!!) {

            feed?.user?.isBlocked = !(feed?.user?.isBlocked!!)
            requestType = "MARK_USER_BLOCK"
            trustedController.markBlockUser(
                feed?.user?.userId,
                feed?.user?.isBlocked!!
            )

        } else {
            val instance = FeedTrackingManager.getInstance(context)
            val key = TrackingEventsKey.FEED_BLOCKED_USER

            instance.logParamEvent(key, (feed?.id).toString())

            UserInfoDialog.showResult(
                activity,
                requireContext().getString(R.string.block_title),
                requireContext().getString(R.string.block_dialog_confirmation),
                R.string.block_title
            ) { di, i ->
                feed?.user?.isBlocked = !(feed?.user?.isBlocked!!)

                requestType = "MARK_USER_BLOCK"
                trustedController.markBlockUser(
                    feed?.user?.userId,
                    feed?.user?.isBlocked!!
                )
            }
        }
    }

    private fun blockDataUser() {

        // Same logic as blockFeedUser, applied to data.
        if (data?.user?.isBlocked!!) {

            data?.user?.isBlocked = !(data?.user?.isBlocked!!)
            requestType = "MARK_USER_BLOCK"
            trustedController.markBlockUser(
                data?.user?.userId,
                data?.user?.isBlocked!!
            )

        } else {
            val instance = FeedTrackingManager.getInstance(context)
            val key = TrackingEventsKey.FEED_BLOCKED_USER

            instance.logParamEvent(key, (data?.id).toString())

            UserInfoDialog.showResult(
                activity,
                requireContext().getString(R.string.block_title),
                requireContext().getString(R.string.block_dialog_confirmation),
                R.string.block_title
            ) { di, i ->
                data?.user?.isBlocked = !(data?.user?.isBlocked!!)

                requestType = "MARK_USER_BLOCK"
                trustedController.markBlockUser(
                    data?.user?.userId,
                    data?.user?.isBlocked!!
                )
            }
        }
    }

    /**
     * requestType is cleared before handling, so a second callback for the same request does
     * nothing. isBlocked is read after the early toggle, so true means a block was just applied.
     * In each toast, "USER" in the string is replaced by the author's first name, or by "User"
     * when the name is missing.
     */
    override fun onDataReceived(userList: List<UserProfileModel?>?, isTrusted: Boolean) {
        if (requestType == "MARK_USER_BLOCK") {
            requestType = ""
            val isBlocked = if (feed != null) feed?.user?.isBlocked!! else data?.user?.isBlocked!!
            val originalMessage =
                if (feed != null) feed?.user?.firstName
                else data?.user?.firstName
            if (isBlocked) {

                Toast.makeText(
                    context, getString(R.string.user_block_message).let {
                        if (originalMessage != null) it.replace("USER", originalMessage) else it.replace("USER", "User")
                    }, Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.user_unblock_message).let {
                        if (originalMessage != null) it.replace("USER", originalMessage) else it.replace("USER", "User")
                    },
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog?.dismiss()
            // After either confirmed action the menu closes by popping the parent fragment
            // manager's back stack.
            parentFragmentManager.popBackStack()
        } else if (requestType == "REPORT_USER") {
            requestType = ""
            Toast.makeText(context, R.string.user_report_message, Toast.LENGTH_SHORT).show()
            dialog?.dismiss()
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Only a failed block or unblock is undone: the early toggle is reversed so the local flag
     * matches the server again. The isInitialized check covers an error that arrives before any
     * action set requestType.
     */
    override fun onError() {
        if (this::requestType.isInitialized && requestType == "MARK_USER_BLOCK") {
            requestType = ""
            if (feed != null) feed?.user?.isBlocked = !(feed?.user?.isBlocked!!)
            else data?.user?.isBlocked = !(data?.user?.isBlocked!!)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: Feed?, isLoggedInUser : Boolean?, isToShowEditDelete : Boolean?): ReportMenuFragment {
            val fragment = ReportMenuFragment()
            val args = Bundle()
            args.putParcelable("feed", param1)
            if (isLoggedInUser != null)
                args.putBoolean("isLoggedIn", isLoggedInUser)
            if (isToShowEditDelete != null)
                args.putBoolean("istoshoweditdelete", isToShowEditDelete)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun createInstance(param1: Feed?, isLoggedInUser : Boolean?, isToShowEditDelete : Boolean?): ReportMenuFragment {
            val fragment = ReportMenuFragment()
            val args = Bundle()
            args.putParcelable("feed", param1)
            if (isLoggedInUser != null)
                args.putBoolean("isLoggedIn", isLoggedInUser)
            if (isToShowEditDelete != null)
                args.putBoolean("istoshoweditdelete", isToShowEditDelete)
            fragment.arguments = args
            return fragment
        }
    }
}
