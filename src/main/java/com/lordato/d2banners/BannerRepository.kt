/*
 * Fetches banner settings over HTTP and reports them through a MutableLiveData that the caller
 * supplies. getBannerSettings builds a Retrofit client on the cached banner URL, picks the
 * production or staging endpoint, and enqueues the call. The callback posts the parsed BannerModel
 * on success, and null on an unsuccessful response or a request failure.
 */
package com.lordato.d2banners

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lordato.d2banners.model.BannerModel
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.apiservice.IApiService
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.R
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BannerRepository {
    fun getBannerSettings(context: Context, mutableLiveData: MutableLiveData<BannerModel>) {
        val url: String? = LocalCacheDataHandler.getAppSettings(context).bannerUrl
        val apiTag = "AppBanners/promo.json"
        val httpClient = OkHttpClient().newBuilder()
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient.build())
            .build()
        val bannerSettingsCall: Call<BannerModel>
        // The endpoint depends only on whether this string resource equals "Production" exactly;
        // any other value, including one with different letter case, selects staging.
        if (context.getString(R.string.BASE_VALUE_KEY) == "Production") {
            bannerSettingsCall = retrofit.create(IApiService::class.java).productionBannerSettings
        } else {
            bannerSettingsCall = retrofit.create(IApiService::class.java).stagingBannerSettings
        }
        // Asks RetrofitApiCallback to cancel whatever it holds under this tag before the new call
        // is enqueued with the same tag.
        RetrofitApiCallback.cancel(apiTag)
        bannerSettingsCall.enqueue(object : RetrofitApiCallback<BannerModel?>(apiTag) {
            override fun onSuccess(call: Call<BannerModel?>?, response: Response<BannerModel?>?) {
                Log.d("Appsetting: %r", response.toString())
                try {
                    if (response?.isSuccessful!! && response?.body() != null) {
                        // postValue may be called from a background thread; observers get the
                        // value later on the main thread, and only the latest one if several are
                        // posted before dispatch.
                        mutableLiveData.postValue(response.body())
                    } else {
                        mutableLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRequestFailure(errorMessage: String) {
                mutableLiveData.postValue(null)
            }
        })
    }
}
