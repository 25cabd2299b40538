/*
 * Shows purchase history as swipeable tabs backed by a pager adapter, but only when a user token
 * is stored. Without a token, onCreate passes the deep-link URL string to deepLinkRoute and builds
 * no pager. Page selections and the header back button send analytics events. Every exit goes
 * through finish. When the shared map holds the deep-link key, finish clears that key and brings
 * the dashboard activity forward before closing.
 */
package com.lordato.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordato.adapters.pagerAdapter.DealHistoryPagerAdapter;
import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.application.SharedInstance;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.base.BaseActivity;

public class DealsHistoryActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabs;
    private ViewPager pager;
    private DealHistoryPagerAdapter adapter;
    private TextView titleTextView;
    private ImageButton backImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_history);
        // init must run before either branch, because createPagerIntence relies on the pager and
        // tab views it looks up.
        init();
        // With an empty token, the adapter, pager setup and page listener all stay unset.
        if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
            deepLinkRoute(getString(R.string.PURCHASE_HISTORY_DEEP_LINK_URL), getString(R.string.PURCHASE_HISTORY_DEEP_LINK_URL));
        } else {
            createPagerIntence();
        }
    }

    private void init() {
        titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        tabs = findViewById(R.id.view_pager_slides);
        pager = findViewById(R.id.pager);
        backImageButton.setOnClickListener(this);
        titleTextView.setText(R.string.purchase_history_text);
    }

    private void createPagerIntence() {
        adapter = new DealHistoryPagerAdapter(getSupportFragmentManager(), this, this);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the gap between pages. At density 2.0 this is 8 px, and the
        // int cast drops any fraction.
        final int pageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // Linking after setAdapter lets the tabs take their count and titles from the adapter.
        tabs.setupWithViewPager(pager);

        pager.setPageMargin(pageWidth);

        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions beyond 2 log nothing.
                if (position == 0) {
                    MenuTrackingManager.getInstance(getApplicationContext()).logEvent("PURCH_HIST_ALL", "PURCH_HIST_ALL");
                } else if (position == 1) {
                    MenuTrackingManager.getInstance(getApplicationContext()).logEvent("PURCH_HIST_AVLB", "PURCH_HIST_AVLB");
                } else if (position == 2) {
                    MenuTrackingManager.getInstance(getApplicationContext()).logEvent("PURCH_HIST_REDMD", "PURCH_HIST_REDMD");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view this listener handles, so other ids fall through
        // silently.
        if (backImageButton.getId() == view.getId()) {
            ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("PRCHSE_HIST_BCK_BTN", "PRCHSE_HIST_BCK_BTN");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back press through the overridden finish, so the dashboard redirect
        // applies here too.
        finish();
    }

    @Override
    public void finish() {
        // This check is to handle if the user is Non-Loggedin and try to reached this particular module.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.PURCHASE_HISTORY_DEEP_LINK_URL))) {
            // Removing the key first means later finish calls close normally instead of reopening
            // the dashboard.
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.PURCHASE_HISTORY_DEEP_LINK_URL));
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing dashboard instance in the task and
            // drops the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        super.finish();
    }
}
