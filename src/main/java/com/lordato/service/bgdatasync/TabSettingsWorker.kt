/*
 * Downloads tab settings on every run of this WorkManager job and stores them through
 * LocalCacheDataHandler; unlike the timestamp-gated workers, it makes no staleness check. The Rx
 * request runs on the io scheduler, and its result is observed on the ui scheduler. The
 * subscription is kept in a field so that both the result handler and the error handler can
 * dispose it once they finish. Both handlers resolve the emitter with Result.success, so the job
 * never reports failure.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.remote.APIClient
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.sharedpreference.LocalCacheDataHandler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable

class TabSettingsWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    var context: Context = context
    var workerParams: WorkerParameters = workerParams
    /**
     * Assigned from the subscribe call in getTabSettings and disposed by whichever handler runs.
     */
    var disposable: Disposable? = null

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            getTabSettings(emitter)
        }
    }

    private fun getTabSettings(emitter: SingleEmitter<Result>) {
        disposable = APIClient.getApiClient().apiService.tabSettings
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ result ->
                    try {
                        // A null body, or a body whose isSuccess is false, leaves the cached tab
                        // settings unchanged while the job still succeeds.
                        if (result.body() != null) {
                            if (result.body()!!.isSuccess) {
                                run {
                                    LocalCacheDataHandler.saveTabSettings(result.body()!!.tabsSettingList)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Emitting in finally keeps the job from hanging if saving throws.
                        emitter.onSuccess(Result.success())
                    }
                    // The request is one-shot, release the subscription once handled
                    disposable?.dispose()
                }, { error ->
                    error.printStackTrace()
                    // Network or parsing errors are only printed, and the job still ends as
                    // successful.
                    emitter.onSuccess(Result.success())
                    disposable?.dispose()
                })
    }
}
