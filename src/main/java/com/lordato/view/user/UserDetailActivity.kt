/*
 * Shows one user's profile screen: a header, a profile fragment chosen by whether the user is the
 * logged one, and a one-page pager holding that user's ads, plus a floating menu for creating
 * posts. onCreate wires the views in init, then loadData takes the user id from an intent extra or
 * from the last segment of a view or web-search link, builds the fragments and asks
 * RegistrationController for data. Responses come back through the listener callbacks
 * onDataReceived, onStatsDataReceived and onConnectionError, where requestType decides how each
 * response is applied. Later refreshes come from pull-to-refresh, a local message, an activity
 * result or the ads page going back.
 */
package com.lordato.view.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalvevio.database.models.contact.Contact
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dradetra.musictok.Profile.UserAdsFragment
import com.dradetra.musictok.Profile.UserVideoFragment
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.WatchVideos.IDataPersistor
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.constant.AppConstants
import com.lordato.data.SessionHandler
import com.lordato.data.controller.RegistrationController
import com.lordato.dialog.SnackbarUtils
import com.lordato.fragment.OtherUserProfileFragment
import com.lordato.fragment.profile.LoggedUserProfileFragment
import com.lordato.handlers.GSManager
import com.lordato.handlers.PostCreationManager
import com.lordato.listener.MpAdsProfileListener
import com.lordato.listener.RegistrationUserListener
import com.lordato.model.CategoryListingModel
import com.lordato.model.UserProfileModel
import com.lordato.model.marketplace.responses.MpProfileStatsData
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.create_endorsement.CreatePostActivity
import com.lordato.view.create_endorsement.GooglePlaceSearchActivity
import com.lordato.view.user.editProfile.EditProfileActivity
import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager
import kotlinx.android.synthetic.main.activity_user_detail_profile.*

