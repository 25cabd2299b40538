/*
 * Builds a Retrofit client for the services-comment base URL, using MyOkHttpBuilder for its HTTP
 * client, and keeps the generated IApiService in a MyServiceHolder. Running calls are tracked in a
 * map keyed by request tag. initApiClient runs on first access of the object and on every
 * changeApiBaseUrl call, replacing the holder and the client each time. The object registers
 * itself on the default EventBus so that a RequestFinishedEvent can clear its tag. Unlike the
 * other clients, apiService asserts the held service is non-null.
 */
package com.lordato.data.remote

import android.content.Context

import com.lordato.application.EndorsementApplication
import com.lordato.data.event.RequestFinishedEvent
import com.lordato.data.remote.apiservice.IApiService
import com.lordato.data.remote.apiservice.MyServiceHolder
import com.lordato.data.remote.globle.GlobelAPIURLs
import com.lordato.data.remote.response.AbstractApiResponse

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ServicesCommentApiClient {
    private var apiBaseUrl: String = GlobelAPIURLs.SERVICES_COMMENT_BASE_URL

    val requests: MutableMap<String, AbstractApiResponse> = HashMap()
    private lateinit var retrofit: Retrofit
    private lateinit var myServiceHolder: MyServiceHolder

    init {
        initApiClient()
    }

    private fun initApiClient() {
        // The guard is needed because this method runs again on each base URL change, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        myServiceHolder = MyServiceHolder()
        val okHttpBuilder = MyOkHttpBuilder.getInstance().getOkHttpBuilder(EndorsementApplication.getInstance() as Context)
        retrofit = Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpBuilder.build())
                .build()
        myServiceHolder.set(retrofit.create(IApiService::class.java))

    }

    /**
     * Throws NullPointerException if the holder returns null.
     */
    val apiService: IApiService
        get() = myServiceHolder.get()!!

    fun changeApiBaseUrl(newApiBaseUrl: String) {
        apiBaseUrl = newApiBaseUrl
        initApiClient()
    }

    val retrofitClient: Retrofit
        get() = retrofit

    /**
     * Returns true only if the tag has a stored response, removing only that map entry. A null tag
     * always gives false.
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

    @Subscribe
    fun onEvent(event: RequestFinishedEvent) {
        System.gc()
        requests.remove(event.requestTag)
    }
}
