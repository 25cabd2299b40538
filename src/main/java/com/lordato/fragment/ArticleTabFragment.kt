/*
 * Shows a paginated list of articles for one widget and category, taking its rows from
 * ArticlesViewModel LiveData and mixing in native ads supplied by AdsViewModel. onCreate reads the
 * two ids and gets both view models. onViewCreated then sets up the list, registers the observers
 * and asks for the first page. The first non-empty delivery picks an adapter by viewMode. Later
 * deliveries either append a page or replace the list, and ad inserts are mirrored into the view
 * model's list so that tap positions stay aligned.
 */
package com.lordato.fragment

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.CallbackManager
import com.lordato.adapters.ArticleFeedsRecyclerAdapter
import com.lordato.adapters.services.DynamicVerticalRecyclerAdapter
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.constant.AppConstants
import com.lordato.data.repo.AdsRepository.LordaToAdsType
import com.lordato.handlers.ChromeCustomTabsHandler
import com.lordato.listener.MyClickListener
import com.lordato.listener.MyFeedClickListener
import com.lordato.model.FeedsModel
import com.lordato.model.HomeWidgetModel
import com.lordato.model.NewsModel
import com.lordato.utils.Log
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.SalamPlaySpacesItemDecoration
import com.lordato.view.R
import com.lordato.view.services.ArticleListingActivity
import com.lordato.view.services.ArticleDetailActivity
import com.lordato.viewmodels.AdsViewModel
import com.lordato.viewmodels.ArticlesViewModel

import eu.inloop.localmessagemanager.LocalMessageManager

