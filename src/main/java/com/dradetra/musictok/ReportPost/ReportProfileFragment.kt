/*
 * Shows a small block/unblock menu for one user profile, which is passed in as a serializable
 * argument. Tapping outside the menu only closes it. Tapping the menu text runs the block flow and
 * then closes the menu. The block flow may show a confirmation dialog, then displays progress on
 * the host activity and sends the toggled block state through TrustedController. When that
 * controller reports back through onDataReceived, the host activity's progress is dismissed and
 * its profile is updated.
 */
package com.dradetra.musictok.ReportPost

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.percentlayout.widget.PercentRelativeLayout

import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.controller.TrustedController
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.TrustedUserReceiver
import com.lordato.model.UserProfileModel
import com.lordato.utils.GuestUserCheckList
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.user.UserDetailActivity
import com.lordato.viewmodels.SharedViewModel

/**
 * Registers itself as the click listener for both views and as the TrustedUserReceiver for the
 * controller it creates.
 */
class ReportProfileFragment : Fragment(), View.OnClickListener, TrustedUserReceiver {

    private lateinit var outsideLayout: PercentRelativeLayout
    private lateinit var reportTv: TextView
    private var dialog: Dialog? = null
    private var userProfileModel: UserProfileModel? = null
    private var requestType: String? = null
    private val sharedViewModel: SharedViewModel by activityViewModels()
    private lateinit var rootView: View
    private lateinit var trustedController: TrustedController
    var block: Boolean? = null
    /**
     * Holds the activity captured when blocking starts, so the later callbacks can reach it even
     * after this fragment has been removed.
     */
    private var hostActivity: Activity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one written in newInstance.
            userProfileModel = it.getSerializable("userProfileModel") as UserProfileModel
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(userProfileModel: UserProfileModel?): ReportProfileFragment {
            return ReportProfileFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("userProfileModel", userProfileModel)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_profile_menu, container, false)
        initUI()
        // Created after initUI, and onClick can only fire once the view exists, so
        // blockUserFromMenu always finds this controller initialised.
        trustedController = TrustedController(context, this)
        return rootView
    }

    private fun initUI() {
        outsideLayout = rootView.findViewById(R.id.report_menu_root)
        reportTv = rootView.findViewById(R.id.block_user_text_view)
        outsideLayout.setOnClickListener(this)
        reportTv.setOnClickListener(this)
        // A blocked profile offers "unblock", and any other profile, including a null one, offers
        // the block title.
        if (userProfileModel?.isBlocked == true) {
            reportTv.setText(R.string.unblock)
        } else {
            reportTv.setText(R.string.block_title)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel.setVisible(true)
    }

    override fun onClick(view: View) {

        // Both branches commit a removal of this fragment, so either tap closes the menu.
        if (view.id == R.id.report_menu_root) {
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            transaction?.remove(this)
            transaction?.commit()
        }

        if (view.id == R.id.block_user_text_view) {
            blockUserFromMenu()
            // Runs after blockUserFromMenu returns, so a confirmation dialog may still be open
            // after the fragment is gone. Its callback therefore relies on hostActivity rather
            // than on activity.
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            transaction?.remove(this)
            transaction?.commit()
        }
    }

    fun blockUserFromMenu() {
        // Captured before anything else, because activity can be null once the removal that
        // follows in onClick has run.
        hostActivity = activity
        FeedTrackingManager.getInstance(context).logProfileParamEvent(TrackingEventsKey.USER_DETAIL_HIDE_BTN, userProfileModel?.userId)
        // Guest User CheckList
        if (GuestUserCheckList.getInstance().isGuestUser(activity as Activity?) && !GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().BlockUser, activity as Activity?)) return
        if (userProfileModel?.isBlocked == true) {
            reportTv.setText(R.string.unblock)
        } else {
            reportTv.setText(R.string.block_title)
        }

        // Only blocking asks for confirmation through UserInfoDialog. Unblocking goes straight to
        // the request in the else branch.
        if(userProfileModel != null && !userProfileModel!!.isBlocked) {
            UserInfoDialog.showResult(
                activity as Activity?, getString(R.string.block_title),
                getString(R.string.block_dialog_confirmation),
                R.string.block_title

            ) { view, result ->

                (hostActivity as BaseActivity).displayProgress(hostActivity?.getString(R.string.update_user_title))
                requestType = "MARK_USER_BLOCK"
                // The second argument is the negated current state, so for a profile with
                // isBlocked false this calls markBlockUser(userId, true).
                trustedController.markBlockUser(
                    userProfileModel?.userId,
                    !userProfileModel?.isBlocked!!
                )
            }
        } else {
            (activity as BaseActivity).displayProgress(context?.getString(R.string.update_user_title))
            requestType = "MARK_USER_BLOCK"
            // Here the profile is blocked, so the negation sends false, which requests an unblock.
            trustedController.markBlockUser(
                userProfileModel?.userId,
                !userProfileModel?.isBlocked!!
            )
        }
    }

    /**
     * Uses the stored hostActivity and casts it to both BaseActivity and UserDetailActivity. The
     * host must therefore be a UserDetailActivity that is also a BaseActivity.
     */
    override fun onDataReceived(userList: List<UserProfileModel?>?, isTrusted: Boolean) {
        (hostActivity as BaseActivity).dismissProgress()
        (hostActivity as UserDetailActivity).updateProfile(isTrusted)
    }

    override fun onError() {

    }
}
