/*
 * Shows a user's marketplace ads in a two-column grid that pages in more ads as the user scrolls.
 * The fragment asks the shared UserFeedViewModel for one page at a time and handles the results in
 * onDataReceived. EventBus calls onDataReceived on the main thread while the fragment is
 * registered, from onResume until onStop. A placeholder Feed with isLoading set marks a page in
 * flight and is removed before new items are merged. Tapping an ad saves the whole list to shared
 * preferences and opens the detail screen; on return, onActivityResult reloads that saved list and
 * recomputes the paging state.
 */
package com.dradetra.musictok.Profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dradetra.musictok.Profile.Liked_Videos.GridSpacingItemDecoration
import com.dradetra.musictok.WatchVideos.IDataPersistor
import com.dradetra.musictok.WatchVideos.MpFetchAdsDataReceived
import com.dradetra.musictok.marketplace.MPAdsDetailActivity
import com.lordato.adapters.marketplaceadapters.MpAdsListAdapter
import com.lordato.model.svf.response.Feed
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.RecyclerViewScrollListener
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.marketplace.helper.Constants
import com.lordato.view.user.UserDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserAdsFragment : Fragment {
    var shimmerFrameLayout: ShimmerFrameLayout? = null
    var recyclerView: RecyclerView? = null
    /**
     * adsList is passed to the adapter, and each change to it here is followed by a notify call on
     * the adapter.
     */
    var adsList = ArrayList<Feed>()
    var adapter: MpAdsListAdapter? = null
    /**
     * A full page means more may follow. The modulo checks below treat a size that is an exact
     * multiple of pageSize as "more pages possible"; onActivityResult uses the literal 30 for the
     * same rule.
     */
    var pageSize = 30
    var currentPage = 1
    var no_data_layout: RelativeLayout? = null
    var mViewModel: UserFeedViewModel? = null
    private var dataPersistor: IDataPersistor? = null
    var is_my_profile = true
    var user_id: String? = null
    var onScrollListener: RecyclerViewScrollListener = object : RecyclerViewScrollListener() {
        override fun onEndOfScrollReached(recyclerView: RecyclerView) {
            // Loads the next page only once at least one full page is shown. The listener is
            // disabled first so that repeated end-of-scroll callbacks cannot start a second
            // request before onDataReceived decides whether to re-enable it.
            if (adsList != null && adsList.size >= pageSize) {
                disableScrollListener()
                lazyLoading()
            }

        }
    }

    constructor() {}

    constructor(
        is_my_profile: Boolean,
        user_id: String?,
        datapersistor: IDataPersistor?
    ) {
        this.user_id = user_id
        this.is_my_profile = is_my_profile
        dataPersistor = datapersistor
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

    }

    /**
     * A recreated fragment comes through the no-argument constructor, so user_id and is_my_profile
     * are saved here and read back in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("user_id", user_id)
        outState.putBoolean("is_my_profile", is_my_profile)
        super.onSaveInstanceState(outState)
    }


    //-------------------------------- This block of code is used to lazy loading the data----------------------------
    //---------------------------------
    private fun lazyLoading() {
        // The page number is advanced before the request. showLoader appends the placeholder row
        // that removeLoader takes off when the response arrives.
        currentPage++
        showLoader()
        context?.let {
            mViewModel?.let {mViewModel->
                mViewModel.getUserAds(it, currentPage, pageSize, user_id!!)
            }
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_user_video, container, false)
        mViewModel =
            ViewModelProvider(requireActivity()).get(UserFeedViewModel::class.java)

        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey("user_id")){
                user_id = savedInstanceState.getString("user_id")
            }
            if(savedInstanceState.containsKey("is_my_profile")){
                is_my_profile = savedInstanceState.getBoolean("is_my_profile")
            }
        }
        recyclerView = view?.findViewById<RecyclerView>(R.id.recylerview)
        shimmerFrameLayout = view?.findViewById(R.id.shimmer_view_container)
        shimmerFrameLayout?.startShimmer()

        val mLayoutManager = GridLayoutManager(context, 2)
        // The loader placeholder spans both columns so it fills a full row, and every ad takes one
        // column.
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter!!.getItemViewType(position) == MpAdsListAdapter.LOADER) {
                    2
                } else
                    1
            }
        }

        recyclerView?.layoutManager = mLayoutManager
        recyclerView?.addOnScrollListener(onScrollListener)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                Utils.convertDpToPixel(5f, context).toInt(),
                true
            )
        )

        adapter = context?.let {
            MpAdsListAdapter(it, adsList, object : MpAdsListAdapter.ItemClickListener {
                override fun onItemClick(position: Int, item: ArrayList<Feed>) {
                    // The whole list is stored so the detail screen can page through it;
                    // onActivityResult reads it back under the same request code 2. The tapped
                    // position is sent as both MP_PAGE and MP_POSITION.
                    SharedPreferenceManager.saveMpAdsList(requireContext(), item)
                    val intent = Intent(activity, MPAdsDetailActivity::class.java)
                    intent.putExtra(
                        Constants.MP_ADS_LIST, true
                    )
                    intent.putExtra(Constants.MP_PAGE, position)
                    intent.putExtra(Constants.MP_POSITION, position)
                    if (user_id != null) {
                        intent.putExtra(
                            Constants.MP_OTHER_USER_ID, user_id!!
                        )
                    }
                    startActivityForResult(intent, 2)
                }
            })
        }
        recyclerView?.adapter = adapter
        no_data_layout =view?.findViewById<RelativeLayout>(R.id.no_data_layout)
        val noImage = view?.findViewById<ImageView>(
            com.garlaren.lordato.view.R.id.no_data_image
        )
        noImage?.setImageResource(R.drawable.ic_no_ads_profile)
        fetchAllVideos()
        return view
    }

    override fun onResume() {
        super.onResume()
        //register only once
        if (! EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    private fun fetchAllVideos(){
        // Resets paging to the first page. The response then goes through the page-1 path of
        // onDataReceived, which replaces the list rather than appending to it.
        currentPage = 1
        context?.let {cntxt->
            mViewModel?.let {mViewModel->
                mViewModel.getUserAds(cntxt, currentPage, pageSize, user_id!!)
            }
        }
    }

    fun pullToRefresh() {
        fetchAllVideos()
        // Scrolling stays off until the refreshed first page arrives and onDataReceived decides on
        // the listener again.
        onScrollListener.disableScrollListener()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataReceived(model: MpFetchAdsDataReceived) {
        shimmerFrameLayout!!.stopShimmer()
        shimmerFrameLayout!!.visibility =View.INVISIBLE
        no_data_layout!!.visibility = View.GONE
        // The placeholder is removed before merging so it is not counted in the size checks below.
        // For example, 30 ads plus a loader would give 31 and wrongly stop paging.
        removeLoader()
        try {
            // Initial fill. A size that is zero or not a multiple of pageSize ends paging, so 45
            // items disables the listener while 60 enables it. With zero items the listener is
            // switched back on, but onEndOfScrollReached still refuses to load with fewer than
            // pageSize items.
            if (adsList.size == 0) {  //only load on first load or in empty case
                if (model.responseModel != null) {
                    adsList.addAll(model.responseModel!!)
                }
                val currentSize = adsList.size
                if (currentSize == 0 || currentSize % pageSize != 0) {
                    onScrollListener.disableScrollListener()
                    if (currentSize == 0) {
                        no_data_layout!!.visibility = View.VISIBLE
                        recyclerView!!.visibility = View.INVISIBLE
                        onScrollListener.enableScrollListener()
                        dataPersistor?.onEmptyFeed()
                    }
                } else {
                    onScrollListener.enableScrollListener()
                }
                if (currentSize != 0) {
                    recyclerView!!.visibility = View.VISIBLE
                }
                adapter!!.notifyDataSetChanged()
            }
            else{
                // A page-1 response while items are already shown, such as after pullToRefresh,
                // replaces the list with the new results and re-applies the same full-page rule.
                if(model.currentPage==1){//first page again, so remove all and insert new ones
                    adsList.clear()
                    if (model.responseModel != null) {
                        adsList.addAll(model.responseModel!!)
                    }
                    val currentSize = adsList.size
                    if (currentSize == 0 || currentSize % pageSize != 0) {
                        onScrollListener.disableScrollListener()
                        if (currentSize == 0) {
                            no_data_layout!!.visibility = View.VISIBLE
                            recyclerView!!.visibility = View.INVISIBLE
                        }else {
                            recyclerView!!.visibility = View.VISIBLE
                        }


                    } else {
                        onScrollListener.enableScrollListener()
                    }
                }
                else {
                    // A later page is appended. If nothing was added, the size is unchanged and
                    // paging stops; a partial page, such as 60 growing to 75, stops it as well.
                    val previusSize = adsList.size
                    if (model.responseModel != null) {
                        adsList.addAll(model.responseModel!!)
                    }
                    val currentSize = adsList.size
                    if (currentSize != previusSize) {
                        if (currentSize == 0 || currentSize % pageSize != 0) {
                            onScrollListener.disableScrollListener()
                            removeLoader()

                        } else {
                            onScrollListener.enableScrollListener()
                        }
                    } else {
                        onScrollListener.disableScrollListener()
                        removeLoader()
                    }
                }

                adapter!!.notifyDataSetChanged()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun showLoader() {
        val feed = Feed()
        feed.isLoading = true
        // Adds the placeholder Feed at the end of the list. getSpanSize relies on the adapter
        // reporting this row as the LOADER view type.
        adsList.add(feed)
        adapter!!.notifyItemInserted(adsList.size - 1)

    }


    private fun removeLoader() {
        if( adsList!=null && adsList.size > 0)
            // Only a trailing placeholder is removed, so calling this when no load is pending
            // leaves real ads untouched. For example, with 31 entries the item at index 30 is
            // dropped and notifyItemRemoved(30) is sent.
            if (adsList[adsList.size - 1].isLoading) {
                adsList.removeAt(adsList.size - 1)
                adapter!!.notifyItemRemoved(adsList.size)
                adapter!!.notifyItemRangeChanged(adsList.size - 1, adsList.size)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                // The detail screen may have changed the shared list, so it replaces the local
                // copy before the paging state is recomputed.
                val currentList = SharedPreferenceManager.getMpAdsList(requireContext())

                if (currentList != null) {
                    adsList.clear()
                    adsList.addAll(currentList)
                    // The page counter is derived from how many items are held. For example, 75
                    // items gives 75 / 30 = 2, and anything under 30 counts as page 1.
                    currentPage = if(adsList.size>=30){
                        adsList.size / 30
                    }else
                    1
                    // The same full-page rule decides whether scrolling may fetch more: 60 items
                    // re-enables the listener and 75 disables it.
                    if(adsList.size%30!=0){
                        onScrollListener.disableScrollListener()
                    }else{
                        onScrollListener.enableScrollListener()
                    }

                }

                // The IS_TRUSTED result from the detail screen, false when absent, is passed on to
                // the data persistor.
                val is_trusted_flag = data!!.getBooleanExtra("IS_TRUSTED",false)
                dataPersistor?.onGoingBack(is_trusted_flag)
            }
            adapter!!.notifyDataSetChanged()

            // If the list is now empty, the empty-state layout replaces the grid and the host is
            // scrolled to the top. This cast requires the fragment to be hosted by
            // UserDetailActivity.
            if(adsList.size==0){
                (activity as UserDetailActivity).scrollToTop()
                no_data_layout!!.visibility = View.VISIBLE
                recyclerView!!.visibility = View.INVISIBLE
            }
        }
    }


    companion object {
        const val MYVIDEOS = "MYVIDEOS"
    }
}
