package com.dradetra.musictok.marketplace

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.dradetra.musictok.ReportPost.ReportMenuFragment
import com.dradetra.musictok.SimpleClasses.Functions
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.VideoAction.VideoAction_F
import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.AppAnimator
import com.lordato.application.CryptoHelper
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.GSConstants
import com.lordato.constant.AppConstants
import com.lordato.data.SessionHandler
import com.lordato.data.controller.PostController
import com.lordato.data.controller.TrustedController
import com.lordato.dialog.UserInfoDialog
import com.lordato.handlers.GSManager
import com.lordato.listener.EventErrorClass
import com.lordato.listener.TrustedUserReceiverA
import com.lordato.model.EndorsementListingModel
import com.lordato.model.UserProfileModel
import com.lordato.model.marketplace.ChatContact
import com.lordato.model.marketplace.requests.BazarAdsRequest
import com.lordato.model.marketplace.requests.MPAdsLikeRequest
import com.lordato.model.marketplace.requests.MPDeleteAdRequest
import com.lordato.model.marketplace.requests.MPLeadsViewRequest
import com.lordato.model.marketplace.requests.MPUserAdsRequest
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.svf.request.Filter
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.model.svf.response.Product
import com.lordato.model.svf.response.User
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.GuestUserCheckList
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.DashboardTabFragmentActivity
import com.lordato.view.R
import com.lordato.view.WebViewActivity
import com.lordato.view.base.BaseActivity
import com.lordato.view.marketplace.CreateAdActivity
import com.lordato.view.marketplace.MpCommentsActivity
import com.lordato.view.marketplace.helper.CTAPreference
import com.lordato.view.marketplace.helper.Constants
import com.lordato.view.register.SplashScreenActivity
import com.lordato.view.user.UserDetailActivity
import com.lordato.viewmodels.ChatContactsViewModel
import com.lordato.viewmodels.MpAdDetailViewModel
import com.toro.CacheManager
import com.toro.widget.Container

import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for the send and report buttons, as the LocalMessageCallback for
 * post updates, as the TrustedUserReceiverA that receives follow results, and as the item listener
 * for every MPAdsFeedViewHolder in the feed.
 */
