/*
 * Backs the marketplace search screen by loading text suggestions, the city list and the full
 * location list through the bazar API controller. Each call follows one pattern: run on the io
 * scheduler, observe on ui, and post the body into its own LiveData only when the HTTP call and
 * the body's success flag both succeed. Any other outcome leaves the LiveData unchanged and only
 * prints an error, so observers simply see no update. None of these calls sets isLoading to true,
 * but each success callback sets it to false.
 */
package com.lordato.viewmodels

import androidx.lifecycle.MutableLiveData
import com.lordato.data.SessionHandler
import com.lordato.data.controller.MpBazarApiController
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.model.marketplace.requests.MpAllLocationRequest
import com.lordato.model.marketplace.requests.SuggestionsTextRequest
import com.lordato.model.marketplace.responses.MpCitiesResponse
import com.lordato.model.marketplace.responses.SuggestionsTextResponse
import com.lordato.navigators.BaseNavigator
import java.util.ArrayList
import retrofit2.Response

class MpSearchViewModel : BaseViewModel<BaseNavigator>() {
    private var mController: MpBazarApiController = MpBazarApiController()
    /**
     * Read once at construction; if no logged user id is stored, the !! makes creating this view
     * model throw.
     */
    private var userId: String = SessionHandler.getLoggedUserId()!!
    /**
     * Replaced wholesale by each successful suggestion response; it is never appended to.
     */
    var suggestions: MutableLiveData<ArrayList<String>> = MutableLiveData()
    var mpCitiesResponse: MutableLiveData<MpCitiesResponse> = MutableLiveData()
    /**
     * Uses the same response type as mpCitiesResponse but a separate LiveData, so the city and
     * location lists don't overwrite each other.
     */
    var mpLocationsResponse: MutableLiveData<MpCitiesResponse> = MutableLiveData()

    fun getSuggestions(text: String) {
        // Wraps the typed text and the stored user id with the fixed arguments 1, 10 and 1.
        val request = SuggestionsTextRequest(1, 10, text, userId, 1)
        getSearchSuggestions(request)
    }

    /**
     * Several quick calls run concurrently, and each success posts its own list, so the last
     * response to arrive wins even if it came from older text.
     */
    private fun getSearchSuggestions(request: SuggestionsTextRequest) {
        compositeDisposable.add(
            mController.getTextSuggestions(request)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response: Response<SuggestionsTextResponse?> ->
                        isLoading.value = false
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                // The null check just above makes the !! safe; a body with success
                                // false is ignored silently.
                                if (response.body()!!.success) {
                                    suggestions.postValue(response.body()!!.data)
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                ) { e: Throwable ->
                    e.printStackTrace()
                })
    }

    /**
     * The city list takes no arguments; a failed or unsuccessful call leaves any earlier list in
     * place.
     */
    fun getMpCitiesAPI() {
        compositeDisposable.add(
            mController.getMpCitiesAPI()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response: Response<MpCitiesResponse?> ->
                        isLoading.value = false
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()?.success == true) {
                                    mpCitiesResponse.postValue(response.body())
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                ) { e: Throwable ->
                    e.printStackTrace()
                })
    }

    /**
     * Same flow as getMpCitiesAPI, but it takes a request and publishes into mpLocationsResponse.
     */
    fun getMpAllLocationAPI(request: MpAllLocationRequest) {
        compositeDisposable.add(
            mController.getMpAllLocationsAPI(request)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response: Response<MpCitiesResponse?> ->
                        isLoading.value = false
                        try {
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()?.success == true) {
                                    mpLocationsResponse.postValue(response.body())
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                ) { e: Throwable ->
                    e.printStackTrace()
                })
    }
}
