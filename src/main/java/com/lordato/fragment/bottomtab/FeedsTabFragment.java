/*
 * Hosts the feed tabs: a ViewPager of category pages driven by a TabLayout, plus a bottom-sheet
 * audience filter. onCreateView builds the tab list from cached feed filters and puts a first feed
 * tab at position 0. When the country setting allows endorsements, it also adds an all-endorse tab
 * at position 1, and it stores the current filter in a shared map. createPagerInstance must run
 * after the view exists to attach the adapter and register for local messages; message 53 jumps to
 * the first tab and 17 to the second. Choosing a filter updates the shared map and broadcasts
 * message 56, while the existing adapter keeps the filter it was built with.
 */
package com.lordato.fragment.bottomtab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.lordato.adapters.pagerAdapter.EndorsementPagerAdapter;
import com.lordato.analytics.FeedTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.model.AppSettingModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.List;

public class FeedsTabFragment extends BaseContainerFragment implements LocalMessageCallback {
    private TabLayout tabLayout;
    private RadioGroup segmentText;
    private EndorsementPagerAdapter pagerAdapter;
    /**
     * Position i in this list is tab and page position i, which both selection listeners rely on
     * when they look up names and category ids.
     */
    private List<CategoryListingModel> favoriteList;
    private Context context;
    private BottomSheetDialog bottomDialog;
    /**
     * Holds "All", "FRIENDS" or "Trusted"; the exact spelling must match both the switch in
     * openAudienceFilter and the values the radio listener writes.
     */
    private String audienceFilter = "All";
    private androidx.viewpager.widget.ViewPager viewPager;



    public static FeedsTabFragment newInstance() {
        Bundle bundle = new Bundle();
        FeedsTabFragment fragment = new FeedsTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public FeedsTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // This is the host activity, used later for cache reads and the session count.
        context=getActivity();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_parent_tab_endorsement,container,false);
        viewPager = view.findViewById(ai.movi.movitech.R.id.pager);
        tabLayout = view.findViewById(com.garlaren.lordato.view.R.id.tabs);
        // Tabs are inserted into this list below, so the list returned here must allow additions.
        favoriteList= LocalCacheDataHandler.getFeedFilters(context);
        if (audienceFilter == null) {
            audienceFilter = "All";
        }
        // Publishing under AUDIENCE_FILTER_FEED lets code outside this fragment read the active
        // filter; changeInstanceType writes to the same key.
        SharedInstance.getInstance().getSharedHashMap().put("AUDIENCE_FILTER_FEED", audienceFilter);

        CategoryListingModel all_traditional = new CategoryListingModel();
        all_traditional.setName(getString(R.string.first_feed_tab_title));
        // Inserting at index 0 shifts the cached filters right; when the endorsement tab is also
        // added at 1, the cached filters start at index 2.
        favoriteList.add(0, all_traditional);

        // This is to enable or disable "All" Tab from the feed
        AppSettingModel.SettingsCountryModel countrySettingModel = SessionHandler.INSTANCE.getMCountrySetting();

        if (countrySettingModel != null && countrySettingModel.getSettings().isCreateEndorsement()) {
            CategoryListingModel all_endorse = new CategoryListingModel();
            all_endorse.setName(getString(R.string.all_endorse_text));
            // -54 is the category id this tab reports, and onTabSelected logs it like any other
            // category id.
            all_endorse.setCategoryId(-54);
            favoriteList.add(1, all_endorse);
        }

