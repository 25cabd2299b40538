/*
 * Fetches marketplace bazar ads and the marketplace banner for the screens that observe this view
 * model. Four ad loaders share one pattern: they raise isLoading, run a controller call on the io
 * scheduler, and handle the Response on the ui scheduler. Each loader pushes a successful body
 * into mpBazarAdsLiveData, so whichever loader answers last decides what observers see. Failures
 * never reach that LiveData; they become an EventErrorClass message posted on the default
 * EventBus, and the Context is used only to look up the message strings. The banner is loaded
 * separately through a Retrofit enqueue callback and lands in bannerLiveData as the body or as
 * null.
 */
package com.lordato.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.lordato.d2banners.model.BannerModel
import com.lordato.data.controller.MpBazarApiController
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.listener.EventErrorClass
import com.lordato.model.marketplace.requests.BazarAdsRequest
import com.lordato.model.marketplace.responses.bazar_ads_response.BazarAdsResponse
import com.lordato.navigators.BaseNavigator
import com.lordato.view.R
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Response

class MpBazarModuleViewModel : BaseViewModel<BaseNavigator>() {
    /**
     * Created with the view model and used by all five loaders below.
     */
    private var mController: MpBazarApiController = MpBazarApiController()
    /**
     * Shared by the general, category, search and location loaders, so a later response replaces
     * an earlier one.
     */
    val mpBazarAdsLiveData: MutableLiveData<BazarAdsResponse> = MutableLiveData()
    /**
     * Observers must accept null here, because null is posted whenever the banner request gives no
     * usable body.
     */
    val bannerLiveData: MutableLiveData<BannerModel> = MutableLiveData()


