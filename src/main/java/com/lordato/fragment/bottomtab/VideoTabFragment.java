package com.lordato.fragment.bottomtab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.lordato.application.SharedInstance;
import com.lordato.dialog.SnackbarUtils;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.fragment.FeatureUserFragment;
import com.lordato.fragment.SalamPlayFragment;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

/**
 * Video tab that hosts two child fragments, feature users and SalamPlay, under one pull-to-refresh
 * and a collapsing app bar.
 */
public class VideoTabFragment extends BaseContainerFragment implements LocalMessageCallback,
        AppBarLayout.OnOffsetChangedListener{
    public static final String TAG = "VideoTabFragment";
    private FeatureUserFragment mFeatureUserFragment;
    private View mRootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    private SalamPlayFragment mSalamPlayFragment;

    public static VideoTabFragment newInstance() {
        Bundle args = new Bundle();
        VideoTabFragment fragment = new VideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video_tab, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        swipeRefreshLayout = mRootView.findViewById(com.garlaren.lordato.view.R.id.swipe_refresh_layout);
        appBarLayout = mRootView.findViewById(R.id.htab_appbar);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in initFragment; the listener is removed only here.
        LocalMessageManager.getInstance().removeListener(this);
    }

    /**
     * Registers for local messages and adds the child fragments
     * (feature users and SalamPlay) if they are not added yet.
     */
    public void initFragment() {
        LocalMessageManager.getInstance().addListener(this);
        // Must run after onCreateView, because swipeRefreshLayout is used below. The null checks
        // keep repeated calls from replacing existing children.
        if (mFeatureUserFragment == null) {
            mFeatureUserFragment = FeatureUserFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.user_feature_frame_layout, mFeatureUserFragment).commit();
        }
        if (mSalamPlayFragment == null) {
            mSalamPlayFragment = SalamPlayFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.salam_play_frame_layout, mSalamPlayFragment).commit();
        }
        swipeRefreshLayout.setOnRefreshListener(pullToRefreshListener);
    }


    private SwipeRefreshLayout.OnRefreshListener pullToRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        /**
         * Called when a swipe gesture triggers a refresh.
         */
        @Override
        public void onRefresh() {
            // When offline, the spinner stops and a snackbar is shown. When online, the spinner
            // keeps running; message 71 stops it once neither child is still loading.
            if (ConnectionDetector.isConnectingToInternet(getContext())) {
                try {
                    if (mFeatureUserFragment != null && mSalamPlayFragment != null) {
                        swipeRefreshLayout.setRefreshing(true);
                        mFeatureUserFragment.refreshData();
                        mSalamPlayFragment.refreshData();
                    } else {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                swipeRefreshLayout.setRefreshing(false);
                SnackbarUtils.setSnackBar(mRootView, getString(R.string.internet_connection_error));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Added on resume and removed in onPause, so offset changes reach only a resumed tab.
        appBarLayout.addOnOffsetChangedListener(this);
        // The refresh flag is cleared before the reload, so it triggers only one refresh.
        if (SharedInstance.getInstance().isRefresh()) {
            SharedInstance.getInstance().setIsRefresh(false);
            pullToRefreshListener.onRefresh();
        }
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link android.app.Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Receive the result from a previous call to
     * {@link #startActivityForResult(Intent, int)}.  This follows the
     * related Activity API as described there in
     * {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the SalamPlay child once it exists.
        if (mSalamPlayFragment != null) {
            mSalamPlayFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        // Exceptions here, including a message that arrives before the children exist, are only
        // logged.
        try {
            // 70 for all the tab refresh(SwipeRefreshLayout OnRefresh())
            if (70 == localMessage.getId()) {
                swipeRefreshLayout.setRefreshing(true);
                pullToRefreshListener.onRefresh();
            } else if (71 == localMessage.getId()) { // 71 stops refreshing once both children finished loading
                if (!mFeatureUserFragment.isLoading() && !mSalamPlayFragment.isLoading()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else if (1001 == localMessage.getId()) {
                mSalamPlayFragment.registerLocalMessageHandler(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollUp() {
        // Scrolls both children to the top and expands the app bar without animation; a failure is
        // only logged.
        try {
            mFeatureUserFragment.scrollUp();
            appBarLayout.setExpanded(true,false);
            mSalamPlayFragment.scrollUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0), so
        // dragging down on a partly collapsed bar does not start a refresh.
        swipeRefreshLayout.setEnabled((offset==0));
    }
}
