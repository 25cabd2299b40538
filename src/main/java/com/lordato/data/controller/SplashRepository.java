/*
 * Loads remote data needed at app start. getAppSettings fetches the settings JSON with a
 * standalone Retrofit client and posts either the body or null to a LiveData. getCountries fetches
 * the country list through the shared API client, caches it in shared preferences, and then
 * signals the caller.
 */
package com.lordato.data.controller;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.MyOkHttpBuilder;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.model.AppSettingModel;
import com.lordato.model.marketplace.requests.GetCountriesRequest;
import com.lordato.model.marketplace.responses.GetCountriesResponse;
import com.lordato.navigators.CountryResponse;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashRepository {

    /**
     * Once the request finishes, posts the parsed body for a 2xx reply with a body and null
     * otherwise, so an observer sees null for any failure.
     */
    public void getAppSettings(Context context, MutableLiveData<AppSettingModel> appSettings) {
        String baseURL;
        String appSettingURL;
        // Production and staging builds read their settings from different hosts
        if (context.getString(R.string.BASE_VALUE_KEY).equals("Production")) {
            baseURL = "https://settings.example/";
            appSettingURL = "Settings/AppSettingsV3.json";
        } else {
            baseURL = "https://settings-staging.example/";
            appSettingURL = "Settings/AppSettingsV1.json";
        }
        RetrofitApiCallback.cancelAll();
        OkHttpClient.Builder okhttpClientBuilder= MyOkHttpBuilder
                .getInstance()
                .getOkHttpBuilder(EndorsementApplication.getInstance());

        // A separate Retrofit is built here, on the application's OkHttp builder, because the
        // settings host differs from the shared client's base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okhttpClientBuilder.build())
                .build();
        // The same Production test picks the interface method. appSettingURL is never sent; it
        // only serves as the key passed to cancel and to the callback.
        Call<AppSettingModel> appSettingResponse = context.getString(R.string.BASE_VALUE_KEY).equals("Production") ?
                retrofit.create(IApiService.class).getProductionBaseUrl() :
                retrofit.create(IApiService.class).getStagingBaseUrl();
        RetrofitApiCallback.cancel(appSettingURL);
        appSettingResponse.enqueue(new RetrofitApiCallback<AppSettingModel>(appSettingURL) {
            @Override
            public void onSuccess(Call<AppSettingModel> call, Response<AppSettingModel> response) {
                Log.d("Appsetting: %r",response.toString());
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        appSettings.postValue(response.body());
                    } else {
                        appSettings.postValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(String errorMessage) {
                appSettings.postValue(null);
            }
        });
    }

    /**
     * Subscribes on the io scheduler and handles the reply on the ui scheduler. On a 2xx reply
     * with a body, the list is saved before onCountryResponse, so the callback can read it from
     * shared preferences; other replies and errors never call it.
     */
    public void getCountries(Context context, CountryResponse response) {
        CompositeDisposable compositeDisposable=new CompositeDisposable();
        compositeDisposable.add(getCountriesAPI(new GetCountriesRequest("")).subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(res -> {
                    try {
                        if (res.isSuccessful() && res.body() != null ) {
                            SharedPreferenceManager.saveCountryList(context, res.body().getCountries());
                            response.onCountryResponse();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                    // The disposable is disposed only on error; a Single ends after its one
                    // result, so nothing stays subscribed after success.
                    compositeDisposable.dispose();
                }));
    }

    /**
     * Returns the request without subscribing. Nothing is sent until a subscriber attaches, as
     * getCountries does.
     */
    public Single<Response<GetCountriesResponse>> getCountriesAPI(GetCountriesRequest getCountriesRequest) {
        return APIClient.getApiClient().getApiService().getCountries(getCountriesRequest);
    }
}
