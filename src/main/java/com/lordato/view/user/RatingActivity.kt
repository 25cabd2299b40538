/*
 * Shows a paginated list of ratings for one post, along with its average score and total review
 * count, fetched through RatingViewModel. Requests go out through getRatingsData with the current
 * postId, pageNumber and a page size of 20. Results arrive in the LiveData observer, which fills
 * the shared ratingsData list and decides whether more pages remain. Scrolling to the end fetches
 * the next page, while swipe-to-refresh, or a profile screen that returns a POST_ID, restarts from
 * page one. Errors arrive over EventBus, which is registered only between onStart and onStop, and
 * they undo a failed page step.
 */
package com.lordato.view.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dradetra.musictok.SimpleClasses.Variables
import com.lordato.adapters.OnRatingItemAction
import com.lordato.adapters.RatingAdapter
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.listener.EventErrorClass
import com.lordato.model.RatingsData
import com.lordato.model.RatingsRequest
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.viewmodels.RatingViewModel
import com.willy.ratingbar.ScaleRatingBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RatingActivity : BaseActivity(), AbsListView.OnScrollListener, OnRatingItemAction {

    private var ratingViewModel: RatingViewModel? = null
    private lateinit var listView: ListView
    /**
     * Backing list shared with RatingAdapter; it is cleared on refresh and on any page-1 response,
     * and appended to on later pages.
     */
    private val ratingsData = ArrayList<RatingsData>()
    private lateinit var ratingAdapter: RatingAdapter
    private val pageSize = 20
    /**
     * Set by loadMoreData and cleared by every response or error, so the repeated onScroll calls
     * made while a page is in flight do not request it twice.
     */
    private var isLoadingMore = false
    private var isLastPage = false
    private var pageNumber = 1
    private var postId=0

    /**
     * If the profile screen returns RESULT_OK with a positive POST_ID, the list switches to that
     * post and reloads from page one.
     */
    private val profileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // A missing result intent or a missing extra both become 0, which skips the reload.
            val returnedPostId = data?.getIntExtra("POST_ID", 0)?:0
            if(returnedPostId>0){
                postId = returnedPostId
                onRefresh()
                displayLoader()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        ratingViewModel = ViewModelProvider(this)[RatingViewModel::class.java]
        findViewById<TextView>(com.garlaren.lordato.view.R.id.textview).text = getString(R.string.rating_reviews)
        Variables.sourceScreenName="Rating"
        listView = findViewById(R.id.rating_list_view)

        // Without a POST_ID extra no request is made and postId stays 0.
        intent.extras?.let { bundle ->
            if (!bundle.containsKey("POST_ID")) return@let
            postId = bundle.getInt("POST_ID")
            getRatingsData()
            displayLoader()
        }

        // LiveData hands its latest value to a new observer, so the fetch started above is still
        // seen even though observing begins after it.
        observeForLeads()
        ratingAdapter = RatingAdapter(this, ratingsData, this)
        listView.adapter = ratingAdapter
        listView.setOnScrollListener(this)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            onRefresh()
        }
        MpBazarTrackingManager.getInstance().logRatingEvent(TrackingEventsKey.RATING_DETAIL_PAGE,postId.toString())
    }

    /**
     * Resets paging state; the observer also clears the list when page 1 arrives.
     */
    fun onRefresh() {
        ratingsData.clear()
        pageNumber = 1
        isLastPage = false
        getRatingsData()
    }

    override fun onStart() {
        super.onStart()
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    private fun displayLoader() {
        findViewById<MaterialProgressBar>(R.id.pbLoader).visibility = View.VISIBLE
    }

    private fun hideLoader() {
        findViewById<MaterialProgressBar>(R.id.pbLoader).visibility = View.GONE
    }

    private fun observeForLeads() {
        ratingViewModel?.ratingsLiveData?.observe(this) { response ->
            hideLoader()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            // Any other status changes nothing but the loader and the refresh spinner, then clears
            // isLoadingMore below.
            if (response.httpStatusCode == 200) {
                val ratingsData = response.data
                // The llRating header shows only when the page has rows; null data hides the
                // header but keeps the list visible, because the empty state below needs a
                // non-null empty list.
                if (ratingsData != null && ratingsData.isNotEmpty()) {
                    findViewById<LinearLayoutCompat>(R.id.llRating).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.llRating).visibility = View.INVISIBLE
                }

                if (ratingsData != null && ratingsData.isEmpty()) {
                    listView.visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.llNoData).visibility = View.VISIBLE
                } else {
                    listView.visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.llNoData).visibility = View.GONE
                }

                val rating=response.rating
                findViewById<ScaleRatingBar>(R.id.rbRating).rating=rating?.rating?.toFloat() ?:0f
                findViewById<AppCompatTextView>(R.id.tvRating).text=rating?.rating?.toString()
                findViewById<AppCompatTextView>(R.id.tvReview).text= String.format(getString(R.string.total_reviews),response.totalReviews)

                // Page 1 replaces the rows so that a refresh does not append to stale data.
                if (pageNumber == 1) {
                    this.ratingsData.clear()
                }
                if (ratingsData != null) {
                    this.ratingsData.addAll(ratingsData)
                }
                ratingAdapter.displayItems(this.ratingsData)

                // Uses the size of the latest page, so a page with fewer than 20 rows stops paging.
                isLastPage = (ratingsData?.size ?: 0) < pageSize
            }
            isLoadingMore = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorReceived(eventErrorClass: EventErrorClass) {
        hideLoader()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // Undoes the step from loadMoreData so the next scroll asks for the same page again; for
        // example, if page 3 fails, pageNumber drops back to 2 and the next load requests 3.
        if (isLoadingMore) pageNumber--
        isLoadingMore = false
        if (!TextUtils.isEmpty(eventErrorClass.message)) {
            Toast.makeText(this, eventErrorClass.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getRatingsData() {
        val request = RatingsRequest(
            postId,
            pageNumber,
            pageSize
        )
        ratingViewModel?.fetchRatingData(this, request)
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    // Loads the next page once the end of the list becomes visible
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Example: firstVisibleItem 12, visibleItemCount 8 and totalItemCount 20 give lastItem 20,
        // which fetches the next page unless a load is running or the last page was reached.
        if (totalItemCount > 0) {
            val lastItem = firstVisibleItem + visibleItemCount
            if (lastItem == totalItemCount && !isLoadingMore && !isLastPage) {
                loadMoreData()
            }
        }
    }

    private fun loadMoreData() {
        isLoadingMore = true
        // Incremented before the request so that getRatingsData sends the new page number.
        pageNumber++
        getRatingsData()
    }

    override fun profileAction(ratingsData: RatingsData) {
        // The user id is passed both to tracking and to the profile screen, so that screen can
        // identify whom to show.
        MpBazarTrackingManager.getInstance().logProfileEvent(TrackingEventsKey.RATING_DETAIL_PAGE_PROFILE_CLICK, postId.toString(),ratingsData?.user?.userId)
        val intent = Intent(this, UserDetailActivity::class.java)
        intent.putExtra("VIEW_USER_PROFILE_ID",ratingsData?.user?.userId )
        intent.putExtra("IS_FROM_RATING", true)
        profileLauncher.launch(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The screen name set in onCreate is cleared only on back press.
        Variables.sourceScreenName=""
    }
}
