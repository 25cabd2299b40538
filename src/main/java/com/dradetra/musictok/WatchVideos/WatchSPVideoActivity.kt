/*
 * Shows a full-screen, one-video-per-swipe list of short videos and keeps it filled page by page.
 * The opening content comes from one of three sources: a deep link, a post id extra, or a list and
 * start position handed in by the calling screen. Later pages are requested by fetchVideos from
 * whichever filter is set and are appended by the EventBus subscriber onDataReceived. data_list is
 * what the screen acts on, persisted_list mirrors it and goes back to the caller on back press,
 * and currentPage is the index that report, edit, delete, comment and follow results use. EventBus
 * is registered in onStart and unregistered in onStop, and the local message listener lives from
 * onCreate to onDestroy.
 */
package com.dradetra.musictok.WatchVideos

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface.BOLD
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.downloadersp.OnDownloadListener
import com.downloadersp.PRDownloader
import com.exoplayer.exo.VideoPreLoadingService
import com.dradetra.musictok.Details.SoundDetailActivity
import com.dradetra.musictok.Home.EventAdLoader
import com.dradetra.musictok.Home.EventGiftAdViewed
import com.dradetra.musictok.Home.FeedViewModel
import com.dradetra.musictok.Home.Home_Get_Set
import com.dradetra.musictok.Home.VideoFeedAdapter
import com.dradetra.musictok.Home.VideoFeedViewHolder
import com.dradetra.musictok.Profile.UserFeedViewModel
import com.dradetra.musictok.ReportPost.ReportMenuFragment
import com.dradetra.musictok.SimpleClasses.API_CallBack
import com.dradetra.musictok.SimpleClasses.ApiRequest
import com.dradetra.musictok.SimpleClasses.Functions
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Taged.Taged_Videos_F
import com.dradetra.musictok.VideoAction.VideoAction_F
import com.dradetra.musictok.Video_Recording.CreatePostSVF
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.AppAnimator
import com.lordato.application.CryptoHelper
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.AppConstants
import com.lordato.data.SessionHandler
import com.lordato.data.controller.LikeController
import com.lordato.data.controller.PostController
import com.lordato.data.controller.TrustedController
import com.lordato.data.managers.AdsManager
import com.lordato.data.repo.AdsRepository
import com.lordato.dialog.UserInfoDialog
import com.lordato.listener.EndorsementReceivedListener
import com.lordato.listener.EventErrorClass
import com.lordato.listener.TrustedUserReceiverA
import com.lordato.model.EndorsementListingModel
import com.lordato.model.FeedsModel
import com.lordato.model.UserProfileModel
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.User
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.GuestUserCheckList
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.DashboardTabFragmentActivity
import com.lordato.view.FeatureUserDetailActivity
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.comments.CommentsActivity
import com.lordato.view.register.SplashScreenActivity
import com.lordato.view.user.UserDetailActivity
import com.lordato.viewmodels.AdsViewModel
import com.lordato.viewmodels.SearchViewModel
import com.lordato.viewmodels.WatchVideoViewModel
import com.toro.CacheManager
import com.toro.widget.Container

import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

import java.io.Serializable
import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click, trust-result, local-message and view-holder listener for its own adapter.
 * Each item callback first sets currentPage to the tapped index so that later result handlers
 * update the same item.
 */
