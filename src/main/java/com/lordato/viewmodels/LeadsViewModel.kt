/*
 * Fetches leads for a LeadsRequest and either publishes the response body to leadsLiveData or
 * broadcasts an EventErrorClass on the default EventBus. The request runs on the io scheduler and
 * its result is handled on the ui scheduler. The subscription goes into the base class's
 * compositeDisposable. Each call starts a new request, and isLoading is cleared by either outcome.
 */
package com.lordato.viewmodels

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.lordato.data.controller.MpBazarApiController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.model.LeadsRequest
import com.lordato.model.LeadsResponse
import com.lordato.navigators.BaseNavigator
import com.lordato.view.R

import org.greenrobot.eventbus.EventBus

class LeadsViewModel : BaseViewModel<BaseNavigator>() {
    private var mController: MpBazarApiController = MpBazarApiController()
    val leadsLiveData = MutableLiveData<LeadsResponse?>()

    fun fetchLeadsData(context: Context, leadsRequest: LeadsRequest) {
        // Assigning value rather than posting requires the caller to be on the main thread.
        isLoading.value = true
        compositeDisposable.add(mController.getLeadsData(leadsRequest)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                isLoading.value = false
                // An exception in this handler is only printed, so no data or error event is
                // posted for that response.
                try {
                    if (response.isSuccessful && response.body() != null) {
                        // The body is read again on each access, so a body that reports success
                        // false goes to the error branch instead.
                        if (response.body()!!.success) {
                            leadsLiveData.postValue(response.body())
                        } else {
                            // The server's own message is preferred; a null or empty one falls
                            // back to the generic request_error_message string.
                            if (!TextUtils.isEmpty(response.body()?.message)) {
                                val event = EventErrorClass(response.body()?.message)
                                EventBus.getDefault().post(event)
                            } else {
                                val message = context.resources.getString(R.string.request_error_message)
                                val event = EventErrorClass(message)
                                EventBus.getDefault().post(event)
                            }
                        }
                    } else {
                        val message = context.resources.getString(R.string.request_error_message)
                        val event = EventErrorClass(message)
                        EventBus.getDefault().post(event)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) { throwable ->
                throwable.printStackTrace()
                isLoading.value = false
                // Any stream error, not only a missing connection, is reported with the
                // internet_connection_error text.
                val message = context.resources.getString(R.string.internet_connection_error)
                val event = EventErrorClass(message)
                EventBus.getDefault().post(event)
            })

    }
}
