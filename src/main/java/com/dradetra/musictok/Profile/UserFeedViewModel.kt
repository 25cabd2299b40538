/*
 * Loads three kinds of profile content through one shared FetchVideoController: a user's video
 * feed page, a single post by id, and a user's ads page. Each request runs on the io scheduler and
 * delivers on the ui scheduler. None of the methods returns a result; outcomes reach subscribers
 * only as EventBus events. A body whose success flag is true posts a data event. A false flag
 * posts the server message, or the generic request_error_message string when the message is empty.
 * Errors signalled by the stream itself post internet_connection_error. isLoading is set true
 * before each request and false in both callbacks, and every subscription goes into
 * compositeDisposable from BaseViewModel.
 */
package com.dradetra.musictok.Profile

import android.content.Context
import android.text.TextUtils

import com.dradetra.musictok.WatchVideos.FeedFetchVideosDataReceived
import com.dradetra.musictok.WatchVideos.MpFetchAdsDataReceived
import com.lordato.data.controller.FetchVideoController
import com.lordato.data.event.LikeCountEvent
import com.lordato.data.event.RatingCountEvent
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.model.marketplace.responses.bazar_ads_response.BazarAdsResponse
import com.lordato.model.svf.SVFObjectResponse
import com.lordato.navigators.BaseNavigator
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.viewmodels.BaseViewModel

import org.greenrobot.eventbus.EventBus

class UserFeedViewModel : BaseViewModel<BaseNavigator>() {

    /**
     * A single controller instance serves all three requests of this view model.
     */
    private var mController = FetchVideoController()
    private val TAG = UserFeedViewModel::class.java.simpleName

