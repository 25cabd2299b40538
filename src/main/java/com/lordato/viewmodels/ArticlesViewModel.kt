/*
 * Loads paged article listings through SpiritualityRepository, keeps the pages it has received,
 * and places ads in the feed. firstPage, pullToRefresh and fetchNextPage set pageNo and lastPage
 * and then build a request. Without a listener, a response goes to mMutableLiveData; its observer
 * merges the page into mArrayList and passes it on through arrayListLiveData. With a
 * BottomTabsApiResponseListener, responses go straight to the listener and mArrayList stays
 * unchanged. Local messages patch counters in mArrayList. adsIndex and disposable keep ad
 * insertion from adding the same slot twice or running two insertions at once.
 */
package com.lordato.viewmodels

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.lordato.application.EndorsementApplication
import com.lordato.constant.AppConstants
import com.lordato.data.remote.request.ArticleRequestModel
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.data.repo.AdsRepository
import com.lordato.data.repo.SpiritualityRepository
import com.lordato.listener.BottomTabsApiResponseListener
import com.lordato.model.CategoryListingModel
import com.lordato.model.HomeWidgetModel
import com.lordato.model.NewsModel
import com.lordato.navigators.SpiritualityNavigator
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.lordato.view.services.ArticleListingActivity

import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The view model registers itself with LocalMessageManager in addObservers and unregisters in
 * onCleared, so it gets handleMessage calls for its whole lifetime.
 */
class ArticlesViewModel : BaseViewModel<SpiritualityNavigator>(), LocalMessageCallback {
    /**
     * This is 1-based. A request reads it when it is built, and the response handlers read it
     * again when the answer arrives, to decide between replacing and appending.
     */
    var pageNo = 1
    val pageSize = 10

    /**
     * Holds every page merged so far by the mMutableLiveData observer. isXAvailableForAds and
     * handleMessage search it.
     */
    val mArrayList = ArrayList<NewsModel>()

    /**
     * This is the internal hand-off from getListing to the observer in addObservers. A null value
     * means there is no data for the current page.
     */
    private val mMutableLiveData = MutableLiveData<ArrayList<NewsModel>>()

    var categoryArrayList: ArrayList<CategoryListingModel> = ArrayList()

    var widgetModel: HomeWidgetModel? = null

    /**
     * Set when a later page returns fewer than pageSize items or nothing at all. Only firstPage
     * and pullToRefresh clear it.
     */
    var lastPage = false
    var adsType: AdsRepository.LordaToAdsType? = null

    /**
     * Positions where singleAdInsertionToMainFeeds has already inserted an ad. It is checked so
     * that a repeated result for the same slot is ignored.
     */
    val adsIndex = arrayListOf<Int>()
    /**
     * Always holds the subscription of the latest ad insertion, so a newer call can cancel an
     * older one.
     */
    var disposable: Disposable

    init {
        addObservers()

        // The placeholder reports that it is already disposed. The first ad insertion therefore
        // skips dispose, and onSubscribe replaces the placeholder.
        disposable = object : Disposable {
            override fun isDisposed(): Boolean = true
            override fun dispose() {}
        }
    }

    /**
     * Unregistering here matches the addListener call in addObservers. Disposing stops any ad
     * insertion still in progress.
     */
    override fun onCleared() {
        super.onCleared()
        LocalMessageManager.getInstance().removeListener(this)
        disposable.dispose()
    }

    /**
     * Carries only the newest page, not the merged list. handleMessage also posts null here after
     * it changes an item in place.
     */
    val arrayListLiveData = MutableLiveData<ArrayList<NewsModel>>()

