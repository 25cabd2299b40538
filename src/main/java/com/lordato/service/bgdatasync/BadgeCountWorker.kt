/*
 * Fetches the notification badge count for the logged-in user as a WorkManager task, exposed
 * through a Single. Guest users, and users with no contact record, are skipped with an immediate
 * success. Otherwise the count is posted for, saved locally, and then either the startup
 * notification logic runs or a local broadcast tells listeners to refresh, depending on the
 * isFromTab input. Every handled path, including errors, completes the Single with
 * Result.success().
 */
package com.lordato.service.bgdatasync

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.elrirex.IMManager
import com.lordato.data.SessionHandler
import com.lordato.data.remote.NotificationApiClient
import com.lordato.data.remote.response.NotificationResponseModel
import com.lordato.data.repo.NotificationsRepository
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BadgeCountWorker(var context: Context, var workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    companion object {
        /**
         * Key into the worker's input Data. If it is absent, getBoolean falls back to false, which
         * selects the startup branch.
         */
        val IS_FROM_TAB = "isFromTab"
    }

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            val isFromTab = workerParams.inputData.getBoolean(IS_FROM_TAB, false)
            var phoneBookContacts = IMManager.getIMManager().getContactById(SessionHandler.getLoggedUserId())

            // A null contact for the logged user is treated like guest mode: no request is made.
            if (phoneBookContacts != null && !phoneBookContacts.isGuestMode){
                getBadgeCount(isFromTab, emitter)
            }else{
                emitter.onSuccess(Result.success())
            }
        }
    }

    fun getBadgeCount(fromTab: Boolean, emitter: SingleEmitter<Result>) {

        try {
            val jsonObject = JSONObject()
            jsonObject.put("UserId", SessionHandler.getLoggedUserId())
            val MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()
            val jsonString = jsonObject.toString()
            val body = RequestBody.create(MEDIA_TYPE, jsonString)
            // The call is asynchronous, so the emitter is completed from onResponse or onFailure,
            // not from this method.
            NotificationApiClient.getApiClient(context).getApiService().getBadgeApi(body).enqueue(object : Callback<NotificationResponseModel> {
                override fun onResponse(call: Call<NotificationResponseModel>, response: Response<NotificationResponseModel>) {
                    try {
                        // A non-2xx status or an empty body saves nothing, yet the finally block
                        // still reports success.
                        if (response.isSuccessful && response.body() != null) {
                            var badgeResponse = response.body()
                            val badgeNotificationCount = badgeResponse!!.getBadgeNotificationCount()
                            // The count is stored under "Pre_Server_Notify_Badge" before either
                            // branch runs, so checkOnStartUpLogic and the broadcast receivers can
                            // both read the new value.
                            NotificationsRepository.saveBadgeCount(context, "Pre_Server_Notify_Badge", badgeNotificationCount)
                            if (!fromTab) {
                                NotificationsRepository().checkOnStartUpLogic(context)

                            } else {
                                // Receivers must register for exactly this action string, and the
                                // intent carries no extras.
                                val intent = Intent("BADGE_COUNT_BROADCAST_RECEIVER")
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // finally ensures the Single completes even if saving or broadcasting
                        // throws.
                        emitter.onSuccess(Result.success())
                    }
                }

                override fun onFailure(call: Call<NotificationResponseModel>, t: Throwable) {
                    emitter.onSuccess(Result.success())
                    t.printStackTrace()
                }
            })

        } catch (e: Exception) {
            // Catches exceptions thrown while building the JSON body or enqueueing the call,
            // before any callback exists.
            emitter.onSuccess(Result.success())
            e.printStackTrace()
        }
    }
}
