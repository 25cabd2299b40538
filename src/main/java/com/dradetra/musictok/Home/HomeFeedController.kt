/*
 * Builds the JSON request bodies for the following and for-you feed calls and returns the API
 * service's Single for each; FeedViewModel subscribes to these. Both methods first pass their
 * endpoint path to RetrofitApiCallback.cancel and read the logged-in user id from SessionHandler.
 * If anything throws while the request is being built, they return null.
 */
package com.dradetra.musictok.Home

import com.google.gson.JsonObject
import com.lordato.data.SessionHandler
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.TicTickClient
import com.lordato.model.svf.SVFObjectResponse
import com.lordato.utils.Log
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Response

class HomeFeedController {

    fun getFollowingFeed(
        requestType: String,
        pageSize: Int, pageNo: Int, categoryID: Int?
    ): Single<Response<SVFObjectResponse>>? {
        try {
            RetrofitApiCallback.cancel("api/Endorsements/FeedsFollowing")
            val loggedUserId = SessionHandler.getLoggedUserId()
            val jsonObject = JsonObject()
            jsonObject.addProperty("UserId", loggedUserId)
            jsonObject.addProperty("RequestType", requestType)
            // PageNo and PageSize are sent as strings, while CategoryID stays a number and is
            // written as JSON null when it is null.
            jsonObject.addProperty("PageNo", "" + pageNo)
            jsonObject.addProperty("PageSize", "" + pageSize)
            jsonObject.addProperty("CategoryID", categoryID)
            val requestJson = jsonObject.toString()
            // The media type sets the charset used to encode requestJson.
            val body =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestJson)
            Log.d("URL: %url", body.toString())
            return TicTickClient.getApiClient().getApiService()!!.getFollowingFeeds(body)
        } catch (e: Exception) {
            e.printStackTrace()
            // A null result tells the caller that no request was built.
            return null
        }
    }

    fun getForYouFeed(
        requestType: String,
        pageSize: Int, pageNo: Int, categoryID: Int?
    ): Single<Response<SVFObjectResponse>>? {
        try {
            RetrofitApiCallback.cancel("api/Endorsements/FeedsForYou")
            val loggedUserId = SessionHandler.getLoggedUserId()
            val jsonObject = JsonObject()
            jsonObject.addProperty("UserId", loggedUserId)
            jsonObject.addProperty("RequestType", requestType)
            jsonObject.addProperty("PageNo", "" + pageNo)
            jsonObject.addProperty("PageSize", "" + pageSize)
            jsonObject.addProperty("CategoryID", categoryID)
            // Only the for-you body carries a HashTagId field.
            jsonObject.addProperty("HashTagId", "")
            val requestJson = jsonObject.toString()
            val body =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), requestJson)
            Log.d("URL: %url", body.toString())
            return TicTickClient.getApiClient().getApiService()!!.getForYouFeeds(body)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
