/*
 * Fetches event categories, a paged event listing and a single event's detail from remote
 * services, and publishes each outcome into LiveData that the caller supplies. Each method derives
 * a service from the shared Retrofit client, with a base URL read from cached app settings, and
 * enqueues one call. Its callback either posts the parsed body or writes an error message, then
 * clears the loading flag it may have raised. A result counts as success only when the HTTP
 * response succeeded and a status field inside the body matches the private status enum. The
 * caller owns every LiveData and observable field passed in.
 */
package com.lordato.data.controller;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.request.SalamEventsRequestModel;
import com.lordato.model.salamevents.category.SalamEventCategoryResponseModel;
import com.lordato.model.salamevents.details.SalamEventsDetailResponseModel;
import com.lordato.model.salamevents.listing.SalamEventsData;
import com.lordato.model.salamevents.listing.SalamEventsListingResponseModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class SalamEventsApiController extends BaseController {

    private static final String TAG = "SalamEventsApiController";

    public void fetchSalamEventsCategories(
            Context context,
            final MutableLiveData<SalamEventCategoryResponseModel> salamEventCategoryResponseModelMLD,
            final MutableLiveData<String> mErrorResponse,
            final MutableLiveData<Boolean> mIsLoading) {

        // newBuilder() keeps the shared client's configuration but swaps in the events host from
        // cached settings as the base URL, so the service's relative paths resolve against that
        // host; the listing and detail calls use the ticket URL instead.
        IApiService iApiService = APIClient.getApiClient().getRetrofitClient()
                .newBuilder()
                .baseUrl(LocalCacheDataHandler.getAppSettings(context).getSalamEventURL())
                .build()
                .create(IApiService.class);

        Call<SalamEventCategoryResponseModel> call = iApiService.getEventCategory();

        // Only in this method are the loading and error holders optional: every use is
        // null-checked, and when no error holder is given the message is just logged under TAG.
        if (mIsLoading != null)
            mIsLoading.setValue(true);

        call.enqueue(new RetrofitApiCallback<SalamEventCategoryResponseModel>("b2b/v1/api/Category/GetAll") {
            @Override
            public void onSuccess(Call<SalamEventCategoryResponseModel> call, Response<SalamEventCategoryResponseModel> response) {
                SalamEventCategoryResponseModel salamEventCategoriesResponseModel = response.body();
                // The status checked is the one inside the body, not the HTTP code: an HTTP 200
                // whose body carries any status other than 200 falls into the error branch, which
                // reports the HTTP reason phrase from response.message().
                if (response.isSuccessful() && salamEventCategoriesResponseModel.status == SALAMEVENTSSTATUSCODE.OK.code) {
                    salamEventCategoryResponseModelMLD.postValue(salamEventCategoriesResponseModel);
                } else {
                    if (mErrorResponse == null)
                        Log.e(TAG, response.message());
                    else
                        mErrorResponse.setValue(response.message());
                }

                // Runs after both branches, so the loader is cleared whether the body was accepted
                // or rejected.
                if (mIsLoading != null)
                    mIsLoading.setValue(false);
            }

            @Override
            public void onRequestFailure(String error) {
                if (mErrorResponse == null)
                    Log.e(TAG, error);
                else
                    mErrorResponse.postValue(error);

                if (mIsLoading != null)
                    mIsLoading.setValue(false);
            }
        });
    }

    public void fetchSalamEventsListing(
            Context context,
            SalamEventsRequestModel salamEventsRequestModel,
            final MutableLiveData<SalamEventsListingResponseModel> eventsListingResponseModelMutableLiveData,
            final MutableLiveData<String> mErrorResponse,
            final MutableLiveData<Boolean> mIsLoading,
            ObservableField<Boolean> isPullToRefresh) {

        // The request model is serialized with Gson and sent as a UTF-8 JSON body.
        String jsonString = new Gson().toJson(salamEventsRequestModel, SalamEventsRequestModel.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);


        Log.d("URL: %url", "api/merchandise/ESMerchandiseEventsApp" + "\n" + requestBody.toString());

        IApiService iApiService = APIClient.getApiClient().getRetrofitClient().newBuilder()
                .baseUrl(LocalCacheDataHandler.getAppSettings(context).getSalamTicketURL())
                .build().create(IApiService.class);

        Call<SalamEventsListingResponseModel> call = iApiService.getEventsListing(requestBody);

        // The full-screen loader is raised only for the first page of a fresh load: page 1 with no
        // pull-to-refresh gives true, while page 2, or any page during a pull, leaves it
        // untouched. Both callbacks still set it to false regardless.
        boolean shouldShowLoader = (!isPullToRefresh.get() && (salamEventsRequestModel.getPageNumber() == 1));

        if (shouldShowLoader)
            mIsLoading.setValue(true);

        RetrofitApiCallback<SalamEventsListingResponseModel> retrofitApiCallback = new RetrofitApiCallback<SalamEventsListingResponseModel>("api/merchandise/ESMerchandiseEventsApp") {
            @Override
            public void onSuccess(Call<SalamEventsListingResponseModel> call, Response<SalamEventsListingResponseModel> response) {
                SalamEventsListingResponseModel salamEventsListingResponseModel = response.body();
                // The listing accepts body status 200 (OK). Unlike the category call,
                // mErrorResponse and mIsLoading are used here without null checks, so the caller
                // must supply both.
                if (response.isSuccessful() && salamEventsListingResponseModel.getStatus() == SALAMEVENTSSTATUSCODE.OK.code) {
                    eventsListingResponseModelMutableLiveData.postValue(salamEventsListingResponseModel);
                } else {
                    mErrorResponse.setValue(response.message());
                }

                mIsLoading.setValue(false);
                // Resetting the pull flag lets the next page-1 call on this field raise the loader
                // again.
                isPullToRefresh.set(false);

            }

            @Override
            public void onRequestFailure(String error) {
                mErrorResponse.postValue(error);
                isPullToRefresh.set(false);
                mIsLoading.setValue(false);
            }
        };
        // The callback is tagged, before it is enqueued, with the same ticket base URL that the
        // service was built with.
        retrofitApiCallback.setTag(LocalCacheDataHandler.getAppSettings(context).getSalamTicketURL());
        call.enqueue(retrofitApiCallback);
    }

    public void fetchSalamEventsDetail(
            Context context,
            String eventId,
            final MutableLiveData<SalamEventsData> salamEventDetailMutableLiveData,
            final MutableLiveData<String> mErrorResponse,
            final MutableLiveData<Boolean> mIsLoading,
            ObservableField<Boolean> isPullToRefresh) {


        IApiService iApiService = APIClient.getApiClient().getRetrofitClient().newBuilder()
                .baseUrl(LocalCacheDataHandler.getAppSettings(context).getSalamTicketURL())
                .build().create(IApiService.class);

        Call<SalamEventsDetailResponseModel> call = iApiService.getEventDetail(eventId);

        // No page number applies to a detail request, so only an active pull-to-refresh suppresses
        // the loader.
        if (!isPullToRefresh.get())
            mIsLoading.setValue(true);

        RetrofitApiCallback<SalamEventsDetailResponseModel> retrofitApiCallback = new RetrofitApiCallback<SalamEventsDetailResponseModel>("api/merchandise/detail/{eventId}") {
            @Override
            public void onSuccess(Call<SalamEventsDetailResponseModel> call, Response<SalamEventsDetailResponseModel> response) {
                SalamEventsDetailResponseModel salamEventsDetailResponseModel = response.body();
                // Detail success is keyed to body status 0 (OK_C), not 200 as in the other two
                // calls; a detail body carrying 200 goes to the error branch.
                if (response.isSuccessful() && salamEventsDetailResponseModel.getStatus() == SALAMEVENTSSTATUSCODE.OK_C.code) {
                    // The flag is set on the payload before posting, so observers receive the data
                    // object already marked as holding full detail.
                    salamEventsDetailResponseModel.getData().setDetailAvailable(true);
                    salamEventDetailMutableLiveData.postValue(salamEventsDetailResponseModel.getData());
                } else {
                    mErrorResponse.setValue(response.message());
                }

                mIsLoading.setValue(false);
                isPullToRefresh.set(false);

            }

            @Override
            public void onRequestFailure(String error) {
                mErrorResponse.postValue(error);
                isPullToRefresh.set(false);
                mIsLoading.setValue(false);
            }
        };
        retrofitApiCallback.setTag(LocalCacheDataHandler.getAppSettings(context).getSalamTicketURL());
        call.enqueue(retrofitApiCallback);
    }

    /**
     * Status values compared against the status field inside response bodies; the expected number
     * differs by endpoint: 200 for categories and listing, 0 for detail.
     */
    private enum SALAMEVENTSSTATUSCODE {
        OK(200),
        OK_C(0),
        BADREQUEST(404);

        public int code;

        SALAMEVENTSSTATUSCODE(int code) {
            this.code = code;
        }
    }
}
