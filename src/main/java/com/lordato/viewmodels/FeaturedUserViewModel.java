/*
 * Loads featured users from the server page by page and exposes them through LiveData. fetchData
 * or fetchNextPage set pageNo and hand mutableLiveData to the repository. The observer registered
 * in the constructor handles each response: it accumulates users in mArrayList, posts only the
 * latest page to mLiveData, and adjusts pageNo and lastPage. It reads pageNo when the response
 * arrives, so each response is judged against the current page counter.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lordato.data.controller.SalamPlayRepository;
import com.lordato.data.remote.response.SalamPlayResponseModel;
import com.lordato.model.UserProfileModel;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

public class FeaturedUserViewModel extends AndroidViewModel implements LocalMessageCallback {

    /*
     * Declaring Variables
     * */
    private int pageNo;
    private int pageSize = 20;
    /**
     * Read directly by callers to stop paging. It is set when a page returns fewer users than
     * pageSize, or when a later page comes back empty.
     */
    public boolean lastPage = false;
    private SalamPlayRepository mRepository = new SalamPlayRepository();
    private MutableLiveData<SalamPlayResponseModel> mutableLiveData = new MutableLiveData<>();
    private ArrayList<UserProfileModel> mArrayList = new ArrayList<>();
    private MutableLiveData<ArrayList<UserProfileModel>> mLiveData = new MutableLiveData<>();
    private MutableLiveData<String> mMessageLiveData = new MutableLiveData<>();


    /*
     * Constructors
     * */
    public FeaturedUserViewModel(@NonNull Application application) {
        super(application);
        addObserver();
    }

    /*
     * Clean code
     * */
    @Override
    protected void onCleared() {
        super.onCleared();
        LocalMessageManager.getInstance().removeListener(this);
    }

    /*
     * Registering Local messages Listeners
     * */
    private void addObserver() {
        LocalMessageManager.getInstance().addListener(this);
        mutableLiveData.observeForever(new Observer<SalamPlayResponseModel>() {
            @Override
            public void onChanged(SalamPlayResponseModel model) {
                if (model != null && model.isSuccess()) {
                    if (model.getUserList() != null && model.getUserList().size() > 0) {
                        // Example: with pageSize 20, a page of 7 users sets lastPage. Exactly 20
                        // leaves it false, so the next page is still fetched and may come back
                        // empty.
                        if (model.getUserList().size() < pageSize) {
                            lastPage = true;
                        }
                        // The first page starts a fresh list, so a refresh replaces the
                        // accumulated users instead of appending to them.
                        if (pageNo == 1) {
                            mArrayList.clear();
                        }
                        mArrayList.addAll(model.getUserList());
                        mLiveData.postValue(model.getUserList());
                    } else {
                        // An empty page still posts an empty list. On later pages it ends paging
                        // and pageNo is stepped back to the last page that held users.
                        mLiveData.postValue(new ArrayList<>());
                        if (pageNo == 1) {
                            mMessageLiveData.postValue(getApplication().getBaseContext().getString(R.string.no_data_available_text));
                        } else {
                            lastPage = true;
                            pageNo--;
                        }
                    }
                } else {
                    // A failed page 2 or later steps pageNo back, so the next fetchNextPage asks
                    // for the same page again. A failed first page posts nothing.
                    if (pageNo > 1) {
                        pageNo -= 1;
                    }
                }
            }
        });
    }

    /*
     * Server Request for data
     * */
    private void loadFromServer(Context context, int pageNo, int pageSize, boolean loadMore) {
        // The repository receives mutableLiveData as the destination for its response, which is
        // what triggers the observer.
        mRepository.getFeaturedUser(context, mutableLiveData, pageNo, pageSize);
    }

    /*
     * Executing Server request
     * */
    public void fetchData(Context context, boolean isLoadMore) {
        // Resetting both values before the request makes the observer clear mArrayList when the
        // first page arrives.
        pageNo = 1;
        lastPage = false;
        loadFromServer(context, pageNo, pageSize, isLoadMore);
    }

    public void fetchNextPage(Context context) {
        // Incremented before the request; the observer undoes it on failure or on an empty page.
        // Nothing here checks lastPage, so callers must check it first.
        pageNo++;
        loadFromServer(context, pageNo, pageSize, true);
    }

    /*
     * Get server response
     * */
    public LiveData<ArrayList<UserProfileModel>> getLiveData() {
        return mLiveData;
    }

    public LiveData<String> getMessageLiveData() {
        return mMessageLiveData;
    }

    /*
     * Getters
     * */
    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ArrayList<UserProfileModel> getArrayList() {
        return mArrayList;
    }

    @Override
    public void handleMessage(LocalMessage message) {

    }
}
