/*
 * Shows the logged-in user's leads in a paged, searchable ListView, with an optional banner link
 * and a create-ad shortcut. getLeadsData builds a LeadsRequest from the shared pageNumber,
 * pageSize and searchText and hands it to LeadsViewModel, and observeForLeads takes each response
 * from LiveData, appends its rows to leadsData and marks the last page. Scrolling to the end
 * raises pageNumber, while a debounced search, clearing the query or closing the search view
 * resets paging and fetches page 1 again. Errors arrive through EventBus between onStart and
 * onStop and roll back a failed load-more. Row taps open a chat or a profile, and the create-ad
 * button records a video that is forwarded to CreateAdActivity.
 */
package com.lordato.view.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.data.ExportedVideo
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Video_Recording.CreatePostSVF
import com.lordato.adapters.LeadsAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.EventErrorClass
import com.lordato.model.LeadInfo
import com.lordato.model.LeadsRequest
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.lordato.view.WebViewActivity
import com.lordato.view.base.BaseActivity
import com.lordato.view.marketplace.CreateAdActivity
import com.lordato.viewmodels.LeadsViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own list scroll listener for paging and as the row callback handed to LeadsAdapter.
 */
class LeadsActivity : BaseActivity(), AbsListView.OnScrollListener, OnLeadItemAction {
    private lateinit var leadsAdapter: LeadsAdapter
    private lateinit var searchView: SearchView
    private lateinit var leadsTextView: TextView
    private lateinit var listView: ListView
    private var leadsViewModel: LeadsViewModel? = null
    /**
     * Backing list shared with the adapter; every reset clears it in place rather than replacing
     * it.
     */
    private val leadsData: ArrayList<LeadInfo> = ArrayList()
    /**
     * Set once a page comes back shorter than pageSize, and checked by onScroll to stop requesting
     * further pages.
     */
    private var isLastPage = false
    private val pageSize = 20
    /**
     * One-based page index, raised by loadMoreData, lowered again by onErrorReceived and reset to
     * 1 by every new search.
     */
    private var pageNumber = 1
    private val MESSAGE_ID = 1001
    /**
     * Only the first successful response sets the header count and chooses between the list and
     * the no-data view, so a later search that finds nothing keeps the list and search box
     * visible.
     */
    private var isFirst = true
    /**
     * Runs on the main looper, so the debounced searchData call can touch the views; each
     * MESSAGE_ID message carries the query text in obj.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_ID) {
                searchData(msg.obj.toString())
            }
        }
    }
    /**
     * Blocks overlapping page requests; cleared when any response reaches the observer or an error
     * event arrives.
     */
    private var isLoadingMore = false
    private var searchText=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leads)

        searchText=""
        leadsViewModel=  ViewModelProvider(this).get(LeadsViewModel::class.java)
        leadsTextView=findViewById<View>(R.id.header).findViewById(R.id.leadsText)
        listView=findViewById(R.id.leads_list_view)
        searchView=findViewById(R.id.searchView)

        getLeadsData()

        observeForLeads()

        // The adapter gets the same leadsData instance and this activity as its OnLeadItemAction.
        leadsAdapter= LeadsAdapter(this, leadsData, this)
        listView.adapter=leadsAdapter
        listView.setOnScrollListener(this)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchView.clearFocus()
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Debounces typing: "abc" schedules a search 500 ms later, and typing "abcd"
                // within that time cancels it and schedules a new one, so only the last text is
                // searched; one or two characters start no search.
                if (newText != null && newText.length > 2) {
                    handler.removeMessages(MESSAGE_ID)
                    val message: Message = handler.obtainMessage(MESSAGE_ID, newText)
                    handler.sendMessageDelayed(message, 500)
                }
                // An empty query cancels any pending search and reloads the unfiltered list from
                // page 1.
                if (newText?.isEmpty() == true) {
                    handler.removeMessages(MESSAGE_ID)
                    isLastPage = false
                    searchText = ""
                    pageNumber = 1
                    leadsData.clear()
                    getLeadsData()
                }
                return false
            }
        })
        // Resets the same paging state as an empty query and collapses the view itself; returning
        // true consumes the close event.
        searchView.setOnCloseListener {
            isLastPage = false
            searchText=""
            pageNumber = 1
            leadsData.clear()
            searchView.onActionViewCollapsed()
            getLeadsData()
            true
        }

        // Chooses the Danish or English explore link from cached app settings according to the
        // danish boolean resource.
        var bannerUrl = if (resources.getBoolean(R.bool.danish)) LocalCacheDataHandler.getAppSettings(this).links.da?.mpLeadsExplore
            else LocalCacheDataHandler.getAppSettings(this).links.en?.mpLeadsExplore

        if (!bannerUrl.isNullOrEmpty())findViewById<ConstraintLayout>(R.id.clBanner).visibility = View.VISIBLE
        else findViewById<ConstraintLayout>(R.id.clBanner).visibility = View.GONE

        // The listener is set even when the banner is hidden; routeToUrl does nothing for a null
        // URL.
        findViewById<ConstraintLayout>(R.id.clBanner).setOnClickListener {
            routeToUrl(bannerUrl)
        }

        findViewById<AppCompatTextView>(R.id.tvNoData).text =
            EndorsementApplication.getInstance().baseContext.let { baseContex ->
                LocalCacheDataHandler.getAppSettings(baseContex)?.marketplaceSettings?.mpLeadsNoDataMsg
            }

        findViewById<AppCompatTextView>(R.id.tvCreateAd).setOnClickListener {
            // Always takes the video path of openMpAd from this screen.
            openMpAd(true,this)
        }

        val mpBazarTrackingManager = MpBazarTrackingManager.getInstance()
        mpBazarTrackingManager.logEvent(TrackingEventsKey.MENU_TAB_LEADS_SCRN)
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if a subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun observeForLeads() {
        leadsViewModel?.let {viewModel->
            viewModel.leadsLiveData?.observe(this,
                Observer { leadsResponse ->
                    if(leadsResponse?.httpStatusCode==200){
                        val data = leadsResponse.data
                        if (isFirst) {
                            leadsTextView.text = data.leadCount.toString()
                            if (data.leads.size == 0) {
                                listView.visibility = View.GONE
                                searchView.visibility = View.GONE
                                findViewById<LinearLayoutCompat>(R.id.llNoData).visibility =
                                    View.VISIBLE
                            } else {
                                listView.visibility = View.VISIBLE
                                searchView.visibility = View.VISIBLE
                                findViewById<LinearLayoutCompat>(R.id.llNoData).visibility =
                                    View.GONE
                            }
                            isFirst = false
                        }

                        // Page 1 replaces the rows rather than appending, even if leadsData was
                        // not cleared before the request.
                        if (pageNumber == 1) leadsData.clear()
                        leadsData.addAll(data.leads)
                        leadsAdapter.displayItems(leadsData)
                        // Paging stops once a page returns fewer items than pageSize (20).
                        if (data.leads.size < pageSize) {
                            // A page of exactly 20 leaves this false, so one more request is made,
                            // and it may return no rows.
                            isLastPage = true
                        }
                    }
                    // Cleared for every response so the next scroll to the end can load again.
                    isLoadingMore = false
                })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorReceived(eventErrorClass: EventErrorClass) {
        // Undoes the increment from loadMoreData so the same page is asked for again: if page 3
        // fails, pageNumber returns to 2 and the next scroll requests 3 again.
        if (isLoadingMore) pageNumber--
        isLoadingMore = false;
        if (!TextUtils.isEmpty(eventErrorClass.message)) {
            Toast.makeText(this, eventErrorClass.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called from the handler after the 500 ms delay; a new query always restarts paging at page
     * 1.
     */
    private fun searchData(search: String) {
        searchText=search
        isLastPage = false
        pageNumber = 1
        leadsData.clear()
        getLeadsData()
    }

    private fun getLeadsData() {
        // No request is sent when there is no logged-in user id.
        SessionHandler.getLoggedUserId()?.let {
            val leadsRequest = LeadsRequest(it, pageNumber, pageSize, searchText)
            leadsViewModel?.fetchLeadsData(this, leadsRequest)
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        // Fires when the last row is visible: with 20 rows, first visible 14 and 6 visible, 14 + 6
        // = 20 triggers a load. totalItemCount > 0 keeps an empty list from triggering it.
        if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && !isLoadingMore && !isLastPage) {
            loadMoreData()
        }
    }

    private fun loadMoreData() {
        // The flag is set before the request so further onScroll calls are ignored until a
        // response or error arrives.
        isLoadingMore = true
        pageNumber++
        getLeadsData()
    }

    override fun chatAction(leadInfo: LeadInfo?) {
        // The chat opens and the event is logged only when the lead has a user id.
        leadInfo?.userId?.let {
            EndorsementApplication.getChatUtils().startOneToOneChat(
                it,
                leadInfo.firstName,
                this,
                false
            )
            val mpBazarTrackingManager = MpBazarTrackingManager.getInstance()
            mpBazarTrackingManager.logLeadChatEvent(TrackingEventsKey.MENU_TAB_LEADS_SCRN_CHAT_BTN, leadInfo.userId, leadInfo.firstName)
        }
    }

    override fun profileAction(leadInfo: LeadInfo?) {
        val mpBazarTrackingManager = MpBazarTrackingManager.getInstance()
        // Unlike chatAction, this runs for a null lead too and passes a null profile id extra.
        mpBazarTrackingManager.logLeadChatEvent(TrackingEventsKey.MENU_TAB_LEADS_SCRN_PROFILE_CLICK,leadInfo?.userId,leadInfo?.firstName)
        val intent = Intent(this, UserDetailActivity::class.java)
        intent.putExtra("VIEW_USER_PROFILE_ID", leadInfo?.userId)
        startActivity(intent)
    }

    private fun routeToUrl(bannerUrl : String ?)
    {
        val intent = Intent(this, WebViewActivity::class.java)
        // The activity title is passed as the page name; a null URL logs nothing and opens
        // nothing.
        bannerUrl?.let {
            MpBazarTrackingManager.getInstance().logLeadBannerEvent(TrackingEventsKey.MENU_TAB_LEADS_SCRN_EXPLORE_BTN,bannerUrl)
            intent.putExtra("loadPageName", title)
            intent.putExtra("offerEventUrl", it)
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private val createVideoRequest: ActivityResultLauncher<Intent> = registerForActivityResult(
        IntegrationAppExportVideoContract()
    ) { exportResult: ExportResult? ->
        if (exportResult is ExportResult.Success) {
            // Video recorded and saved by fenriro sdk
            val videoList = exportResult.videoList as List<ExportedVideo>
            val intent = Intent(this, CreateAdActivity::class.java)
            // Only the first exported video's path is forwarded as the draft.
            intent.putExtra("draft_file", videoList[0].sourceUri.path)
            intent.putExtra("Category_Id", 47)
            // Sound extras are added only when the shared Variables.sound has been set elsewhere.
            if (Variables.sound != null) {
                intent.putExtra("selectedSound", Variables.sound as Parcelable)
                intent.putExtra("isSelected", "yes")
                intent.putExtra("sound_name", Variables.sound.title)
                intent.putExtra("sound_id", Variables.sound.id)
            }
            intent.putExtra("Intent_Video_Post", true)
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }
    }

    private fun openMpAd(
        isVideoPost: Boolean,
        activity: Activity?
    ) {
        // Guest users get a sign-in dialog instead of the post flow.
        if (SessionHandler.isGuestUser()) {
            UserInfoDialog.guestUserDialog(
                activity,
                getString(R.string.guest_login_ad_create),
                MpEventDialogType.DEFAULT.value
            )
        } else {
            // The picture-post branch is not reached from this screen, since the only caller
            // passes true.
            if (!isVideoPost) {
                val intent = Intent(activity, CreatePostSVF::class.java)
                intent.putExtra("Category_Id", 47)
                intent.putExtra("Intent_Picture_Post", true)
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top)
            } else {
                // The progress dialog is shown and dismissed in the same runnable, around the
                // launch of the camera flow.
                runOnUiThread {
                    displayProgress("Please wait..")
                    val intent =  VideoCreationActivity.startFromCamera(this@LeadsActivity)
                    createVideoRequest.launch(intent)
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top)
                    dismissProgress()
                }
            }
        }
    }

}