/**
 * A simple [Fragment] subclass.
 * Use the [ArticleTabFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ArticleTabFragment : Fragment(), MyFeedClickListener, MyClickListener,
    Observer<ArrayList<NewsModel>> {

    /**
     * Both ids stay 0 when the fragment has no arguments. They are passed with serviceType to
     * every page request.
     */
    private var widgetId = 0
    private var catId = 0
    /**
     * Fixed at 11 for every page request and sent to the detail screen as Intent_Service_Type.
     */
    private val serviceType = 11
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mViewModel: ArticlesViewModel? = null
    private var adsViewModel: AdsViewModel? = null
    private var mCallManager: CallbackManager? = null
    private var mFeedAdapter: ArticleFeedsRecyclerAdapter? = null
    private var mVerticalAdapter: DynamicVerticalRecyclerAdapter? = null
    /**
     * Placeholder row appended while the next page loads. The isLoading observer passes this same
     * instance to removeFooterView, so it must not be replaced before that removal runs.
     */
    var footerModel: NewsModel? = null

    //region Observers
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // adsIndex is emptied before the reload request, so the reloaded first page starts with no
        // recorded ad indices.
        mViewModel!!.adsIndex.clear()
        mViewModel!!.pullToRefresh(catId, widgetId, serviceType)
    }

    /**
     * The scroll listener does two jobs: each scroll-state change asks for ads, and reaching the
     * end requests the next page.
     */
    private val onScrollListener = object : RecyclerViewScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Passes false here, while onChanged passes true after a full reload. The ad view
            // model reads the current scroll state and layout manager to decide whether to load.
            adsViewModel!!.loadDynamicListingAds(
                recyclerView.scrollState,
                recyclerView.layoutManager as LinearLayoutManager?,
                mViewModel!!,
                false
            )
        }

        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // Pages only when the adapter holds at least one full page and the view model is not
            // on the last page. For example, with pageSize 20, a list of 15 rows never fetches
            // more. disableScrollListener stops repeat triggers until onChanged calls
            // enableScrollListener.
            if (adapter!!.itemCount >= mViewModel!!.pageSize && !mViewModel!!.lastPage) {
                disableScrollListener()
                // Posted so that the footer insert and the fetch run after the current scroll
                // callback, not inside it.
                recyclerView.post {
                    addFooterView()
                    mViewModel!!.fetchNextPage(catId, widgetId, serviceType)
                }
            }
        }
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            widgetId = it.getInt(ARG_PARAM1)
            catId = it.getInt(ARG_PARAM2)
        }
        // Both view models are scoped to the fragment, not its view. They keep their data across
        // onDestroyView, and the next view gets the list again through arrayListLiveData.
        mViewModel = ViewModelProvider(this).get(ArticlesViewModel::class.java)
        adsViewModel = ViewModelProvider(this).get(AdsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_article_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        dataObserver()
        fetchData()
    }

    /**
     * Clearing the adapters makes the next onChanged for a new view see adapter == null, so it
     * builds a fresh adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mFeedAdapter = null
        mVerticalAdapter = null
    }

    private fun initView(view: View) {
        // Initial vertical layout manager. setAdapter later installs a different one.
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).setLayoutManager(mLinearLayoutManager)
        // This callback manager is handed only to ArticleFeedsRecyclerAdapter.
        mCallManager = CallbackManager.Factory.create()
    }

    fun fetchData() {
        // Results arrive asynchronously through arrayListLiveData. dataObserver has already
        // registered for them in onViewCreated.
        mViewModel!!.firstPage(catId, widgetId, serviceType)
    }

    private fun setAdapter(newsModels: ArrayList<NewsModel>) {
        // setup Adapter
        if (mViewModel!!.viewMode == 1) {
            // adsType, set in both branches, is what createAndInsertAd and insertAt later compare
            // to choose which adapter list receives an ad.
            mViewModel!!.adsType = LordaToAdsType.DynamicListingFeedTypeAds
            adsViewModel!!.setAdType(LordaToAdsType.DynamicListingFeedTypeAds.value)
            mFeedAdapter = ArticleFeedsRecyclerAdapter(
                activity as AppCompatActivity?, newsModels,
                mViewModel!!.widgetModel, mCallManager, this@ArticleTabFragment
            )
            // Adds spacing only in feed mode, through two of the decoration's four spacing
            // arguments.
            requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).addItemDecoration(
                SalamPlaySpacesItemDecoration(
                    0,
                    resources.getDimensionPixelSize(R.dimen.margin_left_10),
                    0,
                    resources.getDimensionPixelSize(R.dimen.margin_left_10)
                )
            )
            requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).setAdapter(mFeedAdapter)
        } else {
            mViewModel!!.adsType = LordaToAdsType.DynamicListingListTypeAds
            adsViewModel!!.setAdType(LordaToAdsType.DynamicListingListTypeAds.value)
            mVerticalAdapter = DynamicVerticalRecyclerAdapter(context, newsModels, this)
            requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).setAdapter(mVerticalAdapter)
        }
        // Observed with the view lifecycle, and registered each time setAdapter runs.
        // setAdapter runs only when no adapter exists yet.
        adsViewModel!!.singleAdApiCallBackLiveData.observe(viewLifecycleOwner) { ads ->
            val linearLayoutManager =
                requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).getLayoutManager() as LinearLayoutManager
            // findFirstVisibleItemPosition returns -1 when no row is laid out yet. In that case
            // the ad is dropped rather than inserted.
            val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
            if (firstVisiblePosition > -1) {
                createAndInsertAd(firstVisiblePosition, ads)
            }
        }
        // From here on, the recycler uses this new layout manager, not mLinearLayoutManager. The
        // ad code reads recyclerView.layoutManager.
        val manager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).setLayoutManager(manager)
        // Added here together with the adapter, which setAdapter creates once per view.
        requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).addOnScrollListener(onScrollListener)
    }

    /**
     * Wraps the ad in a NewsModel and passes it with the active adapter's list to the view model.
     * The view model chooses the position and calls insertAt.
     */
    private fun createAndInsertAd(firstVisiblePosition: Int, ads: FeedsModel) {
        val newsModel = NewsModel()
        newsModel.unifiedNativeAd = ads.unifiedNativeAd
        newsModel.type = ads.type
        // The list is chosen by comparing adsType values ignoring case. Any value other than the
        // list type falls through to the feed adapter's list.
        val arrayListFeeds = if (LordaToAdsType.DynamicListingListTypeAds.value.equals(
                mViewModel!!.adsType?.value,
                ignoreCase = true
            )
        ) mVerticalAdapter!!.arrayList else mFeedAdapter!!.arrayList
        mViewModel!!.singleAdInsertionToMainFeeds(
            newsModel,
            arrayListFeeds,
            firstVisiblePosition,
            object : ArticleListingActivity.DynamicListingListener {
                override fun insertAt(newsModel: NewsModel?, position: Int) {
                    if (LordaToAdsType.DynamicListingListTypeAds.value.equals(
                            mViewModel!!.adsType!!.value, ignoreCase = true
                        )
                    ) {
                        // The vertical adapter's list is changed directly, while the feed adapter
                        // goes through addItem. In both cases, notification happens later in the
                        // posted block.
                        mVerticalAdapter!!.arrayList.add(position, newsModel)
                    } else if (LordaToAdsType.DynamicListingFeedTypeAds.value.equals(
                            mViewModel!!.adsType!!.value, ignoreCase = true
                        )
                    ) {
                        mFeedAdapter!!.addItem(position, newsModel)
                    }
                    // mViewModel.mArrayList receives the same insert because onItemClick indexes
                    // it by adapter position. Without this, every row after an ad would open the
                    // wrong article.
                    mViewModel!!.mArrayList.add(position, newsModel!!)
                    if (view?.findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView) != null) {
                        requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).getRecycledViewPool().clear()
                        requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).post {
                            // The adapter getter is read when the posted block runs, so a view
                            // destroyed in the meantime yields null and the notification is
                            // skipped.
                            val adapter1 = adapter
                            adapter1?.notifyItemInserted(position)
                        }
                    }
                    Log.e("Article Listing", "" + position)
                }
            }
        )
    }

    /**
     * Chooses by viewMode, not by which field is set, so it matches the adapter that setAdapter
     * built for the same mode.
     */
    private val adapter: RecyclerView.Adapter<*>?
        get() = if (mViewModel!!.viewMode == 1) {
            mFeedAdapter
        } else {
            mVerticalAdapter
        }

    override fun onItemClick(position: Int, v: View?) {
        // Negative positions are ignored. Any exception, such as an index past the end of
        // mArrayList, is printed instead of being thrown.
        if (position >= 0) {
            try {
                val newsModel = mViewModel!!.mArrayList[position]
                // Three routes: a URL-only item opens in a custom tab or in an external browser,
                // depending on its flags, and every other item opens ArticleDetailActivity.
                if (newsModel.isUrlOnly && newsModel.isInternalBrowser) {
                    ChromeCustomTabsHandler.openWebView(requireActivity(), newsModel)
                } else if (newsModel.isUrlOnly && newsModel.isExternalBrowser) {
                    val url = newsModel.url
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                    // Verify that the intent will resolve to an activity
                    val activities: ResolveInfo? = context?.packageManager?.resolveActivity(intent, 0)
                    // resolveActivity returns null when no installed app handles the URL, so a
                    // toast is shown instead of starting an activity that cannot resolve.
                    if (activities != null) {
                        // A negative request code means no result is delivered back to this
                        // fragment, so this behaves like a plain start.
                        startActivityForResult(intent, -1)
                    } else {
                        Toast.makeText(
                            context,
                            "No browser found to perform this action",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Only the detail-screen route is logged, and logging happens before
                    // navigation.
                    logEvent(TrackingEventsKey.DYN_WIDGET, newsModel)
                    val intent = Intent(context, ArticleDetailActivity::class.java)
                    intent.putExtra("Intent_Service_Type", serviceType)
                    intent.putExtra("Intent_Category_name", newsModel.title)
                    // The id is sent as a string.
                    intent.putExtra("newsId", newsModel.id.toString())
                    intent.putExtra("Intent_Widget_Navigation_Type", "NEWS")
                    intent.putExtra("Intent_Widget_Parent_Id", widgetId)
                    intent.putExtra("Intent_Back_Navigation", newsModel.isBackNavigation)
                    startActivityForResult(intent, -1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun logEvent(key: TrackingEventsKey, newsModel: NewsModel) {
        // Builds a minimal widget model: parentID is this widgetId and id is 0, with an empty
        // title argument.
        val homeWidgetModel = HomeWidgetModel("")
        homeWidgetModel.parentID = widgetId
        homeWidgetModel.id = 0
        val servicesTrackingManager = ServicesTrackingManager.getInstance(context)
        servicesTrackingManager.logDynamicEvent(
            key,
            "",
            homeWidgetModel,
            newsModel,
            "NEWS",
            false
        )
    }

    override fun onViewClick(position: Int, v: View?) {
    }

    //region private helper method
    private fun dataObserver() {
        // Every observer here is tied to viewLifecycleOwner, so each is removed when the view is
        // destroyed and registered again for the next one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(onRefreshListener)
        // This fragment is the observer, so every list delivery goes to onChanged.
        mViewModel!!.arrayListLiveData.observe(viewLifecycleOwner, this)
        mViewModel!!.toastResponse.observe(viewLifecycleOwner, Observer { s: String? ->
            if (!TextUtils.isEmpty(s)) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
            }
        })
        mViewModel!!.errorResponse.observe(viewLifecycleOwner, Observer { s: String? ->
            if (!TextUtils.isEmpty(s)) {
                // A non-empty error replaces the list area with the message. Null or empty strings
                // are ignored.
                requireView().findViewById<TextView>(R.id.no_data_text_view).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.no_data_text_view).setText(s)
            }
        })
        // When true, shows the spinner. When false, removes the footer, stops the refresh
        // animation and hides the spinner.
        mViewModel!!.isLoading.observe(viewLifecycleOwner, Observer { aBoolean: Boolean ->
            if (aBoolean) {
                requireView().findViewById<TextView>(R.id.no_data_text_view).visibility = View.GONE
                requireView().findViewById<MaterialProgressBar>(R.id.material_progress_bar).visibility = View.VISIBLE
            } else {
                // Only the adapter that exists is asked to remove the footer. footerModel may
                // still be null if no next page was ever requested.
                if (mFeedAdapter != null) {
                    mFeedAdapter!!.removeFooterView(
                        footerModel,
                        view?.findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView)
                    )
                } else if (mVerticalAdapter != null) {
                    mVerticalAdapter!!.removeFooterView(
                        footerModel,
                        view?.findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView)
                    )
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                requireView().findViewById<MaterialProgressBar>(R.id.material_progress_bar).visibility = View.GONE
            }
        })
    }
    //endregion

    private fun addFooterView() {
        // A new footer is created for each page request and marked with serviceType 10, unlike the
        // listing's 11.
        footerModel = NewsModel()
        footerModel!!.serviceType = 10
        if (mFeedAdapter != null) {
            mFeedAdapter!!.addFooterView(
                footerModel,
                view?.findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView)
            )
        } else if (mVerticalAdapter != null) {
            mVerticalAdapter!!.addFooterView(
                footerModel,
                view?.findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView)
            )
        }
    }

    /**
     * Handles three cases: the first non-empty list builds the adapter, a page other than 1 is
     * appended, and page 1 arriving again replaces the rows. A null or empty list only hides the
     * no-data text.
     */
    override fun onChanged(newsModels: ArrayList<NewsModel>?) {
        var scrollListenerEnabled = false
        var startPosition = 0
        requireView().findViewById<TextView>(R.id.no_data_text_view).visibility = View.GONE
        if (newsModels != null && !newsModels.isEmpty()) {
            if (adapter == null) {
                if (mViewModel!!.widgetModel != null) {
                    // The widget title is broadcast only when the adapter is first created.
                    LocalMessageManager.getInstance()
                        .send(AppConstants.Set_Dynamic_Tab_Title, mViewModel!!.widgetModel!!.title)
                }
                setAdapter(newsModels)
                scrollListenerEnabled = true
            } else if (mViewModel!!.pageNo != 1) {
                // Computed before the adapter appends. For example, with 20 rows in the adapter,
                // the inserted range is reported from index 20.
                startPosition = adapter!!.itemCount
                if (mFeedAdapter != null) {
                    mFeedAdapter!!.addAll(newsModels)
                } else if (mVerticalAdapter != null) {
                    mVerticalAdapter!!.addAll(newsModels)
                }
            } else {
                scrollListenerEnabled = true
                if (mFeedAdapter != null) {
                    mFeedAdapter!!.updateList(newsModels)
                } else if (mVerticalAdapter != null) {
                    mVerticalAdapter!!.updateList(newsModels)
                }
            }
            if (adapter != null) {
                // Runs after every non-empty delivery, undoing the disableScrollListener call made
                // when paging started.
                onScrollListener.enableScrollListener()
                // scrollListenerEnabled marks a new or replaced list. An appended page is
                // announced only as a range insert.
                if (!scrollListenerEnabled) {
                    requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView)
                        .recycledViewPool.clear()
                    // For example, startPosition 20 with 10 new rows notifies rows 20 to 29.
                    adapter!!.notifyItemRangeInserted(startPosition, newsModels.size)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView)
                        .recycledViewPool.clear()
                    adapter!!.notifyDataSetChanged()
                    // scrollState is an Int, so this block always runs. The ad load is requested
                    // with true after each full reload.
                    requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView).scrollState?.let {
                        adsViewModel!!.loadDynamicListingAds(
                            it, requireView().findViewById<RecyclerView>(R.id.dynamic_listing_recyclerView)
                                .layoutManager as LinearLayoutManager?, mViewModel!!, true
                        )
                    }
                }
            }
        }
    }

    interface DynamicListingListener {
        fun insertAt(newsModel: NewsModel?, position: Int)
    }

    companion object {
        // the fragment initialization parameters
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param widgetId id of the home widget.
         * @param catId    ids of Category
         * @return A new instance of fragment ArticleTabFragment.
         */
        @JvmStatic
        fun newInstance(widgetId: Int, catId: Int): ArticleTabFragment {
            // The ids go into arguments rather than fields, so they are restored when the system
            // recreates the fragment.
            val fragment = ArticleTabFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, widgetId)
            args.putInt(ARG_PARAM2, catId)
            fragment.arguments = args
            return fragment
        }
    }
}
