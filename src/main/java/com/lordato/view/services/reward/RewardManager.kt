/*
 * Awards reward points for user actions by looking up an activity by code in the local rewards
 * database and, if it is active, asking the shared RewardRepository to credit one or more users.
 * Post and review creation go through addPostRewardPoints or addReviewRewardPoints, which can
 * throttle rewards by a minute interval from country settings, then rewardActivity, which picks an
 * activity code from the content and calls addPointsAgainstUser. Single awards run on a
 * java.util.Timer whose start is the shared delay field: rewardActivity sets it to one second and
 * each fired task resets it to zero. The singleton shares that field across all callers.
 */
package com.lordato.view.services.reward

import android.content.Context

import androidx.work.ListenableWorker

import com.lordato.analytics.ServicesTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.data.managers.RewardsDBManager
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.GetCurrentDate
import com.lordato.utils.Log

import io.reactivex.Observable
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so getInstance is the only way to get an instance.
 */
class RewardManager private constructor() {

    private val TAG = "Reward Manager"
    private val rewardRepository: RewardRepository = RewardRepository.getInstance()
    /**
     * Seconds to wait before a scheduled award runs. rewardActivity sets it to 1 just before
     * scheduling, and each timer task sets it back to 0, so other callers normally schedule with
     * no wait.
     */
    private var delay: Long = 0

    companion object {

        private var rewardManager: RewardManager? = null

        // Returns singleton class instance
        @JvmStatic
        fun getInstance(): RewardManager {
            // The instance is created on the first call and reused after that.
            if (rewardManager == null) {
                rewardManager = RewardManager()
            }
            return rewardManager!!
        }
    }

    fun getUserPoints() {
        rewardRepository.getUserPoints(null)
    }

    /**
     * The worker's emitter is handed on unchanged, and this class never signals it itself.
     */
    fun downloadRewardActivities(locationChanged: Boolean, it: SingleEmitter<ListenableWorker.Result>) {
        rewardRepository.downloadRewardActivities(locationChanged, it)
    }

