/*
 * Shows the sub-widgets of one widget as a three-column grid and opens the tapped one through
 * WidgetClickHandlers. The widget comes from the arguments in onCreate and the view model from the
 * fragment itself. onViewCreated sets observers on the view model's list and loading LiveData,
 * then asks fetchData for the widget's id, and swipe-to-refresh asks again. The adapter and the
 * tap handler both read the same null-filtered list, so a tapped position maps to the item shown.
 */
package com.lordato.fragment.bottomtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lordato.adapters.SubWidgetsGridRecyclerAdapter
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.handlers.WidgetClickHandlers
import com.lordato.listener.MyClickListener
import com.lordato.model.HomeWidgetModel
import com.lordato.utils.GridSpaceItemDecoration
import com.lordato.view.R
import com.lordato.viewmodels.SpiritualityViewModel

/**
 * The grid of the sub-widgets of one widget (argument "subWidgetsList", a HomeWidgetModel whose ID names the
 * widget); a tap opens the sub-widget.
 */
class SubWidgetFragment : Fragment(), MyClickListener {
    private lateinit var mViewModel: SpiritualityViewModel
    private var widget: HomeWidgetModel? = null
    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when there are no arguments; the fetches then use id 0.
        widget = arguments?.getParcelable("subWidgetsList")
        // Scoped to this fragment, so the data outlives a recreation of the view and the observers
        // below receive the last list again.
        mViewModel = ViewModelProvider(this).get(SpiritualityViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_spirituality_tab, container, false)
        // The inflated layout carries an invite banner and a prayer banner that this grid does not
        // show.
        rootView.findViewById<View>(R.id.invite_friends_banner).visibility = View.GONE
        rootView.findViewById<View>(R.id.prayer_banner_layout).visibility = View.GONE
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(GridSpaceItemDecoration(3, 5, true))
        // Each emission builds a new adapter. Null items are dropped, and a null or empty list
        // shows the no-data text.
        mViewModel.arrayListLiveData.observe(viewLifecycleOwner) { list ->
            val widgets = list?.filterNotNull() ?: emptyList()
            rootView.findViewById<TextView>(R.id.no_data_text_view).visibility = if (widgets.isEmpty()) View.VISIBLE else View.GONE
            recyclerView.adapter = SubWidgetsGridRecyclerAdapter(context, widgets, this)
        }
        // Any loading value, true or false, hides the progress bar and stops the refresh spinner.
        mViewModel.isLoading.observe(viewLifecycleOwner) {
            rootView.findViewById<MaterialProgressBar>(R.id.material_progress_bar).visibility = View.GONE
            rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            mViewModel.fetchData(widget?.id ?: 0, true)
        }
        // Runs on every view creation with false as the second argument; the refresh listener
        // passes true.
        mViewModel.fetchData(widget?.id ?: 0, false)
    }

    override fun onItemClick(position: Int, v: View) {
        // Filters the same way as the observer so that positions line up; with no list yet, or a
        // position outside it, the tap is ignored.
        val list = mViewModel.arrayListLiveData.value?.filterNotNull() ?: return
        if (position in list.indices) {
            WidgetClickHandlers.getInstance().onClick(requireActivity(), list[position], ArrayList(list), TrackingEventsKey.TAB_DYNAMIC.eventName)
        }
    }
}
