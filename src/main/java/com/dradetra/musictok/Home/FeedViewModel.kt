/*
 * Requests the following and for-you feeds through HomeFeedController on the IO scheduler and
 * hands the outcome to the UI as EventBus events, either feed data or an error text. The class
 * also tracks where native ads sit in a feed list. mHashMap maps list indices to inserted ad
 * items: singleAdInsertionToMainFeeds writes it, isAdsAvailableInX reads it to decide whether an
 * ad block is still free, and clearStoredAds destroys the ads and empties it. mHashMapSwipe
 * separately remembers which swipe positions have already been offered, so each one is offered
 * once.
 */
package com.dradetra.musictok.Home

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.lordato.application.EndorsementApplication
import com.lordato.data.controller.SearchController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.model.AppSettingModel
import com.lordato.model.svf.SVFObjectResponse
import com.lordato.model.svf.response.Feed
import com.lordato.navigators.BaseNavigator
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.viewmodels.BaseViewModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class FeedViewModel : BaseViewModel<BaseNavigator>() {

    private var mController = HomeFeedController()
    private val TAG = SearchController::class.java.simpleName
    /**
     * Read once at construction from the cached app settings; when it is null, isAdsAvailableInX
     * returns true for every position.
     */
    private val adMobSetting: AppSettingModel.AdMobSetting?

    var mHashMap: HashMap<Int, Feed> = HashMap<Int, Feed>()
    /**
     * Swipe positions already reported by isAdsSwipeXPositionAvailable, kept so that no position
     * is reported twice.
     */
    private val mHashMapSwipe: HashMap<Int, Int> = HashMap<Int, Int>()

    /**
     * Loads settings with the application-wide context rather than any caller's context.
     */
    init {
        val context = EndorsementApplication.getInstance().applicationContext
        val appSettingModel = LocalCacheDataHandler.getAppSettings(context)
        adMobSetting = appSettingModel.adMobSetting
    }


    val controller: HomeFeedController
        get() {
            return mController
        }


    /**
     * Delegates unchanged to isAdsAvailableInX.
     */
    fun isContainAds(isUserProfile: Boolean, itemPosition: Int, size: Int): Boolean {
        return isAdsAvailableInX(isUserProfile, itemPosition, size)
    }

    /**
     * Returns false only when ads are enabled for this kind of feed, the last index of the
     * position's block is not in mHashMap, and that index lies between 1 and size - 1. In every
     * other case it returns true, including when adMobSetting is null or ads are switched off.
     * With interval 5, size 20 and nothing stored, position 7 gives block end 9 and returns false;
     * after an ad is stored at 9, the same call returns true.
     */
    fun isAdsAvailableInX(isUserProfile: Boolean, position: Int, size: Int): Boolean {
        if (adMobSetting != null) {
            if (isUserProfile && !adMobSetting.isShowAdsUserFeed!!) {
                return true
            }

            if (!isUserProfile && !adMobSetting.isShowAds!!) {
                return true
            }

            // The user profile feed uses userFeedIndex as its block size, and every other feed
            // uses adPosition.
            val adInterval = if (isUserProfile) adMobSetting!!.userFeedIndex else adMobSetting!!.adPosition!!
            // blockNumber is position divided by the interval, rounded up and at least 1, and blockLastIndex is the
            // last index of that block. With interval 5, position 3 gives 1 and 4, position 7
            // gives 2 and 9, and position 10 gives 2 and 9.
            val blockNumber =
                if (position <= adInterval) 1 else position / adInterval + if (position % adInterval == 0) 0 else 1
            val blockLastIndex = blockNumber * adInterval - 1
            val isSlotTaken = mHashMap.containsKey(blockLastIndex)
            // blockLastIndex > 0 rules out index 0, which interval 1 with position 0 would give,
            // and < size keeps the slot inside the current list.
            if (!isSlotTaken && blockLastIndex > 0 && blockLastIndex < size) {
                return false
            }
        }
        return true
    }


    /**
     * Returns true the first time a nonzero currentPosition that is a multiple of xPosition is
     * seen, and records it so later calls for it return false. With xPosition 4, calls for 8, 8
     * and 9 give true, false and false; an xPosition or currentPosition of 0 gives false.
     */
    fun isAdsSwipeXPositionAvailable(currentPosition: Int, xPosition: Int): Boolean {

        if (xPosition != 0 && currentPosition != 0 && currentPosition % xPosition == 0) {
            if (!mHashMapSwipe.containsKey(currentPosition)) {
                mHashMapSwipe.put(currentPosition, currentPosition)
                return true
            }
        }

        return false
    }


    fun getFollowingFeeds(
        context: Context,
        requestType: String,
        pageSize: Int,
        pageNo: Int,
        categoryID: Int?
    ) {
        // Set before subscribing and cleared in both the success handler and the error handler.
        isLoading.value = true
        compositeDisposable.add(
            mController.getFollowingFeed(
                requestType,
                pageSize,
                pageNo,
                categoryID
            )!!.subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui()).subscribe({ response: Response<SVFObjectResponse>? ->
                    isLoading.value = false
                    Log.d(TAG, " onResponse:$response")
                    try {
                        // A non-successful status or an empty body posts the generic request
                        // error. A body whose success is false posts its own message when that
                        // message is non-empty, and the generic error otherwise.
                        if (response!!.isSuccessful && response.body() != null) {
                            if (response.body()!!.success!!) {
                                // Subscribers get the whole body together with requestType and
                                // pageNo, so they know which request and page the data answers.
                                EventBus.getDefault().post(
                                    SVFFeedDataReceived(
                                        response.body()!!,
                                        requestType,
                                        pageNo
                                    )
                                )

                            } else {
                                if (!TextUtils.isEmpty(response.body()!!.message?.toString())) {
                                    val message = response.body()!!.message
                                    EventBus.getDefault()
                                        .post(EventErrorClass(message as String))
                                } else {
                                    val message =
                                        context.resources.getString(R.string.request_error_message)
                                    EventBus.getDefault()
                                        .post(EventErrorClass(message))
                                }
                            }

                        } else {
                            val message =
                                context.resources.getString(R.string.request_error_message)
                            EventBus.getDefault().post(EventErrorClass(message))
                        }
                    } catch (e: Exception) {
                        // Anything thrown while reading the response is printed and reported with
                        // the generic request error text.
                        e.printStackTrace()
                        EventBus.getDefault().post(
                            EventErrorClass(context.resources.getString(R.string.request_error_message))
                        )
                    }
                },
                    { throwable: Throwable ->
                        throwable.printStackTrace()
                        // This handler covers failures of the request itself, which are reported
                        // with the connection error text rather than the request error text.
                        isLoading.value = false
                        val message =
                            context.resources.getString(R.string.internet_connection_error)
                        EventBus.getDefault().post(EventErrorClass(message))
                    })
        )
    }

    /**
     * Follows the same flow as getFollowingFeeds, but for the for-you request; it posts the same
     * events and error texts.
     */
    fun getForYouFeeds(
        context: Context,
        requestType: String,
        pageSize: Int,
        pageNo: Int,
        categoryID: Int?
    ) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getForYouFeed(requestType, pageSize, pageNo, categoryID)!!
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response: Response<SVFObjectResponse>? ->
                    isLoading.value = false
                    Log.d(TAG, " onResponse:$response")
                    try {
                        if (response!!.isSuccessful && response.body() != null) {

                            if (response.body()!!.success!!) {
                                EventBus.getDefault().post(
                                    SVFFeedDataReceived(
                                        response.body()!!,
                                        requestType,
                                        pageNo
                                    )
                                )

                            } else {
                                if (!TextUtils.isEmpty(response.body()!!.message?.toString())) {
                                    val message = response.body()!!.message
                                    EventBus.getDefault()
                                        .post(EventErrorClass(message as String))
                                } else {
                                    val message =
                                        context.resources.getString(R.string.request_error_message)
                                    EventBus.getDefault().post(EventErrorClass(message))
                                }
                            }
                        } else {
                            val message =
                                context.resources.getString(R.string.request_error_message)
                            EventBus.getDefault().post(EventErrorClass(message))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        EventBus.getDefault().post(
                            EventErrorClass(context.resources.getString(R.string.request_error_message))
                        )
                    }
                },
                    { throwable: Throwable ->
                        throwable.printStackTrace()
                        isLoading.value = false
                        val message =
                            context.resources.getString(R.string.internet_connection_error)
                        EventBus.getDefault().post(EventErrorClass(message))
                    })
        )


    }


    /**
     * Inserts one ad item into data_list in place, then calls notifyUserInterface. The ad goes at
     * the first slot index, starting from the block around firstVisiblePosition, whose current
     * item has no unifiedNativeAd, and that index is recorded in mHashMap. Items at and after the
     * insert point each move down one index.
     */
    fun singleAdInsertionToMainFeeds(
        context: Context, isUserProfile: Boolean,
        ads: Feed,
        firstVisiblePosition: Int, data_list: ArrayList<Feed>,
        svfListUpdateListener: Home_F.SVFListUpdateListener
    ) {
        val adInterval = if (isUserProfile) adMobSetting?.userFeedIndex else adMobSetting?.adPosition!!
        // Rounds firstVisiblePosition down to a multiple of the interval, but never below one
        // interval: with interval 5, position 12 gives 10 and position 3 gives 5.
        var availableXPosition =
            if (firstVisiblePosition > adInterval!!) firstVisiblePosition / adInterval * adInterval else adInterval

        Observable.just(data_list).subscribeOn(AndroidSchedulers.mainThread())
            .filter { feeds: ArrayList<Feed> ->
                // Put the ad into the next free slot going forward; if none, walk back towards the start
                var isInserted = false
                // Slots sit one before each multiple of the interval, matching blockLastIndex in
                // isAdsAvailableInX. With availableXPosition 10, the forward scan checks 9, 14, 19
                // and so on while they are inside the list.
                val firstSlotIndex = availableXPosition - 1
                var position = firstSlotIndex
                while (position < data_list.size) {
                    availableXPosition = position
                    if (data_list[availableXPosition].unifiedNativeAd == null) {
                        data_list.add((availableXPosition), ads)
                        mHashMap[availableXPosition] = ads
                        isInserted = true
                        break
                    }
                    position += adInterval
                }

                // The backward scan restarts at the first slot and steps down by the interval,
                // stopping before index 0; with first slot 9 and interval 5 it checks 9 and then
                // 4. If no slot qualifies, the ad is not added, but the listener is still
                // notified.
                if (!isInserted) {
                    var x = firstSlotIndex
                    while (x > 0) {
                        availableXPosition = x
                        // The size check is needed here because the first slot can lie past the
                        // end of a short list.
                        if (x < data_list.size && data_list[availableXPosition].unifiedNativeAd == null) {
                            data_list.add((availableXPosition), ads)
                            mHashMap[availableXPosition] = ads
                            break
                        }
                        x -= adInterval
                    }
                }
                // The filter always passes, so onNext runs once for every call.
                true
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<Feed>> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(usersBeans: ArrayList<Feed>) {
                    svfListUpdateListener.notifyUserInterface()
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }


    /**
     * Destroys the native ad of each recorded insertion and then forgets all positions; no feed
     * list is changed here.
     */
    fun clearStoredAds() {
        var nativeAd: UnifiedNativeAd?
        for (entry in mHashMap.entries) {
            entry.key
            nativeAd = entry.value.unifiedNativeAd
            nativeAd?.destroy()
        }
        mHashMap.clear()

    }
}
