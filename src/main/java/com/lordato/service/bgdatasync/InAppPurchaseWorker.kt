/*
 * Keeps the user's purchased features in the local database up to date as a background WorkManager
 * job, at most once per freshness window kept under "inAppPurchaseStampKey". createWork asks
 * DataDownloadManagerUtils whether that key is due, and only then posts the logged-in user id to
 * the purchased-features endpoint. The callback stores any returned list through
 * InitialDataDBManager. Every path, including request failures and exceptions, completes the
 * Single with Result.success(), so WorkManager never sees this work as failed. Only a reply from
 * the server moves the timestamp forward.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.SessionHandler
import com.lordato.data.managers.InitialDataDBManager
import com.lordato.data.remote.APIClient
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.response.PurchaseResponseModel
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class InAppPurchaseWorker(var context: Context, var workerParams: WorkerParameters) :
    RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        // The Single stays pending until the asynchronous Retrofit callback calls
        // emitter.onSuccess, so each branch below must emit exactly once.
        return Single.create { emitter ->
            if (DataDownloadManagerUtils.isToUpdate(context, "inAppPurchaseStampKey")) {
                GetInAppPurchase(emitter)
            } else {
                emitter.onSuccess(Result.success())
            }
        }
    }

    private fun GetInAppPurchase(emitter: SingleEmitter<Result>) {
        try {
            val jsonObject = JSONObject().apply {
                put("UserId", SessionHandler.getLoggedUserId())
            }
            val body =
                RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
            APIClient.getApiClient().apiService.purchasePostApi("api/dibs/GetPurchasedFeatures", body)
                .enqueue(object :
                    RetrofitApiCallback<PurchaseResponseModel>("api/dibs/GetPurchasedFeatures") {

                    override fun onSuccess(
                        call: Call<PurchaseResponseModel>,
                        response: Response<PurchaseResponseModel>
                    ) {
                        try {
                            // body()!! throws when the reply has no body; the catch swallows that,
                            // and the finally still reports success.
                            if (response.body()!!.isSuccess) {
                                val purchaseList =
                                    response.body()!!.data
                                purchaseList?.let {
                                    InitialDataDBManager.getInstance(context)
                                        .saveAppPurchaseList(it)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            emitter.onSuccess(Result.success())
                        }

                        // This runs after the finally, so the stamp advances whenever the server
                        // replied, even if isSuccess was false or saving threw. Request failures
                        // skip it, so the next run asks again.
                        DataDownloadManagerUtils.updateTimeStamp(
                            context,
                            "inAppPurchaseStampKey"
                        )
                    }

                    override fun onRequestFailure(errorMessage: String?) {
                        emitter.onSuccess(Result.success())
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors while building or enqueueing the request also end the work successfully,
            // without touching the timestamp.
            emitter.onSuccess(Result.success())
        }
    }
}