class WatchSPVideoActivity : BaseActivity(), View.OnClickListener, EndorsementReceivedListener,
        LocalMessageCallback, TrustedUserReceiverA, VideoFeedViewHolder.OnItemClickListener {

    /**
     * Filled from the global Variables.sourceScreenName when empty, and written back to it in
     * onResume. This restores the global source name each time this screen returns to the front.
     */
    var screenName: String = ""
    /**
     * RecyclerView-based list with a pager snap. Its layout manager must stay a
     * LinearLayoutManager because onScrollListener throws for any other kind.
     */
    lateinit var container: Container
    private var searchString: String = ""
    /**
     * The list the screen acts on. parseBundle replaces it with the intent's list, and
     * onDataReceived points it at the adapter's own itemList after each page, so from then on both
     * names refer to one list.
     */
    var data_list = ArrayList<Feed>()
    var adapter: VideoFeedAdapter? = null
    lateinit var layoutManager: LinearLayoutManager
    lateinit var progressBarHome: ProgressBar
    /**
     * Page for the next fetch. It starts from the "page_no" extra (default 1), is incremented
     * before each load-more, and is reset to 1 by pull-to-refresh. On page 1, onDataReceived
     * clears both lists and fetchVideos clears the stored ads.
     */
    private var pageNo = 1
    /**
     * Search type read from the intent. fetchVideos sends a fixed 3 instead.
     */
    private var searchType = 0
    /**
     * -1 means unset. fetchVideos tests hashtagId, soundId and categoryId in that order, after
     * requestType.
     */
    private var hashtagId: Int = -1
    private var soundId: Int = -1
    private var categoryId: Int = -1
    /**
     * Requested page length. A response with fewer videos than this sets isLastPage, which stops
     * further load-more requests.
     */
    private val pageSize = 30
    /**
     * Set when a load-more starts and cleared in onDataReceived, so repeated end-of-scroll
     * callbacks during one request do not raise pageNo twice.
     */
    private var isLoadingNext = false
    private var isLastPage = false
    private var mViewModel: SearchViewModel? = null
    private var userFeedViewModel: UserFeedViewModel? = null

    /**
     * Start index from the intent. It is lowered by one when a leading banner item is dropped, so
     * it still points at the same video.
     */
    var position = 0
    lateinit var write_layout: RelativeLayout
    lateinit var message_edit: EditText
    lateinit var send_btn: ImageButton
    lateinit var reportIv: ImageView
    lateinit var send_progress: ProgressBar
    private var watchVideoViewModel: WatchVideoViewModel? = null
    private var swiperefresh: SwipeRefreshLayout? = null
    /**
     * Holds the profile returned by the profile screen (request code 2). Its trusted flag is later
     * copied into follow results.
     */
    private var userProfileModel: UserProfileModel? = null

    /**
     * Set when handleDeepLink started the load. Back press then goes to the dashboard instead of
     * returning a result.
     */
    private var isDeepLink = false
    var link: String? = null

    /**
     * A non-null requestType makes fetchVideos load a user feed. userId must then be non-null,
     * because it is passed with !!.
     */
    var requestType: String? = null
    var userId: String? = null
    /**
     * Starts at the opening position once the adapter is set, then follows scroll callbacks and
     * item interactions.
     */
    var currentPage = -1
    lateinit var imageView: ImageView

    /**
     * Tracks ad items inserted into the feed. It is cleared when page 1 is fetched and asked on
     * page 1 whether the list already holds ads.
     */
    var feedViewModel = FeedViewModel()
    private var adsViewModel: AdsViewModel? = null

    var video_id = ""
    var isUserProfile = false
    /**
     * True between onResume and onPause. onItemClick also calls onPause directly before opening a
     * profile, which sets it false.
     */
    private var isResuming = false

    var postController: PostController? = null
    /**
     * Query parameter name read from deep links. The link text must also contain it before any of
     * the parameter-based branches are taken.
     */
    var deeplinkQueryId: String = "Id"


    /**
     * Picks the ad type (user feed or post ads) from isUserProfile and observes single-ad results
     * for this activity's lifecycle. Each result is inserted into the adapter list at currentPage,
     * and the items from there to the end are redrawn. For example, with currentPage 4 and 20
     * items, items 4 to 19 (a count of 16) are refreshed. It must run after adsViewModel is
     * created and after isUserProfile is read; if adapter is still null when a result comes, that
     * result is ignored. Exceptions are only printed.
     */
    private fun createAdsViewModel(){
        try {
            adsViewModel?.let { adsViewModel ->
                adsViewModel.setAdType(if(isUserProfile) AdsRepository.LordaToAdsType.UserFeedTypeAds.value
                else AdsRepository.LordaToAdsType.PostAds.value)

                adsViewModel.getSingleAdApiCallBackLiveSVFFeedData().observe(this) { success ->
                    adapter?.let { adapter ->
                        feedViewModel.singleAdInsertionToMainFeeds(this, isUserProfile, success, currentPage,
                                adapter.itemList) {
                            adapter.notifyItemRangeChanged(currentPage, adapter.itemList.size - currentPage)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_watchvideo)

        // Created before createAdsViewModel runs. Otherwise the let block there is skipped and no
        // ad observer is attached.
        adsViewModel = ViewModelProvider(this).get(AdsViewModel::class.java)

         if(this.screenName.isEmpty()){
            this.screenName = Variables.sourceScreenName
        }

        // Used by deletePost to remove the post on the server.
        postController = PostController(this, null)
        // Lays the content out behind the status bar for the full-screen video.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        mViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        watchVideoViewModel = ViewModelProvider(this).get(WatchVideoViewModel::class.java)
        userFeedViewModel = ViewModelProvider(this).get(UserFeedViewModel::class.java)

        // Creates the global preferences if no earlier screen has; onClick reads "is_login" from
        // them.
        if (Variables.sharedPreferences == null)
            Variables.sharedPreferences = getSharedPreferences("pref_name", Context.MODE_PRIVATE)
        container = findViewById(R.id.container)

        progressBarHome = findViewById(com.garlaren.lordato.view.R.id.progress_bar_home)

        // onScrollListener depends on this being a LinearLayoutManager.
        container.layoutManager =  LinearLayoutManager(this)
        container.cacheManager = CacheManager.DEFAULT

        // Snaps each swipe to exactly one item. The swipe tracking in onScrollStateChanged relies
        // on a settled offset being a whole multiple of the view height.
        PagerSnapHelper().attachToRecyclerView(container)

        // Removed again in onDestroy, so handleMessage receives posts for the whole life of the
        // activity.
        LocalMessageManager.getInstance().addListener(this)

        val intent = intent
        // Read before createAdsViewModel, which picks the ad type from it. It also controls the
        // trusted flag returned on back press and the ad shown after a like.
        isUserProfile = getIntent().getBooleanExtra("IS_USER_PROFILE", false)
        createAdsViewModel()

        swiperefresh = findViewById(R.id.swiperefresh)

        // A handled deep link or post id starts its own fetch and skips parseBundle. data_list
        // then stays empty until the first page arrives. handleDeepLink touches swiperefresh, so
        // swiperefresh is looked up just before this.
        if (handleDeepLink())
            isDeepLink = true
         else if (intent != null)
            parseBundle(intent)

        // Runs after parseBundle, so the adapter starts with the intent's list and scrolls to its
        // position.
        setAdapter()

        findViewById<View>(R.id.Goback).setOnClickListener(View.OnClickListener { v: View? -> onBackPressed() })

        write_layout = findViewById(R.id.write_layout)
        write_layout.visibility = View.GONE
        message_edit = findViewById(R.id.message_edit)
        send_btn = findViewById(R.id.send_btn)
        reportIv = findViewById(R.id.report_iv)
        send_btn.setOnClickListener(this)
        reportIv.setOnClickListener(this)
        send_progress = findViewById(R.id.send_progress)

        swiperefresh?.let {
            it.setColorSchemeResources(R.color.black)
            // Going back to page 1 with isLastPage false makes the next result replace both lists
            // and re-enables load-more.
            it.setOnRefreshListener {
                pageNo = 1
                isLastPage = false
                fetchVideos()
            }
        }

        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_VIDEO_WATCH);

    }

    /**
     * Reads the filter extras. Several can be present, but fetchVideos uses just the first one set
     * in its priority order. It then takes the caller's list and start position, trims them, and
     * copies the list into persisted_list. If the start position is past the middle, the next page
     * is fetched at once. For example, with 10 items and position 6 (6 > 10/2 = 5), pageNo goes
     * from 1 to 2 and a fetch starts.
     */
    private fun parseBundle(intent: Intent) {
        pageNo = intent.getIntExtra("page_no", 1)
        if (intent.hasExtra("search query")) searchString = intent.getStringExtra("search query")!!
        if (intent.hasExtra("search type")) searchType = intent.getIntExtra("search type", 0)
        if (intent.hasExtra("hashtag id")) hashtagId = intent.getIntExtra("hashtag id", -1)
        if (intent.hasExtra("soundID")) soundId = intent.getIntExtra("soundID", -1)
        if (intent.hasExtra("categoryID")) categoryId = intent.getIntExtra("categoryID", -1)
        if (intent.hasExtra("RequestType"))
            requestType = intent.getStringExtra("RequestType")
        if (intent.hasExtra("UserId")) userId = intent.getStringExtra("UserId")
        // Discover entries only log which hashtag or category was opened and at which list
        // position; they do not change what is loaded.
        if (intent.hasExtra("discoverType")) {
            val isDiscoverType = intent.getStringExtra("discoverType")
            val discoverSelectedPosition = intent.getIntExtra("discoverSelectedPosition", -1)
            if (isDiscoverType.equals("discoverHashtag", false)) {
                val hashtagName = intent.getStringExtra("hashtagName")
                SVFTrackingManager.getInstance().logHashtagClick(TrackingEventsKey.SVF_DISCOVER_TRENDING_HASHTAG_DETAIL_SCREEN,
                        discoverSelectedPosition.toString(), hashtagName)
            } else if (isDiscoverType.equals("discoverCategory", false)) {
                val categoryName = intent.getStringExtra("categoryName")
                val categoryId = intent.getIntExtra("categoryID", -1)
                SVFTrackingManager.getInstance().logCategoryClick(TrackingEventsKey.SVF_DISCOVER_CATEGORY_DETAIL_SCREEN,
                        discoverSelectedPosition.toString(), categoryName, categoryId.toString())
            }
        }

        // With no "arraylist" extra the list stays empty and position is still read.
        data_list.clear()
        if (intent.hasExtra("arraylist")) {
            data_list = intent.getParcelableArrayListExtra<Feed>("arraylist")!!
        }

        position = intent.getIntExtra("position", 0)
        if (data_list.size > 0) {
            // Drops a leading banner and shifts position to match. For example, [banner, v1, v2]
            // with position 2 becomes [v1, v2] with position 1.
            if (data_list[0].isBanner) {
                data_list.removeAt(0)
                position--
            }
        }
        // With more than one item, a trailing entry without media is dropped. A single item is
        // kept even if it has no media.
        if (data_list.size > 1) {
            if (data_list[data_list.size - 1].media == null) {
                data_list.removeAt(data_list.size - 1)
            }
        }
        // persisted_list is a property initialised with the instance, so it already exists here
        // although it is declared further down.
        persisted_list.addAll(data_list)

        // Integer division: 7 items give 3, so positions from 4 upward trigger the early fetch.
        if (position  > data_list.size /2) {
            pageNo++
            fetchVideos()
        }
    }


    /**
     * Returns true when it has started a load itself, so that onCreate skips parseBundle. For VIEW
     * or WEB_SEARCH intents the link is matched in order against the post link, the hashtag link,
     * the category link and the intent post link, and the first match fetches. Any other intent
     * falls through to the "Enorsement_Place_Id" extra. If nothing matches it returns false.
     */
    private fun handleDeepLink(): Boolean{

        if (intent.action != null && (intent.action === Intent.ACTION_VIEW
                        || intent.action === Intent.ACTION_WEB_SEARCH)) {
            val data = intent.data
            // Without a saved user token, the splash screen is opened and the activities of this
            // task are finished.
            if(TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(baseContext))){
                startActivity(Intent(this@WatchSPVideoActivity, SplashScreenActivity::class.java))
                finishAffinity()
            }

            if (data != null) {
                if (data.toString().isNotEmpty() && data.toString().contains(getString(R.string.SVF_POST_DEEP_LINK_NEW))
                    && data.toString().contains(deeplinkQueryId)) {
                    // The query value is first run through hextoString. If the result contains
                    // "==", the raw query value is decrypted to get the post id; otherwise the
                    // link's last path segment is used as the id.
                    val postIdEncrypted = CryptoHelper.hextoString(data.getQueryParameter(deeplinkQueryId))
                    var postId = if (postIdEncrypted.contains("==")) {
                        CryptoHelper.decrypt(data.getQueryParameter(deeplinkQueryId))
                    } else {
                        data.lastPathSegment.toString()
                    }

                    addLoader()
                    userFeedViewModel?.getFeedDetail(this@WatchSPVideoActivity, postId)
                    return true
                }
                if (data.toString().isNotEmpty() && data.toString().contains(getString(R.string.HASHTAG_DETAIL_DEEP_LINK))
                    && data.toString().contains(deeplinkQueryId)) {
                    data.getQueryParameter(deeplinkQueryId)?.let {
                        if (it.isNullOrEmpty().not()) {
                            // The value must be a decimal integer; parseInt throws for anything
                            // else. The hashtag id is kept so that later load-more pages use the
                            // same hashtag.
                            hashtagId = Integer.parseInt(it)
                            addLoader()
                            watchVideoViewModel?.getSVFHashtagDetail(this@WatchSPVideoActivity,
                                    pageSize, pageNo, "LAZY_LOADING", hashtagId)
                            return true
                        }
                    }
                }

                if (data.toString().isNotEmpty() && data.toString().contains(getString(R.string.CATEGORY_DETAIL_DEEP_LINK))
                        && data.toString().contains(deeplinkQueryId)) {
                    data.getQueryParameter(deeplinkQueryId)?.let {
                        if (it.isNullOrEmpty().not()) {
                            // Same as the hashtag branch, but the id is kept in categoryId for
                            // later pages.
                            categoryId = Integer.parseInt(it)
                            addLoader()
                            watchVideoViewModel?.getCategoryDetail(this@WatchSPVideoActivity,
                                    pageSize, pageNo, "LAZY_LOADING", categoryId)
                            return true
                        }
                    }
                }

                if (data.toString().isNotEmpty() && data.toString().contains(getString(R.string.deeplink_svf_post_intent))) {
                    // This link form carries the encrypted post id as its last path segment.
                    val postId = CryptoHelper.decrypt(
                        data.lastPathSegment.toString())
                    addLoader()
                    userFeedViewModel?.getFeedDetail(this@WatchSPVideoActivity, postId)
                    return true
                }
            }
        }else if (intent.extras != null) {
            val extras = intent.extras
            if (extras != null && extras.containsKey("Enorsement_Place_Id")) {
                val postId = intent.extras?.getString("Enorsement_Place_Id")
                // Pull-to-refresh is turned off because this entry shows a single post with no
                // paged filter behind it.
                swiperefresh?.isEnabled = false
                addLoader()
                userFeedViewModel?.getFeedDetail(this@WatchSPVideoActivity, postId.toString())
                return true
            }
        }

        return false
    }



    override fun onStart() {
        super.onStart()
        // onStart can run several times while onCreate runs once, so the check prevents a double
        // registration. Subscribers receive events only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    /**
     * Without a deep link, the caller gets persisted_list under "arrayList", the current feed
     * under "feed", and, for profile feeds, the current user's trusted flag. If building that
     * result throws (for example when currentPage is out of range), no result is set, but the
     * screen still closes.
     */
    override fun onBackPressed() {
        if(isDeepLink){
            handleBackPressEvent()
        }else{
            try {
                val intent = Intent()
                if (isUserProfile) {
                    if (data_list.size > 0) {
                        // Read at currentPage, which the last swipe or tap set.
                        intent.putExtra("IS_TRUSTED", data_list[currentPage].user?.isTrusted as Serializable?)
                    }
                }
                intent.putParcelableArrayListExtra("arrayList", persisted_list)

                val bundle = Bundle()
                if(data_list.size > 0) {
                    bundle.putParcelable("feed", data_list[currentPage])
                }
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
            } catch (e: Exception) {

            }
            super.onBackPressed()
        }

    }


    /**
     * Opens the report menu for the current video. The two flags are equal on profile feeds, and
     * the second is false elsewhere. The fragment is added over the list with a back-stack entry,
     * so back removes it before closing the screen.
     */
    private fun openReportMenu(){
        if(data_list.size > 0){
            val feed = data_list[currentPage]
            val isLoggedUser = SessionHandler.getLoggedUserId() == data_list[currentPage].user?.userId
            val isProfileLoggedUser = if(isUserProfile){
                (SessionHandler.getLoggedUserId() == data_list[currentPage].user?.userId)
            }else false
            val newFragment: Fragment = ReportMenuFragment.newInstance(feed ,isLoggedUser, isProfileLoggedUser)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom)
            transaction.addToBackStack(null)
            transaction.add(R.id.WatchVideo_F, newFragment).commit()
        }
    }

    /**
     * Copies the current feed into an EndorsementListingModel and opens CreatePostSVF with it as
     * the serialized "post" extra. A null accessScope throws at the !!; the catch then only
     * prints, and no screen opens.
     */
    fun editPost() {
        try {
            val feed = data_list[currentPage]
            val model = EndorsementListingModel()
            model.setId(feed.id)
            model.setAccessScope(feed.accessScope!!)
            if (feed.user != null) {
                model.setUser(UserProfileModel())
                model.getUser().setUserId(feed.user?.userId)
            }
            model.setAccessScope(feed.accessScope!!)
            if (feed.mentions != null) {
                model.setMentions(toArrayList(feed.mentions))
            }
            if (feed.hashTags != null) {
                model.setHashTags(toArrayList(feed.hashTags))
            }
            model.setDescription(feed.description)
            model.setDescriptionEncoded(feed.descriptionEncoded)
            model.setMedia(toArrayList(feed.media))
            model.setPostType(2)
            model.setEndorsementType(2)
            if (feed.sound != null) {
                model.setSound(feed.sound!!)
            }
            val intent = Intent(this@WatchSPVideoActivity, CreatePostSVF::class.java)
            intent.putExtra("Category_Id", 47)
            val bundle = Bundle()
            bundle.putSerializable("post", model as Serializable)
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Unchecked cast of a feed list to the list type the post model expects
    @Suppress("UNCHECKED_CAST")
    private fun <T> toArrayList(list: Any?): ArrayList<T> {
        return list as ArrayList<T>
    }

    /**
     * Removes the shared-map entry for the post deep link, brings the dashboard to the front
     * (reusing it if it is already in the stack), and finishes. From onBackPressed it runs with
     * isDeepLink true, so the condition holds there.
     */
    private fun handleBackPressEvent() {
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.SVF_POST_DEEP_LINK_NEW))
                || isDeepLink) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.SVF_POST_DEEP_LINK_NEW))
            val intent = Intent(this@WatchSPVideoActivity, DashboardTabFragmentActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            super.finish()
        }
    }

    /**
     * Copy of the shown items that is returned to the caller. Likes, deletes and fetched pages
     * update it alongside data_list.
     */
    var persisted_list: ArrayList<Feed> = ArrayList<Feed>()

    // Loads the next page near the end of the list and tracks swipes to the next video
    var onScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        // itemCount is reduced by one before the comparison. For example, with 30 items (total
        // 29), the first visible item at 25, one visible child and mPreLoadCount 3, 25 + 1 >= 26
        // requests the next page.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount - 1
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItem + visibleItemCount >= totalItemCount - mPreLoadCount) {
                    onEndOfScrollReached(recyclerView)
                }
            } else
                throw IllegalArgumentException("Expected recyclerview to have linear layout manager")
        }

        // The isLoadingNext and isLastPage guards keep this to one request at a time and none
        // after a short page. pageNo is raised before the fetch so that the request asks for the
        // new page.
        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            if (!isLoadingNext && !isLastPage) {
                pageNo++
                addLoader()
                fetchVideos()
                isLoadingNext = true
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // currentPage changes only once scrolling has settled and an item is fully visible. A
            // half-visible state during a drag leaves it unchanged.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val visible = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                if (visible != null && visible != RecyclerView.NO_POSITION) currentPage = visible
            }
            // Called on every scroll state change with the current list size. adapter must already
            // be set, which setAdapter ensures before adding this listener.
            adsViewModel?.loadSingleAdsSVFOnScroll(isUserProfile, newState, recyclerView, currentPage, feedViewModel, adapter?.itemList?.size!!)

            if (newState == RecyclerView.SCROLL_STATE_IDLE && currentPage >= 0) {
                val scrollOffset = recyclerView.computeVerticalScrollOffset()
                val pageHeight = recyclerView.height

                // The swipe is logged only when the settled offset is an exact multiple of the
                // view height. For example, with height 2000, an offset of 6000 logs the item at
                // currentPage, while 5990 logs nothing.
                if (currentPage < data_list.size && scrollOffset % pageHeight == 0 && currentPage < data_list.size) {
                    data_list[currentPage].id

                    SVFTrackingManager.getInstance().logWatchVideo(TrackingEventsKey.SVF_VID_SWIPE_UP,
                            data_list[currentPage].id.toString(), data_list[currentPage].user?.userId.toString())
                }
            }
        }
    }


    /**
     * Creates the adapter with this activity as its click listener and starts video preloading for
     * the opening list. It then attaches the scroll listener and jumps to the start position.
     * currentPage is set to match, because no scroll callback fires for scrollToPosition.
     */
    fun setAdapter() {
        adapter = VideoFeedAdapter(this, this, false, AdsRepository.LordaToAdsType.GiftFullScreenAdOnUserFeeds.value)
        VideoPreLoadingService.Constants.startPreLoadingService(this, data_list)
        adapter?.addItems(data_list)
        container.adapter = adapter
        container.addOnScrollListener(onScrollListener)
        container.scrollToPosition(position)
        currentPage = position
    }

    private fun addLoader() {
        progressBarHome.visibility = View.VISIBLE
    }

    private fun removeLoader() {
        progressBarHome.visibility = View.GONE
    }

    /**
     * Requests pageNo using the first filter that is set: requestType, then hashtag, sound,
     * category, and otherwise the search text. For example, with hashtagId 12 and categoryId 5
     * both set, only the hashtag is loaded. Page 1 first clears the stored ads so that they can be
     * placed again.
     */
    fun fetchVideos() {
        if(pageNo == 1){
            feedViewModel.clearStoredAds()
        }

        if (requestType != null) {
            userFeedViewModel?.apply {
                getUserFeed(this@WatchSPVideoActivity, pageNo, pageSize, requestType!!, userId!!)
            }
        } else if (hashtagId != -1) {
            addLoader()
            watchVideoViewModel?.getSVFHashtagDetail(this@WatchSPVideoActivity,
                    pageSize, pageNo, "LAZY_LOADING", hashtagId)
        } else if (soundId != -1) {
            watchVideoViewModel?.getSVFSoundDetail(this@WatchSPVideoActivity,
                    pageSize, pageNo, "LAZY_LOADING", soundId);
        } else if (categoryId != -1) {
            addLoader()
            watchVideoViewModel?.getCategoryDetail(this@WatchSPVideoActivity,
                    pageSize, pageNo, "LAZY_LOADING", categoryId)
        } else {
            mViewModel?.getSVFSearchListing(
                    this@WatchSPVideoActivity, searchString, pageSize, pageNo,
                    "LAZY_LOADING", 3)
        }

    }


    /**
     * Opens the share sheet for one video. Its callback logs the share and raises the share count
     * shown at that adapter position. Any exception while building it is ignored.
     */
    private fun openApp(item: Feed, position: Int) {
        try {
            val videoAction_f =  VideoAction_F(item.id.toString(), {
                SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.FEED_SHARE_BTN,
                        Variables.sourceScreenName, SessionHandler.getLoggedUserId());
                adapter?.updateShareCount(position)
            }, false)
            val bundle = Bundle()
            bundle.putString("video_id", item.id.toString())
            bundle.putString("user_id", item.user?.userId)
            bundle.putParcelable("data", item)
            videoAction_f.arguments = bundle
            videoAction_f.show(supportFragmentManager, "")
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.send_btn -> {
                if (Variables.sharedPreferences.getBoolean("is_login", false)) {
                    val comment = message_edit.text.toString()
                    if (TextUtils.isEmpty(comment)) {
                    }
                } else {
                    Toast.makeText(this@WatchSPVideoActivity, "Please Login into app", Toast.LENGTH_SHORT).show()
                }
            }
            // The report icon in the screen's own layout opens the same menu as the one inside an
            // item.
            R.id.report_iv -> openReportMenu()
            else-> {}
        }
    }

    /**
     * Guests get the login prompt and no heart. Otherwise a heart is added at the tap point,
     * shifted up and left by 100 px (a tap at (340, 500) gives margins (240, 400)), and faded out.
     * It runs before likeVideo flips isLiked, so an already-liked video shows the white icon for
     * the unlike.
     */
    fun Show_heart_on_DoubleTap(item: Feed, mainlayout: RelativeLayout, e: MotionEvent) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP, item, false)

            UserInfoDialog.guestUserDialog(this@WatchSPVideoActivity,
                getString(R.string.guest_login_like),
                MpEventDialogType.LIKE.value)

            return
        }

        var x = e.x.toInt() - 100
        var y = e.y.toInt() - 100
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val img_heart = ImageView(mainlayout.context)
        layoutParams.setMargins(x, y, 0, 0)
        img_heart.layoutParams = layoutParams
        if (item.isLiked!!) {
            img_heart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_white_like))
        } else {
            img_heart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_red_like))
        }
        mainlayout.addView(img_heart)
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        animation.setAnimationListener(ShowHeartOnDoubleTapListener(img_heart))
        img_heart.startAnimation(animation)
    }


    /**
     * Guests are logged and prompted, and nothing changes. For others, the liked flag and count
     * are flipped locally, and the icon and label are updated. The feed is put back into both
     * lists, and LikeController sends the new state. Local message 80 then carries the updated
     * feed to other listeners. Any exception, such as a null infoModel hitting isLiked!!, is
     * swallowed, so nothing is sent.
     */
    fun likeVideo(position: Int, infoModel: Feed?, likeTxt: TextView?, likeImageView: ImageView?) {

        if (SessionHandler.isGuestUser()) {

            SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.SVF_FEED_LIKED,
                Variables.sourceScreenName, SessionHandler.getLoggedUserId());

            MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_LIKE_AF_POPUP, infoModel, false)

            UserInfoDialog.guestUserDialog(this@WatchSPVideoActivity,
                getString(R.string.guest_login_like),
                MpEventDialogType.LIKE.value)

            return
        }

        try {

            SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.SVF_FEED_LIKED,
                    Variables.sourceScreenName, SessionHandler.getLoggedUserId());

            var flag: Boolean

            // flag is the new state. A liked video becomes unliked with count - 1; an unliked one
            // becomes liked with count + 1.
            if (infoModel?.isLiked!!) {
                flag= false
                infoModel.likeCount = infoModel.likeCount - 1
            } else {
                flag = true
                infoModel.likeCount = infoModel.likeCount + 1
            }


            // Only a new like on a profile feed asks AdsManager to consider showing an ad.
            if(isUserProfile && flag){
                val adsManager: AdsManager = AdsManager.getAdsManager()
                adsManager.displayAdOnProfileLikeCount(this@WatchSPVideoActivity, infoModel.id)
            }

            if(flag) {
                likeImageView?.setImageResource(R.drawable.ic_red_like)
            } else {
                likeImageView?.setImageResource(R.drawable.ic_white_like)
            }

            // A count of 0 shows the plain like label instead of "0". Other counts go through
            // GetSuffix.
            if (infoModel != null && infoModel.likeCount == 0) {
                likeTxt?.setText(R.string.key_like_txt)
            } else {
                likeTxt?.setText(infoModel?.likeCount.toString()
                        ?.let { Functions.GetSuffix(it) })
            }

            var index : Int = 0
            // The feed is taken out and reinserted at the same position, so list order stays the
            // same. persisted_list gets the same swap, guarded by the index checks.
            var removedFeed = data_list.removeAt(position)
            index =  persisted_list.indexOf(removedFeed);
            if (index > 0) {
                persisted_list.removeAt(index)
            }

            infoModel.isLiked = flag

            data_list.also {
                it.add(position, infoModel!!)
            }

            if (index > 0) {
                persisted_list.add(index, infoModel as Feed);
            }


            LikeController(this,
                    this)
                    .likePost(flag, infoModel.id.toString(), false,
                            infoModel.endorsementType ?: 47, infoModel.user?.userId.toString())


            val localMessageManager = LocalMessageManager.getInstance()
            localMessageManager.send(80, infoModel)

        } catch (e: Exception) {
        }
    }


    /**
     * Returns false and shows the system prompt when any of the four permissions is missing. The
     * caller's action does not run this time and needs a second tap after granting. Request code 2
     * goes to the permission callback, not onActivityResult, so it does not clash with the profile
     * request.
     */
    fun check_permissions(): Boolean {
        val grantPermissionCode = 2
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )

        if (!hasPermissions(this, *permissions)) {
            ActivityCompat.requestPermissions(this, permissions, grantPermissionCode)
            return false
        } else {
            return true
        }
    }


    /**
     * A null context counts as granted. Otherwise every permission must be granted, and the first
     * denied one returns false.
     */
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context,
                                permission!!) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Opens comments by post id (mode extra 1) with request code 1. onActivityResult then copies
     * the returned comment count into the item at currentPage.
     */
    fun openComment(postId: String) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)

            UserInfoDialog.guestUserDialog(this@WatchSPVideoActivity,
                getString(R.string.guest_login_like),
                MpEventDialogType.DEFAULT.value)

            return
        }

        SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.SVF_FEED_COMMENTED,
                Variables.sourceScreenName, SessionHandler.getLoggedUserId());
        val intent = Intent(this@WatchSPVideoActivity, CommentsActivity::class.java)
        intent.putExtra("1", 1)
        intent.putExtra("Enorsement_Place_Id",postId)
        if(isUserProfile){
            intent.putExtra("IS_USER_PROFILE", true)
        }
        startActivityForResult(intent, 1)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Same as openComment, but passes the whole feed under "SVF Feed" with mode extra 4.
     */
    fun OpenComment(item: Feed) {
        if (SessionHandler.isGuestUser()) {

            MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.AF_POPUP, item, false)

            UserInfoDialog.guestUserDialog(this@WatchSPVideoActivity,
                getString(R.string.guest_login_like),
                MpEventDialogType.DEFAULT.value)

            return
        }

        val intent = Intent(this@WatchSPVideoActivity, CommentsActivity::class.java)
        intent.putExtra("1", 4)
        intent.putExtra("SVF Feed", item)
        if (isUserProfile) {
            intent.putExtra("IS_USER_PROFILE", true)
        }
        startActivityForResult(intent, 1)
       overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }




    private fun openProfile(item: Feed?, from_right_to_left: Boolean) {
        if((this as Any) is UserDetailActivity)
            return
        else if (Variables.sourceScreenName.equals("Other User Profile") ||
                Variables.sourceScreenName.equals("Logged User Profile")) {
            onBackPressed()
            finish()
        } else {

            // Users with socialMediaType 3 open the featured-user screen; all others open the
            // regular user screen.
            val i = if (item?.user?.socialMediaType == 3)
                Intent(this@WatchSPVideoActivity, FeatureUserDetailActivity::class.java)
            else
                Intent(this@WatchSPVideoActivity, UserDetailActivity::class.java)

            val item_user_id: String = item?.user?.userId.toString()
            FeedTrackingManager.getInstance(this)
                    .logProfileParamEvent(TrackingEventsKey.FEED_PROFILE_PIC_CLICKED, item_user_id)
            i.putExtra("VIEW_USER_PROFILE_ID", item_user_id)
            // Request code 2 makes onActivityResult read the follow state that the profile screen
            // returns.
            startActivityForResult(i, 2)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
        }
    }

    /**
     * Downloads the video into app_showing_folder as "<video_id>.mp4" while a progress loader
     * shows the percentage. For example, 3 MB of 12 MB shows 25. When the download completes, the
     * duet recorder opens; on error a toast is shown and the loader is closed.
     */
    fun duetVideo(item: Home_Get_Set) {
        Log.d(Variables.tag, item.video_url)
        if (item.video_url != null) {

            Functions.Show_determinent_loader(this@WatchSPVideoActivity, false, false)
            PRDownloader.initialize(applicationContext)
            PRDownloader.download(item.video_url, Variables.app_showing_folder, item.video_id + ".mp4", JSONObject())
                    .build()
                    .setOnStartOrResumeListener { }
                    .setOnPauseListener { }
                    .setOnCancelListener { }
                    .setOnProgressListener { progress ->
                        val progressPercent = progress.currentBytes * 100 / progress.totalBytes
                        Functions.Show_loading_progress(progressPercent.toInt())
                    }
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete(queryObject: JSONObject) {
                            Functions.cancel_determinent_loader()
                            Open_duet_Recording(item)
                        }

                        override fun onError(error: com.downloadersp.Error, queryObject: JSONObject) {
                            Toast.makeText(this@WatchSPVideoActivity, "Error", Toast.LENGTH_SHORT).show()
                            Functions.cancel_determinent_loader()
                        }
                    })
        }
    }

    /**
     * Passes the Home_Get_Set item as a serialized "data" extra to the video creation screen.
     */
    fun Open_duet_Recording(item: Home_Get_Set) {
        val intent = Intent(this@WatchSPVideoActivity, VideoCreationActivity::class.java)
        intent.putExtra("data", item as Serializable?)
        startActivity(intent)
    }

    /**
     * Unlike the report menu, this replaces the content of WatchVideo_F instead of adding over it.
     * The back-stack entry still lets back restore the list.
     */
    private fun OpenHashtag(tag: String) {

        val fragment: Fragment = Taged_Videos_F()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom)
        val bundle = Bundle()
        bundle.putString("tag", tag)
        fragment.arguments = bundle
        transaction.addToBackStack(null)
        transaction.replace(R.id.WatchVideo_F, fragment).commit()
    }

    /**
     * Rebuilt each time the dialog opens. The click handler matches the chosen entry by its text,
     * not its index.
     */
    lateinit var options: Array<CharSequence>

    private fun showVideoOption(home_get_set: Feed) {

        options = arrayOf("Save Video", "Cancel")

        val feed = data_list.get(currentPage)
        // Only the owner of the current video gets the Delete entry.
        if (feed?.user?.userId == SessionHandler.getLoggedUserId()) {
            options = arrayOf("Save Video", "Delete Video", "Cancel")
        }

        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle(null);
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Save Video") {
                val result_p = Functions.Checkstoragepermision(this@WatchSPVideoActivity)
                if (result_p) {
                    dialog.dismiss()
                }
            } else if (options[item] == "Delete Video") {

                Functions.Show_loader(this@WatchSPVideoActivity, false, false)

                // Shows a loader and calls the delete API for the video at currentPage. The
                // outcome is handled by ShowVideoOptionCallback.
                Functions.Call_Api_For_Delete_Video(this@WatchSPVideoActivity,
                        data_list.get(currentPage)?.id.toString(),
                        ShowVideoOptionCallback(this@WatchSPVideoActivity))

            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }


    /**
     * Asks the server for a download link for this video. On code "200", the first entry of "msg"
     * gives download_url, and the file is saved as "<id>.mp4" in app_showing_folder, with progress
     * shown as in duetVideo. A JSON parse error is only printed, and the loader is already closed
     * when the response arrives.
     */
    fun Save_Video(item: Feed) {
        val obnj = JSONObject()

        try {
            obnj.put("video_id", item.id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Functions.Show_loader(this@WatchSPVideoActivity, false, false)

        ApiRequest.Call_Api(this@WatchSPVideoActivity,
                "http://videos.example/API/index.php?p=downloadFile", obnj,
                API_CallBack { resp ->

                    Functions.cancel_loader()
                    try {
                        val jsonObject = JSONObject(resp)
                        val code = jsonObject.optString("code")
                        if (code == "200") {
                            val jsonArray = jsonObject.optJSONArray("msg")
                            val msg = jsonArray.optJSONObject(0)
                            val download_url = msg.getString("download_url")

                            if (download_url != null) {

                                Functions.Show_determinent_loader(this@WatchSPVideoActivity, false, false)
                                PRDownloader.initialize(applicationContext)
                                PRDownloader.download(download_url, Variables.app_showing_folder,
                                        item.id.toString() + ".mp4", JSONObject())
                                        .build()
                                        .setOnStartOrResumeListener { }
                                        .setOnPauseListener { }
                                        .setOnCancelListener { }
                                        .setOnProgressListener { progress ->
                                            val progressPercent = progress.currentBytes * 100 / progress.totalBytes
                                            Functions.Show_loading_progress(progressPercent.toInt())
                                        }
                                        .start(SaveVideoDownloadListener(this, item))
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Tells the media scanner about the saved file so that gallery apps list it. The path is built
     * the same way as the download name in Save_Video.
     */
    fun scanFile(item: Feed) {
        MediaScannerConnection.scanFile(this, arrayOf(Variables.app_showing_folder + item.id + ".mp4"), null
        ) { path, uri ->
            Log.i("ExternalStorage", "Scanned $path:")
            Log.i("ExternalStorage", "-> uri=$uri")
        }
    }

    /**
     * Pauses the player of the holder at currentPage if that holder is still attached and is a
     * video holder. onItemClick also calls this directly before opening a profile.
     */
    override fun onPause() {
        if(this.screenName.isEmpty()) {
            this.screenName = Variables.sourceScreenName
        }
        if(container != null) {
            if (container.findViewHolderForAdapterPosition(currentPage) != null) {
                if (container.findViewHolderForAdapterPosition(currentPage) is VideoFeedViewHolder) {
                    if ((container.findViewHolderForAdapterPosition(currentPage) as VideoFeedViewHolder)
                                    .exoPlayerViewHelper != null) {
                        (container.findViewHolderForAdapterPosition(currentPage) as VideoFeedViewHolder)
                                .exoPlayerViewHelper!!.pause()
                    }
                }
            }
        }

        isResuming = false
        super.onPause()
    }

    /**
     * Restores the global source screen name, then resumes the player at currentPage when its
     * holder is attached.
     */
    override fun onResume() {
         if(this.screenName.isEmpty().not()) {
            Variables.sourceScreenName = this.screenName
        }
        if(container != null) {
            if (container.findViewHolderForAdapterPosition(currentPage) != null) {
                if (container.findViewHolderForAdapterPosition(currentPage) is VideoFeedViewHolder) {
                    if ((container.findViewHolderForAdapterPosition(currentPage) as VideoFeedViewHolder)
                                    .exoPlayerViewHelper != null) {
                        (container.findViewHolderForAdapterPosition(currentPage) as VideoFeedViewHolder)
                                .exoPlayerViewHelper!!.play()
                    }
                }
            }
        }
        isResuming = true
        super.onResume()
    }

    override fun onDestroy() {
        // Pairs with addListener in onCreate, so no message reaches a destroyed activity.
        LocalMessageManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onStop() {
        // Pairs with the guarded register in onStart.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Guests are prompted, and offline users get a toast. Otherwise the follow state is toggled
     * through TrustedController. The progress dialog doubles as an in-flight lock: while it is
     * showing, further taps are ignored, and the trust result closes it. obj must be a User, or
     * the cast throws.
     */
    fun followUser(obj: Any, pos: Int, view: View) {
        if (SessionHandler.isGuestUser()) {
            MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)

            UserInfoDialog.guestUserDialog(this@WatchSPVideoActivity,
                getString(R.string.guest_login_default),
                MpEventDialogType.DEFAULT.value)

            return
        }

        if (!ConnectionDetector.isConnectingToInternet(this)) {
            Toast.makeText(this,
                getString(R.string.internet_connection_error),
                Toast.LENGTH_SHORT).show()
        } else {
            if (!isRequestExecuting()) {

                SVFTrackingManager.getInstance().logSocialEvent(TrackingEventsKey.FEED_USER_FOLLOWED,
                        Variables.sourceScreenName, SessionHandler.getLoggedUserId())

                displayDialog()
                val userObj = obj as User
                if(!GuestUserCheckList.getInstance().isGuestUser(this) || GuestUserCheckList.getInstance()
                        .isGuestAllowed(GuestUserCheckList.getInstance().TrustedUser, this)) {
                    // The request asks for the opposite of the user's current trusted state; the
                    // result callback flips the local copy.
                    val markTrustedUser: Boolean = !userObj.isTrusted
                    TrustedController(this,
                        this)
                        .markTrustedUser(userObj.userId, markTrustedUser, pos, view)
                }
            }
        }
    }

    private fun isRequestExecuting(): Boolean {
        return progressDialog != null && progressDialog!!.isShowing
    }

    /**
     * One dialog slot is shared by the follow lock and the ad-loading dialog. closeDialog
     * dismisses whichever one was shown last.
     */
    private var progressDialog: ProgressDialog? = null

    fun displayDialog() {
        progressDialog = ProgressDialog.show(this, "",
            getString(R.string.update_user_title))
    }

    /**
     * Sets currentPage to the tapped item first, so the profile, comment and gift flows and their
     * results act on that item.
     */
    override fun onItemClick(positon: Int, item: Feed?, view: View?) {
        currentPage = positon
        when (view?.id) {
            R.id.user_pic -> {
                onPause()
                openProfile(item, false);
            }
            R.id.comment_layout -> {
                item?.let { OpenComment(it) }
            }

            R.id.gift_image_icn -> {
                if (SessionHandler.isGuestUser()) {
                    MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)

                    UserInfoDialog.guestUserDialog(this@WatchSPVideoActivity,
                        getString(R.string.guest_login_default),
                        MpEventDialogType.DEFAULT.value)

                    return
                } else {
                    SVFTrackingManager.getInstance().logWatchVideo(TrackingEventsKey.SVF_WATCH_VIDEO_GIFT_CLICK,
                            data_list[currentPage].id.toString(), data_list[currentPage].user?.userId.toString())
                    // Kept for onGiftAdSuccessView, which names this user in the points dialog
                    // after the gift ad is watched.
                    giftUser = item?.user as User

                    val adsManager=AdsManager.getAdsManager()
                    adsManager.displayAdOnGivingGiftUserSVF(this@WatchSPVideoActivity, giftUser)
                }
            }
            R.id.tvFollow -> {
                item?.let { followUser(it.user!!, positon, view!!) }
            }
            R.id.shared_layout -> {
                openApp(item!!, positon)

            }
            R.id.sound_image_layout -> {

                // The sound screen opens only once all four permissions are granted. Coming from
                // the sound detail screen, this screen just closes to return there.
                if (check_permissions()) {

                    if (Variables.sourceScreenName.equals("Sound Detail Screen")) {
                        finish()
                    } else {
                        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_MUSIC_BTN)

                        val intent = Intent(this@WatchSPVideoActivity, SoundDetailActivity::class.java)
                        val bundle = Bundle()
                        bundle.putParcelable("soundModel", item?.sound)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
            R.id.report_iv -> openReportMenu()
            else-> {}
        }

    }

    /**
     * Shows the heart before the like flips isLiked, so the heart shows the state before the tap.
     */
    override fun onDoubleTap(itemData: Feed?, view: ImageView?, e: MotionEvent, positon: Int, likeTxt: TextView?) {
        currentPage = positon
        itemData?.let {
            val mainlayout: RelativeLayout = findViewById(R.id.main_layout)
            Show_heart_on_DoubleTap(it, mainlayout, e)
        }
        likeVideo(currentPage, itemData, likeTxt, view)
    }

    override fun onLikeClick(itemData: Feed?, view: ImageView?, positon: Int, likeTxt: TextView?) {
        currentPage = positon
        likeVideo(positon, itemData, likeTxt, view)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdLoaded(event: EventAdLoader) {
        // Any value other than HIDE_LOADER shows the ad-loading dialog.
        if(event.value == EventAdLoader.HIDE_LOADER.value)
            closeDialog()
        else
            displayAdLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftAdSuccessView(event: EventGiftAdViewed) {
        // Status 1 shows the points dialog for the user stored at the gift tap.
        if (event.status == 1) {
            showPointSentDialog(giftUser, event.points)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorReceived(eventErrorClass: EventErrorClass) {
        // Empty messages are ignored.
        if(!TextUtils.isEmpty(eventErrorClass.message)){
            Toast.makeText(this@WatchSPVideoActivity, eventErrorClass.message, Toast.LENGTH_SHORT).show()
        }
    }




    lateinit var giftUser: User



    /**
     * Deletes the current post on the server and from both lists, and redraws the adapter.
     * currentPage is then adjusted as the checkCurrent block describes. For example, deleting item
     * 4 of 5 leaves 4 items, so currentPage 4 is out of range and steps back to 3. If no items are
     * left, the screen closes through onBackPressed with its result.
     */
    fun deletePost() {
        postController?.deletePost(data_list.get(currentPage))

        persisted_list.remove(data_list.removeAt(currentPage))

        adapter?.notifyItemRemoved(currentPage)
        adapter?.notifyItemRangeChanged(0, data_list.size)
        adapter?.notifyDataSetChanged()


        // Unless the item now at currentPage is a video, step back to the previous item
        run checkCurrent@{
            if (data_list.size > 0 && currentPage < data_list.size) {

                if (!data_list[currentPage]?.media?.getOrNull(0)?.mimetype.isNullOrEmpty() && data_list[currentPage]?.media?.get(0)?.mimetype == "video/mp4") {
                    return@checkCurrent
                }
            }
            if (data_list.size > 0) {
                if (currentPage > 0) {
                    currentPage--
                }
                if (!data_list[currentPage]?.media?.getOrNull(0)?.mimetype.isNullOrEmpty() && data_list[currentPage]?.media?.get(0)?.mimetype == "video/mp4") {

                }
            }
        }
        if (data_list.size == 0) {
            onBackPressed()
        }
    }



    /**
     * Stops the refresh spinner so that a failed pull-to-refresh does not keep spinning.
     */
    override fun OnError(message: String?) {
        swiperefresh?.isRefreshing =false
        Toast.makeText(this@WatchSPVideoActivity, message,Toast.LENGTH_SHORT).show();
    }


    /**
     * Overwrites the shared progressDialog reference. A follow lock shown earlier is no longer
     * reachable through it.
     */
    fun displayAdLoadingDialog() {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.ad_is_loading_in_text))

    }

    /**
     * Clears the loader and the load-more flag for every result. Only results whose requestType is
     * not "LOADING" change the lists. On page 1 both lists are cleared before the videos are
     * appended, and data_list then points at the adapter's list. For example, with pageSize 30, a
     * page of 12 sets isLastPage and ends load-more, while a page of 30 keeps it on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataReceived(model: FeedFetchVideosDataReceived) {
        removeLoader()
        isLoadingNext = false
        if(model.requestType != "LOADING") {
            swiperefresh?.isRefreshing = false
            if (pageNo == 1) {
                data_list.clear()
                persisted_list.clear();
            }
            adapter?.itemList?.addAll(model.responseModel.videos!!)
            persisted_list.addAll(model.responseModel.videos!!)
            data_list = adapter!!.itemList
            adapter?.notifyDataSetChanged()
            onScrollListener.enableScrollListener()
            if (model.responseModel.videos!!.size < pageSize) {
                isLastPage = true
            }
            onScrollListener.disableScrollListener()

            // This runs on the first received page while the extra is in the intent, and the extra
            // is then removed. It opens comments for the first video of that page.
            if (intent.extras != null) {
                val extras = intent.extras
                if (extras != null && extras.containsKey("INTENT_POST_COMMENTED")) {
                    intent.removeExtra("INTENT_POST_COMMENTED")
                    OpenComment(model.responseModel.videos[0])
                }
            }

            // On the first page, a native ad is requested only when the list holds no ads yet.
            if(pageNo == 1) {
                if(feedViewModel.isContainAds(false, 0, adapter?.itemList?.size!!).not()){
                    adsViewModel!!.loadNativeAd()
                }
            }

        }
    }

    /**
     * Applies changes posted from other screens to the item at currentPage. Update_Post copies the
     * comment count, adds one view and rewrites the item in both lists. Update_Post_info forwards
     * a changed description to the adapter. Any exception, such as a cast to the wrong model type
     * or an index past the list end, is only printed.
     */
    override fun handleMessage(localMessage: LocalMessage) {
        try {
            if (localMessage.id == AppConstants.Update_Post) {
                val obtainPost_Object = localMessage.`object` as EndorsementListingModel
                // The item is only updated when its id matches the posted model. A message about
                // another post leaves the list unchanged.
                val feed = data_list.get(currentPage) ?: return

                if (feed.id == obtainPost_Object.id) {
                    feed.commentsCount = obtainPost_Object.commentsCount as Int
                    feed.views = feed.views!! + 1

                    val index = persisted_list.indexOf(data_list.removeAt(currentPage))

                    feed.commentsCount = obtainPost_Object.commentsCount as Int
                    data_list.add(currentPage, feed)
                    // persisted_list is written only when the feed is found there.
                    if (index >= 0) persisted_list[index] = feed
                    adapter?.notifyDataSetChanged()
                }
            }
            if (localMessage.id == AppConstants.Update_Post_info) {
                val editedPostObject: EndorsementListingModel = localMessage.`object` as EndorsementListingModel
                val feed = data_list.get(currentPage) ?: return

                if (feed.id == editedPostObject.id && !editedPostObject.description.equals(data_list.get(currentPage).description)) {
                    adapter?.updateDescription(currentPage, editedPostObject)
                }
            }
            if (localMessage.id == 101) {
                val clickedUserProfile: UserProfileModel? = localMessage.`object` as UserProfileModel?
                val feed = data_list.get(currentPage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Safe to call when no dialog was ever shown or when it is already dismissed.
     */
    private fun closeDialog() {
        if(progressDialog != null){
            if(progressDialog!!.isShowing){
                progressDialog!!.dismiss()
            }
        }
    }

    /**
     * Result of a follow toggle. It closes the lock dialog, turns off the tapped button, and flips
     * the trusted flag of the item at position locally. The isTrusted argument is not used. The
     * list is then handed again to the preloader and the adapter. Other users' buttons show
     * "Following" with a crossfade or "Follow"; on the viewer's own post the button keeps
     * "Follow".
     */
    override fun onDataReceived(userList: List<UserProfileModel>, isTrusted: Boolean, position: Int, view: View) {
        closeDialog()
        view.setClickable(false)
        view.setEnabled(false)

        val item = data_list[position]
        item.user?.isTrusted = !item.user!!.isTrusted

        data_list[position] = item
        VideoPreLoadingService.Constants.startPreLoadingService(this, data_list)

        adapter?.addItems(data_list)

        if (!item.user!!.userId.equals(SessionHandler.getLoggedUserId(), ignoreCase = true)) {
            if (item.user!!.isTrusted) {
                (view as TextView).setText("Following")

                AppAnimator.crossfade(view)
            } else {
                (view as TextView).setText("Follow")
                view.setVisibility(View.VISIBLE)
            }
        } else {
            (view as TextView?)!!.setText("Follow")
            view.setVisibility(View.VISIBLE)
        }
        // Keeps the stored profile result in step with the new state when one was returned
        // earlier.
        userProfileModel?.setIsTrusted(item.user!!.isTrusted)
    }

    override fun onDataReceived(userList: List<UserProfileModel>, isTrusted: Boolean) {
        Log.d("","")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the comments screen and request 2 is the profile screen; any result other
        // than OK is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                val obtainPost_Object = Objects.requireNonNull(data!!.getSerializableExtra("feedmodel")) as EndorsementListingModel
                Log.e("position", "" + currentPage)
                try {
                    val feedModel = data_list.get(currentPage)
                    // Updates the item at currentPage, which the tap that opened comments had set.
                    feedModel.commentsCount = obtainPost_Object.commentsCount.toInt()
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (requestCode == 2) {
                // The "IS_TRUSTED" extra holds a whole UserProfileModel, not a flag.
                val isUnFollowed = data?.extras?.getSerializable("IS_TRUSTED")
                userProfileModel = isUnFollowed as UserProfileModel?

                if (data_list[currentPage].user?.userId.equals(userProfileModel?.getUserId(), ignoreCase = true)) {
                    // When the current item's user matches and their trust state changed, every
                    // item by that user gets the new state. For example, if the user appears at
                    // positions 2, 5 and 9, following them on the profile screen updates all
                    // three.
                    if (data_list[currentPage].user?.isTrusted  != userProfileModel?.getIsTrusted()) {
                        userProfileModel?.let { adapter?.setUserTrusted(currentPage, it.getIsTrusted()) }
                        for (feedModel in data_list) {
                            if (userProfileModel != null) {
                                if (feedModel.user?.userId.equals(userProfileModel?.getUserId(), ignoreCase = true)) {
                                    val index = data_list.indexOf(feedModel)
                                    feedModel.user?.isTrusted = userProfileModel != null && userProfileModel?.getIsTrusted()!!
                                    data_list.set(index, feedModel)
                                }
                            }
                        }
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
        }
    }




    /**
     * Fills the reward text by replacing "#" with the points and "%d" (ignoring case) with the
     * user's full name, or with spUserName when a name part is missing. The first occurrence of
     * the points is then coloured, bolded and doubled in size. For example, "Sent # points to %d"
     * with "50" and "A B" gives "Sent 50 points to A B", styled from index 5 to 7. The dialog is
     * shown on the application's current activity.
     */
    private fun showPointSentDialog(user: User, earnedPoints: String) {
        val baseRewardDialogText = getString(R.string.reward_appriased_points_text)
        val tempTxt = baseRewardDialogText.replace("#", earnedPoints)
        val txt: String = if (user.firstName != null && user.lastName != null) {
            tempTxt.replace("%d", String.format("%s %s", user.firstName, user.lastName), true)
        } else {
            tempTxt.replace("%d", user.spUserName!!, true)
        }

        val spanTxt = SpannableString(txt)

        val styleSpan: CharacterStyle = StyleSpan(BOLD)

        val index = txt.indexOf(earnedPoints)
        spanTxt.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), index, index + earnedPoints.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanTxt.setSpan(styleSpan, index, index + earnedPoints.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spanTxt.setSpan(RelativeSizeSpan(2f), index, index + earnedPoints.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        UserInfoDialog.rewardSuccessDialog(EndorsementApplication.getInstance().currentActivity, spanTxt)
    }

    /**
     * Empty: this screen does not use the endorsement list and feed callbacks.
     */
    override fun OnDataReceived(model: List<EndorsementListingModel?>?, endorsementId: Int, bookmark: Boolean) {
    }

    fun onDataSent(yourData: String) {
    }

    override fun OnFeedsReceived(model: ArrayList<FeedsModel?>?, endorsementId: Int, bookmark: Boolean) {
    }

    override fun onError() {
    }

    override fun onRefreshData(data: ArrayList<FeedsModel>?) {
    }

    override fun onImageLoaded(positon: Int, item: Feed?) {
    }


}
