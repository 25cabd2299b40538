/*
 * Shows one bottom-navigation tab described by a BottomTabModel: a vertical list of widget
 * sections plus a strip card of further widgets that can open into a dimmed grid overlay or slide
 * mostly off screen. onCreate reads the tab model and gets a MarketPlaceViewModel; onCreateView
 * wires both RecyclerViews, picks a location, asks the view model for the tab's widgets and
 * subscribes to its LiveData. Each non-empty widget list reaching onChanged recomputes the next
 * prayer, checks the cached trivia show, rebuilds both adapters and, after layout, records the
 * strip's resting margins. The expand, collapse and slide methods share isExpanded, the cached
 * measured sizes and those margins, so the margins must be captured before a collapse or slide can
 * put them back.
 */
package com.lordato.fragment.bottomtab

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.recyclerviewinsiderecyclerviewexample.BottomTabsEqualSpacingItemDecoration
import com.example.recyclerviewinsiderecyclerviewexample.BottomTabsHorizontalStripAdapter
import com.google.gson.Gson
import com.lordato.adapters.bottomtabs.BottomTabsVerticalAdapter
import com.lordato.animation.AnimatorUtils
import com.lordato.animation.MaterialProgressBar
import com.lordato.data.remote.response.trivia.TriviaShowResponse
import com.lordato.data.repo.SpiritualityRepository
import com.lordato.dialog.SnackbarUtils
import com.lordato.fragment.BaseContainerFragment
import com.lordato.handlers.BottomTabHandler
import com.lordato.listener.MyFeedClickListener
import com.lordato.model.BottomTabModel
import com.lordato.model.HomeWidgetModel
import com.lordato.model.UserLocationModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.GetCurrentDate
import com.lordato.utils.Log
import com.lordato.utils.Utils
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.utils.gpslocations.LocationChecker
import com.lordato.utils.prayer.PrayTimes
import com.lordato.view.R
import com.lordato.viewmodels.MarketPlaceViewModel
import com.cyderex.models.Show
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.text.SimpleDateFormat

/**
 * Registered as the observer of the view model's widget list, so onChanged below is where fetched
 * data enters; it is also passed as the MyFeedClickListener of the strip adapter.
 */
