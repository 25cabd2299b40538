package com.lordato.data.remote;

import com.lordato.application.EndorsementApplication;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base callback that can be cancelled by tag. A cancelled callback no longer reports results to
 * its subclass.
 */
public abstract class RetrofitApiCallback<T> implements Callback<T> {

  private boolean isCanceled = false;
  /**
   * Static and shared by all callbacks. Registering a tag twice keeps only the latest callback
   * under it.
   */
  private static HashMap<String, RetrofitApiCallback> hashMap = new HashMap<>();
  private String mTag = null;

  /**
   * Untagged callbacks never enter the map, so they cannot be cancelled by tag.
   */
  public RetrofitApiCallback() {
  }

  /**
   * Constructor to hold currently active requests
   *
   * @param tag String
   */
  public RetrofitApiCallback(String tag) {
    this.mTag = tag;
    hashMap.put(tag, this);
  }

  /**
   * setTag
   *
   * @param tag String
   */
  public void setTag(String tag) {
    this.mTag = tag;
    hashMap.put(tag, this);
  }

  public abstract void onSuccess(Call<T> call, Response<T> response);

  public abstract void onRequestFailure(String message);

  /*
    * Cancel all tasks
    * */
  public static synchronized void cancelAll() {
    // Any exception is printed and swallowed, so entries after the failing one stay registered.
    try {
      if (hashMap != null && hashMap.size() > 0) {
        // iterate over a copy, cancelling removes entries from the map
        for (String key : new ArrayList<>(hashMap.keySet())) {
          RetrofitApiCallback task = hashMap.get(key);
          if (task != null) {
            task.cancel();
            hashMap.remove(key);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * cancel
   *
   * @param tag String
   */
  public static void cancel(String tag) {
    RetrofitApiCallback oldApiCallback = hashMap.get(tag);
    if (oldApiCallback != null) {
      oldApiCallback.cancel();
      hashMap.remove(tag);
    }
  }

  /**
   * cancel
   */
  public void cancel() {
    // Only suppresses onSuccess and onRequestFailure. The Retrofit Call itself keeps running.
    isCanceled = true;
    hashMap.remove(mTag);
  }

  /**
   * Invoked for a received HTTP response.
   */
  @Override
  public void onResponse(Call<T> call, Response<T> response) {
    // Retrofit delivers HTTP error codes here too, so onSuccess must check
    // response.isSuccessful().
    if (!isCanceled) {
      this.onSuccess(call, response);
    }
    // Removed whether or not it was cancelled, so the tag can be used again.
    if (hashMap.get(mTag) == this) {
      hashMap.remove(mTag);
    }
  }

  /**
   * Invoked when a network exception occurred talking to the server or when an unexpected exception
   * occurred creating the request or processing the response.
   */
  @Override
  public void onFailure(Call<T> call, Throwable t) {
    t.printStackTrace();
    if (!isCanceled) {
      // Connectivity is checked at failure time to choose the message. The Throwable is not passed
      // to the subclass.
      if (!ConnectionDetector.isConnectingToInternet(
          EndorsementApplication.getInstance().getBaseContext())) {
        String errorMessage = EndorsementApplication.getInstance()
            .getApplicationContext()
            .getString(R.string.internet_connection_error);
        this.onRequestFailure(errorMessage);
      } else {
        String errorMessage = EndorsementApplication.getInstance()
            .getApplicationContext()
            .getString(R.string.error_unable_perform_action);
        this.onRequestFailure(errorMessage);
      }
    }
    if (hashMap.get(mTag) == this) {
      hashMap.remove(mTag);
    }
  }
}
