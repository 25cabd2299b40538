/*
 * Loads one news article by id for a detail screen and keeps its comment count current.
 * getDetailsById fetches on the io scheduler and posts the article list into a private LiveData.
 * An observer registered at construction turns the first item into newsModelLiveData, or into a
 * no-data error. From init until onCleared the instance also listens on the shared local message
 * bus, updating the held article's comment count.
 */
package com.lordato.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.lordato.application.EndorsementApplication
import com.lordato.constant.AppConstants
import com.lordato.data.remote.response.ServicesResponseModel
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.data.repo.SpiritualityRepository
import com.lordato.model.NewsModel
import com.lordato.navigators.SpiritualityNavigator
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager
import retrofit2.Response

class ArticlesDetailViewModel : BaseViewModel<SpiritualityNavigator?>(), LocalMessageCallback{
    private val mMutableLiveData: MutableLiveData<ArrayList<NewsModel>> = MutableLiveData()
    val newsModelLiveData = MutableLiveData<NewsModel?>()
    private val mRepo: SpiritualityRepository
    var newsModel : NewsModel?=null
    /**
     * init replaces 10 with the cached ad setting for news detail, so 10 is only seen if reading
     * the settings fails.
     */
    var displayAdsForYTime :Int =  10

    val adsDisplayTime :Int
        get() = displayAdsForYTime

    val updateCommentCount: MutableLiveData<Int> = MutableLiveData()

    private fun addObservers() {
        // Only the first item is kept; a null or empty list, such as the null posted on a failed
        // body, clears the article and posts the no-data text.
        mMutableLiveData.observeForever { newsList: ArrayList<NewsModel>? ->
            isLoading.postValue(false)
            if (newsList != null&&newsList.isNotEmpty()) {
                newsModel = newsList[0]
                newsModelLiveData.postValue(newsModel)
            } else {
                newsModelLiveData.postValue(null)
                errorResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.no_data_available_text))
            }
        }
        // Registration here is paired with removeListener in onCleared, so the bus stops calling
        // this instance once it is cleared.
        LocalMessageManager.getInstance().addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        LocalMessageManager.getInstance().removeListener(this)
    }

    /**
     * A success body posts its news list, and a failed or missing body posts null. An HTTP failure
     * with a message posts it as errorResponse, leaving the list untouched. A transport error
     * shows a generic toast instead.
     */
    fun getDetailsById(newsId: String) {
        compositeDisposable.add(
            mRepo.getArticleDetailById(newsId)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe({ responseModelRes ->
                    try {
                        isLoading.postValue(false)
                        if (responseModelRes.isSuccessful) {
                            if (responseModelRes.body() != null && responseModelRes.body()!!
                                    .isSuccess()
                            ) {
                                mMutableLiveData.postValue((responseModelRes.body() as ServicesResponseModel?)?.news)
                            } else if (!TextUtils.isEmpty(responseModelRes.message())) {
                                isLoading.postValue(false)
                                mMutableLiveData.postValue(null)
                            } else {
                                mMutableLiveData.postValue(null)
                            }
                        } else if (!TextUtils.isEmpty(responseModelRes.message())) {
                            errorResponse.postValue(responseModelRes.message())
                        } else {
                            mMutableLiveData.postValue(null)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }) { throwable: Throwable? ->
                    isLoading.postValue(false)
                    toastMutableResponse.postValue(EndorsementApplication.getInstance().baseContext.getString(R.string.error_unable_perform_action))
                })
    }

    init {
        mRepo = SpiritualityRepository()
        // Runs after the property initializers, so the observer and listener attach to LiveData
        // objects that already exist.
        addObservers()
        displayAdsForYTime = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).adMobSetting.adsDisplayTimeOnNewsDetail
    }

    override fun handleMessage(localMessage: LocalMessage) {
        try {
            // 31: comment count of a news item changed
            if (localMessage.id == AppConstants.Comment_Related_Data_Refresh) {
                // A message without an object ends here; an object of another type throws on the
                // cast and is swallowed by the catch below.
                val changedNews = localMessage.`object` as NewsModel? ?: return
                if (newsModel == null || changedNews == null) {
                    return
                }
                // Only the article with the same id is updated, e.g. a held count of 4 and a
                // message count of 5 changes it to 5 and posts 5.
                if (newsModel != null && newsModel!!.id == changedNews.id) {
                    newsModel!!.commentCount = changedNews.commentCount
                    updateCommentCount.postValue(newsModel!!.commentCount)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
