/*
 * Runs the app's main tabbed dashboard: a bottom navigation bar over a view pager whose tab
 * fragments, icons and positions come from BottomTabHandler, plus a toolbar with chat,
 * notification, search and filter actions and a create button whose behavior depends on the
 * selected tab. Tab changes from taps, deep links, push notification handlers, local messages and
 * activity results are made by setting navigationView.currentItem. The tab-selected listener then
 * moves the pager, caches the page fragment, and calls setSelectedTab and setHeader.
 * selectedTabIndex and the cached fragment are the shared state that the listener, onClick,
 * setHeader and the deep link handlers read and write. Badge counts arrive through EventBus, a
 * local broadcast and LocalMessageManager messages, and are shown on bottom tabs, toolbar icons
 * and the launcher icon.
 */
package com.lordato.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager
import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.elrirex.IMManager
import com.zalvevio.analytics.ChatAnalyticsModel
import com.zalvevio.database.models.contact.Contact
import com.zalvevio.messenger.chat.BatchCountChat
import com.zalvevio.messenger.chat.ChatsFragment
import com.zalvevio.sdk.QChatSDK
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dradetra.musictok.Discover.DiscoverActivity
import com.dradetra.musictok.Discover.DiscoverFragment
import com.dradetra.musictok.Home.Home_F
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.Video_Recording.CreatePostSVF
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity
import com.dradetra.musictok.marketplace.MPAdsDetailActivity
import com.lordato.adapters.pagerAdapter.BottomTabPagerAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.RegTrackingManager
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.AppConstants
import com.lordato.constant.GSConstants
import com.lordato.constant.TabConstants
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.SessionHandler
import com.lordato.data.db.NotifyPayloadModel
import com.lordato.data.managers.CategoryDBManager
import com.lordato.data.repo.NotificationsRepository
import com.lordato.dialog.UserInfoDialog
import com.lordato.fragment.bottomtab.DynamicTabFragment
import com.lordato.fragment.bottomtab.FeedsTabFragment
import com.lordato.fragment.bottomtab.FullOptionDynamicTabFragment
import com.lordato.fragment.bottomtab.MarketPlaceTabFragment
import com.lordato.fragment.bottomtab.MpBazarTabFragment
import com.lordato.fragment.bottomtab.SpiritualityTabFragment
import com.lordato.fragment.bottomtab.VideoTabFragment
import com.lordato.handlers.BottomTabHandler
import com.lordato.handlers.DeeplinkManager
import com.lordato.handlers.GSManager
import com.lordato.handlers.IconDownloadListener
import com.lordato.handlers.NotificationHandler
import com.lordato.handlers.PostCreationManager
import com.lordato.layouts.MaterialBadgeTextView
import com.lordato.model.CategoryListingModel
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.service.bgdatasync.manager.DataDownloadManager
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.BadgeTimerTask
import com.lordato.utils.InputHandler
import com.lordato.utils.Log
import com.lordato.utils.Utils
import com.lordato.view.base.BaseActivity
import com.lordato.view.create_endorsement.CreatePostActivity
import com.lordato.view.create_endorsement.GooglePlaceSearchActivity
import com.lordato.view.marketplace.CreateAdActivity
import com.lordato.view.marketplace.MpCategoryAds
import com.lordato.view.marketplace.MpSearchActivity
import com.lordato.view.marketplace.helper.Constants
import com.lordato.view.register.SplashScreenActivity
import com.lordato.view.salamplay.SalamPlayActivity
import com.lordato.viewmodels.SharedViewModel

import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

import im.getsocial.sdk.Notifications

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException
import java.lang.reflect.Method
import java.net.SocketException
import java.util.ArrayList
import java.util.Date
import java.util.Timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.leolin.shortcutbadger.ShortcutBadger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its own click listener for the create button, its mini buttons and the category dialog
 * items (onClick), as the LocalMessageManager callback (handleMessage), as the tab icon download
 * listener (onIconDownloaded) and as the deep link callback (deeplinkReceived).
 */
class DashboardTabFragmentActivity : BaseActivity(), View.OnClickListener, LocalMessageCallback, IconDownloadListener, OnDeeplinkReceived {

    /**
     * Holds one page per tab fragment; only the bottom bar's tab listener moves it, always without
     * page animation.
     */
    private lateinit var viewPager: AHBottomNavigationViewPager
    /**
     * Setting currentItem on this bar is how the rest of the activity switches tabs; the
     * tab-selected listener registered in setBottomTabs then moves the pager and refreshes the
     * header and create button.
     */
    private lateinit var navigationView: AHBottomNavigation
    /**
     * Also handed to fab in initViews. It is disabled in onPause and on an SVF-tab tap, and
     * re-enabled in onResume.
     */
    private lateinit var mCreateFAB: FloatingActionButton
    private lateinit var fabBG: View
    /**
     * The toolbar menu items stay null until onCreateOptionsMenu runs, which is why setHeader
     * reaches them only through safe calls.
     */
    private var filterMenuItem: MenuItem? = null
    private var notificationMenuItem: MenuItem? = null
    private var chatMenuItem: MenuItem? = null
    /**
     * Assigned in onCreateOptionsMenu. onBatchCountChat writes its text and setHeader reads it, so
     * empty text means no unread chat count is shown.
     */
    private lateinit var chatBadgeView: MaterialBadgeTextView
    /**
     * Assigned in onCreateOptionsMenu; shows the stored notification badge count while the service
     * tab is selected.
     */
    private lateinit var notificationBadgeView: MaterialBadgeTextView
    private var searchMenuItem: MenuItem? = null
    /**
     * Activity-scoped view model whose visibility LiveData, observed in onCreate, hides or shows
     * the create button and its background.
     */
    private lateinit var sharedViewModel: SharedViewModel


    /**
     * Selected tab compared against TabConstants ids. setHeader replaces it with
     * TabConstants.dynamicWidgetTabId when the position is one of BottomTabHandler's dynamic tabs,
     * so it does not always equal the pager position.
     */
    private var selectedTabIndex = 0
    /**
     * Fragment of the current page. The tab listener refreshes it after each page change, and
     * onClick fills it lazily. It is null until the first refresh posted in setBottomTabs.
     */
    private var fragment: Fragment? = null
    /**
     * Built in setBottomTabs from BottomTabHandler.fragments; getCurrentFragment() is the source
     * for the cached fragment.
     */
    private var adapter: BottomTabPagerAdapter? = null
    private lateinit var titleTextView: TextView
    /**
     * Recomputed from the country settings on each feed-tab create tap. It keeps its previous
     * value, initially true, when the settings or their inner object are null.
     */
    var isCreatePostOnly: Boolean = true
    /**
     * True when the country settings allow endorsements; with the review inner tab showing, it
     * makes the create tap open the category dialog.
     */
    var isEndorsementCreation: Boolean = false
    /**
     * True between onResume and onPause.
     */
    var isResuming: Boolean = false

    /**
     * Raw bottom-bar position of the last selection, never remapped like selectedTabIndex. The
     * listener uses it to animate the old and new icons and to skip logging a tap on the same tab.
     */
    var lastSelectedPosition: Int = 0

    private var timer: Timer? = null
    private var newUpdateTimerTask: BadgeTimerTask? = null
    private var badgeSeconds = 0
    /**
     * Bundle key under which onSaveInstanceState stores selectedTabIndex and
     * onRestoreInstanceState reads it back.
     */
    private var tabPosition = "tabPosititon"
    /**
     * Request code for InAppNotificationActivity; onActivityResult matches it to read the tab the
     * notification screen asks for.
     */
    private val IN_APP_NOTIFICATION_RESULT = 101

    /**
     * Inner feed page index compared with FeedsTabFragment.viewPagerCurrentFragment() when the
     * create button is tapped.
     */
    private val reviewTabPos = 1

