/*
 * Builds preconfigured OkHttp client builders for the app's API clients. Each call adds the shared
 * disk cache, a logger, an optional token authenticator, a basic-auth interceptor and 60-second
 * timeouts, then returns the builder for the caller to build.
 */
package com.lordato.data.remote;

import android.content.Context;
import android.text.TextUtils;

import com.lordato.application.EndorsementApplication;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class MyOkHttpBuilder {
  private static TimeUnit timeUnit = TimeUnit.SECONDS;
  private static int HTTP_TIMEOUT = 60;
  private Dispatcher dispatcher = null;
  private Cache httpCache = null;
  private static MyOkHttpBuilder instance = null;

  public static synchronized MyOkHttpBuilder getInstance() {
    if (instance == null) {
      instance = new MyOkHttpBuilder();
    }
    return instance;
  }

  private static final int HTTP_DISK_CACHE_SIZE = 30 * 1024 * 1024; // 30MiB

  public OkHttpClient.Builder getOkHttpBuilder(Context context) {

    Cache cache = getHttpCache(context);
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    // Both levels are set in turn, so debug mode ends at BODY and logs full bodies; other modes
    // keep the logger's default, which logs nothing.
    if (Log.MODE_DEBUG) {
      logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
      logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    }
    OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
    okHttpClient.cache(cache);
    // Interceptors run in the order they are added, so the logger sees each request before
    // BasicAuthInterceptor handles it.
    okHttpClient.addInterceptor(logging);
    // The token is checked only when the builder is made, so a client built before sign-in has no
    // authenticator for 401 replies.
    if (!TextUtils.isEmpty(
        SharedPreferenceUserProfile.getUserToken(EndorsementApplication.getInstance()))) {
      okHttpClient.authenticator(
          TokenAuthenticator.getInstance(EndorsementApplication.getInstance().getBaseContext()));
    }
    // Each call stores a new Dispatcher in this field, so getDispatcher returns the one from the
    // latest call, or null before any call.
    dispatcher = new Dispatcher();
    okHttpClient.dispatcher(dispatcher);
    okHttpClient.addInterceptor(new BasicAuthInterceptor(EndorsementApplication.getInstance()));
    okHttpClient.connectTimeout(HTTP_TIMEOUT, timeUnit)
        .writeTimeout(HTTP_TIMEOUT, timeUnit)
        .readTimeout(HTTP_TIMEOUT, timeUnit)
        .build();
    return okHttpClient;
  }

  /**
   * The one Cache on the "http" directory, capped at 30 MiB, that all builders share.
   */
  synchronized Cache getHttpCache(Context context) {
    if (httpCache == null) {
      httpCache = new Cache(new File(context.getCacheDir(), "http"), HTTP_DISK_CACHE_SIZE);
    }
    return httpCache;
  }

  public Dispatcher getDispatcher() {
    return dispatcher;
  }
}
