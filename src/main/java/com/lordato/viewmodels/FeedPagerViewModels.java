/*
 * Drives one feed tab. It builds paged feed requests for an audience filter and a category, sends
 * them through FeedsRepository, and turns each response delivered into mMutableLiveData into page
 * data, error text and cache updates. The repository holds the accumulated feed items in a keyed
 * map; this class clears that map on a first page, adds every page, and inserts an invite banner.
 * init must run before any fetch, because the cache key and the request fields come from it. Ad
 * insertion and destruction run on RxJava schedulers, and the repository's own feed LiveData is
 * relayed as mUpdateLiveData.
 */
package com.lordato.viewmodels;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordato.data.SessionHandler;
import com.lordato.data.remote.request.FeedsRequestModel;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.data.repo.FeedsRepository;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FeedPagerViewModels extends AndroidViewModel implements LocalMessageCallback {

    /*
     * Declaring Variables
     * */
    private static final String TAG = FeedPagerViewModels.class.getSimpleName();
    CompositeDisposable disposable = new CompositeDisposable();
    private String mAudienceFilter;
    /**
     * Built by init. It keys both the stored first page and its deletion, so every cache call for
     * this tab depends on init having run.
     */
    private String OBSERVABLE_CACHE_KEY_REQUEST;
    /**
     * mPageNo is the page last requested. mPageSize is both the request size and the cap that
     * updateCacheList applies to the cache.
     */
    private int mPageNo = 1, mPageSize = 20;
    public boolean mDisableScrolling = false;
    /**
     * Read by callers to stop paging. It is set when a successful response has no feeds and
     * cleared on each fresh fetch.
     */
    public boolean lastEndorsementPage = false;
    private CategoryListingModel mCategoryListingModel;
    private MutableLiveData<PlaceResponseModel> mMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> mErrorMutableData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<FeedsModel>> mMutableArrayListLiveData = new MutableLiveData<>();
    private FeedsRepository mRepository = new FeedsRepository();
    private MutableLiveData<ArrayList<FeedsModel>> mUpdateLiveData = new MutableLiveData<>();


    /*
     * Constructor
     * */
    public FeedPagerViewModels(@NonNull Application application) {
        super(application);
        addObservers();
    }

    public void init(String mAudienceFilter, String mCacheKeyRequest, CategoryListingModel mCategoryListingModel) {
        this.mAudienceFilter = mAudienceFilter;
        this.mCategoryListingModel = mCategoryListingModel;
        // Example: filter "public", category name "Music" and key "_v" give "Feed_public_Music_v";
        // no separator is added before mCacheKeyRequest. A null category model throws here.
        OBSERVABLE_CACHE_KEY_REQUEST = "Feed_" + mAudienceFilter + "_" + this.mCategoryListingModel.getName() + mCacheKeyRequest;
    }

    /*
     * Observable For server response
     * */
    private void addObservers() {
        LocalMessageManager.getInstance().addListener(this);
        // Registered for the ViewModel's whole life from the constructor. It reads mPageNo when
        // the response arrives, not when the request was sent.
        mMutableLiveData.observeForever(feedsModel -> {
            if (feedsModel != null && feedsModel.isSuccess()) {
                if (feedsModel.getFeeds() != null && feedsModel.getFeeds().size() > 0) {
                    // Only the first page is written to cache. It also resets the repository map,
                    // so a refresh does not append to old items.
                    if (mPageNo == 1) {
                        mRepository.clearHashMap();
                        mRepository.saveFeedsCacheData(OBSERVABLE_CACHE_KEY_REQUEST, feedsModel.getFeeds());
                    }
                    // Every page, including the first after the reset, is added to the repository
                    // map. Only this page is posted to observers.
                    mRepository.setHashMap(feedsModel.getFeeds());
                    mMutableArrayListLiveData.postValue(feedsModel.getFeeds());
                    // Runs after the page is added, so the banner position is checked against the
                    // list that already includes this page.
                    addInviteBanner();
                } else {
                    if (mPageNo == 1) {
                        mRepository.clearHashMap();
                        mRepository.deleteFeedsCacheData(OBSERVABLE_CACHE_KEY_REQUEST);
                        String message = getApplication().getBaseContext().getString(R.string.no_data_available_text);
                        mErrorMutableData.postValue(message);
                    }
                    // Any empty successful page ends paging. Observers receive null rather than an
                    // empty list, so they must handle null.
                    lastEndorsementPage = true;
                    mMutableArrayListLiveData.postValue(null);
                }
            } else {
                // A null response is swapped for an empty model so the message lookup cannot
                // throw. The server message takes priority over the generic text.
                // A failed next page steps the page number back so the same page is requested again.
                if (mPageNo > 1) {
                    mPageNo--;
                }
                feedsModel = feedsModel == null ? new PlaceResponseModel() : feedsModel;
                String errorMessage = !TextUtils.isEmpty(feedsModel.getMessage()) ? feedsModel.getMessage() :
                        getApplication().getBaseContext().getString(R.string.error_unable_perform_action);
                mErrorMutableData.postValue(errorMessage);
            }
        });
        // Forwards every list the repository publishes on its own LiveData to the UI-facing
        // mUpdateLiveData.
        mRepository.getFeedLiveData().observeForever(feedsModels -> mUpdateLiveData.postValue(feedsModels));
    }

    public void fetchFeedsList(Context context, boolean pd) {
        cancelRequest();
        // Resetting paging state makes the observer treat the response as a first page, clearing
        // the repository map and rewriting the cache.
        mPageNo = 1;
        mDisableScrolling = true;
        lastEndorsementPage = false;
        FeedsRequestModel requestModel = new FeedsRequestModel();
        requestModel.setPageNo(mPageNo);
        requestModel.setPageSize(mPageSize);
        requestModel.setRequestType(mAudienceFilter);
        requestModel.setCategoryID(mCategoryListingModel.getCategoryId() + "");
        requestModel.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
        // pd is forwarded only for the first page; fetchNextPage always passes true. The request
        // uses the application's base context.
        mRepository.loadFeedsData(getApplication().getBaseContext(), requestModel, OBSERVABLE_CACHE_KEY_REQUEST, mMutableLiveData, pd);

    }

    public void fetchNextPage(Context context) {
        // Incremented before sending; the observer decrements it if the response fails. Nothing
        // here checks lastEndorsementPage, so callers check it before paging.
        mPageNo++;
        FeedsRequestModel requestModel = new FeedsRequestModel();
        requestModel.setPageNo(mPageNo);
        requestModel.setPageSize(mPageSize);
        requestModel.setRequestType(mAudienceFilter);
        requestModel.setCategoryID(mCategoryListingModel.getCategoryId() + "");
        requestModel.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
        mRepository.loadFeedsData(getApplication().getBaseContext(), requestModel, OBSERVABLE_CACHE_KEY_REQUEST, mMutableLiveData, true);
    }

    public void cancelRequest() {

    }

    /*
     * Getters
     * */
    public LiveData<ArrayList<FeedsModel>> getMutableArrayListLiveData() {
        return mMutableArrayListLiveData;
    }

    public LiveData<String> getErrorMutableData() {
        return mErrorMutableData;
    }

    public ArrayList<FeedsModel> getArrayList() {
        return mRepository.getArrayList();
    }

    /*
     * Saving Cached data
     * */
    public void updateCacheList() {
        // An empty repository list leaves the existing cache untouched.
        ArrayList<FeedsModel> mArrayList = mRepository.getUpdateCacheList();
        if (mArrayList.size() > 0) {
            ArrayList<FeedsModel> copyList = new ArrayList<>(mArrayList);
            // Example: with mPageSize 20, a 45-item list stores items 0 to 19, and a 12-item list
            // stores all 12. The subList view is wrapped in a new ArrayList so the saved list is a
            // standalone copy.
            if (copyList.size() > mPageSize) {
                mRepository.saveFeedsCacheData(OBSERVABLE_CACHE_KEY_REQUEST, new ArrayList<>(copyList.subList(0, mPageSize)));
            } else {
                mRepository.saveFeedsCacheData(OBSERVABLE_CACHE_KEY_REQUEST, copyList);
            }
        }
    }

    /*
     * Removing Saved data
     * */
    public void deleteCacheList() {
        // Removes the stored page under this tab's key, so init must have run first.
        mRepository.deleteFeedsCacheData(OBSERVABLE_CACHE_KEY_REQUEST);
    }

    /*
     * Getters
     * */
    public int getPageNo() {
        return mPageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public CategoryListingModel getCategoryModel() {
        return mCategoryListingModel;
    }

    public LiveData<ArrayList<FeedsModel>> getUpdateLiveData() {
        return mUpdateLiveData;
    }

    public FeedsRepository getRepository() {
        return mRepository;
    }

    /*
     * Clear code
     * */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposable.dispose();
        LocalMessageManager.getInstance().removeListener(this);
    }

    /**
     * Messages handling
     */
    @Override
    public void handleMessage(LocalMessage localMessage) {
        try {
            switch (localMessage.getId()) {

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Ads Operations
     * */
    public void multipleAdInsertionToMainFeeds(List<FeedsModel> adsList) {
        // The repository's ad merge runs on an io thread. On the main thread, each emitted map
        // triggers updateList so the repository republishes its list.
        mRepository.setAdsList(adsList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkedHashMap<String, FeedsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkedHashMap<String, FeedsModel> stringFeedsModelLinkedHashMap) {
                        mRepository.updateList();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void singleAdInsertionToMainFeeds(FeedsModel adsList, int position) {
        // Follows the same flow as multipleAdInsertionToMainFeeds, for one ad placed at the given
        // position.
        mRepository.singleAdInsertionToMainFeeds(adsList, position).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkedHashMap<String, FeedsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LinkedHashMap<String, FeedsModel> stringFeedsModelLinkedHashMap) {
                        mRepository.updateList();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public boolean isContainAds(int interval) {
        return mRepository.isAdsAvailableInX(interval);
    }

    /*
     * Add Invite Banner for invite section
     * */
    private void addInviteBanner() {
        // This setting is both the switch and the insertion position: 0 or less disables the
        // banner, and the position must be below the current item count. Example: a value of 5
        // with 20 items inserts at 5, while 25 with 20 items inserts nothing until the list grows
        // past 25.
        int inviteXNumber = LocalCacheDataHandler.getAppSettings(getApplication().getBaseContext()).getInviteSocialFeedBtn();
        if (inviteXNumber > 0 && inviteXNumber < getArrayList().size()) {
            // The value 34 is used both as the banner's map key and as its item type. A banner
            // already found under this key with that type prevents a second insertion on later
            // pages.
            String inviteItem = String.valueOf(34);
            FeedsModel inviteBanner = mRepository.getItemById(inviteItem);
            if (inviteBanner == null || inviteBanner.getType() != 34) {
                FeedsModel inviteModel = new FeedsModel();
                inviteModel.setType(34);
                mRepository.addSuggestionItem(inviteModel, inviteXNumber, inviteItem);
            }
        }
    }

    /*
     * Remove Invite Banner from list
     * */
    private ArrayList<EndorsementListingModel> removeInviteBanner(ArrayList<EndorsementListingModel> listingModels) {
        int inviteXNumber = LocalCacheDataHandler.getAppSettings(getApplication().getBaseContext()).getInviteSPPlayBtn();
        String inviteItem = String.valueOf(34);
        if (inviteXNumber > 0 && inviteXNumber < listingModels.size()) {
            FeedsModel inviteBanner = mRepository.getItemById(inviteItem);
            if (inviteBanner != null && inviteBanner.getType() == 34) {
                mRepository.deleteItem(inviteItem);
            }
        }
        return listingModels;
    }

    public void destroyAds() {
        // Walks a clone of the repository list on an io thread, so later changes to that list do
        // not affect the walk. Items of type 13 have their native ad destroyed.
        Observable.fromIterable((ArrayList<FeedsModel>) mRepository.getArrayList().clone())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<FeedsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FeedsModel model) {
                        if (model != null && model.getType() == 13) {
                            model.getUnifiedNativeAd().destroy();
                            Log.e("ads destroy", "Feeds");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
