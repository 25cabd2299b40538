/*
 * Shows GetSocial in-app notifications in a paged, pull-to-refresh list and turns taps into
 * navigation or lead-transaction updates. The view model fetches pages, and its gsNotification
 * LiveData either fills an empty adapter or appends a page to it. Taps and yes/no answers on lead
 * rows, told apart by their PushSeq and Receiver data, build a LeadTransactionRequest, queue the
 * row in leadItems and call leadTransaction. The lead observer then takes the oldest queued row
 * and marks it consumed unless it is a first-step row. Create actions open the video editor
 * through two registered result contracts, which then open the post or ad screen.
 */
package com.lordato.view.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Video_Recording.CreatePostSVF
import com.lordato.adapters.NotificationListGSAdapter
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.constant.AppConstants
import com.lordato.dialog.UserInfoDialog
import com.lordato.handlers.GSManager
import com.lordato.handlers.NotificationHandler
import com.lordato.listener.MyClickListener
import com.lordato.model.LeadTransactionRequest
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.view.R
import com.lordato.view.marketplace.CreateAdActivity
import com.lordato.viewmodels.NotificationViewModel
import com.webianks.library.PopupBubble
import eu.inloop.localmessagemanager.LocalMessageManager
import im.getsocial.sdk.Notifications
import im.getsocial.sdk.notifications.Notification


/**
 * onCreate reads these same keys, but as string literals.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Row taps are handled by the listener passed to NotificationListGSAdapter in onViewCreated; this
 * class's own onItemClick is empty.
 */
