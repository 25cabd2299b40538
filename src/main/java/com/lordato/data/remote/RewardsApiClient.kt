/*
 * Builds a Retrofit client for the reward base URL and keeps the generated IApiService in a
 * MyServiceHolder. It also tracks running calls in a map from request tag to AbstractApiResponse.
 * initApiClient runs on first access of the object and again on each changeApiBaseUrl call,
 * replacing the holder and the Retrofit instance each time. A service reference that a caller took
 * earlier still points at the old client after a change. The object subscribes itself to the
 * default EventBus, and a RequestFinishedEvent removes that request's tag from the map.
 */
package com.lordato.data.remote

import android.content.Context

import com.lordato.application.EndorsementApplication
import com.lordato.data.event.RequestFinishedEvent
import com.lordato.data.remote.apiservice.IApiService
import com.lordato.data.remote.apiservice.MyServiceHolder
import com.lordato.data.remote.globle.GlobelAPIURLs
import com.lordato.data.remote.response.AbstractApiResponse
import com.lordato.utils.Log

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RewardsApiClient {
    private var apiBaseUrl: String = GlobelAPIURLs.REWARD_BASE_URL

    val requests: MutableMap<String, AbstractApiResponse> = HashMap()
    private lateinit var retrofit: Retrofit
    private var myServiceHolder: MyServiceHolder? = null

    init {
        initApiClient()
    }

    private fun initApiClient() {
        // The guard is needed because this method runs again on every base URL change, and
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        myServiceHolder = MyServiceHolder()
        val okHttpBuilder = RewardsOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance() as Context)
        retrofit = Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpBuilder.build())
                .build()
        myServiceHolder!!.set(retrofit.create(IApiService::class.java))
        Log.d("URL: API base url: ", apiBaseUrl)

    }

    val apiService
        get() = myServiceHolder!!.get()

    fun changeApiBaseUrl(newApiBaseUrl: String) {
        apiBaseUrl = newApiBaseUrl
        initApiClient()
    }

    val retrofitClient: Retrofit
        get() = retrofit

    /**
     * Returns true only when the tag maps to a response, and then only removes the entry from the
     * map. A null or unknown tag gives false.
     */
    fun cancelRequest(requestTag: String?) : Boolean {
        System.gc()
        return if (requests[requestTag] != null) {
            requests.remove(requestTag)
            true
        } else {
            false
        }
    }

    fun isRequestRunning(requestTag: String?): Boolean {
        return requests.containsKey(requestTag)
    }

    /**
     * With the default thread mode, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: RequestFinishedEvent) {
        System.gc()
        requests.remove(event.requestTag)
    }
}
