/*
 * Fetches event listings, event details and event categories through SalamEventsApiController,
 * first asking RetrofitApiCallback to cancel any request registered under the same endpoint key.
 * Results, error messages and loader flags are posted into LiveData and ObservableField holders
 * that the caller supplies.
 */
package com.lordato.data.repo;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.lordato.data.controller.SalamEventsApiController;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.model.salamevents.category.SalamEventCategoryResponseModel;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.model.salamevents.listing.SalamEventsListingResponseModel;

public class SalamEventsRepository {


    private static final String TAG = "SalamEventsRepository";
    /**
     * Created once per repository; every fetch goes through this controller.
     */
    SalamEventsApiController eventsApiController;

    public SalamEventsRepository() {

        eventsApiController = new SalamEventsApiController();
    }

    public void fetchEventsListing(Context mContext, SalamEventsRequestModel requestMdel,
                                   MutableLiveData<SalamEventsListingResponseModel> eventsListLiveData,
                                   MutableLiveData<String> errorLiveData, MutableLiveData<Boolean> loaderLiveData,
                                   ObservableField<Boolean> mIsLoading) {

        // Cancelling before fetching means an earlier listing request keyed the same way does not
        // run alongside the new one.
        RetrofitApiCallback.cancel("api/merchandise/ESMerchandiseEventsApp");
        eventsApiController.fetchSalamEventsListing(mContext, requestMdel, eventsListLiveData,
                errorLiveData, loaderLiveData, mIsLoading);

    }

    public void fetchEventsDetail(Context mContext, String merchTransId, MutableLiveData<SalamEventsData> eventsDetailLiveData,
                                  MutableLiveData<String> errorLiveData, MutableLiveData<Boolean> loaderLiveData,
                                  ObservableField<Boolean> mIsLoading) {
        // The key is the path template with its placeholder unexpanded, so it is not specific to
        // merchTransId.
        RetrofitApiCallback.cancel("api/merchandise/detail/{eventId}");
        eventsApiController.fetchSalamEventsDetail(mContext, merchTransId, eventsDetailLiveData,
                errorLiveData, loaderLiveData, mIsLoading);

    }

    public void fetchSalamEventsCategory(Context mContext, MutableLiveData<SalamEventCategoryResponseModel> eventsCategoryLiveData,
                                         MutableLiveData<String> errorLiveData, MutableLiveData<Boolean> loaderLiveData) {

        // Categories take no mIsLoading field, only the loader LiveData.
        RetrofitApiCallback.cancel("b2b/v1/api/Category/GetAll");
        eventsApiController.fetchSalamEventsCategories(mContext, eventsCategoryLiveData,
                errorLiveData, loaderLiveData);
    }
}