class MPAdsDetailActivity : BaseActivity(), View.OnClickListener, LocalMessageCallback, TrustedUserReceiverA,
    MPAdsFeedViewHolder.OnItemClickListener {
    var postController: PostController? = null
    var selectedCity: Cities? = null
    var isFromHome = false
    lateinit var reportIv: ImageView
    lateinit var message_edit: EditText
    lateinit var imageView: ImageView
    lateinit var send_btn: ImageButton
    var link: String? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * pageNo is 1-based and is raised before each next-page request. When pageNo is 1, the ads
     * observer replaces the list instead of appending to it.
     */
    private var pageNo: Int = 1
    /**
     * A response with fewer than pageSize (10) items marks the last page. A list size that is a
     * multiple of 10 keeps the scroll listener enabled.
     */
    private val pageSize: Int = 10
    /**
     * -1 means no location filter. In the category flow it selects the city and filter request
     * instead of the location request.
     */
    private var locationId: Int = -1

    /**
     * Index of the ad currently snapped into view. It stays -1 until parseBundle or a settled
     * scroll sets it, and onScrollStateChanged skips its tracking while it is negative.
     */
    var currentPage: Int = -1
    /**
     * Baseline first-visible position. onScrollStateChanged compares the new position against it
     * to tell a swipe up from a swipe down, then updates it.
     */
    var firstVisibleInList = 0
    /**
     * The list the handlers index by currentPage. After a load, delete or detail response it is
     * reassigned to adapter.itemList, so both names refer to the same list from then on.
     */
    var data_list = ArrayList<Feed>()
    /**
     * Copy of the feed that keeps the home header rows (banner, category, title) which
     * removeHeaders strips from data_list, so addHeaders can restore them.
     */
    var persisted_list = ArrayList<Feed>()
    private var categoryId = 0
    var adapter: MPAdsFeedAdapter? = null

    /**
     * Chooses the request branch in getFeedsByCategory: category, search or the default bazar
     * request.
     */
    var mpFromScreen = ""
    lateinit var layoutManager: LinearLayoutManager
    var video_id = ""
    /**
     * Read once when the activity is constructed. The request builders and deleteAd depend on it
     * being non-null.
     */
    private val userId = SessionHandler.getLoggedUserId()
    val currentUserId: String?
        get() = userId

    lateinit var container: Container
    lateinit var write_layout: RelativeLayout
    lateinit var progressBarHome: ProgressBar
    lateinit var send_progress: ProgressBar
    private var swiperefresh: SwipeRefreshLayout? = null
    /**
     * Stops duplicate page requests while one is running. It is cleared when the ads observer gets
     * a response or when an EventErrorClass arrives.
     */
    private var isLoadingNext: Boolean = false
    var isUserProfile: Boolean = false
    private var isDeepLink: Boolean = false
    private var isResuming: Boolean = false
    private var lastScrollOffSet: Int = 0
    /**
     * The locations passed in the intent. They are used only in the default (non-category,
     * non-search) branch of getFeedsByCategory.
     */
    var selectedLocationList: ArrayList<Location>? = ArrayList()
    /**
     * When set, getMpAdsFeed loads this user's ads instead of a category or search feed.
     */
    var otherUserId: String? = null
    var requestType: String? = null

    /**
     * Set when the intent says so, when parseBundle sees fewer than pageSize items, or when a
     * response is short. Both pagination triggers check it.
     */
    private var isLastPage: Boolean = false
    /**
     * pinnedCount, featuredCount and mpCount are copied from each successful response into the
     * next BazarAdsRequest. Swipe-to-refresh resets all three to 0 along with pageNo.
     */
    private var pinnedCount: Int = 0
    private var featuredCount: Int = 0
    private var mpCount: Int = 0
    /**
     * Drives both analytics and pagination. PagerSnapHelper snaps items so that the scroll offset
     * is an exact multiple of the item height when the list is at rest, and the position maths
     * here relies on that.
     */
    var onScrollListener = object : RecyclerViewScrollListener() {

        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // This is one of two pagination triggers; onScrolled also prefetches near the end.
            // Both check isLoadingNext and isLastPage, so only one request is in flight. Only this
            // path shows the loader.
            if (!isLoadingNext && !isLastPage) {
                pageNo += 1
                addLoader()
                getMpAdsFeed()
                isLoadingNext = true
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Tracking runs only once the list has settled and currentPage is a valid index.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && currentPage >= 0) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleInListNew = layoutManager.findFirstVisibleItemPosition()
                // A remainder of zero means the list is exactly on an item boundary. For example,
                // with a height of 2000 px, offset 6000 is item 3 fully in view, while offset 6100
                // would be skipped.
                if (recyclerView.computeVerticalScrollOffset() % recyclerView.height == 0 &&
                    currentPage < data_list.size &&
                    data_list[currentPage].user != null
                ) {
                    // A larger first-visible index than before means the user moved forward in the
                    // list, which is logged as a swipe up.
                    if (firstVisibleInListNew > firstVisibleInList) {
                        MpBazarTrackingManager.getInstance()
                            .logMpDetailEvent(
                                TrackingEventsKey.BAZAR_SWIPE_UP,
                                data_list[currentPage], false
                            )
                    } else {
                        MpBazarTrackingManager.getInstance()
                            .logMpDetailEvent(
                                TrackingEventsKey.BAZAR_SWIPE_DOWN,
                                data_list[currentPage], false
                            )
                    }
                    // The detail-screen event is logged once for each settled item, in addition to
                    // the swipe direction.
                    if (data_list.isNotEmpty()) {
                        MpBazarTrackingManager.getInstance()
                            .logMpDetailEvent(
                                TrackingEventsKey.BAZAR_AD_DETAIL_SCRN,
                                data_list[currentPage], false
                            )
                    }
                }
                // Updated on every idle state, even when no event was logged, so the next
                // comparison starts from the current position.
                firstVisibleInList = firstVisibleInListNew
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            //calculate ScrollOffset
            val offset: Int = recyclerView.computeVerticalScrollOffset()

            //calculate position base on scroll
            val position = offset / recyclerView.height

            if (position != currentPage) {
                if (offset % recyclerView.height == 0) {
                    lastScrollOffSet = offset
                    currentPage = position
                }
            }

            // Prefetches when the current item is pageSize/2 (5) from the end. For example, with
            // 20 items loaded, reaching index 15 requests the next page.
            if (currentPage == (data_list.size - (pageSize / 2))) {
                if (!isLoadingNext && !isLastPage) {
                    pageNo++
                    getMpAdsFeed()
                    isLoadingNext = true
                }

            }
        }
    }
    var screenName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_watchvideo)
        // screenName is empty on first creation, so it takes the screen name set globally by the
        // caller. onResume writes it back so the global value matches this screen again.
        if (screenName.isEmpty()) {
            screenName = Variables.sourceScreenName
        }
        postController = PostController(this@MPAdsDetailActivity, null)
        val decorView = window.decorView
        // Lets the layout extend under the status bar without hiding it.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
        // The chat view model is constructed directly, while the ads view model comes from
        // ViewModelProvider. Both must exist before observeForAds and observeForChat attach their
        // observers.
        chatContactsViewModel = ChatContactsViewModel()
        mpAdsViewModel = ViewModelProvider(this).get(MpAdDetailViewModel::class.java)
        // Observers are attached before handleDeepLink or parseBundle issue a request, so every
        // response reaches a handler.
        observeForAds()
        observeForChat()
        // Ensures onClick can read "is_login" even when no earlier screen created the shared
        // preferences.
        if (Variables.sharedPreferences == null)
            Variables.sharedPreferences =
                getSharedPreferences("pref_name", MODE_PRIVATE)


        container = findViewById(R.id.container)
        container.setLayoutManager(LinearLayoutManager(this@MPAdsDetailActivity))
        container.setCacheManager(CacheManager.DEFAULT)

        // Snaps one full-height item per gesture. The offset-modulo-height checks in the scroll
        // listener rely on this behaviour.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(container)

        // Receives Update_Post and Update_Ad_info messages. The listener is removed in onDestroy.
        LocalMessageManager.getInstance().addListener(this)

        // bundle is the Intent itself, not its extras. parseBundle reads extras directly from it.
        val bundle = intent
        isUserProfile = intent.getBooleanExtra("IS_USER_PROFILE", false)
        isFromHome = intent.getBooleanExtra(Constants.MP_IS_FROM_HOME, false)

        // A caller coming from the home screen can say whether its list has already reached the
        // last page, so no further page is requested.
        if (intent.extras != null && intent.extras!!.containsKey(Constants.MP_IS_HOME_LAST_PAGE)) {
            isLastPage = intent.getBooleanExtra(Constants.MP_IS_HOME_LAST_PAGE, false)
        }

        if (intent.extras != null && intent.extras!!.containsKey(Constants.MP_FROM_SCREEN)) {
            mpFromScreen = intent.getStringExtra(Constants.MP_FROM_SCREEN) ?: ""
        }

        if (intent.extras != null && intent.extras!!.containsKey("mpCitySearch")) {
            selectedCity = intent.extras?.getParcelable("mpCitySearch")
        }

        if (intent.extras != null && intent.extras!!.containsKey("mpLocationSearch")) {
            selectedLocationList =
                intent.extras?.getParcelableArrayList("mpLocationSearch")
        }

        write_layout = findViewById(R.id.write_layout)
        progressBarHome = findViewById(R.id.progress_bar_home)
        write_layout.visibility = View.GONE
        message_edit = findViewById(R.id.message_edit)
        send_btn = findViewById(R.id.send_btn)
        reportIv = findViewById(R.id.report_iv)
        swiperefresh = findViewById(R.id.swiperefresh)

        // A deep link or endorsement id takes priority. In that case the list starts empty and
        // fills from mpAdDetailLiveData, and parseBundle is skipped.
        if (handleDeepLink()) {
            isDeepLink = true
        } else if (bundle != null) {
            parseBundle(bundle)
        }

        // Runs after parseBundle so the adapter starts with the parsed list and scrolls to the
        // parsed position.
        setAdapter()

        val xButton = findViewById<View>(R.id.Goback)
        // Routed through onBackPressed so the same result and deep-link handling applies to the
        // on-screen back button.
        xButton.setOnClickListener { onBackPressed() }

        send_btn.setOnClickListener(this)
        reportIv.setOnClickListener(this)

        send_progress = findViewById(R.id.send_progress)

        swiperefresh?.setColorSchemeResources(R.color.black)
        // Resets paging state. Because pageNo becomes 1, the ads observer clears the current list
        // before adding the fresh results.
        swiperefresh?.setOnRefreshListener {
            pinnedCount = 0
            featuredCount = 0
            mpCount = 0
            pageNo = 1
            isLastPage = false
            getMpAdsFeed()
        }

        // Logs the opening ad when the list arrived through the bundle. In the deep-link path
        // data_list is still empty here, so nothing is logged.
        if (data_list.isNotEmpty()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(
                    TrackingEventsKey.BAZAR_AD_DETAIL_SCRN,
                    data_list[currentPage], false
                )
        }
    }

    /**
     * Fills data_list and the paging filters from intent extras. MP_ADS_LIST acts only as a flag:
     * the list itself is read from SharedPreferenceManager, where onBackPressed saves it again on
     * exit.
     */
    private fun parseBundle(bundle: Intent) {
        data_list.clear()
        if (bundle.hasExtra(Constants.MP_ADS_LIST)) {
            data_list = SharedPreferenceManager.getMpAdsList(this)
        }

        if (bundle.hasExtra(Constants.MP_PAGE)) {
            pageNo = bundle.getIntExtra(Constants.MP_PAGE, 1)
        }

        if (bundle.hasExtra(Constants.MP_POSITION)) {
            currentPage = bundle.getIntExtra(Constants.MP_POSITION, 0)
        }

        if (bundle.hasExtra(Constants.MP_SELECTED_CATEGORY)) {
            categoryId = bundle.getIntExtra(Constants.MP_SELECTED_CATEGORY, 0)
        }

        if (bundle.hasExtra(Constants.MP_SELECTED_LOCATION)) {
            // The location arrives as an Int extra; -1 means no location filter and selects the
            // category request in getFeedsByCategory.
            locationId = bundle.getIntExtra(Constants.MP_SELECTED_LOCATION, -1)
        }

        if (bundle.hasExtra(Constants.MP_OTHER_USER_ID)) {
            otherUserId = bundle.getStringExtra(Constants.MP_OTHER_USER_ID)
        }

        // The last entry is dropped when it has no media. This indexes the last element, so it
        // expects the stored list to be non-empty.
        if (data_list[data_list.size - 1].media == null) {
            data_list.removeAt(data_list.size - 1)
        }
        // The copy is taken before removeHeaders, so persisted_list keeps the home header rows
        // that addHeaders will need.
        persisted_list.addAll(data_list)
        // Strips header rows and lowers currentPage by one for each row removed, so it still
        // points at the same ad.
        removeHeaders()
        // If the user opened an ad past the middle of the list, the next page is requested at
        // once. For example, with 10 items and position 6, 6 > 5 raises pageNo and fetches.
        if (currentPage > (data_list.size / 2)) {
            pageNo++
            if (!isLastPage) {
                isLoadingNext = true
                getMpAdsFeed()
            }
        }
        // Fewer than 10 items in the handed-over list means the feed is already complete.
        if (data_list.size < pageSize) {
            isLastPage = true
        }
    }

    /**
     * Returns true when it has started loading a single ad itself (from a link or an endorsement
     * place id), which tells onCreate to skip parseBundle.
     */
    private fun handleDeepLink(): Boolean {
        if (intent.action != null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_WEB_SEARCH)) {
            val uri = intent.data
            // Without a stored user token the app restarts at the splash screen, and every task
            // activity is finished.
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(baseContext))) {
                startActivity(Intent(this, SplashScreenActivity::class.java))
                finishAffinity()
            }
            // && binds tighter than ||, so this matches a link containing the MP_AD_DEEP_LINK
            // string, or one containing both the deeplink_mp_ad_intent string and "Id".
            if (uri != null && (uri.toString().contains(getString(R.string.MP_AD_DEEP_LINK))
                        || uri.toString().contains(getString(R.string.deeplink_mp_ad_intent))
                        && uri.toString().contains("Id"))
            ) {
                var adUri = ""
                // If the hex-decoded Id query parameter contains "==", the raw parameter is passed
                // through CryptoHelper.decrypt. Otherwise the URI's last path segment is used as
                // the ad id.
                adUri = if (CryptoHelper.hextoString(uri.getQueryParameter("Id"))
                        .contains("==")
                ) {
                    CryptoHelper.decrypt(uri.getQueryParameter("Id"))
                } else {
                    uri.lastPathSegment.toString()
                }
                addLoader()
                mpAdsViewModel?.getAdDetail(this, adUri)
                return true
            } else if (uri != null && uri.toString().contains(getString(R.string.deeplink_mp_ad_intent))) {
                val adUri = CryptoHelper.decrypt(uri.lastPathSegment.toString())
                addLoader()
                mpAdsViewModel?.getAdDetail(this, adUri)
                return true
            }
        } else if (intent.extras != null && (intent.extras?.containsKey("Enorsement_Place_Id") == true)) {
            addLoader()
            mpAdsViewModel?.getAdDetail(this, intent.extras?.getString("Enorsement_Place_Id").toString())
            swiperefresh?.isEnabled = false
            onScrollListener.disableScrollListener()
            return true
        }
        return false
    }


    override fun onStart() {
        super.onStart()
        // The guard avoids the exception EventBus throws when an object registers twice. The
        // matching unregister is in onStop.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }


    override fun onBackPressed() {
        // Deep-linked ads have no caller to return a result to, so go to the dashboard (an open menu closes first).
        if (isDeepLink && supportFragmentManager.backStackEntryCount == 0) {
            handleBackPressEvent()
        } else {
            // Hands the caller its list and position. Headers are restored, the list is written
            // back to shared preferences, the current ad goes out as "data", and profile callers
            // also get IS_TRUSTED. Any exception is swallowed so that back navigation still
            // happens.
            try {
                val intent = Intent()
                if (isUserProfile && data_list.size > 0) {
                    intent.putExtra("IS_TRUSTED", data_list[currentPage].user?.isTrusted)
                }
                if (supportFragmentManager.backStackEntryCount == 0) {
                    // Headers are added back only when the activity is really closing. When a
                    // fragment such as the report menu is open, back only pops it.
                    addHeaders()
                }
                SharedPreferenceManager.saveMpAdsList(this, data_list)
                val bundle = Bundle()
                if (data_list.size > 0) {
                    bundle.putParcelable("data", data_list[currentPage])
                }
                intent.putExtras(bundle)
                setResult((Activity.RESULT_OK), intent)
            } catch (e: Exception) {
            }
            super.onBackPressed()
        }
    }

    /**
     * Both flags passed to the menu are the same ownership check: true when the logged-in user
     * posted the ad in view.
     */
    private fun openReportMenu() {
        if (data_list.size > 0) {
            val loggedUserId = SessionHandler.getLoggedUserId()
            val menuFragment = ReportMenuFragment.createInstance(
                data_list[currentPage],
                loggedUserId == data_list[currentPage].user?.userId,
                loggedUserId == data_list[currentPage].user?.userId
            )
            // Adding the fragment to the back stack lets back close the menu first. onBackPressed
            // checks backStackEntryCount for this.
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.in_from_bottom, R.anim.out_to_top,
                R.anim.in_from_top, R.anim.out_from_bottom
            ).addToBackStack(null).add(R.id.WatchVideo_F, menuFragment).commit()
        }
    }

    /**
     * Opens CreateAdActivity in edit mode for the ad at currentPage. No result is awaited; changes
     * come back through the Update_Ad_info local message.
     */
    fun editPost() {
        val feed = data_list[currentPage]
        val intent = Intent(this@MPAdsDetailActivity, CreateAdActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Constants.MP_EDIT_AD, feed)
        intent.putExtras(bundle)
        intent.putExtra(Constants.MP_IS_EDIT_AD, true)
        startActivity(intent)
    }

    /**
     * Deep-linked ads go to the dashboard instead of returning a result. The shared-map deep-link
     * flag is cleared so it does not affect later screens.
     */
    private fun handleBackPressEvent() {
        if (SharedInstance.getInstance().sharedHashMap
                .containsKey(getString(R.string.MP_AD_DEEP_LINK)) || isDeepLink
        ) {
            SharedInstance.getInstance().sharedHashMap.remove(getString(R.string.MP_AD_DEEP_LINK))
            val intent = Intent(this, DashboardTabFragmentActivity::class.java)
            // REORDER_TO_FRONT reuses an existing dashboard instead of stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            // super.finish is called directly, skipping any finish override in this class
            // hierarchy.
            super.finish()
        }
    }

    fun setAdapter() {
        val containerLayoutManager = container.getLayoutManager() as LinearLayoutManager
        // Records the starting first-visible position so the first settled scroll can be
        // classified as up or down.
        firstVisibleInList = containerLayoutManager.findFirstVisibleItemPosition()
        adapter = MPAdsFeedAdapter(this@MPAdsDetailActivity, this@MPAdsDetailActivity)
        // The adapter receives the current items. The observers later point data_list at
        // adapter.itemList so both share one list.
        adapter?.addItems(data_list)
        container.setAdapter(adapter)
        container.addOnScrollListener(onScrollListener)
        // Opens on the ad the caller tapped. This is a no-op in effect when currentPage is still
        // -1 on the deep-link path.
        container.scrollToPosition(currentPage)
    }

    private fun addLoader() {
        progressBarHome.visibility = View.VISIBLE
    }

    private fun removeLoader() {
        progressBarHome.visibility = View.GONE
    }

    private fun getMpAdsFeed() {
        // A profile feed (otherUserId set) always goes to the user-ads endpoint, whatever
        // mpFromScreen says.
        if (otherUserId != null) {
            getUserProfileAds()
        } else {
            getFeedsByCategory()
        }
    }

    private fun getUserProfileAds() {
        // Needs both connectivity and a logged-in user id. Otherwise only a toast is shown, and
        // isLoadingNext stays set until a response or error event clears it.
        if (ConnectionDetector.isConnectingToInternet(this@MPAdsDetailActivity) && userId != null) {
            this@MPAdsDetailActivity.let {
                mpAdsViewModel?.getMpAdsForUserProfile(
                    it,
                    MPUserAdsRequest(categoryId, pageNo, pageSize, "", userId, otherUserId!!)
                )
            }
        } else {
            Toast.makeText(
                this@MPAdsDetailActivity, resources
                    .getString(R.string.internet_connection_error), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun getFeedsByCategory() {
        if (ConnectionDetector.isConnectingToInternet(this@MPAdsDetailActivity) && userId != null) {

            val loggedUserId = userId
            // Three sources: the category screen (by location id, or by session city and
            // locations), search, or the default bazar feed built from the intent's city and
            // locations.
            if (mpFromScreen == Constants.MP_FROM_CATEGORY) {
                if (locationId != -1) {
                    mpAdsViewModel?.getMpAdsByLocation(
                        this, BazarAdsRequest(
                            categoryId,
                            pageNo,
                            pageSize,
                            "",
                            loggedUserId,
                            pinnedCount,
                            featuredCount,
                            mpCount, locationId
                        )
                    )
                } else {
                    // The category path reads the city and locations stored in SessionHandler, not
                    // the ones passed in this activity's intent.
                    val cityId = SessionHandler.selectedCity?.id
                    val filter = Filter()
                    if (!SessionHandler.selectedLocationList.isNullOrEmpty()) {
                        filter.locations = SessionHandler.selectedLocationList
                    }
                    mpAdsViewModel?.getMpAdsByCategory(
                        context = this,
                        BazarAdsRequest(
                            categoryId,
                            pageNo,
                            pageSize,
                            "",
                            loggedUserId,
                            pinnedCount,
                            featuredCount,
                            mpCount,
                            null,
                            cityId,
                            filter
                        )
                    )
                }
            } else if (mpFromScreen == Constants.MP_FROM_SEARCH) {
                mpAdsViewModel?.getMpAdsBySearch(
                    this@MPAdsDetailActivity, BazarAdsRequest(
                        categoryId,
                        pageNo,
                        pageSize,
                        "",
                        loggedUserId,
                        pinnedCount,
                        featuredCount,
                        mpCount, locationId
                    )
                )
            } else {
                // With no locations and no city, a plain request is sent. Otherwise the city id
                // and a Filter holding the intent's locations are added.
                if ((selectedLocationList.isNullOrEmpty()) && selectedCity?.id == null) {
                    mpAdsViewModel?.getMpBazarAds(
                        this@MPAdsDetailActivity, BazarAdsRequest(
                            categoryId,
                            pageNo,
                            pageSize,
                            "",
                            loggedUserId,
                            pinnedCount,
                            featuredCount,
                            mpCount, locationId
                        )
                    )
                } else {
                    val filter = Filter()
                    if (!selectedLocationList.isNullOrEmpty()) {
                        filter.locations = selectedLocationList
                    }
                    mpAdsViewModel?.getMpBazarAds(
                        this@MPAdsDetailActivity, BazarAdsRequest(
                            categoryId,
                            pageNo,
                            pageSize,
                            "",
                            loggedUserId,
                            pinnedCount,
                            featuredCount,
                            mpCount, locationId, selectedCity?.id, filter
                        )
                    )
                }
            }
        } else {
            Toast.makeText(
                this@MPAdsDetailActivity, resources
                    .getString(R.string.internet_connection_error), Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Logs the share and opens the share dialog for the ad. The dialog callback bumps the share
     * count at this position and records the custom event. Failures while building or showing the
     * dialog are ignored.
     */
    fun Open_App(item: Feed, position: Int) {
        MpBazarTrackingManager.getInstance()
            .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_SHARED, item, true)
        try {
            val myDialog = VideoAction_F("" + item.id, {
                adapter?.updateShareCount(position)
                GSManager.setCustomEvent(
                    GSConstants.Events.shareFirstVideoMP.toString(),
                    null
                )
            }, true)
            val bundle = Bundle()
            bundle.putString("video_id", "" + item.id)
            bundle.putString("user_id", item.user?.userId)
            myDialog.arguments = bundle
            myDialog.show(supportFragmentManager, "")
        } catch (ignored: Exception) {
        }
    }

    override fun onClick(view: View) {
        when {
            view.id == R.id.report_iv -> {
                openReportMenu()
            }
            view.id == R.id.send_btn -> {
                // The login flag comes from the shared preferences set up in onCreate. Guests only
                // see a toast.
                if (Variables.sharedPreferences.getBoolean("is_login", false)) {
                    if (TextUtils.isEmpty(message_edit.text.toString())) {
                    } else {

                    }
                } else {
                    Toast.makeText(
                        this,
                        "Please Login into app",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Draws a fading heart where the user double-tapped. Guests get the login prompt instead, and
     * Like_Video returns early for them too.
     */
    fun Show_heart_on_DoubleTap(item: Feed, mainlayout: RelativeLayout, e: MotionEvent) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(
                    TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP, item, false
                )
            UserInfoDialog.guestUserDialog(
                this@MPAdsDetailActivity,
                getString(R.string.guest_login_like),
                MpEventDialogType.LIKE.value
            )
            return
        }
        val params: RelativeLayout.LayoutParams
        val view = ImageView(mainlayout.context)
        // The heart is offset 100 px up and left of the touch point. For example, a tap at (400,
        // 700) gives margins (300, 600).
        val x = e.x.toInt() - 100
        val y = e.y.toInt() - 100
        params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(x, y, 0, 0)
        view.layoutParams = params
        // load liked heart image
        if (item.isLiked!!) {
            view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_white_like))
        } else {
            view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_red_like))
        }
        mainlayout.addView(view)

        // The fade leaves the view INVISIBLE when it ends. The view stays in mainlayout.
        val myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        myFadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                view.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        view.startAnimation(myFadeInAnimation)
    }

    /**
     * Toggles the like on the given ad. It updates the count, icon and text at once, replaces the
     * entry in both lists, sends the new state to the server, and broadcasts the updated feed
     * locally.
     */
    fun Like_Video(
        position: Int,
        data: Feed?,
        likeTxt: TextView?,
        likeImageView: ImageView?
    ) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP, data, false)
            UserInfoDialog.guestUserDialog(
                this@MPAdsDetailActivity,
                getString(R.string.guest_login_like),
                MpEventDialogType.LIKE.value
            )
            return
        }
        try {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKED, data, true)
            val like: Boolean
            // The toggle works from the current flag. For example, a liked ad with 5 likes becomes
            // unliked with 4, and an unliked one with 5 becomes liked with 6.
            if (data?.isLiked!!) {
                like = false
                data.likeCount -= 1
            } else {
                like = true
                data.likeCount += 1
            }
            if (like) {
                likeImageView?.setImageResource(R.drawable.ic_red_like)
            } else {
                likeImageView?.setImageResource(R.drawable.ic_white_like)
            }

            // A count of zero shows the plain like label instead of the number. Other counts are
            // formatted by Functions.GetSuffix.
            if (data?.likeCount == 0) {
                likeTxt?.setText(R.string.key_like_txt)
            } else {
                likeTxt?.text = Functions.GetSuffix("" + data?.likeCount)
            }

            //get item position from list and then update its value and then add it to list again
            val removedFeed = data_list.removeAt(position)
            val fIndex = persisted_list.indexOf(removedFeed)
            if (fIndex > 0) persisted_list.removeAt(fIndex)
            data.isLiked = like
            data_list.add(position, data)
            if (fIndex > 0) persisted_list.add(fIndex, data)

            // The request carries the ad id, the user id and the new like state. currentUserId
            // must be non-null here.
            val mpAdsLikeRequest = MPAdsLikeRequest(data.id, currentUserId!!, 18, like)
            mpAdsViewModel?.likeMarketplaceAd(this, mpAdsLikeRequest)
            // Other screens listening for local message 80 receive the updated feed.
            LocalMessageManager.getInstance().send(80, data)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests all four permissions with request code 2 if any is missing, and returns false so
     * the caller waits for the answer.
     */
    fun check_permissions(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
        if (!hasPermissions(this, *permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 2)
            return false
        }
        return true
    }

    /**
     * A null context counts as having all permissions. Otherwise the first permission not granted
     * returns false.
     */
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission!!
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Guests are stopped with a prompt. Otherwise the comments screen opens with request code 1,
     * and onActivityResult copies the returned comment count onto the ad at currentPage.
     */
    fun openComment(item: Feed) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(
                    TrackingEventsKey.AF_POPUP, item, false
                )
            UserInfoDialog.guestUserDialog(
                this@MPAdsDetailActivity,
                getString(R.string.guest_login_like),
                MpEventDialogType.DEFAULT.value
            )
            return
        }
        GSManager.setCustomEvent(
            GSConstants.Events.commentOnVideoMP.toString()
        )
        val intent = Intent(this@MPAdsDetailActivity, MpCommentsActivity::class.java)
        intent.putExtra("1", 4)
        intent.putExtra("SVF Feed", item)
        if (isUserProfile) intent.putExtra("IS_USER_PROFILE", true)
        startActivityForResult(intent, 1)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    private fun openProfile(item: Feed?, from_right_to_left: Boolean) {
        val intent: Intent
        // When this screen was opened from a profile, the user goes back to it instead of stacking
        // another profile screen.
        if (Variables.sourceScreenName == "Other User Profile" || Variables.sourceScreenName == "Logged User Profile") {
            onBackPressed()
            finish()
        } else {
            val userId = item?.user?.userId.toString()
            FeedTrackingManager.getInstance(this)
                .logProfileParamEvent(TrackingEventsKey.FEED_PROFILE_PIC_CLICKED, userId)
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(
                    TrackingEventsKey.BAZAR_PROFILE_BTN, item, false
                )
            // Request code 2 makes onActivityResult sync the follow state returned by the profile
            // screen.
            intent = Intent(this@MPAdsDetailActivity, UserDetailActivity::class.java)
            intent.putExtra("VIEW_USER_PROFILE_ID", userId)
            intent.putExtra("IS_MP_USER_PROFILE", true)
            startActivityForResult(intent, 2)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
    }

    override fun onPause() {
        if (screenName.isNullOrEmpty()) {
            screenName = Variables.sourceScreenName
        }
        // Pauses only the player of the ad at currentPage. onResume resumes the same one.
        changePlayerState(true)
        isResuming = false
        super.onPause()
    }

    override fun onResume() {
        if (screenName.isNullOrEmpty().not()) {
            // Restores the global source screen name to this screen's value, since screens opened
            // from here may have changed it.
            Variables.sourceScreenName = screenName
        }
        changePlayerState(false)
        isResuming = true
        super.onResume()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        LocalMessageManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    private fun changePlayerState(isPause: Boolean) {
        // The holder exists only when that position is laid out. Otherwise nothing is paused or
        // played.
        val holder = container.findViewHolderForAdapterPosition(currentPage)
        if (holder != null && holder is MPAdsFeedViewHolder) {
            val videoAdView = holder
            val mHelper = videoAdView.exoPlayerViewHelper
            if (mHelper != null) {
                if (isPause) {
                    mHelper.pause()
                } else {
                    mHelper.play()
                }
            }
        }
    }


    /**
     * Follows or unfollows the ad's poster. The result arrives later in onDataReceived(userList,
     * isTrusted, position, view), which closes the progress dialog and updates every ad by that
     * user.
     */
    fun followUser(obj: Any, pos: Int, view: View, item: Feed?) {

        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(
                    TrackingEventsKey.AF_POPUP, item, false
                )
            UserInfoDialog.guestUserDialog(
                this@MPAdsDetailActivity,
                getString(R.string.guest_login_default),
                MpEventDialogType.DEFAULT.value
            )
            return
        }
        if (!ConnectionDetector.isConnectingToInternet(this@MPAdsDetailActivity)) {
            Toast.makeText(this, getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show()
        } else {
            // The visible progress dialog doubles as the in-flight flag. A second tap while it
            // shows does nothing until closeDialog dismisses it.
            if (!isRequestExecuting()) {
                displayDialog()
                val removeUser: Boolean
                val user: User = obj as User
                val selfId: String? = user.userId

                if (!GuestUserCheckList.getInstance().isGuestUser(this@MPAdsDetailActivity) ||
                    GuestUserCheckList.getInstance().isGuestAllowed(
                        GuestUserCheckList.getInstance().TrustedUser, this@MPAdsDetailActivity
                    )
                ) {
                    MpBazarTrackingManager.getInstance()
                        .logMpDetailEvent(
                            TrackingEventsKey.BAZAR_FOLLOWED, item, false
                        )

                    // check if profile is trusted or not
                    removeUser = !user.isTrusted
                    // send request to follow or unfollow user
                    TrustedController(this@MPAdsDetailActivity, this).markTrustedUser(
                        selfId,
                        removeUser,
                        pos,
                        view
                    )
                }
            }
        }
    }

    /**
     * Checks whether a request is currently running.
     */
    private fun isRequestExecuting(): Boolean =
        progressDialog != null && progressDialog!!.isShowing

    /**
     * Sets progressDialog, which isRequestExecuting checks.
     */
    fun displayDialog() {
        progressDialog =
            ProgressDialog.show(this, "", this.getString(R.string.update_user_title))
    }


    override fun onItemClick(positon: Int, item: Feed?, view: View?) {
        // currentPage is set first so every action below, and any later result, applies to the
        // tapped ad.
        currentPage = positon
        when (view?.id) {
            R.id.ivProfile -> {
                // Calling onPause pauses the current player before the profile screen opens.
                onPause()
                openProfile(item, false)
            }
            R.id.ivChat -> {
                onChatClick(item)
            }
            R.id.ivContact -> {
                onCTAClick(item)
            }

            R.id.tvFollow -> {
                item?.let {

                    // item.user must be non-null here. It is cast to User inside followUser.
                    followUser(item.user!!, positon, view!!, item)
                }
            }
            R.id.shared_layout -> {
                Open_App(item!!, positon)
            }
            R.id.comment_layout -> {
                item?.let { openComment(it) }
            }
            R.id.report_iv -> {
                openReportMenu()
            }
        }

    }

    /**
     * Logged-in users who tap chat on someone else's ad bump the lead view count. Chat starts only
     * when the first product's CTA preference is WhatsApp, URL or phone. Guests get the contact
     * prompt.
     */
    private fun onChatClick(item: Feed?) {
        if (!SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logCTAEventChat(TrackingEventsKey.BAZAR_VIDEO_LEAD_CHAT, item)
            val event: MutableMap<String, String> = HashMap()
            event["adID"] = item?.id.toString()
            GSManager.setCustomEvent(
                GSConstants.Events.CTAPreferenceMP.toString(), event
            )
            val ctaPreference = item?.products?.first()?.ctaPreference
            val productId = item?.products?.first()?.productId

            // Views of your own ad are not counted as leads.
            if (productId != null && item?.user?.userId != SessionHandler.getLoggedUserId()) {
                mpAdsViewModel?.updateLeadsViewCount(
                    this, MPLeadsViewRequest(currentUserId!!, productId), item?.user?.firstName,
                    item?.user?.userId, item?.user?.fileName
                )
            }
            if (ctaPreference == CTAPreference.WHATSAPP.value ||
                ctaPreference == CTAPreference.URL.value ||
                ctaPreference == CTAPreference.PHONE.value
            ) {
                chatAction(item)
            }
        } else if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logMpDetailEvent(
                    TrackingEventsKey.BAZAR_VIDEO_LEAD_AF_POPUP, item, false
                )
            UserInfoDialog.guestUserDialog(
                this@MPAdsDetailActivity,
                getString(R.string.guest_login_contact),
                MpEventDialogType.CONTACT.value
            )
        }
    }

    /**
     * Logged-in users are routed by the first product's CTA preference after the lead is recorded.
     * Guests are also routed when a product exists, and see the contact prompt only when there is
     * none.
     */
    private fun onCTAClick(item: Feed?) {
        if (!SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance()
                .logCTAEvent(TrackingEventsKey.BAZAR_VIDEO_LEAD, item)
            val event: MutableMap<String, String> =
                HashMap()
            event["adID"] = item?.id.toString()
            GSManager.setCustomEvent(
                GSConstants.Events.CTAPreferenceMP.toString(), event
            )
            val ctaPreference = item?.products?.first()?.ctaPreference

            val product = item?.products?.first()
            // As in onChatClick, only other people's ads record a lead view, and only when the
            // product has an id.
            if (product?.productId != null && item?.user?.userId != SessionHandler.getLoggedUserId()) {

                mpAdsViewModel?.updateLeadsViewCount(
                    context = this, MPLeadsViewRequest(
                        currentUserId!!,
                        product.productId
                    ), item?.user?.firstName,
                    item?.user?.userId, item?.user?.fileName
                )
            }

            if (ctaPreference == CTAPreference.WHATSAPP.value) {
                routeToWhatsapp(product)
            } else if (ctaPreference == CTAPreference.PHONE.value) {
                routeToPhone(product)
            } else if (ctaPreference == CTAPreference.URL.value) {
                routeToUrl(product, item?.title)
            }
        } else {
            val product = item?.products?.first()
            if (product != null) {
                val ctaPreference = item?.products?.first()?.ctaPreference

                if (ctaPreference == CTAPreference.WHATSAPP.value) {
                    routeToWhatsapp(item.products?.first())
                } else if (ctaPreference == CTAPreference.PHONE.value) {
                    routeToPhone(item.products?.first())
                } else if (ctaPreference == CTAPreference.URL.value) {
                    routeToUrl(item.products?.first(), item.title)
                }
                MpBazarTrackingManager.getInstance()
                    .logCTAEvent(TrackingEventsKey.BAZAR_VIDEO_LEAD, item)
            } else if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance()
                    .logMpDetailEvent(
                        TrackingEventsKey.BAZAR_VIDEO_LEAD_AF_POPUP, item, false
                    )
                UserInfoDialog.guestUserDialog(
                    this@MPAdsDetailActivity,
                    getString(R.string.guest_login_contact),
                    MpEventDialogType.CONTACT.value
                )
            }
        }
    }

    private fun routeToWhatsapp(item: Product?) {
        if (item != null) {
            // Opens the WhatsApp send URL with the product's whatsapp value appended as the phone
            // parameter. The system picks the handling app.
            val url = "https://api.whatsapp.com/send?phone=" + item.whatsapp.toString()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }

    /**
     * The in-app web view opens only when the product has a URL. The ad title becomes the page
     * name.
     */
    private fun routeToUrl(item: Product?, title: String?) {
        val intent = Intent(this, WebViewActivity::class.java)
        if (item != null) {
            if (item.url != null) {
                intent.putExtra("loadPageName", title)
                intent.putExtra("offerEventUrl", item.url)
                startActivity(intent)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            }
        }

    }

    /**
     * ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
     */
    private fun routeToPhone(item: Product?) {
        if (item != null) {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            dialIntent.data = Uri.parse("tel:" + item.phoneNo.toString())
            startActivity(dialIntent)
        }
    }


    /**
     * adData carries the ad across the asynchronous add-contact call. observeForChat reads it in
     * routeToChat once the contact is saved.
     */
    private fun chatAction(item: Feed?) {
        adData = item
        addContact(item)
    }

    private var chatContactsViewModel: ChatContactsViewModel? = null
    private var mpAdsViewModel: MpAdDetailViewModel? = null

    /**
     * Set by chatAction and read by routeToChat. It holds the ad most recently chosen for chat.
     */
    private var adData: Feed? = null

    private fun routeToChat() {
        // The ad is shared with the chat module before the chat starts. The chat opens only when
        // the poster's id and first name are both present.
        ChatApplicationConstants.feed = adData
        if (adData?.user != null && adData?.user?.userId != null &&
            adData?.user?.firstName != null
        ) {
            EndorsementApplication.getChatUtils().startOneToOneChat(
                adData?.user?.userId!!,
                adData?.user?.firstName!!,
                this,
                true
            )
        }
    }

    private fun addContact(item: Feed?) {
        // The loader stays visible until observeForChat receives the add-contact response.
        addLoader()
        val chatContact = ChatContact(
            item?.user?.firstName ?: "",
            "Mobile",
            item?.user?.userId ?: ""
        )
        chatContactsViewModel?.addContact(chatContact, this@MPAdsDetailActivity)
    }

    private fun observeForChat() {
        // Removing earlier observers first keeps a single observer on this LiveData for the
        // activity.
        chatContactsViewModel?.addContactLiveData?.removeObservers(this@MPAdsDetailActivity)
        chatContactsViewModel?.addContactLiveData?.observe(this@MPAdsDetailActivity) { response ->
            removeLoader()
            // Only the exact string "successful" opens the chat. Any other response shows a
            // generic error toast.
            if (response == "successful") {
                routeToChat()
            } else {
                Toast.makeText(
                    this,
                    "Some unknown error occurred. Please try again",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Shows the heart before toggling the like, because Show_heart_on_DoubleTap reads isLiked
     * before Like_Video changes it.
     */
    override fun onDoubleTap(
        item: Feed?,
        like_img: ImageView?,
        e: MotionEvent,
        positon: Int,
        like_txt: TextView?
    ) {
        currentPage = positon
        if (item != null) {
            val mainLayout: RelativeLayout = findViewById(R.id.main_layout)
            Show_heart_on_DoubleTap(item, mainLayout, e)
        }
        Like_Video(currentPage, item, like_txt, like_img)
    }

    /**
     * Sets currentPage so later actions and results refer to the liked ad.
     */
    override fun onLikeClick(item: Feed?, likeImageView: ImageView?, position: Int, likeTxt: TextView?) {
        currentPage = position
        Like_Video(position, item, likeTxt, likeImageView)
    }

    override fun onImageLoaded(positon: Int, item: Feed?) {}

    override fun onError() {

    }

    /**
     * Three observers: page loads, single-ad detail, and delete results. Each one reassigns
     * data_list to the adapter's list so indexing by currentPage stays consistent with what is
     * shown.
     */
    private fun observeForAds() {
        mpAdsViewModel?.mpBazarAdsLiveData?.observe(this) { mpAdsData ->
            if (mpAdsData != null) {
                // Any response ends the loading state and the refresh spinner, whatever its status
                // code.
                isLoadingNext = false
                swiperefresh!!.isRefreshing = false
                removeLoader()
                if (mpAdsData.httpStatusCode == 200) {
                    // These counters go into the next BazarAdsRequest, so the server can continue
                    // the pinned, featured and regular sequence.
                    pinnedCount = mpAdsData.pinnedCount
                    featuredCount = mpAdsData.featuredCount
                    mpCount = mpAdsData.MPCount
                    if (data_list.isNotEmpty()) {
                        // A trailing row flagged isLoading is removed before new items are
                        // appended.
                        if (data_list[data_list.size - 1].isLoading) {
                            data_list.removeAt(data_list.size - 1)
                        }
                    }
                    // Page 1 means a refresh or a first load. The list is emptied, and
                    // clearPersistedList keeps only the home banner and category rows.
                    if (pageNo == 1) {
                        data_list.clear()
                        adapter?.setItems(data_list)
                        clearPersistedList()
                    }
                    mpAdsData.data?.let {
                        adapter?.itemList?.addAll(it)
                        persisted_list.addAll(it)
                        // From here on, data_list is the adapter's own list, so later additions
                        // through either name reach the screen.
                        data_list = adapter!!.itemList
                        onScrollListener.enableScrollListener()
                        adapter?.notifyDataSetChanged()
                    }
                    // Paging stays enabled only while the loaded count is a multiple of pageSize.
                    // For example, 20 items keeps it on and 23 turns it off.
                    if (data_list.isNotEmpty() && data_list.size % pageSize == 0) {
                        onScrollListener.enableScrollListener()
                    } else {
                        onScrollListener.disableScrollListener()
                    }
                    // A page shorter than pageSize ends pagination for good until the next refresh
                    // resets isLastPage.
                    if (mpAdsData.data.size < pageSize) {
                        onScrollListener.disableScrollListener()
                        isLastPage = true
                    }
                } else {
                    isLoadingNext = false
                    swiperefresh?.isRefreshing = false
                    Toast.makeText(
                        this,
                        "Failed to load ads with HttpStatusCode: " + mpAdsData.httpStatusCode,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        // Used by the deep-link and endorsement paths. The fetched ad becomes the whole list, and
        // the comments screen opens at once if the intent asked for it.
        mpAdsViewModel?.mpAdDetailLiveData?.observe(this) { mpAdsData ->
            if (mpAdsData != null) {
                removeLoader()
                adapter?.addItems(mpAdsData.data)
                data_list.clear()
                data_list = adapter!!.itemList
                adapter?.notifyDataSetChanged()
                if (intent.extras != null && intent.extras!!.containsKey("INTENT_POST_COMMENTED") &&
                    mpAdsData.data.isNotEmpty()
                ) {
                    openComment(mpAdsData.data.first())
                }
            }
        }
        mpAdsViewModel?.mpDeleteAdsLiveData?.observe(this@MPAdsDetailActivity) { data ->
            removeLoader()
            if (data) {
                val feed = data_list[currentPage]
                persisted_list.remove(feed)
                // removeItem takes the ad out of the adapter's list, which data_list then points
                // at, so it is removed once whether or not data_list was that list already.
                adapter?.removeItem(currentPage)
                data_list = adapter!!.itemList
                // When the last ad is deleted, the screen closes through onBackPressed.
                if (data_list.size == 0) {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * A failed request clears isLoadingNext so scrolling can trigger another attempt. The server
     * message is shown only when it is not empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorReceived(eventErrorClass: EventErrorClass) {
        isLoadingNext = false
        if (!TextUtils.isEmpty(eventErrorClass.message)) {
            Toast.makeText(this, eventErrorClass.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun handleMessage(message: LocalMessage) {
        try {
            // When the ad in view was commented on elsewhere, its comment count is copied and its
            // view count goes up by one. The entry is replaced in data_list and, if present, in
            // persisted_list.
            if (message.id == AppConstants.Update_Post) {
                val feed = message.`object` as Feed
                val feedWatchAds: Feed = data_list[currentPage]
                if (feedWatchAds.id == feed.id) {
                    feedWatchAds.commentsCount = feed.commentsCount
                    feedWatchAds.views = feedWatchAds.views + 1
                    val removedFeed = data_list.removeAt(currentPage)
                    val fIndex = persisted_list.indexOf(removedFeed)
                    feedWatchAds.commentsCount = feed.commentsCount
                    data_list.add(currentPage, feedWatchAds)
                    if (fIndex >= 0) persisted_list[fIndex] = feedWatchAds
                    adapter?.notifyDataSetChanged()
                }
            }
            // Replaces the ad in view with the edited one sent back from the edit screen, and
            // refreshes its description in the adapter.
            if (message.id == AppConstants.Update_Ad_info) {
                val feed = message.`object` as Feed
                if (data_list[currentPage].id == feed.id) {
                    data_list[currentPage] = feed
                    adapter?.updateDescription(currentPage, feed)
                }
            }
            if (message.id == 101) {
                val userData = message.`object` as UserProfileModel?
                val feedWatchAds: Feed = data_list[currentPage]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun closeDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }


    override fun onDataReceived(userList: List<UserProfileModel>?, isTrusted: Boolean, position: Int, view: View) {
        // The follow request is finished, so the dialog that blocked repeat taps is dismissed.
        closeDialog()
        val feedWatchAds: Feed = data_list[position]
        // Every ad by the same poster gets the new trust flag, so their follow buttons agree.
        for (profileFeed in data_list) {
            // checking profile in list
            if (profileFeed.user?.userId == feedWatchAds.user?.userId) {
                profileFeed.user?.isTrusted = isTrusted
            }
        }
        adapter?.notifyDataSetChanged()
        // On someone else's ad, a trusted result shows "Following" and disables the button.
        // Otherwise, and on your own ad, the button shows "Follow".
        if (!feedWatchAds.user?.userId.equals(SessionHandler.getLoggedUserId(), true)) {
            if (feedWatchAds.user?.isTrusted!!) {
                view.isClickable = false
                view.isEnabled = false
                (view as TextView).text = "Following"
                AppAnimator.crossfade(view)
            } else {
                (view as TextView).text = "Follow"
                view.visibility = View.VISIBLE
            }
        } else {
            (view as TextView).text = "Follow"
            view.visibility = View.VISIBLE
        }

        // Keeps the profile model from the last profile-screen result in step with the new follow
        // state.
        if (userProfileModel != null) {
            // update trusted in saved user profile
            userProfileModel!!.isTrusted = feedWatchAds.user?.isTrusted!!
        }
    }

    override fun onDataReceived(userList: List<UserProfileModel>?, isTrusted: Boolean) {
        Log.d("", "")

    }

    /**
     * Deletion asks for confirmation first. deleteAd runs only on the positive button.
     */
    fun deletePost() {
        showDialog()
    }

    private fun deleteAd() {
        addLoader()
        // Deletes the ad at currentPage. The delete observer then removes it from the adapter and
        // persisted_list.
        val feed = data_list[currentPage]
        mpAdsViewModel?.deleteMarketplaceAd(
            this,
            MPDeleteAdRequest(listOf(feed.id), userId!!)
        )
    }

    private fun showDialog() {
        val alert = AlertDialog.Builder(this)
        alert.setTitle("")
        alert.setMessage("Delete Ad?")
        val onClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> deleteAd()
                DialogInterface.BUTTON_NEGATIVE -> {
                }
            }
        }
        alert.setPositiveButton("Delete", onClickListener)
        alert.setNegativeButton("Cancel", onClickListener)
        val dialog = alert.create()
        dialog.show()
        // getButton returns a button only after the dialog is shown, which is why the colours are
        // set after show().
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE).visibility == View.VISIBLE) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null && dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility == View.VISIBLE) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }

    /**
     * Uses the same progressDialog field, so isRequestExecuting also reports true while this
     * dialog shows.
     */
    fun displayAdLoadingDialog() {
        progressDialog =
            ProgressDialog.show(this, "", this.getString(R.string.ad_is_loading_in_text))
    }

    private fun showPointSentDialog(user: User, earnedPoints: String) {
        var string = this.getString(R.string.reward_appriased_points_text)
        // "#" is replaced by the points, and "%d" by the user's first and last name, or by
        // spUserName when either name is missing.
        string = string.replace("#", earnedPoints, false)
        string = if (user.firstName != null && user.lastName != null) {
            string.replace("%d", String.format("%s %s", user.firstName, user.lastName), true)
        } else {
            string.replace("%d", user.spUserName!!, true)
        }
        val spannable = SpannableString(string)
        val bold = StyleSpan(Typeface.BOLD)
        // The spans cover the first occurrence of the points text. For example, "50" found at
        // index 9 colours, bolds and doubles the size of characters 9 to 11.
        val index = string.indexOf(earnedPoints)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
            index, index + earnedPoints.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(bold, index, index + earnedPoints.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannable.setSpan(RelativeSizeSpan(2f), index, index + earnedPoints.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        UserInfoDialog.rewardSuccessDialog(EndorsementApplication.getInstance().currentActivity as Activity, spannable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                (intent?.getSerializableExtra("feedmodel") as EndorsementListingModel).apply {
                    Log.e("position", "" + currentPage)
                    try {
                        data_list[currentPage].commentsCount = commentsCount.toInt()
                        adapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (requestCode == 2) {
                // Request code 2 is the profile screen. When the returned trust flag differs from
                // the ad in view, every ad by that user is updated to match.
                userProfileModel = intent?.extras?.getSerializable("IS_TRUSTED") as UserProfileModel?
                if (data_list[currentPage].user?.userId.equals(userProfileModel?.userId, true)
                    && !(data_list[currentPage].user?.let { it.isTrusted == userProfileModel!!.isTrusted } ?: false)
                ) {
                    adapter!!.setUserTrusted(currentPage, userProfileModel!!.isTrusted)
                    for (feedReel in data_list) {
                        if (userProfileModel != null) {
                            // checking profile in list
                            if (feedReel.user?.userId.equals(userProfileModel!!.userId, true)) {
                                val index = data_list.indexOf(feedReel)
                                feedReel.user?.isTrusted = userProfileModel != null && userProfileModel!!.isTrusted
                                data_list[index] = feedReel
                            }
                        }
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Holds the profile returned by the profile screen. onDataReceived keeps its trust flag
     * current.
     */
    private var userProfileModel: UserProfileModel? = null
    /**
     * Only for lists handed over from home: strips a banner at index 0, a category row at 0 or 1,
     * and a title row at 0 to 2. currentPage is lowered by one for each removal. For example,
     * banner, category and title before the tapped ad at position 5 leave it at 2.
     */
    private fun removeHeaders() {
        if (!isFromHome) return
        if (data_list.isNotEmpty()) {
            if (data_list.first().isBanner) {
                data_list.removeAt(0)
                currentPage -= 1
            }
            if (data_list.first().isCategory) {
                data_list.removeAt(0)
                currentPage -= 1
            } else if (data_list.size > 1 && data_list[1].isCategory) {
                data_list.removeAt(1)
                currentPage -= 1
            }

            if (data_list.first().isTitle) {
                data_list.removeAt(0)
                currentPage -= 1
            } else if (data_list.size > 1 && data_list[1].isTitle) {
                data_list.removeAt(1)
                currentPage -= 1
            } else if (data_list.size > 2 && data_list[2].isTitle) {
                data_list.removeAt(2)
                currentPage -= 1
            }
        }
    }

    /**
     * The reverse of removeHeaders. The banner, category and title rows are reinserted at indexes
     * 0, 1 and 2, only where persisted_list holds them at exactly those positions.
     */
    private fun addHeaders() {
        if (!isFromHome) return
        if (persisted_list.isNotEmpty()) {
            if (persisted_list.first().isBanner) {
                data_list.add(0, persisted_list.first())
            }

            if (persisted_list.size > 1 && persisted_list[1].isCategory) {
                data_list.add(1, persisted_list[1])
            }

            if (persisted_list.size > 2 && persisted_list[2].isTitle) {
                data_list.add(2, persisted_list[2])
            }
        }
    }

    /**
     * On a fresh load from home, the banner and category rows are kept so addHeaders can still
     * restore them. Otherwise the copy is emptied.
     */
    private fun clearPersistedList() {
        if (!isFromHome) {
            persisted_list.clear()
        } else {
            val headerList = ArrayList<Feed>()
            if (persisted_list.isNotEmpty()) {
                if (persisted_list.first().isBanner) {
                    headerList.add(0, persisted_list.first())
                }

                if (persisted_list.size > 1 && persisted_list[1].isCategory) {
                    headerList.add(1, persisted_list[1])
                }
            }
            persisted_list.clear()
            persisted_list.addAll(headerList)
        }
    }
}
