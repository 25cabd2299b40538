/*
 * Refreshes the cached category tag list as a background WorkManager job, at most once per period
 * tracked under the "tagListStampKey" timestamp. createWork checks whether the stamp is due and
 * only then enqueues the tags call. A successful callback stores the list through
 * LocalCacheDataHandler and then renews the stamp. Every path resolves the work as success.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.remote.FeedApiClient
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.response.InitialDownloadResponseModel
import com.lordato.model.CategoryTagModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import io.reactivex.Single
import io.reactivex.SingleEmitter
import retrofit2.Call
import retrofit2.Response

class TagListWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    var context: Context = context
    var workerParams: WorkerParameters = workerParams

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            if (DataDownloadManagerUtils.isToUpdate(context, "tagListStampKey")) {
                getTagsList(emitter)
            } else {
                emitter.onSuccess(Result.success())
            }
        }
    }

    private fun getTagsList(emitter: SingleEmitter<Result>) {
        Log.d(" Tags Url: %u", "api/tags")
        val apiClient: FeedApiClient = FeedApiClient.getApiClient(context)
        val tagsCall: Call<InitialDownloadResponseModel?> = apiClient.apiService.tagsAPI
        tagsCall.enqueue(object : RetrofitApiCallback<InitialDownloadResponseModel?>() {
            override fun onSuccess(call: Call<InitialDownloadResponseModel?>, response: Response<InitialDownloadResponseModel?>) {
                try {
                    // If the body is null, the non-null assertion throws here and the exception is
                    // caught below, so nothing is saved but the stamp is still renewed.
                    if (response.body()!!.isSuccess) {
                        val tagList: List<CategoryTagModel>? = response.body()!!.tagList
                        // A successful response without a tag list keeps the previously cached
                        // tags rather than overwriting them.
                        if (tagList != null) {
                            LocalCacheDataHandler.saveTagList(context, tagList)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after any delivered response, including one whose isSuccess is false, so
                // that response also suppresses refetching until the stamp is due again.
                DataDownloadManagerUtils.updateTimeStamp(context, "tagListStampKey")
                emitter.onSuccess(Result.success())
            }

            override fun onRequestFailure(errorMessage: String) {
                // A failed request completes the work without updating the stamp, so the next run
                // tries again.
                emitter.onSuccess(Result.success())
            }
        })
    }

}
