/*
 * Builds OkHttp client builders for reward requests the same way MyOkHttpBuilder does, but with no
 * token authenticator and with RewardAuthInterceptor supplying the headers; the caller builds the
 * client.
 */
package com.lordato.data.remote;

import android.content.Context;

import com.lordato.utils.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RewardsOkHttpBuilder {
    private static TimeUnit timeUnit = TimeUnit.SECONDS;
    private static int HTTP_TIMEOUT = 60;
    private Dispatcher dispatcher = null;
    private static RewardsOkHttpBuilder instance = null;

    public static synchronized RewardsOkHttpBuilder getInstance() {
        if (instance == null) {
            instance = new RewardsOkHttpBuilder();
        }
        return instance;
    }

    private static final int HTTP_DISK_CACHE_SIZE = 30 * 1024 * 1024; // 30MiB

    OkHttpClient.Builder getOkHttpBuilder(Context context) {

        // Takes the cache from MyOkHttpBuilder so both builders share one 30 MiB "http" directory
        // instead of opening two caches on it.
        Cache cache = MyOkHttpBuilder.getInstance().getHttpCache(context);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        if (Log.MODE_DEBUG) {
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.cache(cache);
        okHttpClient.addInterceptor(logging);
        // Each call stores a new Dispatcher, so getDispatcher returns only the one from the latest
        // call, or null before the first call.
        dispatcher = new Dispatcher();
        okHttpClient.dispatcher(dispatcher);
        // This interceptor is added after the logger, so logged requests lack the ApplicationKey
        // and Content-Type headers set here.
        okHttpClient.addInterceptor(new RewardAuthInterceptor());
        okHttpClient.connectTimeout(HTTP_TIMEOUT, timeUnit)
            .writeTimeout(HTTP_TIMEOUT, timeUnit)
            .readTimeout(HTTP_TIMEOUT, timeUnit)
            .build();
        return okHttpClient;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }
}
