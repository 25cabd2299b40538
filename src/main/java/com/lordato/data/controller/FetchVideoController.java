/*
 * Builds requests for hashtag, category, sound, user video, profile ad and single-post feeds and
 * returns them as RxJava Singles for the caller to subscribe to. Each method first cancels any
 * callback-based request under a related key. Except getFeed, each then builds a JSON body with
 * the logged-in user ID and paging values and returns the Single from the matching API client. On
 * an exception a method prints it and returns null, so callers must check before subscribing.
 */
package com.lordato.data.controller;

import android.content.Context;

import com.lordato.data.SessionHandler;
import com.lordato.data.remote.MpBazarServerApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.TicTickClient;
import com.lordato.model.marketplace.responses.bazar_ads_response.BazarAdsResponse;
import com.lordato.model.svf.SVFObjectResponse;
import com.lordato.utils.Log;

import io.reactivex.Single;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

public class FetchVideoController extends BaseController {


    /**
     * PageNo and PageSize are sent as strings here, e.g. pageNo 2 becomes "2", while HashTagId
     * stays a number; getCategoryDetail does the same.
     */
    public Single<Response<SVFObjectResponse>> getHashtagDetail(int pageSize, int pageNo, int hashTagId) {
        try {

            RetrofitApiCallback.cancel("api/Discover/HashTagFeeds");
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", userId);
            jsonObject.put("PageNo", "" + pageNo);
            jsonObject.put("PageSize", "" + pageSize);
            jsonObject.put("HashTagId", hashTagId);
            String suggestParam = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), suggestParam);

            Log.d("URL: %url", requestBody.toString());
            // The request is not sent until the returned Single is subscribed, and each
            // subscription sends it again.
            return TicTickClient.getApiClient().getApiService().getSVFHshtagDetail(requestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Single<Response<SVFObjectResponse>> getCategoryDetail(int pageSize, int pageNo, int categoryId) {
        try {

            RetrofitApiCallback.cancel("api/Discover/CategoryFeeds");
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", userId);
            jsonObject.put("PageNo", "" + pageNo);
            jsonObject.put("PageSize", "" + pageSize);
            jsonObject.put("CategoryId", categoryId);
            String suggestParam = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), suggestParam);

            Log.d("URL: %url", requestBody.toString());
            return TicTickClient.getApiClient().getApiService().getCategoryFeedDetail(requestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public Single<Response<SVFObjectResponse>> getSoundDetail(int pageSize, int pageNo, int soundId) {
        try {
            RetrofitApiCallback.cancel("api/discover/SoundFeeds");

            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", userId);
            // Unlike the hashtag and category requests, paging values go out as JSON numbers here
            // and in the methods below.
            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("SoundId", soundId);
            String suggestParam = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), suggestParam);
            Log.d("URL: %url", requestBody.toString());

            return TicTickClient.getApiClient().getApiService().getSVFSoundDetail(requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Single<Response<SVFObjectResponse>> getUserVideoFeeds(Context context, int pageNo, int pageSize, String requestType, String UserId) {
        try {
            // Shares its key with FeedsApiController.getUserFeeds, so starting the video feed
            // cancels a pending listener-based user feed request.
            RetrofitApiCallback.cancel("api/endorsements/GetAppFeed");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OtherUserID", UserId);
            jsonObject.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("RequestType", requestType);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/endorsements/GetAppFeed" + "\n" + requestBody.toString());

            return TicTickClient.getApiClient().getApiService().getSVFUserFeedsApi(requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Goes to the marketplace client with lowerCamel keys; userId is the logged-in user and
     * otherUserId the profile being viewed.
     */
    public Single<Response<BazarAdsResponse>> getUserVideoAds(Context context, int pageNo, int pageSize, String UserId) {
        try {
            RetrofitApiCallback.cancel("api/Marketplace/ProfileAds");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SessionHandler.INSTANCE.getLoggedUserId());
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("otherUserId", UserId);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/Marketplace/ProfileAds" + "\n" + requestBody.toString());
            return MpBazarServerApiClient.getApiClient().getApiService().getUserProfileAdsApi(requestBody);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Single<Response<SVFObjectResponse>> getFeed(String endorsementId) {
        try {
            // The key is the literal path template, not the filled-in path; endorsementId and the
            // logged-in user ID fill the path, and no body is sent.
            RetrofitApiCallback.cancel("api/Endorsements/{endorseId}/User/{userId}");
            return TicTickClient.getApiClient().getApiService().getPostByIds(endorsementId, SessionHandler.INSTANCE.getLoggedUserId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Cancels both search keys; an exception from either cancel is printed and ignored.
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