    /**
     * pageNo and requestType are not interpreted here; they are copied into the
     * FeedFetchVideosDataReceived event so subscribers can tell which list and page the videos
     * belong to.
     */
    fun getUserFeed(
        context: Context,
        pageNo: Int,
        pageSize: Int,
        requestType: String,
        userId: String
    ) {
        // Set before subscribing, so the loading state is visible even if the response arrives
        // immediately.
        isLoading.value = true
        // Registering the Disposable in compositeDisposable ties the request to the view model's
        // container instead of leaving it untracked.
        compositeDisposable.add(
            mController.getUserVideoFeeds(context, pageNo, pageSize, requestType, userId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    {
                        // Cleared before any parsing, so every branch below, including the catch,
                        // finishes with loading off.
                        isLoading.value = false
                        Log.d(TAG, " onResponse:$it")
                        // Any exception here is printed and then reported as a request error
                        // event.
                        try {
                            // A non-2xx response or an empty body skips parsing and falls to the
                            // generic request error posted in the outer else.
                            if (it.isSuccessful && it.body() != null) {
                                // A null success flag throws here and ends in the catch, posting
                                // the request error.
                                if ((it.body() as SVFObjectResponse).success!!) {
                                    // The videos event is posted before the count events, so
                                    // first-page subscribers receive the list ahead of the totals.
                                    EventBus.getDefault()
                                        .post(
                                            FeedFetchVideosDataReceived(
                                                (it.body() as SVFObjectResponse).data,
                                                requestType,
                                                pageNo
                                            )
                                        )
                                    // Like and rating totals only come with the first page
                                    if (pageNo == 1) {
                                        EventBus.getDefault()
                                            .post(
                                                LikeCountEvent(
                                                    (it.body() as SVFObjectResponse).totalLikeCount
                                                )
                                            )

                                        // The rating event is posted only when the body carries a
                                        // non-null rating; totalLikeCount above is posted as-is.
                                        it.body()?.rating?.let { rating ->
                                            EventBus.getDefault().post(RatingCountEvent(rating))
                                        }
                                    }
                                } else if (!TextUtils.isEmpty((it.body() as SVFObjectResponse).message?.toString())) {
                                    // A null message counts as empty, so it falls to the generic
                                    // request error below.
                                    val result = (it.body() as SVFObjectResponse).message
                                    // The cast to String throws if the message is some other type,
                                    // which lands in the catch and posts the generic request error
                                    // instead.
                                    EventBus.getDefault().post(EventErrorClass(result as String))
                                } else {
                                    // Reached when success is false and the message is null or
                                    // empty.
                                    EventBus.getDefault()
                                        .post(
                                            EventErrorClass(
                                                context.resources.getString(R.string.request_error_message)
                                            )
                                        )
                                }
                            } else {
                                EventBus.getDefault()
                                    .post(
                                        EventErrorClass(
                                            context.resources.getString(R.string.request_error_message)
                                        )
                                    )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            EventBus.getDefault()
                                .post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    },
                    {
                        // Invoked for errors signalled by the observable rather than HTTP error
                        // codes, which arrive as unsuccessful responses in the success callback.
                        // All such errors are reported with the connection-error text.
                        it.printStackTrace()
                        isLoading.value = false
                        EventBus.getDefault()
                            .post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                    })
        )
    }

    /**
     * Fetches one post by id and reuses the feed event with the fixed request type "Notification"
     * and page 1, so subscribers treat it as the first page of that type. Unlike getUserFeed, it
     * posts no like or rating counts.
     */
    fun getFeedDetail(
        context: Context,
        postId: String
    ) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getFeed(postId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    {
                        isLoading.value = false
                        Log.d(TAG, " onResponse:$it")
                        try {
                            if (it.isSuccessful && it.body() != null) {
                                // As in getUserFeed, a null success flag throws here and is
                                // reported as a request error through the catch.
                                if ((it.body() as SVFObjectResponse).success!!) {
                                    EventBus.getDefault()
                                        .post(
                                            FeedFetchVideosDataReceived(
                                                (it.body() as SVFObjectResponse).data,
                                                "Notification",
                                                1
                                            )
                                        )

                                } else if (!TextUtils.isEmpty((it.body() as SVFObjectResponse).message?.toString())) {
                                    // Same cast as in getUserFeed: a non-String message ends in
                                    // the catch.
                                    val result = (it.body() as SVFObjectResponse).message
                                    EventBus.getDefault().post(EventErrorClass(result as String))
                                } else {
                                    EventBus.getDefault()
                                        .post(
                                            EventErrorClass(
                                                context.resources.getString(R.string.request_error_message)
                                            )
                                        )
                                }
                            } else {
                                EventBus.getDefault()
                                    .post(
                                        EventErrorClass(
                                            context.resources.getString(R.string.request_error_message)
                                        )
                                    )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            EventBus.getDefault()
                                .post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    },
                    {
                        it.printStackTrace()
                        isLoading.value = false
                        EventBus.getDefault()
                            .post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                    })
        )
    }

    /**
     * Same flow as getUserFeed, but for BazarAdsResponse bodies. Data is posted as
     * MpFetchAdsDataReceived with only pageNo, without a request type, and no count events.
     */
    fun getUserAds(
        context: Context,
        pageNo: Int,
        pageSize: Int,
        userId: String
    ) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getUserVideoAds(context, pageNo, pageSize, userId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    {
                        isLoading.value = false
                        Log.d(TAG, " onResponse:$it")
                        try {
                            if (it.isSuccessful && it.body() != null) {
                                // success is used directly as the condition, without the !!
                                // applied to SVFObjectResponse.
                                if ((it.body() as BazarAdsResponse).success) {
                                    EventBus.getDefault()
                                        .post(
                                            MpFetchAdsDataReceived(
                                                it.body()?.data,
                                                pageNo
                                            )
                                        )

                                } else if (!TextUtils.isEmpty((it.body() as BazarAdsResponse).message)) {
                                    // message was passed straight to TextUtils.isEmpty, so both
                                    // null and "" take the generic branch below instead.
                                    val result = (it.body() as BazarAdsResponse).message
                                    EventBus.getDefault().post(EventErrorClass(result as String))
                                } else {
                                    EventBus.getDefault()
                                        .post(
                                            EventErrorClass(
                                                context.resources.getString(R.string.request_error_message)
                                            )
                                        )
                                }
                            } else {
                                EventBus.getDefault()
                                    .post(
                                        EventErrorClass(
                                            context.resources.getString(R.string.request_error_message)
                                        )
                                    )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            EventBus.getDefault()
                                .post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    },
                    {
                        // Connection errors are handled the same way as in the other two requests.
                        it.printStackTrace()
                        isLoading.value = false
                        EventBus.getDefault()
                            .post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                    })
        )
    }
}
