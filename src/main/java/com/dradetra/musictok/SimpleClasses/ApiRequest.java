/*
 * Sends a JSON object as a POST body through one shared OkHttp client and delivers the result on
 * the main thread. Both Call_Api overloads end in post. The Callback form folds success and
 * failure into a single Responce call, while the API_CallBack form keeps them apart. The call is
 * enqueued, so Call_Api returns before any answer arrives.
 */
package com.dradetra.musictok.SimpleClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a JSON body to the short-video server and hands the response text to the caller on the
 * main thread. A network error is reported as an empty response.
 */
public class ApiRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Through this overload, an HTTP error body and the empty string from a network error both
     * arrive through Responce, indistinguishable from a success.
     */
    public static void Call_Api(Context context, String url, JSONObject jsonObject, final Callback callback) {
        post(url, jsonObject, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                if (callback != null) callback.Responce(responce);
            }

            @Override
            public void OnFail(String responce) {
                if (callback != null) callback.Responce(responce);
            }
        });
    }

    public static void Call_Api(Context context, String url, JSONObject jsonObject, final API_CallBack callback) {
        post(url, jsonObject, callback);
    }

    private static void post(String url, JSONObject jsonObject, final API_CallBack callback) {
        // A null object is sent as an empty JSON object rather than with no body.
        String body = jsonObject != null ? jsonObject.toString() : "{}";
        Request request = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure gives OnFail an empty string, so callers cannot tell it from
                // an empty error body.
                mainHandler.post(() -> {
                    if (callback != null) callback.OnFail("");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response closed on OkHttp's background thread. Only the
                // text and the status flag cross to the main thread, and a non-2xx status still
                // hands its body text to OnFail.
                final String text = response.body() != null ? response.body().string() : "";
                final boolean ok = response.isSuccessful();
                response.close();
                mainHandler.post(() -> {
                    if (callback == null) return;
                    if (ok) callback.OnSuccess(text);
                    else callback.OnFail(text);
                });
            }
        });
    }
}
