/*
 * Shows a discover screen that lists trending hashtags and marketplace categories, and can show
 * banners, in one RecyclerView. onCreateView fetches banner settings, checks for a deep-link
 * intent and reads categories from the local database on an IO coroutine. It then builds the
 * adapter on the UI thread and asks DiscoverViewModel for a page of hashtags. Observers turn each
 * hashtag response into ResponseData rows in the shared discoverList and pass banner data to the
 * adapter. Taps are logged and open WatchSPVideoActivity, search opens as a child fragment, and
 * back press returns to the dashboard when the screen came from a deep link.
 */
package com.dradetra.musictok.Discover

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.dradetra.musictok.Details.HashtagDetailActivity
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment
import com.dradetra.musictok.Search.Search_Main_F
import com.dradetra.musictok.SimpleClasses.Variables
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.SharedInstance
import com.lordato.d2banners.model.BannerModel
import com.lordato.d2banners.viewModel.BannerViewModel
import com.lordato.data.managers.CategoryDBManager
import com.lordato.model.CategoryTagModel
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.svf.response.DiscoverHashtagData
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.ResponseData
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.DashboardTabFragmentActivity
import com.lordato.view.R
import com.lordato.view.databinding.FragmentDiscoverBinding
import com.lordato.view.register.SplashScreenActivity
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DiscoverFragment : RootFragment(), View.OnClickListener {

    private lateinit var binding: FragmentDiscoverBinding

    /**
     * Stays null until the category read finishes. Until then banner updates are dropped, while
     * hashtag rows still collect in discoverList, which the adapter receives when it is built.
     */
    var adapter: DiscoverAdapter? = null

    private var bannerViewModel: BannerViewModel? = null
    private var discoverViewModel: DiscoverViewModel? = null

    /**
     * True only when the "bottomTab" argument is true, as newInstance sets it. In that case the
     * back button is hidden.
     */
    private var isBottomTab = false


    companion object {
        fun newInstance(): DiscoverFragment {
            val args = Bundle()

            args.putBoolean("bottomTab", true)


            val fragment = DiscoverFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var isLastPage = false
    var isLoading = false
    var currentPage = 1
    /**
     * These are passed to the view model on the first load and on pull-to-refresh. With these
     * defaults a request asks for page 1 with 10 hashtags.
     */
    var pageSize = 10

    /**
     * Set in onCreateView when the activity intent action is VIEW or WEB_SEARCH.
     * handleBackPressEvent then sends the user to the dashboard instead of the normal back.
     */
    private var isDeepLink= false
    /**
     * The same list object is handed to the adapter, so clearing and refilling it here changes
     * what the adapter shows once it is notified.
     */
    private var discoverList : ArrayList<ResponseData> = ArrayList<ResponseData>()




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment

        binding = FragmentDiscoverBinding.bind(inflater.inflate(R.layout.fragment_discover, container, false))
        bannerViewModel = ViewModelProvider(this)[BannerViewModel::class.java]
        // Fetch banner settings
        bannerViewModel?.fetchBannerSettings(requireContext())
        //get bottom tab boolean
        if (arguments != null && arguments?.containsKey("bottomTab") == true) {
            isBottomTab = arguments?.getBoolean("bottomTab") ?: false

        }
        // If fragment is opened from deeplink
        if (requireActivity().intent.action != null &&
            (requireActivity().intent.action == Intent.ACTION_VIEW||requireActivity().intent.action == Intent.ACTION_WEB_SEARCH)){
            deepLinkIntent()
            isDeepLink=true
        }
        // Must be created before the observers and getTrendingList run, because both reach it
        // through safe calls that would silently do nothing if it were still null.
        discoverViewModel = ViewModelProvider(this)[DiscoverViewModel::class.java]

        binding.searchEdit.setOnClickListener(this)
        binding.flSearch.setOnClickListener(this)
        binding.back.setOnClickListener(this)
        if (isBottomTab)
            binding.back.visibility = View.GONE


        val layoutManager = LinearLayoutManager(requireContext())
        binding.rvDiscover.layoutManager = layoutManager
        binding.rvDiscover.setHasFixedSize(true)
        // The listener turns pull-to-refresh on or off depending on the scroll position (see
        // onScrolled).
        binding.rvDiscover.addOnScrollListener(onScrollListener)

        // The category read runs off the main thread, and the adapter is built back on the UI
        // thread because it touches views and the RecyclerView.
        lifecycleScope.launch(Dispatchers.IO) {
            val discoverCategories: List<MarketPlaceData>? =
                CategoryDBManager.getInstance(requireContext())?.getDiscoverCategories()

            ThreadUtils.runOnUiThread {
                adapter = DiscoverAdapter(requireContext(),
                    discoverList,
                    discoverCategories as ArrayList<MarketPlaceData>,
                    object : DiscoverAdapter.ItemClickListener{
                        override fun onHashtagItemClick(
                            videoList: ArrayList<Feed>,
                            hashTag: CategoryTagModel,
                            hashTagPos: Int,
                            clickPosition:Int
                        ) {
                            // clickPosition is zero-based and is logged and forwarded one-based. A
                            // tap on index 2 is logged as "3" and passed as selectedPosition 3.
                            SVFTrackingManager.getInstance().logHashtagClick(TrackingEventsKey.SVF_DISCOVER_TRENDING_HASHTAG_CLICK,(clickPosition+1).toString(),hashTag?.getName())
                            openWatchVideo(hashTagPos, videoList, hashTag, true, clickPosition+1)

                        }

                        override fun onCategoryItemClick(
                            marketPlaceData: MarketPlaceData,
                            hashTagPos: Int,
                            clickPosition:Int
                        ) {
                            SVFTrackingManager.getInstance().logCategoryClick(TrackingEventsKey.SVF_DISCOVER_CATEGORY_CLICK,(clickPosition+1).toString(),marketPlaceData.parent?.name,marketPlaceData.parent?.categoryId.toString())
                            // Categories carry no tag model, so one is built from the parent
                            // category, with id 0 when the parent is null. It is passed with an
                            // empty video list and isHashtag false, which selects the category
                            // extras.
                            val hashTag = CategoryTagModel()
                            hashTag.setCatTagId(marketPlaceData.parent?.categoryId ?: 0)
                            hashTag.name = marketPlaceData.parent?.name
                            openWatchVideo(hashTagPos, ArrayList(), hashTag, false, clickPosition+1)
                        }

                    })

                binding.rvDiscover.adapter = adapter
            }
        }



        binding.swipeRefresh.setColorSchemeResources(R.color.black)
        // Refresh reloads the same page and fetches banners again. getTrendingList turns off the
        // spinner only through the observer, or leaves it spinning when offline.
        binding.swipeRefresh.setOnRefreshListener {
            getTrendingList(currentPage)

            // Fetch banner settings
            bannerViewModel?.fetchBannerSettings(requireContext())
        }
        // The first request is issued before addObserver registers observers. LiveData hands its
        // latest value to an observer when it starts observing, so an early response still reaches
        // the list.
        getTrendingList(currentPage)
        handleDeepLink()
        addObserver()
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_DISCOVER_SCREEN)

        return binding.root
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they are removed when the view is
     * destroyed and re-registered on the next onCreateView.
     */
    private fun addObserver()
    {
        // Observe banner data changes
        bannerViewModel?.bannerLiveData?.observe(viewLifecycleOwner) { bannerModel ->
            // Update your UI with the banner data
            requireActivity().runOnUiThread{
                showAvailableBanner(bannerModel)
            }
        }

        // Observe discover hashtag data changes
        discoverViewModel?.mDiscoverHashTags?.observe(viewLifecycleOwner)
        { discoverHashtagResponse->
            binding.shimmerLayout.visibility = View.GONE
            binding.rvDiscover.visibility = View.VISIBLE
            binding.swipeRefresh.isRefreshing = false

            if (discoverHashtagResponse?.data.isNullOrEmpty())
            {
                // A null or empty data list shows the response message as a toast and leaves
                // discoverList as getTrendingList left it.
                Toast.makeText(requireContext(), discoverHashtagResponse?.message, Toast.LENGTH_SHORT ).show()

            }
            else
            {
                // data cannot be null here, because the null-or-empty check above was false.
                // The list is refilled, so a response delivered again to a new view's observer
                // does not add its hashtags a second time.
                discoverList.clear()
                for (hashtag in discoverHashtagResponse?.data!!) {
                    discoverList.add(convertToResponseData(hashtag))
                }
                adapter?.notifyAdapterChanges()
            }

        }
    }

    /**
     * Copies each field of the hashtag into a CategoryTagModel and widens sortOrder to Double. The
     * row starts with an empty video list, so hashtag rows carry no preloaded videos.
     */
    private fun convertToResponseData(hashTag: DiscoverHashtagData): ResponseData {
        val hashtag = CategoryTagModel().apply {
            this.setCatTagId(hashTag.tagId)
            this.name = hashTag.name
            this.setActive(hashTag.isActive)
            this.setImage(hashTag.image)
            this.setSortOrder(hashTag.sortOrder.toDouble())
            this.setViews(hashTag.views)
            this.setPostCount(hashTag.postCount)
            this.setTrending(hashTag.isTrending)
        }

        val responseData = ResponseData()
        responseData.setHashTag(hashtag)
        responseData.setVideos(ArrayList()) // Empty videos
        return responseData
    }

    /**
     * Show Available Banners in RecyclerView
     */

    private fun showAvailableBanner(bannerModel: BannerModel?)
    {
        // The banner shows only when the model is non-null, showBanner is true and at least one
        // banner exists. For example, showBanner true with 0 banners takes the else branch and
        // removes the banner.
        if (bannerModel != null && bannerModel.showBanner == true && bannerModel.banners?.size?:0 > 0) {
            // Without an adapter the banner data is ignored. A later refresh fetches it again.
            adapter?: return
            adapter?.setBannerData(bannerModel)
        }
        else
            adapter?.removeBanner()
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so screens opened from here read "Discover Screen" as their source.
        Variables.sourceScreenName ="Discover Screen"
    }



    override fun onStop() {
        super.onStop()
    }


    /**
     * to handle discover deep links
     * */
    private fun handleDeepLink() {
        // If fragment is opened from deeplink
        if (requireActivity().intent.action != null &&
            (requireActivity().intent.action == Intent.ACTION_VIEW||requireActivity().intent.action == Intent.ACTION_WEB_SEARCH)){
            val data: Uri? = requireActivity().intent.data
            if (!isDeepLink && TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(requireContext()))) {
                val intent = Intent(activity, SplashScreenActivity::class.java)
                startActivity(intent)
                requireActivity().finishAffinity()
            }
            // Only URIs that contain one of the two discover deep-link strings open search with a
            // preselected tab.
            if (data != null&& (data.toString().contains(getString(R.string.SVF_DISCOVER_DEEP_LINK)) ||
                        data.toString().contains(getString(R.string.deeplink_svf_discover_intent)))) {
                try {
                    // The last path segment becomes the search tab index. "2" opens tab 2, and a
                    // missing segment gives 0. A non-numeric segment such as "abc" throws
                    // NumberFormatException, which is swallowed, so search does not open.
                    val  selectedTabPos=data.lastPathSegment?.toInt()?:0
                    openSearchSetSelected(selectedTabPos)
                }
                catch (ex:Exception)
                {}
            }

        }
    }

    /**
     * Passes the row's tag model and video list to HashtagDetailActivity under the
     * "CategoryTagModel" and "arrayList" keys. Either value is null when item is null.
     */
    private fun openHashtag(item: ResponseData?) {
        val intent = Intent(activity, HashtagDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("CategoryTagModel", item?.getHashTag())
        bundle.putParcelableArrayList("arrayList", item?.getVideos())
        intent.putExtras(bundle)
        startActivity(intent)
    }


    var onScrollListener = object : RecyclerViewScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)


            val firstVisibleItemPosition =
                (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

            // Pull-to-refresh is allowed only while the first row is fully visible.
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, so
            // the else branch disables refresh then too.
            if (firstVisibleItemPosition == 0) {
                binding.swipeRefresh.isEnabled = true
            } else {
                binding.swipeRefresh.isEnabled = false
            }

        }

        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // Reaching the end only switches this listener off. No further page is requested here.
            this.disableScrollListener()
        }
    }


    /**
     * Offline, the call only shows a toast and leaves the current list and views untouched.
     * Online, it empties the list and shows the shimmer until the observer receives the reply.
     */
    private fun getTrendingList(currentPage: Int) {

        if (ConnectionDetector.isConnectingToInternet(requireContext())) {
            discoverList.clear()
            binding.shimmerLayout.visibility = View.VISIBLE
            binding.rvDiscover.visibility = View.GONE

            discoverViewModel?.getDiscoverHashtags(requireContext(), pageSize, currentPage)

        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet_connection_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The extras depend on isHashtag. Hashtags use the "hashtag id"/"hashtagName" keys with type
     * "discoverHashtag", and categories use "categoryID"/"categoryName" with "discoverCategory".
     * Both send page_no 0 and the one-based selectedPosition.
     */
    internal fun openWatchVideo(
        position: Int,
        data_list: ArrayList<Feed>,
        hashTag: CategoryTagModel?,
        isHashtag: Boolean,
        selectedPosition: Int
    ) {
        val intent = Intent(activity, WatchSPVideoActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelableArrayList("arraylist", data_list)
        intent.putExtras(bundle)

        intent.putExtra("position", position)
        if (isHashtag) {
            intent.putExtra("hashtag id", hashTag?.getCatTagId())
            intent.putExtra("hashtagName", hashTag?.getName())
            intent.putExtra("discoverType", "discoverHashtag")
        } else {
            intent.putExtra("categoryID", hashTag?.getCatTagId())
            intent.putExtra("categoryName", hashTag?.getName())
            intent.putExtra("discoverType", "discoverCategory")
        }
        intent.putExtra("page_no", 0)
        intent.putExtra("discoverSelectedPosition", selectedPosition)
        startActivity(intent)

    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.search_edit -> {
                openSearch()
            }
            R.id.back -> {
                handleBackPressEvent()
            }
            R.id.flSearch -> {
                openSearch()
            }

        }
    }

    /**
     * Search replaces the contents of root_layout through the child fragment manager and is added
     * to the back stack, so back returns to this screen.
     */
    private fun openSearch() {
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SVF_FEED_SCRN_SEARCH_ICON_CLK)
        val transaction = childFragmentManager.beginTransaction()
        val fragment: Fragment = Search_Main_F()
        transaction.addToBackStack(null)
        transaction.replace(R.id.root_layout, fragment).commit()
    }
    /**
     * Same as openSearch, but passes the tab index from the deep link as "deepLinkTab" and logs no
     * tracking event.
     */
    private fun openSearchSetSelected(tab :Int) {
        val fragment: Fragment = Search_Main_F()
        val bundle = Bundle()
        bundle.putInt("deeplinkTab",tab)
        fragment.arguments=bundle
        val transaction = childFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        transaction.replace(R.id.root_layout, fragment).commit()
    }




    /**
     * With no stored token, puts a marker under the discover deep-link key in the shared map,
     * opens the splash screen and finishes every activity in the task. handleBackPressEvent later
     * checks and removes that marker.
     */
    private fun deepLinkIntent() {
        if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(activity))) {
            val hashMap = SharedInstance.getInstance().sharedHashMap
            hashMap[getString(R.string.SVF_DISCOVER_DEEP_LINK)] =
                getString(R.string.SVF_DISCOVER_DEEP_LINK)
            val intent = Intent(activity, SplashScreenActivity::class.java)
            startActivity(intent)
            requireActivity().finishAffinity()
        }
    }
    /**
     * Needs binding, so it must not be called before onCreateView. Calling it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun hideBackBtn() {
        binding.back.visibility = View.GONE
    }



    /**
     * Runs the deep-link-aware back handling, then returns false to RootFragment.
     */
    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        handleBackPressEvent()
        return false
    }
    /**
     * When the deep-link marker or flag is set, it clears the marker and brings
     * DashboardTabFragmentActivity forward. REORDER_TO_FRONT reuses an existing instance in the
     * task. It then plays the slide-out animation and finishes this activity. Otherwise the
     * activity's normal back runs.
     */
    private fun handleBackPressEvent()
    {
        if (SharedInstance.getInstance().sharedHashMap.containsKey(getString(R.string.SVF_DISCOVER_DEEP_LINK)) ||
            isDeepLink) {
            SharedInstance.getInstance().sharedHashMap.remove(getString(R.string.SVF_DISCOVER_DEEP_LINK))
            val i = Intent(activity, DashboardTabFragmentActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(i)
            requireActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right)
            requireActivity().finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

}