class FullOptionDynamicTabFragment : BaseContainerFragment(), Observer<ArrayList<HomeWidgetModel>>,
    MyFeedClickListener {

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the tab model, and onCreate, which reads
         * it back.
         */
        private const val DYNAMIC_TAB_MODEL: String = "tabModel"

        @JvmStatic
        fun newInstance(tabModel: BottomTabModel): FullOptionDynamicTabFragment {
            val fragment = FullOptionDynamicTabFragment()
            val bundle = Bundle()
            bundle.putParcelable(DYNAMIC_TAB_MODEL, tabModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null unless the fragment was built by newInstance; every fetch call below dereferences
     * it with !!, so that is a precondition for showing the tab.
     */
    private var bottomTabModel: BottomTabModel? = null
    private var mViewModel: MarketPlaceViewModel? = null
    /**
     * Current trivia show: set by setShow from a network response or read from the cache in
     * onChanged, and null when there is none or it failed to parse.
     */
    var show: Show? = null
    /**
     * Placeholder with an empty list so the vertical RecyclerView has an adapter before data
     * arrives; show is still null when this initialiser runs, and onChanged replaces the whole
     * adapter.
     */
    private var sectionAdapter = BottomTabsVerticalAdapter(ArrayList(), "", "", show)
    private var stripAdapter = BottomTabsHorizontalStripAdapter(ArrayList(), this)
    /**
     * Shared toggle for onShowMoreClick and onShowLessClick; either handler opens the grid when
     * this is false and closes it when true.
     */
    var isExpanded = false
    /**
     * Zero means "not measured yet"; the first expand stores the card's collapsed height here so
     * every later collapse animates back to it.
     */
    var parentCardViewHieght: Int = 0
    /**
     * Collapsed width of the show-more control, measured on first expand, used to shrink it to 0
     * and to grow it back.
     */
    var showMoreWidth: Int = 0
    var hsmWith: Int = 0
    /**
     * Resting end margin of the show-more control, read in onChanged after layout and restored on
     * collapse; stays 0 until a non-empty strip list has been laid out.
     */
    var showMoreMarginEnd: Int = 0
    /**
     * Resting end margin of the strip card, read in onChanged after layout; showStrip animates
     * back to it and stripScoller uses it as the fully open limit.
     */
    var cardViewEndMargin: Int = 0
    /**
     * Resting start margin of the horizontal scroll, read in onChanged after layout and restored
     * on collapse.
     */
    var horizontalScrollStartMargin: Int = 0
    private var location: UserLocationModel? = null
    private var selectedDate: Date? = null
    private var prayerNames: ArrayList<String?>? = null
    private var prayTimes: ArrayList<Date?>? = null
    private var fragment: Fragment? = null
    /**
     * Expanded card height, computed once inside a post block after the strip relays out in four
     * columns; whichever click handler expands first fixes the value for all later expands.
     */
    var measureHeightOfExpandView = 0
    private val mRepo = SpiritualityRepository()

    var scrollActionUp = false


    /**
     * Runs before any view exists, so it only sets up state that outlives the view: the view
     * model, the date for prayer times and the tab model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parentActivity: ViewModelStoreOwner = this
        // The owner is the fragment itself, so the view model is kept across configuration changes
        // of this fragment and is not shared with other tabs.
        mViewModel = ViewModelProvider(parentActivity).get(MarketPlaceViewModel::class.java)
        // Captured once, so initPrayerTimings computes times for the day the fragment was created.
        selectedDate = Calendar.getInstance().time
        if (arguments != null) {
            bottomTabModel = requireArguments().getParcelable(DYNAMIC_TAB_MODEL)
        }
    }

    private fun addObservers() {
        // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed;
        // onCreateView calls this method again for each new view, which avoids stacking
        // duplicates.
        mViewModel?.mutableLiveData?.observe(viewLifecycleOwner, this)
        mViewModel?.isLoading?.observe(
            viewLifecycleOwner
        ) {
            // The emitted value is ignored; any emission hides the progress bar and stops the
            // swipe spinner, and the two guards return early while the view or either widget is
            // absent.
            if (view?.findViewById<MaterialProgressBar?>(
                    R.id.material_progress_bar
                ) == null
            ) return@observe
            if (view?.findViewById<SwipeRefreshLayout?>(
                    R.id.swipe_refresh_layout
                ) == null
            ) return@observe
            view?.findViewById<MaterialProgressBar>(R.id.material_progress_bar)?.visibility =
                View.GONE
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
                false
        }
        // A show response feeds setShow, which caches it and pushes it into the section adapter.
        mViewModel?.getShowResponse()?.observe(viewLifecycleOwner){ setShow(it) }

        mViewModel?.errorResponse?.observe(viewLifecycleOwner){}

        // Empty or null messages are dropped so no blank snackbar appears.
        mViewModel?.toastResponse?.observe(
            viewLifecycleOwner
        ) { message: String? ->
            if (TextUtils.isEmpty(message)) return@observe
            SnackbarUtils.setSnackBar(
                view,
                message
            )
        }
    }

    /**
     * Converts the response into a Show and falls back to null when the show is missing or
     * anything in the conversion throws; either way the result is cached and pushed to the list.
     */
    fun setShow(showResponse: TriviaShowResponse?) {
        if (showResponse?.show != null) {
            try {
                // Shadows the parameter with the inner show object, so the fields read below come
                // from showResponse.show.
                val showResponse = showResponse.show
                show = Show(
                    showResponse!!.id, showResponse.schedule,
                    showResponse.amount, showResponse.live
                )
                // Streaming data is serialised to a JSON string with Gson only for a live show
                // (live == 1); otherwise streaming on the new Show is left as its constructor set
                // it.
                if (showResponse.live == 1) {
                    show!!.streaming = Gson().toJson(showResponse.streaming)
                }

            } catch (e: Exception) {
                show = null
                e.printStackTrace()
            }
        } else {
            show = null
        }
        // Runs on every path, including null, so the cache always matches the latest response;
        // onChanged later compares against this cached value.
        LocalCacheDataHandler.saveTriviaShowTime(show)
        displayShowTime()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Views are wired and the first fetch starts in setUpView before the observers are
        // attached.
        val view: View = inflater.inflate(R.layout.fragment_full_option_dynamic_tab, container, false)
        setUpView(view)
        // LiveData delivers its latest value to a new active observer, so data already fetched
        // still reaches onChanged after the view is recreated.
        addObservers()
        return view
    }


    /**
     * Swipe-to-refresh handler: when online it rebuilds the location the same way setUpView does
     * and re-requests both the show and the tab's widgets; the isLoading observer then stops the
     * spinner.
     */
    private fun pullToRefresh() {
        if (ConnectionDetector.isConnectingToInternet(context)) {
            if (!TextUtils.isEmpty(
                    SharedPreferenceManager.getString(
                        context, "SP_LAST_KNOWN_LOCATION"
                    )
                )
            ) {
                val latLng = SharedPreferenceManager.getString(
                    context, "SP_LAST_KNOWN_LOCATION"
                )
                if (!TextUtils.isEmpty(latLng)) {
                    location = UserLocationModel()
                    // The stored text is split on a comma, so "12.5,77.6" gives latitude 12.5 and
                    // longitude 77.6; anything without a comma or with non-numeric parts throws
                    // here.
                    val llParts = latLng.split(",".toRegex()).toTypedArray()
                    location!!.setLatitude(llParts[0].toDouble())
                    location!!.setLongitude(latLng.split(",".toRegex()).toTypedArray()[1].toDouble())
                }
            } else {
                // With no saved location the default from Utils is used, without the
                // location-enabled check that setUpView makes.
                location = Utils.getDefaultLocation(context)
            }
            mViewModel?.getShow()
            mViewModel?.fetchBottomTabsData(location, bottomTabModel!!)
        } else {
            // Offline, the spinner is stopped here because no request will make isLoading emit.
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            SnackbarUtils.setSnackBar(
                view,
                this.getString(R.string.internet_connection_error)
            )
        }
    }

    /**
     * Attaches adapters, layout managers and click handlers, then resolves a location and starts
     * the first widget fetch; every branch ends in fetchBottomTabsData.
     */
    private fun setUpView(view: View) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.vertical_rv).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.vertical_rv).adapter = sectionAdapter
        view.findViewById<AppCompatImageView>(R.id.strip_arrow)
            .setOnClickListener { showStrip() }
        // Two scroll listeners end up on the vertical list, this one and
        // VerticalScrollHideListener below; both receive every scroll event.
        view.findViewById<RecyclerView>(R.id.vertical_rv)
            .addOnScrollListener(VerticalScrollListener(this))
        // Collapsed strip shows three columns; the expand handlers switch to four and back.
        val gridLayoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.strip_rv).layoutManager = gridLayoutManager
        view.findViewById<RecyclerView>(R.id.strip_rv).adapter = stripAdapter
        // Spacing decoration added once here; later layout-manager swaps keep it because it
        // belongs to the RecyclerView.
        view.findViewById<RecyclerView>(R.id.strip_rv)
            .addItemDecoration(BottomTabsEqualSpacingItemDecoration(0, 2, true))
        // Tapping the dim overlay acts as a tap on show-less, but only while that control is
        // enabled, which keeps taps from interrupting a running animation.
        view.findViewById<RelativeLayout>(R.id.dim_background).setOnClickListener {
            if (getView()!!.findViewById<LinearLayout>(R.id.show_less_parent).isEnabled) getView()!!.findViewById<LinearLayout>(
                R.id.show_less_parent
            ).performClick()
        }
        view.findViewById<AppCompatTextView>(R.id.expandable_view_title).text = bottomTabModel?.name
        view.findViewById<LinearLayout>(R.id.show_more_parent).setOnClickListener {
            onShowMoreClick(
                view
            )
        }
        view.findViewById<LinearLayout>(R.id.show_less_parent).setOnClickListener {
            onShowLessClick(
                view
            )
        }
        view.findViewById<RecyclerView>(R.id.vertical_rv)
            .addOnScrollListener(VerticalScrollHideListener(this))
        // Same "lat,lng" parsing as pullToRefresh; a saved location wins over every other source.
        if (!TextUtils.isEmpty(
                SharedPreferenceManager.getString(
                    context, "SP_LAST_KNOWN_LOCATION"
                )
            )
        ) {
            val latLng = SharedPreferenceManager.getString(
                context, "SP_LAST_KNOWN_LOCATION"
            )
            if (!TextUtils.isEmpty(latLng)) {
                location = UserLocationModel()
                val llParts = latLng.split(",".toRegex()).toTypedArray()
                location!!.setLatitude(llParts[0].toDouble())
                location!!.setLongitude(latLng.split(",".toRegex()).toTypedArray()[1].toDouble())
            }
            mViewModel!!.fetchBottomTabsData(location, bottomTabModel!!)
        } else {
            // Without a saved location, the default location is used when location services are
            // on, or when nothing is set yet; otherwise the location already in the field is
            // reused.
            if (LocationChecker.isLocationEnabled(context)) {
                location = Utils.getDefaultLocation(context)
                if (mViewModel != null) mViewModel!!.fetchBottomTabsData(
                    location,
                    bottomTabModel!!
                )
            } else {
                if (location == null) {
                    location = Utils.getDefaultLocation(context)
                    if (mViewModel != null) {
                        mViewModel!!.fetchBottomTabsData(location, bottomTabModel!!)
                    }
                } else {
                    if (mViewModel != null) {
                        mViewModel!!.fetchBottomTabsData(location, bottomTabModel!!)
                    }
                }
            }
        }
    }

    /**
     * Toggles the strip between its collapsed row and an expanded four-column grid over a dim
     * overlay. Expanding hides show-more, grows the title and card and fades the overlay in;
     * collapsing reverses each animation towards the values cached in the fields.
     */
    private fun onShowMoreClick(view: View) {
        if (!isExpanded) {
            isExpanded = true
            // Measured sizes are taken only while the field is still 0, so they reflect the
            // collapsed layout seen on the first expand.
            if (parentCardViewHieght == 0) parentCardViewHieght = getView()!!.findViewById<CardView>(
                R.id.card_view
            ).measuredHeight
            if (showMoreWidth == 0) showMoreWidth = getView()!!.findViewById<LinearLayout>(
                R.id.show_more_parent
            ).measuredWidth
            if (hsmWith == 0) hsmWith = getView()!!.findViewById<HorizontalScrollView>(
                R.id.horizontal_scroll
            ).measuredWidth
            // Show-less becomes visible but disabled; this class only ever sets it to false, so
            // enabling it is left to the listener objects passed to the animators.
            getView()!!.findViewById<LinearLayout>(R.id.show_less_parent).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.show_less_parent).isEnabled = false
            if (getView()!!.findViewById<LinearLayout?>(R.id.show_more_parent) != null) getView()!!.findViewById<LinearLayout>(
                R.id.show_more_parent
            ).visibility = View.INVISIBLE
            view.requestFocus()
            // A new four-column manager plus a width of card width minus 28sdp lets the grid use
            // almost the whole card; collapse restores three columns and card width minus 98sdp.
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutManager =
                GridLayoutManager(context, 4)
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutParams.width =
                (getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth -
                        context!!.resources.getDimension(com.intuit.sdp.R.dimen._28sdp)).toInt()
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_down_arrow), 400,
                180f, null
            )
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_up_arrow), 400,
                180f, null
            )
            AnimatorUtils.startMarginAnimator(
                getView()!!.findViewById(R.id.horizontal_scroll), 400,
                Utils.convertDpToPixel(5f, context).toInt()
            )
            AnimatorUtils.endMarginAnimator(getView()!!.findViewById(R.id.show_more_parent), 400, 0)
            AnimatorUtils.bottomMarginAnimator(
                getView()!!.findViewById(R.id.strip_rv),
                400,
                getView()!!.findViewById<LinearLayout>(R.id.show_more_parent).measuredHeight
            )
            AnimatorUtils.expand(
                getView()!!.findViewById(R.id.expandable_view_title),
                400,
                Utils.convertDpToPixel(80f, context).toInt()
            )
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.expandable_view_title),
                400,
                1f,
                ExpandTitleAlphaListener(this)
            )
            AnimatorUtils.collapseHorizontally(
                getView()!!.findViewById(R.id.show_more_parent),
                400,
                showMoreWidth,
                0
            )
            AnimatorUtils.topMarginAnimator(
                getView()!!.findViewById(R.id.horizontal_scroll), 400,
                Utils.convertDpToPixel(60f, context).toInt()
            )
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.dim_background), 400, 1f,
                DimAlphaListener(this)
            )
            stripAdapter.animate = true
            stripAdapter.notifyDataSetChanged()
            // Posted so the strip has re-laid out with four columns before its height is read;
            // with a strip of 300 px and 420 returned by convertDpToPixel for 140f, the card would
            // expand to 720.
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).post {
                if (measureHeightOfExpandView == 0) measureHeightOfExpandView =
                    (getView()!!.findViewById<RecyclerView>(R.id.strip_rv).measuredHeight
                            + Utils.convertDpToPixel(140f, context)).toInt()
                AnimatorUtils.expand(
                    getView()!!.findViewById(R.id.card_view),
                    400,
                    measureHeightOfExpandView
                )
            }
        } else {
            // Turning off the adapter's animate flag and refreshing it comes first so the items
            // rebind in collapsed mode while the container animations run.
            isExpanded = false
            stripAdapter.animate = false
            stripAdapter.notifyDataSetChanged()
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_down_arrow), 400,
                180f, null
            )
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_up_arrow), 400,
                180f, null
            )
            AnimatorUtils.collapse(getView()!!.findViewById(R.id.expandable_view_title), 400, 0)
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.expandable_view_title),
                400,
                0f,
                CollapseTitleAlphaListener()
            )
            AnimatorUtils.bottomMarginAnimator(getView()!!.findViewById(R.id.strip_rv), 400, 0)
            AnimatorUtils.topMarginAnimator(
                getView()!!.findViewById(R.id.horizontal_scroll), 400,
                0
            )
            AnimatorUtils.startMarginAnimator(
                getView()!!.findViewById(R.id.horizontal_scroll), 400,
                horizontalScrollStartMargin
            )
            AnimatorUtils.endMarginAnimator(
                getView()!!.findViewById(R.id.show_more_parent), 400,
                showMoreMarginEnd
            )
            // Same widths and column count the strip had before expanding, so both states are
            // restored from the same values.
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutManager =
                GridLayoutManager(context, 3)
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutParams.width =
                (getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth -
                        context!!.resources.getDimension(com.intuit.sdp.R.dimen._98sdp)).toInt()
            getView()!!.findViewById<LinearLayout>(R.id.show_less_parent).isEnabled = false
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.dim_background), 400, 0f,
                DimFadeListener(this)
            )
            AnimatorUtils.expandHorizontally(
                getView()!!.findViewById(R.id.show_more_parent),
                400,
                0,
                showMoreWidth,
                ExpandEndListener(this),
                ExpandObserveScroll(this)
            )
            // Returns the card to the collapsed height stored on the first expand.
            AnimatorUtils.collapse(getView()!!.findViewById(R.id.card_view), 400, parentCardViewHieght)
        }
    }

    /**
     * Mirrors onShowMoreClick step for step, differing only in the listener objects it passes and
     * the 100f added to the expanded height; because both share isExpanded, either button can open
     * or close the grid.
     */
    private fun onShowLessClick(view: View) {
        if (!isExpanded) {
            isExpanded = true
            if (parentCardViewHieght == 0) parentCardViewHieght = getView()!!.findViewById<CardView>(
                R.id.card_view
            ).measuredHeight
            if (showMoreWidth == 0) showMoreWidth = getView()!!.findViewById<LinearLayout>(
                R.id.show_more_parent
            ).measuredWidth
            if (hsmWith == 0) hsmWith = getView()!!.findViewById<HorizontalScrollView>(
                R.id.horizontal_scroll
            ).measuredWidth
            getView()!!.findViewById<LinearLayout>(R.id.show_less_parent).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.show_less_parent).isEnabled = false
            if (getView()!!.findViewById<LinearLayout?>(R.id.show_more_parent) != null) getView()!!.findViewById<LinearLayout>(
                R.id.show_more_parent
            ).visibility = View.INVISIBLE
            view.requestFocus()
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutManager =
                GridLayoutManager(context, 4)
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutParams.width =
                (getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth -
                        context!!.resources.getDimension(com.intuit.sdp.R.dimen._28sdp)).toInt()
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_down_arrow), 400,
                180f, null
            )
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_up_arrow), 400,
                180f, null
            )
            AnimatorUtils.bottomMarginAnimator(
                getView()!!.findViewById(R.id.strip_rv),
                400,
                getView()!!.findViewById<LinearLayout>(R.id.show_more_parent).measuredHeight
            )
            AnimatorUtils.startMarginAnimator(
                getView()!!.findViewById(R.id.horizontal_scroll), 400,
                Utils.convertDpToPixel(5f, context).toInt()
            )
            AnimatorUtils.endMarginAnimator(getView()!!.findViewById(R.id.show_more_parent), 400, 0)
            AnimatorUtils.collapseHorizontally(
                getView()!!.findViewById(R.id.show_more_parent),
                400,
                showMoreWidth,
                0
            )
            AnimatorUtils.expand(
                getView()!!.findViewById(R.id.expandable_view_title),
                400,
                Utils.convertDpToPixel(80f, context).toInt()
            )
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.expandable_view_title),
                400,
                1f,
                ShowLessTitleAlphaListener(this)
            )
            AnimatorUtils.topMarginAnimator(
                getView()!!.findViewById(R.id.horizontal_scroll), 400,
                Utils.convertDpToPixel(60f, context).toInt()
            )
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.dim_background), 400, 1f,
                ShowLessDimAlphaListener(this)
            )
            stripAdapter.animate = true
            stripAdapter.notifyDataSetChanged()
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).post {
                // Only computed if still 0, so when this handler expands first the 100f extra is
                // kept and the 140f in onShowMoreClick is never used, and the reverse.
                if (measureHeightOfExpandView == 0) measureHeightOfExpandView =
                    (getView()!!.findViewById<RecyclerView>(R.id.strip_rv).measuredHeight
                            + Utils.convertDpToPixel(100f, context)).toInt()
                AnimatorUtils.expand(
                    getView()!!.findViewById(R.id.card_view),
                    400,
                    measureHeightOfExpandView
                )
            }
        } else {
            isExpanded = false
            stripAdapter.animate = false
            stripAdapter.notifyDataSetChanged()
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_down_arrow), 400,
                180f, null
            )
            AnimatorUtils.rotateViewAnimation(
                getView()!!.findViewById(R.id.show_less_up_arrow), 400,
                180f, null
            )
            AnimatorUtils.bottomMarginAnimator(getView()!!.findViewById(R.id.strip_rv), 400, 0)
            AnimatorUtils.startMarginAnimator(
                getView()!!.findViewById(R.id.horizontal_scroll),
                400,
                horizontalScrollStartMargin
            )
            AnimatorUtils.endMarginAnimator(
                getView()!!.findViewById(R.id.show_more_parent), 400,
                showMoreMarginEnd
            )
            AnimatorUtils.collapse(getView()!!.findViewById(R.id.expandable_view_title), 400, 0)
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.expandable_view_title),
                400,
                0f,
                CollapseTitleAlphaListener()
            )
            AnimatorUtils.topMarginAnimator(getView()!!.findViewById(R.id.horizontal_scroll), 400, 0)
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutManager =
                GridLayoutManager(context, 3)
            getView()!!.findViewById<RecyclerView>(R.id.strip_rv).layoutParams.width =
                (getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth -
                        context!!.resources.getDimension(com.intuit.sdp.R.dimen._98sdp)).toInt()
            AnimatorUtils.applyAlphaAnimation(
                getView()!!.findViewById(R.id.dim_background), 400, 0f,
                ShowLessDimFadeListener(this)
            )
            getView()!!.findViewById<LinearLayout>(R.id.show_less_parent).isEnabled = false
            AnimatorUtils.expandHorizontally(
                getView()!!.findViewById(R.id.show_more_parent),
                400,
                0,
                showMoreWidth,
                ShowLessExpandEndListener(this),
                ShowLessExpandObserveScroll(this)
            )
            AnimatorUtils.collapse(getView()!!.findViewById(R.id.card_view), 400, parentCardViewHieght)
        }
    }

    // Slides the strip card sideways in step with the vertical list's scroll, clamped between open and closed.
    fun stripScoller(dy: Int, measuredHeight: Int) {
        // Example: dy 50 over measuredHeight 500 gives i = -0.1; with marginStart 20, card width
        // 600 and cardViewEndMargin 20, closeMargin is 54, openMargin 546, maxCloseMargin 566, and
        // a current right margin of 20 gives finalMargin -36.6, which is stored as -36.
        val i = -(dy.toFloat() / measuredHeight.toFloat())
        val cardLeftMargin: Int = (getView()!!.findViewById<CardView>(R.id.card_view).layoutParams as
                RelativeLayout.LayoutParams).marginStart
        val cardRightMargin: Int = (getView()!!.findViewById<CardView>(R.id.card_view).layoutParams as
                RelativeLayout.LayoutParams).rightMargin
        val cardViewWidth = getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth
        // The 2.7 factor leaves a sliver of the card on screen when fully closed; hideStrip uses
        // the same formula, so both stop at the same margin.
        val closeMargin = (cardLeftMargin * 2.7).toInt()
        val openMargin = cardViewWidth - closeMargin
        val maxCloseMargin = openMargin + cardViewEndMargin
        val finalMargin = i * maxCloseMargin + cardRightMargin
        Log.e("scroll state margin", "$finalMargin $cardRightMargin")
        // Clamps to [-openMargin, cardViewEndMargin]: scrolling the other way with dy -50 in the
        // example gives 76.6, which is stored as 20.
        if (finalMargin > cardViewEndMargin) {
            (getView()!!.findViewById<CardView>(R.id.card_view).layoutParams as
                        RelativeLayout.LayoutParams).rightMargin = cardViewEndMargin
        } else if (-openMargin > finalMargin) {
            (getView()!!.findViewById<CardView>(R.id.card_view).layoutParams as
                        RelativeLayout.LayoutParams).rightMargin = -openMargin
        } else {
            (getView()!!.findViewById<CardView>(R.id.card_view).layoutParams as
                        RelativeLayout.LayoutParams).rightMargin = finalMargin.toInt()
        }
    }

    /**
     * Animates the card back to its resting end margin and fades out the arrow that reopens it;
     * ShowStripListener receives the end of that fade.
     */
    internal fun showStrip() {
        AnimatorUtils.endMarginAnimator(
            getView()!!.findViewById(R.id.card_view), 400,
            cardViewEndMargin
        )
        AnimatorUtils.applyAlphaAnimation(
            getView()!!.findViewById(R.id.strip_arrow), 400, 0f,
            ShowStripListener(this)
        )
    }

    internal fun hideStrip() {
        Log.e(" state scrolling", "up")
        val cardViewTotalWidth = getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth
        val cardViewMargin: Int = (getView()!!.findViewById<CardView>(R.id.card_view).layoutParams as
                RelativeLayout.LayoutParams).marginStart
        // Same closed position as in stripScoller: width 600 and marginStart 20 give -(600 - 54) =
        // -546.
        val margin = -(cardViewTotalWidth - (cardViewMargin * 2.7).toInt())
        Log.e("margin", "$margin")
        AnimatorUtils.endMarginAnimator(getView()!!.findViewById(R.id.card_view), 400, margin)
        getView()!!.findViewById<AppCompatImageView>(R.id.strip_arrow).visibility = View.VISIBLE
        // Scrolls the strip back to its start so the visible sliver shows the first items.
        getView()!!.findViewById<HorizontalScrollView>(R.id.horizontal_scroll).smoothScrollTo(0, 0)
        AnimatorUtils.applyAlphaAnimation(
            getView()!!.findViewById(R.id.strip_arrow), 400, 1f,
            HideStripListener()
        )
    }

    override fun onItemClick(position: Int, v: View) {}
    override fun onViewClick(position: Int, v: View) {}

    val name: String?
        get() = bottomTabModel?.name

    /**
     * Passes the current show, which may be null, to the section adapter.
     */
    private fun displayShowTime() {
        sectionAdapter.setShowTime(show)
    }

    /**
     * Formats the current moment as UTC wall-clock text and builds a new Date from that text with
     * the Date(String) constructor, which reads text without a zone as local time; onChanged
     * compares the result with the show's schedule.
     */
    fun localToGMT(): Date {
        val date = Date()
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return Date(formatter.format(date))
    }

    /**
     * Runs for each widget list the view model emits. An empty list leaves the screen as it was;
     * otherwise both adapters are rebuilt, and the strip is sized by item count once the card has
     * been laid out.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(widgetsList: ArrayList<HomeWidgetModel>) {
        if (!widgetsList.isEmpty()) {
            // Runs before the adapters are built so prayerTime and upcomingPrayer hold fresh
            // values when passed to the section adapter.
            initPrayerTimings()
            getView()!!.findViewById<RecyclerView>(R.id.vertical_rv).visibility = View.VISIBLE
            getView()!!.findViewById<CardView>(R.id.card_view).visibility = View.VISIBLE
            // The cached show decides whether a network call is needed; Date.compareTo returns 1
            // only when the current time is after the schedule, so a past show is refetched and
            // setShow later refreshes the list.
            show = LocalCacheDataHandler.getTriviaShowTime()
            if (show != null) {
                val today = localToGMT()
                val showDate = show?.schedule
                val comparisonValue = today!!.compareTo(showDate)
                if (comparisonValue == 1) {
                    mViewModel?.getShow()
                } else {
                    displayShowTime()
                }
            } else {
                mViewModel?.getShow()
            }
            // On the trivia tab the list goes through removeWidget with 41 before either sorted
            // list is built from it.
            if(BottomTabHandler.isTriviaTab){
                mViewModel?.removeWidget(widgetsList, 41)
            }
            val sortedFinalList: ArrayList<HomeWidgetModel> =
                mViewModel!!.segregateHalfWidth(widgetsList)

            // Both adapters are replaced rather than refilled, so later uses of sectionAdapter and
            // stripAdapter, including the expand handlers, act on these new instances.
            sectionAdapter = BottomTabsVerticalAdapter(
                sortedFinalList, prayerTime, upcomingPrayer, show
            )
            val sortedStripList: ArrayList<HomeWidgetModel> =
                mViewModel!!.secondarySortedAvailable(widgetsList)
            stripAdapter = BottomTabsHorizontalStripAdapter(sortedStripList, this)
            // The view is dereferenced with !! inside a LiveData callback, which the view
            // lifecycle owner only delivers while a view exists.
            view!!.findViewById<RecyclerView?>(R.id.strip_rv)?.adapter = stripAdapter
            getView()!!.findViewById<RecyclerView>(R.id.vertical_rv).adapter = sectionAdapter
            view!!.findViewById<RecyclerView?>(R.id.strip_rv)?.visibility = View.VISIBLE

            sectionAdapter.notifyDataSetChanged()
            stripAdapter.notifyDataSetChanged()
            // With no strip items the card is hidden and the post block that captures the resting
            // margins is skipped, so those fields keep earlier values.
            if (sortedStripList.isEmpty()) {
                getView()?.findViewById<CardView?>(R.id.card_view)?.visibility = View.GONE
            } else {
                // Posted so measuredWidth is valid: more than three items keep the show-more
                // control and a strip width of card width minus 98sdp; exactly three use that
                // width with 28sdp end padding and no show-more; fewer switch to one column per
                // item.
                getView()!!.findViewById<CardView?>(R.id.card_view)?.post {
                    if (sortedStripList.size > 3) {
                        view?.findViewById<CardView?>(R.id.card_view)?.layoutParams?.width =
                            getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth
                        view?.findViewById<RecyclerView?>(R.id.strip_rv)?.layoutParams?.width =
                            (getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth
                                    - requireContext().resources.getDimension(com.intuit.sdp.R.dimen._98sdp)).toInt()
                    } else if (sortedStripList.size == 3) {
                        view?.findViewById<CardView?>(R.id.card_view)?.layoutParams?.width =
                            getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth
                        view?.findViewById<RecyclerView?>(R.id.strip_rv)?.layoutParams?.width =
                            (getView()!!.findViewById<CardView>(R.id.card_view).measuredWidth
                                    - requireContext().resources.getDimension(com.intuit.sdp.R.dimen._98sdp)).toInt()
                        view?.findViewById<CardView?>(R.id.card_view)?.setContentPadding(
                            0,
                            0,
                            requireContext().resources.getDimension(com.intuit.sdp.R.dimen._28sdp)
                                .toInt(),
                            0
                        )
                        view?.findViewById<LinearLayout?>(R.id.show_more_parent)?.visibility =
                            View.GONE
                    } else {
                        // With one or two items the grid has as many columns as items, so they
                        // fill the row.
                        view?.findViewById<RecyclerView?>(R.id.strip_rv)?.layoutManager =
                            GridLayoutManager(activity, sortedStripList.size)
                        stripAdapter.notifyDataSetChanged()
                        view?.findViewById<CardView?>(R.id.card_view)?.setContentPadding(
                            0,
                            0,
                            requireContext().resources.getDimension(com.intuit.sdp.R.dimen._28sdp)
                                .toInt(),
                            0
                        )
                        view?.findViewById<LinearLayout?>(R.id.show_more_parent)?.visibility =
                            View.GONE
                    }
                    // Each resting margin is read only when the layout params have the expected
                    // parent type; otherwise the field keeps its previous value, 0 at first.
                    if (view?.findViewById<CardView?>(R.id.card_view)?.layoutParams is RelativeLayout.LayoutParams) cardViewEndMargin =
                        (getView()!!.findViewById<CardView>(R.id.card_view).layoutParams as
                                RelativeLayout.LayoutParams).marginEnd
                    if (view?.findViewById<LinearLayout?>(R.id.show_more_parent)?.layoutParams is LinearLayout.LayoutParams) showMoreMarginEnd =
                        (getView()!!.findViewById<LinearLayout>(R.id.show_more_parent).layoutParams as
                                LinearLayout.LayoutParams).marginEnd
                    if (view?.findViewById<HorizontalScrollView?>(R.id.horizontal_scroll)
                            ?.layoutParams is FrameLayout.LayoutParams
                    ) horizontalScrollStartMargin =
                        (getView()!!.findViewById<HorizontalScrollView>(R.id.horizontal_scroll).layoutParams as
                                FrameLayout.LayoutParams).marginStart
                }
            }
        }
    }


    var upcomingPrayer = ""
    var prayerTime = ""

    // Works out the next prayer and its time for the current location and the saved prayer settings.
    private fun initPrayerTimings() {
        // Skipped when there is no location or either coordinate is exactly 0.0, leaving the
        // earlier strings, which start empty.
        if (location != null && location!!.getLongitude() != 0.0 && location!!.getLatitude() != 0.0) {
            val calendar: Calendar? = Calendar.getInstance()
            calendar!!.setTime(selectedDate)
            val userTimeZone: TimeZone = calendar.getTimeZone()
            val offsetInMilliSeconds: Int = userTimeZone.getOffset(calendar.getTimeInMillis())
            // Offset is the zone's offset at selectedDate in hours: 19,800,000 ms divided by
            // 3,600,000 gives 5.5.
            val offsetInHours = offsetInMilliSeconds / (1000 * 60 * 60).toDouble()
            val prayers = PrayTimes(context)
            prayers.setTimeFormat(SharedPreferenceManager.getInt(context, "NAMAZ_TIME_FORMAT"))
            prayers.setCalcMethod(SharedPreferenceManager.getInt(context, "NAMAZ_CALCULATION_METHOD"))
            prayers.setAsrJuristic(SharedPreferenceManager.getInt(context, "NAMAZ_JURISTIC_METHOD"))
            prayers.setAdjustHighLats(
                SharedPreferenceManager.getInt(
                    context, "NAMAZ_ANGLE_BASE_METHOD"
                )
            )
            prayTimes = prayers.getPrayerTimes(
                calendar, location!!.getLatitude(), location!!
                    .getLongitude(), offsetInHours
            )
            prayerNames = prayers.getTimeNames()
            // The index of the next prayer is taken from the current time, not selectedDate, and
            // the same index selects both the name and the time.
            val closestPrayerTimeIndex: Int = prayers.nextTimeIndex(context, Calendar.getInstance())
            upcomingPrayer = prayerNames?.get(closestPrayerTimeIndex) as String
            // "hh" is the 1–12 hour field, so 14:05 formats as "02:05 PM".
            prayerTime = GetCurrentDate.getDateString(prayTimes?.get(closestPrayerTimeIndex), "hh:mm aa")
        }
    }

    /**
     * The refresh listener is attached here, after onCreateView has built the layout that holds
     * the swipe layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener(pullToRefreshListener)
    }

    /**
     * Created once with the fragment, so every recreated view gets the same listener instance.
     */
    private val pullToRefreshListener = SwipeRefreshLayout.OnRefreshListener { pullToRefresh() }

    /**
     * One-method callback type; nothing in this class implements it.
     */
    interface ObserveScroll {
        fun animateOnExpand()
    }

    /**
     * After a delay of 400 ms, performs a show-less click only if that control is both enabled and
     * visible, so it has no effect while the grid is closed or still animating.
     */
    fun collapseStrip() {
        // Handler() with no argument posts to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        Handler().postDelayed({
            if (getView()?.findViewById<LinearLayout?>(R.id.show_less_parent)?.isEnabled == true && getView()?.findViewById<LinearLayout?>(
                    R.id.show_less_parent
                )?.visibility == View.VISIBLE
            ) getView()?.findViewById<LinearLayout?>(
                R.id.show_less_parent
            )!!.performClick()
        }, 400)
    }

}