        LocalCacheDataHandler.userSessionCount(context);
        // Example: only the first tab gives size 1, which scrolls; 2 or 3 tabs use fixed mode and
        // share the width; 4 or more scroll.
        if (favoriteList.size() > 1 && favoriteList.size() <=3)
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        else
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        return view;
    }

    /**
     * Each call builds a new sheet and reassigns segmentText and bottomDialog; the listener
     * compares against segmentText, so only the latest sheet's group is handled.
     */
    public void openAudienceFilter(){
        View sheetView = getLayoutInflater().inflate(R.layout.audience_filter_layout, null);
        bottomDialog = new BottomSheetDialog(requireContext());
        segmentText = sheetView.findViewById(R.id.radio_group_feed_filter);
        bottomDialog.setContentView(sheetView);

        // The current button is checked before the listener is attached, so this pre-selection
        // does not count as a filter change.
        switch (audienceFilter) {
            case "FRIENDS":
                segmentText.check(R.id.button_two);
                break;
            case "All":
                segmentText.check(R.id.button_one);
                break;
            case "Trusted":
                segmentText.check(R.id.button_three);
                break;
        }

        segmentText.setOnCheckedChangeListener(onCheckedChangeListener);
        bottomDialog.show();
    }

    public int viewPagerCurrentFragment(){
        return viewPager.getCurrentItem();
    }

    public RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (radioGroup == segmentText) {
                if (i == R.id.button_one) {
                    audienceFilter= "All";
                } else if (i == R.id.button_two) {
                    audienceFilter= "FRIENDS";
                } else if (i == R.id.button_three) {
                    audienceFilter= "Trusted";

                }
                // Reached only when a different button becomes checked; the sheet closes, the
                // choice is logged and then broadcast.
                bottomDialog.dismiss();
                FeedTrackingManager.getInstance(getContext())
                        .logFeedFilterEventClicked(TrackingEventsKey.FEED_FILTER_SELECTED, audienceFilter);
                changeInstanceType();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("super call ","onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.e("","destory view");
        destoryAllInstences();
        super.onDestroyView();
    }

    private void destoryAllInstences() {
        // Clears the shared endorsement click type when this view goes away, so it does not carry
        // over to the next view.
        Globel_Endorsement.endorsement_click_type=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in createPagerInstance.
        LocalMessageManager.getInstance().removeListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results arrive at this parent and are passed on to the page under the selected
        // tab; pagerAdapter must already have been built by createPagerInstance.
        if(pagerAdapter.getRegisteredFragment(tabLayout.getSelectedTabPosition())!=null) {
            pagerAdapter.getRegisteredFragment(tabLayout.getSelectedTabPosition()).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void createPagerInstance(){
        // The adapter is built once per view, from the filter and list as they are at that moment.
        // Later calls on the same view only add the message listener again.
        if(pagerAdapter==null || viewPager.getAdapter()==null) {
            viewPager.setAdapter(null);
            pagerAdapter = new EndorsementPagerAdapter(getChildFragmentManager(), getContext(), audienceFilter, favoriteList);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // The feed opens on the first tab, the one inserted at index 0.
            viewPager.setCurrentItem(0);


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    Log.e("onPageSelected", "position:" + favoriteList.get(i).getName());
                }

                @Override
                public void onPageScrollStateChanged(int iS) {

                }
            });
            // Each tab selection logs that tab's category id from favoriteList, then moves the
            // pager to the matching page.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.e("onPageSelected", "position:" + favoriteList.get(tab.getPosition()).getName());
                    FeedTrackingManager.getInstance(getContext())
                            .logCategoryEventClicked(TrackingEventsKey.FEED_CATEGORY_TAB_CLICKED, ""+favoriteList.get(tab.getPosition()).getCategoryId());
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }
        // This runs on every call, including calls where the adapter already exists.
        LocalMessageManager.getInstance().addListener(this);

    }

    private void changeInstanceType() {
        SharedInstance.getInstance().getSharedHashMap().put("AUDIENCE_FILTER_FEED", audienceFilter);
        // 56 goes to other listeners; handleMessage here does not act on it.
        LocalMessageManager.getInstance().send(56);
    }
public void changeFeedType() {

        // Position 0 is the first feed tab inserted in onCreateView.
        viewPager.setCurrentItem(0);

    }
    public void changeTab(int pos) {
        viewPager.setCurrentItem(pos);
    }
    /**
     * If there is no adapter yet, or no registered page at the selected position, the exception is
     * caught and printed instead of thrown.
     */
    public void scrollUp(){
        try{
            pagerAdapter.getRegisteredFragment(tabLayout.getSelectedTabPosition()).scrollUp();
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        switch (localMessage.getId()) {
            case 53:
                changeFeedType();
                break;
            case 17:
                // Position 1 is the all-endorse tab when the country setting added it, and
                // otherwise the first cached filter.
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
