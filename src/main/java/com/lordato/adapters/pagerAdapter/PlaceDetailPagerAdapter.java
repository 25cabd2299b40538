/*
 * Pages three tabs over caller-supplied fragments: two fixed titles from string resources,
 * followed by a title given by the caller. The tab count comes from that title list, so the pager
 * always shows three pages, and getItem reads fragments at the same positions, so the fragment
 * list must hold at least three entries. The primary page is tracked for getCurrentFragment.
 */
package com.lordato.adapters.pagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetailPagerAdapter extends SmartFragmentStatePagerAdapter {

    private Activity activity;
    Context context;
    private ArrayList<Fragment> fragments = null;
    private List<String> list;
    private Fragment currentFragment;

    public PlaceDetailPagerAdapter(FragmentManager fragmentManager, Activity context, ArrayList<Fragment> list, String title) {
        super(fragmentManager);
        this.context = context;
        // Title order fixes page order: position 0 has the review title, 1 the information title
        // and 2 the caller's title.
        this.list = new ArrayList<>();
        this.list.add(context.getString(R.string.tab_review_title));
        this.list.add(context.getString(R.string.tab_information_title));
        this.list.add(title);
        this.activity = context;
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The reference changes only when the pager reports a different fragment, and it stays
        // null until the first call.
        if (getCurrentFragment() != object)
            currentFragment = ((Fragment) object);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
