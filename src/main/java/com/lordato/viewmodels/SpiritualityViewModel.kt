/*
 * Fetches one widget section by id through SpiritualityRepository and hands the result to a
 * private LiveData, which an observer registered at construction turns into the public
 * arrayListLiveData. When isSpiritualityData is true, that observer also caches the raw response,
 * sends the first section's title through LocalMessageManager and sets the HIDE_SEHAR_AFTAR_WIDGET
 * preference before it filters the children. Failures go to errorResponse or toastMutableResponse,
 * which come from BaseViewModel, and isLoading is set false on every network outcome.
 * isSpiritualityData is read when each result arrives, so it must be set before fetchData is
 * called.
 */
package com.lordato.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.lordato.application.EndorsementApplication
import com.lordato.constant.AppConstants
import com.lordato.data.remote.response.WidgetResponseModel
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.data.repo.SpiritualityRepository
import com.lordato.model.HomeWidgetModel
import com.lordato.navigators.SpiritualityNavigator
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.gpslocations.ConnectionDetector
import com.lordato.view.R
import eu.inloop.localmessagemanager.LocalMessageManager
import kotlinx.coroutines.launch
import retrofit2.Response

class SpiritualityViewModel : BaseViewModel<SpiritualityNavigator>() {
    /**
     * Working list reused for every result: it is cleared and refilled each time, and this same
     * instance is posted, so observers of arrayListLiveData always receive one shared list object.
     */
    private val mArrayList = ArrayList<HomeWidgetModel?>()
    /**
     * Internal channel from getSubListing to the observer; a null or empty value posted here lands
     * in the observer's no-data branch.
     */
    private val mMutableLiveData = MutableLiveData<ArrayList<HomeWidgetModel?>?>()
    val arrayListLiveData = MutableLiveData<ArrayList<HomeWidgetModel?>?>()
    private val mRepo = SpiritualityRepository()
    var isSpiritualityData = true

    init {
        // Registered with observeForever, so the observer needs no lifecycle owner and runs for
        // every value posted to mMutableLiveData.
        addObservers()
    }

    private fun addObservers() {
        val eventQuranObserver = Observer<ArrayList<HomeWidgetModel?>?> { data ->
            if (!data.isNullOrEmpty()) {
                if (isSpiritualityData) {
                    mRepo.saveSpiritualityCacheData(data)
                }
                mArrayList.clear()
                // If the first section has no children, nothing is posted: arrayListLiveData keeps
                // its previous value and no toast is shown.
                if (data[0]?.childWidgetSections != null) {
                    mArrayList.addAll(data[0]!!.childWidgetSections)
                    val sections = data[0]!!.title
                    if (isSpiritualityData) {
                        // broadcast the section title
                        LocalMessageManager.getInstance().send(AppConstants.Set_Spirituality_Title, sections)
                        // The flag starts true and stays true unless a key-1 child is found below;
                        // for example, children with keys [2, 1, 3] end with the flag false and
                        // only the key-2 child in the list.
                        SharedPreferenceManager.saveFlag(
                            EndorsementApplication.getInstance().baseContext,
                            true,
                            "HIDE_SEHAR_AFTAR_WIDGET"
                        )

                        // widget key 1 clears the hide flag; keys 1 and 3 are left out of the list
                        for (i in data[0]!!.childWidgetSections.indices) {
                            // The loop walks the response's children, not mArrayList, so removing
                            // from mArrayList inside the loop does not disturb the iteration;
                            // remove drops the first equal element.
                            val widgetKey = data[0]!!.childWidgetSections[i].widgetKey
                            if (widgetKey == 1) {
                                SharedPreferenceManager.saveFlag(
                                    EndorsementApplication.getInstance().baseContext,
                                    false,
                                    "HIDE_SEHAR_AFTAR_WIDGET"
                                )
                                mArrayList.remove(data[0]!!.childWidgetSections[i])
                            } else if (widgetKey == 3) {
                                mArrayList.remove(data[0]!!.childWidgetSections[i])
                            }
                        }
                    }
                    arrayListLiveData.postValue(mArrayList)
                }
            } else {
                // The list is not cleared on this path, so the previously posted items are posted
                // again along with the no-data toast.
                arrayListLiveData.postValue(mArrayList)
                toastMutableResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.no_data_available_text))
            }
        }
        mMutableLiveData.observeForever(eventQuranObserver)
    }

    fun fetchData(
        widgetId: Int,
        fromServer: Boolean
    ) {
        // The coroutine is tied to viewModelScope, while the Rx request it starts is tracked
        // separately by compositeDisposable.
        viewModelScope.launch {
            if (mRepo.isSpiritualityCacheExist() && !fromServer && isSpiritualityData) {
                getSubListing(widgetId)
            } else {
                getSubListing(widgetId)
            }
        }

    }

    private fun getSubListing(
        listId: Int
    ) {
        // Both subscribeOn and observeOn use the io scheduler, so the callbacks run off the main
        // thread; that is why every update here uses postValue.
        compositeDisposable.add(
            mRepo.getSubWidgetListById(listId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.io())
                .subscribe({ response ->
                    isLoading.postValue(false)
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            mMutableLiveData.postValue(response.body()!!.widgetSections)
                        } else if (!TextUtils.isEmpty(response.message())) {
                            // This is the HTTP status message from response.message(), not a
                            // message from the body.
                            errorResponse.postValue(response.message())
                        } else {
                            // Posting null sends the observer down its no-data branch, which shows
                            // the no-data toast.
                            mMutableLiveData.postValue(null)
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.message())) {
                            errorResponse.postValue(response.message())
                        } else {
                            mMutableLiveData.postValue(null)
                        }
                    }
                }) { throwable ->
                    throwable.printStackTrace()
                    isLoading.postValue(false)
                    // A thrown error is reported as a connectivity problem only when the device
                    // has no connection; otherwise it gets the generic failure text.
                    if (!ConnectionDetector.isConnectingToInternet(
                            EndorsementApplication.getInstance().baseContext
                        )
                    ) { //to check internet connection
                        errorResponse.postValue(
                            EndorsementApplication.getInstance().baseContext.getString(
                                R.string.internet_connection_error
                            )
                        )
                    } else {
                        errorResponse.postValue(
                            EndorsementApplication.getInstance().baseContext.getString(
                                R.string.error_unable_perform_action
                            )
                        )
                    }
                }
        )
    }

}
