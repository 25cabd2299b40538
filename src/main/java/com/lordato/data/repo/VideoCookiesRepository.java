/*
 * Passes a video-cookie request object unchanged to the identity server's API service.
 */
package com.lordato.data.repo;

import com.lordato.data.remote.IdentityServerApiClient;
import com.lordato.data.remote.request.VideoCookiesRequestModel;
import com.lordato.data.remote.response.VideoCookiesResponseModel;

import io.reactivex.Single;

import retrofit2.Response;

public class VideoCookiesRepository {

    /**
     * Returns the service's Single as it is; no user id or body encoding is added.
     */
    public Single<Response<VideoCookiesResponseModel>> getVideoCookies(VideoCookiesRequestModel requestText) {

        return IdentityServerApiClient.getApiClient().getApiService().getVideoCookies(requestText);
    }
}