    /**
     * observeForever is used because a view model has no lifecycle owner. It is called from init,
     * so it runs before any fetch can post.
     */
    private fun addObservers() {
        mMutableLiveData.observeForever { list ->
            isLoading.postValue(false)

            // On page 1 a non-empty result replaces the whole list, so a refresh never mixes old
            // and new items.
            if (list != null && list.isNotEmpty()) {
                if (pageNo == 1) {
                    mArrayList.clear()
                    mArrayList.addAll(list)
                } else {
                    // A short page means nothing follows. For example, with pageSize 10, a second
                    // page of 7 items sets lastPage and still appends all 7.
                    if (list.size < pageSize) {
                        lastPage = true
                    }
                    mArrayList.addAll(list)
                }
                arrayListLiveData.postValue(list)
            } else {
                // An empty first page clears earlier data and reports the no-data text. An empty
                // later page only marks the end of the listing.
                if (pageNo == 1) {
                    mArrayList.clear()
                    arrayListLiveData.postValue(null)
                    errorResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.no_data_available_text))
                } else {
                    lastPage = true
                }
            }
        }

        // Registered after the observer is in place, so a message can only arrive once merging is
        // ready.
        LocalMessageManager.getInstance().addListener(this)
    }

    private val mRepo = SpiritualityRepository()

    /**
     * Decides whether an ad slot is free for the item at position, from the list already merged
     * and the spacing configured for the current adsType.
     */
    fun isXAvailableForAds(position: Int): Boolean {
        // Without an adMobSetting there is no spacing to use, so no ad is allowed.
        val adMobSetting = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting ?: return false
        val result: Boolean

        val typeValue = adsType?.value
        // Only the two dynamic-listing ad types have a spacing. Any other or missing adsType gives
        // 0.
        val dynamicListingPosition = if (adsType != null && typeValue != null) {
            if (typeValue == (AdsRepository.LordaToAdsType.DynamicListingFeedTypeAds.value)) {
                LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.dynamicListingFeedTypePosition
            } else if (typeValue == (AdsRepository.LordaToAdsType.DynamicListingListTypeAds.value)) {
                LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.dynamicListingListTypePosition
            } else {
                0
            }
        } else {
            0
        }
        // A spacing of 0 turns ads off and also keeps the division below from dividing by zero.
        if (dynamicListingPosition == 0) {
            return false
        }
        // Rounds position up to the next multiple of the spacing, and never below the spacing
        // itself. With a spacing of 5: position 0 gives 5, 3 gives 5, 5 gives 5, and 7 gives 10.
        val availableAdPos = ((position / dynamicListingPosition) +
                (if (position % dynamicListingPosition == 0) {
                    if (position == 0) {
                        1 // adding value to show ads at dynamicListingPosition values and not at 0
                    } else {
                        0
                    }
                } else {
                    1
                })) * dynamicListingPosition

        // Type 13 entries are the ones whose unifiedNativeAd destroyAdContent releases. A slot
        // that is inside the list and not yet type 13 is free.
        result = when {
            ((mArrayList.size > availableAdPos) && (mArrayList.get(availableAdPos).type != 13)) -> {
                true
            }
            (mArrayList.size > availableAdPos) -> {
                // If the slot is already type 13, the call returns true only when position falls
                // exactly on it and the next slot, one spacing later, exists and is not type 13.
                // For example, with a spacing of 5 and an ad at 5, a free item at 10 is needed.
                if ((availableAdPos == position) && (mArrayList.get(availableAdPos).type == 13) && (availableAdPos + dynamicListingPosition) < mArrayList.size) {
                    if (availableAdPos + dynamicListingPosition < mArrayList.size && mArrayList[availableAdPos + dynamicListingPosition].type != 13) {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }

        return result
    }

    /**
     * Starts over from page 1 and turns on isLoading. The mMutableLiveData observer turns
     * isLoading off again.
     */
    fun firstPage(catId: Int, widgetId: Int, serviceType: Int) {
        isLoading.postValue(true)
        pageNo = 1
        lastPage = false
        fetchData(catId, widgetId, serviceType)
    }

    fun firstPage(catId: Int, widgetId: Int, serviceType: Int, apiResponseListener: BottomTabsApiResponseListener) {
        isLoading.postValue(true)
        pageNo = 1
        lastPage = false
        fetchData(catId, widgetId, serviceType, apiResponseListener)
    }

    /**
     * Same reset as firstPage, but it leaves isLoading alone.
     */
    fun pullToRefresh(catId: Int, widgetId: Int, serviceType: Int) {
        pageNo = 1
        lastPage = false
        fetchData(catId, widgetId, serviceType)
    }

    private fun fetchData(categoryId: Int, widgetId: Int, serviceType: Int) {
        val articleRequestModel = ArticleRequestModel()
        articleRequestModel.pageNo = pageNo
        articleRequestModel.pageSize = pageSize
        // A category id of 0 means no category filter, so null is sent; 7 is sent as "7".
        articleRequestModel.categoryId = if (categoryId == 0) null else categoryId.toString()
        articleRequestModel.type = serviceType
        // widget listings also send the widget id
        if (serviceType == 11) {
            articleRequestModel.widgetID = widgetId
        }
        getListing(articleRequestModel)
    }

    /**
     * This overload feeds the listener path of getListing, so the results are never merged into
     * mArrayList.
     */
    private fun fetchData(categoryId: Int, widgetId: Int, serviceType: Int, apiResponseListener: BottomTabsApiResponseListener) {
        val articleRequestModel = ArticleRequestModel()
        articleRequestModel.pageNo = pageNo
        articleRequestModel.pageSize = pageSize
        articleRequestModel.categoryId = if (categoryId == 0) null else categoryId.toString()
        articleRequestModel.type = serviceType
        // widget listings also send the widget id
        if (serviceType == 11) {
            articleRequestModel.widgetID = widgetId
        }
        getListing(articleRequestModel, apiResponseListener)
    }

    /**
     * Asks for the next page. It does not check lastPage itself.
     */
    fun fetchNextPage(catId: Int, widgetId: Int, serviceType: Int) {
        pageNo += 1
        fetchData(catId, widgetId, serviceType)
    }

    /**
     * Subscribes on the io scheduler and handles the result on the ui scheduler.
     * compositeDisposable keeps the subscription so it can be cleared with the view model.
     */
    private fun getListing(articleRequestModel: ArticleRequestModel) {
        compositeDisposable.add(mRepo.getArticleListById(articleRequestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    isLoading.postValue(false)
                    // When the body reports success, the widget and the categories are replaced
                    // only if the response supplies them, so earlier values survive a response
                    // that leaves them out.
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            //Add all data to one list
                            mMutableLiveData.postValue(response.body()!!.news)
                            if (response.body()!!.widget != null) {
                                widgetModel = response.body()!!.widget
                            }
                            if (response.body()!!.categories!!.isNotEmpty()) {
                                categoryArrayList = response.body()!!.categories!!
                            }
                        } else {
                            // A failed body that carries a message only shows a toast. Without a
                            // message, it is treated as an empty page by posting null.
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                isLoading.postValue(false)
                                toastMutableResponse.postValue(response.body()!!.message)
                            } else {
                                mMutableLiveData.postValue(null)
                            }
                        }
                    } else {
                        // HTTP errors are reported only for page 1. A failure on a later page
                        // passes silently and keeps the pages already loaded.
                        if (!TextUtils.isEmpty(response.message())) {
                            if (pageNo == 1) {
                                toastMutableResponse.postValue(response.message())
                            }
                        } else {
                            if (pageNo == 1) {
                                mMutableLiveData.postValue(null)
                            }
                        }
                    }
                }, {
                    // Any thrown error, such as a network failure, ends loading and shows the
                    // connection-error text.
                    isLoading.postValue(false)
                    toastMutableResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.internet_connection_error))
                }))
    }

    /**
     * Mirrors getListing, but it reports loading, data and messages to apiResponseListener instead
     * of the LiveData fields.
     */
    private fun getListing(articleRequestModel: ArticleRequestModel, apiResponseListener: BottomTabsApiResponseListener) {
        apiResponseListener.onLoading(true)

        compositeDisposable.add(mRepo.getArticleListById(articleRequestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ response ->
                    apiResponseListener.onLoading(false)
                    if (response.isSuccessful) {
                        if (response.body()!!.isSuccess) {
                            apiResponseListener.onNewResponse(response.body()!!.news)
                            if (response.body()!!.widget != null) {
                                widgetModel = response.body()!!.widget
                            }
                            if (response.body()!!.categories!!.isNotEmpty()) {
                                categoryArrayList = response.body()!!.categories!!
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.body()!!.message)) {
                                apiResponseListener.onLoading(false)
                                apiResponseListener.onToastMessage(response.body()!!.message)
                            } else {
                                apiResponseListener.onNewResponse(null)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.message())) {
                            if (pageNo == 1) {
                                apiResponseListener.onToastMessage(response.message())
                            }
                        } else {
                            if (pageNo == 1) {
                                apiResponseListener.onNewResponse(null)
                            }
                        }
                    }
                }, {
                    apiResponseListener.onLoading(false)
                    apiResponseListener.onToastMessage(EndorsementApplication.getInstance().baseContext.getString(R.string.internet_connection_error))
                }))
    }


    /**
     * Any exception from the cast or the lookup is caught and printed, so a bad message cannot
     * reach the sender.
     */
    override fun handleMessage(localMessage: LocalMessage) {
        try {
            if (localMessage.id == 29) {
                val changedNews = localMessage.`object`
                // Copies the comment count, the like count and the liked flag onto the matching
                // item in place. An item whose id is not in the list is ignored.
                if (changedNews is NewsModel && mArrayList.size > 0) {
                    val newsModel = mArrayList.find { it.id == (changedNews.id) } ?: return
                    val index = mArrayList.indexOf(newsModel)
                    if (index >= 0) {
                        newsModel.commentCount = changedNews.commentCount
                        newsModel.likeCount = changedNews.likeCount
                        newsModel.isLiked = changedNews.isLiked
                        mArrayList[index] = newsModel
                        // Posting null tells observers that the stored list changed in place, not
                        // that a new page arrived.
                        arrayListLiveData.postValue(null)
                    }
                }
            } else if (localMessage.id == AppConstants.Comment_Related_Data_Refresh) {
                // This message updates only the comment count. A null object is skipped.
                val changedNews = localMessage.`object` as NewsModel?
                if (changedNews != null) {
                    val newsModel = mArrayList.find { it.id == (changedNews.id) } ?: return
                    val index = mArrayList.indexOf(newsModel)
                    if (index >= 0) {
                        newsModel.commentCount = changedNews.commentCount
                        mArrayList[index] = newsModel
                        arrayListLiveData.postValue(null)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the view mode of the last widget received.
     */
    val viewMode: Int
        get() = widgetModel?.getViewMode()!!

    /**
     * A linear scan of adsIndex. It returns true as soon as the position has already been used.
     */
    fun containsAdsPosition(adsInsertionPosition: Int): Boolean {
        adsIndex.mapNotNull { it?.toInt() }.forEach { adsPosition ->
            if (adsInsertionPosition == adsPosition) {
                return true
            }
        }
        return false
    }

    /**
     * adsIndex may hold duplicates. Callers check containsAdsPosition first.
     */
    fun addAdsPosition(adsInsertionPosition: Int) {
        adsIndex.add(adsInsertionPosition)
    }

    /**
     * Cancels any insertion still running, so only the latest request can insert ads.
     */
    fun singleAdInsertionToMainFeeds(newsModel: NewsModel, arrayList: ArrayList<NewsModel>, firstVisiblePosition: Int, dynamicListingListener: ArticleListingActivity.DynamicListingListener) {
        if (!disposable.isDisposed) {
            // cancel running request
            disposable.dispose()
        }
        // The repository works on a copy of the list, so changes the caller makes later do not
        // affect the search.
        mRepo.singleAdInsertionInDynamicListing(arrayList.clone() as ArrayList<NewsModel>, firstVisiblePosition, adsType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        // Keeps the live subscription so that the next call or onCleared can
                        // cancel it.
                        disposable = d
                    }

                    // The repository emits positions as Any. They are converted to Int and handled
                    // by the overload below.
                    override fun onNext(position: Any) {
                        onNext(((position) as Number).toInt())
                    }

                    fun onNext(positionForAd: Int) {
                        // -1 means no slot was found. An index already recorded is skipped, so the
                        // same ad is never inserted twice.
                        if (positionForAd != -1 && !containsAdsPosition(positionForAd)) {
                            addAdsPosition(positionForAd)
                            dynamicListingListener.insertAt(newsModel, positionForAd)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Iterates a copy so that changes to the caller's list cannot disturb the traversal.
     */
    fun destroyAdContent(list: ArrayList<NewsModel>) {
        // Items are emitted from io, but observeOn moves every destroy call to the main thread.
        Observable.fromIterable(list.clone() as MutableIterable<NewsModel>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<NewsModel> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(newsModel: NewsModel) {
                        // Only type 13 entries carry a native ad to release.
                        if (newsModel.type == 13) {
                            newsModel.unifiedNativeAd.destroy()
                        }
                    }

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
    }
}
