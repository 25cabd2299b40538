/*
 * Pages a caller-supplied list of fragments, takes each tab's title from a parallel list of
 * request models and tracks the primary page. It is built with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen reaches the resumed state
 * while its neighbours stay started.
 */
package com.lordato.adapters.pagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.model.FriendsRequestModel;
import com.lordato.utils.Log;

import java.util.List;

public class FriendsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    String audienceFilter;
    Context context;
    private Activity activity;
    private String clickType;
    List<FriendsRequestModel> friendsTabsList;
    private List<Fragment> fragList;
    private Fragment currentFragment;

    public FriendsFragmentPagerAdapter(FragmentManager fm, Context mContext, Activity activity, List<FriendsRequestModel> friendsTabsList, List<Fragment> fragmentList) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = mContext;
        this.activity = activity;
        this.friendsTabsList = friendsTabsList;
        this.fragList = fragmentList;
    }

    /**
     * Titles and pages come from two lists read at the same position, so friendsTabsList needs at
     * least as many entries as fragList.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return friendsTabsList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return fragList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The caller's own fragment instance is handed back, so the same object serves the page
        // each time the pager rebuilds it.
        return fragList.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this on each layout pass, not only on a tab change, so this log can
        // repeat for the same position.
        Log.d("TAG", "Showing tab:" + position);
        if (getCurrentFragment() != object)
            currentFragment = ((Fragment) object);
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
