/*
 * Pages the caller's fragment list in order and records the fragment the pager makes primary.
 */
package com.lordato.adapters.pagerAdapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class RewardPagerAdapter extends SmartFragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private Fragment currentFragment;

    public RewardPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> list) {
        super(fragmentManager);
        // The caller's list is kept by reference, so adding or removing fragments changes getCount
        // and needs notifyDataSetChanged.
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object)
            currentFragment = ((Fragment) object);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Because this is private, only setPrimaryItem here reads the tracked fragment.
     */
    private Fragment getCurrentFragment() {
        return currentFragment;
    }
}
