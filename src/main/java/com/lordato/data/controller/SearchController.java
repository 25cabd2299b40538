/*
 * Builds paged search requests for the logged-in user and returns them as RxJava Singles of
 * Retrofit responses for the caller to subscribe to. Each search method reads the user id from
 * SessionHandler, writes it with the query, page number and page size into a JSON body, and hands
 * the body to one of two API clients. Before building a request, each method calls
 * RetrofitApiCallback.cancel with an endpoint path. Trending and SVF search share the Discover
 * path, list search uses the Friends path, and cancelRequest calls cancel with both.
 */
package com.lordato.data.controller;

import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.TicTickClient;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.model.svf.SVFObjectResponse;
import com.lordato.utils.Log;

import io.reactivex.Single;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

public class SearchController extends BaseController {

    /**
     * SearchType is sent exactly as the given string. PageNo and PageSize are sent as strings too,
     * so page 2 and size 20 go out as "2" and "20" rather than JSON numbers.
     */
    public Single<Response<PlaceResponseModel>> getTrendingSearch(final String text, final int size, final int page,String searchType) {

        try {
            RetrofitApiCallback.cancel("api/Discover/GenericSearch");
            String tokenString = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jRequestJson = new JSONObject();
            jRequestJson.put("UserId", tokenString);
            // String.valueOf turns a null text into the four-character string "null", so a null
            // query is sent as that literal rather than left out.
            jRequestJson.put("SearchParam", String.valueOf(text));
            jRequestJson.put("PageNo", page + "");
            jRequestJson.put("PageSize", size + "");
            jRequestJson.put("SearchType" , searchType);
            String json;
            json = jRequestJson.toString();
            final RequestBody jsonstring = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Log.d("URL: %url", jsonstring.toString());
            return TicTickClient.getApiClient().getApiService().getTrendingSearch(jsonstring);

        } catch (Exception e) {
            // Any exception while building the body or getting the service ends here and null is
            // returned, so callers must null-check before subscribing.
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same request shape as getTrendingSearch but without SearchType, and it is sent through
     * APIClient instead of TicTickClient.
     */
    public Single<Response<PlaceResponseModel>> getSearchList(final String text, final int size, final int page) {

        try {
            RetrofitApiCallback.cancel("api/Friends/GenericSearch");
            String tokenString = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jRequestJson = new JSONObject();
            jRequestJson.put("UserId", tokenString);
            jRequestJson.put("SearchParam", String.valueOf(text));
            jRequestJson.put("PageNo", page + "");
            jRequestJson.put("PageSize", size + "");

            String json;
            json = jRequestJson.toString();
            final RequestBody jsonstring = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Log.d("URL: %url", jsonstring.toString());
            return APIClient.getApiClient().getApiService().getSearchList(jsonstring);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public Single<Response<SVFObjectResponse>> getSVFSearch(final String text, final int size, final int page, int type) {

        try {
            RetrofitApiCallback.cancel("api/Discover/GenericSearch");
            String tokenString = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jRequestJson = new JSONObject();
            jRequestJson.put("UserId", tokenString);
            jRequestJson.put("SearchParam", String.valueOf(text));
            jRequestJson.put("PageNo", page + "");
            jRequestJson.put("PageSize", size + "");
            // SearchType is put as an int here, so it serialises as a JSON number, unlike the
            // string form in getTrendingSearch.
            jRequestJson.put("SearchType" , type);
            String json;
            json = jRequestJson.toString();
            final RequestBody jsonstring = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Log.d("URL: %url", jsonstring.toString());
            return TicTickClient.getApiClient().getApiService().getSVFSearch(jsonstring);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls cancel for both search paths in one step; any exception is only printed.
     */
    public void cancelRequest() {
        try {
            RetrofitApiCallback.cancel("api/Friends/GenericSearch");
            RetrofitApiCallback.cancel("api/Discover/GenericSearch");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
