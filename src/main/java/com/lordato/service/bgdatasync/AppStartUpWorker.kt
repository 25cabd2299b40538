/*
 * Runs startup background jobs as a WorkManager task, exposed through RxJava's Single. createWork
 * first starts the S3 transfer and delete jobs and the legacy video upload service, then branches
 * on a stored registration flag. When the flag is set, it clears the flag, sends a local startup
 * message, asks for the friends list, and posts the user preference. In that case the Single
 * finishes only when the request callback returns. Otherwise it asks for the friends list and
 * succeeds at once. Each callback, and the JSON error path, reports Result.success(), so a failed
 * request does not make WorkManager retry.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import android.content.Intent
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.facebook.FacebookSdk
import com.lordato.application.EndorsementApplication
import com.lordato.constant.AppConstants
import com.lordato.data.SessionHandler
import com.lordato.data.controller.FriendsController
import com.lordato.data.remote.APIClient
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.response.InitialDownloadResponseModel
import com.lordato.service.LegacyVideoUploadIntentService
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.AWSTransferBuilder
import eu.inloop.localmessagemanager.LocalMessageManager
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class AppStartUpWorker(var context: Context, var workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            // checking if there is any photo left in the db for uploading or deletion
            val amazonS3Operations = AWSTransferBuilder(context)
            amazonS3Operations.startAWS3Service(EndorsementApplication.getInstance().applicationContext, 0)
            //start image delete service
            amazonS3Operations.startDeleteServer(FacebookSdk.getApplicationContext())
            //start video upload service
            context.startService(Intent(context, LegacyVideoUploadIntentService::class.java))

            // The flag is reset before the sign-up work runs, so this branch runs once for each
            // time the flag is set.
            if (SharedPreferenceManager.getFlag(context, "COMPLETED_REGISTRATION")) {
                SharedPreferenceManager.saveFlag(context, false, "COMPLETED_REGISTRATION")
                LocalMessageManager.getInstance().send(AppConstants.Sign_Up_AppStartUp)
                FriendsController(null, null).getFriendsList()
                // The stored UserPreferenceSettingsSP flag becomes the isActive value sent to the
                // server. The emitter is handed on because this method, not createWork, finishes
                // the Single.
                setUserPreferenceSettings(SharedPreferenceManager.getFlag(context, "UserPreferenceSettingsSP"), emitter)

            } else {
                FriendsController(null, null).getFriendsList()
                emitter.onSuccess(Result.success())
            }

        }
    }


    /**
     * Builds a body shaped like
     * {"UserPreferences":[{"isActive":true,"PreferenceId":"1","UserId":<logged user id>}]} and
     * posts it as UTF-8 JSON.
     */
    private fun setUserPreferenceSettings(isActive: Boolean, emitter: SingleEmitter<Result>) {
        try {
            val jsonArrayBody = JSONObject()
            jsonArrayBody.put("isActive", isActive)
            jsonArrayBody.put("PreferenceId", "1")
            jsonArrayBody.put("UserId", SessionHandler.getLoggedUserId())

            val jsonArray = org.json.JSONArray()
            jsonArray.put(jsonArrayBody)

            val jsonBody = JSONObject()
            jsonBody.put("UserPreferences", jsonArray)

            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val jsonString = jsonBody.toString()
            val body = RequestBody.create(mediaType, jsonString)

            // enqueue returns at once, so the worker stays pending until one of the callbacks
            // below calls the emitter.
            APIClient.getApiClient().apiService.setUserPreferenceApi(body)
                    .enqueue(object : RetrofitApiCallback<InitialDownloadResponseModel>("api/preferences/object/setuserpreferences") {
                        override fun onSuccess(call: Call<InitialDownloadResponseModel?>?, response: Response<InitialDownloadResponseModel?>) {
                            emitter.onSuccess(Result.success())

                        }

                        // A failed request is still reported as success, so the preference is not
                        // resent by a WorkManager retry.
                        override fun onRequestFailure(message: String) {
                            emitter.onSuccess(Result.success())

                        }
                    })
        } catch (e: JSONException) {
            e.printStackTrace()
            emitter.onSuccess(Result.success())
        }
    }


}
