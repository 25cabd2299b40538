/*
 * Downloads the provider list from static file storage and caches it through
 * LocalCacheDataHandler, gated by the "providerStampKey" timestamp like the other sync workers.
 * Unlike them, it builds its own Retrofit instance and picks the production or test storage base
 * URL from the BASE_VALUE_KEY string resource. The work always ends with Result.success(), and
 * only a received response, successful or not, advances the timestamp.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.apiservice.IApiService
import com.lordato.model.ProviderListModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ProviderRequestWorker(
    var context: Context,
    var workerParams: WorkerParameters
) : RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            if (DataDownloadManagerUtils.isToUpdate(context, "providerStampKey")) {
                getProviderList(emitter)
            } else {
                emitter.onSuccess(Result.success())
            }
        }
    }

    private fun getProviderList(emitter: SingleEmitter<Result>) {
        // Any value other than exactly "Production" selects the test storage.
        val baseUrl = if (context.getString(R.string.BASE_VALUE_KEY) == "Production")
            "https://storage.example/production-files/"
        else
            "https://storage.example/test-files/"
        // A new OkHttpClient and Retrofit are built on every run, so this request does not go
        // through APIClient.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpClient())
            .build()
        val apiService = retrofit.create(IApiService::class.java)
        apiService.providerApi
            .enqueue(object : RetrofitApiCallback<ArrayList<ProviderListModel>>() {
                override fun onSuccess(call: Call<ArrayList<ProviderListModel>>, response: Response<ArrayList<ProviderListModel>>
                ) {
                    try {
                        // A non-2xx reply or an empty body skips the save, yet the stamp below
                        // still advances.
                        if (response.isSuccessful && response.body() != null) {
                            val list: List<ProviderListModel>? = response.body()
                            LocalCacheDataHandler.saveProviderList(context, list)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        emitter.onSuccess(Result.success())
                    }
                    DataDownloadManagerUtils.updateTimeStamp(context, "providerStampKey")

                }

                // Failures leave the stamp untouched, so the next run requests the list again.
                override fun onRequestFailure(errorMessage: String) {
                    emitter.onSuccess(Result.success())
                }
            })
    }
}
