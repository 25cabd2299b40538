/*
 * Fetches the restaurant filter groups for the current language and logged-in user and caches them
 * with LocalCacheDataHandler, at most once per window tracked by "resturantFiltersStampKey". The
 * language id is chosen as in LanguageWorker, "2" when the danish resource is true and "1"
 * otherwise, and is sent with the user id as a JSON body. The callback saves filterGroups only
 * when isSuccess is set, then reports success and advances the timestamp. Request failures and
 * thrown exceptions report success without advancing it.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.SessionHandler
import com.lordato.data.remote.APIClient
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.response.InitialDownloadResponseModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class ResturantFilterWorker(
    var context: Context,
    var workerParams: WorkerParameters
) : RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            if (DataDownloadManagerUtils.isToUpdate(context, "resturantFiltersStampKey")) {
                fetchRestaurantFilter(emitter)
            } else {
                emitter.onSuccess(Result.success())
            }
        }
    }

    private fun fetchRestaurantFilter(emitter: SingleEmitter<Result>) {
        try {
            var langaugeId = "1"
            if (context.resources.getBoolean(R.bool.danish)) {
                langaugeId = "2"
            }
            val jsonObject = JSONObject().apply {
                put("Language", langaugeId)
                put("UserId", SessionHandler.getLoggedUserId())
            }
            val body =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
            // This logs the endpoint path joined with the RequestBody object's toString(), not the
            // JSON text built above.
            Log.d("URL: %url", ("api/Objects/RestaurantGroupFilters" + body).trimIndent())
            APIClient.getApiClient().apiService.getRestaurantFilterApi(body)
                .enqueue(object :
                    RetrofitApiCallback<InitialDownloadResponseModel>() {
                    override fun onSuccess(
                        call: Call<InitialDownloadResponseModel>,
                        response: Response<InitialDownloadResponseModel>
                    ) {
                        try {
                            // body()!! throws on an empty reply; the exception is caught and the
                            // worker still succeeds. filterGroups is passed on even when it is
                            // null.
                            if (response.body()!!.isSuccess) {
                                val filterList =
                                    response.body()!!.filterGroups
                                LocalCacheDataHandler.saveRestaurantFilter(context, filterList)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            emitter.onSuccess(Result.success())
                        }
                        // This is reached after the finally, so any server reply, including one
                        // with isSuccess false, marks the filters as fresh.
                        DataDownloadManagerUtils.updateTimeStamp(
                            context,
                            "resturantFiltersStampKey"
                        )
                    }

                    override fun onRequestFailure(errorMessage: String?) {
                        emitter.onSuccess(Result.success())
                    }
                })
        } catch (e: Exception) {
            // Errors from building the body or enqueueing the call end the work successfully, with
            // no timestamp update.
            emitter.onSuccess(Result.success())
            e.printStackTrace()
        }
    }
}
