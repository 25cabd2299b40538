/*
 * Builds one shared Retrofit client for a base URL read from cached app settings, and hands out
 * the generated IApiService through a holder. It also keeps a map from request tags to response
 * objects, which callers fill through getRequests. Entries leave through cancelRequest, or when a
 * RequestFinishedEvent arrives on the default EventBus, to which the client registers itself.
 * isRequestRunning just checks that map.
 */
package com.lordato.data.remote;

import android.content.Context;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.event.RequestFinishedEvent;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.apiservice.MyServiceHolder;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReviewsApiClient {

    public static ReviewsApiClient instance = null;
    public static Context context;
    /**
     * Read once in the constructor; initApiClient reuses this field, so a later change to the
     * cached settings does not reach this instance.
     */
    private String API_BASE_URL = null;
    private Retrofit retrofit = null;
    private final Map<String, AbstractApiResponse> requests;

    private MyServiceHolder myServiceHolder;

    private ReviewsApiClient() {
        requests = new HashMap<>();
        API_BASE_URL = LocalCacheDataHandler.getAppSettings(context).getHDCURL();

        initApiClient();
    }

    public static ReviewsApiClient getApiClient(Context mContext) {
        // Stored before the null check because the constructor reads settings through this static
        // field; every call replaces it, even when the instance already exists.
        context = mContext;
        if (instance == null) {
            instance = new ReviewsApiClient();
        }
        return instance;
    }

    public void initApiClient() {
        // The guard lets initApiClient be called again without registering twice, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        myServiceHolder = new MyServiceHolder();

        OkHttpClient.Builder okHttpBuilder = MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());


        retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpBuilder.build())
                .build();


        myServiceHolder.set(retrofit.create(IApiService.class));
        Log.d("URL: API base url: ", API_BASE_URL);
    }

    public IApiService getApiService() {
        return myServiceHolder.get();
    }

    public Map<String, AbstractApiResponse> getRequests() {
        return requests;
    }

    /**
     * Returns true after removing the tag's entry from the map, and false when the tag has no
     * entry.
     */
    public boolean cancelRequest(final String requestTag) {
        System.gc();
        AbstractApiResponse request = requests.get(requestTag);
        if (request == null) {
            return false;
        }
        requests.remove(requestTag);
        return true;
    }

    public boolean isRequestRunning(final String requestTag) {
        return requests.containsKey(requestTag);
    }

    @Subscribe
    public void onEvent(final RequestFinishedEvent event) {
        System.gc();
        // Removing an absent tag changes nothing, so a finished event for a request already
        // removed by cancelRequest is harmless here.
        requests.remove(event.getRequestTag());
    }
}
