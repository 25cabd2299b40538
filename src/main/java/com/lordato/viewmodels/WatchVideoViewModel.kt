/*
 * Loads paged video feeds for a hashtag, a category or a sound through FetchVideoController and
 * reports the outcome over EventBus instead of LiveData. A success is posted as
 * FeedFetchVideosDataReceived, which carries the data, the caller's requestType and the page
 * number; a failure is posted as EventErrorClass with a message. Each method sets isLoading true,
 * subscribes on io, observes on the UI scheduler, and adds the subscription to
 * compositeDisposable. The methods differ in how they treat a null success flag and exceptions in
 * handling: the hashtag and sound variants post an error from their catch, while the category
 * variant only prints the stack trace.
 */
package com.lordato.viewmodels

import android.content.Context
import android.text.TextUtils
import com.dradetra.musictok.WatchVideos.FeedFetchVideosDataReceived
import com.lordato.data.controller.FetchVideoController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.navigators.BaseNavigator
import com.lordato.utils.Log
import com.lordato.view.R
import org.greenrobot.eventbus.EventBus

class WatchVideoViewModel() : BaseViewModel<BaseNavigator>() {
    /**
     * Exposes the same controller instance that the requests below use.
     */
    val controller: FetchVideoController
        get() = mController
    private var mController: FetchVideoController = FetchVideoController()
    private val TAG = WatchVideoViewModel::class.java.simpleName

    /**
     * pageSize, pageNo and hashtagId go to the controller; requestType is only echoed back in the
     * success event, so subscribers can tell which list and page the data belongs to.
     */
    fun getSVFHashtagDetail(context: Context, pageSize: Int, pageNo: Int, requestType: String, hashtagId: Int) {
        // isLoading is set with value rather than postValue, so this method must be called on the
        // main thread.
        isLoading.value = true

        compositeDisposable.add(
            mController.getHashtagDetail(pageSize,pageNo,hashtagId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    isLoading.value = false

                    Log.d(TAG, " onResponse:" + response)
                    try {
                        // A non-2xx response or a null body is reported with the generic request
                        // error text.
                        if ((response.isSuccessful) && (response.body() != null)) {

                            // A null success flag throws here. The catch below reports it as a
                            // request error.
                            if (response.body()!!.success!!) {
                                EventBus.getDefault().post(
                                    FeedFetchVideosDataReceived(
                                        response.body()!!.data,
                                        requestType,
                                        pageNo
                                    )
                                )
                            } else{
                                // A null or empty message falls back to the generic request error
                                // text.
                                if (!TextUtils.isEmpty(response.body()!!.message?.toString())) {
                                    // The message is cast to String, so a non-String message
                                    // throws here and is reported by the catch below with the
                                    // generic text.
                                    EventBus.getDefault().post(
                                        EventErrorClass(
                                            response.body()!!.message as String))
                                } else {
                                    EventBus.getDefault().post(
                                        EventErrorClass(
                                            context.resources.getString(R.string.request_error_message)))
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(
                                context.resources.getString(R.string.request_error_message)))
                        }

                    } catch (e: Exception) {
                        // Any exception in handling the response still produces an error event, so
                        // subscribers always receive one result.
                        e.printStackTrace()
                        EventBus.getDefault().post(EventErrorClass(
                            context.resources.getString(R.string.request_error_message)))
                    }

                }) { error ->
                    error.printStackTrace()
                    // Every stream error gets the internet-connection text, whatever its actual
                    // cause.
                    isLoading.value = false
                    EventBus.getDefault().post(
                        EventErrorClass(
                            context.resources.getString(R.string.internet_connection_error)
                        )
                    )
                })
    }

    /**
     * Same flow as getSVFHashtagDetail, keyed by categoryId, but it reads the body with null-safe
     * calls.
     */
    fun getCategoryDetail(context: Context, pageSize: Int, pageNo: Int, requestType: String, categoryId: Int) {
        isLoading.value = true

        compositeDisposable.add(
            mController.getCategoryDetail(pageSize,pageNo,categoryId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    isLoading.value = false

                    Log.d(TAG, " onResponse:" + response)
                    try {
                        if ((response.isSuccessful) && (response.body() != null)) {
                            // A null success flag fails this comparison, so it takes the message
                            // or generic-error branch instead of throwing.
                            if (true == response.body()?.success) {
                                EventBus.getDefault().post(
                                    FeedFetchVideosDataReceived(
                                        response.body()?.data,
                                        requestType,
                                        pageNo
                                    )
                                )
                            }else {
                                // A null or empty message falls back to the generic request error
                                // text.
                                if (!TextUtils.isEmpty(response.body()?.message?.toString())) {
                                    EventBus.getDefault().post(
                                        EventErrorClass(
                                            response.body()?.message as String?
                                        )
                                    )
                                } else {
                                    EventBus.getDefault().post(
                                        EventErrorClass(
                                            context.resources.getString(
                                                R.string.request_error_message
                                            )
                                        )
                                    )
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(
                                R.string.request_error_message)))
                        }

                    } catch (e: Exception) {
                        // Unlike the other two methods, this catch posts no event, so an exception
                        // here leaves subscribers with no result; isLoading has already been set
                        // false.
                        e.printStackTrace()
                    }

                }) { error ->
                    error.printStackTrace()
                    isLoading.value = false
                    EventBus.getDefault().post(
                        EventErrorClass(
                            context.resources.getString(R.string.internet_connection_error)
                        )
                    )
                })
    }

    /**
     * Same flow as getSVFHashtagDetail, keyed by soundId, including the non-null assertions on the
     * body and its success flag.
     */
    fun getSVFSoundDetail(context: Context, pageSize: Int, pageNo: Int, requestType: String, soundId: Int) {
        isLoading.value = true

        compositeDisposable.add(
            mController.getSoundDetail(pageSize,pageNo,soundId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    isLoading.value = false

                    Log.d(TAG, " onResponse:" + response)
                    try {
                        if ((response.isSuccessful) && (response.body() != null)) {

                            // A null success flag throws here, and the catch below reports it with
                            // the generic request error.
                            if (response.body()!!.success!!) {
                                EventBus.getDefault().post(
                                    FeedFetchVideosDataReceived(
                                        response.body()!!.data,
                                        requestType,
                                        pageNo
                                    )
                                )
                            } else{
                                if (!TextUtils.isEmpty(response.body()!!.message?.toString())) {
                                    EventBus.getDefault().post(
                                        EventErrorClass(
                                            response.body()!!.message as String))
                                } else {
                                    EventBus.getDefault().post(EventErrorClass(
                                        context.resources.getString(R.string.request_error_message)))
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(
                                context.resources.getString(R.string.request_error_message)))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Subscribers still get an error event when handling the response throws.
                        EventBus.getDefault().post(EventErrorClass(
                            context.resources.getString(R.string.request_error_message)))
                    }

                }) { error ->
                    error.printStackTrace()
                    // Every stream error is reported as an internet connection error.
                    isLoading.value = false
                    EventBus.getDefault().post(
                        EventErrorClass(
                            context.resources.getString(R.string.internet_connection_error)
                        )
                    )
                })
    }


}
