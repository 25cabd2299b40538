/*
 * Loads one page of discover hashtags through DiscoverController, running the request on the io
 * scheduler and handling the result on the ui scheduler. A successful body goes to
 * mDiscoverHashTags, while a failed response or request error is posted on the default EventBus as
 * an EventErrorClass. isLoading is set to true before the call and back to false in both
 * callbacks.
 */
package com.dradetra.musictok.Discover

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.lordato.data.controller.SearchController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.model.svf.response.DiscoverHashtagResponse
import com.lordato.navigators.BaseNavigator
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.viewmodels.BaseViewModel

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class DiscoverViewModel : BaseViewModel<BaseNavigator>() {

    private var mController = DiscoverController()
    private val TAG = SearchController::class.java.simpleName
    val mDiscoverHashTags = MutableLiveData<DiscoverHashtagResponse>()

    fun getController(): DiscoverController {
        return mController
    }

    fun getDiscoverHashtags(context: Context, pageSize: Int, pageNo: Int) {
        isLoading.value = true

        // The subscription is added to compositeDisposable, which comes from BaseViewModel.
        compositeDisposable.add(
                mController.getDiscoverHashtags(pageSize, pageNo)?.subscribeOn(SchedulerProvider.io())
                        ?.observeOn(SchedulerProvider.ui())
                        ?.subscribe({ response: Response<DiscoverHashtagResponse>? ->
                            isLoading.value = false
                            Log.d(TAG, " onResponse:$response")
                            // An exception thrown while reading the response is printed and
                            // swallowed, so no error event is posted for it.
                            try {

                                if (response!!.isSuccessful && response.body() != null) {

                                    // A response with a 2xx status can still have success set to
                                    // false. Its message is posted if it is non-empty; otherwise
                                    // the generic request error text is posted.
                                    if (response.body()!!.success) {

                                        mDiscoverHashTags.postValue(response.body())

                                    } else {

                                        if (!TextUtils.isEmpty(response.body()?.message)) {
                                            EventBus.getDefault().post(EventErrorClass(response.body()?.message))
                                        } else {
                                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                                        }
                                    }
                                } else {
                                    // A non-2xx status or an empty body posts the generic request
                                    // error text.
                                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }, { throwable: Throwable ->
                            throwable.printStackTrace()
                            isLoading.value = false
                            // Every onError throwable is reported as an internet connection error,
                            // whatever its actual cause.
                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                        })!!)

    }


}
