/*
 * Keeps a paged feed of EndorsementListingModel items in memory, fills it from a disk cache or
 * from SalamPlayRepository, and publishes changes through several LiveData fields. Cached and
 * fetched responses both go through mMutableLiveData to one observer: page 1 replaces feedsList,
 * rewrites the cache and inserts a type-34 banner, while later pages are appended. The class also
 * listens to LocalMessageManager messages that patch feed items in place or move playingPosition
 * forward or back, posting the resulting preview over EventBus. adsIndex records feed positions
 * that already got an ad, and isXAvailableForAds and singleAdInsertionToMainFeeds consult it. The
 * message listener is added in init and removed in onCleared.
 */
package com.lordato.viewmodels

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken
import com.brabedex.cacheutlislibrary.CacheUtils
import com.lordato.application.EndorsementApplication
import com.lordato.constant.AppConstants
import com.lordato.data.controller.SalamPlayRepository
import com.lordato.data.remote.response.SalamPlayResponseModel
import com.lordato.listener.BottomTabsApiResponseListener
import com.lordato.model.EndorsementListingModel
import com.lordato.model.URLPreviewModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.R

import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class SalamPlayVM(application: Application) : AndroidViewModel(application), LocalMessageCallback {
    /**
     * Receives the first page's list, and null after an empty response or after handleMessage has
     * changed feedsList in place.
     */
    private var mLiveData = MutableLiveData<ArrayList<EndorsementListingModel>>()
    val updateListLiveData = MutableLiveData<ArrayList<EndorsementListingModel>>()
    /**
     * Carries every response for the listener-less loadData, whether it was built from cache or
     * handed to the repository, and is consumed only by the observer set up in addObserver.
     */
    private val mMutableLiveData = MutableLiveData<SalamPlayResponseModel>()
    private val mNextPageLiveData = MutableLiveData<ArrayList<EndorsementListingModel>>()
    /**
     * Set to true when a page after the first comes back empty, and reset to false whenever page 1
     * is requested or returns empty.
     */
    private var isLastPage = false
    @JvmField
    var isLoading = false
    /**
     * Reset to 1 by refreshData and fetchSalamPlayVideos and increased by fetchNextPage, and only
     * this class can set it.
     */
    var pageNo = 1
        private set
    private val mRepository: SalamPlayRepository
    /**
     * Feed positions that already received an ad, cleared together with feedsList when page 1 is
     * reloaded.
     */
    val adsIndex = ArrayList<Int>()
    val feedsList = ArrayList<EndorsementListingModel>()
    private val mErrorLiveData = MutableLiveData<String>()
    private val mUpdateLiveData = MutableLiveData<EndorsementListingModel>()
    private val mRemovableLiveData = MutableLiveData<EndorsementListingModel>()
    private val mAddFooterLiveData = MutableLiveData<EndorsementListingModel>()
    /**
     * Index into feedsList of the item being played, moved only by the next and previous item
     * messages.
     */
    var playingPosition: Int = 0
    /**
     * Read once in init from the cached app settings, and used both as the request size and as the
     * upper limit on items written to the cache.
     */
    val pageSize: Int

    /**
     * Starts as an object whose isDisposed always returns true, so the first
     * singleAdInsertionToMainFeeds call skips dispose and simply replaces it.
     */
    var disposable: Disposable = object : Disposable {
        override fun dispose() {

        }

        override fun isDisposed(): Boolean {
            return true
        }
    }

    fun getmAddFooterLiveData(): MutableLiveData<EndorsementListingModel> {
        return mAddFooterLiveData
    }

    /**
     * observeForever has no lifecycle owner, so this observer stays attached for as long as the
     * ViewModel object exists.
     */
    private fun addObserver() {
        LocalMessageManager.getInstance().addListener(this)
        mMutableLiveData.observeForever { salamPlayResponseModel ->
            isLoading = false
            if (salamPlayResponseModel != null &&
                    salamPlayResponseModel.isSuccess) {
                if (salamPlayResponseModel.endorsementList != null && salamPlayResponseModel.endorsementList.size > 0) {
                    val videoList = salamPlayResponseModel.endorsementList
                    // On page 1 the list is cached, feedsList and adsIndex are reset and the new
                    // list is published, so ad positions from an earlier load are forgotten.
                    if (salamPlayResponseModel.pageNo == 1) {
                        saveCacheData(salamPlayResponseModel.endorsementList)
                        feedsList.clear()
                        adsIndex.clear()
                        feedsList.addAll(videoList)
                        mLiveData.postValue(videoList)
                    } else {
                        feedsList.addAll(videoList)
                        mNextPageLiveData.postValue(videoList)
                    }
                    // Runs after feedsList has been filled, so the banner index is checked against
                    // the size of the whole first page.
                    if (salamPlayResponseModel.pageNo == 1) {
                        addInviteBanner()
                    }
                } else {
                    // An empty first page is reported as an error and is not treated as the last
                    // page.
                    if (salamPlayResponseModel.pageNo == 1) {
                        mErrorLiveData.postValue(getApplication<Application>().getBaseContext().getString(R.string.no_data_available_text))
                        isLastPage = false
                    } else {
                        // An empty later page marks the end of the feed, and if the final item is
                        // of type 10 it is removed through removeItem, which also posts it to
                        // mRemovableLiveData.
                        isLastPage = true
                        if (feedsList[feedsList.size - 1].getEndorsementType() === 10) {
                            removeItem(feedsList[feedsList.size - 1])
                        }
                    }
                    // Both empty cases publish null instead of a list.
                    mLiveData.postValue(null)
                }
            } else {
                mErrorLiveData.postValue(salamPlayResponseModel!!.message)
            }
        }
    }

    /**
     * mRepository and pageSize must be assigned here because they are vals, and addObserver runs
     * last.
     */
    init {
        mRepository = SalamPlayRepository()
        val appSettingModel = LocalCacheDataHandler.getAppSettings(application.getBaseContext())
        pageSize = appSettingModel.dataUpdateModel.salamPlayPageSize.toInt()
        addObserver()
    }

    /**
     * Unless forceToRefreshData is set, a non-empty cached list is wrapped in a successful
     * SalamPlayResponseModel carrying the requested pageNo and posted to mMutableLiveData, so it
     * reaches the same observer as network data. For example, refreshData(context, false) with ten
     * cached items republishes page 1 with no network call, while fetchNextPage always forces the
     * network.
     */
    fun loadData(context: Context,
                 pageNo: Int,
                 pageSize: Int,
                 requestType: String,
                 forceToRefreshData: Boolean) {
        if (CacheUtils.hasCache("VIDEO_FEEDS_CACHE_KEY") && !forceToRefreshData) {
            val feedsList: ArrayList<EndorsementListingModel>? = CacheUtils.readObjectFile("VIDEO_FEEDS_CACHE_KEY",
                    object : TypeToken<ArrayList<EndorsementListingModel>>() {

                    }.getType())
            if (feedsList != null && feedsList.size > 0) {
                val modelVideoFeed = SalamPlayResponseModel()
                modelVideoFeed.endorsementList = feedsList
                modelVideoFeed.requestType = requestType
                modelVideoFeed.pageNo = pageNo
                modelVideoFeed.isSuccess = true
                mMutableLiveData.postValue(modelVideoFeed)
                return
            } else {
                // A missing or empty cache falls back to the same fetch as the uncached branch.
                if (pageNo == 1) {
                    this.isLastPage = false
                }
                isLoading = true
                // mMutableLiveData is passed as the target, and it is the stream the observer in
                // addObserver watches.
                mRepository.fetchVideoFeeds(context, mMutableLiveData, null, pageNo, pageSize)
            }
        } else {
            if (pageNo == 1) {
                this.isLastPage = false
            }
            isLoading = true
            mRepository.fetchVideoFeeds(context, mMutableLiveData, null, pageNo, pageSize)
        }
    }

    /**
     * Makes the same cache or network choice as the other overload, but hands results to
     * bottomTabApiListener, so they bypass mMutableLiveData and its observer, and feedsList, the
     * cache and the banner are not updated by this path.
     */
    fun loadData(context: Context,
                 pageNo: Int,
                 pageSize: Int,
                 requestType: String,
                 forceToRefreshData: Boolean, bottomTabApiListener: BottomTabsApiResponseListener) {
        if (CacheUtils.hasCache("VIDEO_FEEDS_CACHE_KEY") && !forceToRefreshData) {
            val feedsList: ArrayList<EndorsementListingModel>? = CacheUtils.readObjectFile("VIDEO_FEEDS_CACHE_KEY",
                    object : TypeToken<ArrayList<EndorsementListingModel>>() {

                    }.getType())
            if (feedsList != null && feedsList.size > 0) {
                val modelVideoFeed = SalamPlayResponseModel()
                modelVideoFeed.endorsementList = feedsList
                modelVideoFeed.requestType = requestType
                modelVideoFeed.pageNo = pageNo
                modelVideoFeed.isSuccess = true
                bottomTabApiListener.onSalamPlayVideosResponse(modelVideoFeed)
                return
            } else {
                if (pageNo == 1) {
                    this.isLastPage = false
                }
                isLoading = true
                mRepository.fetchVideoFeeds(context, null, pageNo, pageSize, bottomTabApiListener)
            }
        } else {
            if (pageNo == 1) {
                this.isLastPage = false
            }
            isLoading = true
            mRepository.fetchVideoFeeds(context, null, pageNo, pageSize, bottomTabApiListener)
        }
    }

    /**
     * Resetting pageNo to 1 makes the observer treat the response as a replacement of the feed and
     * not as an appended page.
     */
    fun refreshData(context: Context, forceToRefresh: Boolean) {
        pageNo = 1
        loadData(context, pageNo, pageSize, "LOADING", forceToRefresh)

    }

    fun fetchSalamPlayVideos(context: Context, forceToRefresh: Boolean, bottomTabApiListener: BottomTabsApiResponseListener) {
        pageNo = 1
        loadData(context, pageNo, pageSize, "LOADING", forceToRefresh, bottomTabApiListener)

    }

    fun isLastPage(): Boolean {
        return isLastPage
    }

    /**
     * pageNo is increased before the request, so from page 1 this asks the network for page 2 with
     * request type "LAZY_LOADING".
     */
    fun fetchNextPage(context: Context) {
        pageNo++
        loadData(context, pageNo, pageSize, "LAZY_LOADING", true)

    }

    /**
     * removeInviteBanner returns the list it was given, so postList and list are the same object,
     * and removals made below change the caller's list as well.
     */
    fun saveCacheData(list: ArrayList<EndorsementListingModel>) {
        var postList = removeInviteBanner(list)
        val observable = Observable.fromIterable(list.clone() as ArrayList<EndorsementListingModel>)
        // The predicate always returns false, so onNext never fires. It only removes type-13
        // entries from postList while a clone is iterated on the io thread.
        observable.filter { endorsementModel ->
            if (endorsementModel.endorsementType === 13) {
                postList.remove(endorsementModel)
            }
            false
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EndorsementListingModel> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(endorsementModel: EndorsementListingModel) {}

                    override fun onError(e: Throwable) {}

                    // Runs on the main thread after the scan and writes at most pageSize items.
                    // For example, with pageSize 10 and 12 remaining items, only subList(0, 10) is
                    // stored.
                    override fun onComplete() {
                        if (postList!!.size > pageSize)
                            CacheUtils.writeObjectFile("VIDEO_FEEDS_CACHE_KEY", postList!!.subList(0, pageSize))
                        else
                            CacheUtils.writeObjectFile("VIDEO_FEEDS_CACHE_KEY", postList!!)
                    }
                })
    }

    fun getFeedLiveData(): LiveData<ArrayList<EndorsementListingModel>> {
        return mLiveData
    }

    fun getNextPage(): LiveData<ArrayList<EndorsementListingModel>> {
        return mNextPageLiveData
    }

    override fun handleMessage(localMessage: LocalMessage) {
        // Any exception from a message is caught and printed, so it never propagates to
        // LocalMessageManager.
        try {
            // Comment count of a post changed
            if (AppConstants.Update_Video_Comments == localMessage.id) {
                // arg1 holds the new count and arg2 the id, which is compared as a string with
                // getEndorsementId. Only items of type 1 or 2 can match, and a non-positive id is
                // ignored.
                val commentCount = localMessage.arg1
                val arenaId = localMessage.arg2
                if (arenaId > 0) {
                    if (feedsList.size > 0) {
                        val endorsement: EndorsementListingModel? = feedsList.firstOrNull { (it?.getEndorsementType() == 1 || it?.getEndorsementType() == 2) && it?.getEndorsementId().equals(arenaId.toString() + "") }
                        if (endorsement != null) {
                            val position = feedsList.indexOf(endorsement)
                            endorsement.commentsCount = commentCount.toString()
                            feedsList.set(position, endorsement)
                            mLiveData.setValue(null)
                        }
                    }
                }
            // A post was updated
            } else if (AppConstants.Update_SalamPlay_Post == localMessage.id) {
                // The matching item of type 1 or 2 with the same endorsementId is replaced by the
                // received model at the same index.
                val endorsementModel = localMessage.`object` as EndorsementListingModel?
                if (endorsementModel != null)
                    if (feedsList.size > 0) {
                        val oldModel: EndorsementListingModel? = feedsList.firstOrNull { (it?.getEndorsementType() == 1 || it?.getEndorsementType() == 2) && it?.getEndorsementId().equals(endorsementModel.endorsementId) }
                        if (oldModel != null) {
                            val position = feedsList.indexOf(oldModel)
                            feedsList.set(position, endorsementModel)
                            mLiveData.setValue(null)
                        }
                    }
            // Move to the next video
            } else if (AppConstants.SalamPlay_Next_Item == localMessage.id) {
                // Steps playingPosition forward by one, and by one more if it lands on a type-34
                // banner. A type-13 item, an item with no URL previews, a first preview whose
                // video type is not 2, or the end of the list all lead to an empty URLPreviewModel
                // being posted. For example, with playingPosition 4, item 5 of type 34 and item 6
                // of type 13, playingPosition becomes 6 and an empty model is posted.
                try {
                    val position = playingPosition + 1
                    if (position < feedsList.size) {
                        playingPosition = position
                        var endorsementModelObj: EndorsementListingModel? = feedsList[playingPosition]
                        if (endorsementModelObj!!.getEndorsementType() === 34) {
                            playingPosition++
                            endorsementModelObj = feedsList[playingPosition]
                            if (endorsementModelObj!!.getEndorsementType() === 13) {
                                EventBus.getDefault().post(URLPreviewModel())
                                return
                            }
                        } else if (endorsementModelObj!!.getEndorsementType() === 13) {
                            EventBus.getDefault().post(URLPreviewModel())
                            return
                        }
                        val urlPreviewModel = endorsementModelObj!!.getURLPreviews()?.firstOrNull()
                        if (urlPreviewModel == null) {
                            EventBus.getDefault().post(URLPreviewModel())
                            return
                        }
                        // Stamps the post id onto the preview object held by the feed item before
                        // it is posted.
                        urlPreviewModel.setPostId(endorsementModelObj.endorsementId)
                        if (urlPreviewModel.getVideoType() === 2) {
                            EventBus.getDefault().post(urlPreviewModel)
                        } else {
                            EventBus.getDefault().post(URLPreviewModel())
                        }
                    } else {
                        EventBus.getDefault().post(URLPreviewModel())
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            // Move to the previous video
            } else if (AppConstants.SalamPlay_Previous_Item == localMessage.id) {
                // Mirrors the next-item branch, stepping backward and skipping a type-34 banner by
                // one more step. Moving before index 0 posts an empty URLPreviewModel and leaves
                // playingPosition unchanged.
                try {
                    val position = playingPosition - 1
                    if (position >= 0) {
                        playingPosition = position
                        var endorsementModelObj: EndorsementListingModel? = feedsList[playingPosition]
                        if (endorsementModelObj!!.getEndorsementType() === 34) {
                            playingPosition--
                            endorsementModelObj = feedsList[playingPosition]
                            if (endorsementModelObj!!.getEndorsementType() === 13) {
                                EventBus.getDefault().post(URLPreviewModel())
                                return
                            }
                        } else if (endorsementModelObj!!.getEndorsementType() === 13) {
                            EventBus.getDefault().post(URLPreviewModel())
                            return
                        }
                        val urlPreviewModel = endorsementModelObj!!.getURLPreviews()?.firstOrNull()
                        if (urlPreviewModel == null) {
                            EventBus.getDefault().post(URLPreviewModel())
                            return
                        }
                        urlPreviewModel.setPostId(endorsementModelObj.endorsementId)
                        if (urlPreviewModel.getVideoType() === 2) {
                            EventBus.getDefault().post(urlPreviewModel)
                        } else {
                            EventBus.getDefault().post(URLPreviewModel())
                        }
                    } else {
                        EventBus.getDefault().post(URLPreviewModel())
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun getErrorLiveData(): LiveData<String> {
        return mErrorLiveData
    }


    /**
     * Read again from the cached app settings on every access, and its value comes only from
     * inviteSPPlayBtn.
     */
    val inviteBannerIndex: Int
        get() {
            val appSettingModel = LocalCacheDataHandler.getAppSettings(getApplication<Application>().getBaseContext())
            val position = appSettingModel.inviteSPPlayBtn
            val adsPosition = appSettingModel.adMobSetting.salamPlayAdsPosition

            return position
        }


    /**
     * Inserts an empty type-34 model only when 0 < index < size and that slot is not already a
     * banner. For example, with index 3 and ten items the banner lands at 3, the old item 3 shifts
     * to 4, and the list grows to eleven.
     */
    private fun addInviteBanner() {
        val inviteBannerIndex = inviteBannerIndex
        if (inviteBannerIndex > 0) {
            if (inviteBannerIndex < feedsList.size) {
                if (feedsList!![inviteBannerIndex].getEndorsementType() === 34)
                    return
                val endorsementModel = EndorsementListingModel()
                endorsementModel.setEndorsementType(34)
                feedsList.add(inviteBannerIndex, endorsementModel)
                mUpdateLiveData.postValue(endorsementModel)
            }
        }
    }

    /**
     * Removes a type-34 entry at inviteBannerIndex from the given list in place, then returns that
     * same list.
     */
    private fun removeInviteBanner(tList: ArrayList<EndorsementListingModel>): ArrayList<EndorsementListingModel> {
        var tList = tList
        val inviteBannerIndex = inviteBannerIndex
        if (inviteBannerIndex > 0) {
            if (inviteBannerIndex < tList.size) {
                val model = tList!!.get(inviteBannerIndex)
                if (model.endorsementType === 34) {
                    tList!!.removeAt(inviteBannerIndex)
                }
            }
        }
        return tList
    }


    fun getUpdateLiveData(): LiveData<EndorsementListingModel> {
        return mUpdateLiveData
    }

    fun getRemovableItemObservable(): LiveData<EndorsementListingModel> {
        return mRemovableLiveData
    }


    /**
     * Removes this object from LocalMessageManager so that it stops receiving messages once the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        LocalMessageManager.getInstance().removeListener(this)
        super.onCleared()
    }

    /**
     * Adds or removes this ViewModel as a LocalMessageManager listener on request, which turns
     * message handling on or off.
     */
    fun registerLocalMessageHandler(isToRegister: Boolean) {
        if (isToRegister) LocalMessageManager.getInstance().addListener(this)
        else LocalMessageManager.getInstance().removeListener(this)
    }

    /**
     * Linear scan of adsIndex, matching on value.
     */
    fun containsAdsPosition(adsInsertionPosition: Int): Boolean {
        for (integer in adsIndex) {
            if (adsInsertionPosition == integer) return true
        }
        return false
    }

    fun addAdsPosition(adsInsertionPosition: Int) {
        adsIndex.add(adsInsertionPosition)
    }

    fun destroyAds() {
        // Iterates a clone on the io thread and calls destroy on the native ad of every type-13
        // entry, so later changes to feedsList do not affect the iteration.
        val observable = Observable.fromIterable(feedsList.clone() as ArrayList<EndorsementListingModel>)
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(object : Observer<EndorsementListingModel> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(endorsementModelObj: EndorsementListingModel) {
                if (endorsementModelObj!!.getEndorsementType() === 13) {
                    endorsementModelObj!!.getUnifiedNativeAd().destroy()
                    Log.e("ads destroy", "Salam play")
                }
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Function is used to insert ads at particular position.
     */
    fun singleAdInsertionToMainFeeds(endorsementListingModel: EndorsementListingModel?, position: Int, helperInterface: AdsInsertionHelperInterface) {
        // Disposes any insertion still pending, so only the most recent request can call back.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }

        // The repository works on a clone of feedsList, and its result is delivered on the main
        // thread. An index of -1 is ignored, and an index is stored in adsIndex before the helper
        // is called, so a repeated index is never inserted twice.
        disposable = mRepository.singleAdInsertionToMainFeeds(feedsList.clone() as ArrayList<EndorsementListingModel>, endorsementListingModel, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { index ->
                    if (index != -1)
                        if (!containsAdsPosition(index)) {
                            adsIndex.add(index)
                            helperInterface.insertAdsAtParticularPosition(endorsementListingModel, index)
                        }
                }
    }

    /**
     * Returns true if the ad slot computed for the position
     * holds no ad yet, else false.
     */
    fun isXAvailableForAds(position: Int): Boolean {
        // Rounds position up to the next multiple of adsPosition, and position 0 maps to
        // adsPosition itself. With adsPosition 5, positions 7 and 10 both map to slot 10 and
        // position 0 maps to slot 5.
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting() != null) {
            val adsPosition = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().getBaseContext()).getAdMobSetting().getSalamPlayAdsPosition()
            var addLocal = if (position % adsPosition == 0)
                if (position != 0) position / adsPosition else 1
            else
                position / adsPosition + 1
            addLocal *= adsPosition
            // The slot is free if it exists, is not type 13, and is not yet listed in adsIndex.
            if (feedsList.size > addLocal && feedsList[addLocal].getEndorsementType() !== 13) {
                for (i in adsIndex) {
                    if (addLocal == i) {
                        return false
                    }
                }
                return true
            }
            // If position is itself the slot and already holds a type-13 entry, the following slot
            // is checked the same way. For example, position 10 with a type-13 entry at 10 leads
            // to a check of slot 15.
            if (feedsList.size > addLocal && addLocal == position && feedsList[addLocal]
                            .getEndorsementType() === 13)
                if (addLocal + adsPosition < feedsList.size && feedsList[addLocal + adsPosition]
                                .getEndorsementType() !== 13) {
                    for (i in adsIndex) {
                        if (addLocal + adsPosition == i) {
                            return false
                        }
                    }
                    return true
                }
        }
        return false
    }

    /**
     * Appends to the end of feedsList and reports the new item through mAddFooterLiveData.
     */
    fun addItem(endorsementListingModel: EndorsementListingModel) {
        feedsList.add(endorsementListingModel)
        mAddFooterLiveData.postValue(endorsementListingModel)
    }

    /**
     * indexOf matches on equals, and an item at index 0 is never removed. Removal also requires
     * the stored item's type to equal the given item's type, and the removed item is posted to
     * mRemovableLiveData.
     */
    fun removeItem(endorsementListingModel: EndorsementListingModel) {
        val position = feedsList.indexOf(endorsementListingModel)
        if (position > 0) {
            val endorsementModel = feedsList!!.get(position)
            if (endorsementModel.getEndorsementType() === endorsementListingModel.getEndorsementType()) {
                feedsList.remove(endorsementListingModel)
                mRemovableLiveData.postValue(endorsementListingModel)
            }
        }
    }

    /**
     * Callback that singleAdInsertionToMainFeeds invokes on the main thread with the model and the
     * index just recorded in adsIndex.
     */
    interface AdsInsertionHelperInterface {

        /**
         * Inserts the ad at the given position.
         */
        fun insertAdsAtParticularPosition(endorsementListingModel: EndorsementListingModel?, adsInsertionPosition: Int)
    }
}
