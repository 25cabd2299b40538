/*
 * Hosts a three-page swipe tutorial of fragments, with a circle indicator and a skip label. The
 * activity listens to its own pager: scroll callbacks hide skip on the last page, and selection
 * callbacks log one analytics event per page. Skipping works like the last page's button: it saves
 * the AppIntroPrefs flag, opens the dashboard and finishes this activity.
 */
package com.lordato.fragment.tutorials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordato.analytics.MenuTrackingManager;
import com.lordato.layouts.circlePageIndicators.CirclePageIndicator;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;

public class TutorialsSlideActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    public Activity activity;

    public TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        textView = (TextView) findViewById(R.id.skip);

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.image_indicotor);
        PagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        mIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        activity = this;
        // The first page is logged here directly, because onPageSelected fires only when the
        // selection changes, not for the initial page.
        MenuTrackingManager.getInstance(getApplicationContext()).logEvent("TUT_SCRN_1","TUT_SCRN_1");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuTrackingManager.getInstance(getApplicationContext()).logEvent("TUT_SKP_INTRO","TUT_SKP_INTRO");
                SharedPreferenceManager.saveFlag(getBaseContext(),true,"AppIntroPrefs");
                Intent intent=new Intent(TutorialsSlideActivity.this,DashboardTabFragmentActivity.class);
                // Uses the same flags as the last page's button, so either exit clears activities
                // above an existing dashboard instead of adding a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                TutorialsSlideActivity.this.finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates page fragments on demand; FragmentPagerAdapter keeps the created fragments in the
     * fragment manager and reuses them for positions already visited.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
            case 0:
                return new FirstFragment();
            case 1:
                return new FifthFragment();
            case 2:
                return new SixthFragment();
            }
             // Positions outside 0 to 2 fall back to the first page; with getCount returning 3,
             // this is not reached.
             return new FirstFragment();
        }
        @Override
        public int getCount() {

            // Must match the cases in getItem and the index 2 checks below, which treat 2 as the
            // last page.
            return 3;
        }
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {

        // arg0 is the leftmost visible page, so skip hides only once page 2 is fully in view;
        // dragging back from 2 toward 1 reports 1 at once and shows skip again.
        if (arg0 == 2) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }

    }

    public void onPageSelected(int position) {
        // Positions follow getItem, so screens 1 to 3 map to the first, middle and last fragments.
        switch (position){
            case 0:
                MenuTrackingManager.getInstance(getApplicationContext()).logEvent("TUT_SCRN_1","TUT_SCRN_1");
                break;
            case 1:
                MenuTrackingManager.getInstance(getApplicationContext()).logEvent("TUT_SCRN_2","TUT_SCRN_2");
                break;
            case 2:
                MenuTrackingManager.getInstance(getApplicationContext()).logEvent("TUT_SCRN_3","TUT_SCRN_3");
                break;
        }
    }
}
