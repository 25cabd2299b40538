/*
 * Schedules background data downloads through WorkManager. The startup path refreshes the user
 * profile and friend badge count off the main thread, starts RegistrationIntentService, and then
 * enqueues a chain of workers under one unique name. Two smaller unique jobs cover the badge count
 * and the reward-activities refresh. Every request shares the same network and battery
 * constraints, and each unique name uses REPLACE, so enqueuing again drops whatever is still
 * pending under that name. One Data.Builder field carries input into requests and is replaced
 * after each use.
 */
package com.lordato.service.bgdatasync.manager

import android.content.Context
import android.content.Intent

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.lanrozo.RegistrationIntentService
import com.lordato.data.controller.FriendsController
import com.lordato.data.controller.RegistrationController
import com.lordato.service.bgdatasync.AppStartUpWorker
import com.lordato.service.bgdatasync.BadgeCountWorker
import com.lordato.service.bgdatasync.CategoryWorker
import com.lordato.service.bgdatasync.LanguageWorker
import com.lordato.service.bgdatasync.RewardActivitiesWorker
import com.lordato.service.bgdatasync.TabSettingsWorker

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class DataDownloadManager(private var context: Context) {

    private val workManager = WorkManager.getInstance(context)
    /**
     * Shared input builder that each method swaps for a fresh one after use; enqueueBatchCount
     * writes into it without resetting first, so it relies on that.
     */
    private var builder: Data.Builder = Data.Builder()

    /**
     * Tag strings that requests carry so cancelAllWork can find them; no request built in this
     * class carries ResturantFilterWorkerTag or TagListWorkerTag.
     */
    enum class WorkerTags(val tag: String) {
        LanguageWorkerTag("LanguageWorker"),
        BadgeCountWorkerTag("BadgeCountWorker"),
        TabSettingsWorkerTag("TabSettingsWorker"),
        ResturantFilterWorkerTag("ResturantFilterWorker"),
        TagListWorkerTag("TagListWorker"),
        RewardActivitiesWorkerTag("RewardActivitiesWorker"),
        AppStartUpWorkerTag("AppStartUpWorker"),
        CategoryWorkerTag("CategoryWorker");

        fun tag(): String = tag
    }

    /**
     * Each request here is held until the device has a connected network and the battery is not
     * low.
     */
    val constraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresBatteryNotLow(true)
                            .build()


    /**
     * Cancels by tag only, so the untagged requests from enqueueBatchCount and
     * enqueueCategoryAndTabSettingRefreshCache are not reached; cancelling a chained worker also
     * cancels the workers chained after it.
     */
    fun cancelAllWork() {
        workManager.cancelAllWorkByTag(WorkerTags.LanguageWorkerTag.tag())
        workManager.cancelAllWorkByTag(WorkerTags.BadgeCountWorkerTag.tag())
        workManager.cancelAllWorkByTag(WorkerTags.TabSettingsWorkerTag.tag())
        workManager.cancelAllWorkByTag(WorkerTags.ResturantFilterWorkerTag.tag())
        workManager.cancelAllWorkByTag(WorkerTags.TagListWorkerTag.tag())
        workManager.cancelAllWorkByTag(WorkerTags.RewardActivitiesWorkerTag.tag())
        workManager.cancelAllWorkByTag(WorkerTags.AppStartUpWorkerTag.tag())
        workManager.cancelAllWorkByTag(WorkerTags.CategoryWorkerTag.tag())
    }


    /**
     * enqueueTabSettings decides whether TabSettingsWorker joins the chain, and it also swaps the
     * order of CategoryWorker and BadgeCountWorker.
     */
    fun enqueueInitialDataDownloading(enqueueTabSettings: Boolean) {
        // Fetch the logged user's profile and the friend badge count
        Completable.fromAction {
            RegistrationController(context).getLoggedUserProfile(null)
            FriendsController(null, null).fetchFriendBadgeCount()
        }
            .doOnError { error -> error.printStackTrace() }
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})

        // Started at once, without waiting for the Completable above or for the network
        // constraints.
        context.startService(Intent(context, RegistrationIntentService::class.java))

        builder = Data.Builder()

        val languageWorker = OneTimeWorkRequest.Builder(LanguageWorker::class.java)
            .addTag(WorkerTags.LanguageWorkerTag.tag())
            .setConstraints(constraints)
            .build()

        // false marks this as the startup badge fetch; enqueueBatchCount sends true.
        builder.putBoolean(BadgeCountWorker.IS_FROM_TAB, false)
        val badgeCountWorker = OneTimeWorkRequest.Builder(BadgeCountWorker::class.java)
            .setInputData(builder.build())
            .addTag(WorkerTags.BadgeCountWorkerTag.tag())
            .setConstraints(constraints)
            .build()
        builder = Data.Builder()


        val tabSettingWorker = OneTimeWorkRequest.Builder(TabSettingsWorker::class.java)
            .setConstraints(constraints)
            .addTag(WorkerTags.TabSettingsWorkerTag.tag())
            .build()

        val rewardActivitiesWorker = OneTimeWorkRequest.Builder(RewardActivitiesWorker::class.java)
            .setConstraints(constraints)
            .addTag(WorkerTags.RewardActivitiesWorkerTag.tag())
            .build()

        val startupTask = OneTimeWorkRequest.Builder(AppStartUpWorker::class.java)
            .setConstraints(constraints)
            .addTag(WorkerTags.AppStartUpWorkerTag.tag())
            .build()

        val categoryDataTask = OneTimeWorkRequest.Builder(CategoryWorker::class.java)
            .setConstraints(constraints)
            .addTag(WorkerTags.CategoryWorkerTag.tag())
            .build()


        // With true the order is Language, Category, BadgeCount, RewardActivities, TabSettings,
        // AppStartUp; with false it is Language, BadgeCount, Category, RewardActivities,
        // AppStartUp. Each step starts only after the one before it succeeds.
        if (enqueueTabSettings) {
            workManager.beginUniqueWork("initial_Data_Download", ExistingWorkPolicy.REPLACE, languageWorker)
                .then(categoryDataTask)
                .then(badgeCountWorker)
                .then(rewardActivitiesWorker)
                .then(tabSettingWorker)
                .then(startupTask)
                .enqueue()
        } else {
            workManager
                .beginUniqueWork("initial_Data_Download", ExistingWorkPolicy.REPLACE, languageWorker)
                .then(badgeCountWorker)
                .then(categoryDataTask)
                .then(rewardActivitiesWorker)
                .then(startupTask)
                .enqueue()
        }

    }

    /**
     * Runs BadgeCountWorker alone with IS_FROM_TAB true under Badge_Count; calling again before it
     * finishes replaces the pending one.
     */
    fun enqueueBatchCount() {
        builder.putBoolean(BadgeCountWorker.IS_FROM_TAB, true)
        val badgeCountWorker = OneTimeWorkRequest.Builder(BadgeCountWorker::class.java)
            .setInputData(builder.build())
            .setConstraints(constraints)
            .build()
        builder = Data.Builder()
        workManager
            .beginUniqueWork("Badge_Count", ExistingWorkPolicy.REPLACE, badgeCountWorker)
            .enqueue()
    }

    fun enqueueCategoryAndTabSettingRefreshCache(isLocationChanged: Boolean) {
        builder = Data.Builder()
        // The only input key, passed to RewardActivitiesWorker under this literal name.
        builder.putBoolean("isLocationChanged", isLocationChanged)

        val rewardActivitiesWorker = OneTimeWorkRequest.Builder(RewardActivitiesWorker::class.java)
            .setInputData(builder.build())
            .setConstraints(constraints)
            .build()

        builder = Data.Builder()
        workManager
            .beginUniqueWork("Refresh_Cache", ExistingWorkPolicy.REPLACE, rewardActivitiesWorker)
            .enqueue()
    }

    companion object {
        const val SEARCH_ATTRIBUTION_STAMP = "searchAttributionStampKey"
        const val PROVIDER_STAMP = "providerStampKey"
        const val TAG_LIST_STAMP = "tagListStampKey"
        const val RESTURANT_FILTERS_STAMP = "resturantFiltersStampKey"
        const val IN_APP_PURCHASE_STAMP = "inAppPurchaseStampKey"
    }
}
