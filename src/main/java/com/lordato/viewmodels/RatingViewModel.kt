/*
 * Loads rating data for a RatingsRequest from MpBazarApiController. fetchRatingData sets
 * isLoading, runs the call on the io scheduler and handles the reply on the ui scheduler, clearing
 * isLoading on both paths. Only a reply whose body has success == true reaches ratingsLiveData;
 * every other outcome is posted to EventBus as an EventErrorClass. The subscription is kept in
 * compositeDisposable.
 */
package com.lordato.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.lordato.data.controller.MpBazarApiController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.model.RatingsRequest
import com.lordato.model.RatingsResponse
import com.lordato.navigators.BaseNavigator
import com.lordato.view.R
import org.greenrobot.eventbus.EventBus

class RatingViewModel : BaseViewModel<BaseNavigator>() {
    val ratingsLiveData = MutableLiveData<RatingsResponse>()

    private var mController: MpBazarApiController
    init {
        mController = MpBazarApiController()
    }

    fun fetchRatingData(context: Context, ratingsRequest: RatingsRequest) {
        isLoading.value = true
        compositeDisposable.add(mController.getRatingsData(ratingsRequest)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->

                isLoading.value = false
                try {
                    // A null response makes the !! throw; the catch only prints it, so neither
                    // data nor an error event is posted.
                    if (response!!.isSuccessful && response.body() != null) {
                        if (response.body()?.success == true) {
                            ratingsLiveData.postValue(response.body())
                        } else {
                            // The server's message is forwarded when non-empty; a null or empty
                            // one selects request_error_message.
                            if (!TextUtils.isEmpty(response.body()?.message)) {
                                EventBus.getDefault().post(EventErrorClass(response.body()?.message))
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
                }
            }, {

                // Failures of the call itself, such as having no network, are reported as
                // internet_connection_error rather than request_error_message.
                it.printStackTrace()
                isLoading.value = false
                val error: String =
                    context.resources.getString(R.string.internet_connection_error)
                EventBus.getDefault().post(EventErrorClass(error))
            })
        )
    }

}
