/*
 * Downloads marketplace categories as a WorkManager task, rewrites the local category tables, and
 * then notifies one static listener. The request uses RxJava with the io and ui schedulers. The
 * database rewrite runs in a GlobalScope coroutine on Dispatchers.IO. The Single succeeds as soon
 * as that coroutine has been launched, so the worker reports completion while inserts may still be
 * running. The listener is called only after all inserts finish.
 */
package com.lordato.service.bgdatasync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.data.managers.CategoryDBManager
import com.lordato.data.remote.SettingServerApiClient
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.model.marketplace.responses.categories_response.CategoryParent
import com.lordato.model.marketplace.responses.categories_response.Parent
import com.lordato.sharedpreference.LocalCacheDataHandler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CategoryWorker(var context: Context, var workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    /**
     * Holds the request subscription so the success and error handlers can dispose it after
     * finishing.
     */
    var disposable: Disposable? = null

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            getCategories(emitter)
        }
    }


    private fun getCategories(emitter: SingleEmitter<Result>) {
        // The categories value from the cached app settings is passed straight through as the
        // request argument.
        val page = LocalCacheDataHandler.getAppSettings(context).categories
        disposable = SettingServerApiClient.getApiClient().apiService.getMpCategories(page)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                        { data ->
                            try {
                                // A null or empty response leaves the existing database rows
                                // untouched, and no listener call is made.
                                if (data != null && !data.isEmpty()) {
                                    GlobalScope.launch(Dispatchers.IO) {
                                        // Clearing first drops categories the server no longer
                                        // returns. Any failure after this point leaves the tables
                                        // partly filled.
                                        CategoryDBManager.getInstance(context)?.clearCategories()
                                        for (model in data) {
                                            if (model.parent != null) {
                                                CategoryDBManager.getInstance(context)?.insertParent(covertToDbParent(model.parent!!))
                                            }
                                            if (model.children != null) {
                                                // Children are inserted in order of name, whatever
                                                // order the server sent.
                                                for (children in model.children!!.sortedBy { it.name }) {
                                                    CategoryDBManager.getInstance(context)?.insertChild(children!!)
                                                }
                                            }
                                        }

                                        // Runs on the IO coroutine thread, not the main thread, so
                                        // the listener must switch threads before touching UI.
                                        doUpdateCategories()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace();
                            } finally {
                                // Reached right after launch returns, not after the coroutine
                                // finishes.
                                emitter.onSuccess(Result.success())
                            }

                            // Disposes only after emitting, so the subscription is released
                            // whether or not the data was usable.
                            disposable?.dispose()

                        }) { error ->
                    error.printStackTrace()
                    emitter.onSuccess(Result.success())
                    disposable?.dispose()
                }
    }

    /**
     * Covert to db parent
     */
    fun covertToDbParent(parent: CategoryParent): Parent {
        // The country list is joined into one string: ["US","IN"] becomes "US,IN", and a null list
        // stays null.
        return Parent(
                parent.categoryId,
                parent.countries?.joinToString(separator = ","),
                parent.categoryTypeId,
                parent.communityId,
                parent.isActive,
                parent.languageId,
                parent.name,
                parent.parentCategoryId,
                parent.sortOrder,
                parent.thumbnailUrl,
                parent.isUserInterest,
                parent.showInDiscover)
    }

    /**
     * Callback that lets outside code learn that the category tables were rebuilt.
     */
    interface OnEventListener {
        fun onUpdate()
    }

    /**
     * Does nothing when no listener has been set.
     */
    fun doUpdateCategories() {
        mOnEventListener?.onUpdate()
    }

    companion object {
        /**
         * Companion storage, so it is shared by every worker instance. Only one listener is kept,
         * and each call to setOnEventListener replaces the last.
         */
        private var mOnEventListener: OnEventListener? = null

        fun setOnEventListener(listener: OnEventListener) {
            mOnEventListener = listener
        }
    }


}
