/*
 * Hosts the friends screen: a header with back and refresh buttons, a fixed four-tab pager and an
 * optional invite banner. onCreateView wires the views, picks the starting tab and installs a
 * layout listener that shows or hides the banner. createPagerIntence must run after onCreateView,
 * because it uses the pager, tabs and header found there and reads SelectedPosition. It builds the
 * tab models, child fragments and adapter, then keeps the header title, analytics events and pager
 * page in step with tab selection. Activity and permission results go to whichever child page the
 * adapter reports as current.
 */
package com.lordato.fragment.friends;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordato.adapters.pagerAdapter.FriendsFragmentPagerAdapter;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.constant.AppConstants;
import com.lordato.handlers.GSManager;
import com.lordato.model.FriendsRequestModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.garlaren.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class FriendsTabFragment extends Fragment {

    private TabLayout tabs;
    private ViewPager pager;
    private FriendsFragmentPagerAdapter adapter;
    private List<Fragment> fragmentsList;
    private List<FriendsRequestModel> friendsTabsList;
    private TextView header;
    private ImageButton refreshButton;
    /**
     * Starting page for createPagerIntence. It stays 0 unless a stored badge count is positive,
     * which makes it 1. An "Intent_Position" extra on the host activity's intent overrides both.
     */
    private int SelectedPosition = 0;
    private View rootView;
    private View mInviteBanner;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public static FriendsTabFragment newInstance() {
        Bundle args = new Bundle();
        FriendsTabFragment fragment = new FriendsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.lordato.view.R.layout.fragment_friends_tab, container, false);
        ImageButton leftButton = rootView.findViewById(R.id.left_button_header);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        header = rootView.findViewById(R.id.textview);
        refreshButton = rootView.findViewById(R.id.right_button_header);
        refreshButton.setImageResource(com.lordato.view.R.drawable.ic_refresh_button);

        tabs = rootView.findViewById(com.lordato.view.R.id.tab_layout);
        pager = rootView.findViewById(ai.movi.movitech.R.id.pager);
        mInviteBanner = rootView.findViewById(R.id.invite_friends_banner);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        // A positive badge count opens on position 1, the FriendsMultiSectionFragment page.
        if (SharedPreferenceManager.getInt(getContext(), "PRE_FRIEND_BADGE_COUNT") > 0) {
            SelectedPosition = 1;
        }
        // Checked after the badge rule, so an explicit extra always wins, even when it is 0.
        if (getActivity().getIntent().getExtras() != null &&
                getActivity().getIntent().getExtras().containsKey("Intent_Position")) {
            SelectedPosition = getActivity().getIntent().getExtras().getInt("Intent_Position");
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button posts a message through LocalMessageManager and does no work
                // itself; it is hidden just below.
                LocalMessageManager.getInstance().send(AppConstants.Allow_Contact_Permission);
            }
        });
        refreshButton.setVisibility(View.INVISIBLE);
        // The same app setting is read again on every layout pass. If it turns off later, the
        // banner is hidden then.
        if (LocalCacheDataHandler.getAppSettings(getContext()).isInviteFriendsViewBtn()) {
            mInviteBanner.setVisibility(View.VISIBLE);
            addInviteBanner();
        } else {
            mInviteBanner.setVisibility(View.GONE);
        }

        // Runs on every layout pass until the view is destroyed, so the banner is re-evaluated
        // each time the root view's size changes.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the banner when the view covers less than 90% of the root view's height
                float pointDiff = 100 - ((rootView.getHeight() / (float) rootView.getRootView().getHeight()) * 100);

                if (pointDiff > 10 || !LocalCacheDataHandler.getAppSettings(getContext()).isInviteFriendsViewBtn()) {
                    mInviteBanner.setVisibility(View.GONE);
                } else {
                    // The fade-in starts only on a GONE to VISIBLE change. Repeated layout passes
                    // while the banner is already shown do not restart the animation.
                    if (mInviteBanner.getVisibility() == View.GONE) {
                        mInviteBanner.setAlpha(0f);
                        mInviteBanner.setVisibility(View.VISIBLE);
                        mInviteBanner.animate().alpha(1f).setDuration(200).setListener(null);
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener was added to rootView's observer. Removing it from the decor view's
        // observer as well ensures no pass calls it after the view is gone. Nulling it keeps a
        // second onDestroyView from doing this again.
        if (mLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
            mLayoutListener = null;
        }
        Log.d("onDestroyView", "Friendstab fragment:");
    }

    private void setUpFragments() {
    }

    /**
     * Builds the pager only while friendsTabsList is null or empty. Later calls do nothing, so
     * listeners are never registered twice. The four models, fragments and adapter pages share
     * positions 0 to 3, and tab titles and the header are read back by those positions.
     */
    public void createPagerIntence() {
        if (friendsTabsList == null || friendsTabsList.size() == 0) {
            friendsTabsList = new ArrayList<>();
            // The second argument is passed to each FriendsRequestModel as given; the order is 0,
            // 2, 1, 10 by position.
            friendsTabsList.add(new FriendsRequestModel(getString(com.lordato.view.R.string.tab_friends_title), 0));
            friendsTabsList.add(new FriendsRequestModel(getString(com.lordato.view.R.string.tab_friends_request_title), 2));
            friendsTabsList.add(new FriendsRequestModel(getString(com.lordato.view.R.string.tab_friends_outgoing_title), 1));
            friendsTabsList.add(new FriendsRequestModel(getString(com.lordato.view.R.string.tab_friends_search_title), 10));


            fragmentsList = new ArrayList<>();
            // Only positions 0 and 2 reuse a model from friendsTabsList; the request and search
            // pages are built without one.
            fragmentsList.add(FriendsListingFragment.newInstance(friendsTabsList.get(0)));
            fragmentsList.add(FriendsMultiSectionFragment.newInstance());
            fragmentsList.add(FriendsListingFragment.newInstance(friendsTabsList.get(2)));
            fragmentsList.add(SearchFriendsFragment.newInstance());


            adapter = new FriendsFragmentPagerAdapter(getChildFragmentManager(), getContext(), getActivity(), friendsTabsList, fragmentsList);
            pager.setAdapter(adapter);

            // 4 dp converted to pixels for this display. For example, at a density of 2.0 it is 8
            // px.
            int pageMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4,
                    getResources().getDisplayMetrics());


            // Tabs are created from the adapter here, so setTabIcons must run after this call to
            // find them.
            tabs.setupWithViewPager(pager);
            pager.setPageMargin(pageMargin);
            // Keeps one page on each side of the current one alive.
            pager.setOffscreenPageLimit(1);

            // SelectedPosition is not range-checked. The header lookup that follows needs it to be
            // 0 to 3, or get throws.
            pager.setCurrentItem(SelectedPosition);
            header.setText(friendsTabsList.get(SelectedPosition).getTitle());
            setTabIcons();

            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.d("onTabSelected", "position: " + tab.getText());
                    logEvent(tab.getPosition());
                    // Selecting a tab logs the event, updates the header, hides the keyboard and
                    // moves the pager. Swipes also select the linked tab, so this path runs for
                    // swipes too.
                    header.setText(friendsTabsList.get(tab.getPosition()).getTitle());
                    InputHandler.hideSoftKeyboard(getActivity());
                    pager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Log.d("onTabUnselected", "position:" + tab.getText());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    Log.d("onTabReselected", "position:" + tab.getText());
                }
            });


            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.d("onPageScrolled", "position:" + friendsTabsList.get(position).getTitle());
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("onPageSelected", "position:" + friendsTabsList.get(position).getTitle());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d("onPageScrollStateChanged", "position:" + state);
                }
            });

        }

    }

    /**
     * Maps a tab position to one analytics event; positions outside 0 to 4 log nothing.
     */
    private void logEvent(int pos) {
        switch (pos) {
            case 0:
                ServicesTrackingManager.getInstance(getContext()).logEvent(TrackingEventsKey.REQUEST_TAB_FRIENDS, TrackingEventsKey.REQUEST_TAB_FRIENDS.eventName);
                break;
            case 1:
                ServicesTrackingManager.getInstance(getContext()).logEvent(TrackingEventsKey.REQUEST_TAB_FRIENDS_REQUEST, TrackingEventsKey.REQUEST_TAB_FRIENDS_REQUEST.eventName);
                break;
            case 2:
                ServicesTrackingManager.getInstance(getContext()).logEvent(TrackingEventsKey.REQUEST_TAB_OUTGOING, TrackingEventsKey.REQUEST_TAB_OUTGOING.eventName);
                break;
            case 3:
                ServicesTrackingManager.getInstance(getContext()).logEvent(TrackingEventsKey.REQUEST_TAB_SEARCH, TrackingEventsKey.REQUEST_TAB_SEARCH.eventName);
                break;

            case 4:
                ServicesTrackingManager.getInstance(getContext()).logEvent(TrackingEventsKey.REQUEST_TAB_PHONEBOOK, TrackingEventsKey.REQUEST_TAB_PHONEBOOK.eventName);
                break;
        }

    }

    /**
     * Needs createPagerIntence to have run, since it reads friendsTabsList. position must be a
     * valid index into that list.
     */
    public void changeTab(int position) {
        pager.setCurrentItem(position);
        header.setText(friendsTabsList.get(position).getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (adapter.getCurrentFragment() != null) {
            adapter.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Replaces each tab's default view with an inflated TextView in the app font, copying the
     * tab's text. Any exception is printed, and the tabs after the failing one keep their default
     * views.
     */
    private void setTabIcons() {

        try {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);

                TextView tabTextView = (TextView) LayoutInflater.from(getContext()).inflate(com.lordato.view.R.layout.sliding_tab_layout, null);
                tabTextView.setTypeface(ResourcesCompat.getFont(getContext(), com.lordato.view.R.font.made_tommy_soft_medium));
                tabTextView.setText(String.valueOf(tab.getText()));

                tab.setCustomView(tabTextView);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void addInviteBanner() {
        TextView tvText = rootView.findViewById(R.id.tv_01);
        tvText.setText(getString(com.lordato.view.R.string.friends_invite_banner_text));
        // Tapping the banner opens the invite dialog through GSManager.INSTANCE.
        mInviteBanner.setOnClickListener(view -> {
            GSManager.INSTANCE.openInviteDialog();
        });
    }
}
