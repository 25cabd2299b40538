/*
 * Routes reward requests (points, history, programs, redemption, point awards, activity download)
 * to a new RewardController built for each call. The caller's listener is passed along, or none at
 * all. The class also computes, as one-shot Observables, the index at which a new row may be
 * inserted into a reward item list or a history list. The spacing comes from the cached ad
 * settings, and the search skips indexes already holding items of type 13. Both position methods
 * run the same search on different item types and settings. RewardViewModel subscribes to them on
 * an io scheduler.
 */
package com.lordato.view.services.reward

import androidx.work.ListenableWorker
import com.lordato.application.EndorsementApplication
import com.lordato.data.controller.RewardController
import com.lordato.listener.RewardsListener
import com.lordato.model.HistoryItemModel
import com.lordato.model.RewardActivityModel
import com.lordato.model.RewardItemsmModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import io.reactivex.Observable
import io.reactivex.SingleEmitter

/**
 * The constructor is private, so instances come only from getInstance in the companion.
 */
class RewardRepository private constructor() {

    // region Methods
    fun getUserPoints(rewardsListener: RewardsListener?) {
        // No controller state carries between requests because a fresh controller is built each
        // time; the listener is the only link back to the caller.
        RewardController(rewardsListener).getUserPoints()
    }

    fun getRewardHistory(rewardsListener: RewardsListener, pageNo: Int, pageSize: Int) {
        RewardController(rewardsListener).getRewardHistory(pageNo, pageSize)
    }

    fun getRewardsProgram(rewardsListener: RewardsListener) {
        RewardController(rewardsListener).getRewardsProgram()
    }

    fun addRewardPoints(activityIds:Array<Int>, userId: String?,rewardActivityModel: RewardActivityModel,showDialog:Boolean) {
        // No listener is passed here or in the next two methods, so callers have no way to observe
        // the outcome through this class.
        RewardController(null).addPointsAgainstUser(activityIds, userId,rewardActivityModel,showDialog)
    }
    fun addGSReferralRewardPointsAgainstUser(activityIds:Array<Int>,userIds:ArrayList<String>) {
        RewardController(null).addGSFriendReward(activityIds, userIds)
    }

    fun redeemRewards(rewardsListener: RewardsListener, itemId: Int,programId:Int,name:String) {
        RewardController(rewardsListener).redeemRewards(itemId,programId,name)
    }

    fun downloadRewardActivities(locationChanged:Boolean,it: SingleEmitter<ListenableWorker.Result>) {
        // The worker's emitter is passed on untouched and this method never signals it itself, so
        // the worker's Single finishes only when the controller signals it.
        RewardController(null).downloadRewardActivity(locationChanged,it)
    }


