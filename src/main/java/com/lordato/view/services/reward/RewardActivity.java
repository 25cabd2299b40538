/*
 * Hosts the cash-points screen: a header label showing the cached reward points and a three-page
 * pager (information, program, history) driven by a segmented radio group. onCreate has to build
 * the two view models before requesting the full-screen ad. It then either sends a user without a
 * token to the splash screen, leaving a deep-link marker in the shared map, or builds the tabs.
 * The radio group and the pager keep each other in step: a tap moves the pager, and the page
 * change restyles the buttons, logs the tab event and clears the check. The points label is
 * refreshed from the local cache when history arrives or local message 33 comes in, and finish
 * routes deep-linked users to the dashboard.
 */
package com.lordato.view.services.reward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.lordato.adapters.pagerAdapter.RewardPagerAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.data.repo.AdsRepository;
import com.lordato.fragment.rewards.RewardHistoryFragment;
import com.lordato.fragment.rewards.RewardInformationFragment;
import com.lordato.fragment.rewards.RewardProgramFragment;
import com.lordato.listener.RewardsListener;
import com.lordato.model.HistoryItemModel;
import com.lordato.model.RewardProgramModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;
import com.lordato.viewmodels.AdsViewModel;
import com.garlaren.lordato.view.R.id;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class RewardActivity extends BaseActivity implements RewardsListener, LocalMessageCallback {

    private ViewPager mViewPager;
    private RewardPagerAdapter mPagerAdapter;
    private RadioGroup segmentText;
    private RadioButton mButtonOne;
    private RadioButton mButtonTwo;
    private RadioButton mButtonThree;
    private TextView rewardTextView;
    /**
     * Scoped to this activity by ViewModelProvider, so it survives configuration changes; it is
     * null until createViewModels runs.
     */
    public RewardViewModel rewardViewModel;
    private AdsViewModel adsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        // Must run before requestGoogleFullScreenAd, which dereferences both view models.
        createViewModels();
        requestGoogleFullScreenAd();
        TextView headerTextView = (TextView) findViewById(id.textview);
        headerTextView.setText(R.string.rewards_tab_title);
        ImageButton leftButton = (ImageButton) findViewById(id.left_button_header);
        ImageButton rightButton = (ImageButton) findViewById(id.right_button_header);
        rewardTextView = (TextView) findViewById(R.id.points_score);
        rewardTextView.setVisibility(View.VISIBLE);
        mViewPager = (ViewPager) findViewById(R.id.reward_pager);
        // Shows the cached points at once, before any request; e.g. a cached "120" becomes "120 "
        // followed by the pts_text string.
        String score = LocalCacheDataHandler.getRewardPoints(getBaseContext());
        score = String.format("%s %s", score, getString(R.string.pts_text));
        rewardTextView.setText(score);
        rightButton.setVisibility(View.GONE);
        /**
         * navigation
         */
        leftButton.setOnClickListener(view -> finish());

        /*
        no user token: remember the deep link and start again from the splash screen
         */
        if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
            // Key and value are the same resource string and act only as a marker, which finish
            // later checks for and removes; finishAffinity also closes the activities below this
            // one that share its affinity.
            SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.CASHPOINT_DEEP_LINK_URL), getString(R.string.CASHPOINT_DEEP_LINK_URL));
            Intent intent = new Intent(this, SplashScreenActivity.class);
            startActivity(intent);
            finishAffinity();
        } else {
            // Runs only when a token is stored, so the message listener and the points request are
            // set up only in that case.
            initTab();
        }
    }

    private void createViewModels() {
        this.rewardViewModel = new ViewModelProvider(this).get(RewardViewModel.class);
        this.adsViewModel = new ViewModelProvider(this).get(AdsViewModel.class);
    }

    private void requestGoogleFullScreenAd() {
        // The same ads type goes to both view models, as the enum for the reward one and as its
        // value for the ads one, before the full-screen ad is loaded with this activity.
        rewardViewModel.setAdsType(AdsRepository.LordaToAdsType.CashPointsFullScreenAds);
        adsViewModel.setAdType(AdsRepository.LordaToAdsType.CashPointsFullScreenAds.getValue());
        adsViewModel.loadFullScreenAds(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in initTab, so the manager keeps no reference to a
        // destroyed activity.
        LocalMessageManager.getInstance().removeListener(this);
    }
    /**
     * Initialize tab control
     */

    private void initTab() {
        segmentText = (RadioGroup) findViewById(R.id.segment_text);
        mButtonOne = (RadioButton) segmentText.findViewById(R.id.button_one);
        mButtonTwo = (RadioButton) segmentText.findViewById(R.id.button_two);
        mButtonThree = (RadioButton) segmentText.findViewById(R.id.button_three);
        segmentText.setOnCheckedChangeListener(onCheckedChangeListener);
        // Registered here rather than in onCreate, so handleMessage only runs once the tabs have
        // been built.
        LocalMessageManager.getInstance().addListener(this);
        // Passes this activity, which implements RewardsListener, to the view model's points
        // request.
        rewardViewModel.getUserPoints(this);

        final RewardInformationFragment rewardInformationFragment = RewardInformationFragment.newInstance(getString(R.string.reward_information_title));
        final RewardProgramFragment rewardProgramFragment = RewardProgramFragment.newInstance();
        final RewardHistoryFragment rewardHistoryFragment = new RewardHistoryFragment();
        // The list order fixes the page positions the rest of the class relies on: 0 information,
        // 1 program, 2 history; onPageSelected casts index 1 to RewardProgramFragment.
        ArrayList<Fragment> mList = new ArrayList<>();
        mList.add(rewardInformationFragment);
        mList.add(rewardProgramFragment);
        mList.add(rewardHistoryFragment);
        mPagerAdapter = new RewardPagerAdapter(getSupportFragmentManager(), mList);
        // With three pages, a limit of 3 covers every other page on either side, so no fragment is
        // torn down while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.d("TAG", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("TAG", "onPageSelected");
                // Reloads the program page each time it becomes selected, whether by swipe or by a
                // tab tap.
                if (position == 1) {
                    ((RewardProgramFragment) mList.get(1)).refreshFragmentData();
                }
                setSelectionButton(position);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts on the information page.
        mViewPager.setCurrentItem(0);
    }

    /**
     * A tap checks a radio button and this listener moves the pager; the page change then runs
     * setSelectionButton, which clears the check. That clearCheck call fires this listener again
     * with -1, which matches no branch.
     */
    public RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group == segmentText) {
                if (checkedId == R.id.button_one) {
                    // Events tracking - Cashpoint - Information Tab
                    if (mViewPager.getCurrentItem() == 0) {
                        // Logged here only when the pager is already on this page, i.e. a repeat
                        // tap; when the page changes, setSelectionButton logs it instead, so each
                        // tap logs exactly once.
                        ServicesTrackingManager.getInstance(getBaseContext()).logEvent(TrackingEventsKey.CASHPOINT_INFO_TAB, TrackingEventsKey.CASHPOINT_INFO_TAB.eventName);
                    }
                    segmentText.findViewById(R.id.button_one).setBackgroundResource(R.drawable.cash_points_left_tab_selected);
                    segmentText.findViewById(R.id.button_two).setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
                    segmentText.findViewById(R.id.button_three).setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
                    // The pager is only moved when it is on another page, so a repeat tap just
                    // restyles the buttons.
                    if (mViewPager.getCurrentItem() != 0) {
                        mViewPager.setCurrentItem(0);
                    }
                } else if (checkedId == R.id.button_two) {
                    // Events tracking - Cashpoint - Shop Tab
                    if (mViewPager.getCurrentItem() == 1) {
                        // Same rule as the information tab: logged here only for a repeat tap on
                        // the current page.
                        ServicesTrackingManager.getInstance(getBaseContext()).logEvent(TrackingEventsKey.CASHPOINT_SHOP_TAB, TrackingEventsKey.CASHPOINT_SHOP_TAB.eventName);
                    }
                    segmentText.findViewById(R.id.button_one).setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
                    segmentText.findViewById(R.id.button_two).setBackgroundResource(R.drawable.cash_points_left_tab_selected);
                    segmentText.findViewById(R.id.button_three).setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
                    if (mViewPager.getCurrentItem() != 1) {
                        mViewPager.setCurrentItem(1);
                    }
                } else if (checkedId == R.id.button_three) {
                    // Events tracking - Cashpoint - History Tab
                    if (mViewPager.getCurrentItem() == 2) {
                        // Same rule again for the history tab at position 2.
                        ServicesTrackingManager.getInstance(getBaseContext()).logEvent(TrackingEventsKey.CASHPOINT_HISTORY_TAB, TrackingEventsKey.CASHPOINT_HISTORY_TAB.eventName);
                    }
                    segmentText.findViewById(R.id.button_one).setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
                    segmentText.findViewById(R.id.button_two).setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
                    segmentText.findViewById(R.id.button_three).setBackgroundResource(R.drawable.cash_points_left_tab_selected);
                    if (mViewPager.getCurrentItem() != 2) {
                        mViewPager.setCurrentItem(2);
                    }
                }
            }
        }
    };

    @Override
    public void finish() {

        // Present when onCreate found no token, or whenever something else stored the same marker;
        // removing it before launching the dashboard keeps a later finish of this screen from
        // redirecting again.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.CASHPOINT_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.CASHPOINT_DEEP_LINK_URL));
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            // REORDER_TO_FRONT brings an existing dashboard instance forward instead of stacking a
            // new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

        }


        super.finish();
    }

    /**
     * Gives the active button the selected background and heading colour and the other two the
     * unselected style, and logs that tab's event; positions outside 0 to 2 only clear the check.
     */
    private void setSelectionButton(int position) {
        if (position == 0) {
            // Events tracking -  Cashpoint - Information Tab
            ServicesTrackingManager.getInstance(getBaseContext()).logEvent(TrackingEventsKey.CASHPOINT_INFO_TAB, TrackingEventsKey.CASHPOINT_INFO_TAB.eventName);
            mButtonOne.setBackgroundResource(R.drawable.cash_points_left_tab_selected);
            mButtonTwo.setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
            mButtonThree.setBackgroundResource(R.drawable.cash_points_left_tab_unselected);

            mButtonOne.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_heading_1));
            mButtonTwo.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected));
            mButtonThree.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected));
        } else if (position == 1) {

            // Events tracking - Cashpoint - Shop Tab
            ServicesTrackingManager.getInstance(getBaseContext()).logEvent(TrackingEventsKey.CASHPOINT_SHOP_TAB, TrackingEventsKey.CASHPOINT_SHOP_TAB.eventName);
            mButtonOne.setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
            mButtonTwo.setBackgroundResource(R.drawable.cash_points_left_tab_selected);
            mButtonThree.setBackgroundResource(R.drawable.cash_points_left_tab_unselected);

            mButtonOne.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected));
            mButtonTwo.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_heading_1));
            mButtonThree.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected));
        } else if (position == 2) {

            // Events tracking -  Cashpoint - History Tab
            ServicesTrackingManager.getInstance(getBaseContext()).logEvent(TrackingEventsKey.CASHPOINT_HISTORY_TAB, TrackingEventsKey.CASHPOINT_HISTORY_TAB.eventName);
            mButtonOne.setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
            mButtonTwo.setBackgroundResource(R.drawable.cash_points_left_tab_unselected);
            mButtonThree.setBackgroundResource(R.drawable.cash_points_left_tab_selected);

            mButtonOne.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected));
            mButtonTwo.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected));
            mButtonThree.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_heading_1));
        }

        // Clearing the check lets the same button be tapped again and fire the listener; the
        // resulting call with -1 changes nothing.
        segmentText.clearCheck();

    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed so that back always goes through finish and its deep-link
        // redirect.
        finish();
    }

    @Override
    public void OnHistoryReceived(ArrayList<HistoryItemModel> historyItemModels) {
        // The history list itself is ignored; the label is rebuilt from the cached points in the
        // same "points suffix" form as onCreate.
        String score = LocalCacheDataHandler.getRewardPoints(getBaseContext()) + " " + getString(R.string.pts_text);
        rewardTextView.setText(score);
    }

    /**
     * Left empty: at activity level only the history callback is used, to refresh the points
     * label.
     */
    @Override
    public void OnProgramReceived(ArrayList<RewardProgramModel> rewardProgramModels) {

    }

    @Override
    public void OnError(String error) {

    }

    @Override
    public void handleMessage(LocalMessage message) {
        // message 33: reward points changed
        if (message.getId() == 33) {
            String score = LocalCacheDataHandler.getRewardPoints(getBaseContext()) + " " + getString(R.string.pts_text);
            // Shows the cached points with the unit suffix, as in onCreate and
            // OnHistoryReceived.
            rewardTextView.setText(score);
        }

    }
}
