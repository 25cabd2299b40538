/*
 * Keeps a paged feed of endorsement items for a video screen by loading pages from a repository or
 * a disk cache and merging them into one in-memory list. Both sources deliver into
 * mMutableLiveData, which a forever observer registered in the constructor consumes: it clears
 * isLoading, rebuilds or extends the list, and publishes the new page, null, or an error string.
 * Callers start with refreshData and page with fetchNextPage, and mPageNo advances before each
 * next-page load. Local messages patch items in place, and onCleared detaches both the listener
 * and the observer.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.data.controller.SalamPlayRepository;
import com.lordato.data.remote.response.SalamPlayResponseModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SalamPlayVM extends AndroidViewModel implements LocalMessageCallback {

    private SalamPlayRepository mRepository;
    /**
     * Channel that both the cached path and the repository post responses into; only the internal
     * observer reads it.
     */
    private MutableLiveData<SalamPlayResponseModel> mMutableLiveData;
    private ArrayList<EndorsementListingModel> mArrayList;
    /**
     * Carries only the most recent page, or null as a signal that the full list from getFeedsList
     * should be re-read.
     */
    private MutableLiveData<ArrayList<EndorsementListingModel>> mLiveData;

    public boolean isLoading;
    private int mPageSize, mPageNo, mPlayingPosition;
    private boolean mLastPage;
    private MutableLiveData<String> mErrorLiveData;
    private Observer<SalamPlayResponseModel> mResponseObserver;

    public SalamPlayVM(@NonNull Application application) {
        super(application);
        mArrayList = new ArrayList<>();
        mRepository = new SalamPlayRepository();
        mPageNo = 1;
        mPlayingPosition = 0;
        mErrorLiveData = new MutableLiveData<>();
        mMutableLiveData = new MutableLiveData<>();
        mLiveData = new MutableLiveData<>();
        mLastPage = false;
        isLoading = false;
        // The page size comes from cached app settings as a string. It limits both request size
        // and how many items are cached.
        mPageSize = Integer.parseInt(LocalCacheDataHandler.getAppSettings(application.getBaseContext()).getDataUpdateModel().getSalamPlayPageSize());
        addObserver();
    }

    private void addObserver() {
        LocalMessageManager.getInstance().addListener(this);
        // Page 1 with items re-caches them and replaces the list, while later pages append. An
        // empty page 1 reports no data, and an empty later page marks the end of paging.
        mResponseObserver = new Observer<SalamPlayResponseModel>() {
            @Override
            public void onChanged(SalamPlayResponseModel salamPlayResponseModel) {
                isLoading = false;
                if (null != salamPlayResponseModel && salamPlayResponseModel.isSuccess()) {
                    if (null != salamPlayResponseModel.getEndorsementList() && salamPlayResponseModel.getEndorsementList().size() > 0) {
                        if (salamPlayResponseModel.getPageNo() == 1) {
                            saveCacheData(salamPlayResponseModel.getEndorsementList());
                            mArrayList.clear();
                        }
                        mArrayList.addAll(salamPlayResponseModel.getEndorsementList());
                        // Posts only this page's items, so observers needing the whole feed must
                        // use getFeedsList.
                        mLiveData.postValue(salamPlayResponseModel.getEndorsementList());
                    } else {
                        if (salamPlayResponseModel.getPageNo() == 1) {
                            mErrorLiveData.postValue(getApplication().getBaseContext().getString(R.string.no_data_available_text));
                            mLastPage = false;
                        } else {
                            mLastPage = true;
                        }
                        mLiveData.postValue(null);
                    }
                } else {
                    mErrorLiveData.postValue(salamPlayResponseModel.getMessage());
                }
            }
        };
        // observeForever has no lifecycle owner, so this observer stays attached until onCleared
        // removes it.
        mMutableLiveData.observeForever(mResponseObserver);
    }

    @Override
    protected void onCleared() {
        LocalMessageManager.getInstance().removeListener(this);
        mMutableLiveData.removeObserver(mResponseObserver);
        super.onCleared();
    }


    /**
     * With a non-empty cache and ignoreCache false, it skips the network and posts a synthetic
     * successful response for pageNos. Otherwise it sets isLoading and asks the repository to post
     * into mMutableLiveData. When cached data is shown as page 1, the observer writes the same
     * items back to the cache.
     */
    public void loadData(Context context, int pageNos, int pageSize, String upDateDataFrom, boolean ignoreCache) {
        if (CacheUtils.hasCache("VIDEO_FEEDS_CACHE_KEY") && !ignoreCache) {
            Type type = new TypeToken<ArrayList<EndorsementListingModel>>() {
            }.getType();
            ArrayList<EndorsementListingModel> list = (ArrayList<EndorsementListingModel>) CacheUtils.readObjectFile("VIDEO_FEEDS_CACHE_KEY", type);
            if (null != list && list.size() > 0) {
                SalamPlayResponseModel responseModel = new SalamPlayResponseModel();
                responseModel.setEndorsementList(list);
                responseModel.setRequestType(upDateDataFrom);
                responseModel.setPageNo(pageNos);
                responseModel.setSuccess(true);
                mMutableLiveData.postValue(responseModel);
            } else {
                // Reloading page 1 clears the end-of-feed flag so paging can resume.
                if (pageNos == 1) {
                    mLastPage = false;
                }
                isLoading = true;
                mRepository.fetchVideoFeeds(context, mMutableLiveData, null, pageNos, pageSize);
            }
        } else {
            if (pageNos == 1) {
                mLastPage = false;
            }
            isLoading = true;
            mRepository.fetchVideoFeeds(context, mMutableLiveData, null, pageNos, pageSize);
        }
    }

    /**
     * Rewinds to page 1. Passing true forces a network fetch, and passing false lets a cached
     * first page answer.
     */
    public void refreshData(Context context, boolean isOverrideCache) {
        mPageNo = 1;
        loadData(context, mPageNo, mPageSize, "LOADING", isOverrideCache);
    }

    /**
     * Increments before loading, so after a refresh on page 1 this requests page 2. It always
     * bypasses the cache, which holds only a first page.
     */
    public void fetchNextPage(Context context) {
        mPageNo += 1;
        loadData(context, mPageNo, mPageSize, "LAZY_LOADING", true);
    }

    /**
     * Stores at most mPageSize items. For example, with a page size of 10 and 25 items, only the
     * first 10 are written.
     */
    public void saveCacheData(ArrayList<EndorsementListingModel> mSalamPlayModels) {
        if (null != mSalamPlayModels && mSalamPlayModels.size() > mPageSize) {
            CacheUtils.writeObjectFile("VIDEO_FEEDS_CACHE_KEY", mSalamPlayModels.subList(0, mPageSize));
        } else {
            CacheUtils.writeObjectFile("VIDEO_FEEDS_CACHE_KEY", mSalamPlayModels);
        }
    }

    public ArrayList<EndorsementListingModel> getFeedsList() {
        return mArrayList;
    }

    public LiveData<ArrayList<EndorsementListingModel>> getFeedLiveData() {
        return mLiveData;
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public int getPageNo() {
        return mPageNo;
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        // 62: comment count update, 72: feed model change
        if (62 == localMessage.getId()) {
            int commentCount = localMessage.getArg1();
            int postId = localMessage.getArg2();
            if (postId > 0) {
                if (null != mArrayList && mArrayList.size() > 0) {
                    // Endorsement ids are strings, so the numeric post id from arg2 is converted
                    // before comparing.
                    String endorseMentId = postId + "";
                    for (EndorsementListingModel model : mArrayList) {
                        if (model.getEndorsementId().equals(endorseMentId)) {
                            int index = mArrayList.indexOf(model);
                            model.setCommentsCount(String.valueOf(commentCount));
                            mArrayList.set(index, model);
                            // setValue, unlike postValue, runs synchronously and must be called on
                            // the main thread. Null tells observers to redraw from getFeedsList.
                            // The break stops iteration right after the list is modified.
                            mLiveData.setValue(null);
                            break;
                        }
                    }
                }
            }
        } else if (72 == localMessage.getId()) {
            EndorsementListingModel endorsementListingModel = (EndorsementListingModel) localMessage.getObject();
            if (null != endorsementListingModel) {
                if (null != mArrayList && mArrayList.size() > 0) {
                    for (EndorsementListingModel model : mArrayList) {
                        if (model.getEndorsementId().equals(endorsementListingModel.getEndorsementId())) {
                            int index = mArrayList.indexOf(model);
                            // Replaces the whole stored item with the one sent in the message,
                            // keeping its position in the list.
                            mArrayList.set(index, endorsementListingModel);
                            mLiveData.setValue(null);
                            break;
                        }
                    }
                }
            }
        }
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Stored for the view to restore which item was playing. Nothing in this class changes it
     * except the setter.
     */
    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    public void setPlayingPosition(int mPlayingPosition) {
        this.mPlayingPosition = mPlayingPosition;
    }

    public LiveData<String> getErrorLiveData() {
        return mErrorLiveData;
    }
}
