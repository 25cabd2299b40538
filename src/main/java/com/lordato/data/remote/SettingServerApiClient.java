package com.lordato.data.remote;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.event.RequestFinishedEvent;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.apiservice.MyServiceHolder;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.utils.Log;
import com.lordato.view.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton client for the settings server. The host depends on the build's environment resource.
 */
public class SettingServerApiClient {
  public static SettingServerApiClient instance = null;

  /**
   * Chosen once at class load. Only the exact resource value "Production" selects the production
   * host; anything else selects staging.
   */
  private static String API_BASE_URL = EndorsementApplication.getInstance()
      .getApplicationContext()
      .getString(R.string.BASE_VALUE_KEY)
      .equals("Production") ? "https://settings-prod.example/"
      : "https://settings-staging.example/";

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
  public static SettingServerApiClient getApiClient() {
    // Lazy creation without locking. The first caller builds the client and later callers share
    // it.
    if (instance == null) {
      instance = new SettingServerApiClient();
    }
    return instance;
  }

  private SettingServerApiClient() {
    initApiClient();
  }

  /**
   * Builds the Retrofit client and service holder for the current base url.
   */
  private void initApiClient() {
    // EventBus rejects registering the same subscriber twice, and rebuilds call this again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // This uses MyOkHttpBuilder, so the token authenticator is attached only if a token exists at
    // this moment.
    OkHttpClient.Builder okHttpClientBuilder =
        MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());
    myServiceHolder = new MyServiceHolder();
    retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClientBuilder.build())
        .build();
    // Callers holding an earlier IApiService keep the old instance after a rebuild.
    myServiceHolder.set(retrofit.create(IApiService.class));
    Log.d("URL: API base url: ", API_BASE_URL);
  }

  /**
   * Rebuilds with the current URL so a newly saved token takes effect.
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
   * Static, so it also applies to later instances. Retrofit requires a trailing slash.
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
   * @param event RequestFinishedEvent
   */
  @Subscribe
  public void onEvent(RequestFinishedEvent event) {
    System.gc();
    // An unknown or already removed tag is ignored.
    requests.remove(event.getRequestTag());
  }
}
