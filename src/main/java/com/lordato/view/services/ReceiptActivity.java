/*
 * Hosts two receipt tabs, upload first and history second, in a ViewPager linked to a TabLayout. A
 * user with no saved token is sent to the splash screen, and a marker is left in the shared map;
 * finish later removes that marker and brings the dashboard forward. The upload fragment calls
 * refreshFragment so that the history tab reloads its list. Permission and activity results are
 * passed on to the fragment the adapter reports as current.
 */
package com.lordato.view.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordato.adapters.pagerAdapter.ReceiptFragmentPagerAdapter;
import com.lordato.application.SharedInstance;
import com.lordato.fragment.ReceiptHistoryFragment;
import com.lordato.fragment.ReceiptUploadFragment;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class ReceiptActivity extends BaseActivity implements View.OnClickListener, ReceiptUploadFragment.ReceiptRefreshListener {

    private ViewPager pager;
    private TabLayout tabs;
    private TextView titleTextView;
    private ImageButton backImageButton;
    private ReceiptFragmentPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        init();

        titleTextView.setText(R.string.receipts_text);

        // An empty token sends the user to the splash screen instead of building the tabs; the
        // marker is stored under its own string as both key and value, and finish looks for it
        // later.
        if (TextUtils.isEmpty((SharedPreferenceUserProfile.getUserToken(getBaseContext())))) {
            SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.RECEIPTS_DEEP_LINK_URL), getString(R.string.RECEIPTS_DEEP_LINK_URL));
            startActivity(new Intent(this, SplashScreenActivity.class));
            // finishAffinity closes this activity together with the others below it in the same
            // affinity, so only the splash screen remains.
            finishAffinity();
        } else {
            createPagerIntence();
        }

    }

    private void init() {
        titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        tabs = (TabLayout) findViewById(R.id.view_pager_slides);
        pager = (ViewPager) findViewById(R.id.pager);
        backImageButton.setOnClickListener(this);
    }

    /**
     * Title order fixes page indexes: 0 is upload, 1 is history, which refreshFragment and the
     * keyboard check rely on.
     */
    private void createPagerIntence() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.upload_receipt_title));
        titles.add(getString(R.string.receipt_history_title));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to the history page hides the soft keyboard.
                if (pager.getCurrentItem() == 1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clears any earlier adapter before the new one is set.
        pager.setAdapter(null);
        adapter = new ReceiptFragmentPagerAdapter(getSupportFragmentManager(), this, ReceiptActivity.this, new Handler(), titles);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen density, for example 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tabs.setupWithViewPager(pager);
        pager.setPageMargin(pageMargin);
        // Keeps the neighbouring page created; with only two pages, that means both of them.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(0);


    }


    @Override
    public void finish() {
        // The marker from the sign-in redirect is removed here, so the jump to the dashboard
        // happens once; CLEAR_TOP with SINGLE_TOP reuses a running dashboard instead of stacking a
        // new one.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.RECEIPTS_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.RECEIPTS_DEEP_LINK_URL));
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Calling finish first runs the dashboard jump; super.onBackPressed then performs the
        // usual back handling.
        finish();
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        if (backImageButton.getId() == v.getId()) {
            finish();
        }
    }

    @Override
    public void refreshFragment() {
        // Index 1 is the history page; the cast assumes the adapter registered a
        // ReceiptHistoryFragment there.
        ReceiptHistoryFragment fragment = (ReceiptHistoryFragment) adapter.getRegisteredFragment(1);
        fragment.getList();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed only to the page the adapter reports as current; with none, they stop
        // here.
        if (adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Same routing as for permission results.
        if (adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onActivityResult(requestCode, resultCode, intent);
        }
    }
}
