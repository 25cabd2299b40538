/*
 * Loads the featured users a person follows, one page of twenty at a time, and keeps page one in a
 * file cache so it can be shown before the server replies. fetchData and fetchNextPage set the
 * page state and call loadFromServer, which hands one shared MutableLiveData to the repository. A
 * permanent observer on that LiveData reads each reply, updates pageNo, lastPage and isLoading,
 * rewrites or deletes the cache, and posts the page and any message. A local refresh message
 * restarts the load from page one.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.SalamPlayRepository;
import com.lordato.data.remote.response.SalamPlayResponseModel;
import com.lordato.model.UserProfileModel;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class FollowingFeaturedUserViewModel extends AndroidViewModel implements LocalMessageCallback {

    private int pageSize = 20;
    private int pageNo;
    /**
     * Set when a page returns fewer than pageSize users or none at all; while it is true,
     * fetchNextPage does nothing.
     */
    public boolean lastPage = false;
    /**
     * True from a request until a reply other than the cached model reaches the observer.
     */
    public boolean isLoading = false;

    private SalamPlayRepository mRepository;
    private MutableLiveData<SalamPlayResponseModel> mutableLiveData;
    private ArrayList<UserProfileModel> mArrayList;
    private MutableLiveData<ArrayList<UserProfileModel>> mLiveData;
    private MutableLiveData<String> mMessageLiveData;
    /**
     * The model built from the cache, compared by reference in the observer so that showing it
     * does not clear isLoading.
     */
    private SalamPlayResponseModel mCachedModel;

    public FollowingFeaturedUserViewModel(@NonNull Application application) {
        super(application);

        mRepository = new SalamPlayRepository();
        mutableLiveData = new MutableLiveData<>();
        mArrayList = new ArrayList<>();
        mLiveData = new MutableLiveData<>();
        mMessageLiveData = new MutableLiveData<>();
        addObserver();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops handleMessage from being called once the ViewModel is cleared.
        LocalMessageManager.getInstance().removeListener(this);
    }

    private void addObserver() {
        LocalMessageManager.getInstance().addListener(this);

        // Runs for each value posted by the repository and for the cached model posted by
        // loadFromServer.
        mutableLiveData.observeForever(model -> {
            if (model != mCachedModel)
                isLoading = false;
            try {
                if (model != null && model.isSuccess()) {
                    if (model.getUserList() != null && model.getUserList().size() > 0) {

                        // For example, 20 users on a page of 20 leave lastPage false, while 12
                        // users set it true.
                        lastPage = model.getUserList().size() < pageSize;

                        // Page one replaces both the list and the cache; later pages only append.
                        if (pageNo == 1) {
                            mArrayList.clear();
                            /*save local cache here*/
                            saveCacheData(model.getUserList());
                        }
                        mArrayList.addAll(model.getUserList());
                        // Observers receive only this page's users, not the merged mArrayList.
                        mLiveData.postValue(model.getUserList());
                    } else {
                        mLiveData.postValue(new ArrayList<>());
                        if (pageNo == 1) {
                            String message = getApplication().getBaseContext().getString(R.string.no_data_available_text);
                            mMessageLiveData.postValue(message);
                           /* delete local cache here*/
                            deleteCacheData();


                        }
                        lastPage = true;
                        // Steps pageNo back to the last page that held data; on page one it
                        // becomes 0 until fetchData sets it again.
                        pageNo--;
                    }
                } else {
                    // A failed page is stepped back but lastPage is left alone, so the next
                    // fetchNextPage asks for the same page again: page 3 fails, pageNo becomes 2,
                    // and the retry sends 3.
                    pageNo--;
                    if (model != null)
                        mMessageLiveData.postValue(model.getMessage());
                    else
                        mMessageLiveData.postValue(getApplication().getBaseContext().getString(R.string.error_unable_perform_action));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }


    /**
     * The pageNo and pageSize parameters hide the fields of the same names; the observer still
     * reads the fields.
     */
    private void loadFromServer(Context ctx, int pageNo, int pageSize, boolean fromSwipe) {

        // The cache is shown only on a non-swipe load. The server is still asked afterwards, and
        // isLoading stays true until the server reply arrives.
        if (CacheUtils.hasCache("FEATURED_FOLLOWING_USER_CACHE_KEY") && !fromSwipe) {
            // Reads the cached list with its full generic type, taken from an anonymous TypeToken
            // subclass.
            ArrayList<UserProfileModel> mDataList = (ArrayList<UserProfileModel>)
                    CacheUtils.readObjectFile("FEATURED_FOLLOWING_USER_CACHE_KEY", new TypeToken<ArrayList<UserProfileModel>>() {
                    }.getType());
            SalamPlayResponseModel responseModel = new SalamPlayResponseModel();
            responseModel.setData(mDataList);
            responseModel.setSuccess(true);
            // Kept so the observer can tell this cached reply apart from the server reply that
            // follows.
            mCachedModel = responseModel;
            mutableLiveData.postValue(responseModel);
            isLoading = true;
            mRepository.getFollowingFeaturedUser(ctx, mutableLiveData, pageNo, pageSize);
        } else {
            isLoading = true;
            mRepository.getFollowingFeaturedUser(ctx, mutableLiveData, pageNo, pageSize);
        }

    }

    public void fetchData(Context context, boolean isRefresh) {
        pageNo = 1;
        lastPage = false;
        // isRefresh is passed as fromSwipe, so a refresh skips the cache and waits for the server.
        loadFromServer(context, pageNo, pageSize, isRefresh);
    }

    public void fetchNextPage(Context context) {
        // Only lastPage stops a request here; isLoading is not checked, and later pages never read
        // the cache.
        if (lastPage)
            return;
        pageNo++;
        loadFromServer(context, pageNo, pageSize, true);
    }

    public void saveCacheData(ArrayList<UserProfileModel> userList) {
        // Uses the same key that loadFromServer checks and deleteCacheData removes.
        CacheUtils.writeObjectFile("FEATURED_FOLLOWING_USER_CACHE_KEY", userList);
    }

    private void deleteCacheData() {
        CacheUtils.deleteFile("FEATURED_FOLLOWING_USER_CACHE_KEY");
    }

    public LiveData<ArrayList<UserProfileModel>> getLiveData() {
        return mLiveData;
    }

    public LiveData<String> getMessageLiveData() {
        return mMessageLiveData;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            // A following-refresh message reloads page one without showing the cache.
            if (localMessage.getId() == AppConstants.Person_Following_Refresh) {
                fetchData(getApplication().getBaseContext(), true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
