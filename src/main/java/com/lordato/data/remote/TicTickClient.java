package com.lordato.data.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

/**
 * Second singleton client on the feed base URL. It keeps its own URL and Retrofit, separate from
 * MpBazarServerApiClient.
 */
public class TicTickClient {

    public static TicTickClient instance = null;

    /**
     * Empty until the constructor runs. Retrofit rejects an empty base URL, so it must be assigned
     * before initApiClient.
     */
    private static String API_BASE_URL = "";

    private Retrofit retrofit = null;

    private MyServiceHolder myServiceHolder;
    /**
     * holds the currently active http requests
     */
    private final Map<String, AbstractApiResponse> requests = new HashMap<String, AbstractApiResponse>();

    /**
     * Gets an instance of the ApiClient using the default base url
     *
     * @return The api client.
     */
    public static TicTickClient getApiClient() {
        // Lazy creation without locking. The first caller builds the client and later callers
        // share it.
        if (instance == null) {
            instance = new TicTickClient();
        }
        return instance;

    }

    private TicTickClient() {
        // Read at construction, not class load. Changing MpBazarServerApiClient's base URL does
        // not affect this client.
        API_BASE_URL= LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getApplicationContext()).getFeedBaseURL();
        initApiClient();
    }

    /**
     * Builds the Retrofit client and service holder for the current base url.
     */
    private void initApiClient() {
        // EventBus rejects registering the same subscriber twice, and changeApiBaseUrl calls this
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myServiceHolder = new MyServiceHolder();
        OkHttpClient.Builder okHttpClientBuilder = MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());
        // A default Gson. Custom type adapters or naming policies for this client belong on this
        // builder.
        Gson gson = new GsonBuilder()
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClientBuilder.build())
                .build();
        // Callers holding an earlier IApiService keep the old instance after a URL change.
        myServiceHolder.set(retrofit.create(IApiService.class));
        Log.d("URL: API base url: ", API_BASE_URL);
    }

    /**
     * Returns an instance of the rest api handlers.
     *
     * @return IApiService
     */
    public IApiService getApiService() {
        return myServiceHolder.get();
    }


    public void changeApiBaseUrl(String baseUrl) {
        // Static, so it also applies to any later instance. Retrofit requires a trailing slash.
        API_BASE_URL = baseUrl;
        initApiClient();
    }

    /**
     * A Retrofit returned earlier keeps pointing at the old URL after changeApiBaseUrl.
     */
    public Retrofit getRetrofitClient() {
        return retrofit;
    }

    /**
     * Returns all currently pending api requests.
     *
     * @return Map<String, AbstractApiResponse> all currently pending api requests.
     */
    public Map<String, AbstractApiResponse> getRequests() {
        return requests;
    }

    /**
     * Cancels a pending request with the specified tag.
     *
     * @param tag The unique String tag to be cancelled.
     * @return boolean true if the request was found and cancelled.
     */
    public boolean cancelRequest(String tag) {
        System.gc();
        // This only drops the map entry and does not stop the HTTP call. An unknown tag returns
        // false.
        AbstractApiResponse response = requests.get(tag);
        if (response != null) {
            requests.remove(tag);  // remove it
            return true;
        }
        return false;
    }

    /**
     * Determines if a request is running or not.
     *
     * @param tag The unique String tag to be checked for currently running status.
     * @return boolean true if the request is currently running.
     */
    public boolean isRequestRunning(String tag) {
        return requests.containsKey(tag);
    }

    /**
     * EventBus method that is called when an Api request has finished.
     *
     * @param event RequestFinishedEvent
     */
    @Subscribe
    public void onEvent(RequestFinishedEvent event) {
        System.gc();
        // An unknown or already removed tag is ignored.
        requests.remove(event.getRequestTag());
    }
}
