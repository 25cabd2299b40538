/*
 * Shows one user's profile header, a follow/unfollow button and a paged list of that user's video
 * posts. The user id comes from the "VIEW_USER_PROFILE_ID" extra or from the last path segment of
 * a VIEW or WEB_SEARCH link, and it is handed to DetailFeatureUserViewModel. The view model's
 * feed, message and user LiveData then drive the adapter, the empty-state text and the header.
 * Reaching the bottom of the NestedScrollView requests the next page, and a swipe requests a
 * reload. A follow click goes through TrustedController, and its reply arrives back here in
 * onDataReceived, matched through mRequestType.
 */
package com.lordato.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrirex.IMManager;
import com.facebook.CallbackManager;
import com.lordato.adapters.FollowerRecyclerAdapter;
import com.lordato.analytics.SalamPlayTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.TrustedController;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.URLPreviewModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.KMNumberFormat;
import com.lordato.utils.Log;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.salamplay.SalamPlayDetailActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.viewmodels.DetailFeatureUserViewModel;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the feed observer, the adapter's click listener and the TrustedController receiver all
 * at once, so those callbacks all land on this one instance.
 */
public class FeatureUserDetailActivity extends BaseActivity implements View.OnClickListener, MyFeedClickListener, FollowerRecyclerAdapter.ClickListenerFollower, Observer<ArrayList<EndorsementListingModel>>, TrustedUserReceiver {
    private RecyclerView mRecyclerView;
    private DetailFeatureUserViewModel mViewModel;
    private FeatureUserFeedAdapter mAdapter;
    private ImageButton mBackButton;
    private TextView mTitleTxtView, mNoDataTextView;
    /**
     * Stays null when the intent has neither the extra nor a matching link, and in that case no
     * profile load is requested.
     */
    private String userId = null;
    private TrustedController mTrustedController;
    private MyProgressDialog mProgressDialog;
    /**
     * Set only by userFollow and cleared by onDataReceived, so a reply is handled once per follow
     * request.
     */
    private String mRequestType;
    private Button mFollowingButton;
    private TextView mNameTxtView, mFollowerTxtView, mChannelCategoryTextView;

    private ImageView mProfileImgView;

    private SwipeRefreshLayout swipeRefreshRecyclerList;

    private NestedScrollView mNestedScrollView;
    private LinearLayout mUserLinearLayout;

    /**
     * The one request code used to launch both streaming activities, so onActivityResult treats a
     * return from either one the same way.
     */
    private final int RESULT_CALLBACK = 22;

