/*
 * Refreshes the cached search attribution list as a background WorkManager job, at most once per
 * period tracked under the "searchAttributionStampKey" timestamp. createWork checks whether that
 * stamp is due and only then starts the network call. The response callback saves the data through
 * LocalCacheDataHandler and then renews the stamp. Every path that emits resolves the Single with
 * Result.success, so failures are reported through logs or an EventBus error event, never as a
 * failed or retried work result.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import android.text.TextUtils
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.remote.FeedApiClient
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.response.PlaceResponseModel
import com.lordato.listener.EventErrorClass
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Response

class SearchAttributtionWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    var context: Context = context
    var workerParams: WorkerParameters = workerParams

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            if (DataDownloadManagerUtils.isToUpdate(context, "searchAttributionStampKey")) {
                fetchSearchAttributtion(emitter)
            } else {
                emitter.onSuccess(Result.success())
            }
        }
    }

    private fun fetchSearchAttributtion(emitter: SingleEmitter<Result>) {
        try {
            val attributionList: Call<PlaceResponseModel?> =
                FeedApiClient.getApiClient(context).apiService.attributionList
            // Cancel any pending request for the same endpoint before starting a new one
            RetrofitApiCallback.cancel("api/thirdparty/get")
            attributionList.enqueue(object : RetrofitApiCallback<PlaceResponseModel>("api/thirdparty/get") {
                override fun onSuccess(call: Call<PlaceResponseModel?>, response: Response<PlaceResponseModel?>) {
                    // A cancelled call still completes the work, but it returns before the
                    // timestamp update at the end of this method, so the next run fetches again.
                    if (call.isCanceled) {
                        emitter.onSuccess(Result.success())
                        return
                    }
                    try {
                        // Only a non-2xx response or an empty body posts the error event; a parsed
                        // body whose isSuccess is false posts nothing and leaves the cache as it
                        // was.
                        if (response.isSuccessful && response.body() != null) {
                            if (response.body()!!.isSuccess && response.body()!!.data != null) {
                                LocalCacheDataHandler.saveAttributionList(response.body()!!.data)
                            } else if (!TextUtils.isEmpty(response.body()!!.message)) {
                                response.body()!!.message
                            } else {
                                context.resources.getString(R.string.request_error_message)
                            }
                        } else {
                            val errorMessage: String = context.resources.getString(R.string.request_error_message)
                            EventBus.getDefault().post(EventErrorClass(errorMessage))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Emitting in finally completes the work even if saving throws; the
                        // timestamp update below still runs after a caught exception, so the stamp
                        // is renewed either way.
                        emitter.onSuccess(Result.success())
                    }
                    DataDownloadManagerUtils.updateTimeStamp(context, "searchAttributionStampKey")
                }

                override fun onRequestFailure(errorMessage: String) {
                    // A request failure never updates the timestamp, so the fetch is attempted
                    // again on the next run.
                    if (attributionList.isCanceled) {
                        return
                    }
                    Log.e("Error", "Error: $errorMessage")
                    emitter.onSuccess(Result.success())
                    val message: String = context.resources.getString(R.string.request_error_message)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Covers exceptions raised while building or enqueuing the call, so setup errors also
            // end the work as successful.
            emitter.onSuccess(Result.success())
        }
    }
}
