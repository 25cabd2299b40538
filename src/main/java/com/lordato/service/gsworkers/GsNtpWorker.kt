/*
 * Writes a server-supplied Unix time to the current GetSocial user's private last_reward_date
 * property as a WorkManager job. The Single it returns completes from updateDetails' callbacks.
 */
package com.lordato.service.gsworkers

import android.content.Context

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.lordato.utils.Log

import im.getsocial.sdk.GetSocial
import im.getsocial.sdk.communities.UserUpdate

import io.reactivex.Single

class GsNtpWorker(var context: Context, var workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    private val TAG = "GsNtpWorker"

    override fun createWork(): Single<Result> {
        return Single.create<Result> { emitter ->
            val serverUnixTime: Long = workerParams.inputData.getLong("unixTimeServer", 0L)
            // The Long is stored as its decimal string. When unixTimeServer is absent from the
            // input, 0 is written.
            val userUpdate = UserUpdate().setPrivateProperty("last_reward_date", serverUnixTime.toString())
            GetSocial.getCurrentUser().updateDetails(userUpdate, {
                Log.d(TAG, "last reward timstamp added")
                emitter.onSuccess(Result.success())
            }, {
                if (it != null) {
                    it.cause?.printStackTrace()
                }
                emitter.onSuccess(Result.retry())
            })
            // Completes only once updateDetails reports back; an update error asks for a retry.

        }
    }
}