    private MaterialProgressBar mMaterialProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_user_detail);
        // The order matters: setAdapter observes mViewModel's LiveData and uses the views found in
        // findViews, so both of those must already exist.
        createViewModel();
        findViews();
        setAdapter();

        // The explicit extra takes priority, and the link path is read only when the extra is
        // absent.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("VIEW_USER_PROFILE_ID")) {
            userId = getIntent().getExtras().getString("VIEW_USER_PROFILE_ID");
            // Only starts the load; the profile and the feed arrive later through the observers
            // registered in setAdapter.
            mViewModel.getUserInfo(getBaseContext(), userId);
        } else {
            if (getIntent().getAction() != null && (getIntent().getAction().equals(Intent.ACTION_VIEW)
                    || getIntent().getAction().equals("android.intent.action.WEB_SEARCH"))) {
                Intent appLinkIntent = getIntent();
                String appLinkAction = appLinkIntent.getAction();
                Uri appLinkData = appLinkIntent.getData();
                Log.d("APP Link:", appLinkAction + "::" + appLinkData);

                // For example, a link whose path ends in "/abc" yields userId "abc".
                userId = appLinkData.getLastPathSegment();
                Log.d("APP Link newsId:", appLinkAction + "::" + userId);
                mViewModel.getUserInfo(getBaseContext(), userId);
            }
        }

    }

    private void findViews() {
        mRecyclerView = findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        swipeRefreshRecyclerList = findViewById(R.id.swipe_refresh_recycler_list);
        mBackButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        mTitleTxtView = findViewById(com.garlaren.lordato.view.R.id.textview);
        mMaterialProgressBar = findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        mUserLinearLayout = findViewById(R.id.user_linear_layout);
        mChannelCategoryTextView = findViewById(R.id.channel_category_text_view);

        mNameTxtView = findViewById(com.garlaren.lordato.view.R.id.user_name_text_view);
        mFollowerTxtView = findViewById(com.garlaren.lordato.view.R.id.followers_text_view);
        mProfileImgView = findViewById(com.garlaren.lordato.view.R.id.user_profile_image_view);
        mFollowingButton = findViewById(R.id.follow_button);
        mNestedScrollView = findViewById(com.garlaren.lordato.view.R.id.nested_scroll_view);
        mNoDataTextView = findViewById(R.id.no_data_available);
        mBackButton.setOnClickListener(this);
        mTitleTxtView.setText(R.string.title_activity_feature_user_detail);
    }

    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(DetailFeatureUserViewModel.class);
    }

    private void setAdapter() {
        // Passing this as the receiver sends follow replies to onDataReceived and onError.
        mTrustedController = new TrustedController(this, this);
        // The same CallbackManager is handed to the adapter and is fed every activity result in
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        mAdapter = new FeatureUserFeedAdapter(this, callbackManager, this);
        mRecyclerView.setHasFixedSize(true);
        // The list scrolls inside mNestedScrollView, so paging is detected on the scroll view's
        // listener and not on the RecyclerView.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.margin_left_10), 0, getResources().getDimensionPixelSize(R.dimen.margin_left_10)));
        // Each emitted page is delivered to onChanged(ArrayList) below.
        mViewModel.getFeedLiveData().observe(this, this);
        swipeRefreshRecyclerList.setOnRefreshListener(onRefreshListener);
        mNestedScrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        // A message stops both loading indicators and shows its text in the empty-state view; no
        // code in this class hides that view again.
        mViewModel.getMessageLiveData().observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String s) {
                mMaterialProgressBar.setVisibility(View.GONE);
                swipeRefreshRecyclerList.setRefreshing(false);
                mNoDataTextView.setVisibility(View.VISIBLE);
                mNoDataTextView.setText(s);
            }
        });

        mViewModel.getUserLiveData().observe(this, new androidx.lifecycle.Observer<UserProfileModel>() {
            @Override
            public void onChanged(UserProfileModel userProfileModel) {
                // A null profile is ignored, so the header layout stays in whatever visibility it
                // had.
                if (userProfileModel != null) {
                    setProfileUser(userProfileModel);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded before the request-code check, so every result reaches the
        // CallbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_CALLBACK) {
            // The playing position is not advanced here. After returning OK from the post opened
            // at position 3, the view scrolls back to child 3.
            playNextVideo(mViewModel.getPlayingPosition());
        }
    }

    /**
     * Does nothing when the position is past the feed list or no child view exists at that index.
     * Any exception is only printed.
     */
    private void playNextVideo(int position) {
        try {
            if (position < mViewModel.getFeedsList().size()) {
                mViewModel.setPlayingPosition(position);
                View mDummyView = mRecyclerView.getChildAt(mViewModel.getPlayingPosition());
                if (mDummyView != null) {
                    mNestedScrollView.scrollTo(0, mDummyView.getTop());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void navigateToVideoStreaming(boolean isFromYouTube, URLPreviewModel mURLPreviewModel, String postId) {
        // String concatenation turns a null postId into the text "null".
        mURLPreviewModel.setPostId("" + postId);
        if (ConnectionDetector.isConnectingToInternet(getBaseContext())) {
            // Video type 0 goes to VideoStreamingActivity and type 2 goes to
            // SPVideoStreamingActivity; any other type starts nothing. The model travels through
            // the shared hash map rather than the intent.
            if (mURLPreviewModel.getVideoType() == 0) {
                SharedInstance.getInstance().getSharedHashMap().put("INTENT_YOUTUBE_URL", mURLPreviewModel);
                Intent youtubeIntent = new Intent(this, VideoStreamingActivity.class);
                startActivityForResult(youtubeIntent, RESULT_CALLBACK);
            } else if (mURLPreviewModel.getVideoType() == 2) {
                SharedInstance.getInstance().getSharedHashMap().put("INTENT_SP_VIDEO_URL", mURLPreviewModel);
                Intent newIntent = new Intent(this, SPVideoStreamingActivity.class);
                if (isFromYouTube)
                    newIntent.putExtra("INTENT_SALAMPLAY_NAVIGATION", true);

                startActivityForResult(newIntent, RESULT_CALLBACK);
            }
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (mBackButton.getId() == view.getId()) {
            finish();
        }
    }

    @Override
    public void onChanged(ArrayList<EndorsementListingModel> endorsementListingModels) {
        swipeRefreshRecyclerList.setRefreshing(false);
        mMaterialProgressBar.setVisibility(View.GONE);
        if (endorsementListingModels != null && endorsementListingModels.size() > 0) {
            if (mViewModel.getPageNo() == 1) {
                mAdapter.updateList(endorsementListingModels);
            } else {
                mAdapter.addNextPage(endorsementListingModels);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position indexes the view model's feed list, not the adapter's own list.
        EndorsementListingModel endorsementModel = mViewModel.getFeedsList().get(position);
        SalamPlayTrackingManager.getInstance(getBaseContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_VIDEO_FEED_CLICKED, endorsementModel.getEndorsementId());
        // The model itself goes through the shared map; the extra only carries the key string.
        SharedInstance.getInstance().getSharedHashMap().put("INTENT_SALAMPLAY_DETAIL", endorsementModel);
        Intent intent = new Intent(this, SalamPlayDetailActivity.class);
        intent.putExtra("INTENT_SALAMPLAY_DETAIL", "INTENT_SALAMPLAY_DETAIL");
        startActivity(intent);
    }

    @Override
    public void onViewClick(int position, View view) {
        EndorsementListingModel endorsementModel = mViewModel.getFeedsList().get(position);
        SalamPlayTrackingManager.getInstance(getApplicationContext()).logParamEvent(TrackingEventsKey.SALAMPLAY_FEED_CLICKED, endorsementModel.getEndorsementId());
        // Only the first URL preview of the post is played.
        URLPreviewModel mURLPreviewModel = endorsementModel.getURLPreviews().get(0);
        mURLPreviewModel.setPostId(endorsementModel.getEndorsementId());
        navigateToVideoStreaming(true, mURLPreviewModel, endorsementModel.getEndorsementId());
        // Recorded even when the device is offline and nothing was launched.
        mViewModel.setPlayingPosition(position);
    }

    @Override
    public void onFollow(View view, int position) {
        // The position is ignored: a follow always targets the profile user held by the view
        // model.
        userFollow();
    }

    @Override
    public void onBlock(View view, int position) {

    }

    private void userFollow() {
        try {

            // For a blocked user no request is sent, so the button is re-enabled here rather than
            // by a reply.
            if (!mViewModel.getUserProfileModel().isBlocked()) {
                if (mViewModel.getUserProfileModel().getIsTrusted()) {
                    SalamPlayTrackingManager.getInstance(getApplicationContext()).logParamEvent(TrackingEventsKey.FEATURE_USER_UNFOLLOW, mViewModel.getUserProfileModel().getUserId());
                } else {
                    SalamPlayTrackingManager.getInstance(getApplicationContext()).logParamEvent(TrackingEventsKey.FEATURE_USER_FOLLOW, mViewModel.getUserProfileModel().getUserId());
                }
                // True when the user is not yet trusted (a follow) and false when already trusted
                // (an unfollow).
                boolean isAll = mViewModel.getUserProfileModel().getIsTrusted() ? false : true;
                // Must be set before the request so that the reply matches the MARK_TRUSTED_USER
                // case.
                mRequestType = "MARK_TRUSTED_USER";
                displayDialog();
                mTrustedController.markTrustedUser(mViewModel.getUserProfileModel().getUserId(), isAll);
            } else {
                mFollowingButton.setEnabled(true);
                Toast.makeText(this, R.string.user_block_action_text, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Re-enables the button, because a failed attempt gets no reply that would enable it.
            mFollowingButton.setEnabled(true);
            e.printStackTrace();
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            swipeRefreshRecyclerList.setRefreshing(true);
            // Reloads with the same userId, which may still be null if none was resolved.
            mViewModel.refreshData(getBaseContext(), userId, true);
        }
    };

    // Loads the next page once the scroll view reaches its bottom
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Paging fires only on an exact match: with a last-child bottom of 2000, a height of
            // 800 and a scrollY of 1200 the delta is 0 and a load starts, but a scrollY of 1190
            // gives 10 and does not. The guards below skip an empty list, the last page and a load
            // that is already running.
            int scrollDelta = mNestedScrollView.getChildAt(mNestedScrollView.getChildCount() - 1).getBottom() - (mNestedScrollView.getHeight() + mNestedScrollView.getScrollY());
            if (scrollDelta == 0 && (mAdapter.getItemCount() > 0) && !mViewModel.mLastPage && !mViewModel.loadingData) {
                mMaterialProgressBar.setVisibility(View.VISIBLE);
                mViewModel.fetchNextPage(getBaseContext(), userId);
            }
        }
    };

    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void displayDialog() {
        // A new dialog is created on each call, and closeDialog dismisses only the most recent
        // one.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show(getString(R.string.update_user_title));
    }

    @Override
    public void onDataReceived(List<UserProfileModel> userList, boolean isAll) {
        closeDialog();
        try {
            mFollowingButton.setEnabled(true);
            switch (mRequestType) {
                case "MARK_TRUSTED_USER":
                    mRequestType = "";
                    UserProfileModel mUserProfileModel = mViewModel.getUserProfileModel();

                    // Both counts are stored as strings. A non-numeric value throws before any
                    // state changes, and the catch leaves the profile untouched.
                    int followerCount = Integer.parseInt(mUserProfileModel.getFollowersCount());
                    PhoneBookContacts mContact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
                    int trustedCount = Integer.parseInt(mContact.getTrustedCount());
                    // Flips the trusted state and moves both counts together. Following with
                    // followers "10" and trusted "4" stores "11" and "5"; unfollowing would store
                    // "9" and "3".
                    if (mUserProfileModel.getIsTrusted()) {
                        mUserProfileModel.setIsTrusted(false);

                        followerCount = followerCount - 1;
                        trustedCount = trustedCount - 1;

                    } else {
                        // Reward points are added only when following, never when unfollowing.
                        RewardManager.getInstance().addPointsAgainstUser("CSFL");
                        mUserProfileModel.setIsTrusted(true);

                        followerCount = followerCount + 1;

                        trustedCount = trustedCount + 1;
                    }

                    mUserProfileModel.setFollowersCount(String.valueOf(followerCount));
                    mContact.setTrustedCount(String.valueOf(trustedCount));
                    // The logged-in contact is saved before the broadcasts, so listeners that
                    // receive them see the new trusted count.
                    IMManager.getIMManager().saveContactById(mContact);
                    mViewModel.updateUserData();
                    LocalMessageManager.getInstance().send(AppConstants.Update_Logged_User_Profile, mContact);
                    LocalMessageManager.getInstance().send(AppConstants.Person_Following_Refresh);
                    break;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // The button is re-enabled here because it was disabled before an unfollow request.
        closeDialog();
        mFollowingButton.setEnabled(true);
    }

    private void setProfileUser(UserProfileModel userProfileModel) {
        mUserLinearLayout.setVisibility(View.VISIBLE);
        mNameTxtView.setText(userProfileModel.getFirstName());

        // The follower count is parsed as a long before KMNumberFormat formats it, so a
        // non-numeric count throws here.
        mFollowerTxtView.setText(String.format("%s %s", KMNumberFormat.formatNumbers(Long.parseLong(userProfileModel.getFollowersCount())), getString(R.string.followers_text)));
        if (userProfileModel.getCategory() != null) {
            mChannelCategoryTextView.setVisibility(View.VISIBLE);
            mChannelCategoryTextView.setText(userProfileModel.getCategory().getName());
        } else {
            mChannelCategoryTextView.setVisibility(View.GONE);
        }

        // The listener is replaced on each profile update to match the current state. Only the
        // unfollow click disables the button. onDataReceived or onError enables it again, or
        // userFollow does when no request is sent.
        if (userProfileModel.getIsTrusted()) {
            mFollowingButton.setText(getString(R.string.un_follow_text));
            mFollowingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    onFollow(v, 0);
                }
            });
        } else {
            mFollowingButton.setText(getString(R.string.follow_text));
            mFollowingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFollow(v, 0);
                }
            });
        }

        // With no file name the image view keeps its current image and no download starts.
        if (!TextUtils.isEmpty(userProfileModel.getFileName())) {
            SPImageDownloadHandler.INSTANCE.profileImageDownload(
                    userProfileModel.getFileName(),
                    R.drawable.profile_parallax_avatar,
                    mProfileImgView,
                    getResources().getDimensionPixelOffset(R.dimen.margin_left_60),
                    getResources().getDimensionPixelOffset(R.dimen.margin_left_60)
            );
        }
    }
}
