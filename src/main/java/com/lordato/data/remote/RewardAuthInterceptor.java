/*
 * Stamps every outgoing request with a fixed ApplicationKey header and a JSON Content-Type, then
 * lets the chain continue.
 */
package com.lordato.data.remote;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RewardAuthInterceptor implements Interceptor {

    private String credentials= "YOUR_APPLICATION_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // header() replaces rather than appends, so a request passing through again keeps a single
        // value for each.
        Request authenticatedRequest = request.newBuilder()
                .header("ApplicationKey", credentials)
                .header("Content-Type", "application/json")
                .build();
        return chain.proceed(authenticatedRequest);
    }
}
