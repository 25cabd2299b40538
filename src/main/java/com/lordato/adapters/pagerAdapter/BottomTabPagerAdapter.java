/*
 * Pages a fixed set of fragments supplied by the caller and remembers whichever one the pager last
 * made primary, so other code can reach the visible page through getCurrentFragment.
 */
package com.lordato.adapters.pagerAdapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BottomTabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private Fragment currentFragment;

    public BottomTabPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        // The caller's fragments are added to the adapter's own list, so later changes to the
        // caller's list don't alter the pages.
        mFragments.clear();
        mFragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Before the first setPrimaryItem call the current fragment is null.
        if (getCurrentFragment() != object)
            currentFragment = ((Fragment) object);
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
