/*
 * Supplies a ViewPager with one WallpaperDetailFragment per NewsModel in the given list. getCount
 * and getItem read that list on each call. getModelAtPosition lets the host read the model behind
 * a page. The activity and isGreetingCard values are stored but not read here.
 */
package com.lordato.adapters.services;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.fragment.services.WallpaperDetailFragment;
import com.lordato.model.NewsModel;

import java.util.ArrayList;

public class WallpaperFullImageAdapter extends FragmentStatePagerAdapter {

    private AppCompatActivity activity;
    private ArrayList<NewsModel> list;
    private boolean isGreetingCard = false;

    public WallpaperFullImageAdapter(FragmentManager fm, AppCompatActivity activity, ArrayList<NewsModel> list
            , boolean isGreetingCard) {
        super(fm);
        this.activity = activity;
        this.list = list;
        this.isGreetingCard = isGreetingCard;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentStatePagerAdapter calls this only when a page's fragment must be created. Pages
        // already built keep the model they were made with.
        return WallpaperDetailFragment.newInstance(list.get(position));
    }


    public NewsModel getModelAtPosition(int index) {
        return list.get(index);
    }
}