    // Finds the list index where the next ad can be inserted, or -1 if there is none
    fun positionPointInfoOberserver(mArrayList: ArrayList<RewardItemsmModel>, firstVisiblePosition: Int): Observable<Int> {
        // Observable.just emits the list once, so this block runs once per subscription, on
        // whatever thread the subscriber chose.
        return Observable.just(mArrayList).map {

            // The spacing s must be nonzero, because a zero makes the modulo below throw
            // ArithmeticException inside map.
            val rewardsPointInfoPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.rewardsPointInfoPosition

            // i is the first multiple of s at or after firstVisiblePosition, but never 0: with
            // s=5, 0 gives 5, 7 gives 10 and 10 stays 10.
            var i = (if (firstVisiblePosition % rewardsPointInfoPosition == 0) (if (firstVisiblePosition == 0) 1 else firstVisiblePosition / rewardsPointInfoPosition) else firstVisiblePosition / rewardsPointInfoPosition + 1) * rewardsPointInfoPosition
            var adsInsertionPosition = -1
            if (it.size > i) {
                // If slot i already holds type 13, search forward in steps of s for a free slot;
                // if slot i is free, i is returned unchanged.
                if (it[i].type == 13) {
                    var counter = i + rewardsPointInfoPosition
                    // With s=5, i=10 and size 22, indexes 15 and 20 are checked, and the first
                    // that is not type 13 wins.
                    while (counter < it.size) {
                        if (it[counter].type == 13) {
                            counter += rewardsPointInfoPosition
                            continue
                        }
                        adsInsertionPosition = counter
                        break
                    }
                    if (adsInsertionPosition == -1) {
                        // When nothing ahead is free, walk back from i in steps of s and return
                        // the first free index; if all are taken, the result stays -1.
                        while (i > 0) {
                            if (it[i].type != 13) {
                                Log.e("Ads Position", "" + i)
                                return@map i
                            }
                            i -= rewardsPointInfoPosition
                        }
                    }
                    i = adsInsertionPosition
                }
            } else {
                // i lies past the end, so step back by s looking for a free earlier slot; index 0
                // is never considered.
                var counter = i - rewardsPointInfoPosition
                while (counter > 0) {
                    if (it[counter].type == 13) {
                        counter -= rewardsPointInfoPosition

                        continue
                    }
                    adsInsertionPosition = counter
                    break
                }
                // With s=5, size 10 and firstVisiblePosition 7, i=10; if item 5 is type 13,
                // nothing earlier is free and 10 is returned, which means appending at the end.
                if (adsInsertionPosition == -1 && it.size == i) {
                    Log.e("Ads Position", "" + i)
                    return@map i
                }
                // When the size is below i and no earlier slot is free, this yields -1.
                i = adsInsertionPosition

            }
            Log.e("Ads Position", "" + i)
            i
        }
    }
    // Finds the list index where the next ad can be inserted, or -1 if there is none
    fun positionOberserverHistoryList(mArrayList: ArrayList<HistoryItemModel>, firstVisiblePosition: Int): Observable<Int> {
        // Same search as positionPointInfoOberserver, over history items with
        // rewardsHistoryPosition as the spacing; the traces given there apply unchanged.
        return Observable.just(mArrayList).map {

            val rewardsHistoryPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.rewardsHistoryPosition

            var i = (if (firstVisiblePosition % rewardsHistoryPosition == 0) (if (firstVisiblePosition == 0) 1 else firstVisiblePosition / rewardsHistoryPosition) else firstVisiblePosition / rewardsHistoryPosition + 1) * rewardsHistoryPosition
            var adsInsertionPosition = -1
            if (it.size > i) {
                if (it[i].type == 13) {
                    var counter = i + rewardsHistoryPosition
                    while (counter < it.size) {
                        if (it[counter].type == 13) {
                            counter += rewardsHistoryPosition
                            continue
                        }
                        adsInsertionPosition = counter
                        break
                    }
                    if (adsInsertionPosition == -1) {
                        while (i > 0) {
                            if (it[i].type != 13) {
                                Log.e("Ads Position", "" + i)
                                return@map i
                            }
                            i -= rewardsHistoryPosition
                        }
                    }
                    i = adsInsertionPosition
                }
            } else {
                var counter = i - rewardsHistoryPosition
                while (counter > 0) {
                    if (it[counter].type == 13) {
                        counter -= rewardsHistoryPosition

                        continue
                    }
                    adsInsertionPosition = counter
                    break
                }
                if (adsInsertionPosition == -1 && it.size == i) {
                    Log.e("Ads Position", "" + i)
                    return@map i
                }
                i = adsInsertionPosition

            }
            Log.e("Ads Position", "" + i)
            i
        }
    }
    // endregion
    companion object {
        private var rewardRepository: RewardRepository? = null

        fun getInstance(): RewardRepository {
            // The instance is created on the first call, and every later call returns that same
            // instance.
            return if (rewardRepository == null) {
                rewardRepository = RewardRepository()
                rewardRepository!!
            } else rewardRepository!!
        }
    }
}
