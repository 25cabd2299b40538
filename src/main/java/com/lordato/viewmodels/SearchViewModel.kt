/*
 * Runs three kinds of paged search through SearchController and reports every outcome through
 * EventBus events rather than LiveData. Each method sets isLoading, runs the controller call on
 * the io scheduler, handles the reply on the ui scheduler and keeps the subscription in
 * compositeDisposable. A reply whose body reports success is posted as an event type specific to
 * the method, carrying the caller's requestType unchanged. Any other reply becomes an
 * EventErrorClass holding either the server message or request_error_message, and a failed call
 * becomes an EventErrorClass with internet_connection_error. getSVFSearchListing alone calls
 * initDisosable first, and it also turns exceptions in its handler into error events.
 */
package com.lordato.viewmodels

import android.content.Context
import android.text.TextUtils
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.dradetra.musictok.Discover.SVFSearchDataReceived
import com.dradetra.musictok.WatchVideos.FeedFetchVideosDataReceived
import com.lordato.data.controller.SearchController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.listener.EventSearchDataReceived
import com.lordato.listener.SearchDataReceived
import com.lordato.navigators.BaseNavigator
import com.lordato.utils.Log
import com.lordato.view.R
import org.greenrobot.eventbus.EventBus

class SearchViewModel : BaseViewModel<BaseNavigator>() {
    val controller: SearchController = SearchController()
    private val TAG = SearchController::class.java.simpleName

    /**
     * Plain text search; a successful reply is posted as EventSearchDataReceived holding only the
     * results and requestType, and context is used only to read error strings.
     */
    fun getSearchListing(
        context: Context,
        search: String,
        pageSize: Int,
        pageNo: Int,
        requestType: String
    ) {
        isLoading.value = true

        compositeDisposable.add(controller.getSearchList(search, pageSize, pageNo)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->

                isLoading.value = false
                Log.d(TAG, " onResponse:$response")
                try {
                    // HTTP success and a non-null body are both required before the body's own
                    // success flag is read.
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.isSuccess) {
                            EventBus.getDefault()
                                .post(
                                    EventSearchDataReceived(
                                        response.body()!!.results,
                                        requestType
                                    )
                                )
                        } else {
                            // An empty server message falls back to request_error_message, so this
                            // branch always posts an error event.
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                EventBus.getDefault()
                                    .post(EventErrorClass(response.body()!!.message))
                            } else {
                                val error: String =
                                    context.resources.getString(R.string.request_error_message)
                                EventBus.getDefault().post(EventErrorClass(error))
                            }
                        }
                    } else {
                        val error: String =
                            context.resources.getString(R.string.request_error_message)
                        EventBus.getDefault().post(EventErrorClass(error))
                    }
                } catch (e: Exception) {
                    // An exception here is only printed: no error event is posted, and isLoading
                    // has already been cleared above.
                    e.printStackTrace()
                }
            }, {
                // Failures of the call itself, such as having no network, are reported as
                // internet_connection_error.
                it.printStackTrace()
                isLoading.value = false
                val error: String =
                    context.resources.getString(R.string.internet_connection_error)
                EventBus.getDefault().post(EventErrorClass(error))
            })
        )
    }

    /**
     * Trending search; searchType goes to the controller, while requestType and the nullable
     * queryToken are not sent and come back unchanged in SearchDataReceived together with the
     * whole body.
     */
    fun getTrendingSearchListing(
        context: Context,
        search: String,
        pageSize: Int,
        pageNo: Int,
        requestType: String,
        searchType: String,
        queryToken: QueryToken?
    ) {
        isLoading.value = true

        compositeDisposable.add(controller.getTrendingSearch(search, pageSize, pageNo, searchType)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->

                isLoading.value = false
                Log.d(TAG, " onResponse:$response")
                try {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.isSuccess) {
                            EventBus.getDefault()
                                .post(
                                    SearchDataReceived(
                                        response.body(),
                                        requestType,
                                        queryToken
                                    )
                                )
                        } else {
                            // The server's own message is forwarded when non-empty; an empty one
                            // selects request_error_message.
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                val error: String = response.body()!!.message.toString()
                                EventBus.getDefault().post(EventErrorClass(error))
                            } else {
                                val error: String =
                                    context.resources.getString(R.string.request_error_message)
                                EventBus.getDefault().post(EventErrorClass(error))
                            }
                        }
                    } else {
                        val error: String =
                            context.resources.getString(R.string.request_error_message)
                        EventBus.getDefault().post(EventErrorClass(error))
                    }
                } catch (e: Exception) {
                    // As in getSearchListing, an exception here is printed and no event follows.
                    e.printStackTrace()
                }
            }, {
                it.printStackTrace()
                isLoading.value = false
                val error: String =
                    context.resources.getString(R.string.internet_connection_error)
                EventBus.getDefault().post(EventErrorClass(error))
            })
        )
    }

    /**
     * Search with an Int searchType; requestType, searchType and pageNo are all echoed in
     * SVFSearchDataReceived along with the whole body.
     */
    fun getSVFSearchListing(
        context: Context,
        search: String,
        pageSize: Int,
        pageNo: Int,
        requestType: String,
        searchType: Int
    ) {
        isLoading.value = true
        // initDisosable is called only in this method, before the new subscription is added to
        // compositeDisposable.
        initDisosable()
        compositeDisposable.add(
            controller.getSVFSearch(
                search, pageSize, pageNo, searchType
            )
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->

                    isLoading.value = false
                    Log.d(TAG, " onResponse:$response")
                    try {
                        if (response.isSuccessful && response.body() != null) {
                            // A null success flag throws here; the catch below reports it as a
                            // request error.
                            if (response.body()!!.success!!) {
                                EventBus.getDefault()
                                    .post(
                                        SVFSearchDataReceived(
                                            response.body(),
                                            requestType,
                                            searchType,
                                            pageNo
                                        )
                                    )
                                // For searchType 3 a second event, FeedFetchVideosDataReceived
                                // with the body's data, is posted after SVFSearchDataReceived, so
                                // subscribers of either event get the same reply; any other value
                                // posts only the first event.
                                if (searchType == 3)
                                    EventBus.getDefault()
                                        .post(
                                            FeedFetchVideosDataReceived(
                                                response.body()!!.data,
                                                requestType,
                                                searchType
                                            )
                                        )
                            } else {
                                // The server's own message is forwarded when non-empty; a null
                                // or empty one selects request_error_message.
                                if (!TextUtils.isEmpty(response.body()!!.message?.toString())) {
                                    val error: String = response.body()!!.message.toString()
                                    EventBus.getDefault().post(EventErrorClass(error))
                                } else {
                                    val error: String =
                                        context.resources.getString(R.string.request_error_message)
                                    EventBus.getDefault().post(EventErrorClass(error))
                                }
                            }
                        } else {
                            val error: String =
                                context.resources.getString(R.string.request_error_message)
                            EventBus.getDefault().post(EventErrorClass(error))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Unlike the other two methods, an exception while handling the reply
                        // still produces a request_error_message event, so a subscriber is not
                        // left without a result.
                        EventBus.getDefault()
                            .post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                    }
                }, {
                    // A failed call is reported as internet_connection_error, the same as in the
                    // other two methods.
                    it.printStackTrace()
                    isLoading.value = false
                    val error: String =
                        context.resources.getString(R.string.internet_connection_error)
                    EventBus.getDefault().post(EventErrorClass(error))
                })
        )
    }
}
