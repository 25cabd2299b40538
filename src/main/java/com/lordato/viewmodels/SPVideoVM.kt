/*
 * Fetches stream cookies for a video path from VideoCookiesRepository and publishes them as a
 * VideoStreamCookiesModel. fetchCookies wraps the path in a VideoCookiesRequestModel and hands it
 * to getListing, which runs the call on the io scheduler and handles the reply on the ui
 * scheduler. A reply whose body reports success and has data produces a new model built from the
 * Set-Cookie response headers, which is stored in videoCookiesModel and posted to
 * mMutableLiveData. Other replies post the HTTP status message to toastMutableResponse, or post
 * null to mMutableLiveData when that message is empty.
 */
package com.lordato.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.lordato.application.EndorsementApplication
import com.lordato.data.remote.request.VideoCookiesRequestModel
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.data.repo.VideoCookiesRepository
import com.lordato.model.VideoStreamCookiesModel
import com.lordato.navigators.BaseNavigator
import com.lordato.view.R

class SPVideoVM : BaseViewModel<BaseNavigator>() {

    private val mRepo = VideoCookiesRepository()
    val mMutableLiveData = MutableLiveData<VideoStreamCookiesModel>()
    var videoCookiesModel: VideoStreamCookiesModel? = null

    fun fetchCookies(videoPath: String) {
        val videoCookiesRequestModel = VideoCookiesRequestModel()
        videoCookiesRequestModel.path = videoPath
        getListing(videoCookiesRequestModel)
    }

    private fun getListing(requestModel: VideoCookiesRequestModel) {
        compositeDisposable.add(mRepo.getVideoCookies(requestModel)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe({ response ->
                isLoading.postValue(false)
                // response.message() is the HTTP status text of the reply, not a message taken
                // from the body.
                if (response.isSuccessful) {
                    if (response.body()?.isSuccess == true) {
                        response.body()?.let {
                            if (it.data != null) {
                                videoCookiesModel = VideoStreamCookiesModel()
                                val resp = response.headers().toMultimap()["Set-Cookie"]
                                videoCookiesModel?.cookiesList = resp as ArrayList<String>?
                                mMutableLiveData.postValue(videoCookiesModel)
                            }
                        }
                    } else if (!TextUtils.isEmpty(response.message())) {
                        isLoading.postValue(false)
                        toastMutableResponse.postValue(response.message())
                    } else {
                        mMutableLiveData.postValue(null)
                    }
                } else if (!TextUtils.isEmpty(response.message())) {
                    toastMutableResponse.postValue(response.message())
                } else {
                    mMutableLiveData.postValue(null)
                }
            }, { error ->
                isLoading.postValue(false)
                // getListing takes no Context, so the error string is read through the application
                // instance.
                toastMutableResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.error_unable_perform_action))
            })
        )
    }
}
