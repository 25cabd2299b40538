/*
 * Loads home widget sections for the marketplace screen, from the repository cache or from the
 * widget listing API, and republishes a filtered list through mutableLiveData. Two private sources
 * are observed forever from init: mMutableLiveData holds the main listing and is also cached, and
 * mFullOptionMutableLiveData holds the bottom-tab listing. Each observer refills the shared
 * arrayList with the received widgets minus widgetKey 1 and 3 and posts it. If nothing arrived, it
 * reposts the current list together with a no-data error. The list helpers reshape lists the
 * caller passes in, and getShow separately loads a trivia show.
 */
package com.lordato.viewmodels

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lordato.adapters.bottomtabs.BottomTabsVerticalAdapter
import com.lordato.application.EndorsementApplication
import com.lordato.data.remote.request.WidgetRequestModel
import com.lordato.data.remote.response.WidgetResponseModel
import com.lordato.data.remote.response.trivia.TriviaShowResponse
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.data.repo.SpiritualityRepository
import com.lordato.data.repo.TriviaRepository
import com.lordato.model.BottomTabModel
import com.lordato.model.HomeWidgetModel
import com.lordato.model.UserLocationModel
import com.lordato.navigators.SpiritualityNavigator
import com.lordato.view.R

class MarketPlaceViewModel : BaseViewModel<SpiritualityNavigator>() {


    /**
     * Written by getSubListing and by the cache branch of fetchData. Its observer writes every
     * non-empty list back to the cache, and liveData exposes it unfiltered.
     */
    private val mMutableLiveData: MutableLiveData<ArrayList<HomeWidgetModel>> = MutableLiveData()
    /**
     * Written only by getFullOptionSubListing. Unlike the main source, its observer does not save
     * to the cache.
     */
    private val mFullOptionMutableLiveData: MutableLiveData<ArrayList<HomeWidgetModel>> = MutableLiveData()
    /**
     * The filtered output that both observers post to.
     */
    val mutableLiveData: MutableLiveData<ArrayList<HomeWidgetModel>> = MutableLiveData()
    private val mRepo: SpiritualityRepository = SpiritualityRepository()
    /**
     * One buffer is reused by both observers, and mutableLiveData is given this same instance. A
     * later clear and refill therefore also changes the list that earlier receivers hold.
     */
    val arrayList: ArrayList<HomeWidgetModel> = ArrayList()
    private var mMutableShowLiveData: MutableLiveData<TriviaShowResponse> = MutableLiveData()


    init {
        // Observers attach at construction so that every later post, from the cache or the
        // network, passes through the filtering.
        addObservers()
    }