    /**
     * Loads the general ad list; the other three loaders differ only in which controller call they
     * make. The context is captured by the callbacks and read only when a response or error
     * arrives.
     */
    fun getMpBazarAds(context: Context, bazarAdsRequest: BazarAdsRequest) {
        // Set before subscribing so loading shows at once; both the success and the error callback
        // clear it.
        isLoading.value = true
        // The subscription is kept in compositeDisposable. Because results are observed on the ui
        // scheduler, the callbacks may assign isLoading.value directly, since the value setter of
        // LiveData needs the main thread.
        compositeDisposable.add(
            mController.getMarketPlaceBazarAdsFromApi(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response: Response<BazarAdsResponse?> ->
                        isLoading.value = false
                        try {
                            // There are three outcomes. A 200 reply with success true publishes
                            // the body. A 200 reply with success false and message "Sold out"
                            // posts "Sold out". If success is false and the message is null or
                            // empty, or the HTTP status is an error such as 500, the generic
                            // request_error_message is posted.
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()?.success == true) {
                                    // postValue hands the body to the main thread later, so
                                    // observers see isLoading turn false before the new ads
                                    // arrive.
                                    mpBazarAdsLiveData.postValue(response.body())
                                } else if (!TextUtils.isEmpty(
                                        response.body()?.message
                                    )
                                ) {
                                    // The server's own message is shown in preference to the
                                    // generic text.
                                    EventBus.getDefault()
                                        .post(EventErrorClass(response.body()?.message))
                                } else {
                                    val msg: String = context.resources
                                        .getString(R.string.request_error_message)
                                    EventBus.getDefault().post(EventErrorClass(msg))
                                }
                            } else {
                                // Covers non-2xx statuses and an empty body alike.
                                val msg: String = context.resources.getString(R.string.request_error_message)
                                EventBus.getDefault().post(EventErrorClass(msg))
                            }
                        } catch (ex: Exception) {
                            // Any exception thrown while handling the response is only printed;
                            // isLoading was already cleared above, so loading does not stay on.
                            ex.printStackTrace()
                        }
                    }
                ) { e: Throwable ->
                    e.printStackTrace()
                    // The error path also clears the flag, so a failed call never leaves loading
                    // on.
                    isLoading.value = false
                    // Transport failures such as timeouts or no network get the connection
                    // message, not the request message.
                    val msg: String = context.resources.getString(R.string.internet_connection_error)
                    EventBus.getDefault().post(EventErrorClass(msg))
                })
    }

    /**
     * Same handling as getMpBazarAds, but it uses the category call; its results overwrite
     * mpBazarAdsLiveData.
     */
    fun getMpAdsByCategory(context: Context, bazarAdsRequest: BazarAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceBazarCategoryAds(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response: Response<BazarAdsResponse?> ->
                        isLoading.value = false
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()?.success == true) {
                                    mpBazarAdsLiveData.postValue(response.body())
                                } else if (!TextUtils.isEmpty(
                                        response.body()?.message
                                    )
                                ) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(response.body()?.message))
                                } else {
                                    val msg: String = context.resources
                                        .getString(R.string.request_error_message)
                                    EventBus.getDefault().post(EventErrorClass(msg))
                                }
                            } else {
                                val msg: String = context.resources.getString(R.string.request_error_message)
                                EventBus.getDefault().post(EventErrorClass(msg))
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                ) { e: Throwable ->
                    e.printStackTrace()
                    isLoading.value = false
                    val msg: String = context.resources.getString(R.string.internet_connection_error)
                    EventBus.getDefault().post(EventErrorClass(msg))
                })
    }

    /**
     * Same handling as getMpBazarAds, but it uses the search call and publishes into the same
     * LiveData.
     */
    fun getMpAdsBySearch(context: Context, bazarAdsRequest: BazarAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceBazarSearchAds(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response: Response<BazarAdsResponse?> ->
                        isLoading.value = false
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                // The body was checked for null just above, so this non-null
                                // assertion holds.
                                if (response.body()!!.success) {
                                    mpBazarAdsLiveData.postValue(response.body())
                                } else if (!TextUtils.isEmpty(
                                        response.body()?.message
                                    )
                                ) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(response.body()?.message))
                                } else {
                                    val msg: String = context.resources
                                        .getString(R.string.request_error_message)
                                    EventBus.getDefault().post(EventErrorClass(msg))
                                }
                            } else {
                                val msg: String = context.resources.getString(R.string.request_error_message)
                                EventBus.getDefault().post(EventErrorClass(msg))
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                ) { e: Throwable ->
                    e.printStackTrace()
                    isLoading.value = false
                    val msg: String = context.resources.getString(R.string.internet_connection_error)
                    EventBus.getDefault().post(EventErrorClass(msg))
                })
    }

    /**
     * Same handling as getMpBazarAds, but it uses the location call and publishes into the same
     * LiveData.
     */
    fun getMpAdsByLocation(context: Context, bazarAdsRequest: BazarAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceBazarLocationAds(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response: Response<BazarAdsResponse?> ->
                        isLoading.value = false
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()!!.success) {
                                    mpBazarAdsLiveData.postValue(response.body())
                                } else if (!TextUtils.isEmpty(
                                        response.body()?.message
                                    )
                                ) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(response.body()?.message))
                                } else {
                                    val msg: String = context.resources
                                        .getString(R.string.request_error_message)
                                    EventBus.getDefault().post(EventErrorClass(msg))
                                }
                            } else {
                                val msg: String = context.resources.getString(R.string.request_error_message)
                                EventBus.getDefault().post(EventErrorClass(msg))
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                ) { e: Throwable ->
                    e.printStackTrace()
                    isLoading.value = false
                    val msg: String = context.resources.getString(R.string.internet_connection_error)
                    EventBus.getDefault().post(EventErrorClass(msg))
                })
    }

    /**
     * Uses a Retrofit Call instead of Rx, so this request is not tracked in compositeDisposable
     * and never touches isLoading.
     */
    fun fetchBannerSettings(context: Context) {
        // The same asset path is given to the controller and to the callback.
        mController.getMpBanners("AppBanners/MP_banner.json").enqueue(
            object : RetrofitApiCallback<BannerModel?>("AppBanners/MP_banner.json") {
                override fun onSuccess(call: Call<BannerModel?>?, response: Response<BannerModel?>?) {
                    try {
                        if (response?.isSuccessful!! && response.body() != null) {
                            bannerLiveData.postValue(response.body())
                        } else {
                            // Posting null on an unsuccessful response lets observers tell that no
                            // banner is coming.
                            bannerLiveData.postValue(null)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                // A request failure also posts null, so observers get an answer on every path
                // except an exception caught below.
                override fun onRequestFailure(errorMessage: String) {
                    bannerLiveData.postValue(null)
                }
            }
        )
    }
}
