/*
 * Loads a user's profile and a paged feed of their posts through SalamPlayRepository, which
 * delivers results into two MutableLiveData. Forever observers set up in the constructor watch
 * that LiveData. A successful user answer publishes the first user and, unless that user is
 * blocked, restarts paging at page 1. Feed answers fill mArrayList and publish each page. Local
 * messages move the playing position forward or back, posting the chosen video preview or an empty
 * preview on EventBus, or update a post's comment count. onCleared removes the listener and both
 * observers.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lordato.data.controller.SalamPlayRepository;
import com.lordato.data.remote.response.SalamPlayResponseModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.model.UserProfileModel;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DetailFeatureUserViewModel extends AndroidViewModel implements LocalMessageCallback {
    // Local message ids handled by this view model
    private static final int UPDATE_COMMENTS_COUNT = 62;
    private static final int PLAY_NEXT_ITEM = 77;
    private static final int PLAY_PREVIOUS_ITEM = 78;

    // Video type of a preview that can be played in the feed
    private static final int VIDEO_TYPE = 2;

    /**
     * Set by the feed observer when a page comes back short or empty, and cleared only when page 1
     * is requested.
     */
    public boolean mLastPage = false;
    /**
     * True from a loadData call until the feed observer receives its next value, whether that
     * answer succeeds or fails.
     */
    public boolean loadingData = false;
    /**
     * Feed gathered across pages: page 1 replaces it, later pages append, and the message handlers
     * index into it.
     */
    private ArrayList<EndorsementListingModel> mArrayList = new ArrayList<>();
    private UserProfileModel mUserProfileModel;
    private SalamPlayRepository mRepository;
    private MutableLiveData<SalamPlayResponseModel> mMutableUserData;
    private MutableLiveData<SalamPlayResponseModel> mMutableFeedData;
    private MutableLiveData<ArrayList<EndorsementListingModel>> mFeedLiveData;
    private MutableLiveData<UserProfileModel> mUserLiveData;
    private MutableLiveData<String> errorMessageLiveData;
    /**
     * Kept so that onCleared can remove exactly these forever observers.
     */
    private Observer<SalamPlayResponseModel> mUserDataObserver;
    private Observer<SalamPlayResponseModel> mFeedDataObserver;

    /**
     * Items per page; a page with fewer than 5 items marks the last page.
     */
    private int mPageSize = 5;
    private int mPageNo = 1;
    /**
     * Index into mArrayList of the item being played.
     */
    private int mPlayingPosition = 0;

    public DetailFeatureUserViewModel(Application application) {
        super(application);
        mMutableUserData = new MutableLiveData<SalamPlayResponseModel>();
        mMutableFeedData = new MutableLiveData<SalamPlayResponseModel>();
        mFeedLiveData = new MutableLiveData<ArrayList<EndorsementListingModel>>();
        mUserLiveData = new MutableLiveData<UserProfileModel>();
        errorMessageLiveData = new MutableLiveData<String>();
        mRepository = new SalamPlayRepository();
        // Registers the message listener and the forever observers. onCleared removes them all.
        addObserver();
    }

    private void addObserver() {
        LocalMessageManager.getInstance().addListener(this);

        mMutableUserData.observeForever(mUserDataObserver = new Observer<SalamPlayResponseModel>() {
            @Override
            public void onChanged(SalamPlayResponseModel salamPlayResponseModel) {
                // Only the first user of a successful, non-empty list is used. A null, failed or
                // empty answer leaves the user LiveData untouched and loads no feed.
                if (salamPlayResponseModel != null && salamPlayResponseModel.isSuccess() && salamPlayResponseModel.getUserList() != null && salamPlayResponseModel.getUserList().size() > 0) {
                    mUserProfileModel = salamPlayResponseModel.getUserList().get(0);
                    mUserLiveData.setValue(mUserProfileModel);
                    if (!mUserProfileModel.isBlocked()) {
                        refreshData(getApplication().getBaseContext(), mUserProfileModel.getUserId(), false);
                    } else {
                        errorMessageLiveData.postValue(getApplication().getBaseContext().getResources().getString(R.string.user_block_message));
                    }
                }
            }
        });

        // loadingData is cleared first, so a null or failed answer also ends loading.
        mMutableFeedData.observeForever(mFeedDataObserver = new Observer<SalamPlayResponseModel>() {
            @Override
            public void onChanged(SalamPlayResponseModel salamPlayResponseModel) {
                loadingData = false;
                if (salamPlayResponseModel != null && salamPlayResponseModel.isSuccess()) {
                    if (salamPlayResponseModel.getEndorsementList() != null && salamPlayResponseModel.getEndorsementList().size() > 0) {
                        // Example: page 1 with 5 items replaces the list and leaves mLastPage
                        // false. Page 2 with 3 items then appends, giving 8 items, and sets
                        // mLastPage.
                        if(mPageNo == 1)
                            mArrayList.clear();
                        if (salamPlayResponseModel.getEndorsementList().size() < mPageSize)
                            mLastPage = true;
                        mArrayList.addAll(salamPlayResponseModel.getEndorsementList());
                        // Only the new page is published; getFeedsList returns the whole list.
                        mFeedLiveData.setValue(salamPlayResponseModel.getEndorsementList());
                    } else {
                        mLastPage = true;
                        mFeedLiveData.setValue(null);
                        // An empty first page means the user has no posts, so a message is shown;
                        // an empty later page just ends paging.
                        if (mPageNo == 1)
                            errorMessageLiveData.postValue(getApplication().getBaseContext().getResources().getString(R.string.no_data_available_text));
                    }

                } else if (mPageNo > 1) {
                    // A failed later page steps mPageNo back, so the next fetchNextPage asks for
                    // the same page again.
                    mPageNo--;
                }
            }
        });
    }

    /**
     * Requesting page 1 clears mLastPage so that a refresh can page again. The page number given
     * here is not stored, so mPageNo only follows when the call comes through refreshData or
     * fetchNextPage.
     */
    public void loadData(Context context, String userId, int pageNo, int pageSize, String showPageLoader, boolean checkCacheData) {
        if(pageNo == 1)
            mLastPage = false;
        loadingData = true;
        mRepository.fetchVideoFeeds(context, mMutableFeedData, userId, pageNo, pageSize);
    }

    public void refreshData(Context context, String userId, boolean checkCacheData) {
        mPageNo = 1;
        loadData(context, userId, mPageNo, mPageSize, "LOADING", checkCacheData);
    }
    public void fetchNextPage(Context context, String userId) {
        // The page number is advanced before the request and is stepped back on failure. For
        // example, page 1 loaded makes this request page 2.
        loadData(context, userId, ++mPageNo, mPageSize, "LAZY_LOADING", true);
    }

    /**
     * The answer arrives in mMutableUserData, where the observer publishes the user and starts the
     * feed.
     */
    public void getUserInfo(Context context, String userId) {
        mRepository.fetchUserInfo(context, mMutableUserData, userId);
    }

    public ArrayList<EndorsementListingModel> getFeedsList() {
        return mArrayList;
    }
    public LiveData<ArrayList<EndorsementListingModel>> getFeedLiveData() {
        return mFeedLiveData;
    }
    public LiveData<UserProfileModel> getUserLiveData() {
        return mUserLiveData;
    }

    /**
     * Uses postValue, so it may be called off the main thread; the value is null until a user has
     * loaded.
     */
    public void updateUserData() {
        mUserLiveData.postValue(mUserProfileModel);
    }
    public UserProfileModel getUserProfileModel() {
        return mUserProfileModel;
    }
    public int getPageNo() {
        return mPageNo;
    }

    public LiveData<String> getMessageLiveData() {
        return errorMessageLiveData;
    }

    /**
     * Undoes addObserver; otherwise the listener and the forever observers would keep this view
     * model reachable after it is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        LocalMessageManager.getInstance().removeListener(this);
        mMutableUserData.removeObserver(mUserDataObserver);
        mMutableFeedData.removeObserver(mFeedDataObserver);
    }

    /**
     * The next and previous cases move mPlayingPosition only when the new index is in range. Out
     * of range, or when the item's first preview is not VIDEO_TYPE, an empty URLPreviewModel is
     * posted instead. The outer try catches failures in the comment-count case.
     */
    @Override
    public void handleMessage(LocalMessage message) {
        try {
            switch (message.getId()) {
                case PLAY_NEXT_ITEM:
                    try {
                        // Example: playing index 3 of a 5-item list moves to 4; at index 4 the
                        // position stays and an empty preview is posted.
                        int nextPosition = getPlayingPosition() + 1;
                        if (nextPosition < getFeedsList().size()) {
                            mPlayingPosition = nextPosition;
                            EndorsementListingModel endorsementListingModel = getFeedsList().get(mPlayingPosition);
                            // The item's first preview is stamped with the post id before posting;
                            // an item without previews throws and is only logged.
                            URLPreviewModel previewModel = endorsementListingModel.getURLPreviews().get(0);
                            previewModel.setPostId(endorsementListingModel.getEndorsementId());
                            if (previewModel.getVideoType() == VIDEO_TYPE)
                                EventBus.getDefault().post(previewModel);
                            else
                                EventBus.getDefault().post(new URLPreviewModel());
                        } else
                            EventBus.getDefault().post(new URLPreviewModel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PLAY_PREVIOUS_ITEM:
                    try {
                        int previousPosition = getPlayingPosition() - 1;
                        // Index 0 has no previous item, so an empty preview is posted and the
                        // position stays at 0.
                        if (previousPosition >= 0) {
                            mPlayingPosition = previousPosition;
                            EndorsementListingModel endorsementListingModel = getFeedsList().get(mPlayingPosition);
                            URLPreviewModel previewModel = endorsementListingModel.getURLPreviews().get(0);
                            previewModel.setPostId(endorsementListingModel.getEndorsementId());
                            if (previewModel.getVideoType() == VIDEO_TYPE)
                                EventBus.getDefault().post(previewModel);
                            else
                                EventBus.getDefault().post(new URLPreviewModel());
                        } else
                            EventBus.getDefault().post(new URLPreviewModel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPDATE_COMMENTS_COUNT:
                    // arg1 is written as the comment count and arg2 is read as the post id. Ids
                    // are compared as strings, so post 42 matches an endorsement id of "42".
                    int userPosition = message.getArg1();
                    int postId = message.getArg2();
                    if (postId > 0) {
                        if (mArrayList != null && mArrayList.size() > 0) {
                            String returnedPostID = postId + "";
                            for (EndorsementListingModel model : mArrayList) {
                                String localPostID = model.getEndorsementId();
                                if (localPostID.equals(returnedPostID)) {
                                    int index = mArrayList.indexOf(model);
                                    model.setCommentsCount(String.valueOf(userPosition));
                                    mArrayList.set(index, model);
                                    // Publishes null rather than a page, so observers of
                                    // getFeedLiveData must accept null; the changed count exists
                                    // only in mArrayList.
                                    mFeedLiveData.setValue(null);
                                    // Stops at the first post with a matching id.
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    /**
     * No range check here; the next play message moves on from whatever index is set.
     */
    public void setPlayingPosition(int mPlayingPosition) {
        this.mPlayingPosition = mPlayingPosition;
    }


}