    private fun addObservers() {
        mMutableLiveData.observeForever { t ->
            isLoading.postValue(false)
            if (t != null && t.isNotEmpty()) {
                mRepo.saveMarketplaceCacheData(t)
                arrayList.clear()
                arrayList.addAll(t)

                // Iterates over the received list while removing from the separate copy, so no
                // concurrent modification occurs. For example, widget keys [1, 2, 3, 4] leave [2,
                // 4].
                t.forEach {
                    if (it.widgetKey == 1) {
                        arrayList.remove(it)
                    } else if (it.widgetKey == 3) {
                        arrayList.remove(it)
                    }
                }

                mutableLiveData.postValue(arrayList)
            } else {
                // For a null or empty result, arrayList still holds the previous result, so that
                // earlier list is reposted alongside the error.
                mutableLiveData.postValue(arrayList)
                errorResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.no_data_available_text))
            }
        }

        mFullOptionMutableLiveData.observeForever { t ->
            isLoading.postValue(false)
            if (t != null && t.isNotEmpty()) {
                arrayList.clear()
                arrayList.addAll(t)
                t.forEach {
                    if (it.widgetKey == 1) {
                        arrayList.remove(it)
                    } else if (it.widgetKey == 3) {
                        arrayList.remove(it)
                    }
                }
                mutableLiveData.postValue(arrayList)
            } else {
                mutableLiveData.postValue(arrayList)
                errorResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.no_data_available_text))
            }
        }
    }

    fun fetchData(location: UserLocationModel?, fromServer: Boolean) {
        // With fromServer false and a cache present, a null or empty cached list posts nothing and
        // leaves isLoading unchanged.
        if (mRepo.isMarketplaceCacheExist && !fromServer) {
            val mList = mRepo.marketPlaceCacheData
            if (mList != null && mList.isNotEmpty()) {
                mMutableLiveData.postValue(mList)
            }
        } else {
            getSubListing(location)
        }
    }

    fun fetchBottomTabsData(location: UserLocationModel?, bottomTabModel: BottomTabModel) {
        getFullOptionSubListing(location, bottomTabModel)
    }

    fun isCacheExist(): Boolean {
        return mRepo.isMarketplaceCacheExist
    }

    /**
     * The tab requested comes from bottomTabModel.widgetTab. The result goes to the full-option
     * source, which is not cached.
     */
    private fun getFullOptionSubListing(location: UserLocationModel?, bottomTabModel: BottomTabModel) {
        val request = WidgetRequestModel()
        request.setLocationData(location)
        request.WidgetTab = bottomTabModel.widgetTab
        compositeDisposable.add(mRepo.getWidgetListing(request)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // If the body is null, the !! throws inside the lambda, and RxJava routes
                        // that to the error handler below, which shows the internet-connection
                        // toast.
                        if (response.body()!!.isSuccess) {
                            mFullOptionMutableLiveData.postValue(response.body()!!.widgetSections)
                        } else {
                            // response.message() is Retrofit's HTTP reason phrase, not a field of
                            // the body.
                            if (!TextUtils.isEmpty(response.message())) {
                                isLoading.postValue(false)
                                errorResponse.postValue(response.message())
                            } else {
                                // Posting null sends control through the observer's empty branch,
                                // which clears isLoading and reports no data.
                                mFullOptionMutableLiveData.postValue(null)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.message())) {
                            isLoading.postValue(false)
                            errorResponse.postValue(response.message())
                        } else {
                            mFullOptionMutableLiveData.postValue(null)
                        }
                    }
                }) { throwable: Throwable? ->
                    isLoading.postValue(false)
                    // Stream failures are reported through toastMutableResponse, while server-side
                    // failures are reported through errorResponse.
                    toastMutableResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.internet_connection_error))
                })
    }

    /**
     * Same flow as getFullOptionSubListing but with no tab set, feeding the main source and
     * therefore the cache.
     */
    private fun getSubListing(location: UserLocationModel?) {
        val request = WidgetRequestModel()
        request.setLocationData(location)
        compositeDisposable.add(mRepo.getWidgetListing(request)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            mMutableLiveData.postValue(response.body()!!.widgetSections)
                        } else {
                            if (!TextUtils.isEmpty(response.message())) {
                                isLoading.postValue(false)
                                errorResponse.postValue(response.message())
                            } else {
                                mMutableLiveData.postValue(null)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.message())) {
                            isLoading.postValue(false)
                            errorResponse.postValue(response.message())
                        } else {
                            mMutableLiveData.postValue(null)
                        }
                    }
                }) { throwable: Throwable? ->
                    isLoading.postValue(false)
                    toastMutableResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.internet_connection_error))
                })
    }

    /**
     * Exposes the main listing before the widgetKey filtering.
     */
    val liveData: LiveData<ArrayList<HomeWidgetModel>> get() = mMutableLiveData

    /**
     * Sorts a copy by HomeWidgetModel's natural order, then folds each consecutive run of
     * half-width widgets into one wrapper with widgetViewType 2. For example, sorted items [A, h1,
     * h2, B, h3] become [A, W(h1, h2), B, W(h3)].
     */
    fun segregateHalfWidth(widgetsListOriginal: ArrayList<HomeWidgetModel>): ArrayList<HomeWidgetModel> {
        val widgetsList: ArrayList<HomeWidgetModel> = ArrayList()
        // The clone is shallow, so the input list keeps its order but shares the same widget
        // objects.
        val alreadyOrderedWidgetListOriginal: ArrayList<HomeWidgetModel> = widgetsListOriginal.clone() as ArrayList<HomeWidgetModel>
        alreadyOrderedWidgetListOriginal.sort()
        var didWeEnterHalfWidthBlock = false
        var halfWidthWrapperWidget = HomeWidgetModel()
        halfWidthWrapperWidget.widgetViewType = 2

        for (homeWidgetModel in alreadyOrderedWidgetListOriginal) {
            if (homeWidgetModel.widgetViewType == BottomTabsVerticalAdapter.DynamicWidgetViewType.HalfWidth.itemViewType) {
                halfWidthWrapperWidget.halfWidthWidgets.add(homeWidgetModel)
                didWeEnterHalfWidthBlock = true
            } else if (didWeEnterHalfWidthBlock) {
                didWeEnterHalfWidthBlock = false
                widgetsList.add(halfWidthWrapperWidget)
                halfWidthWrapperWidget = HomeWidgetModel()
                halfWidthWrapperWidget.widgetViewType = 2
                widgetsList.add(homeWidgetModel)
            } else {
                widgetsList.add(homeWidgetModel)
            }
        }
        // Emits a wrapper whose run reached the end of the list.
        if (didWeEnterHalfWidthBlock) {
            widgetsList.add(halfWidthWrapperWidget)
        }
        return widgetsList
    }

    /**
     * Returns only strip widgets, ordered ascending by secondarySortOrder. The sort is stable, so
     * ties keep their input order. The input list is left unchanged.
     */
    fun secondarySortedAvailable(widgetsListOriginal: ArrayList<HomeWidgetModel>): ArrayList<HomeWidgetModel> {
        val widgetsList: ArrayList<HomeWidgetModel> = ArrayList()
        val alreadyOrderedWidgetListOriginal: ArrayList<HomeWidgetModel> = widgetsListOriginal.clone() as ArrayList<HomeWidgetModel>

        alreadyOrderedWidgetListOriginal.sortWith { o1: HomeWidgetModel, o2: HomeWidgetModel ->
            o1.secondarySortOrder.compareTo(o2.secondarySortOrder)
        }

        for (homeWidgetModel in alreadyOrderedWidgetListOriginal) {
            if (homeWidgetModel.isStripWidget) {
                widgetsList.add(homeWidgetModel)
            }
        }

        return widgetsList
    }

    /**
     * Mutates the given list in place, removing only the first widget with the key, and returns
     * that same list.
     */
    fun removeWidget(widgetsListOriginal: ArrayList<HomeWidgetModel>, widgetKey: Int): ArrayList<HomeWidgetModel> {
        val iterator: MutableIterator<HomeWidgetModel> = widgetsListOriginal.iterator()

        while (iterator.hasNext()) {
            val homeWidgetModel: HomeWidgetModel = iterator.next()
            if (homeWidgetModel.widgetKey == widgetKey) {
                iterator.remove()
                break
            }
        }
        return widgetsListOriginal
    }

    /**
     * Uses a new TriviaRepository for each call. Unsuccessful responses and errors are ignored, so
     * getShowResponse keeps its previous value.
     */
    fun getShow() {
        compositeDisposable.add(
            TriviaRepository()
                .getShowApi()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    if (response.isSuccessful && response.body() != null) {
                        mMutableShowLiveData.postValue(response.body())
                    }
                }) { throwable: Throwable? ->

                })
    }

    fun getShowResponse(): LiveData<TriviaShowResponse> {
        return mMutableShowLiveData
    }

}