    fun addPointsAgainstUser(activityCode: String) {
        // The code must match an activity stored in RewardsDBManager. An unknown code or an
        // inactive activity (isActive other than 1) is dropped without a log line.
        val rewardActivityModel =  RewardsDBManager.getInstance().getActivityByCode(activityCode)
        if(rewardActivityModel != null && rewardActivityModel.isActive == 1) {
            Log.d(TAG, "Activity Code: $activityCode")

            // Each call creates a new Timer, and the award runs on that timer's thread after the
            // current delay.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    delay = 0
                    // The logged-in user is always the one credited here.
                    rewardRepository.addRewardPoints(arrayOf(rewardActivityModel.id), SessionHandler.getLoggedUserId(), rewardActivityModel,true)
                }
            }, TimeUnit.SECONDS.toMillis(delay))
        }
    }

    fun addMultipleRewards(activityCode: String,count: Int,userIds: ArrayList<String>) {
        val rewardActivityModel =  RewardsDBManager.getInstance().getActivityByCode(activityCode)
        if(rewardActivityModel != null && rewardActivityModel.isActive == 1) {
            // Holds one copy of the activity id for each of the count rewards, so count 3 with id
            // 12 gives [12, 12, 12]. The array is sized before the stream starts, so count must
            // not be negative.
            val rewardActivityIds = Array(count) { 0 }
            Observable.range(0, count)
                    .observeOn(Schedulers.single())
                    .subscribeOn(Schedulers.newThread())
                    .doOnNext { rewardActivityIds[it]=rewardActivityModel.id }
                    .doOnError { it.printStackTrace() }
                    .doOnComplete {
                        // If count is 0 the array is empty and the repository is never called.
                        if (rewardActivityIds.isNotEmpty()) {
                            rewardRepository.addGSReferralRewardPointsAgainstUser(rewardActivityIds,userIds)
                        }
                    }.subscribe()

        }
    }

    fun addPointsAgainstRewardOwner(activityCode: String, postUserId: String?) {
        val rewardActivityModel = RewardsDBManager.getInstance().getActivityByCode(activityCode)
        if (rewardActivityModel != null && rewardActivityModel.isActive == 1) {
            Log.d(TAG, "Activity Code: $activityCode")

            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Reset before awarding, so later calls are not held back by this task's
                    // one-second wait.
                    delay = 0
                    // rewaredOwner:
                    // 1: reward to post taker(viewer) only
                    // 2: reward to post owner only
                    // 3: reward to post owner and taker(viewer) both
                    if (rewardActivityModel.rewaredOwner == 1 && !postUserId.equals(SessionHandler.getLoggedUserId())) {
                        rewardRepository.addRewardPoints(arrayOf(rewardActivityModel.id), SessionHandler.getLoggedUserId(), rewardActivityModel, true)
                    }

                    if (rewardActivityModel.rewaredOwner == 2 && !postUserId.equals(SessionHandler.getLoggedUserId())) {
                        rewardRepository.addRewardPoints(arrayOf(rewardActivityModel.id), postUserId, rewardActivityModel, true)
                    }

                    if (rewardActivityModel.rewaredOwner == 3&& !postUserId.equals(SessionHandler.getLoggedUserId())) {
                        // When both users are credited, only the viewer's call passes true.
                        rewardRepository.addRewardPoints(arrayOf(rewardActivityModel.id), SessionHandler.getLoggedUserId(), rewardActivityModel,true)
                        rewardRepository.addRewardPoints(arrayOf(rewardActivityModel.id), postUserId, rewardActivityModel,false)
                    }

                }
            }, TimeUnit.SECONDS.toMillis(delay))
        }
    }

    private fun rewardActivity(categoryId: Int?, description: String?, uploadingImages: Boolean, isVideoPost: Boolean) {
        //check rewards SETTINGS
        val appSetting = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance() as Context?)
        val rewards = appSetting?.rewards


        if (rewards != null && rewards.isActive) {

            // Gives the next timer a one-second start. The task it schedules resets the field.
            delay = 1
            var isDescriptionAvailable = true

            // An empty or whitespace-only description counts as absent.
            if (description == null || description.isBlank()) {
                isDescriptionAvailable = false
            }

            // A video post always gets this code, whatever the category or content.
            if (isVideoPost) {
                //Call Add Points API
                addPointsAgainstUser("CVP")
            } else {

                // For the other cases the code is built from two parts. The category picks the
                // prefix: 47, 46, any other id, or null, which is what reviews pass. The content
                // picks the ending: images only, description only, or both or neither.
                if (categoryId != null) {
                    if (categoryId == 47) {

                        if (!isDescriptionAvailable && uploadingImages) {//with image(s) and without description
                            addPointsAgainstUser("CPWI")
                        } else if (isDescriptionAvailable && !uploadingImages) {//with description and without image(s)
                            addPointsAgainstUser("CPWOI")
                        } else {//with image(s) and with description, or neither
                            addPointsAgainstUser("CPWB")
                        }
                    } else if (categoryId == 46) {
                        if (!isDescriptionAvailable && uploadingImages) {//with image(s) and without description
                            addPointsAgainstUser("CERWI")
                        } else if (isDescriptionAvailable && !uploadingImages) {//with description and without image(s)
                            addPointsAgainstUser("CERWOI")
                        } else {//with image(s) and with description, or neither
                            addPointsAgainstUser("CERWB")
                        }
                    } else if (!isDescriptionAvailable && uploadingImages) {//with image(s) and without description
                        addPointsAgainstUser("CDWI")
                    } else if (isDescriptionAvailable && !uploadingImages) {//with description and without image(s)
                        addPointsAgainstUser("CDWOI")
                    } else {//with image(s) and with description, or neither
                        addPointsAgainstUser("CDWB")
                    }
                } else if (!isDescriptionAvailable && uploadingImages) {//with image(s) and without description
                    addPointsAgainstUser("CEWI")
                } else if (isDescriptionAvailable && !uploadingImages) {//with description and without image(s)
                    addPointsAgainstUser("CEWOI")
                } else {//with image(s) and with description, or neither
                    addPointsAgainstUser("CEWB")
                }
            }
        } else {
            Log.d(TAG, "Rewards not available or not active")
        }
    }

    fun addPostRewardPoints(categoryId: Int?, description: String?, uploadingImages: Boolean, isVideoPost: Boolean) {
        // Without country settings there is nothing to throttle by, so the else branch rewards at
        // once.
        if(SessionHandler.mCountrySetting!=null && SessionHandler.mCountrySetting?.settings!=null) {
            val settingsModel = if (SessionHandler.mCountrySetting?.settings != null) SessionHandler.mCountrySetting!!.settings else null
            // The work runs on an io thread because the immediate scheduler keeps it on the
            // subscribing thread, so rewardActivity and the preference writes happen off the
            // caller's thread.
            rx.Observable.just(settingsModel)
                    .observeOn(rx.schedulers.Schedulers.immediate())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe({ settings ->
                        if (settings!!.postRewardDelay > 0) {
                            // The stored timestamp marks the last rewarded post. Its absence means
                            // this is the first, which is rewarded straight away and starts the
                            // interval.
                            if (SharedPreferenceManager.contain(EndorsementApplication.getInstance().baseContext, "Post_Creation_Reward_Timeout")) {
                                val currentDate = Calendar.getInstance()
                                val savedDate = Calendar.getInstance()
                                // Parsed with the same pattern used when the timestamp is saved
                                // below.
                                val savedTime = GetCurrentDate.StringToDate("yyyy-MM-dd HH:mm:ss",
                                        SharedPreferenceManager.getString(EndorsementApplication.getInstance().baseContext, "Post_Creation_Reward_Timeout"))
                                savedDate.time = savedTime
                                val delayInMillis = currentDate.timeInMillis - savedDate.timeInMillis

                                // Integer division drops partial minutes. With a delay of 30 and a
                                // saved time of 10:00:00, a post at 10:29:59 gives 29 and earns
                                // nothing, while one at 10:30:00 gives 30 and is rewarded.
                                val delayInMinutes = delayInMillis / (60 * 1000)
                                if (delayInMinutes >= settings.postRewardDelay) {
                                    // The timestamp moves only when a reward is given, so posts
                                    // inside the interval do not restart the wait.
                                    SharedPreferenceManager.saveString(EndorsementApplication.getInstance().baseContext,
                                            "Post_Creation_Reward_Timeout",
                                            GetCurrentDate.getDateString(Calendar.getInstance().time,"yyyy-MM-dd HH:mm:ss")
                                    )
                                    rewardActivity(categoryId, description, uploadingImages, isVideoPost)
                                    ServicesTrackingManager.getInstance(EndorsementApplication.getInstance().baseContext).logEvent(TrackingEventsKey.POST_CREATION_REWARD_DELAY, TrackingEventsKey.POST_CREATION_REWARD_DELAY.eventName)
                                }
                            } else {
                                rewardActivity(categoryId, description, uploadingImages, isVideoPost)
                                SharedPreferenceManager.saveString(EndorsementApplication.getInstance().baseContext,
                                        "Post_Creation_Reward_Timeout",
                                        GetCurrentDate.getDateString(Calendar.getInstance().time,"yyyy-MM-dd HH:mm:ss")
                                )

                                ServicesTrackingManager.getInstance(EndorsementApplication.getInstance().baseContext).logEvent(TrackingEventsKey.POST_CREATION_REWARD_DELAY, TrackingEventsKey.POST_CREATION_REWARD_DELAY.eventName)
                            }
                        } else {
                            rewardActivity(categoryId, description, uploadingImages, isVideoPost)
                        }
                    }) { throwable ->
                        throwable.printStackTrace()
                        // Any failure in the throttling path, such as a null settings value or an
                        // unreadable timestamp, still leads to a reward, only without the
                        // throttle.
                        rewardActivity(categoryId, description, uploadingImages, isVideoPost)
                    }
        }else{
            rewardActivity(categoryId, description, uploadingImages, isVideoPost)
        }

    }

    /**
     * Works like addPostRewardPoints, but it uses its own timestamp key and passes no category, so
     * reviews always get the null-category codes. It shares postRewardDelay with posts.
     */
    fun addReviewRewardPoints(description: String?, uploadingImages: Boolean, isVideoPost: Boolean) {
        if(SessionHandler.mCountrySetting!=null) {
            // Only the country setting is checked for null here. A null settings value fails the
            // settings!! check in the subscriber and falls to the error handler, which still
            // rewards.
            val settingsModel = SessionHandler.mCountrySetting?.settings
            rx.Observable.just(settingsModel)
                    .observeOn(rx.schedulers.Schedulers.immediate())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe({ settings ->
                        if (settings!!.postRewardDelay > 0) {
                            if (SharedPreferenceManager.contain(EndorsementApplication.getInstance().baseContext, "Review_Creation_Reward_Timeout")) {
                                val currentDate = Calendar.getInstance()
                                val savedDate = Calendar.getInstance()
                                val savedTime = GetCurrentDate.StringToDate("yyyy-MM-dd HH:mm:ss",
                                        SharedPreferenceManager.getString(EndorsementApplication.getInstance().baseContext, "Review_Creation_Reward_Timeout"))
                                savedDate.time = savedTime
                                val delayInMillis = currentDate.timeInMillis - savedDate.timeInMillis

                                val delayInMinutes = delayInMillis / (60 * 1000)
                                if (delayInMinutes >= settings.postRewardDelay) {
                                    SharedPreferenceManager.saveString(EndorsementApplication.getInstance().baseContext,
                                            "Review_Creation_Reward_Timeout",
                                            GetCurrentDate.getDateString(Calendar.getInstance().time,"yyyy-MM-dd HH:mm:ss")
                                    )
                                    rewardActivity(null, description, uploadingImages, isVideoPost)
                                    ServicesTrackingManager.getInstance(EndorsementApplication.getInstance().baseContext).logEvent(TrackingEventsKey.REVIEW_CREATION_REWARD_DELAY, TrackingEventsKey.REVIEW_CREATION_REWARD_DELAY.eventName)
                                }
                            } else {
                                // Here the reward is given before the timestamp is written, the
                                // reverse of the order in the branch above. Either way both happen
                                // on the first review.
                                rewardActivity(null, description, uploadingImages, isVideoPost)
                                SharedPreferenceManager.saveString(EndorsementApplication.getInstance().baseContext,
                                        "Review_Creation_Reward_Timeout",
                                        GetCurrentDate.getDateString(Calendar.getInstance().time,"yyyy-MM-dd HH:mm:ss")
                                )

                                ServicesTrackingManager.getInstance(EndorsementApplication.getInstance().baseContext).logEvent(TrackingEventsKey.REVIEW_CREATION_REWARD_DELAY, TrackingEventsKey.REVIEW_CREATION_REWARD_DELAY.eventName)
                            }
                        } else {
                            rewardActivity(null, description, uploadingImages, isVideoPost)
                        }
                    }) { throwable ->
                        throwable.printStackTrace()
                        rewardActivity(null, description, uploadingImages, isVideoPost)
                    }
        }else{
            rewardActivity(null, description, uploadingImages, isVideoPost)
        }

    }

    /**
     * Any postType other than 3, 2 or 0 awards nothing.
     */
    fun addRewardAgainstPost(postType: Int, postUserId: String?) {
        when (postType) {
            3 //'Place Created'
            -> addPointsAgainstRewardOwner("PRCR", postUserId)
            2 //'Post Created'
            -> addPointsAgainstRewardOwner("POCR", postUserId)
            // getInstance returns this same shared instance, so this branch behaves like the other
            // two.
            0 //'Recommendation Created'
            -> getInstance().addPointsAgainstRewardOwner("RECR", postUserId)
        }
    }

}
