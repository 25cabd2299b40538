/*
 * Backs the messenger view pager. Each position maps to the fragment at that index and to a title:
 * the Chats string resource for 0 and the calls one for 1. The resume behaviour keeps only the
 * shown fragment in the resumed state.
 */
package com.zalvevio.messenger.adapters

import androidx.fragment.app.FragmentPagerAdapter
import com.zalvevio.base.BaseFragment
import com.zalvevio.messenger.MessengerActivity
import com.lordato.view.R

class MessengerPagerAdapter(
    messengerActivity: MessengerActivity,
    private val fragments: Array<BaseFragment>
) :
    FragmentPagerAdapter(messengerActivity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages: Array<String> = arrayOf(
        messengerActivity.getString(R.string.Chats),
        messengerActivity.getString(R.string.calls)
    )

    override fun getItem(position: Int): BaseFragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Only two titles exist, so any position from 2 upward fails here even if the fragments array
     * is longer.
     */
    override fun getPageTitle(position: Int): CharSequence = pages[position]
}
