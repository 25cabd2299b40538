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

/**
 * Process-wide singleton client for the feed base URL. It also tracks pending requests by tag.
 */
public class MpBazarServerApiClient {
  public static MpBazarServerApiClient instance = null;

  /**
   * Read once when the class first loads, so the application instance and its saved settings must
   * exist by then. After that, only changeApiBaseUrl replaces it.
   */
  private static String API_BASE_URL =
      LocalCacheDataHandler.getAppSettings(
              EndorsementApplication.getInstance().getApplicationContext())
          .getFeedBaseURL();

  private Retrofit retrofit = null;

  private MyServiceHolder myServiceHolder;

  /**
   * holds the currently active http requests
   */
  private final Map<String, AbstractApiResponse> requests =
      new HashMap<String, AbstractApiResponse>();

  /**
   * Gets an instance of the ApiClient using the default base url
   *
   * @return The api client.
   */
  public static MpBazarServerApiClient getApiClient() {
    // Lazy creation without locking. The first caller builds the client and later callers share
    // it.
    if (instance == null) {
      instance = new MpBazarServerApiClient();
    }
    return instance;
  }

  private MpBazarServerApiClient() {
    initApiClient();
  }

  /**
   * Builds the Retrofit client and service holder for the current base url.
   */
  private void initApiClient() {
    // EventBus rejects registering the same subscriber twice, and this method runs again on every
    // rebuild.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // A fresh builder on each rebuild means the user-token check inside it is evaluated again now.
    OkHttpClient.Builder okHttpClientBuilder =
        MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());
    myServiceHolder = new MyServiceHolder();
    retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClientBuilder.build())
        .build();
    // Anyone holding an IApiService from an earlier build keeps the old one. Only later
    // getApiService calls see this one.
    myServiceHolder.set(retrofit.create(IApiService.class));
    Log.d("URL: API base url: ", API_BASE_URL);
  }

  /**
   * Rebuilds with the current base URL, so it picks up a token saved since the last build.
   */
  public void reCreateClient() {
    initApiClient();
  }

  /**
   * Returns an instance of the rest api handlers.
   *
   * @return IApiService
   */
  public IApiService getApiService() {
    return myServiceHolder.get();
  }

  /**
   * The URL is static, so it also applies to any later instance. Retrofit requires it to end with
   * a slash.
   */
  public void changeApiBaseUrl(String baseUrl) {
    API_BASE_URL = baseUrl;
    initApiClient();
  }

  private Retrofit getRetrofit() {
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
    // This only drops the map entry and does not stop the HTTP call. An unknown tag returns false.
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
   * @param event  RequestFinishedEvent
   */
  @Subscribe
  public void onEvent(RequestFinishedEvent event) {
    System.gc();
    requests.remove(event.getRequestTag());
  }
}
