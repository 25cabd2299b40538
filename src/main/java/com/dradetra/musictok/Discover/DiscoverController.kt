/*
 * Builds the JSON request body for one page of discover hashtags and passes it to the shared API
 * service. It returns the Single without subscribing to it, or null when building the request
 * throws.
 */
package com.dradetra.musictok.Discover

import com.lordato.data.SessionHandler
import com.lordato.data.remote.TicTickClient
import com.lordato.model.svf.response.DiscoverHashtagResponse
import com.lordato.utils.Log

import io.reactivex.Single

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class DiscoverController {

    fun getDiscoverHashtags(pageSize: Int, pageNo: Int): Single<retrofit2.Response<DiscoverHashtagResponse>>? {
        try {
            val myId=SessionHandler.getLoggedUserId()
            val jsonObject = JSONObject()
            jsonObject.put("UserId", myId)
            // Page number and size are sent as strings, so pageNo 3 becomes "3"; UserId is sent
            // with whatever value the session returns.
            jsonObject.put("PageNo", ""+pageNo)
            jsonObject.put("PageSize", ""+pageSize)

            val body = jsonObject.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            Log.d("URL: %url", body.toString())
            return TicTickClient.getApiClient().getApiService().getDiscoverHashtags(body)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
