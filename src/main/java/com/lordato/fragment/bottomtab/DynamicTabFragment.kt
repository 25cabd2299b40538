package com.lordato.fragment.bottomtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.lordato.fragment.ArticleTabFragment
import com.lordato.model.HomeWidgetModel

/**
 * A dashboard tab that shows one widget of the tab settings: the grid of its sub-widgets when the widget has a
 * sub-widget list, else the widget's listing. The content is added when the tab is first opened.
 */
class DynamicTabFragment : Fragment() {
    private var widgetId = 0
    private var subWidgetList = false
    private var widgetName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            widgetId = it.getInt(ARG_WIDGET_ID)
            subWidgetList = it.getBoolean(ARG_SUB_WIDGET_LIST)
            widgetName = it.getString(ARG_WIDGET_NAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = CONTENT_ID }
    }

    fun getName(): String? = widgetName

    /**
     * Adds the widget's content once the view exists; later calls keep what is there.
     */
    fun addFragment() {
        if (view == null || childFragmentManager.findFragmentById(CONTENT_ID) != null) return
        val content: Fragment = if (subWidgetList) {
            val widget = HomeWidgetModel(widgetName)
            widget.id = widgetId
            SubWidgetFragment().apply { arguments = Bundle().apply { putParcelable("subWidgetsList", widget) } }
        } else {
            ArticleTabFragment.newInstance(widgetId, 0)
        }
        childFragmentManager.beginTransaction().replace(CONTENT_ID, content).commitAllowingStateLoss()
    }

    companion object {
        private const val ARG_WIDGET_ID = "widgetId"
        private const val ARG_SUB_WIDGET_LIST = "subWidgetList"
        private const val ARG_WIDGET_NAME = "widgetName"
        private val CONTENT_ID = View.generateViewId()

        fun newInstance(widgetId: Int, subWidgetList: Boolean?, widgetName: String?): DynamicTabFragment {
            val fragment = DynamicTabFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_WIDGET_ID, widgetId)
                putBoolean(ARG_SUB_WIDGET_LIST, subWidgetList == true)
                putString(ARG_WIDGET_NAME, widgetName)
            }
            return fragment
        }
    }
}
