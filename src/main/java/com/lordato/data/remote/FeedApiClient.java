/*
 * Builds a second Retrofit client whose base URL is the feed URL from cached app settings. It uses
 * the same OkHttp setup and RxJava2 adapters as the main client, but a plain Gson converter.
 * Request tracking works like the main client: tags sit in a map that callers fill through
 * getRequests, and they leave it on cancel or on a RequestFinishedEvent from EventBus.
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
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedApiClient {

    private Retrofit retrofit = null;
    private final Map<String, AbstractApiResponse> requests = new HashMap<String, AbstractApiResponse>();
    public static FeedApiClient instance;
    private String API_BASE_URL=null;
    private MyServiceHolder myServiceHolder;

    /**
     * Set on every getApiClient call before construction, because the constructor reads the
     * settings through it.
     */
    public static Context context;

    private FeedApiClient() {
        // The feed URL is read once, when the first instance is built; initApiClient reuses this
        // stored value rather than reading the settings again.
        API_BASE_URL=LocalCacheDataHandler.getAppSettings(context).getFeedBaseURL();
        initApiClient();
    }

    public static FeedApiClient getApiClient(Context mcontext) {
        context = mcontext;
        if (instance == null) instance = new FeedApiClient();
        return instance;
    }

    public void initApiClient() {

        // Guards against registering again when initApiClient is called a second time, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        myServiceHolder = new MyServiceHolder();
        OkHttpClient.Builder okHttpBuilder = MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());

        this.retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL).
                addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpBuilder.build()).build();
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
     * Cancels a running request with given tag.
     *
     * @return true if there was a running request found and canceled
     */
    public boolean cancelRequest(String forTag) {
        System.gc();
        // Returns true only when the tag maps to a non-null value, which is then removed.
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
