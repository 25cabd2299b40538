/*
 * Shows a widget title from a parcelable in the intent and hosts one fragment in the content view.
 * On a fresh start, a model with id 3 gets SpiritualityTabFragment; any other model, or none at
 * all, gets SubWidgetFragment with the model passed as its argument under the same key. After
 * recreation the existing fragment is looked up instead of being added again.
 */
package com.lordato.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalvevio.base.BaseActivity
import com.lordato.fragment.bottomtab.SpiritualityTabFragment
import com.lordato.fragment.bottomtab.SubWidgetFragment
import com.lordato.model.HomeWidgetModel

class SubWidgetsActivity : BaseActivity() {

    var fragment: Fragment? = null
    var homeWidgetModel: HomeWidgetModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subwidgets_layout)
        val bundle = intent.extras

        if (bundle != null) {
            homeWidgetModel = intent?.extras?.getParcelable("subWidgetsList")
            findViewById<TextView>(R.id.textview).text = homeWidgetModel?.title
            findViewById<TextView>(R.id.textview).visibility = View.VISIBLE

        }


        // On recreation the fragment manager has already restored the fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.findFragmentById(com.garlaren.lordato.view.R.id.content_view)
        } else if (homeWidgetModel != null && homeWidgetModel!!.id == 3) {
            fragment = SpiritualityTabFragment.newInstance()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            fragmentTransaction.add(com.garlaren.lordato.view.R.id.content_view, fragment!!).commit()
        } else {
            fragment = SubWidgetFragment()
            val mBundle = Bundle()
            // Without extras this puts null, and SubWidgetFragment receives no model.
            mBundle.putParcelable("subWidgetsList", homeWidgetModel)
            fragment?.arguments = mBundle

            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            fragmentTransaction.add(com.garlaren.lordato.view.R.id.content_view, fragment!!).commit()
        }


    }

    /**
     * The View parameter matches the form an XML onClick handler needs.
     */
    fun OnBackPress(v: View) {
        onBackPressed()
    }
}
