/*
 * Backs the deal history pager with three pages. Their titles come from TITLES, and their
 * fragments are DealsFragment instances built from the page position.
 */
package com.lordato.adapters.pagerAdapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lordato.fragment.DealsFragment;
import com.lordato.view.R;

/**
 * The purchase history's three pages: all, available and redeemed deals; each page's DealsFragment
 * asks the history for the page's type (0, 1, 2).
 */
public class DealHistoryPagerAdapter extends SmartFragmentStatePagerAdapter<Fragment> {

    /**
     * The array order is the page order; getCount reads its length and getPageTitle indexes it by
     * position.
     */
    private static final int[] TITLES = {R.string.d_deals_all, R.string.d_deals_available, R.string.d_deals_redeemed};
    private final Context context;

    public DealHistoryPagerAdapter(FragmentManager fragmentManager, Context context, View.OnClickListener onClickListener) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment, and the position is passed straight through as the
        // page type.
        return DealsFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
