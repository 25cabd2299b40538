/*
 * Wraps the marketplace REST calls. Most methods hand back the Retrofit Single or Call from a
 * shared API client without subscribing, so the caller decides when the request runs and on which
 * scheduler. getAdDetail builds its JSON body by hand from the logged-in user id. createMpAd and
 * updateMpAd instead stamp the session user onto the ad model, subscribe at once, and turn the
 * server's answer into a WorkManager Result sent through the given emitter; the queued ad entry is
 * removed when that answer is final. Requests go to three clients: the marketplace server for ads,
 * the settings server for banners, and the general APIClient for cities and locations.
 */
package com.lordato.data.controller;

import android.text.TextUtils;

import androidx.work.ListenableWorker;

import com.lordato.d2banners.model.BannerModel;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.MpBazarServerApiClient;
import com.lordato.data.remote.SettingServerApiClient;
import com.lordato.handlers.AdQueueCreationManager;
import com.lordato.model.LeadsRequest;
import com.lordato.model.LeadsResponse;
import com.lordato.model.RatingsRequest;
import com.lordato.model.RatingsResponse;
import com.lordato.model.marketplace.requests.BazarAdsRequest;
import com.lordato.model.marketplace.requests.MPAdsLikeRequest;
import com.lordato.model.marketplace.requests.MPDeleteAdRequest;
import com.lordato.model.marketplace.requests.MPLeadsViewRequest;
import com.lordato.model.marketplace.requests.MPUserAdsRequest;
import com.lordato.model.marketplace.requests.MpAllLocationRequest;
import com.lordato.model.marketplace.requests.MpBazarCreateAd;
import com.lordato.model.marketplace.requests.SuggestionsTextRequest;
import com.lordato.model.marketplace.responses.MpAdsActionResponse;
import com.lordato.model.marketplace.responses.MpCitiesResponse;
import com.lordato.model.marketplace.responses.SuggestionsTextResponse;
import com.lordato.model.marketplace.responses.bazar_ads_response.BazarAdsResponse;
import com.lordato.model.marketplace.responses.categories_response.MpCategoriesResponse;
import com.lordato.model.svf.response.User;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MpBazarApiController extends BaseController {

    public Single<Response<MpCategoriesResponse>> getMarketPlaceCategories() {
        return MpBazarServerApiClient.getApiClient().getApiService().getMarketPlaceCategories();
    }

    /**
     * The four ad-list methods take the same BazarAdsRequest and differ only in the service
     * endpoint they call, so the caller must fill in whatever fields that endpoint reads
     * (category, location or search text).
     */
    public Single<Response<BazarAdsResponse>> getMarketPlaceBazarAdsFromApi(BazarAdsRequest marketPlaceBasicRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getMarketPlaceAds(marketPlaceBasicRequest);
    }

    public Single<Response<BazarAdsResponse>> getMarketPlaceBazarCategoryAds(BazarAdsRequest marketPlaceBasicRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getMarketPlaceCategoryAds(marketPlaceBasicRequest);
    }

    public Single<Response<BazarAdsResponse>> getMarketPlaceBazarLocationAds(BazarAdsRequest marketPlaceBasicRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getMarketPlaceLocationAds(marketPlaceBasicRequest);
    }

    public Single<Response<BazarAdsResponse>> getMarketPlaceBazarSearchAds(BazarAdsRequest marketPlaceBasicRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getMarketPlaceSearchAds(marketPlaceBasicRequest);
    }

    public Single<Response<BazarAdsResponse>> getMarketPlaceAdsForUserProfile(MPUserAdsRequest adsRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getMpUserProfileAds(adsRequest);
    }

    public Single<Response<MpAdsActionResponse>> likeMarketPlaceAd(MPAdsLikeRequest adsRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().likeMarketPlaceAd(adsRequest);
    }

    public Single<Response<MpAdsActionResponse>> updateLeadsView(MPLeadsViewRequest adsRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().updateLeadsView(adsRequest);
    }

    public Single<Response<MpAdsActionResponse>> deleteMarketPlaceAd(MPDeleteAdRequest adsRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().deleteMarketPlaceAd(adsRequest);
    }

    public Single<Response<SuggestionsTextResponse>> getTextSuggestions(SuggestionsTextRequest suggestionsTextRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getSearchSuggestions(suggestionsTextRequest);
    }

    public Single<Response<LeadsResponse>> getLeadsData(LeadsRequest leadsRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getLeadsData(leadsRequest);
    }

    public Single<Response<RatingsResponse>> getRatingsData(RatingsRequest ratingsRequest) {
        return MpBazarServerApiClient.getApiClient().getApiService().getRatingsData(ratingsRequest);
    }


    /**
     * Sends the logged-in user id under "UserId" and the ad id under "adId"; the keys are sent
     * exactly as written, case included. Any exception while reading the session or building the
     * body returns null instead of a Single, so callers must null-check before subscribing.
     */
    public Single<Response<BazarAdsResponse>> getAdDetail(String adId) {
        try {

            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", userId);
            jsonObject.put("adId", adId);
            String requestBody = jsonObject.toString();
            // The JSON string is wrapped as a raw body, so the service's converter does not
            // serialise it again.
            RequestBody requestObject = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            return MpBazarServerApiClient.getApiClient().getApiService().getAdDetail(requestObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Runs one queued ad upload and reports exactly one Result through the emitter on every path.
     * The returned CompositeDisposable holds the live subscription, so the caller can dispose it
     * to abandon the request, for example when the worker is stopped.
     */
    public CompositeDisposable createMpAd(MpBazarCreateAd createAdModel, String adQueueId, SingleEmitter<ListenableWorker.Result> emitter) {
        CompositeDisposable disposable = new CompositeDisposable();


        // A fresh User carrying only the id and first name from the session profile replaces any
        // user already on the model; a null profile throws here, before any request is made.
        User user = new User();
        user.setUserId(SessionHandler.INSTANCE.getProfile().getUserId());
        user.setFirstName(SessionHandler.INSTANCE.getProfile().getFirstName());
        createAdModel.setUser(user);


        disposable.add(MpBazarServerApiClient.getApiClient().getApiService().createMpAd(createAdModel).subscribe(response -> {
            try {
                if (response.isSuccessful()) {

                    // This is the statusCode field inside the body, not the HTTP status. body() is
                    // read before the null checks below, so a null body throws into the catch and
                    // the work is retried.
                    int statusCode = response.body().getStatusCode();
                    // Accepted: the queue entry is removed and the work ends as success. If
                    // removal throws, success is still reported so WorkManager does not resend an
                    // ad the server already has.
                    if (statusCode >= 200 && statusCode <= 299 && response.body() != null && response.body().isSuccess()) {
                        try {
                            AdQueueCreationManager.INSTANCE.remove(adQueueId);

                            emitter.onSuccess(ListenableWorker.Result.success());
                        } catch (Exception e) {
                            e.printStackTrace();

                            emitter.onSuccess(ListenableWorker.Result.success());
                        }
                    } else if (statusCode >= 400 && statusCode <= 499 && response.body() != null && !response.body().isSuccess() && !TextUtils.isEmpty(response.body().getMessage())) {
                        AdQueueCreationManager.INSTANCE.remove(adQueueId);

                        emitter.onSuccess(ListenableWorker.Result.success());
                    } else if (statusCode >= 300 && statusCode <= 399) {
                        emitter.onSuccess(ListenableWorker.Result.retry());
                    } else if (statusCode >= 500) {
                        emitter.onSuccess(ListenableWorker.Result.retry());
                    } else {

                        emitter.onSuccess(ListenableWorker.Result.success());
                    }
                } else {
                    // A non-2xx HTTP status retries, whatever is in the body.
                    emitter.onSuccess(ListenableWorker.Result.retry());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                emitter.onSuccess(ListenableWorker.Result.retry());
            }
        }, e -> {
            emitter.onSuccess(ListenableWorker.Result.retry());
        }));
        return disposable;
    }

    /**
     * Uses the same outcome rules and queue removal as createMpAd but calls the update endpoint,
     * so any change to the status handling belongs in both methods.
     */
    public CompositeDisposable updateMpAd(MpBazarCreateAd createAdModel, String adQueueId, SingleEmitter<ListenableWorker.Result> emitter) {
        CompositeDisposable disposable = new CompositeDisposable();

        User user = new User();
        user.setUserId(SessionHandler.INSTANCE.getProfile().getUserId());
        user.setFirstName(SessionHandler.INSTANCE.getProfile().getFirstName());
        createAdModel.setUser(user);

        disposable.add(MpBazarServerApiClient.getApiClient().getApiService().updateMpAd(createAdModel).subscribe(response -> {
            try {
                if (response.isSuccessful()) {


                    int statusCode = response.body().getStatusCode();
                    if (statusCode >= 200 && statusCode <= 299 && response.body() != null && response.body().isSuccess()) {
                        try {
                            AdQueueCreationManager.INSTANCE.remove(adQueueId);

                            emitter.onSuccess(ListenableWorker.Result.success());
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onSuccess(ListenableWorker.Result.success());
                        }
                    } else if (statusCode >= 400 && statusCode <= 499 && response.body() != null && !response.body().isSuccess() && !TextUtils.isEmpty(response.body().getMessage())) {

                        AdQueueCreationManager.INSTANCE.remove(adQueueId);
                        emitter.onSuccess(ListenableWorker.Result.success());
                    } else if (statusCode >= 300 && statusCode <= 399) {
                        emitter.onSuccess(ListenableWorker.Result.retry());
                    } else if (statusCode >= 500) {
                        emitter.onSuccess(ListenableWorker.Result.retry());
                    } else {
                        emitter.onSuccess(ListenableWorker.Result.success());
                    }
                } else {
                    emitter.onSuccess(ListenableWorker.Result.retry());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                emitter.onSuccess(ListenableWorker.Result.retry());
            }
        }, e -> {
            emitter.onSuccess(ListenableWorker.Result.retry());
        }));
        return disposable;
    }

    /**
     * Returns a plain Retrofit Call rather than a Single, which the caller must enqueue or execute
     * itself; it goes to the settings server with the module name as its only input.
     */
    public Call<BannerModel> getMpBanners(String module) {
        return SettingServerApiClient.getApiClient().getApiService().getMpBanner(module);
    }

    /**
     * Cities and all-locations lookups go through the general APIClient, not the marketplace
     * client used above.
     */
    public Single<Response<MpCitiesResponse>> getMpCitiesAPI() {
        return APIClient.getApiClient().getApiService().getMpCities();
    }

    public Single<Response<MpCitiesResponse>> getMpAllLocationsAPI(MpAllLocationRequest allLocationRequest) {
        return APIClient.getApiClient().getApiService().getMpAllLocations(allLocationRequest);
    }
}
