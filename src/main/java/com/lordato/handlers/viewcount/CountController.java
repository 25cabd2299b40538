/*
 * Builds JSON request bodies for view-count and share-count reports and hands them to the remote
 * API service, returning the pending call as an RxJava Single. Each method first cancels any
 * in-flight call under the same endpoint tag, so only the latest report per endpoint stays live.
 */
package com.lordato.handlers.viewcount;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.TicTickClient;

import io.reactivex.Single;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class CountController {

    public Single<Response<JsonObject>> saveFeedViewCount(ViewCountRequestModel itemRequest)
    {
        try {
            // Cancelling by this tag first drops an unfinished earlier view report, so it cannot
            // race the newer one.
            RetrofitApiCallback.cancel("api/Queue/ViewStats");
            Gson gson = new Gson();
            String json = gson.toJson(itemRequest);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            return TicTickClient.getApiClient().getApiService().saveFeedViewCount(body);
        }
        catch (Exception e) {
            // Any failure while serializing or looking up the client ends here, so callers must
            // handle a null Single rather than an error signal.
            e.printStackTrace();
            return null;
        }
    }

    public Single<Response<JsonObject>> shareCountManager(ShareCountRequestModel shareCountRequest){
        try
        {
            RetrofitApiCallback.cancel("api/Queue/ShareStats");
            Gson gson = new Gson();
            String json = gson.toJson(shareCountRequest);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            return TicTickClient.getApiClient().getApiService().saveShareCount(body);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
