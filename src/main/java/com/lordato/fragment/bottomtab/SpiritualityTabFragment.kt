/*
 * Shows the spirituality tab: a three-column grid of widgets that SpiritualityViewModel loads,
 * plus a prayer banner child fragment and an invite banner. onCreate resolves the widget id and
 * the view model, and onViewCreated then builds the views, registers the observers, adds the
 * banner child and starts the first fetch. The fragment observes the list LiveData itself, and
 * each non-empty list goes through onChanged, which rebuilds the adapter. A pull-to-refresh, or an
 * activity result of code 111 with RESULT_OK, fetches again with the refresh flag set to true.
 * Grid taps look up the tapped model by position and pass it to WidgetClickHandlers.
 */
package com.lordato.fragment.bottomtab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lordato.adapters.SubWidgetsGridRecyclerAdapter
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.dialog.SnackbarUtils
import com.lordato.fragment.BaseContainerFragment
import com.lordato.fragment.services.PrayerBannerFragment
import com.lordato.handlers.GSManager
import com.lordato.handlers.WidgetClickHandlers
import com.lordato.listener.MyClickListener
import com.lordato.model.HomeWidgetModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.GridSpaceItemDecoration
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import com.lordato.viewmodels.SpiritualityViewModel

import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

class SpiritualityTabFragment : BaseContainerFragment(), View.OnClickListener,
        LocalMessageCallback, MyClickListener, Observer<ArrayList<HomeWidgetModel?>?> {
    /**
     * Copied from the companion value when this instance is constructed, which is before onCreate
     * runs, so it holds whatever spiritualityServerId was at construction time.
     */
    private val widgetId = spiritualityServerId
    private lateinit var mViewModel: SpiritualityViewModel
    private var homeWidgetAdapter: SubWidgetsGridRecyclerAdapter? = null
    private var childFragment: PrayerBannerFragment? = null
    private val pullToRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        pullToRefresh()
    }

    private lateinit var rootView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is written to the companion field, which every instance of this fragment
        // shares.
        if (arguments != null && requireArguments().containsKey("Intent_Feed_Sub_Widget_Id")) {
            spiritualityServerId = requireArguments().getInt("Intent_Feed_Sub_Widget_Id")
        }
        // Scoped to this fragment, so the view model and its LiveData are shared by all the
        // observers registered in setListeners.
        mViewModel = ViewModelProvider(this).get(SpiritualityViewModel::class.java)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_spirituality_tab, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListeners()
        addPrayerBanner()
        fetchData()
        // Posted to the view's queue, so this child fetch runs after onViewCreated returns rather
        // than inline.
        rootView.post(Runnable { if (childFragment != null) childFragment!!.fetchData() })

        setBannerData()
    }


    fun initView() {
        // Three columns, so a list of 7 widgets lays out as rows of 3, 3 and 1.
        val mLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(context, 3)
        rootView.findViewById<RecyclerView>(R.id.recycle_view).layoutManager = mLayoutManager
        // Nested scrolling is turned off so that the enclosing nested_scroll_view scrolls the
        // whole page, which onChanged later resets to the top.
        rootView.findViewById<RecyclerView>(R.id.recycle_view).isNestedScrollingEnabled = false
        rootView.findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(false)
        val itemDecoration = GridSpaceItemDecoration(3, 5, true)
        rootView.findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(itemDecoration)
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(pullToRefreshListener)

        addInviteBanner()
    }


    private fun addInviteBanner() {
        val inviteText = getString(R.string.friends_invite_banner_text)
        rootView.findViewById<TextView>(R.id.tv_01).text = inviteText
        rootView.findViewById<View>(R.id.invite_friends_banner).setOnClickListener {
            GSManager.openInviteDialog()
        }
        // The banner is shown only when the cached app settings flag is set, and it is removed
        // from layout otherwise.
        if (LocalCacheDataHandler.getAppSettings(context).isInviteSpirtualityBtn) {
            rootView.findViewById<View>(R.id.invite_friends_banner).visibility = View.VISIBLE
        } else {
            rootView.findViewById<View>(R.id.invite_friends_banner).visibility = View.GONE
        }
    }


    private fun setListeners() {
        mViewModel.arrayListLiveData.observe(viewLifecycleOwner, this)

        // Any emission, whatever its value, hides the progress bar and the empty message and stops
        // the refresh spinner.
        mViewModel.isLoading.observe(viewLifecycleOwner, {
            rootView.findViewById<MaterialProgressBar>(R.id.material_progress_bar).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.no_data_text_view).visibility = View.GONE
            rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        })

        // Null or empty error strings are ignored, and any other string is shown as a snackbar on
        // the grid.
        mViewModel.errorResponse.observe(viewLifecycleOwner, { s: String? ->
            if (!TextUtils.isEmpty(s)) {
                SnackbarUtils.setSnackBar(rootView.findViewById<RecyclerView>(R.id.recycle_view), s)
            }
        })

        // The emitted text only triggers the message: the fixed no-location string is displayed,
        // not the string itself.
        mViewModel.toastResponse.observe(viewLifecycleOwner, { s: String? ->
            if (!TextUtils.isEmpty(s)) {
                rootView.findViewById<TextView>(R.id.no_data_text_view).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.no_data_text_view).text = getString(R.string.no_location_data_message)
            }
        })
    }

    /**
     * Called for every non-empty list, so each emission replaces the grid's adapter with a new one
     * built on that list, and this fragment is also registered as a LocalMessageManager listener
     * each time.
     */
    private fun setupAdapter(arrayList: ArrayList<HomeWidgetModel>) {
        rootView.findViewById<MaterialProgressBar>(R.id.material_progress_bar).visibility = View.GONE
        homeWidgetAdapter = SubWidgetsGridRecyclerAdapter(this.context, arrayList,this)
        rootView.findViewById<RecyclerView>(R.id.recycle_view).adapter = homeWidgetAdapter
        LocalMessageManager.getInstance().addListener(this)
        homeWidgetAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalMessageManager.getInstance().removeListener(this)
    }

    /**
     * The banner child is refreshed even when offline. When offline, the spinner is stopped here,
     * because the view model is never asked to fetch and so will not emit isLoading.
     */
    private fun pullToRefresh() {
        if (childFragment != null)
            childFragment!!.fetchData()
        if (ConnectionDetector.isConnectingToInternet(activity)) {
            rootView.findViewById<TextView>(R.id.no_data_text_view).visibility = View.GONE
            mViewModel.fetchData(widgetId, true)
        } else {
            rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
            SnackbarUtils.setSnackBar(rootView.findViewById<RecyclerView>(R.id.recycle_view), getString(R.string.internet_connection_error))
        }
    }


    /**
     * The result is forwarded to the banner child first, whatever the request code, and only code
     * 111 with RESULT_OK triggers a refresh here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (childFragment != null)
            childFragment!!.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            pullToRefresh()
        }
    }

    override fun onItemClick(position: Int, v: View) {

        try {
            // The position indexes the view model's current list. A null list or entry, or an
            // out-of-range position, throws and is caught below, so the tap does nothing.
            val model = mViewModel.arrayListLiveData.value!![position]!!
            val widgetKey = model.widgetKey
            // These widgets open without needing a network connection
            if (widgetKey == 11 || widgetKey == 36) {
                // Widget keys 11 and 36 skip the connectivity check. The handler gets a copy of
                // the list with null entries removed, along with the tab's tracking event name.
                WidgetClickHandlers.getInstance().onClick(activity!!, model, ArrayList(mViewModel.arrayListLiveData.value!!.filterNotNull()), TrackingEventsKey.TAB_SPIRITUALITY.eventName)
            } else {
                if (ConnectionDetector.isConnectingToInternet(context)) {
                    WidgetClickHandlers.getInstance().onClick(activity!!, model, ArrayList(mViewModel.arrayListLiveData.value!!.filterNotNull()), TrackingEventsKey.TAB_SPIRITUALITY.eventName)
                } else {
                    SnackbarUtils.setSnackBar(rootView.findViewById<RecyclerView>(R.id.recycle_view), getString(R.string.internet_connection_error))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
    }

    override fun handleMessage(localMessage: LocalMessage) {

    }

    fun scrollUp() {
        rootView.findViewById<RecyclerView>(R.id.recycle_view).smoothScrollToPosition(0)
    }

    /**
     * A null list is treated like an empty one: the existing adapter, if any, is only told to
     * redraw and is not given the new list.
     */
    override fun onChanged(arrayList: ArrayList<HomeWidgetModel?>?) {

        try {
            if (arrayList != null && arrayList.size > 0) {
                // The unchecked cast does not check the elements, so null entries reach the
                // adapter as they are.
                setupAdapter(arrayList as ArrayList<HomeWidgetModel>)
                rootView.findViewById<NestedScrollView>(R.id.nested_scroll_view).scrollTo(0, 0)
            } else {
                homeWidgetAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The refresh flag is false here and true in pullToRefresh, which keeps the first load
     * separate from a user refresh.
     */
    fun fetchData() {
        if (childFragment != null)
            childFragment!!.fetchData()
        rootView.findViewById<TextView>(R.id.no_data_text_view).visibility = View.GONE
        mViewModel.fetchData(widgetId, false)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


    private fun setBannerData() {

    }


    private fun addPrayerBanner() {
        // The null check ensures that each fragment instance creates and commits at most one
        // banner child, and commit applies the transaction asynchronously.
        if (childFragment == null) {
            childFragment = PrayerBannerFragment()
            childFragmentManager.beginTransaction().replace(R.id.prayer_banner_layout, childFragment!!).commit()
        }
    }

    companion object {
        /**
         * Defaults to 3. newInstance writes the current value into the arguments, and onCreate
         * writes it back from them, so all instances share whichever value was read last.
         */
        private var spiritualityServerId = 3
        fun newInstance(): SpiritualityTabFragment {
            val args = Bundle()
            args.putInt("Intent_Feed_Sub_Widget_Id", spiritualityServerId)
            val fragment = SpiritualityTabFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
