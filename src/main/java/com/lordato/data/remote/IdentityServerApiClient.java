/*
 * Builds the Retrofit client for the identity server, whose base URL comes from the ADB2C setting
 * in cached app settings, with a plain Gson converter and RxJava2 adapters. The shared instance
 * tracks requests by tag in a map and drops a tag on cancel or on a RequestFinishedEvent delivered
 * by EventBus. reCreateClient and changeApiBaseUrl both rebuild the client and the service;
 * changeApiBaseUrl first replaces the base URL.
 */
package com.lordato.data.remote;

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
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class IdentityServerApiClient {

    /**
     * Evaluated when the class is first loaded, so the application instance and its cached
     * settings must be available before any use of this class. The value is then kept until
     * changeApiBaseUrl replaces it.
     */
    private static String API_BASE_URL = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getApplicationContext()).getADB2CBaseURL();

    private Retrofit retrofit = null;
    private final Map<String, AbstractApiResponse> requests = new HashMap<String, AbstractApiResponse>();
    public static IdentityServerApiClient instance;
    private MyServiceHolder myServiceHolder;

    private IdentityServerApiClient() {
        initApiClient();
    }

    public static IdentityServerApiClient getApiClient() {
        if (instance == null) instance = new IdentityServerApiClient();
        return instance;
    }

    private void initApiClient() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each init fetches the OkHttp builder again rather than reusing the earlier client.
        OkHttpClient.Builder okHttpBuilder = MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());

        myServiceHolder = new MyServiceHolder();
        this.retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL).
                addConverterFactory(GsonConverterFactory.create()).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpBuilder.build()).build();
        myServiceHolder.set(retrofit.create(IApiService.class));
        Log.d("URL: API base url: ", API_BASE_URL);
    }

    /**
     * Rebuilds the client with the current base URL; services obtained before this call keep using
     * the previous Retrofit instance.
     */
    public void reCreateClient() {
        initApiClient();
    }

    public IApiService getApiService() {
        return myServiceHolder.get();
    }

    public void changeApiBaseUrl(String newApiBaseUrl) {
        IdentityServerApiClient.API_BASE_URL = newApiBaseUrl;
        initApiClient();
    }

    private Retrofit getRetrofit() {
        return retrofit;
    }

    public Map<String, AbstractApiResponse> getRequests() {
        return requests;
    }

    /**
     * Cancels a running request with given tag.
     *
     * @return true if there was a running request found and canceled
     */
    public boolean cancelRequest(String forTag) {
        System.gc();
        // Returns true only when the tag maps to a non-null value, which is then removed;
        // isRequestRunning checks only for the key.
        if (requests.get(forTag) != null) {
            requests.remove(forTag);
            return true;
        }
        return false;
    }

    public boolean isRequestRunning(String requestTag) {
        return requests.containsKey(requestTag);
    }

    @Subscribe
    public void onEvent(RequestFinishedEvent event) {
        System.gc();
        requests.remove(event.getRequestTag());
    }

}
