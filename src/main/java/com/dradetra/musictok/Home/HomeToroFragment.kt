/*
 * Shows a vertically scrolling list that snaps to one item at a time. onViewCreated gives the
 * layout's container a linear layout manager, the library's default cache manager and a
 * PagerSnapHelper, so each fling settles on a single item. scrollUp smoothly scrolls that list
 * back to its first item. newInstance stores two strings in the arguments bundle, and onCreate
 * reads them back under the same keys.
 */
package com.dradetra.musictok.Home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import com.lordato.view.R
import com.toro.CacheManager
import kotlinx.android.synthetic.main.fragment_home_toro.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class HomeToroFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_toro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // container is the layout's RecyclerView subclass, reached through the Kotlin synthetic
        // import, so it can only be used once the fragment's view has been inflated.
        container.layoutManager = LinearLayoutManager(context)
        container.setCacheManager(CacheManager.DEFAULT)
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(container)
        // With ?. this call does nothing while the container has no adapter attached.
        container.adapter?.notifyDataSetChanged()


    }



    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeToroFragment().apply {
                val args= Bundle()
                args.putString(ARG_PARAM1, param1)
                args.putString(ARG_PARAM2, param2)

                arguments=args

            }
    }

    fun scrollUp() {
        val snapToTopSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(activity) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
        // The scroller is handed to the container's layout manager, so scrollUp needs the
        // fragment's view to exist when it is called.
        snapToTopSmoothScroller.targetPosition = 0
        container.layoutManager?.startSmoothScroll(snapToTopSmoothScroller)
    }


}
