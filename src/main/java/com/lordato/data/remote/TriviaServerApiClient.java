/*
 * Builds and holds the Retrofit service used to call the trivia server, and tracks running
 * requests by tag. initApiClient builds an OkHttp client from MyOkHttpBuilder, adds
 * TriviaAuthInterceptor when a user token is stored, and puts the new IApiService into
 * myServiceHolder. reCreateClient and changeApiBaseUrl repeat that build, so a caller that kept an
 * earlier getApiService result still holds the older service. Callers fill the requests map
 * through getRequests, and it is emptied per tag by cancelRequest or by a RequestFinishedEvent
 * delivered over EventBus.
 */
package com.lordato.data.remote;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.event.RequestFinishedEvent;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.apiservice.MyServiceHolder;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TriviaServerApiClient {

    /**
     * Read from the cached app settings when the class loads; changeApiBaseUrl overwrites it for
     * every later build.
     */
    private static String API_BASE_URL = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getApplicationContext()).getTriviaUrl();

    /*******
     * Singleton Implementation
     ******/
    public static TriviaServerApiClient instance;
    private Retrofit retrofit = null;
    private MyServiceHolder myServiceHolder;
    /*******
     * End
     ******/
    /***********
     * This Map will contain all the current Request..
     *************/
    private final Map<String, AbstractApiResponse> requests = new HashMap<>();


    //constructor
    private TriviaServerApiClient() {
        initApiClient();
    }

    public static TriviaServerApiClient getApiClient() {
        if (instance == null) {
            instance = new TriviaServerApiClient();
        }
        return instance;
    }

    private void initApiClient() {

        // The check keeps repeated builds from registering this object with EventBus a second
        // time, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        OkHttpClient.Builder okHttpBuilder = MyOkHttpBuilder.getInstance().getOkHttpBuilder(
                EndorsementApplication.getInstance());

        // With no stored token, the client is built without the auth interceptor, so its requests
        // carry no token header until the client is rebuilt.
        if (EndorsementApplication.getInstance() != null
                && SharedPreferenceUserProfile.getUserToken(EndorsementApplication.getInstance()) != null)
            okHttpBuilder.addInterceptor(new TriviaAuthInterceptor());

        myServiceHolder = new MyServiceHolder();
        retrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpBuilder.build()).build();
        myServiceHolder.set(retrofit.create(IApiService.class));
        Log.d("URL: " + "API base url: ", API_BASE_URL);
    }


    public void reCreateClient() {
        initApiClient();
    }

    public IApiService getApiService() {
        return myServiceHolder.get();
    }

    public void changeApiBaseUrl(String newApiBaseUrl) {
        API_BASE_URL = newApiBaseUrl;

        initApiClient();
    }

    private Retrofit getRetrofit() {
        return retrofit;
    }

    public Map<String, AbstractApiResponse> getRequests() {
        return requests;
    }

    /**
     * Removes the tag's entry and returns true, or returns false when the map has no entry for
     * that tag.
     */
    public boolean cancelRequest(String requestTag) {
        System.gc();
        AbstractApiResponse request = requests.get(requestTag);
        if (request != null) {
            requests.remove(requestTag);
            return true;
        }
        return false;
    }

    public boolean isRequestRunning(String requestTag) {
        return requests.containsKey(requestTag);
    }

    @Subscribe
    public void onEvent(RequestFinishedEvent request) {
        System.gc();
        requests.remove(request.getRequestTag());
    }
}