class UserDetailActivity : BaseActivity(), View.OnClickListener, RegistrationUserListener, MpAdsProfileListener, LocalMessageCallback,
        AppBarLayout.OnOffsetChangedListener, IDataPersistor {
    // Assigned only in setUserFragments, so reading it before loadData has reached that call
    // throws, as the property is lateinit.
    private lateinit var profileFragment: Fragment
    // The last profile received. It stays null until the first response, and every refresh path
    // takes its userId from here.
    private var selectedUser: UserProfileModel? = null
    // "LOADING" marks the first fetch, "REFRESHING" a later one, and "" means none is pending. A
    // response arriving while it is "" matches no branch in onDataReceived and only stops the
    // spinner.
    private var requestType = ""
    private var searchList = ArrayList<CategoryListingModel>()
    // Computed once in init and read by createFabListener to choose between a general post and the
    // video post flow.
    private var isCreatePostOnly = false
    private var ivVerified:ImageView? = null
    private var headerTextView:TextView? = null
    // Assigned in init. It is shown only when the viewed profile belongs to the logged user.
    private lateinit var mCreateFAB: FloatingActionButton
    private lateinit var fabBG:View

    // Created in loadData, so the ?. calls before that do nothing. finish clears its
    // compositeDisposable.
    private var registrationController: RegistrationController? = null
    // Requested only for the logged user. Until it arrives, the logged-user fragment is not
    // populated.
    private var mpProfileStats : MpProfileStatsData? = null
    /**
     * boolean user coming form rating flow or not
     */
    var isFromRating: Boolean = false
        // Only loadData sets it, from the IS_FROM_RATING extra, which defaults to false.
        private set
    /**
     * Check ViewPager tab position.
     */
    var tabPosition: Int = 0
    // Replaced each time setUserFragments runs. refreshTabLayout reads its registered page.
    private var adapter: ViewPagerAdapter? = null
    // setContentView must come first because the synthetic view references resolve against it.
    // init must run before loadData because loadData uses mCreateFAB and fabBG, which init
    // assigns.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_profile)
        // The as cast requires the cached list to be an ArrayList.
        searchList = LocalCacheDataHandler.getCreateCategoryList(this) as ArrayList<CategoryListingModel>
        setBottomSheetDialog(this)
        if (searchList.isNotEmpty())
            setBottomLayout(searchList,this)

        // Paired with removeListener in onDestroy. setUserFragments calls addListener again.
        LocalMessageManager.getInstance().addListener(this)
        init()
        loadData()
    }

    // Chooses the logged-user or other-user fragment by comparing userId with the logged id, swaps
    // it into the container, and builds a fresh ads pager for that id. It runs once per load, and
    // a second time in the link flow once the real userId is known.
    private fun setUserFragments(userId: String?) {
        val categoryListingModel = CategoryListingModel()
        categoryListingModel.name = "null"

        profileFragment = if(userId == SessionHandler.getLoggedUserId())
            LoggedUserProfileFragment.newInstance()
        else
            OtherUserProfileFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(user_fragment_layout.id, profileFragment).commit()
        // The pager has a single page, so this limit only matters if getCount grows.
        pager.offscreenPageLimit = 1
        adapter = ViewPagerAdapter(this,supportFragmentManager, userId)
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
        LocalMessageManager.getInstance().addListener(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        LocalMessageManager.getInstance().removeListener(this)
    }

    // Finds the create-menu views and routes all ten of them to onClick. It also decides whether
    // only general posts are offered.
    private fun init() {
        // Only the general post is offered when the country settings allow none of the other post types
        isCreatePostOnly = SessionHandler.mCountrySetting == null ||
                !(SessionHandler.mCountrySetting!!.settings.isCreateEndorsement ||
                SessionHandler.mCountrySetting!!.settings.isCreatePrayerRequest ||
                SessionHandler.mCountrySetting!!.settings.isCreateCameraPost ||
                SessionHandler.mCountrySetting!!.settings.isCreateVideoPost)

        fabLayout1 = findViewById(R.id.fabLayout1)
        fabLayout2 = findViewById(R.id.fabLayout2)
        fabLayout3 = findViewById(R.id.fabLayout3)
        fabLayout4 = findViewById(R.id.fabLayout4)
        fabLayout5 = findViewById(R.id.fabLayout5)
        fab1 = findViewById(R.id.create_video_post)
        fab2 = findViewById(R.id.create_photo_post)
        fab3 = findViewById(R.id.create_post)
        fab4 = findViewById(R.id.create_prayer_post)
        fab5 = findViewById(R.id.create_review)
        fabBGLayout = findViewById(R.id.fabBGLayout)
        fabBG = findViewById(R.id.fab_bg)
        // Tapping the dimmed background behind the open menu closes it.
        fabBGLayout?.setOnClickListener {
            closeFABMenu()
        }

        ivVerified = findViewById<View>(R.id.ivVerified) as ImageView?
        headerTextView = findViewById<View>(com.garlaren.lordato.view.R.id.textview) as TextView?
        val typeface = ResourcesCompat.getFont(this, R.font.made_tommy_soft_regular)!!

        headerTextView?.setTypeface(typeface)
        mCreateFAB = findViewById<View>(com.garlaren.lordato.view.R.id.create_floating_button) as FloatingActionButton
        fab = mCreateFAB
        setFabLayout1Text(findViewById(R.id.fab1_text))
        setFabLayout2Text(findViewById(R.id.fab2_text))


        // Kept invisible until loadData knows whose profile this is and picks the edit or options
        // icon.
        right_button_header.visibility = View.INVISIBLE
        mCreateFAB.setOnClickListener(createFabListener)
        invite_image_button.setOnClickListener(this)
        // The refresh listener is a property initialised during construction, so it already exists
        // when onCreate reaches this line.
        swipe_refresh_layout.setOnRefreshListener(pullToRefreshListener)
        right_button_header.setOnClickListener(this)
        left_button_header.setOnClickListener(this)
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

    // Three cases. With a VIEW_USER_PROFILE_ID extra, say "42", the id is used directly; if it
    // equals the logged id, the edit icon, invite button and FAB appear. With a view link such as
    // .../u/alice, "alice" is sent as the username with an empty user id, and isUserIdMissing
    // defers the rest of the setup. With neither, the screen closes.
    private fun loadData() {
        if (intent.extras != null) {
            if (intent.extras != null && intent.extras!!.containsKey("IS_FROM_RATING")) {
                isFromRating = intent.extras?.getBoolean("IS_FROM_RATING", false) ?: false
            }
        }
        // Must exist before getUserData, whose calls go through ?. and would otherwise be skipped.
        registrationController = RegistrationController(this)
        if (intent.extras != null && intent.extras!!.containsKey("VIEW_USER_PROFILE_ID")) {
            swipe_refresh_layout.isRefreshing = true
            requestType = "LOADING"
            val userId = intent.extras?.getString("VIEW_USER_PROFILE_ID")
            if (userId != null && userId ==  SessionHandler.getLoggedUserId()) {
                right_button_header.visibility = View.VISIBLE
                right_button_header.setImageResource(R.drawable.ic_edit_profile)
                invite_image_button.visibility = View.VISIBLE
                fabBG.visibility  = View.VISIBLE
                mCreateFAB.show()
            } else {
                right_button_header.visibility = View.VISIBLE
                right_button_header.setImageResource(R.drawable.ic_options)
                fabBG.visibility  = View.GONE
                mCreateFAB.hide()
            }
            setUserFragments(userId)
            // The id goes in the userId slot with an empty username.
            getUserData(userId, "")
        } else if (intent.action != null && (intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_WEB_SEARCH)) {
            val action: String? = intent.action
            val data: Uri? = intent.data
            if (data != null) {
                val userId: String? = data.lastPathSegment
                Log.d("APP Link newsId:", action + "::" + userId)
                // A link whose last segment is empty requests nothing and leaves the screen open
                // with no data.
                if (TextUtils.isEmpty(userId).not()) {
                    swipe_refresh_layout.isRefreshing = true
                    requestType = "LOADING"
                    if (userId ==  SessionHandler.getLoggedUserId()) {
                        right_button_header.visibility = View.VISIBLE
                        right_button_header.setImageResource(R.drawable.ic_edit_profile)
                        fabBG.visibility  = View.VISIBLE
                        mCreateFAB.show()
                    } else {
                        fabBG.visibility  = View.GONE
                        mCreateFAB.hide()
                    }

                    // Tells onDataReceived that the link segment was not yet a confirmed userId.
                    // The layouts and header stay hidden until the real id is fetched again.
                    isUserIdMissing = true
                    setUserFragments(userId)
                    // The segment is passed in the username slot, with an empty user id.
                    getUserData("", userId)
                }
            }
        } else {
            // Without an id or a link there is nothing to show.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only on success for request code 1, and only if a profile has already loaded.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (selectedUser != null) {
                requestType = "REFRESHING"
                getUserData(selectedUser!!.userId, "")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while the screen is resumed and removed in onPause, so offset callbacks
        // never arrive while it is paused.
        appbar_layout.addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        appbar_layout.removeOnOffsetChangedListener(this)
    }


    override fun finish() {
        super.finish()
        // Runs after super.finish. Any requests still held by the controller's compositeDisposable
        // are dropped, so their callbacks are not delivered.
        registrationController?.compositeDisposable?.clear()
    }

    // Set only in the link flow. onDataReceived clears it on the first response.
    private var isUserIdMissing = false

    private fun getUserData(userId: String?, username: String?) {
        // For the logged user, stats and profile are requested separately. The logged-user
        // fragment is filled once both the profile and the stats have arrived, in either order.
        if (userId ==  SessionHandler.getLoggedUserId()) {
            // For the logged user the username argument is ignored. Stats and profile are two
            // independent requests.
            registrationController?.getMpProfileStats(this,userId,this)
            registrationController?.getLoggedUserProfile(this)
        }else {
            registrationController?.getOtherUsersProfile(userId, username, this, false)
        }
    }

    // Only the first non-null arrival populates the fragment. For example, if the profile lands
    // first with stats null, onDataReceived skips; then stats arrive, wasMissing is true, and the
    // fragment is filled here. If stats come first, selectedUser is still null, so onDataReceived
    // does the fill. Later stats only replace the stored value.
    override fun onStatsDataReceived(mpProfileStatsData : MpProfileStatsData?) {
        val wasMissing = mpProfileStats == null
        mpProfileStats = mpProfileStatsData
        val fragment = profileFragment
        if (wasMissing && selectedUser != null && mpProfileStats != null && fragment is LoggedUserProfileFragment)
            fragment.populateUserData(selectedUser!!, mpProfileStats!!, tabPosition, false)
    }

    // Routes by requestType. LOADING sets up the header and populates the fragment. REFRESHING
    // always shows the layouts and calls bindData on the logged fragment. Any exception, including
    // from !! or the fragment cast, is printed and the rest of the update is skipped.
    override fun onDataReceived(userProfileModel: UserProfileModel) {
        try {
            swipe_refresh_layout.isRefreshing = false
            when {
                requestType == "LOADING" -> {
                    // Cleared first so a duplicate response with nothing pending falls through the
                    // when.
                    requestType = ""
                    selectedUser = userProfileModel
                    if (!isUserIdMissing) {
                        user_fragment_layout.visibility = View.VISIBLE
                        tabs_main_layout.visibility = View.VISIBLE
                    }

                    if (selectedUser != null && selectedUser!!.isFriend)
                        // A friend is synced to chat under "first last": "Ana" and "Lee" give "Ana
                        // Lee", and a null lastName gives just "Ana".
                        EndorsementApplication.chatUtils.syncContactToChatSDK(applicationContext, Contact(selectedUser?.firstName + if (selectedUser?.lastName != null) " " + selectedUser!!.lastName else "",
                                selectedUser!!.userId, true, selectedUser?.fileName))

                    // In the link flow the header waits for the second response, which comes
                    // through the REFRESHING branch.
                    if (!isUserIdMissing) {
                        if (selectedUser?.userId ==  SessionHandler.getLoggedUserId()) {
                            headerTextView?.text = selectedUser?.getSPUserName()
                        } else {
                            headerTextView?.text = selectedUser?.getSPUserName()
                        }

                        if (selectedUser?.verified == true)
                            ivVerified?.visibility = View.VISIBLE
                        else
                            ivVerified?.visibility = View.GONE
                    }
                    val fragment = profileFragment
                    if (fragment is LoggedUserProfileFragment) {
                        // Skipped while the stats are still null; onStatsDataReceived fills the
                        // logged-user fragment when they arrive.
                        if (mpProfileStats != null)
                            fragment.populateUserData(selectedUser!!,mpProfileStats!!,tabPosition, false)
                    } else {
                        (fragment as OtherUserProfileFragment).populateUserData(selectedUser,mpProfileStats,tabPosition, false)
                    }
                    // Second step of the link flow: rebuild the fragments with the returned userId
                    // and fetch again as REFRESHING, so the next response shows the layouts. When
                    // offline, only a snackbar appears and the layouts stay hidden.
                    if (isUserIdMissing) {
                        isUserIdMissing = false
                        if (userProfileModel.userId == SessionHandler.getLoggedUserId()) {
                            right_button_header.visibility = View.VISIBLE
                            right_button_header.setImageResource(R.drawable.ic_edit_profile)
                            fabBG.visibility  = View.VISIBLE
                            mCreateFAB.show()
                        }
                        if (ConnectionDetector.isConnectingToInternet(this)) {
                            setUserFragments(userProfileModel.userId)
                            requestType = "REFRESHING"
                            getUserData(selectedUser!!.userId, "")
                            refreshTabLayout()
                        } else {
                            SnackbarUtils.setSnackBar(swipe_refresh_layout, getString(R.string.internet_connection_error))
                        }
                    }
                }
                requestType == "REFRESHING" -> {
                    requestType = ""
                    selectedUser = userProfileModel
                    user_fragment_layout.visibility = View.VISIBLE
                    tabs_main_layout.visibility = View.VISIBLE
                    if (selectedUser != null && selectedUser!!.isFriend)
                        EndorsementApplication.chatUtils.syncContactToChatSDK(applicationContext, Contact(selectedUser?.firstName + if (selectedUser?.lastName != null) " " + selectedUser!!.lastName else "",
                                selectedUser!!.userId, true, selectedUser?.fileName))

                    val fragment = profileFragment
                    if (fragment is LoggedUserProfileFragment) {
                        if (mpProfileStats != null)
                            // This uses the stats held at this moment. A refreshed stats response
                            // that arrives after the profile replaces mpProfileStats without
                            // rebinding.
                            fragment.bindData(selectedUser!!,mpProfileStats!!,tabPosition, false)
                    } else {
                        (fragment as OtherUserProfileFragment).populateUserData(selectedUser,mpProfileStats,tabPosition, false)
                    }
                    headerTextView?.text = selectedUser?.getSPUserName()
                    if (selectedUser?.verified == true)
                        ivVerified?.visibility = View.VISIBLE
                    else
                        ivVerified?.visibility = View.GONE
                    refreshTabLayout()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Any request failure, a refresh included, closes the screen after the toast.
    override fun onConnectionError(message: String) {
        requestType = ""
        if (swipe_refresh_layout.isRefreshing)
            swipe_refresh_layout.isRefreshing = false
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    // Needs page 0 registered by the adapter; otherwise get(0) or the cast throws. All callers
    // here run inside try blocks that print the exception.
    private fun refreshTabLayout() {
        (adapter?.registeredFragments?.get(0) as UserAdsFragment).pullToRefresh() // the pager's one page
    }

    // Does nothing while PostCreationManager disallows post creation; the menu also stays open
    // then.
    private fun createGeneralPost() {
        if (PostCreationManager.checkPostCreation()) {
            startActivityForPost(Intent(this, CreatePostActivity::class.java),
                getString(R.string.say_something_status_text),
                47)
            ServicesTrackingManager.getInstance(this).logEvent(TrackingEventsKey.CREATE_QUICK_POST_CLICKED, TrackingEventsKey.CREATE_QUICK_POST_CLICKED.eventName)
            closeFABMenu()
        }
    }

    // Replaces the activity's intent with a result bundle carrying selectedUser under IS_TRUSTED,
    // then finishes with RESULT_OK rather than calling the default back handling.
    override fun onBackPressed() {
        Variables.sourceScreenName = ""
        intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("IS_TRUSTED", selectedUser)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun handleMessage(localMessage: LocalMessage) {
        // Refreshes with whatever user is loaded. Before the first response, selectedUser?.userId
        // is null.
        if (localMessage.id == AppConstants.Refresh_User_Data) {
            requestType = "REFRESHING"
            getUserData(selectedUser?.userId, "")
        }
    }

    // Branches are checked in order and the first match wins, so the id-based buttons take
    // precedence over the tag check at the end.
    override fun onClick(v: View) {
        when {
            (v.id == cancelButton?.id && bottomDialog != null) -> {
                bottomDialog?.dismiss()
            }
            v.id == fabLayout5?.id || v.id == fab5?.id -> {
                bottomDialog?.show()
            }
            v.id == fabLayout3?.id || v.id == fab3?.id -> {
                createGeneralPost()
            }
            v.id == fabLayout4?.id || v.id == fab4?.id -> {
                createPrayerRequest()
            }
            v.id == fabLayout2?.id || v.id == fab2?.id -> {
                if (PostCreationManager.checkPostCreation()) {
                    // fab2 and fabLayout2 pass false and the video buttons pass true. The submenu
                    // closes even when post creation is not allowed.
                    openSVFPost(false, this)
                }
                closeSVFFABMenu()
            }
            v.id == fabLayout1?.id || v.id == fab1?.id -> {
                if (PostCreationManager.checkPostCreation()) {
                    openSVFPost(true, this)
                }
                closeSVFFABMenu()
            }
            // Compares the intent extra with the logged id. Another user's profile opens the
            // report and block menu; the logged user's profile opens edit profile. In the link
            // flow there are no extras, and the button only becomes visible when the id matched
            // the logged user, so it opens edit profile.
            v.id == right_button_header.id -> {
                if (intent.extras != null) {
                    if (intent.extras!!.getString("VIEW_USER_PROFILE_ID") != SessionHandler.getLoggedUserId()) {
                        if (profileFragment is OtherUserProfileFragment) {
                            SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.MENU_PROFILE_SCRN)
                            (profileFragment as OtherUserProfileFragment).reportBlockMenu()
                        }
                    } else {
                        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_PROFILE_SCRN_EDIT_ICON_CLK)
                        val intent = Intent(this, EditProfileActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(this, EditProfileActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
            v.id == invite_image_button.id -> {
                SVFTrackingManager.getInstance().logProfileEvent(TrackingEventsKey.INVITE_ICON_CLK, Variables.sourceScreenName)
                GSManager.openInviteDialog()
            }
            v.id == left_button_header.id -> {
                onBackPressed()
            }
            // Category tiles carry their CategoryListingModel as tag. Only a view whose id equals
            // the model's categoryId opens place search, with that categoryId passed along.
            v.tag != null -> {
                if (v.tag != null && v.tag is CategoryListingModel) {
                    val model = v.tag as CategoryListingModel
                    if (v.id == model.categoryId) {
                        val searchIntent = Intent(this, GooglePlaceSearchActivity::class.java)
                        ServicesTrackingManager.getInstance(this).logEndorseEvent(TrackingEventsKey.CREATE_ENDORSE_CLICKED, model.categoryId)
                        startActivityForPost(searchIntent, model.name, model.categoryId)
                        bottomDialog?.dismiss()
                    }
                }
                closeSVFFABMenu()
            }
        }
    }

    // Same gate and menu handling as createGeneralPost, but with the prayer title and 49.
    private fun createPrayerRequest() {
        if (PostCreationManager.checkPostCreation()) {
            startActivityForPost(Intent(this, CreatePostActivity::class.java),
                getString(R.string.prayer_request_category_title),
                49)
            ServicesTrackingManager.getInstance(this).logEvent(TrackingEventsKey.CREATE_PRAYER_CLICKED, TrackingEventsKey.CREATE_PRAYER_CLICKED.eventName)
            closeFABMenu()
        }
    }


    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Pull-to-refresh works only while the app bar is fully expanded. Collapsing it by 120 px
        // gives -120 and disables pull-to-refresh, so scrolling back up inside the content does
        // not start a refresh.
        swipe_refresh_layout.isEnabled = verticalOffset == 0
    }

    fun scrollToTop() {
        appbar_layout.setExpanded(true)
    }

    // Has an effect only when another user's profile is shown; it is ignored for the logged user.
    fun updateProfile(isBlocked: Boolean) {
        val fragment = profileFragment
        if (fragment is OtherUserProfileFragment)
            fragment.blockUser(isBlocked)
    }


    private val pullToRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        try {
            if (ConnectionDetector.isConnectingToInternet(this)) {
                requestType = "REFRESHING"
                // Without a loaded profile there is no id to refresh, so the spinner is simply
                // stopped.
                if (selectedUser != null) {
                    swipe_refresh_layout.isRefreshing = true
                    requestType = "REFRESHING"
                    getUserData(selectedUser!!.userId, "")
                    refreshTabLayout()
                } else {
                    swipe_refresh_layout.isRefreshing = false
                }
            } else {
                swipe_refresh_layout.isRefreshing = false
                SnackbarUtils.setSnackBar(swipe_refresh_layout, getString(R.string.internet_connection_error))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateIsTrusted(isTrusted: Boolean) {
        val fragment = profileFragment
        if (fragment is OtherUserProfileFragment)
            fragment.followUser(isTrusted)
    }

    // Reached when the ads page forwards onGoingBack through the adapter: it updates the follow
    // state first, then refetches the profile.
    override fun onGoingBack(isTrusted: Boolean) {
        updateIsTrusted(isTrusted)
        requestType = "REFRESHING"
        getUserData(selectedUser?.userId, "")
    }

    override fun onEmptyFeed() {
        scrollToTop()
    }

    // A single-page adapter whose page is a UserAdsFragment for userId. It forwards the page's
    // IDataPersistor callbacks to the activity and records instantiated pages in
    // registeredFragments by position.
    class ViewPagerAdapter(val iDataPersistor: IDataPersistor, fm: androidx.fragment.app.FragmentManager,val userId:  String?) : FragmentStatePagerAdapter(fm), IDataPersistor {
        var registeredFragments = ArrayList<Fragment>()
        override fun onGoingBack(isTrusted:Boolean) {
            iDataPersistor.onGoingBack(isTrusted)
            getItem(0)
        }

        override fun onEmptyFeed() {
            iDataPersistor.onEmptyFeed()
        }

        override fun getItem(position: Int): Fragment {
            return if (position == 0)
                UserAdsFragment(true,userId,this)
            else
                Fragment()
        }

        /**
         * Inserts only when position is at most the list size. With one page, position 0 goes into
         * index 0, and a repeat instantiation pushes the older entry to index 1.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            if (registeredFragments.size >= position)
                registeredFragments.add(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Keeps registeredFragments aligned with the pager, so position 0 always refers to the
            // live page.
            registeredFragments.removeAt(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return 1
        }
    }
    // Logs the tap, then starts a general post when the country settings allow nothing else,
    // otherwise the video post flow. purgeOldData runs after either choice.
    private val createFabListener = View.OnClickListener { view ->
        ServicesTrackingManager.getInstance(applicationContext).logEvent(
                TrackingEventsKey.CREATE_PLUS_SIGN,
                TrackingEventsKey.CREATE_PLUS_SIGN.eventName)
        if (isCreatePostOnly) {
            createGeneralPost()
        } else {
            openSVFPost(true, this)
        }
        PostCreationManager.purgeOldData()
    }
}
