/*
 * Holds reward screen state and forwards reward requests to the RewardRepository singleton. To
 * insert an ad, it asks the repository for a position on a background thread and takes the result
 * on the main thread. It then hands a new row to a RewardReedemListener only when that index has
 * not been used before. Each list keeps its own pending subscription, which is replaced on every
 * new request and disposed in onCleared. isXAvailableForAds checks whether a given position can
 * take an ad in the point list.
 */
package com.lordato.view.services.reward

import androidx.lifecycle.ViewModel
import com.lordato.application.EndorsementApplication
import com.lordato.data.repo.AdsRepository
import com.lordato.listener.RewardsListener
import com.lordato.model.HistoryItemModel
import com.lordato.model.RewardItemsmModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RewardViewModel : ViewModel(){
    // region variables
    private val rewardRepository = RewardRepository.getInstance()
    var adsType: AdsRepository.LordaToAdsType? = null
    /**
     * Indexes from the point list; the history list records its own positions separately.
     */
    val adsIndex = ArrayList<Int>()
    private val historyAdsIndex = ArrayList<Int>()
    /**
     * This placeholder reports itself as already disposed and does nothing on dispose. The first
     * insertion request therefore skips disposing, and onCleared can call dispose without a null
     * check.
     */
    var disposablePointsInfo: Disposable = object : Disposable {
        override fun isDisposed(): Boolean {
            return true
        }

        override fun dispose() {}
    }
    var disposableHistory: Disposable = object : Disposable {
        override fun isDisposed(): Boolean {
            return true
        }

        override fun dispose() {}
    }
    // endregion

    // region Methods
    interface RewardReedemListener {
        fun insertAtPointInfoList(newsModel: RewardItemsmModel, position: Int)
        fun insertAtHistoryInfoList(newsModel: HistoryItemModel, position: Int)
    }

    fun containsAdsPosition(adsInsertionPosition: Int): Boolean {
        // This is a linear scan over point-list indexes only; history positions are kept in
        // historyAdsIndex and are never checked here.
        for (integer in adsIndex) {
            if (adsInsertionPosition == integer)
                return true
        }
        return false
    }

    fun addAdsPosition(adsInsertionPosition: Int) {
        adsIndex.add(adsInsertionPosition)
    }
    fun getUserPoints(rewardsListener: RewardsListener) {
        rewardRepository.getUserPoints(rewardsListener)
    }

    override fun onCleared() {
        disposablePointsInfo.dispose()
        disposableHistory.dispose()
        super.onCleared()
    }

    fun getRewardHistory(rewardsListener: RewardsListener, pageNo: Int, pageSize: Int) {
        rewardRepository.getRewardHistory(rewardsListener, pageNo, pageSize)
    }

    fun getRewardsProgram(rewardsListener: RewardsListener) {
        rewardRepository.getRewardsProgram(rewardsListener)
    }

    fun redeemRewards(rewardsListener: RewardsListener, itemId: Int,programId:Int,name:String) {
        rewardRepository.redeemRewards(rewardsListener, itemId,programId,name)
    }

    fun singleAdInsertionToPointInfoList(newsModel: RewardItemsmModel, arrayList: ArrayList<RewardItemsmModel>, firstVisiblePosition: Int, rewardRedeemListener: RewardReedemListener) {
        // Cancelling the earlier pending search means only the latest request can insert a row.
        if (disposablePointsInfo.isDisposed.not())
            disposablePointsInfo.dispose()
        // The search runs on a shallow copy, so it reads a fixed list while the UI list may
        // change. The search runs on io, and the result is delivered on the main thread.
        disposablePointsInfo =
                rewardRepository.positionPointInfoOberserver(arrayList.clone() as ArrayList<RewardItemsmModel>, firstVisiblePosition)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { i ->
                            if (i != -1 && !containsAdsPosition(i)) {
                                // The index is recorded before notifying, so a later result with
                                // the same index is dropped and no second row lands there.
                                addAdsPosition(i)
                                rewardRedeemListener.insertAtPointInfoList(newsModel, i)
                            }
                        }
    }
    fun singleAdInsertionToHistoryInfoList(newsModel: HistoryItemModel, arrayList: ArrayList<HistoryItemModel>, firstVisiblePosition: Int, rewardRedeemListener: RewardReedemListener) {
        if (disposableHistory.isDisposed.not())
            disposableHistory.dispose()
        // This follows the same flow as the point list, but it records indexes in historyAdsIndex
        // and inserts through insertAtHistoryInfoList.
        disposableHistory =
                rewardRepository.positionOberserverHistoryList(arrayList.clone() as ArrayList<HistoryItemModel>, firstVisiblePosition)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { i ->
                            if (i != -1 && !historyAdsIndex.contains(i)) {
                                historyAdsIndex.add(i)
                                rewardRedeemListener.insertAtHistoryInfoList(newsModel, i)
                            }
                        }
    }



    fun isXAvailableForAds(arrayList: ArrayList<RewardItemsmModel>, position: Int): Boolean {
        // Missing ad settings make every position unavailable.
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting != null) {
            val rewardsPointInfoPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.rewardsPointInfoPosition

            // next multiple of rewardsPointInfoPosition after position
            val nextPositon = if (position % rewardsPointInfoPosition == 0) if (position == 0) 1 else position / rewardsPointInfoPosition else position / rewardsPointInfoPosition + 1
            // With spacing 5, position 7 gives multiplier 2 and newPosition 10, position 0 gives
            // 5, and position 10 stays 10.
            val newPosition = nextPositon * rewardsPointInfoPosition

            // available when the slot at newPosition holds no ad, or when position is an ad slot followed by a free one
            if (arrayList.size > newPosition && arrayList[newPosition].type != 13) {
                for (position1 in adsIndex) {
                }

            } else if (!(arrayList.size > newPosition && newPosition == position && arrayList[newPosition].type == 13 && newPosition + rewardsPointInfoPosition < arrayList.size && arrayList[newPosition + rewardsPointInfoPosition].type != 13)) {
                // With spacing 5, position 10 passes only if item 10 is type 13 and item 15 exists
                // and is not type 13. Any other case where newPosition is not free returns false.
                return false
            }

        } else {
            return false
        }

        // This is reached when newPosition is free or when the ad-slot case above holds.
        return true
    }
    // endregion
}
