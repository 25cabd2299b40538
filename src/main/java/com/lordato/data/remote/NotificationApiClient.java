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

/**
 * Singleton client for the notification base URL. Unlike the feed clients, its URL is fixed per
 * instance.
 */
public class NotificationApiClient {
  public static NotificationApiClient instance = null;
  /**
   * Overwritten on every getApiClient call, but the constructor reads settings through it only
   * once.
   */
  public static Context context;

  private Retrofit retrofit = null;

  private MyServiceHolder myServiceHolder;

  private String API_BASE_URL = null;
  /**
   * holds the currently active http requests
   */
  private final Map<String, AbstractApiResponse> requests =
      new HashMap<String, AbstractApiResponse>();

  /**
   * Gets an instance of the ApiClient using the notification base url
   *
   * @return The api client.
   */
  public static NotificationApiClient getApiClient(Context mcontext) {
    // Stored before the null check because the constructor reads it. Later calls only replace the
    // reference.
    context = mcontext;
    if (instance == null) {
      instance = new NotificationApiClient();
    }
    return instance;
  }

  private NotificationApiClient() {
    // Read once. There is no setter, so a changed notification URL needs a new instance.
    API_BASE_URL = LocalCacheDataHandler.getAppSettings(context).getNotificationURL();
    initApiClient();
  }

  /**
   * Builds the Retrofit client and service holder for the notification base url.
   */
  public void initApiClient() {
    // EventBus rejects registering the same subscriber twice. This method is public and may be
    // called again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    OkHttpClient.Builder okHttpClientBuilder =
        MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance());
    myServiceHolder = new MyServiceHolder();
    // No RxJava call adapter is added, so service methods with RxJava return types cannot be used
    // through this client.
    retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClientBuilder.build())
        .build();
    // Callers holding an earlier IApiService keep the old instance after a rebuild.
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
