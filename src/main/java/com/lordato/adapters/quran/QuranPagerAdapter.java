/*
 * Supplies a pager with one AyahsFragment per surah in the list, so the page count follows the
 * list size. Only the page whose surah id equals the stored surah id is built with the stored ayah
 * id. Every other page gets a null ayah. setPrimaryItem records the page being shown, which
 * getCurrentFragment then returns.
 */
package com.lordato.adapters.quran;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordato.fragment.AyahsFragment;
import com.lordato.model.QuranSurahModel;
import com.lordato.utils.Log;

import java.util.ArrayList;

public class QuranPagerAdapter extends FragmentPagerAdapter {
    Context context;
    private Activity activity;
    private TextView headerTextView;
    private ArrayList<QuranSurahModel> list;
    private AyahsFragment currentFragment;

    /**
     * The ayah to open, and the surah that getItem matches it against.
     */
    private String ayahId;
    private String surahId;

    public QuranPagerAdapter(FragmentManager fm, Context context, Activity activity, ArrayList<QuranSurahModel> list, TextView headerTextView, String ayahId, String surahId) {
        super(fm);
        this.context = context;
        this.activity = activity;
        this.list = list;
        this.headerTextView = headerTextView;
        this.ayahId = ayahId;
        this.surahId = surahId;
    }

    /**
     * Affects only pages built after this call, because FragmentPagerAdapter reuses fragments it
     * already created.
     */
    public void setSelectedPosition(String ayahId, String surahId) {
        this.surahId = surahId;
        this.ayahId = ayahId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AyahsFragment getItem(int position) {

        // Example: with surahId "2" and ayahId "5", the surah "2" page opens at ayah "5".
        if (list.get(position).getSurahId().equals(surahId)) {
            return AyahsFragment.newInstance(list.get(position).getSurahId(), ayahId);
        } else {
            return AyahsFragment.newInstance(list.get(position).getSurahId(), null);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Log.d("TAG", "poistion:" + position);
        // An identity check, so currentFragment is replaced only when the shown page changes.
        if (getCurrentFragment() != object) {
            currentFragment = ((AyahsFragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public AyahsFragment getCurrentFragment() {
        return currentFragment;
    }

}
