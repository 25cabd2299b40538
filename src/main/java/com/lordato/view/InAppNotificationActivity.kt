/*
 * Hosts two notification fragments in a view pager linked to a tab layout. The pager adapter keeps
 * parallel fragment and title lists, filled in add order before it is attached, so page 0 is the
 * first fragment added and page 1 the second. The first tab is selected by default, and any intent
 * extras switch to the second.
 */
package com.lordato.view

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.lordato.view.base.BaseActivity
import com.lordato.view.notification.InAppGetSocialFragment
import com.lordato.view.notification.InAppNotificationsFragment

class InAppNotificationActivity : BaseActivity() {


    var mViewPager: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inapp_notifications)
        mViewPager = findViewById(com.garlaren.lordato.view.R.id.viewPager)
        val tabLayout =
            findViewById<TabLayout>(com.garlaren.lordato.view.R.id.tabLayout)
        val adapter =
            TabsPagerAdapter(supportFragmentManager)
        adapter.addFragment(InAppNotificationsFragment(), "Social")
        adapter.addFragment(InAppGetSocialFragment(), "Reminders")

        mViewPager?.adapter = adapter
        tabLayout.setupWithViewPager(mViewPager)
        // Icons are set only after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter titles.
        tabLayout.getTabAt(0)?.setIcon(R.drawable.social_tab_selected)
        tabLayout.getTabAt(1)?.setIcon(R.drawable.reminder_tab_selected)
        tabLayout.selectTab(tabLayout.getTabAt(0))
        // Any extras at all, whatever their content, pick the second tab.
        if (intent.extras != null) {
            tabLayout.selectTab(tabLayout.getTabAt(1))
        }
    }

    inner class TabsPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        private val mFragmentList: MutableList<Fragment> =
            ArrayList()
        private val mFragmentTitleList: MutableList<String> =
            ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Both lists grow together, so a position indexes the matching fragment and title.
         */
        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
