/*
 * Adds the stored user token and a JSON Content-Type header to every request that passes through
 * the OkHttp client it is installed in.
 */
package com.lordato.data.remote;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.globle.ApiConstants;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TriviaAuthInterceptor implements Interceptor {
    private String token;

    public TriviaAuthInterceptor() {
        super();
        // The token is read only once, here, so a token saved later reaches requests only after a
        // new interceptor is built.
        token = SharedPreferenceUserProfile.getUserToken(EndorsementApplication.getInstance());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request.Builder builder = chain.request().newBuilder();
        // header() replaces any existing value under the same name instead of adding a second one.
        builder.header(ApiConstants.TOKEN_HEADER, token).header("Content-Type", "application/json");

        Request newRequest = builder.build();

        return chain.proceed(newRequest);
    }
}
