/*
 * Requests marketplace ads through MpBazarApiController and turns the results into LiveData
 * updates for the screen, or into error events. Every call subscribes on SchedulerProvider.io(),
 * delivers on SchedulerProvider.ui() and is added to the inherited compositeDisposable, so
 * disposing that container drops any callback still pending. The five list-loading methods differ
 * only in the controller endpoint they hit, and all of them publish into mpBazarAdsLiveData. Their
 * failures travel over EventBus as EventErrorClass messages. The like, lead-view, delete and
 * detail calls report less: some of them report only on success, and delete always reports a
 * Boolean.
 */
package com.lordato.viewmodels

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.elrirex.IMManager
import com.zalvevio.database.models.contact.Contact
import com.lordato.application.EndorsementApplication
import com.lordato.constant.GSConstants
import com.lordato.data.SessionHandler
import com.lordato.data.controller.MpBazarApiController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.handlers.GSManager
import com.lordato.listener.EventErrorClass
import com.lordato.model.marketplace.requests.BazarAdsRequest
import com.lordato.model.marketplace.requests.MPAdsLikeRequest
import com.lordato.model.marketplace.requests.MPDeleteAdRequest
import com.lordato.model.marketplace.requests.MPLeadsViewRequest
import com.lordato.model.marketplace.requests.MPUserAdsRequest
import com.lordato.model.marketplace.responses.MpAdsActionResponse
import com.lordato.model.marketplace.responses.bazar_ads_response.BazarAdsResponse
import com.lordato.navigators.BaseNavigator
import com.lordato.view.R

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class MpAdDetailViewModel : BaseViewModel<BaseNavigator?>() {

    /**
     * Created directly with its no-argument constructor, so each view model gets its own
     * controller instance.
     */
    private var mController: MpBazarApiController = MpBazarApiController()
    private val mpLikeAdsLiveData: MutableLiveData<MpAdsActionResponse> = MutableLiveData()
    /**
     * Shared output of getMpBazarAds, getMpAdsByCategory, getMpAdsByLocation, getMpAdsBySearch and
     * getMpAdsForUserProfile. An observer sees only the latest response and cannot tell from the
     * value which method produced it, so overlapping requests replace each other in whatever order
     * they finish.
     */
    val mpBazarAdsLiveData: MutableLiveData<BazarAdsResponse> = MutableLiveData()
    /**
     * True only when the server's body reports success for a delete. False for a non-2xx or empty
     * response, for success = false, and for a stream error.
     */
    val mpDeleteAdsLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Written only by getAdDetail, and only when the body's success flag is true.
     */
    val mpAdDetailLiveData: MutableLiveData<BazarAdsResponse> = MutableLiveData()

    /**
     * Loads the general ad list. isLoading is set before subscribing and cleared first in both
     * callbacks, so the loading state ends even if handling the body throws.
     */
    fun getMpBazarAds(context: Context, bazarAdsRequest: BazarAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceBazarAdsFromApi(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    // Cleared before the try block, so an exception while reading the response
                    // cannot leave the loading state stuck on.
                    isLoading.value = false
                    try {
                        // A non-2xx status or a missing body gets the generic request error,
                        // whatever the server sent.
                        if (it.isSuccessful && it.body() != null) {
                            // Example: HTTP 200 with body {success=false, message=""} passes
                            // isSuccessful. success is false and TextUtils.isEmpty("") is true, so
                            // request_error_message is posted rather than a blank text. A null
                            // message takes the same path.
                            if (it.body()!!.success) {
                                // postValue queues the value for the main thread instead of
                                // setting it at once, even though this callback already runs on
                                // the ui scheduler.
                                mpBazarAdsLiveData.postValue(it.body())
                            } else {
                                if (!TextUtils.isEmpty(it.body()?.message)) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(it.body()?.message))
                                } else {
                                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    it.printStackTrace()
                    isLoading.value = false
                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                })
        )
    }

    /**
     * Same flow and three-way error handling as getMpBazarAds, but against the category endpoint.
     * The result overwrites the shared mpBazarAdsLiveData.
     */
    fun getMpAdsByCategory(context: Context, bazarAdsRequest: BazarAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceBazarCategoryAds(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    isLoading.value = false
                    try {
                        if (it.isSuccessful && it.body() != null) {
                            if (it.body()!!.success) {
                                mpBazarAdsLiveData.postValue(it.body())
                            } else {
                                if (!TextUtils.isEmpty(it.body()?.message)) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(it.body()?.message))
                                } else {
                                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    it.printStackTrace()
                    isLoading.value = false
                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                })
        )
    }

    /**
     * Same flow as getMpBazarAds, against the location endpoint, and it publishes into the same
     * shared LiveData.
     */
    fun getMpAdsByLocation(context: Context, bazarAdsRequest: BazarAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceBazarLocationAds(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    isLoading.value = false
                    try {
                        if (it.isSuccessful && it.body() != null) {
                            if (it.body()!!.success) {
                                mpBazarAdsLiveData.postValue(it.body())
                            } else {
                                if (!TextUtils.isEmpty(it.body()?.message)) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(it.body()?.message))
                                } else {
                                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    it.printStackTrace()
                    isLoading.value = false
                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                })
        )
    }

    /**
     * Same flow as getMpBazarAds, against the search endpoint. A search result replaces any
     * category or location list the observer was showing.
     */
    fun getMpAdsBySearch(context: Context, bazarAdsRequest: BazarAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceBazarSearchAds(bazarAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    isLoading.value = false
                    try {
                        if (it.isSuccessful && it.body() != null) {
                            if (it.body()!!.success) {
                                mpBazarAdsLiveData.postValue(it.body())
                            } else {
                                if (!TextUtils.isEmpty(it.body()?.message)) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(it.body()?.message))
                                } else {
                                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    it.printStackTrace()
                    isLoading.value = false
                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                })
        )
    }

    /**
     * Takes an MPUserAdsRequest instead of a BazarAdsRequest but otherwise follows getMpBazarAds,
     * so a profile's ads overwrite whatever list mpBazarAdsLiveData held before.
     */
    fun getMpAdsForUserProfile(context: Context, userAdsRequest: MPUserAdsRequest) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getMarketPlaceAdsForUserProfile(userAdsRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    isLoading.value = false
                    try {
                        if (it.isSuccessful && it.body() != null) {
                            if (it.body()!!.success) {
                                mpBazarAdsLiveData.postValue(it.body())
                            } else {
                                if (!TextUtils.isEmpty(it.body()?.message)) {
                                    EventBus.getDefault()
                                        .post(EventErrorClass(it.body()?.message))
                                } else {
                                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                                }
                            }
                        } else {
                            EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.request_error_message)))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    it.printStackTrace()
                    isLoading.value = false
                    EventBus.getDefault().post(EventErrorClass(context.resources.getString(R.string.internet_connection_error)))
                })
        )
    }

    /**
     * Sends a like without touching isLoading and without reporting errors. A non-2xx response and
     * success = false are ignored silently, and stream errors are only printed.
     */
    fun likeMarketplaceAd(context: Context, mpAdsLikeRequest: MPAdsLikeRequest) {
        compositeDisposable.add(
            mController.likeMarketPlaceAd(mpAdsLikeRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    try {
                        if (it.isSuccessful && it.body() != null) {
                            if (it.body()!!.success) {
                                // The analytics payload carries the ad id under the key "adID",
                                // converted with toString() so it is sent as text.
                                val bundle: MutableMap<String, String> = HashMap()
                                bundle["adID"] = mpAdsLikeRequest.id.toString()
                                // The custom event is recorded only after the server confirms the
                                // like, and before the response is posted.
                                GSManager.setCustomEvent(
                                    GSConstants.Events.likeFirstVideoMP.toString(),
                                    bundle
                                )
                                mpLikeAdsLiveData.postValue(it.body())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    it.printStackTrace()
                })
        )
    }

    /**
     * Reports that the ad's leads were viewed. Any 2xx response with a body triggers the contact
     * sync; the body's success flag is not checked here. Null firstName and userId are replaced by
     * empty strings, and fileName is passed through as given.
     */
    fun updateLeadsViewCount(context: Context, leadsViewRequest: MPLeadsViewRequest,firstName : String?,userId : String?,fileName: String?) {
        compositeDisposable.add(
            mController.updateLeadsView(leadsViewRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    try {
                        if (it.isSuccessful && it.body() != null) {
                            // Add the ad owner to chat contacts and bump the local friend count
                            val contact = Contact(
                                firstName ?: "", userId ?: "", true, fileName
                            )
                            EndorsementApplication.getChatUtils().syncContactToChatSDK(context, contact)
                            // The profile object returned here is changed in place. This method
                            // does not hand it back to SessionHandler.
                            val userProfile = SessionHandler.getProfile()
                            if (userProfile != null) {
                                userProfile.friendsCount = userProfile.friendsCount + 1
                            }
                            // Called even when getProfile() returned null, in which case the
                            // argument passed is null.
                            IMManager.getIMManager().saveContactById(userProfile?.phoneBookModel)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    // On a stream error no contact is synced and the friend count is left as it
                    // was.
                    it.printStackTrace()
                })
        )
    }

    /**
     * Never touches isLoading or EventBus, so the caller learns the outcome only from
     * mpDeleteAdsLiveData. Example: HTTP 404 makes isSuccessful false, so false is posted. HTTP
     * 200 with success = true shows the toast and then posts true.
     */
    fun deleteMarketplaceAd(context: Context, deleteRequest: MPDeleteAdRequest) {
        compositeDisposable.add(
            mController.deleteMarketPlaceAd(deleteRequest)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    try {
                        if (it.isSuccessful && it.body() != null) {
                            if (it.body()!!.success) {
                                // The context is used when the response arrives, not when the call
                                // is made. The toast appears only on a confirmed delete.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.successfully_deleted),
                                    Toast.LENGTH_SHORT
                                ).show()
                                mpDeleteAdsLiveData.postValue(true)
                            } else {
                                mpDeleteAdsLiveData.postValue(false)
                            }
                        } else {
                            mpDeleteAdsLiveData.postValue(false)
                        }
                    } catch (e: Exception) {
                        // If reading the body or showing the toast throws, nothing is posted, so
                        // an observer waiting for true or false receives neither.
                        e.printStackTrace()
                    }
                }, {
                    mpDeleteAdsLiveData.postValue(false)
                    it.printStackTrace()
                })
        )
    }

    /**
     * Fetches one ad by its id. isLoading is cleared in both callbacks.
     */
    fun getAdDetail(context: Context, adId: String) {
        isLoading.value = true
        compositeDisposable.add(
            mController.getAdDetail(adId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({
                    isLoading.value = false
                    try {
                        // A non-2xx response, an empty body or success = false posts no error
                        // event. The only visible effect is that mpAdDetailLiveData stays
                        // unchanged.
                        if (it.isSuccessful && it.body() != null) {
                            if (it.body()!!.success) {
                                mpAdDetailLiveData.postValue(it.body())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    // Stream errors are printed and end the loading state, with no user-facing
                    // message.
                    it.printStackTrace()
                    isLoading.value = false
                })
        )
    }
}