    /**
     * Registered as a property initializer, so registration happens when the activity is
     * constructed, before it is started, as the Activity Result API requires. Launched by the
     * CREATESVFPOST notification action. Results other than ExportResult.Success are ignored.
     */
    private val createVideoRequest =
        registerForActivityResult(IntegrationAppExportVideoContract()) { videoResult ->
            if (videoResult is ExportResult.Success) {
                val intent = Intent(this@DashboardTabFragmentActivity, CreatePostSVF::class.java)
                // Only the first exported video is used, so a Success result must carry at least
                // one item or the index throws.
                intent.putExtra("draft_file", videoResult.videoList[0].sourceUri.path)
                intent.putExtra("Category_Id", 47)

                // Variables.sound holds a sound chosen elsewhere. When it is set, it travels both
                // as a Parcelable and as separate flag, title and id extras.
                if (Variables.sound != null) {
                    intent.putExtra("selectedSound", Variables.sound as Parcelable)
                    intent.putExtra("isSelected", "yes")
                    intent.putExtra("sound_name", Variables.sound.title)
                    intent.putExtra("sound_id", Variables.sound.id)

                }

                intent.putExtra("Intent_Video_Post", true)

                startActivity(intent)
                this@DashboardTabFragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
        }

    /**
     * Same handling as createVideoRequest, but the exported video goes to CreateAdActivity.
     * Launched by the CREATEMPAD notification action.
     */
    private val createMPVideoRequest =
        registerForActivityResult(IntegrationAppExportVideoContract()) { videoResult ->
            if (videoResult is ExportResult.Success) {
                val intent = Intent(this@DashboardTabFragmentActivity,
                    CreateAdActivity::class.java)
                intent.putExtra("draft_file", videoResult.videoList[0].sourceUri.path)
                intent.putExtra("Category_Id", 47)

                if (Variables.sound != null) {
                    intent.putExtra("selectedSound", Variables.sound as Parcelable)
                    intent.putExtra("isSelected", "yes")
                    intent.putExtra("sound_name", Variables.sound.title)
                    intent.putExtra("sound_id", Variables.sound.id)
                }

                intent.putExtra("Intent_Video_Post", true)

                startActivity(intent)
                this@DashboardTabFragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }
        }
    /**
     * Create-category list read from the local cache in initViews; it feeds the bottom category
     * dialog used for reviews.
     */
    private var searchList = ArrayList<CategoryListingModel>()

    /**
     * Replaced in onCreate by the feedThreshold of the cached app settings.
     */
    private var badgeTimer: Long = 20000

    /**
     * Builds the screen in a fixed order: views, then tabs, then deep links, listeners and badges,
     * then SDK notification callbacks and guest-user setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState gives the base classes no saved state to
        // restore from, so the tab fragments are built afresh from BottomTabHandler below.
        super.onCreate(null)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_dashboard)

        // Installs the process-wide RxJava error handler; it replaces any handler set before.
        initRxErrorHandler()
        // ViewModelProvider(this) returns the activity-scoped instance, the same one fragments get
        // when they ask with this activity as the owner.
        val isFABVisible = ViewModelProvider(this).get(SharedViewModel::class.java)
        sharedViewModel = isFABVisible

        val toolbar = findViewById<Toolbar>(R.id.dashboard_toolbar)
        // The support action bar is what makes onCreateOptionsMenu inflate the dashboard menu into
        // this toolbar.
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayShowHomeEnabled(false)

        // Must run before setBottomTabs, which dereferences the lateinit navigationView and
        // viewPager that initViews assigns.
        initViews()

        // The listener is set and the shared tab lists are cleared and rebuilt before
        // setBottomTabs reads arrayList, fragments, bottomNavigationItems and hashMap.
        BottomTabHandler.iconDownloadListener = this
        BottomTabHandler.clearData()
        BottomTabHandler.createBottomTabs(applicationContext)
        setBottomTabs()

        EndorsementApplication.initiateChat(this)

        // Queues deep link handling for the launch intent so it runs after onCreate returns and
        // the tabs exist.
        deepLinkingWithDelay(badgeSeconds.toLong())

        // This is unregistered in finish and in onDestroy.
        LocalBroadcastManager.getInstance(baseContext).registerReceiver(notificationBroadcastReceiver, IntentFilter("BADGE_COUNT_BROADCAST_RECEIVER"))

        // Makes handleMessage receive tab-switch, title and badge messages; removed again in
        // finish and in onDestroy.
        LocalMessageManager.getInstance().addListener(this)

        badgeTimer = LocalCacheDataHandler.getAppSettings(baseContext).dataUpdateModel.feedThreshold

        // Runs before onCreateOptionsMenu, so the badge views may still be uninitialized;
        // updateSlideBadge guards one of them and its try block catches the rest.
        updateSlideBadge()

         // true hides the create button and its background; false shows both.
         sharedViewModel.visibility.observe(this) { visibility: Boolean ->
             if (visibility) {
                 fabBG.visibility = View.GONE
                 mCreateFAB.hide()
             } else {
                 fabBG.visibility = View.VISIBLE
                 mCreateFAB.show()
             }
         }
        // The persisted flag makes the first-authentication event log once per install.
        if (!SharedPreferenceManager.getFlag(baseContext, TrackingEventsKey.D2_FIRST_AUTHENTICATION_AFTER_INSTALL.eventName)) {
            SharedPreferenceManager.saveFlag(baseContext, true, TrackingEventsKey.D2_FIRST_AUTHENTICATION_AFTER_INSTALL.eventName)
            RegTrackingManager.getInstance().logFirstAuthAfterInstallEvent()
        }

        // Tapped SDK notifications: actions that only switch tabs or launch the video editor are
        // handled in this activity, and the rest are turned into an Intent by NotificationHandler.
        Notifications.setOnNotificationClickedListener { notification, context ->
            val notifyPayloadModel = GSManager.convertGSNotification(notification)
            val action = notifyPayloadModel.action
            if (action == "SVFTABSCREEN" || action == "BAZARTABSCREEN" || action == "CREATESVFPOST" ||
                action == "CREATEMPAD" || action == "MPCATEGORYLISTSCREEN"
            ) {
                gsNotificationHandler(notifyPayloadModel)
            } else {
                // PushSeq is read from the notification's action data; when absent, pushSeq stays
                // null and no extra is added.
                val pushSeqText = notification.action.data["PushSeq"]
                val pushSeq = pushSeqText?.toInt()

                val intent = NotificationHandler.getInstance(this).checkNotifyAction(notifyPayloadModel, false)
                if (intent != null) {
                    // Only with PushSeq 1 and action USERPROFILE does the started screen get
                    // IS_MP_USER_PROFILE set to true.
                    if (pushSeq != null && pushSeq == 1) {
                        if (notifyPayloadModel.action == "USERPROFILE") {
                            intent.putExtra("IS_MP_USER_PROFILE", true)
                        }
                    }
                    startActivity(intent)
                }
            }
        }

        // Received (not tapped) notifications: only PushSeq 1 with a background image
        // configuration and Receiver value 3 does any work.
        Notifications.setOnNotificationReceivedListener { notification ->
            Log.d("Notifications", "Notification received: " + notification.text)

            val pushSeqText = notification.action.data["PushSeq"]
            val pushSeq = pushSeqText?.toInt()

            if (pushSeq != null && pushSeq == 1) {
                if (notification.customization.backgroundImageConfiguration != null) {
                    val backgroundImageConfiguration = notification.customization.backgroundImageConfiguration.toString()
                    // A missing Receiver entry maps to 0, which matches no branch.
                    when (notification.action.data["Receiver"]?.toInt() ?: 0) {
                        3 -> {
                            // The buyer id is taken as a string; the background image
                            // configuration is passed as text in the synced Contact.
                            val buyerId = "${notification.action.data["BuyerId"]}"
                            EndorsementApplication.getChatUtils().syncContactToChatSDK(this, Contact("", buyerId, true, backgroundImageConfiguration))

                            val editUserProfile = SessionHandler.getProfile()
                            if (editUserProfile != null) {
                                // Increments friendsCount on the session profile in place; with no
                                // profile, nothing is counted and a null phoneBookModel is passed
                                // on.
                                editUserProfile.friendsCount = editUserProfile.friendsCount + 1
                            }
                            IMManager.getIMManager().saveContactById(editUserProfile?.phoneBookModel)
                        }
                    }
                }
            }
        }

        // A guest who has not been registered with GSManager yet triggers startUserLogin once; the
        // saved flag stops repeats on later launches.
        if(SessionHandler.isGuestUser() && !SharedPreferenceUserProfile.getGuestRegister(this)){
            GSManager.startUserLogin(GSConstants.AppSignUp)
            SharedPreferenceUserProfile.saveGuestRegister(this,true)
        }

        if(SessionHandler.isGuestUser()){
            // Logged on every launch while the session is a guest.
            GSManager.setCustomEvent(GSConstants.Events.GuestUser.toString(),null)
        }
    }

    /**
     * Carries out the in-activity notification actions: tab switches, a category screen lookup,
     * and launching the camera flow whose export returns through createVideoRequest or
     * createMPVideoRequest.
     */
    private fun gsNotificationHandler(notifyPayloadModel: NotifyPayloadModel) {
        notifyPayloadModel.action?.let {
            when (it) {
                "SVFTABSCREEN" -> {
                }
                "BAZARTABSCREEN" -> {
                    // Setting currentItem runs the tab listener, which moves the pager to the
                    // bazar tab.
                    selectedTabIndex = TabConstants.mpBazarTabId
                    navigationView.currentItem = selectedTabIndex
                }
                "MPCATEGORYLISTSCREEN" -> {
                    selectedTabIndex = TabConstants.mpBazarTabId
                    navigationView.currentItem = selectedTabIndex
                    val entityId = notifyPayloadModel.entityId
                    if (!entityId.isNullOrEmpty()) {
                        // The category lookup runs off the main thread on Dispatchers.IO; nothing
                        // opens when entityId is null or empty or no category matches.
                        GlobalScope.launch(Dispatchers.IO) {
                            val marketPlaceData =
                                CategoryDBManager.getInstance(this@DashboardTabFragmentActivity)?.getCategoryById(
                                    notifyPayloadModel.entityId.toInt()
                                )
                            if (marketPlaceData != null) {
                                gotoCategoryAdsFragment(marketPlaceData)
                            }
                        }
                    }
                }
                "CREATESVFPOST" -> {
                    // No extra export data or audio track is passed, so the editor opens on a
                    // plain camera.
                    val intent = VideoCreationActivity.startFromCamera(context = this, additionalExportData = null, audioTrackData = null)
                    createVideoRequest.launch(intent)
                }
                "CREATEMPAD" -> {
                    val intent = VideoCreationActivity.startFromCamera(context = this, additionalExportData = null, audioTrackData = null)
                    createMPVideoRequest.launch(intent)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Returns true after sending the user to the splash screen when no user token is stored. The
     * shared map then holds the feeds deep link URL string as both key and value, and
     * finishAffinity closes this task's activities.
     */
    private fun isSessionOut(): Boolean {
        return if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(baseContext))) {
            SharedInstance.getInstance().sharedHashMap.put(getString(R.string.FEEDS_DEEP_LINK_URL), getString(R.string.FEEDS_DEEP_LINK_URL))
            startActivity(Intent(this, SplashScreenActivity::class.java))
            finishAffinity()
            true
        } else {
            false
        }
    }

    /**
     * Handler() binds to the calling thread's looper, the main thread from onCreate, so
     * deepLinkingIntent runs after the current lifecycle call returns.
     */
    private fun deepLinkingWithDelay(delay: Long) {
        Handler().postDelayed({
            deepLinkingIntent(intent)
        }, 0)
    }

    /**
     * Unregisters everything onCreate and onResume registered. LocalBroadcastManager ignores a
     * receiver that is not registered, so removing it again after finish does nothing.
     */
    override fun onDestroy() {
        EndorsementApplication.chatUtils.clearSocketConnection(this)
        EventBus.getDefault().unregister(this)
        LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(notificationBroadcastReceiver)
        LocalMessageManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread from EventBus, which onResume registers. When chat is a bottom
     * tab, the count goes on that tab's badge with no cap; otherwise it goes on the toolbar chat
     * badge, where 150 shows as 99+ and 7 as 7. Zero clears the badge. If the menu has not been
     * created yet, the badge view access throws and the catch absorbs it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatchCountChat(messageBatchCount: BatchCountChat) {
        try {
            if (BottomTabHandler.isChatTab) {
                if (messageBatchCount.numberOfPeople != 0)
                    navigationView.setNotification(messageBatchCount.numberOfPeople.toString(), TabConstants.chatTabId)
                else
                    navigationView.setNotification("", TabConstants.chatTabId)
            } else {
                if (messageBatchCount.numberOfPeople > 0) {
                    chatBadgeView.visibility = View.VISIBLE
                    if (messageBatchCount.numberOfPeople >= 100) {
                        chatBadgeView.text = "99+"
                    } else {
                        chatBadgeView.text = messageBatchCount.numberOfPeople.toString()
                    }
                } else {
                    chatBadgeView.text = ""
                    chatBadgeView.visibility = View.GONE
                }
            }
            Log.d("ddchat", messageBatchCount.numberOfPeople.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a deep link in two stages. First, at most one pending link stored elsewhere is
     * opened, tried in a fixed order. Then the intent's extras or URL choose a tab. Any exception,
     * such as a non-numeric widget id, is printed and the rest is skipped.
     */
    private fun deepLinkingIntent(deepLinkIntent: Intent) {
        try {
            // Priority order: stored SVF post, marketplace ad, discover link, then the contextual
            // deep link from GSManager, and otherwise the referral data lookup.
            if (SharedInstance.getInstance().sharedHashMap.containsKey(getString(R.string.SVF_POST_DEEP_LINK_NEW))) {
                val chatIntent = Intent(this, WatchSPVideoActivity::class.java)
                // FLAG_ACTIVITY_NO_HISTORY keeps the opened screen out of the back stack once the
                // user leaves it.
                chatIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                chatIntent.putExtra("SVFPOST", SharedInstance.getInstance().sharedHashMap.get(getString(R.string.SVF_POST_DEEP_LINK_NEW)) as String?)
                startActivity(chatIntent)
            } else if (SharedInstance.getInstance().sharedHashMap.containsKey(getString(R.string.MP_AD_DEEP_LINK))) {
                val chatIntent = Intent(this, MPAdsDetailActivity::class.java)
                chatIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                chatIntent.putExtra("MPAD", SharedInstance.getInstance().sharedHashMap.get(getString(R.string.MP_AD_DEEP_LINK)) as String?)
                startActivity(chatIntent)
            } else if (SharedInstance.getInstance().sharedHashMap.containsKey(getString(R.string.SVF_DISCOVER_DEEP_LINK))) {
                val chatIntent = Intent(this, DiscoverActivity::class.java)
                chatIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                chatIntent.putExtra("SVFDISCOVER", SharedInstance.getInstance().sharedHashMap.get(getString(R.string.SVF_DISCOVER_DEEP_LINK)) as String?)
                startActivity(chatIntent)
            } else if (GSManager.getContextualDeeplink() != null) {
                val  deeplink= GSManager.getContextualDeeplink()
                deeplink?.let {
                    // This activity is passed for both arguments after the link; actions handed
                    // back arrive in deeplinkReceived.
                    DeeplinkManager.parseDeeplink(it,this,this)
                }

            }else{
                GSManager.deeplinkReferredData(this,this)
            }

            // Runs whatever the first stage did, so a stored link and an intent extra can both
            // take effect.
            if (deepLinkIntent.extras != null) {
                if (deepLinkIntent.extras!!.containsKey("INTENT_FEEDS")) {
                    selectedTabIndex = TabConstants.feedTabId
                    navigationView.currentItem = selectedTabIndex
                } else if (deepLinkIntent.extras!!.containsKey("INTENT_FEEDS_REVIEWS")) {
                    selectedTabIndex = TabConstants.feedTabId
                    navigationView.currentItem = selectedTabIndex
                    // Inner page 1 of the feed is selected only when the cached fragment is a
                    // FeedsTabFragment.
                    if (fragment is FeedsTabFragment) {
                        (fragment as FeedsTabFragment).changeTab(1)
                    }
                } else if (deepLinkIntent.extras!!.containsKey("SPIRTUALITYTAB")) {
                    selectedTabIndex = TabConstants.spiritualityTabId
                    navigationView.currentItem = selectedTabIndex
                } else if (deepLinkIntent.action != null && (deepLinkIntent.action == Intent.ACTION_VIEW || deepLinkIntent.action == Intent.ACTION_WEB_SEARCH)) {
                    val action = deepLinkIntent.action
                    val data = deepLinkIntent.data

                    // Redirects to the splash screen when no user token is stored.
                    isSessionOut()

                    Log.d("APP Link:", "$action::$data")
                    if (data != null && (data.toString().contains(getString(R.string.SALAM_PLAY_TAB_DEEP_LINK_URL)) || data.toString().contains(getString(R.string.deeplink_salam_play_intent)))) {
                        // With salamPlayTabId above 0 the tab is selected; otherwise
                        // SalamPlayActivity opens on its own.
                        if (TabConstants.salamPlayTabId > 0) {
                            selectedTabIndex = TabConstants.salamPlayTabId
                            navigationView.currentItem = selectedTabIndex
                        } else {
                            startActivity(Intent(baseContext, SalamPlayActivity::class.java))
                        }
                    } else if (data != null && (data.toString().contains(getString(R.string.FEEDS_DEEP_LINK_URL)) || data.toString().contains(getString(R.string.deeplink_feeds_intent)))) {
                        selectedTabIndex = TabConstants.feedTabId
                        navigationView.currentItem = selectedTabIndex
                    } else if (data != null && (data.toString().contains(getString(R.string.deeplink_dining_places_intent)) || data.toString().contains(getString(R.string.deeplink_feeds_intent)))) {
                        selectedTabIndex = TabConstants.diningPlaceTabId
                        navigationView.currentItem = selectedTabIndex
                    } else if (data != null && (data.toString().contains(getString(R.string.FEEDS_REVIEWS_DEEP_LINK_URL)) || data.toString().contains(getString(R.string.deeplink_feeds_reviews_intent)))) {
                        selectedTabIndex = TabConstants.feedTabId
                        navigationView.currentItem = selectedTabIndex
                        if (fragment is FeedsTabFragment) {
                            (fragment as FeedsTabFragment).changeTab(1)
                        }
                    } else if (data != null && (data.toString().contains(getString(R.string.WIDGET_LISTING_LINK_URL)) || data.toString().contains(getString(R.string.deeplink_widget_listing_intent)))) {
                        selectedTabIndex = TabConstants.serviceTabId
                        navigationView.currentItem = selectedTabIndex
                        // The last path segment must be numeric. For a URL ending in /42, message
                        // Feed_Navigation_Widget_Id is sent with arg1 42 and arg2 0.
                        data.lastPathSegment?.let { LocalMessageManager.getInstance().send(AppConstants.Feed_Navigation_Widget_Id, it.toInt(), 0) }
                    } else if (data != null && (data.toString().contains(getString(R.string.BAZAR_TAB_DEEP_LINK_URL)) || data.toString().contains(getString(R.string.deeplink_mp_bazar_tab_intent)))) {
                        selectedTabIndex = TabConstants.mpBazarTabId
                        navigationView.currentItem = selectedTabIndex
                    }
                }
            }
            // Checked apart from the extras above, so a bazar URL also switches tabs when the
            // intent has no extras at all.
            if (deepLinkIntent.data != null) {
                if (deepLinkIntent.data != null && (deepLinkIntent.data.toString().contains(getString(R.string.BAZAR_TAB_DEEP_LINK_URL))
                                || deepLinkIntent.data.toString().contains(getString(R.string.deeplink_mp_bazar_tab_intent)))) {
                    selectedTabIndex = TabConstants.mpBazarTabId
                    navigationView.currentItem = selectedTabIndex
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the result of InAppNotificationActivity: the MPBAZARTAB or MPSVFTAB extra selects
     * that tab, and bazar wins when both are present. Every result, this one included, is then
     * passed to the cached fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("Dashboard:", "onActivityResult")
        if (requestCode == IN_APP_NOTIFICATION_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            val dataResultBazar = data.getStringExtra("MPBAZARTAB")
            if (dataResultBazar != null && dataResultBazar == "MPBAZARTAB") {
                selectedTabIndex = TabConstants.mpBazarTabId
                navigationView.currentItem = selectedTabIndex
            } else {
                val dataResultSVF = data.getStringExtra("MPSVFTAB")
                if (dataResultSVF != null && dataResultSVF == "MPSVFTAB") {
                    selectedTabIndex = TabConstants.svfTabId
                    navigationView.currentItem = selectedTabIndex
                }
            }
        }
        if (fragment != null)
            fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Looks up the create button, its five mini buttons with their layouts and background, the
     * pager and the title, and makes this activity their click listener.
     */
    private fun initViews() {
        navigationView = findViewById(R.id.bottom_navigation)
        mCreateFAB = findViewById(com.garlaren.lordato.view.R.id.create_floating_button)
        fabBG = findViewById(R.id.fab_bg)
        // The cached list is cast to ArrayList, so the cache must return one.
        searchList = LocalCacheDataHandler.getCreateCategoryList(this) as ArrayList<CategoryListingModel>

        setBottomSheetDialog(this)
        // The category dialog layout is filled only when the cache holds categories.
        if (searchList.size > 0)
            setBottomLayout(searchList, this)

        fabLayout1 = findViewById(R.id.fabLayout1)
        fabLayout1Text = findViewById(R.id.fab1_text)
        fabLayout2Text = findViewById(R.id.fab2_text)
        fabLayout2 = findViewById(R.id.fabLayout2)
        fabLayout3 = findViewById(R.id.fabLayout3)
        fabLayout4 = findViewById(R.id.fabLayout4)
        fabLayout5 = findViewById(R.id.fabLayout5)
        fab = mCreateFAB
        fab1 = findViewById(R.id.create_video_post)
        fab2 = findViewById(R.id.create_photo_post)
        fab3 = findViewById(R.id.create_post)
        fab4 = findViewById(R.id.create_prayer_post)
        fab5 = findViewById(R.id.create_review)
        fabBGLayout = findViewById(R.id.fabBGLayout)

        // Tapping the dim background closes the menu that belongs to the current tab, the feed
        // menu or the SVF menu.
        fabBGLayout?.setOnClickListener {
            if (selectedTabIndex == TabConstants.feedTabId) {
                closeFABMenu()
            } else if (selectedTabIndex == TabConstants.svfTabId) {
                closeSVFFABMenu()
            }
        }
        viewPager = findViewById(R.id.view_pager)
        titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview)
        mCreateFAB.setOnClickListener(this)
        fabLayout1?.setOnClickListener(this)
        fabLayout2?.setOnClickListener(this)
        fabLayout3?.setOnClickListener(this)
        fabLayout4?.setOnClickListener(this)
        fabLayout5?.setOnClickListener(this)
        fab1?.setOnClickListener(this)
        fab2?.setOnClickListener(this)
        fab3?.setOnClickListener(this)
        fab4?.setOnClickListener(this)
        fab5?.setOnClickListener(this)
    }

    /**
     * Re-enables the create button, registers for EventBus chat counts, requests fresh message
     * counts, reattaches the button listeners and clears the stored notification badge.
     */
    override fun onResume() {
        super.onResume()
        isResuming = true
        mCreateFAB.isEnabled = true

        // onResume repeats over the activity's life, and the isRegistered check keeps EventBus
        // from being registered twice; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }

        QChatSDK.retriveMessageCountAgainstContact(baseContext, "")

        fabLayout1?.setOnClickListener(this)
        fabLayout2?.setOnClickListener(this)
        fabLayout3?.setOnClickListener(this)
        fabLayout4?.setOnClickListener(this)
        fabLayout5?.setOnClickListener(this)
        fab1?.setOnClickListener(this)
        fab2?.setOnClickListener(this)
        fab3?.setOnClickListener(this)
        fab4?.setOnClickListener(this)
        fab5?.setOnClickListener(this)
        Log.e("", "navigation is open or close")
        // The SVF page draws behind the status bar, so the padding view is removed and layout goes
        // fullscreen.
        if (fragment is Home_F) {
            findViewById<View>(R.id.statusbar_padding).visibility = View.GONE
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        }

        // Each resume resets the stored notification count to 0 and recomputes every badge.
        clearBadgeNotification()
    }

    /**
     * Only intents that carry extras or data go through deep link handling; the argument is used
     * directly.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d("Dashboard:", "endorsement created")
        try {
            if (intent.extras != null || intent.data != null) {
                deepLinkingIntent(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates the menu and gives the chat and notification items a custom badge layout. An item
     * with a custom action view does not reach onOptionsItemSelected, so click listeners go on the
     * image button and the badge text instead.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        chatMenuItem = menu?.findItem(R.id.chat_menu)
        notificationMenuItem = menu?.findItem(R.id.notification_menu)
        searchMenuItem = menu?.findItem(R.id.search_menu)
        filterMenuItem = menu?.findItem(R.id.filter_menu)
        notificationMenuItem?.setActionView(R.layout.badge_icon_layout)
        chatMenuItem?.setActionView(R.layout.badge_icon_layout)

        // The menu must contain chat_menu and notification_menu, or the non-null assertions throw.
        val chatRootView: View = chatMenuItem?.actionView!!
        val chatImageButton = chatRootView.findViewById<ImageButton>(com.garlaren.lordato.view.R.id.right_button_header)
        chatImageButton.setImageResource(R.drawable.chat_icon)
        chatBadgeView = chatRootView.findViewById(R.id.badge_text_view)

        val rootView: View = notificationMenuItem?.actionView!!
        notificationBadgeView = rootView.findViewById(R.id.badge_text_view)

        val imageButton = rootView.findViewById<ImageButton>(com.garlaren.lordato.view.R.id.right_button_header)
        imageButton.setImageResource(R.drawable.ic_mp_notifications)
        chatImageButton.setOnClickListener(chatClickListener()
        )
        chatBadgeView.setOnClickListener(chatClickListener())
        notificationBadgeView.setOnClickListener(notifyClickListener())
        imageButton.setOnClickListener(notifyClickListener())
        // Applies the current tab's menu visibility now that the menu items exist.
        setHeader()
        return true
    }

    /**
     * Handles only filter and search; chat and notification taps go through the listeners set in
     * onCreateOptionsMenu.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        if (i == R.id.filter_menu) {
            // setHeader shows the filter item only on the feed tab. The cast expects a
            // FeedsTabFragment there and throws ClassCastException for any other non-null
            // fragment.
            val fragment = fragment as FeedsTabFragment?
            fragment?.openAudienceFilter()
        } else if (i == R.id.search_menu) {
            when (selectedTabIndex) {
                // Feed and service tabs share the general SearchActivity; the bazar tab has its
                // own search screen and tracking event.
                TabConstants.feedTabId, TabConstants.serviceTabId -> {
                    startActivity(Intent(this, SearchActivity::class.java))
                    this@DashboardTabFragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
                    ServicesTrackingManager.getInstance(applicationContext).logEvent(TrackingEventsKey.GEN_USR_SRCH, TrackingEventsKey.GEN_USR_SRCH.eventName)
                }
                TabConstants.mpBazarTabId -> {
                    MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.BAZAR_SEARCH_BTN)
                    startActivity(Intent(this, MpSearchActivity::class.java))
                    this@DashboardTabFragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
                }
            }
        }
        return true
    }

    /**
     * Disables the create button while the activity is not in front; onResume turns it back on.
     */
    override fun onPause() {
        super.onPause()
        try {
            isResuming = false
            mCreateFAB.isEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so a recreated activity can return to the same tab.
        outState.putInt(tabPosition, selectedTabIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The framework calls this after onCreate, so onCreate itself always starts with index 0.
        selectedTabIndex = savedInstanceState.getInt(tabPosition)
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Permission results are forwarded to the current page only on the service and spirituality
     * tabs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (adapter?.getCurrentFragment() != null) {
            if (selectedTabIndex == TabConstants.serviceTabId || selectedTabIndex == TabConstants.spiritualityTabId) {
                adapter?.getCurrentFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Styles the bottom bar, attaches the pager adapter and tab items, then registers the tab
     * listener that every tab switch goes through.
     */
    private fun setBottomTabs() {
        navigationView.isBehaviorTranslationEnabled = true
        navigationView.isTranslucentNavigationEnabled = true
        navigationView.isColored = false
        navigationView.setColoredModeColors(ContextCompat.getColor(baseContext, R.color.colorPrimary), ContextCompat.getColor(baseContext, R.color.bottom_bar_in_active_color))
        navigationView.setNotificationBackgroundColor(ContextCompat.getColor(baseContext, R.color.badge_color_bg))
        navigationView.setNotificationTextColor(ContextCompat.getColor(baseContext, R.color.white))
        // Keeping as many offscreen pages as there are tabs keeps every tab fragment alive after
        // the first visit.
        viewPager.setOffscreenPageLimit(BottomTabHandler.arrayList.size)
        adapter = BottomTabPagerAdapter(supportFragmentManager, BottomTabHandler.fragments)
        viewPager.adapter = adapter

        navigationView.titleState = AHBottomNavigation.TitleState.ALWAYS_HIDE
        navigationView.addItems(BottomTabHandler.bottomNavigationItems)
        // Runs once the bar has laid out its tab views: each hashMap entry maps a tab position to
        // an icon URL to download, and the first tab's icon is animated.
        navigationView.post {
            val imageHandler = SPImageDownloadHandler
            imageHandler.setIconDownloadListener(this)
            for ((key, value) in BottomTabHandler.hashMap) {
                imageHandler.downloadImage(EndorsementApplication.getInstance().baseContext, value as String, key as Int)
            }
            animateableDrawable(0)
        }
        navigationView.isForceTint = false
        // Tab-selected listener. A new tab animates both icons, logs the tap, moves the pager,
        // pauses or notifies the video page, caches the new fragment and refreshes the tab state
        // and header. A repeat tap on the selected tab only scrolls its content up.
        navigationView.setOnTabSelectedListener { position, wasSelected ->
            if (lastSelectedPosition != position) {
                animateableDrawable(lastSelectedPosition)
                animateableDrawable(position)
            }
            if (lastSelectedPosition != position)
                addTabClick(baseContext, position)
            lastSelectedPosition = position
            // selectedTabIndex still holds the tab being left here, so this hides the keyboard and
            // clears the chat search focus only when leaving chat.
            if ((TabConstants.chatTabId == selectedTabIndex) && fragment is ChatsFragment) {
                InputHandler.hideSoftKeyboard(this)
                (fragment as ChatsFragment).searchView?.clearFocus()
            }
            selectedTabIndex = position
            // The full-option dynamic fragment's strip is collapsed on any tab event while it is
            // still the cached fragment.
            if (fragment != null && fragment is FullOptionDynamicTabFragment) {

                (fragment as FullOptionDynamicTabFragment).collapseStrip()

            }
            if (fragment == null) {
                fragment = adapter?.getCurrentFragment()
            }

            // Repeat tap on the selected tab: scrolls that tab's page up or logs chat analytics,
            // and returns without moving the pager.
            if (wasSelected) {
                if (position == TabConstants.serviceTabId) {
                    if (fragment is MarketPlaceTabFragment) {
                        (fragment as MarketPlaceTabFragment).scrollUp()
                    }
                } else if (position == TabConstants.feedTabId) {
                    if (fragment is FeedsTabFragment) {
                        (fragment as FeedsTabFragment).scrollUp()
                    }
                }else if (position == TabConstants.spiritualityTabId) {
                    if (fragment is SpiritualityTabFragment) {
                        (fragment as SpiritualityTabFragment).scrollUp()
                    }
                } else if (position == TabConstants.salamPlayTabId) {
                    if (fragment is VideoTabFragment) {
                        (fragment as VideoTabFragment).scrollUp()
                    }
                } else if (position == TabConstants.chatTabId) {
                    trackChatAnayltics()
                } else if (position == TabConstants.svfTabId) {
                    if (fragment is Home_F) {
                        (fragment as Home_F).scrollUp()
                    }
                } else if (position == TabConstants.discoverTabId) {


                }

                return@setOnTabSelectedListener true
            }

            viewPager.setCurrentItem(selectedTabIndex, false)
            // fragment still holds the old page and the adapter the new one. Leaving a Home_F
            // triggers its pause on the old page; entering one calls the same method on the new
            // page.
            if (fragment is Home_F && adapter?.getCurrentFragment() !is Home_F) {
                (fragment as Home_F).triggerPauseEventManually()
            } else if (fragment !is Home_F
                && adapter?.getCurrentFragment() is Home_F) {
                (adapter?.getCurrentFragment() as Home_F).triggerPauseEventManually()
            }

            fragment = adapter?.getCurrentFragment()
            // Asks for battery optimization permissions each time the chat tab becomes current.
            if(fragment is ChatsFragment) {
                (fragment as ChatsFragment).applyBatteryOptimizationPermissions()
            }
            setSelectedTab(selectedTabIndex)
            setHeader()
            return@setOnTabSelectedListener true
        }

        // Runs after layout, so the fragment of the initial page is cached and loaded once the
        // adapter has it.
        navigationView.post {
            fragment = adapter?.getCurrentFragment()
            setSelectedTab(selectedTabIndex)
        }
    }

    /**
     * Starts the animation of a tab's icon. The tab view at the position holds the image as its
     * first child. When the image's drawable is a StateListDrawable, the drawable for its current
     * state is found and started if it is Animatable. Any cast or lookup failure is swallowed,
     * leaving the icon still.
     */
    private fun animateableDrawable(position: Int) {
        try {
            if ((((navigationView.getViewAtPosition(position) as FrameLayout)
                            .getChildAt(0) as AppCompatImageView).drawable
                            is StateListDrawable)) {
                ((navigationView.getViewAtPosition(position) as FrameLayout).getChildAt(0) as AppCompatImageView)
                        .post(Runnable {
                            // From Android Q, StateListDrawable exposes findStateDrawableIndex and
                            // getStateDrawable publicly. The lookup is posted to the image view,
                            // so it reads the state on a later pass of the main thread.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                (((navigationView.getViewAtPosition(position) as FrameLayout)
                                        .getChildAt(0) as AppCompatImageView)
                                        .drawable
                                        as StateListDrawable).getStateDrawable((((navigationView
                                        .getViewAtPosition(position) as FrameLayout).getChildAt(0) as AppCompatImageView)
                                        .drawable as StateListDrawable)
                                        .findStateDrawableIndex((((navigationView
                                        .getViewAtPosition(position) as FrameLayout).getChildAt(0) as AppCompatImageView))
                                        .drawable.state))
                                        .also {
                                            if (it is Animatable) {
                                                (it as Animatable).start()
                                            }
                                        }
                            } else {
                                // Before Q the state lookup methods are hidden, so they are reached via reflection
                                val state = ((navigationView
                                        .getViewAtPosition(position) as FrameLayout).getChildAt(0) as AppCompatImageView).drawableState
                                val statelistDrawable = ((navigationView.getViewAtPosition(position) as FrameLayout)
                                        .getChildAt(0) as AppCompatImageView).drawable as StateListDrawable

                                val getStateDrawableIndexMethod: Method = StateListDrawable::class.java.getMethod("getStateDrawableIndex", IntArray::class.java)
                                val getStateDrawableMethod: Method = StateListDrawable::class.java.getMethod("getStateDrawable", Int::class.javaPrimitiveType)

                                // Reflection returns boxed values, so the index and the drawable
                                // are cast back before use.
                                val stateDrawableIndex = getStateDrawableIndexMethod.invoke(statelistDrawable, state) as Int

                                val stateDrawable = getStateDrawableMethod.invoke(statelistDrawable, stateDrawableIndex) as Drawable

                                if (stateDrawable is Animatable) {
                                    (stateDrawable as Animatable).start()
                                }
                            }
                        })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Posts the chat-history analytics event for the bottom tab on EventBus; failures are ignored.
     */
    private fun trackChatAnayltics() {
        try {
            EventBus.getDefault().post(ChatAnalyticsModel("CHT_HISTRY_BOTTOM_TAB", "CHT_HISTRY_BOTTOM_TAB"))
        } catch (e: Exception) {
        }
    }

    /**
     * Loads data for the page that just became current and sets the create button for the tab. Any
     * dynamic tab position is mapped to dynamicWidgetTabId first, so all dynamic tabs share one
     * branch.
     */
    private fun setSelectedTab(position: Int) {
        var currentIndex = position
        try {
            if (BottomTabHandler.listOfDynamicTabPosition.contains(currentIndex)) {
                currentIndex = TabConstants.dynamicWidgetTabId
            }
            if (TabConstants.spiritualityTabId == currentIndex) {
                if (fragment is SpiritualityTabFragment) {
                    (fragment as SpiritualityTabFragment).fetchData()
                }
            } else if (TabConstants.feedTabId == currentIndex) {
                if (fragment is FeedsTabFragment) {
                    (fragment as FeedsTabFragment).createPagerInstance()
                }
            } else if (TabConstants.svfTabId == currentIndex) {
                if (fragment is Home_F) {
                }
            } else if (TabConstants.discoverTabId == currentIndex) {
                if (fragment is DiscoverFragment) {
                    (fragment as DiscoverFragment).hideBackBtn()
                }
            } else if (currentIndex == TabConstants.serviceTabId) {
                if (fragment is MarketPlaceTabFragment) {
                    (fragment as MarketPlaceTabFragment).initData()
                    // Entering the service tab queues a batch count download alongside the page's
                    // initData.
                    fetchBadgeNotification()
                }
            } else if (currentIndex == TabConstants.salamPlayTabId) {
                if (fragment is VideoTabFragment) {
                    (fragment as VideoTabFragment).initFragment();
                }
            } else if (currentIndex == TabConstants.chatTabId) {
                if (fragment is ChatsFragment) {
                    (fragment as ChatsFragment).getRecentChats();
                    trackChatAnayltics()
                }
            }else if (currentIndex == TabConstants.dynamicWidgetTabId) {
                if (fragment is DynamicTabFragment) {
                    (fragment as DynamicTabFragment).addFragment()
                }
            }
            // The FAB rules use selectedTabIndex, not the mapped index. Feed and SVF tabs pop one
            // back stack entry and show the button, with the background hidden when the page is
            // chat.
            if (selectedTabIndex == TabConstants.feedTabId || selectedTabIndex == TabConstants.svfTabId) {
                if (this.supportFragmentManager.backStackEntryCount > 0)
                    supportFragmentManager.popBackStack()

                if (fragment is ChatsFragment) {
                    fabBG.visibility = View.GONE
                } else {
                    fabBG.visibility = View.VISIBLE
                }
                mCreateFAB.show()
            } else if (selectedTabIndex == TabConstants.mpBazarTabId) {
                fabBG.visibility = View.VISIBLE
                mCreateFAB.show()
            } else if (selectedTabIndex == TabConstants.discoverTabId) {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                }
                fabBG.visibility = View.GONE
            } else if (selectedTabIndex == TabConstants.salamPlayTabId) {
                // On Salam Play the button appears only when the cached app settings hold an
                // active ytSmpSuggestion.
                var ytSmpSuggestion = LocalCacheDataHandler.getAppSettings(applicationContext).ytSmpSuggestion
                if (ytSmpSuggestion != null && ytSmpSuggestion.isActive) {
                    fabBG.visibility = View.VISIBLE
                    mCreateFAB.show()
                } else {
                    fabBG.visibility = View.GONE
                    mCreateFAB.hide()
                }
            } else {
                // All remaining tabs, dynamic ones included, hide the create button and its
                // background.
                fabBG.visibility = View.GONE
                mCreateFAB.hide()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a tab tap by position; the listener calls it only when the position changes.
     */
    override fun addTabClick(context: Context, position: Int) {
        ServicesTrackingManager.getInstance(context.applicationContext)
                .logTabEvent(position)
    }

    /**
     * Sets the toolbar for the selected tab: header visibility, which menu items show, the title,
     * status bar padding and the system UI layout flags. The header is first shown and then hidden
     * again for the SVF, trivia, bazar, discover and chat tabs.
     */
    private fun setHeader() {
        findViewById<View>(R.id.header).visibility = View.VISIBLE
        // Overwrites selectedTabIndex for dynamic tabs, and the mapped value then stays for later
        // readers such as onClick and setSelectedTab.
        if (BottomTabHandler.listOfDynamicTabPosition.contains(selectedTabIndex)) {
            selectedTabIndex = TabConstants.dynamicWidgetTabId
        }
        if (selectedTabIndex == TabConstants.serviceTabId) {
            searchMenuItem?.isVisible = true
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = true
            // The toolbar chat icon shows only when chat is not its own bottom tab.
            chatMenuItem?.isVisible = !BottomTabHandler.isChatTab
            titleTextView.setText(R.string.market_place_title)
            // The service tab's notification badge caps at 99+, so 120 stored notifications show
            // 99+ and 12 show 12.
            val getBadgeCount = NotificationsRepository.getBadgeCount(baseContext, "Pre_Label_Notify_Badge")

            if (getBadgeCount > 0) {
                notificationBadgeView.visibility = View.VISIBLE
                if (getBadgeCount >= 100) {
                    notificationBadgeView.text = "99+"
                } else {
                    notificationBadgeView.text = getBadgeCount.toString()
                }
            } else
                notificationBadgeView.visibility = View.GONE
            if (chatBadgeView.text.isNotEmpty()) {
                chatBadgeView.visibility = View.VISIBLE
            } else {
                chatBadgeView.visibility = View.GONE
            }

            findViewById<View>(R.id.statusbar_padding).visibility = View.GONE

            val decorView = window.decorView
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status bar icons; the SVF and trivia
            // branches leave it out.
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.feedTabId) {
            filterMenuItem?.isVisible = true
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = true
            chatMenuItem?.isVisible = !BottomTabHandler.isChatTab
            titleTextView.text = getString(R.string.dashboard_title)
            if (chatBadgeView.text.isNotEmpty()) {
                chatBadgeView.visibility = View.VISIBLE
            } else {
                chatBadgeView.visibility = View.GONE
            }

            findViewById<View>(R.id.statusbar_padding).visibility = View.VISIBLE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.svfTabId) {
            // The SVF tab has no header or menu items and draws fullscreen.
            findViewById<View>(R.id.header).visibility = View.GONE
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.GONE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.triviaTabId) {
            findViewById<View>(R.id.header).visibility = View.GONE
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.GONE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.mpBazarTabId) {
            findViewById<View>(R.id.header).visibility = View.GONE
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.VISIBLE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.discoverTabId) {
            findViewById<View>(R.id.header).visibility = View.GONE
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.VISIBLE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.salamPlayTabId) {
            titleTextView.visibility = View.VISIBLE
            titleTextView.setText(R.string.salam_play_tab_title)
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.VISIBLE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.dynamicWidgetTabId) {
            // The title comes from whichever dynamic fragment type is cached;
            // Set_Dynamic_Tab_Title messages can change it later.
            titleTextView.visibility = View.VISIBLE
            if (fragment is DynamicTabFragment)
                titleTextView.text = (fragment as DynamicTabFragment).getName()
            else if (fragment is FullOptionDynamicTabFragment)
                titleTextView.text = (fragment as FullOptionDynamicTabFragment).name
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.GONE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.spiritualityTabId) {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = ""
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.VISIBLE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.diningPlaceTabId) {
            titleTextView.visibility = View.VISIBLE
            // The dining tab keeps search visible and hides the notification badge.
            titleTextView.setText(R.string.restaurant_title)
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = true
            chatMenuItem?.isVisible = false
            notificationBadgeView.visibility = View.GONE

            findViewById<View>(R.id.statusbar_padding).visibility = View.VISIBLE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        } else if (selectedTabIndex == TabConstants.chatTabId) {
            findViewById<View>(R.id.header).visibility = View.GONE
            filterMenuItem?.isVisible = false
            notificationMenuItem?.isVisible = false
            searchMenuItem?.isVisible = false
            chatMenuItem?.isVisible = false

            findViewById<View>(R.id.statusbar_padding).visibility = View.VISIBLE

            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Routes taps by view id. The main create button acts per tab, mini buttons create specific
     * post types, a view tagged with a category opens place search for it, and the cancel button
     * closes the category dialog.
     */
    override fun onClick(view: View) {
        if (fragment == null) {
            fragment = adapter?.getCurrentFragment()
        }
        if (mCreateFAB.id == view.id) {
            if (selectedTabIndex == TabConstants.feedTabId) {
                val mCountrySetting = SessionHandler.mCountrySetting
                if (mCountrySetting != null) {
                    val setting = mCountrySetting.settings
                    if (setting != null) {
                        // Post-only mode means no other creation type is allowed. With all four
                        // flags false it is true and a general post opens at once; with camera
                        // posts allowed it is false and the menu opens.
                        isCreatePostOnly = !setting.isCreateEndorsement && !setting.isCreatePrayerRequest && !setting.isCreateCameraPost && !setting.isCreateVideoPost
                    }
                }
                val countrySetting = SessionHandler.mCountrySetting
                if (countrySetting != null) {
                    val setting = countrySetting.settings
                    if (setting != null) {
                        isEndorsementCreation = setting.isCreateEndorsement
                    }
                }
                ServicesTrackingManager.getInstance(applicationContext).logEvent(TrackingEventsKey.CREATE_PLUS_SIGN, TrackingEventsKey.CREATE_PLUS_SIGN.eventName)

                if (isCreatePostOnly) {
                    createGeneralPost()
                } else {
                    if (!isFABOpen) {
                        // Expects the cached fragment to be a FeedsTabFragment or null on the feed
                        // tab. With the review inner page showing and endorsements allowed, the
                        // category dialog opens instead of the menu.
                        val vp = fragment as FeedsTabFragment?
                        if (vp?.viewPagerCurrentFragment() == reviewTabPos && isEndorsementCreation) {
                            bottomDialog?.show()
                        } else {
                            showFABMenu()
                        }
                    } else {
                        closeFABMenu()
                    }
                }

                // Clears leftover post creation data after each feed-tab create tap, whichever
                // path was taken.
                PostCreationManager.purgeOldData()

            } else if (selectedTabIndex == TabConstants.salamPlayTabId) {
                setCreateSPlayFAB()
            } else if (selectedTabIndex == TabConstants.mpBazarTabId) {
                if (fragment is MpBazarTabFragment) {
                    // Guests get a sign-in dialog instead of ad creation.
                    if (SessionHandler.isGuestUser()) {
                        MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)
                        UserInfoDialog.guestUserDialog(this,
                            getString(R.string.guest_login_ad_create),
                            MpEventDialogType.DEFAULT.value)
                    }else{
                        (fragment as MpBazarTabFragment).openSVFPost(true,this)
                    }
                }
            }else if(selectedTabIndex == TabConstants.svfTabId){
                if (SessionHandler.isGuestUser()) {
                    MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)
                    UserInfoDialog.guestUserDialog(this,
                        getString(R.string.guest_login_ad_create),
                        MpEventDialogType.DEFAULT.value)
                } else{
                    // Blocks repeat taps while the SVF post flow opens; onResume re-enables the
                    // button.
                    mCreateFAB.isEnabled = false
                    openSVFPost(true,this)
                }
            }
        } else if (view.id == fabLayout5?.id || view.id == fab5?.id) {
            // Mini button 5 opens the category dialog for a review.
            bottomDialog?.show()
        } else if (view.id == fabLayout3?.id || view.id == fab3?.id) {
            createGeneralPost()
        } else if (view.id == fabLayout4?.id || view.id == fab4?.id) {
            createPrayerPost()
        } else if (view.id == fabLayout2?.id || view.id == fab2?.id) {
            // Mini button 2 is a picture post on the feed tab; on the SVF tab it goes fullscreen
            // and opens the SVF flow with false.
            if (selectedTabIndex == TabConstants.feedTabId) {
                createGeneralPicPost()
            } else if (selectedTabIndex == TabConstants.svfTabId) {
                findViewById<View>(R.id.statusbar_padding).visibility = View.GONE
                val decorView = window.decorView
                val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                decorView.systemUiVisibility = uiOptions
                if (PostCreationManager.checkPostCreation()) {
                    openSVFPost(false,this)
                }
                closeSVFFABMenu()
            }

        } else if (view.id == fabLayout1?.id || view.id == fab1?.id) {

            // Mini button 1 is a video post on the feed tab and the SVF flow with true on the SVF
            // tab.
            if (selectedTabIndex == TabConstants.feedTabId) {
                createGeneralVideoPost()
            } else if (selectedTabIndex == TabConstants.svfTabId) {
                if (PostCreationManager.checkPostCreation()) {
                    openSVFPost(true,this)
                }
                closeSVFFABMenu()
            }
        } else if (view.tag != null) {
            closeFABMenu()
            val item = view.tag as CategoryListingModel
            if (view.id == item.categoryId) {
                val intent = Intent(this, GooglePlaceSearchActivity::class.java)
                ServicesTrackingManager.getInstance(this).logEndorseEvent(TrackingEventsKey.CREATE_ENDORSE_CLICKED, item.categoryId);
                startActivityForPost(intent, item.name, item.categoryId)
                bottomDialog?.dismiss()
                closeFABMenu()
            }
        } else if (view.id == cancelButton?.id && bottomDialog != null) {
            bottomDialog?.dismiss()
        }
    }

    /**
     * Opens CreatePostActivity in video mode when PostCreationManager allows a new post, then
     * closes the menu and logs the event.
     */
    private fun createGeneralVideoPost() {
        if (PostCreationManager.checkPostCreation()) {
            val subTextHint = getString(R.string.say_something_status_text)
            intent = Intent(this, CreatePostActivity::class.java)
            intent.putExtra("Intent_Video_Post", true)
            startActivityForPost(intent, subTextHint, 47)
            closeFABMenu()
            ServicesTrackingManager.getInstance(this).logEvent(TrackingEventsKey.ADD_VID, TrackingEventsKey.ADD_VID.eventName)
        }
    }

    /**
     * Same as the video post, but with the picture flag.
     */
    private fun createGeneralPicPost() {
        if (PostCreationManager.checkPostCreation()) {
            val subTextHint = getString(R.string.say_something_status_text)
            intent = Intent(this, CreatePostActivity::class.java)
            intent.putExtra("Intent_Picture_Post", true)
            startActivityForPost(intent, subTextHint, 47)
            closeFABMenu()
            ServicesTrackingManager.getInstance(this).logEvent(TrackingEventsKey.ADD_PIC, TrackingEventsKey.ADD_PIC.eventName)
        }
    }

    /**
     * Opens CreatePostActivity under the prayer request category with its own hint text.
     */
    private fun createPrayerPost() {
        if (PostCreationManager.checkPostCreation()) {
            val subTextHint = getString(R.string.prayer_request_category_title)
            intent = Intent(this, CreatePostActivity::class.java)
            startActivityForPost(intent, subTextHint, 49)
            ServicesTrackingManager.getInstance(this).logEvent(TrackingEventsKey.CREATE_PRAYER_CLICKED, TrackingEventsKey.CREATE_PRAYER_CLICKED.eventName)

            closeFABMenu()
        }
    }

    /**
     * Opens a plain CreatePostActivity with the status hint; also used directly when only general
     * posts are allowed.
     */
    private fun createGeneralPost() {
        if (PostCreationManager.checkPostCreation()) {
            val subTextHint = getString(R.string.say_something_status_text)
            intent = Intent(this, CreatePostActivity::class.java)
            startActivityForPost(intent, subTextHint, 47)
            ServicesTrackingManager.getInstance(this).logEvent(TrackingEventsKey.CREATE_QUICK_POST_CLICKED, TrackingEventsKey.CREATE_QUICK_POST_CLICKED.eventName)
            closeFABMenu()
        }
    }

    /**
     * Pops a fragment from the back stack first; with none left, finish() takes over, which
     * returns to tab 0 before closing.
     */
    override fun onBackPressed() {
        if (this.supportFragmentManager.backStackEntryCount > 0) {
            // Set before popping, so the shared view model holds false once the pushed fragment is
            // gone.
            sharedViewModel.setVisible(false)
            supportFragmentManager.popBackStack()
        }else {
            finish()
        }
    }

    /**
     * Back navigation returns to the first tab before it closes anything. If the current tab is
     * not 0, this only switches to tab 0. Only a second call, made while tab 0 is showing, does
     * the cleanup and finishes. The local broadcast receiver, the LocalMessageManager listener and
     * the badge timer are released in that branch. onDestroy also releases the receiver and listener.
     */
    override fun finish() {
        if (navigationView.currentItem != 0) {
            navigationView.currentItem = 0
        } else {
            // Empties the shared tab lists held by BottomTabHandler; onCreate rebuilds them on the
            // next launch.
            BottomTabHandler.clearData()
            LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(notificationBroadcastReceiver)
            LocalMessageManager.getInstance().removeListener(this)
            cancelTimer()
            super.finish()
        }
    }

    /**
     * Dispatches LocalMessageManager messages by id to tab switches, title updates and badge
     * updates. A wrong object type in a title message throws and is caught below.
     */
    override fun handleMessage(localMessage: LocalMessage) {
        try {
            // Local message ids sent by the tabs and background services
            when (localMessage.id) {
                AppConstants.Change_Tab_Position -> {
                    selectedTabIndex = TabConstants.feedTabId
                    navigationView.currentItem = selectedTabIndex
                }

                // Titles are applied only while the matching tab is selected, so a late message
                // for another tab is dropped.
                AppConstants.Set_Spirituality_Title -> if (selectedTabIndex == TabConstants.spiritualityTabId) {
                    titleTextView.text = localMessage.`object` as String
                }
                AppConstants.Refresh_Friends_Badge_Tab -> updateSlideBadge()
                AppConstants.Set_Dynamic_Tab_Title -> if (selectedTabIndex == TabConstants.dynamicWidgetTabId) {
                    titleTextView.text = localMessage.`object` as String
                }
                AppConstants.Change_Dining_Tab -> {
                    selectedTabIndex = TabConstants.diningPlaceTabId
                    navigationView.currentItem = selectedTabIndex
                }
                AppConstants.Change_Menu_Tab -> {
                    selectedTabIndex = TabConstants.serviceTabId
                    navigationView.currentItem = selectedTabIndex
                }
                AppConstants.Switch_Feed_Tab -> {
                    navigationView.currentItem = TabConstants.feedTabId
                    // Switches to the feed tab and then sends message 17 with no arguments.
                    LocalMessageManager.getInstance().send(17)
                }
                // arg1 turns the feed tab badge on when it equals 1, and arg2 is the count. For
                // example, arg1 1 with arg2 5 shows 5, a count at or above BADGE_COUNT_LIMIT shows
                // 99+, and any other arg1 clears it.
                AppConstants.Show_Tab_Feed_Badge -> {
                    val totalCount = localMessage.arg1
                    val badge = localMessage.arg2
                    if (totalCount == 1) {
                        if (badge >= AppConstants.BADGE_COUNT_LIMIT) {
                            navigationView.setNotification("99+", TabConstants.feedTabId)
                        } else {
                            navigationView.setNotification(badge.toString(), TabConstants.feedTabId)
                        }
                    } else {
                        navigationView.setNotification("", TabConstants.feedTabId)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels the badge timer and its task if either exists; the references are kept.
     */
    private fun cancelTimer() {
        if (timer != null)
            timer?.cancel()
        if (newUpdateTimerTask != null)
            newUpdateTimerTask?.cancel()
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so a new Timer and task are made each
     * time. The task runs at once and then every duration milliseconds.
     */
    private fun setBadgeTimer(duration: Long) {
        cancelTimer()
        timer = Timer()
        newUpdateTimerTask = BadgeTimerTask()
        timer?.scheduleAtFixedRate(newUpdateTimerTask, Date(), duration)
    }

    /**
     * Recomputes badges from the stored notification count. The toolbar badge (service tab only)
     * and the launcher icon get that count. The service tab badge adds 1 when the installed
     * version compares lower than the live version, plus the friend count. For example, 3 stored
     * notifications on an older version give 3 on the launcher and 4 plus friends on the tab.
     */
    private fun updateSlideBadge() {
        try {

            val notificationBadgeCount = NotificationsRepository.getBadgeCount(baseContext, "Pre_Label_Notify_Badge")
            var totalBadgeCount = notificationBadgeCount + 0

            if (totalBadgeCount > 0) {
                if (selectedTabIndex == TabConstants.serviceTabId) {
                    if (totalBadgeCount >= 100) {
                        notificationBadgeView.text = "99+"
                    } else {
                        notificationBadgeView.text = notificationBadgeCount.toString()
                    }
                    notificationBadgeView.visibility = View.VISIBLE
                }
                ShortcutBadger.applyCount(applicationContext, totalBadgeCount)
            } else {
                ShortcutBadger.removeCount(applicationContext)
                // The first call from onCreate comes before onCreateOptionsMenu, hence the
                // initialization check before clearing the badge.
                if (::notificationBadgeView.isInitialized) {
                    notificationBadgeView.text = ""
                    notificationBadgeView.visibility = View.GONE
                }
            }

            if (LocalCacheDataHandler.getAppSettings(baseContext).live != null) {
                val latestKotlinVer = LocalCacheDataHandler.getAppSettings(baseContext).live.android
                val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                Log.d("TAG", "$versionName:$latestKotlinVer")
                // Counts one extra badge when Utils.compareVersionNames returns a negative value
                // for the installed versionName against live.android.
                if (Utils.compareVersionNames(versionName, latestKotlinVer) < 0) {
                    totalBadgeCount++
                }
            }
            setFriendsBadge(totalBadgeCount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the stored friend badge count and shows the sum on the service tab. A sum of 97 plus 5
     * shows 99+, 4 shows 4, and 0 clears the badge.
     */
    private fun setFriendsBadge(c: Int) {
        var count = c
        val getBadgeCount = SharedPreferenceManager.getInt(baseContext,
            "PRE_FRIEND_BADGE_COUNT")
        count += getBadgeCount;
        if (count > 0) {
            var value = ""
            if (count >= 100) {
                value = "99+"
            } else {
                value = count.toString()
            }


            navigationView.setNotification(value, TabConstants.serviceTabId)

        } else {
            navigationView.setNotification("", TabConstants.serviceTabId)
        }
    }

    /**
     * Queues a batch count download through DataDownloadManager; called when the service tab is
     * selected.
     */
    private fun fetchBadgeNotification() {
        val dataDownloadManager = DataDownloadManager(applicationContext)
        dataDownloadManager.enqueueBatchCount()
    }

    /**
     * Zeroing the stored count before updateSlideBadge means only the version and friend parts
     * stay on the service tab badge.
     */
    private fun clearBadgeNotification() {
        NotificationsRepository.saveBadgeCount(baseContext, "Pre_Label_Notify_Badge", 0)
        updateSlideBadge()
    }

    /**
     * Receiver for the local BADGE_COUNT_BROADCAST_RECEIVER broadcast registered in onCreate; each
     * broadcast recomputes every badge.
     */
    private val notificationBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contextur: Context, intent: Intent) {
            try {
                updateSlideBadge()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decides what happens to RxJava errors that have no subscriber left. I/O, socket and
     * interruption errors are dropped. NullPointerException, IllegalArgumentException and
     * IllegalStateException go to the current thread's uncaught exception handler. Any other type
     * falls through and is dropped.
     */
    private fun initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler { undeliverable ->
            var error = undeliverable
            if (error is UndeliverableException) {
                // Unwrap the cause so the checks below apply to it
                val e = error.cause
                // An UndeliverableException wrapping a SocketException is unwrapped here and then
                // dropped by the I/O check.
                if (e != null) {
                    error = e
                }
            }
            if (error is IOException || error is SocketException) {
                return@setErrorHandler
            }
            if (error is InterruptedException) {
                return@setErrorHandler
            }
            if (error is NullPointerException || error is IllegalArgumentException) {
                val e = error
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                    Thread.currentThread(), e)
                return@setErrorHandler
            }
            if (error is IllegalStateException) {
                val e = error
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                    Thread.currentThread(), e)
                return@setErrorHandler
            }
        }
    }

    /**
     * Creates a new listener for each view it is set on; it opens chat history and posts the
     * top-button analytics event.
     */
    private fun chatClickListener(): View.OnClickListener {
        return View.OnClickListener { view ->
            EndorsementApplication.getChatUtils().openChatHistory(this)
            try {
                EventBus.getDefault().post(ChatAnalyticsModel("CHT_HISTRY_TOP_BTN", "CHT_HISTRY_TOP_BTN"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Guests see a sign-in dialog. Signed-in users open InAppNotificationActivity for a result
     * that onActivityResult turns into a tab switch, and the notification badge is cleared at
     * once.
     */
    private fun notifyClickListener() :View.OnClickListener{
        return View.OnClickListener {
            if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logEvent(TrackingEventsKey.AF_POPUP)
                UserInfoDialog.guestUserDialog(this,
                    getString(R.string.guest_login_default),
                    MpEventDialogType.DEFAULT.value)
            }else{
                val i = Intent(this, InAppNotificationActivity::class.java)
                startActivityForResult(i, IN_APP_NOTIFICATION_RESULT)
                this@DashboardTabFragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
                ServicesTrackingManager.getInstance(applicationContext).logEvent(TrackingEventsKey.NOTIF, TrackingEventsKey.NOTIF.eventName)
                clearBadgeNotification()
            }
        }
    }

    /**
     * Called by the icon downloader with the tab position taken from BottomTabHandler.hashMap. The
     * drawable is swapped on the main thread and the bar redrawn. A position outside the item list
     * throws and is ignored.
     */
    override fun onIconDownloaded(drawable: Drawable, position: Int) {
        runOnUiThread {
            try {
                val item: AHBottomNavigationItem = BottomTabHandler.bottomNavigationItems[position]
                item.apply {
                    setDrawable(drawable)
                    BottomTabHandler.bottomNavigationItems.set(position, this)
                    navigationView.refresh()
                }
            } catch (e: java.lang.Exception) {

            }
        }
    }

    /**
     * Deep link callback: the bazar screen action selects the bazar tab, and the category list
     * action also opens that category's ads once it is found on the IO dispatcher.
     */
    override fun deeplinkReceived(notifyPayloadModel: NotifyPayloadModel) {
        val action = notifyPayloadModel.action
        if(action=="BAZARTABSCREEN"){
            selectedTabIndex = TabConstants.mpBazarTabId
            navigationView.currentItem = selectedTabIndex
        }else if(action=="MPCATEGORYLISTSCREEN"){
            selectedTabIndex = TabConstants.mpBazarTabId
            navigationView.currentItem = selectedTabIndex
            val entityId = notifyPayloadModel.entityId
            if (!entityId.isNullOrEmpty()) {
                GlobalScope.launch(Dispatchers.IO) {
                    val marketPlaceData =
                        CategoryDBManager.getInstance(this@DashboardTabFragmentActivity)?.getCategoryById(
                            notifyPayloadModel.entityId.toInt()
                        )
                    if (marketPlaceData != null) {
                        gotoCategoryAdsFragment(marketPlaceData)
                    }
                }
            }

        }
    }

    /**
     * Opens MpCategoryAds with the category as a Parcelable and a selected position of -1.
     */
    private fun gotoCategoryAdsFragment(marketPlaceData: MarketPlaceData) {
        val intent = Intent(this@DashboardTabFragmentActivity, MpCategoryAds::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Constants.MP_SELECTED_CATEGORY, marketPlaceData)
        intent.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, -1)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Replays the contextual deep link only while this activity is the application's current
     * activity and the link's parameters contain the value MPCATEGORYLISTSCREEN.
     */
    fun moveToCategoryDeeplink(){
        if(EndorsementApplication.getInstance().getCurrentActivity() is DashboardTabFragmentActivity){

            if ( GSManager.getContextualDeeplink() != null) {
                val deeplink=  GSManager.getContextualDeeplink()
                val hashMap= deeplink?.linkParams
                if(deeplink!=null && hashMap!=null && hashMap.containsValue("MPCATEGORYLISTSCREEN")   ){
                    val contextualDeeplink = GSManager.getContextualDeeplink()
                    contextualDeeplink?.let {
                        DeeplinkManager.parseDeeplink(it,this,this)
                    }

                }
            }

        }
    }
    companion object {
        /**
         * Simple class name, for log tags.
         */
        private val TAG = DashboardTabFragmentActivity::class.java.simpleName
    }

    /**
     * Selects the bazar tab from outside; setting currentItem runs the tab listener, which moves
     * the pager.
     */
    fun setBazarPage() {
        selectedTabIndex = TabConstants.mpBazarTabId
        navigationView.currentItem = selectedTabIndex
    }


}
