/*
 * Backs the receipt pager, taking the page count and titles from the given list. Position 0 builds
 * an upload fragment and any other position builds a history fragment. setPrimaryItem records the
 * page the pager currently shows, so callers can reach it through getCurrentFragment.
 */
package com.lordato.adapters.pagerAdapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lordato.fragment.ReceiptHistoryFragment;
import com.lordato.fragment.ReceiptUploadFragment;

import java.util.List;

/** The receipt screen's two pages: upload (0) and history (1), titled by the given titles. */
public class ReceiptFragmentPagerAdapter extends SmartFragmentStatePagerAdapter<Fragment> {

    private final List<String> titles;
    private Fragment currentFragment;

    public ReceiptFragmentPagerAdapter(FragmentManager fragmentManager, Context context, View.OnClickListener onClickListener,
                                       Handler handler, List<String> titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // If there are more than two titles, every page after the first is a history fragment.
        return position == 0 ? new ReceiptUploadFragment() : new ReceiptHistoryFragment();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * This stays null until the pager has set a primary item.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
