/*
 * Downloads reward activities for registered users only, handing the work's emitter to
 * RewardManager so that it decides when the work ends. Guest sessions finish at once with success.
 * The isLocationChanged input flag, false when absent, is passed through unchanged.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.SessionHandler
import com.lordato.view.services.reward.RewardManager
import io.reactivex.Single

class RewardActivitiesWorker(var context: Context, var workerParams: WorkerParameters) :
    RxWorker(context, workerParams) {
    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            // Download data only for registered user.
            val isLocationChanged = workerParams.inputData.getBoolean(IS_LOCATION_CHANGED, false)
            if (!SessionHandler.isGuestUser()) {
                RewardManager.getInstance().downloadRewardActivities(isLocationChanged, emitter)
            } else {
                emitter.onSuccess(Result.success())
            }
        }
    }

    companion object {
        /**
         * This is the key under which the work's input data carries the location-changed flag.
         */
        const val IS_LOCATION_CHANGED = "isLocationChanged"
    }
}
