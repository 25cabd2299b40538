/*
 * Requests banner settings from the repository, but only when the cached app settings enable the
 * discover banner. Each value the repository posts into mutableLiveData is relayed to
 * bannerLiveData, which getBannerLiveDataObserver returns to views.
 */
package com.lordato.d2banners.viewModel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lordato.d2banners.BannerRepository
import com.lordato.d2banners.model.BannerModel
import com.lordato.sharedpreference.LocalCacheDataHandler

class BannerViewModel : ViewModel() {

    val bannerRepository = BannerRepository()
    val bannerLiveData: MutableLiveData<BannerModel> = MutableLiveData()
    val mutableLiveData: MutableLiveData<BannerModel> = MutableLiveData()

    init {
        addObservers()
    }

    private fun addObservers() {
        // This observer has no lifecycle owner, so it stays registered for as long as this object
        // lives, and relaying starts before any fetch.
        mutableLiveData?.observeForever { bannerModel ->
            bannerLiveData?.postValue(bannerModel)
        }
    }

    fun getBannerLiveDataObserver(): MutableLiveData<BannerModel> = bannerLiveData

    fun fetchBannerSettings(context: Context) {
        // When the flag is off, no request is made and bannerLiveData keeps whatever value it
        // already had.
        if (LocalCacheDataHandler.getAppSettings(context).durationTriggers.isDiscoverShowBanner)
            bannerRepository.getBannerSettings(context, mutableLiveData)
    }
}
