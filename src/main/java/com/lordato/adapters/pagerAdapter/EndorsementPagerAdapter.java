/*
 * Builds one page per category in the given list, titling each tab with the category name and
 * creating a FeedsPagerFragment for it when the pager asks. Through the smart state adapter base,
 * pages that are currently instantiated can be fetched again by position.
 */
package com.lordato.adapters.pagerAdapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lordato.fragment.bottomtab.FeedsPagerFragment;
import com.lordato.model.CategoryListingModel;

import java.util.List;

public class EndorsementPagerAdapter extends SmartFragmentStatePagerAdapter<FeedsPagerFragment> {

    private Context context;
    private List<CategoryListingModel> favoriteList;

    private String audienceFilter;

    public EndorsementPagerAdapter(FragmentManager fragmentManager, Context mContext, String audience, List<CategoryListingModel> list) {
        super(fragmentManager);
        this.context = mContext;
        this.favoriteList = list;
        this.audienceFilter = audience;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return favoriteList.get(position).getName();
    }

    @Override
    public int getCount() {
        return favoriteList.size();
    }

    @Override
    public FeedsPagerFragment getItem(int position) {
        // A new fragment is made on each call, and the state adapter base calls this only when it
        // holds no fragment for that position.
        return FeedsPagerFragment.newInstance(favoriteList.get(position));
    }

    public CategoryListingModel getCategory(int position){
        return favoriteList.get(position);
    }

    /**
     * Only stores the value, and pages already built are not told about it.
     */
    public void setAudienceFilter(String audience){
        this.audienceFilter = audience;
    }

}