class InAppGetSocialFragment : Fragment(), MyClickListener {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Passes no arguments, so param1 and param2 stay null.
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            InAppGetSocialFragment()
    }

    /**
     * Set in onCreateView and null-checked wherever it is used.
     */
    private var rvGsNotification: RecyclerView?= null
    /**
     * Assigned in onViewCreated; the scroll listener, the refresh path and the observers all read
     * it, so none of them may run before that.
     */
    lateinit var mAdapter: NotificationListGSAdapter
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mViewModel: NotificationViewModel? = null
    /**
     * True from a next-page request until gsNotification delivers, so the scroll listener does not
     * send a second request for the same page.
     */
    private var isLoading = false
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * pullToRefresh hides it when it is set.
     */
    private var popupBubble: PopupBubble? = null
    /**
     * The rows whose lead transactions are in flight, oldest first. The lead observer takes the
     * oldest of them as the notification to consume.
     */
    private val leadItems = ArrayDeque<Notification>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are optional; without them both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }
    /**
     * Must run after mViewModel is assigned: while it is null, the safe calls skip both
     * registrations without any error. Observing with viewLifecycleOwner drops both observers when
     * the view is destroyed.
     */
    private fun addGsNotificationObserver() {
        mViewModel?.gsNotification?.observe(viewLifecycleOwner, Observer {
            // Cleared first so that the next scroll to the end can ask for another page.
            isLoading = false
            // An empty adapter, as after pullToRefresh or on the first load, takes the whole
            // result as its list; otherwise the result is added as the next page.
            if (mAdapter.itemList == null || mAdapter.itemList.isEmpty()) mAdapter.addAll(it) else mAdapter.addNextPage(it)
            mAdapter.notifyDataSetChanged()
            mSwipeRefreshLayout?.isRefreshing = false
        })

        // Fires after a lead transaction completes and acts on the oldest row in leadItems, so
        // every click handler adds its row there before calling leadTransaction. A PushSeq that is
        // not numeric throws here.
        mViewModel?.mLeadMutableLiveData()?.observe(viewLifecycleOwner, Observer {
            // If an emission comes with nothing queued, the observer returns and changes nothing.
            val item = leadItems.removeFirstOrNull() ?: return@Observer
            val notificatoin = listOf(item.id)
            val pushSeq = item.action.data["PushSeq"]
            // A missing PushSeq falls back to "0", so that row is treated as not first-step and
            // gets consumed.
            val pushReceiver = Integer.valueOf(pushSeq ?: "0")
            // First-step rows (PushSeq 1) stay in the list and are only redrawn; later steps are
            // marked consumed and removed.
            if(pushReceiver != 1) {
                Notifications.setStatus("consumed", notificatoin, {
                    // The position is looked up when the status call answers, because a refresh
                    // may have moved or dropped the row meanwhile; -1 means it is gone and nothing
                    // is removed. The failure callback does nothing, so the row stays.
                    val position = mAdapter.itemList.indexOf(item)
                    if (position > -1) mAdapter.removeItem(position)
                    mAdapter.notifyDataSetChanged()
                }, {})
            } else {
                mAdapter.notifyDataSetChanged()
            }
            mSwipeRefreshLayout?.isRefreshing = false
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val mView: View = inflater.inflate(R.layout.fragment_in_app_get_social, container, false)
        // Sets up a vertical linear list with a divider and the paging scroll listener.
        rvGsNotification = mView.findViewById(R.id.rvGsNotification)
        val divider = DividerItemDecoration(rvGsNotification?.context, DividerItemDecoration.VERTICAL)
        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        if (rvGsNotification != null) rvGsNotification!!.layoutManager = mLayoutManager
        if (rvGsNotification != null) rvGsNotification!!.addItemDecoration(divider)
        // The listener reads mAdapter, which onViewCreated assigns right after this method
        // returns.
        if (rvGsNotification != null) rvGsNotification!!.addOnScrollListener(onScrollListener)
        initView(mView)
        return mView
    }

    private fun initView(view: View) {
        // The swipe layout id comes from com.garlaren.lordato.view.R, not from the imported R
        // class.
        mSwipeRefreshLayout = view.findViewById(com.garlaren.lordato.view.R.id.swipe_refresh_layout)
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.setOnRefreshListener(onRefreshListener)
    }

    /**
     * Requests the next page when the last visible row gets within mPreLoadCount of the end.
     * Example: with 20 rows, totalItemCount is 19; if 8 rows are visible from row 10, 18 >= 19 -
     * mPreLoadCount holds once mPreLoadCount is at least 1.
     */
    var onScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val mLayoutManager = layoutManager
                visibleItemCount = mLayoutManager.childCount
                totalItemCount = mLayoutManager.itemCount - 1
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItem + visibleItemCount >= totalItemCount - mPreLoadCount) {
                    onEndOfScrollReached(recyclerView)
                }
            } else {
                // onCreateView always installs a LinearLayoutManager, so this branch only fires if
                // some other code swaps the layout manager.
                throw IllegalArgumentException("Expected recyclerview to have linear layout manager")
            }
        }

        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // Asks for more only when rows exist, no request is pending, and at least 20 rows are
            // loaded. A first page with fewer than 20 rows is therefore treated as the whole list.
            if (mAdapter.itemList.isNotEmpty()) {
                if (!isLoading) {
                    if(mAdapter.itemList.size >= 20) {
                        disableScrollListener()
                        // The view model receives the current rows along with the request.
                        mViewModel?.getSocialNotifications(mAdapter.itemList)
                        isLoading = true
                    }
                }
            }
        }
    }

    var onRefreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // Jumps to the top first. While the view model's mDisableScrolling is set, the refresh is
        // cancelled by just stopping the spinner.
        rvGsNotification?.scrollToPosition(0)
        if (!mViewModel!!.mDisableScrolling) {
            pullToRefresh()
        } else {
            mSwipeRefreshLayout!!.isRefreshing = false
        }
    }

    private fun pullToRefresh() {
        // Hides the bubble if one is set.
        if (popupBubble != null) popupBubble!!.hide()
        mSwipeRefreshLayout?.isRefreshing = true
        // The list is emptied before the fetch so the observer takes the addAll path and replaces
        // the rows instead of appending to stale ones. The list is told at once, so no row is
        // read from the emptied list before the fetch answers.
        mAdapter.clearList()
        mAdapter.notifyDataSetChanged()
        // Receives the list that was just emptied, so the fetch starts from the first page.
        mViewModel?.getSocialNotifications(mAdapter.itemList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built before the view model is created and before the first fetch, so the
        // observers always find mAdapter set.
        mAdapter = NotificationListGSAdapter(requireContext(), object : NotificationListGSAdapter.MyClickListener{
            override fun onItemClick(position: Int, v: View?) {
                // A negative position means the row is no longer bound, and the tap is ignored.
                if (position > -1) {
                    val notification = mAdapter.getItem(position)
                    // An unread row is marked read and the list is refreshed. The notification
                    // taken above is still used for the rest of this tap even though the adapter
                    // was just cleared.
                    if(!notification.wasRead()) {
                        mViewModel?.markReadGSNotification(notification.id)
                        pullToRefresh()
                    }
                    val model = GSManager.convertGSNotification(notification)
                    val pushSeq = notification.action.data["PushSeq"]
                    // A missing PushSeq gives null and matches no step; a value that is present
                    // but not numeric throws here.
                    val pushReceiver = pushSeq?.toInt() ?: null
                    // Only first-step lead rows (PushSeq 1) send a transaction on tap. Receiver
                    // "2" takes the buyer event and request; any other value, including a missing
                    // one (read as "0"), takes the seller path.
                    if(pushReceiver == 1) {
                        val isReceiverSeller = notification.action.data["Receiver"]
                        val getReceiver = Integer.valueOf(isReceiverSeller ?: "0")
                        if(getReceiver == 2) {
                            ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.BUYER_FIRST_LEAD_NOTIF_READ,
                                notification.id, notification.action.data["TransactionId"])
                            // A missing TransactionId becomes 0. Missing SellerId, BuyerId or
                            // Title values become the text "null" through string templates. The
                            // argument after BuyerId is pushReceiver + 1, so 2 for a first-step
                            // row.
                            val leadTransactionRequest = LeadTransactionRequest(notification.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 1,0,0, 1,1,0,"",  "", 1, 2, "${notification.action.data["SellerId"]}","${notification.action.data["BuyerId"]}",
                                pushReceiver + 1 , "${notification.action.data["Title"]}")
                            // Only rows that wasRead reports as unread send the transaction, so
                            // tapping an already read first-step row again does not repeat it.
                            if(!notification.wasRead()) {
                                leadItems.add(notification)
                                mViewModel?.leadTransaction(context, leadTransactionRequest)
                            }
                        } else {
                            ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.SELLER_FIRST_LEAD_NOTIF_READ,
                                notification.id, notification.action.data["TransactionId"])
                            val leadTransactionRequest = LeadTransactionRequest(notification.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 1,1,1,0,0,0,"",  "", 1, 1, "${notification.action.data["SellerId"]}","${notification.action.data["BuyerId"]}",
                                pushReceiver + 1 , "${notification.action.data["Title"]}")
                            if(!notification.wasRead()) {
                                leadItems.add(notification)
                                mViewModel?.leadTransaction(context, leadTransactionRequest)
                            }
                        }
                    }
                    // Both create actions log the same plus-button event and open the camera.
                    // CREATEMPAD sends its result to createMPVideoRequest, which opens the ad
                    // screen; CREATESVFPOST sends it to createVideoRequest, which opens the post
                    // screen.
                    if(model.action == "CREATESVFPOST" || model.action == "CREATEMPAD") {
                        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_PLUS_BTN_VIDEO)
                        ThreadUtils.runOnUiThread {
                            if(model.action == "CREATEMPAD") {
                                val mContext: Context = requireContext()
                                val video = VideoCreationActivity.startFromCamera(mContext, additionalExportData = null, audioTrackData = null)
                                createMPVideoRequest.launch(video)
                                // Slides the editor up from the bottom.
                                requireActivity().overridePendingTransition(
                                    R.anim.in_from_bottom,
                                    R.anim.out_to_top
                                )
                            } else {
                                val mContext: Context = requireContext()
                                val video = VideoCreationActivity.startFromCamera(mContext, additionalExportData = null, audioTrackData = null)
                                createVideoRequest.launch(video)
                                requireActivity().overridePendingTransition(
                                    R.anim.in_from_bottom,
                                    R.anim.out_to_top
                                )
                            }
                        }
                    }

                    else if (model.action == "SVFTABSCREEN" || model.action == "BAZARTABSCREEN") {
                        // For tab actions, a null intent means the tab switch happens in the
                        // current screen through a Change_Tab_Position message. Otherwise the
                        // intent is returned as RESULT_OK and the host activity finishes, leaving
                        // the caller to act on it.
                        val intent	= NotificationHandler.getInstance(requireActivity()).checkNotifyAction(model,true)
                        if (intent == null) {
                            LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position)
                        } else {
                            requireActivity().setResult(Activity.RESULT_OK, intent)
                            requireActivity().finish()
                        }

                    } else {
                        val pushSeqText = notification.action.data["PushSeq"]
                        // PushSeq is parsed again here, with the same throw on a non-numeric
                        // value.
                        val pushSeqValue = pushSeqText?.toInt() ?: null
                        // Inbox reminders open nothing. Any other action opens whatever intent
                        // NotificationHandler resolves, if it resolves one.
                        if(model.action != "NOTIFICATIONINBOXREMINDER") {
                            val intent	= NotificationHandler.getInstance(requireActivity()).checkNotifyAction(model,true)
                            if (intent != null) {
                                // A user-profile row that is a first-step lead gets
                                // IS_MP_USER_PROFILE set on its intent.
                                if (pushSeqValue == 1 && model.action == "USERPROFILE") {
                                    intent.putExtra("IS_MP_USER_PROFILE",true)
                                }
                                requireActivity().startActivity(intent)
                            }
                        }
                    }
                }
            }

            // Only second-step (PushSeq 2) and third-step (PushSeq 3) rows respond; other values
            // do nothing. The rows are queued without any wasRead check, and the step after
            // BuyerId becomes intValue + 1, for example 2 to 3.
            override fun onYesClick(position: Int, v: View?, model: Notification) {
                val pushValue = model.action.data["PushSeq"]
                val intValue = pushValue?.toInt() ?: null
                if(intValue == 2) {
                    val isReceiverSeller = model.action.data["Receiver"]
                    val getReceiver = Integer.valueOf(isReceiverSeller ?: "0")
                    if(getReceiver == 2) {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.BUYER_SECOND_LEAD_NOTIFICATION_YES,
                            model.id, model.action.data["TransactionId"])
                        // The positional integers differ by step and by side. Compare with the
                        // seller branch before changing any of them.
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 0,0,0, 3,0,0,"",  "",2,2, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        // The dialog is shown right away, without waiting for the lead transaction
                        // to answer.
                        UserInfoDialog.showResult(requireActivity(), "","Congratulations \uD83C\uDF89 on your contact on D2!")
                    } else {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.SELLER_SECOND_LEAD_NOTIFICATION_YES,
                            model.id, model.action.data["TransactionId"])
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 0,3,0,0,0,0,"",  "",2,1, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        UserInfoDialog.showResult(requireActivity(), "","Congratulations \uD83C\uDF89 on your contact on D2!")
                    }
                } else if(intValue == 3) {
                    val isReceiverSeller = model.action.data["Receiver"]
                    val getReceiver = Integer.valueOf(isReceiverSeller ?: "0")
                    if(getReceiver == 2) {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.BUYER_THIRD_LEAD_NOTIFICATION_YES,
                            model.id, model.action.data["TransactionId"])
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 2,0,0, 0,3,0,"",  "",3, 2, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        UserInfoDialog.showResult(requireActivity(), "","Congratulations \uD83C\uDF89, you got the service on D2!")
                    } else {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.SELLER_THIRD_LEAD_NOTIFICATION_YES,
                            model.id, model.action.data["TransactionId"])
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 2,0,3,0,0,0,"",  "",3,1, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        UserInfoDialog.showResult(requireActivity(), "","Congratulations \uD83C\uDF89 on your sale on D2!")
                    }
                }
            }

            // Mirrors onYesClick: the same PushSeq and Receiver branching, queueing and next step,
            // but with the NO tracking events and their own request values.
            override fun onNoClick(position: Int, v: View?, model: Notification) {

                val pushValue = model.action.data["PushSeq"]
                val intValue = pushValue?.toInt() ?: null
                if(intValue == 2) {
                    val isReceiverSeller = model.action.data["Receiver"]
                    val getReceiver = Integer.valueOf(isReceiverSeller ?: "0")
                    if(getReceiver == 2) {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.BUYER_SECOND_LEAD_NOTIFICATION_NO,
                            model.id, model.action.data["TransactionId"])
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 0,0,0, 4,0,0,"",  "",2,2, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        // Every "no" answer except the seller's third step shows this same
                        // thank-you text.
                        UserInfoDialog.showResult(requireActivity(), "","Thank you! for your feedback")
                    } else {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.SELLER_SECOND_LEAD_NOTIFICATION_NO,
                            model.id, model.action.data["TransactionId"])
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 0,4,0,0,0,0,"",  "",2,1, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        UserInfoDialog.showResult(requireActivity(), "","Thank you! for your feedback")
                    }
                } else if(intValue == 3) {
                    val isReceiverSeller = model.action.data["Receiver"]
                    val getReceiver = Integer.valueOf(isReceiverSeller ?: "0")
                    if(getReceiver == 2) {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.BUYER_THIRD_LEAD_NOTIFICATION_NO,
                            model.id, model.action.data["TransactionId"])
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 3,0,0, 0,4,0,"",  "",3, 2, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        UserInfoDialog.showResult(requireActivity(), "","Thank you! for your feedback")
                    } else {
                        ServicesTrackingManager.getInstance(requireContext()).logLeadEvent(TrackingEventsKey.SELLER_THIRD_LEAD_NOTIFICATION_NO,
                            model.id, model.action.data["TransactionId"])
                        val leadTransactionRequest = LeadTransactionRequest(model.action.data["TransactionId"].let {if (it == null)0 else it.toString().toInt() }, 3,0,4,0,0,0,"",  "",3,1, "${model.action.data["SellerId"]}","${model.action.data["BuyerId"]}",
                            intValue + 1 , "${model.action.data["Title"]}")
                        leadItems.add(model)
                        mViewModel?.leadTransaction(context, leadTransactionRequest)
                        // Only the seller's third-step "no" gets this different message.
                        UserInfoDialog.showResult(requireActivity(), "","Best of luck for future! Try offering discounts")
                    }
                }
            }
        })

        // ViewModelProvider(this) scopes the view model to this fragment, so it is kept across
        // configuration changes.
        mViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        if(rvGsNotification != null) rvGsNotification?.setAdapter(mAdapter)
        addGsNotificationObserver()
        // The first fetch starts from an empty adapter, so its result takes the addAll path.
        mViewModel?.getSocialNotifications(mAdapter.itemList)
    }

    override fun onItemClick(position: Int, v: View?) {
    }

    /**
     * Registered as a property initializer, that is, while the fragment is being constructed, as
     * the Activity Result API requires before the fragment starts. On Success it opens
     * CreatePostSVF with the first exported video's path, Category_Id 47 and any sound held in
     * Variables.sound. Every other result is ignored.
     */
    private val createVideoRequest = registerForActivityResult(IntegrationAppExportVideoContract()) { result ->
        if (result != null) {
            when (result) {
                is ExportResult.Success -> {
                    val intent = Intent(activity, CreatePostSVF::class.java)
                    // Reads only the first exported video; an empty videoList would throw here.
                    intent.putExtra("draft_file", result.videoList[0].sourceUri.path)
                    intent.putExtra("Category_Id", 47)
                    // The sound extras are added only when a shared sound is set.
                    if (Variables.sound != null) {
                        intent.putExtra("selectedSound", Variables.sound as Parcelable)
                        intent.putExtra("isSelected", "yes")
                        intent.putExtra("sound_name", Variables.sound.title)
                        intent.putExtra("sound_id", Variables.sound.id)
                    }
                    intent.putExtra("Intent_Video_Post", true)
                    startActivity(intent)
                }
                else -> {}
            }
        }
    }

    /**
     * Same extras as createVideoRequest, but it opens CreateAdActivity and slides it in from the
     * right.
     */
    private val createMPVideoRequest = registerForActivityResult(IntegrationAppExportVideoContract()) { result ->
        if (result != null) {
            when (result) {
                is ExportResult.Success -> {
                    val intent = Intent(requireActivity(), CreateAdActivity::class.java)
                    // Reads only the first exported video, so an empty videoList would throw here
                    // too.
                    intent.putExtra("draft_file", result.videoList[0].sourceUri.path)
                    intent.putExtra("Category_Id", 47)
                    if (Variables.sound != null) {
                        intent.putExtra("selectedSound", Variables.sound as Parcelable)
                        intent.putExtra("isSelected", "yes")
                        intent.putExtra("sound_name", Variables.sound.title)
                        intent.putExtra("sound_id", Variables.sound.id)
                    }
                    intent.putExtra("Intent_Video_Post", true)
                    startActivity(intent)
                    requireActivity().overridePendingTransition(
                        R.anim.in_from_right, R.anim.out_to_left
                    )
                }
                else -> {}
            }
        }
    }
}
