/*
 * Shows a paged list of in-app notifications from NotificationViewModel, with pull-to-refresh, a
 * popup bubble that announces new activity, and taps that open each notification's action.
 * onCreateView binds the views, creates the view model and its observers, installs the adapter and
 * layout manager, and then calls checkLogic, which requests a first load only when the view model
 * holds no list. The fragment observes the view model's list LiveData itself through onChanged.
 * Page 1 goes to the adapter's addAll and installs the paging scroll listener, and later pages are
 * appended. The message LiveData, badge LiveData and local messages drive the empty-state text,
 * toasts and bubble.
 */
package com.lordato.view.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lordato.adapters.NotificationListAdapter
import com.lordato.analytics.ServicesTrackingManager
import com.lordato.animation.MaterialProgressBar
import com.lordato.constant.AppConstants
import com.lordato.data.repo.NotificationsRepository
import com.lordato.handlers.NotificationHandler
import com.lordato.listener.MyClickListener
import com.lordato.model.NotificationModel
import com.lordato.utils.SnappingLinearLayoutManager
import com.lordato.view.R
import com.lordato.viewmodels.NotificationViewModel
import com.webianks.library.PopupBubble
import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

/**
 * Argument keys read in onCreate; newInstance supplies no arguments, so param1 and param2 stay
 * null when the fragment is created through it.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class InAppNotificationsFragment : Fragment(), MyClickListener, Observer<ArrayList<NotificationModel>>, LocalMessageCallback, PopupBubble.PopupBubbleClickListener {

    private var param1: String? = null
    private var param2: String? = null
    private var mLayoutManager: SnappingLinearLayoutManager? = null
    private var mProgressBar: MaterialProgressBar? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: NotificationListAdapter? = null
    private var mViewModel: NotificationViewModel? = null
    private var popupBubble: PopupBubble? = null

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mNoDataTextView: TextView? = null

    /**
     * Upper bound for paging: the scroll listener stops calling loadNextPage once the adapter
     * holds 100 or more items.
     */
    private val limit = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // initView must run first because createViewModel, setupAdapter and checkLogic dereference
        // the bound views with !!, and the adapter must exist before the first LiveData delivery
        // reaches onChanged.
        val view = inflater.inflate(R.layout.fragment_in_app_notifications, container, false)
        initView(view)
        createViewModel()
        setupAdapter()
        checkLogic()
        val dividerItemDecoration = DividerItemDecoration(mRecyclerView?.context, DividerItemDecoration.VERTICAL)
        mRecyclerView?.addItemDecoration(dividerItemDecoration)
        return view
    }

    private fun initView(view: View) {
        mProgressBar = view.findViewById<View>(R.id.progress_bar) as MaterialProgressBar
        mRecyclerView = view.findViewById<View>(com.garlaren.lordato.view.R.id.recycle_view) as RecyclerView
        mSwipeRefreshLayout = view.findViewById(com.garlaren.lordato.view.R.id.swipe_refresh_layout)
        popupBubble = view.findViewById(R.id.popup_bubble)
        mNoDataTextView = view.findViewById(com.garlaren.lordato.view.R.id.no_data_text_view)
        mSwipeRefreshLayout!!.setOnRefreshListener(onRefreshListener)
        popupBubble!!.setPopupBubbleListener(this)
        // The bubble starts hidden and is shown only through showActivityBadge, from the badge
        // LiveData or local message 66.
        popupBubble!!.hide()
        // Sends a local broadcast with this action and no extras each time the view is created.
        val intent = Intent("BADGE_COUNT_BROADCAST_RECEIVER")
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
    }

    private fun pullToRefresh() {
        popupBubble?.hide()
        mSwipeRefreshLayout?.isRefreshing = true
        // Passes true here, whereas fetchData passes false for the initial load.
        mViewModel?.pullToRefresh(requireActivity(), true)
    }

    /**
     * Always jumps to the top first. When the view model's mDisableScrolling is set, the spinner
     * is cancelled at once and no data is requested.
     */
    var onRefreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        mRecyclerView!!.scrollToPosition(0)
        if (!mViewModel!!.mDisableScrolling) {
            pullToRefresh()
        } else mSwipeRefreshLayout!!.isRefreshing = false
    }

    private fun setupAdapter() {
        // The cast selects the MyClickListener role, so adapter taps arrive in onItemClick.
        mAdapter = NotificationListAdapter(requireActivity(), this as MyClickListener)
        mRecyclerView!!.adapter = mAdapter
        mLayoutManager = SnappingLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        mRecyclerView!!.layoutManager = mLayoutManager
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addListener in createViewModel so handleMessage stops receiving local
        // messages.
        LocalMessageManager.getInstance().removeListener(this)
    }

    private fun createViewModel() {
        mViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        // The list observer is tied to the activity's lifecycle. The message and badge observers
        // below are tied to the view's lifecycle.
        mViewModel?.liveData?.observe(requireActivity(), this)
        LocalMessageManager.getInstance().addListener(this)

        mViewModel?.messageLiveData?.observe(viewLifecycleOwner, Observer {
            try {
                mSwipeRefreshLayout!!.isRefreshing = false
                mProgressBar!!.visibility = View.GONE
                // A non-empty message becomes the empty-state text when the list is empty, and
                // otherwise a short toast. Any exception is printed and swallowed.
                if (!TextUtils.isEmpty(it)) {
                    if (mAdapter!!.itemCount == 0) {
                        mNoDataTextView!!.visibility = View.VISIBLE
                        mNoDataTextView!!.text = it
                    } else Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        mViewModel?.badgeLiveData?.observe(viewLifecycleOwner, Observer {
            // A positive count shows the bubble with that count. A null, zero or negative count
            // hides it.
            if (it != null && it > 0) {
                showActivityBadge(it)
            } else {
                popupBubble!!.hide()
            }
        })
    }

    /**
     * When the list is not at the top, it scrolls there. When it is already at the top and no
     * refresh is running, it acts like a bubble tap and fetches the latest data.
     */
    fun scrollUp() {
        if (mLayoutManager!!.findFirstVisibleItemPosition() != 0) mLayoutManager!!.smoothScrollToPosition(mRecyclerView, null, 0) else {
            if (!mSwipeRefreshLayout!!.isRefreshing) bubbleClicked(requireActivity())
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = InAppNotificationsFragment()
    }

    private fun showActivityBadge(value: Int) {
        try {
            // Picks the singular string only for exactly 1, so 1 gives "1 " plus the single text
            // and 3 gives "3 " plus the plural text.
            val finalText: String = if (value == 1) String.format("%s %s", value, getString(R.string.ui_notification_single_activity_text)) else String.format("%s %s", value, getString(R.string.ui_notification_activity_text))
            popupBubble!!.updateText(finalText)
            popupBubble!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fetchData() {
        // Loads only when the view model has no list or an empty one. The second check returns
        // early if the list became non-empty in between.
        if (mViewModel!!.getArrayList() == null || mViewModel!!.getArrayList()!!.size == 0) {
            mRecyclerView!!.smoothScrollToPosition(0)
            if (mViewModel!!.getArrayList() != null && mViewModel!!.getArrayList()!!.size != 0) return
            mViewModel!!.pullToRefresh(requireActivity(), false)
        }
    }

    private fun loadNextPage() {
        // Jumps to the last item and shows the progress bar. onChanged or the message observer
        // hides the bar again.
        mRecyclerView!!.scrollToPosition(mAdapter!!.itemCount - 1)
        mProgressBar!!.visibility = View.VISIBLE
        mViewModel!!.fetchNextPage(requireActivity())
    }

    /**
     * Clears the empty-state text, loads if nothing is held yet, and then lets the view model
     * apply its tab-click logic.
     */
    fun checkLogic() {
        mNoDataTextView!!.visibility = View.GONE
        fetchData()
        mViewModel!!.checkTabClickLogic(requireActivity())
    }

    override fun onItemClick(position: Int, v: View) {
        // Skips negative positions such as RecyclerView.NO_POSITION (-1).
        if (position > -1) {
            val notificationModel = mAdapter!!.getItem(position)
            ServicesTrackingManager.getInstance(requireActivity().applicationContext).logNotificationClickedEvent(notificationModel.notificationId)
            // A non-empty action is turned into an intent by NotificationHandler. A null intent,
            // or no action, sends Change_Tab_Position as a local message instead of starting an
            // activity.
            if (!TextUtils.isEmpty(notificationModel.payload.action)) {
                val intent = NotificationHandler.getInstance(requireActivity()).checkNotifyAction(notificationModel.payload, true)
                if (intent == null) LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position) else startActivity(intent)
            } else LocalMessageManager.getInstance().send(AppConstants.Change_Tab_Position)
            if (!notificationModel.isHasRead) {
                mViewModel!!.readNotificationById(requireActivity(), notificationModel)
                // The index is looked up before isHasRead is flipped. Because of this, an equals
                // that compares that flag still finds the entry. A missing entry (-1) skips the
                // write-back and refresh.
                val notify = mViewModel!!.getArrayList()!!.indexOf(notificationModel)
                notificationModel.isHasRead = true
                if (notify >= 0) {
                    mViewModel!!.getArrayList()!!.set(notify, notificationModel)
                    mAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The context argument is ignored and requireActivity is used instead. The spinner is shown
     * until onChanged or the message observer clears it.
     */
    override fun bubbleClicked(context: Context?) {
        mLayoutManager!!.smoothScrollToPosition(mRecyclerView, null, 0)
        mSwipeRefreshLayout!!.isRefreshing = true
        mViewModel!!.fetchLatestData(requireActivity(), true)
    }

    override fun handleMessage(localMessage: LocalMessage) {
        try {
            // Id 65 only hides the bubble. Id 66 clears the empty-state text and shows the bubble
            // when the badge count stored under "Pre_Label_Notify_Badge" is positive. Other ids
            // are ignored.
            if (localMessage.id == 65) popupBubble!!.hide() else if (localMessage.id == 66) {
                mNoDataTextView!!.visibility = View.GONE
                val count = NotificationsRepository.getBadgeCount(requireActivity(), "Pre_Label_Notify_Badge")
                if (count > 0) showActivityBadge(count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called when the data is changed.
     *
     * @param notificationModel  The new data
     */
    override fun onChanged(notificationModel: ArrayList<NotificationModel>?) {
        // Every delivery clears the progress bar, spinner and empty-state text, even a null or
        // empty list, which leaves the adapter untouched.
        mProgressBar!!.visibility = View.GONE
        mSwipeRefreshLayout!!.isRefreshing = false
        mNoDataTextView!!.visibility = View.GONE
        if (notificationModel != null && notificationModel.size > 0) {
            if (mViewModel!!.getPageNo() == 1) {
                mAdapter!!.addAll(notificationModel)
                // Removing the listener before adding it keeps a single registration across
                // repeated first-page loads.
                mRecyclerView!!.removeOnScrollListener(scrollListener)
                mRecyclerView!!.addOnScrollListener(scrollListener)
                mAdapter!!.notifyDataSetChanged()
            } else {
                mAdapter!!.addNextPage(notificationModel)
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val totalItemCount = mLayoutManager!!.itemCount
            val lastVisibleItem = mLayoutManager!!.findLastVisibleItemPosition()
            // Triggers when the first visible position is at least the count of items remaining
            // past the last visible one. For example, with 20 items, last visible 19 and first 12,
            // 12 >= 1 loads. With first 0 and last 7, 0 >= 13 does not. Loading also needs a
            // non-empty adapter, no last page, scrolling enabled and fewer than limit items.
            if (mLayoutManager!!.findFirstVisibleItemPosition() >= totalItemCount - lastVisibleItem) if (mAdapter!!.itemCount > 0 && !mViewModel!!.lastPage && !mViewModel!!.mDisableScrolling) if (mAdapter!!.itemCount < limit) loadNextPage()
        }

        // Adds no behaviour beyond the superclass.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

}
