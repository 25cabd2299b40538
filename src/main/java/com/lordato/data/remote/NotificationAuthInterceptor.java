/*
 * Adds the given credentials as an Auth-Token header and a JSON Content-Type to each request
 * before passing it on.
 */
package com.lordato.data.remote;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NotificationAuthInterceptor implements Interceptor {

  private String credentials;

  public NotificationAuthInterceptor(String credentials) {
    this.credentials = credentials;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    // header() replaces any existing value, so a caller's own Content-Type is overwritten.
    Request authenticatedRequest = request.newBuilder()
      .header("Auth-Token", credentials)
      .header("Content-Type", "application/json")
      .build();
    return chain.proceed(authenticatedRequest);
  }
}
