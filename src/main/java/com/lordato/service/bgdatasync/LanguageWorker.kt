/*
 * Detects a change of app language between runs and, when it finds one, clears language-dependent
 * cached preferences and sends the new language id to the server. The current id comes from the
 * R.bool.danish resource, "2" when true and "1" otherwise, and is compared with the id stored
 * under "Pre_Language_Id"; a match ends the work at once. On a mismatch the caches are removed
 * first, then updateLanguageId calls the location-update API. Only the success callback of that
 * call stores the new id, so after a connection error the stored id stays old and the next run
 * tries again. Every path reports Result.success().
 */
package com.lordato.service.bgdatasync

import android.content.Context
import android.text.TextUtils
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.controller.RegistrationController
import com.lordato.data.remote.request.UpdateLocationRequestModel
import com.lordato.data.repo.NotificationsRepository
import com.lordato.listener.RegistrationUserListener
import com.lordato.model.UserProfileModel
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.view.R
import io.reactivex.Single
import io.reactivex.SingleEmitter

class LanguageWorker(var context: Context, workerParams: WorkerParameters) :
    RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            try {
                val storedLanId =
                    SharedPreferenceManager.getString(context, "Pre_Language_Id")
                var langaugeId = "1"
                if (context.resources.getBoolean(R.bool.danish)) {
                    langaugeId = "2"
                }
                // Example: a stored "2" with the danish resource true gives a match, so nothing is
                // done. An empty stored id, as on a first run, always takes the reset branch.
                if (!TextUtils.isEmpty(storedLanId) && langaugeId.equals(storedLanId, ignoreCase = true)) {
                    emitter.onSuccess(Result.success())
                } else {
                    // These caches are removed before the server call, so they are gone even if
                    // the update later fails.
                    SharedPreferenceManager.removePreference("CountriesList", context)
                    SharedPreferenceManager.removePreference(
                        "TranslationRequest",
                        context
                    )
                    SharedPreferenceManager.removePreference(
                        "BarometerRequest",
                        context
                    )
                    SharedPreferenceManager.removePreference(
                        "RewardActivityRequest",
                        context
                    )
                    updateLanguageId(langaugeId, emitter)
                }
            } catch (e: Exception) {
                emitter.onSuccess(Result.success())
            }
        }
    }

    private fun updateLanguageId(languageId: String, emitter: SingleEmitter<Result>) {
        try {
            val model = UpdateLocationRequestModel()
            model.languageId = languageId
            RegistrationController(context).updateLocationApi(model, object : RegistrationUserListener {
                override fun onDataReceived(userProfileModel: UserProfileModel?) {
                    try {
                        val manager =
                            NotificationsRepository()
                        manager.clearNotificationsNBadge(context)
                        // This save shares a try with the notification clearing, so if clearing
                        // throws, the id is not saved and the whole change is applied again on the
                        // next run.
                        SharedPreferenceManager.saveString(
                            context,
                            "Pre_Language_Id",
                            languageId
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    emitter.onSuccess(Result.success())
                }

                override fun onConnectionError(message: String) {
                    emitter.onSuccess(Result.success())
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onSuccess(Result.success())
        }
    }
}
