/*
 * Shows the hashtag results of the current search as a paged RecyclerView list, driven by EventBus
 * events rather than direct callbacks from the view model. onCreateView takes the activity-scoped
 * SearchViewModel, and initUI binds the views and calls setupAdapter, which builds an adapter over
 * mHashtagArrayList. Reaching the end of the list calls lazyLoading, which advances currentPage,
 * appends a placeholder row and asks the view model for the next page. Results arrive in
 * onDataReceived and failures in onErrorReceived, but only between onStart and onStop, while the
 * fragment is registered. Both handlers remove the placeholder and re-enable or disable the scroll
 * listener, so only one page request is pending at a time.
 */
package com.dradetra.musictok.Search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dradetra.musictok.Details.HashtagDetailActivity
import com.dradetra.musictok.Discover.SVFSearchDataReceived
import com.dradetra.musictok.Main_Menu.RelateToFragment_OnBack.RootFragment
import com.lordato.analytics.SVFTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.listener.EventErrorClass
import com.lordato.model.CategoryTagModel
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.viewmodels.SearchViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Argument keys read in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class HashtagSearchFragment : RootFragment(), SVFHashtagRecyclerAdapter.OnItemClickListener {
    private lateinit var rootView : View
    private lateinit var mNoDataView: ImageView
    private lateinit var recyclerView : RecyclerView
    private lateinit var shimmerView: ShimmerFrameLayout

    private var mViewModel : SearchViewModel? = null
    /**
     * Same list object the adapter renders, so adding or removing items here changes the rows
     * shown after a notify. While a page loads, its last element is a placeholder with isLoading
     * set.
     */
    private var mHashtagArrayList: ArrayList<CategoryTagModel>? = null
    private var hashtagAdapter: SVFHashtagRecyclerAdapter? = null
    private var materialProgressBar: MaterialProgressBar? = null
    // Paging
    private var currentPage = 1
    /**
     * Used both as the request size and as the last-page threshold: a page of 30 may be followed
     * by more, while a page of 12 ends paging.
     */
    private val pageSize = 30
    /**
     * Set when a short page arrives and cleared again by setupAdapter.
     */
    private var isLastPage = false

    private var param1: String? = null
    private var param2: String? = null

    /**
     * The listener disables itself before requesting a page so repeated end-of-scroll callbacks
     * send one request; onDataReceived, onErrorReceived or lazyLoading's offline branch re-enable
     * it.
     */
    var onScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            val size: Int = mHashtagArrayList!!.size
            // Paging starts only once a full first page is shown; for example, if the first page
            // held 20 hashtags, scrolling to the end requests nothing.
            if (size >= pageSize) {
                if (!isLastPage) {
                    disableScrollListener()

                    lazyLoading()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_hashtag, container, false)
        // Scoped to the activity, so this fragment shares the SearchViewModel instance obtained
        // for the same activity.
        mViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
        // Paging restarts from page 1 each time the view is recreated.
        currentPage = 1
        initUI()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        mNoDataView.visibility = View.GONE

        // Checked first so a second onStart does not register the same subscriber twice; events
        // posted while the fragment is stopped are not delivered to it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }


    /**
     * Needs rootView to be inflated already. It starts a fresh empty list so setupAdapter always
     * has a non-null list to cast and hand over.
     */
    fun initUI() {
        mHashtagArrayList = ArrayList()
        recyclerView = rootView.findViewById(R.id.hashtag_rv)
        mNoDataView = rootView.findViewById(com.garlaren.lordato.view.R.id.no_data_image)
        shimmerView = rootView.findViewById(R.id.shimmer_view_container)
        materialProgressBar = rootView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar)

        recyclerView.addOnScrollListener(onScrollListener)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLayoutManager

        setupAdapter()
    }

    /**
     * Resets paging and binds a new adapter to whatever list mHashtagArrayList holds now, which is
     * how a fresh "LOADING" result replaces all rows.
     */
    private fun setupAdapter() {
        isLastPage = false
        currentPage = 1

        materialProgressBar?.visibility = View.GONE
        hashtagAdapter =
            SVFHashtagRecyclerAdapter(
                activity as Activity,
                mHashtagArrayList as ArrayList<CategoryTagModel>
            )
        hashtagAdapter?.setClickListener(this)
        recyclerView.adapter = hashtagAdapter
    }


    /**
     * A failed lazy load leaves currentPage one ahead, so it is stepped back; for example, a
     * failed request for page 3 returns currentPage to 2, and the next scroll asks for page 3
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorReceived(eventErrorClass: EventErrorClass) {
        shimmerView.stopShimmer()
        shimmerView.visibility = View.GONE
        // Must be read before removeLoader drops the placeholder; a trailing placeholder is how
        // this method tells a lazy load from a first load.
        val wasLazyLoading = mHashtagArrayList?.lastOrNull()?.isLoading == true
        removeLoader()
        if (wasLazyLoading) {
            currentPage--
            onScrollListener.enableScrollListener()
        }
        // The toast appears only when the error carries a non-empty message.
        if (!TextUtils.isEmpty(eventErrorClass.message)) {
            Toast.makeText(
                activity,
                eventErrorClass.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Ignores events whose searchType is not 2, the value lazyLoading sends with its requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataReceived(model: SVFSearchDataReceived) {
        if (model.searchType == 2) {
            mNoDataView.visibility = View.GONE
            shimmerView.stopShimmer()
            shimmerView.visibility = View.GONE
            // The placeholder is removed first so appended results do not end up after it.
            removeLoader()
            // The page number comes from the event, replacing the fragment's own count.
            currentPage = model.currentPage
            try {

                if (model.responseModel.data.hashTags != null && model.responseModel.data.hashTags!!.size > 0) {


                    // "LOADING" replaces the list and rebuilds the adapter, while "LAZY_LOADING"
                    // appends to the list the adapter already holds and notifies it.
                    if (model.requestType == "LOADING") {
                        mHashtagArrayList =
                            model.responseModel.data.hashTags as ArrayList<CategoryTagModel>
                        setupAdapter()
                        onScrollListener.enableScrollListener()
                    } else if (model.requestType == "LAZY_LOADING") {
                        model.responseModel.data.hashTags?.let { mHashtagArrayList?.addAll(it) }
                        hashtagAdapter?.notifyDataSetChanged()
                        onScrollListener.enableScrollListener()
                    }
                } else {

                    // An empty first load empties the adapter's rows, and the no-data image
                    // appears only when the search field holds text.
                    if (model.requestType == "LOADING") {
                        mHashtagArrayList = ArrayList()
                        hashtagAdapter?.clear()
                        hashtagAdapter?.notifyDataSetChanged()

                        if (!TextUtils.isEmpty(Search_Main_F.search_edit.query.toString())) {
                            mNoDataView.visibility = View.VISIBLE
                        }
                    } else {
                        // Re-enabled here, but the size check below turns it off again, since zero
                        // results is below pageSize.
                        onScrollListener.enableScrollListener()
                    }
                }


                // A null or short page ends paging; for example, 29 hashtags sets isLastPage and
                // disables the scroll listener, while exactly 30 leaves it active.
                if ((model.responseModel.data.hashTags?.size ?: 0) < pageSize) {
                    isLastPage = true
                    onScrollListener.disableScrollListener()
                }

            } catch (e: Exception) {
                // Any exception while reading the response is printed and the rest of the event's
                // handling is skipped.
                e.printStackTrace()
            }
        }
    }

    private fun OpenHashtag(item: CategoryTagModel) {
        val intent = Intent(activity, HashtagDetailActivity::class.java)
        val bundle = Bundle()
        // The whole model goes to HashtagDetailActivity as a Serializable extra under the key
        // "CategoryTagModel".
        bundle.putSerializable("CategoryTagModel", item)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The placeholder is an empty CategoryTagModel with isLoading set, which the adapter shows as
     * a loader row.
     */
    private fun addLoader(datalist: ArrayList<CategoryTagModel>?) {
        val loadingModel = CategoryTagModel()
        loadingModel.isLoading = true
        datalist?.add(loadingModel)
        hashtagAdapter?.notifyDataSetChanged()
    }

    /**
     * Drops the last item only if it is a placeholder; with a null or empty list it changes
     * nothing but still notifies the adapter.
     */
    private fun removeLoader() {
        if (mHashtagArrayList != null && mHashtagArrayList!!.size > 0) {
            val layout = mHashtagArrayList!![mHashtagArrayList!!.size - 1]
            if (layout.isLoading) {
                mHashtagArrayList!!.removeAt(mHashtagArrayList!!.size - 1)
            }
        }
        hashtagAdapter?.notifyDataSetChanged()
    }

    /**
     * currentPage is advanced before the request and stepped back by onErrorReceived if the
     * request fails. When offline, the page is left unchanged and the listener is re-enabled so a
     * later scroll tries again.
     */
    private fun lazyLoading() {
        if (ConnectionDetector.isConnectingToInternet(activity)) {
            currentPage++
            addLoader(mHashtagArrayList)
            mViewModel?.getSVFSearchListing(
                requireActivity(),
                Search_Main_F.search_edit.query.toString(),
                pageSize,
                currentPage,
                "LAZY_LOADING",
                2
            )
        } else {
            Toast.makeText(
                activity,
                resources.getString(R.string.internet_connection_error),
                Toast.LENGTH_SHORT
            ).show()
            onScrollListener.enableScrollListener()
        }
    }

    override fun onItemClick(postion: Int, item: CategoryTagModel, view: View?) {
        // The tracking event is logged before the detail screen opens.
        SVFTrackingManager.getInstance().logEvent(TrackingEventsKey.SEARCH_SCRN_HASHTAG_CLICK)
        OpenHashtag(item)
    }
}
