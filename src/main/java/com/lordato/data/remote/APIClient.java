/*
 * Builds and holds the main Retrofit client for the app's API, using a Gson converter with a
 * custom deserializer for event detail responses and RxJava2 call adapters. The shared instance
 * registers itself on the default EventBus, so a RequestFinishedEvent drops that request's tag
 * from the map of tracked requests, which callers fill through getRequests. changeApiBaseUrl swaps
 * the static base URL and rebuilds both the client and the service.
 */
package com.lordato.data.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.event.RequestFinishedEvent;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.apiservice.MyServiceHolder;
import com.lordato.data.remote.globle.GlobelAPIURLs;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.data.remote.response.deserializar.SalamEventsDetailReponseDeserializer;
import com.lordato.model.salamevents.details.SalamEventsDetailResponseModel;
import com.lordato.utils.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Static, so a URL set by changeApiBaseUrl stays in place for the life of the process.
     */
    private static String API_BASE_URL = GlobelAPIURLs.URL_KEY;

    private Retrofit retrofit = null;
    private final Map<String, AbstractApiResponse> requests = new HashMap<String, AbstractApiResponse>();
    public static APIClient instance;
    private MyServiceHolder myServiceHolder;

    private APIClient() {
        initApiClient();
    }

    public static APIClient getApiClient() {
        if (instance == null) instance = new APIClient();
        return instance;
    }

    private void initApiClient() {

        // EventBus throws when an already registered subscriber registers again, so this check
        // lets initApiClient run a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        myServiceHolder = new MyServiceHolder();
        OkHttpClient.Builder okHttpBuilder = MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(SalamEventsDetailResponseModel.class, new SalamEventsDetailReponseDeserializer());
        Gson gson = builder.create();

        this.retrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpBuilder.build()).build();
        // A new holder is made on each init, so getApiService returns a service bound to the
        // latest base URL, while services fetched earlier keep the old one.
        myServiceHolder.set(retrofit.create(IApiService.class));
        Log.d("URL: API base url: ", API_BASE_URL);
    }

    public IApiService getApiService() {
        return myServiceHolder.get();
    }

    public void changeApiBaseUrl(String newApiBaseUrl) {
        APIClient.API_BASE_URL = newApiBaseUrl;
        initApiClient();
    }

    public Retrofit getRetrofitClient() {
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
        // Cancelling here means removing the tag's entry; true is returned only when the tag maps
        // to a non-null value.
        if (requests.get(forTag) != null) {
            requests.remove(forTag);
            return true;
        }
        return false;
    }

    public boolean isRequestRunning(String requestTag) {
        // Uses containsKey, so a tag stored with a null value still counts as running, although
        // cancelRequest would return false for it.
        return requests.containsKey(requestTag);
    }

    @Subscribe
    public void onEvent(RequestFinishedEvent event) {
        System.gc();
        requests.remove(event.getRequestTag());
    }

}
