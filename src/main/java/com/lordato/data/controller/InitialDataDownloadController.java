/*
 * Downloads and caches the app's start-up reference data as a chain of server requests. Each step
 * stores its result locally and then calls initDownload with the key of the next step. Starting
 * from "LanguageRequest", the usual order is categories, Muslim countries, badge count, providers,
 * tab settings, filters, restaurant filters, barometers, tags, and finally the home-screen work in
 * appStartup. Requests that use this object as their Retrofit callback first set the shared
 * requestType field, and onSuccess switches on it, so only one such request can be pending at a
 * time. The refreshCache and ShowDialog flags shorten or extend the chain, and deleteUserData
 * wipes the session's cached data on log-out.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.elrirex.xmpp.IMManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.brabedex.cacheutlislibrary.CacheUtils;
import com.taltaria.PurchaseController;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.InitialDataDBManager;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.MyOkHttpBuilder;
import com.lordato.data.remote.NotificationApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.response.InitialDownloadResponseModel;
import com.lordato.data.remote.response.NotificationResponseModel;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.repo.NotificationsRepository;
import com.lordato.handlers.NotificationHandler;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.RegistrationUserListener;
import com.lordato.model.AppSettingModel;
import com.lordato.model.CategoryFilterModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.FilterGroupModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.ProviderListModel;
import com.lordato.model.UserProfileModel;
import com.lordato.service.VideoUploadService;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.register.SplashScreenActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.service.bgdatasync.SearchAttributtionWorker;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.jivesoftware.smack.SmackException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.Single;

/**
 * Callback for the chained download requests; this instance is passed to enqueue, so every
 * response lands in onSuccess and is routed by requestType.
 */
public class InitialDataDownloadController extends RetrofitApiCallback<InitialDownloadResponseModel> {

    /**
     * These two keys are final fields with literal values, which makes them compile-time
     * constants; that is why GetBadgeCount can serve as a case label in initDownload's switch.
     */
    private final String HomeScreen = "HomeScreen";
    private final String GetBadgeCount = "GetBadgeCount";
    private Context context;
    private String tag_json_obj = "json_obj_req";
    private MyProgressDialog progressDialog;
    /**
     * When true, a successful filter response also starts the home-screen startup step.
     */
    private boolean ShowDialog = false;
    private boolean updateTag = false;
    /**
     * When true, several response handlers stop the chain early or jump ahead, so only part of the
     * data is reloaded.
     */
    private boolean refreshCache=false;
    /**
     * Key of the request now pending with this object as callback; set just before enqueue and
     * cleared at the start of each response branch.
     */
    private String requestType;

    public InitialDataDownloadController(Context context) {
        this.context = context;
    }

    /**
     * Setting this to true makes the filter response also run appStartup.
     */
    public void setShowDialogBol(boolean ShowDialog) {
        this.ShowDialog = ShowDialog;
    }

    public void setUpdateTag(boolean updateTag) {
        this.updateTag = updateTag;
    }

    /**
     * This method accept the key to call API.
     *
     * @param type , key value
     */
    public void initDownload(String type) {
        // Read once and used by the staleness checks below; each check compares one of its update
        // stamps with the stamp saved under the same key.
        AppSettingModel.Apps appSettingModel = LocalCacheDataHandler.getAppSettings(context);

        // Keys that match no case fall to default and end the chain without a request.
        switch (type) {
            case "HomeScreen":
                appStartup();
                break;
            case "GetProvider":
                getProviderList();
                break;
            case "FilterRequest":
                // Three-way choice, repeated for each cached list. An empty cache always fetches.
                // Otherwise, if the settings carry a stamp for this list and
                // compareTwoDates(settingsStamp, storedStamp) returns true, the stored stamp is
                // replaced and the list is fetched. If it returns false, the step is skipped and
                // the chain moves on. With no stamp in the settings, the list is fetched again.
                if (LocalCacheDataHandler.getFilterList(context) == null ||
                        LocalCacheDataHandler.getFilterList(context).size() == 0) {
                    getTopFilter();
                } else if (appSettingModel.getDataUpdateModel() != null
                        && !TextUtils.isEmpty(appSettingModel.getDataUpdateModel().getFilters())) {
                    if (GetCurrentDate.compareTwoDates(appSettingModel.getDataUpdateModel().getFilters(),
                            SharedPreferenceManager.getString(context, "FilterRequest"))) {
                        // The stamp is saved before the request is sent, so it stays stored even
                        // if the fetch later fails.
                        SharedPreferenceManager.saveString(context, "FilterRequest", appSettingModel.getDataUpdateModel().getFilters());
                        getTopFilter();
                    } else {
                        // Filters are up to date, so the chain goes straight to the restaurant
                        // filters.
                        initDownload("RestaurantFilter");
                    }
                } else {
                    getTopFilter();
                }
                break;
            case "BarometerRequest":
                // A null parent id reads the top-level barometer entries; none cached means a
                // fresh download.
                if (LocalCacheDataHandler.getBarometerListByParentId(context, null) == null ||
                        LocalCacheDataHandler.getBarometerListByParentId(context, null).size() == 0) {
                    getBarometerList();
                } else if (appSettingModel.getDataUpdateModel() != null
                        && !TextUtils.isEmpty(appSettingModel.getDataUpdateModel().getBarometers())) {
                    if (GetCurrentDate.compareTwoDates(appSettingModel.getDataUpdateModel().getBarometers(),
                            SharedPreferenceManager.getString(context, "BarometerRequest"))) {
                        SharedPreferenceManager.saveString(context, "BarometerRequest", appSettingModel.getDataUpdateModel().getBarometers());
                        getBarometerList();
                    } else {
                        // Skipping barometers also skips tags, because tags are only requested
                        // from the barometer response, so the chain ends in appStartup.
                        initDownload(HomeScreen);
                    }
                } else {
                    getBarometerList();
                }
                break;
            case "TAGRequest":
                // Tags have no staleness check and are requested on every call with this key.
                getTagsList();
                break;
            case "Categories":
                List<CategoryListingModel> parentCategories = null;
                try {
                    // Parent categories are those stored under parent id 0. A SQLException leaves
                    // the list null, which is treated as empty and forces a download.
                    parentCategories = InitialDataDBManager.getInstance(context).getCategoryList(0);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (parentCategories == null || parentCategories.size() == 0) {
                    getCategory();
                } else if (appSettingModel.getDataUpdateModel() != null
                        && !TextUtils.isEmpty(appSettingModel.getDataUpdateModel().getCategories())) {
                    if (GetCurrentDate.compareTwoDates(appSettingModel.getDataUpdateModel().getCategories(),
                            SharedPreferenceManager.getString(context, "Categories"))) {
                        SharedPreferenceManager.saveString(context, "Categories", appSettingModel.getDataUpdateModel().getCategories());
                        getCategory();
                    } else {
                        // Categories are current, so the chain continues with the country list.
                        initDownload("CountriesList");
                    }
                } else {
                    getCategory();
                }
                break;
            case "CountriesList":
                if (LocalCacheDataHandler.getCountryList(context) == null ||
                        LocalCacheDataHandler.getCountryList(context).size() == 0) {
                    getCountryList();
                } else if (appSettingModel.getDataUpdateModel() != null
                        && !TextUtils.isEmpty(appSettingModel.getDataUpdateModel().getMuslimCountries())) {
                    if (GetCurrentDate.compareTwoDates(appSettingModel.getDataUpdateModel().getMuslimCountries(),
                            SharedPreferenceManager.getString(context, "CountriesList"))) {
                        SharedPreferenceManager.saveString(context, "CountriesList", appSettingModel.getDataUpdateModel().getMuslimCountries());
                        getCountryList();
                    } else {
                        // Countries are current, so the chain continues with the badge count.
                        initDownload(GetBadgeCount);
                    }
                } else {
                    getCountryList();
                }
                break;
            case "LanguageRequest":
                String preLangId = SharedPreferenceManager.getString(context, "Pre_Language_Id");
                // The language id is "2" when the R.bool.danish resource is true and "1"
                // otherwise; the request builders below use the same mapping.
                String AppLangId = context.getResources().getBoolean(R.bool.danish) ? "2" : "1";

                // On first run, or when the app language differs from the saved one, the six
                // stored update stamps are removed so they no longer hold values from the old
                // language. updateLanguageId then continues to "Categories" whether the profile
                // update succeeds or fails.
                if (TextUtils.isEmpty(preLangId) || !AppLangId.equalsIgnoreCase(preLangId)) {
                    SharedPreferenceManager.removePreference("CountriesList", context);
                    SharedPreferenceManager.removePreference("TranslationRequest", context);
                    SharedPreferenceManager.removePreference("Categories", context);
                    SharedPreferenceManager.removePreference("FilterRequest", context);
                    SharedPreferenceManager.removePreference("BarometerRequest", context);
                    SharedPreferenceManager.removePreference("RewardActivityRequest", context);
                    updateLanguageId(AppLangId);
                } else {
                    this.initDownload("Categories");
                }
                break;
            case "RestaurantFilter":
                fetchRestaurantFilter();
                break;

            case GetBadgeCount:
                // The badge request runs only for a known contact that is not in guest mode;
                // otherwise the chain jumps to the provider list.
                PhoneBookContacts contacts = IMManager.getIMManager(context).getContactById(SessionHandler.getInstance().getLoggedUserId());
                if (contacts != null && !contacts.isGuestMode()) {
                    getBadgeCount(false);
                } else {
                    initDownload("GetProvider");
                }
                break;
            case "Tab_Settings":
                getTabSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Routes each response by the requestType that was set when the request was sent. Every branch
     * clears requestType first, so the next step can set its own key. Any exception, including a
     * null body, is caught and printed, and the chain goes no further from that point.
     */
    @Override
    public void onSuccess(Call<InitialDownloadResponseModel> call, Response<InitialDownloadResponseModel> response) {
        Log.d("Response: %r", requestType + " :" + response.toString());
        try {
            if (response.isSuccessful()) {
                switch (requestType) {
                    case "CountriesList":
                        try {
                            requestType = "";
                            // This branch moves on to GetBadgeCount after both a successful and an
                            // unsuccessful body, so a server-side failure here does not stop the
                            // chain.
                            if (response.body().isSuccess()) {

                                ArrayList<MuslimCountriesModel> list = response.body().getCountries();
                                if (list != null) {
                                    LocalCacheDataHandler.saveMuslimCountries(context, list);
                                    SharedPreferenceManager.saveString(context, "CountriesList", LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel().getMuslimCountries());
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    if (errorMessage != null && !errorMessage.equals("")) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            initDownload(GetBadgeCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case "UserPreferenceSettingsSP":
                        try {
                            requestType = "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "TAGRequest":
                        try {
                            requestType = "";
                            // A successful tag response is the last download step of the normal
                            // chain and ends with appStartup. An unsuccessful one only shows the
                            // message.
                            if (response.body().isSuccess()) {
                                ArrayList<CategoryTagModel> tagList = response.body().getTagList();
                                if (tagList != null)
                                    LocalCacheDataHandler.saveTagList(context, tagList);
                                appStartup();
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    if (errorMessage != null && !errorMessage.equals("")) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "RestaurantFilter":
                        try {
                            requestType = "";
                            if (response.body().isSuccess()) {
                                ArrayList<FilterGroupModel> groupModels = response.body().getFilterGroups();
                                LocalCacheDataHandler.saveRestaurantFilter(context, groupModels);
                                // With refreshCache set, the chain stops after the restaurant
                                // filters are saved.
                                if (!refreshCache) {
                                    initDownload("BarometerRequest");
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    if (errorMessage != null && !errorMessage.equals("")) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "FilterRequest":
                        try {
                            requestType = "";
                            if (response.body().isSuccess()) {
                                ArrayList<CategoryFilterModel> list = response.body().getEndorsementFilterList();
                                // The endorsement filters and the restaurant category list come in
                                // the same response and are stored together.
                                LocalCacheDataHandler.saveFilterList(context, list, response.body().getRestaurantCategoryList());
                                if (LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel() != null)
                                    SharedPreferenceManager.saveString(context, "FilterRequest", LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel().getFilters());
                                // If ShowDialog is set and refreshCache is not, both calls below
                                // run: appStartup runs immediately, then the restaurant-filter
                                // request is sent.
                                if (ShowDialog) {
                                    initDownload(HomeScreen);
                                }

                                if (!refreshCache){
                                    initDownload("RestaurantFilter");
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    if (errorMessage != null && !errorMessage.equals("")) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // An unsuccessful barometer body shows no message, and no next step is
                    // started.
                    case "BarometerRequest":
                        try {
                            requestType = "";
                            if (response.body().isSuccess()) {
                                ArrayList<HalalBarometerModel> list = response.body().getBarometers();
                                LocalCacheDataHandler.saveBarometerList(context, list);
                                if (LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel() != null)
                                    SharedPreferenceManager.saveString(context, "BarometerRequest", LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel().getBarometers());
                                // Barometers are followed by tags, whose response finally runs
                                // appStartup.
                                initDownload("TAGRequest");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "Categories":
                        try {
                            requestType = "";
                            if (response.body().isSuccess()) {
                                ArrayList<CategoryListingModel> list = response.body().getCategoryList();
                                if (list != null) {
                                    LocalCacheDataHandler.saveCategoryList(context, list);
                                    if (LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel() != null)
                                        SharedPreferenceManager.saveString(context, "Categories", LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel().getCategories());
                                }

                                // Listeners are told to reload categories after any successful
                                // body, even when the list was null and nothing was saved.
                                LocalMessageManager.getInstance().send(AppConstants.Refresh_Categories);

                                // With refreshCache set, the chain jumps from categories straight
                                // to filters, skipping countries, badge count, providers and tab
                                // settings.
                                if (refreshCache){
                                    initDownload("FilterRequest");
                                }else {
                                    initDownload("CountriesList");
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    if (errorMessage != null && !errorMessage.equals("")) {
                                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    default:
                        break;
                }
            } else {
                // On an HTTP error, the body's message is used when the body was parsed, and the
                // HTTP status message otherwise. No next step is started, so the chain ends here.
                String errorMessage = response.body() != null ? response.body().getMessage() : response.message();

                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
                Log.e(" error message:", "" + errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A transport failure starts no next step, so the chain ends without any message.
     */
    @Override
    public void onRequestFailure(String exception) {

    }

    /**
     * Runs the home-screen background work. Each task below is started without waiting for it, so
     * this method returns at once.
     */
    private void appStartup() {
        // Wraps the reward download in a Single by passing its emitter. The result is ignored and
        // any error is only printed.
        Single.<ListenableWorker.Result>create(emitter -> RewardManager.getInstance().downloadRewardActivities(false, emitter))
                .subscribe(result -> { }, Throwable::printStackTrace);
        PurchaseController purchaseController = new PurchaseController(context);
        purchaseController.getPurchaseItem();

        // Enqueues a new one-time worker each time this method runs.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(SearchAttributtionWorker.class));
        AWSTransferBuilder awsTransferBuilder = new AWSTransferBuilder(context);
        awsTransferBuilder.startAWS3Service(FacebookSdk.getApplicationContext(), 0);
        awsTransferBuilder.startDeleteServer(FacebookSdk.getApplicationContext());
        VideoUploadService.startActionBaz(FacebookSdk.getApplicationContext());

        // The flag is cleared before the sign-up work starts, so this branch runs only once after
        // each completed registration.
        if (SharedPreferenceManager.getFlag(context, "COMPLETED_REGISTRATION")) {
            SharedPreferenceManager.saveFlag(context, false, "COMPLETED_REGISTRATION");
            LocalMessageManager.getInstance().send(AppConstants.Sign_Up_AppStartUp);
            new FriendsController().getFriendsList();

            // The locally stored "UserPreferenceSettingsSP" flag is sent to the server as
            // preference "1"'s isActive value.
            boolean isFadjrComplete = SharedPreferenceManager.getFlag(context, "UserPreferenceSettingsSP");
            setUserPreferenceSettings(isFadjrComplete);
        } else {
            new FriendsController().getFriendsList();
        }
    }

    /**
     * Sends {"LanguageId": 1 or 2, "UserId": ...} as JSON. If building the JSON throws, the error
     * is printed, nothing is sent, and the chain stops.
     */
    private void getTopFilter() {
        try {
            JSONObject jsonObject = new JSONObject();
            Boolean danishLanguage = context.getResources().getBoolean(R.bool.danish);
            jsonObject.put("LanguageId", danishLanguage ? 2 : 1);
            jsonObject.put("UserId", SessionHandler.getInstance().getLoggedUserId());
            // requestType must be set before enqueue, because onSuccess uses it to pick the
            // "FilterRequest" branch.
            requestType = "FilterRequest";

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());

            Log.d("URL: %url", "api/Endorsements/Filters" + "\n" + requestBody.toString());
            APIClient.getApiClient().getApiService().getFilterApi(requestBody).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCategory() {
        // Categories are requested with the logged-in user id, and the response is handled by the
        // "Categories" branch of onSuccess.
        requestType = "Categories";
        APIClient.getApiClient().getApiService().getCategoryApi(SessionHandler.getInstance().getLoggedUserId()).enqueue(this);
    }

    private void getTagsList() {
        Log.d(" Tags Url: %u", "api/tags");
        requestType = "TAGRequest";
        APIClient.getApiClient().getApiService().getTagsAPI().enqueue(this);
    }

    private void getProviderList() {
        // The provider list comes from a separately built Retrofit client. Its base URL depends on
        // whether the BASE_VALUE_KEY resource equals "Production".
        String baseUrl = context.getString(R.string.BASE_VALUE_KEY).equals("Production") ? "https://storage.example/files/" : "https://storage.example/testbucket/";

        OkHttpClient httpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        // cancelAll runs before the new provider call is created and enqueued.
        RetrofitApiCallback.cancelAll();
        Call<ArrayList<ProviderListModel>> call = retrofit.create(IApiService.class).getProviderApi();
        // This call has its own callback, so requestType only marks the pending step here, and the
        // callback clears it.
        requestType = "GetProvider";
        call.enqueue(new RetrofitApiCallback<ArrayList<ProviderListModel>>() {
            @Override
            public void onSuccess(Call<ArrayList<ProviderListModel>> call, Response<ArrayList<ProviderListModel>> response) {
                try {
                    Log.d("TAG", "" + response.toString());
                    requestType = "";
                    // Tab settings are requested after both a usable and an unusable provider
                    // response. Only a transport failure, which is handled by the empty
                    // onRequestFailure, ends the chain.
                    if (response.isSuccessful() && response.body() != null) {
                        ArrayList<ProviderListModel> list = response.body();
                        LocalCacheDataHandler.saveProviderList(context, list);
                        initDownload("Tab_Settings");
                    } else {
                        initDownload("Tab_Settings");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(String exception) {

            }
        });
    }

    private void getBarometerList() {
        Boolean danishLanguage = context.getResources().getBoolean(R.bool.danish);
        // The language id is sent as the string "2" or "1", following the same mapping as
        // initDownload.
        String languageIdString = danishLanguage ? "2" : "1";

        requestType = "BarometerRequest";
        APIClient.getApiClient().getApiService().getBarometerApi(languageIdString).enqueue(this);
    }

    /**
     * Tab settings come through an Rx stream. It subscribes on the io scheduler and observes on
     * the ui scheduler, so the Toast and the follow-up steps run on the UI thread.
     */
    private void getTabSettings() {

        APIClient.getApiClient().
                getApiService().
                getTabSettings().
                subscribeOn(SchedulerProvider.io()).
                observeOn(SchedulerProvider.ui())
                .subscribe(response -> {


                    try {
                        // For a successful body, the tab settings are saved and the chain moves to
                        // filters unless refreshCache is set.
                        if (response.body() != null && response.body().isSuccess()) {
                            if (response.body() != null) {
                                LocalCacheDataHandler.saveTabSettings(response.body().getTabsSettingList());
                            }
                            requestType = "";
                            LocalCacheDataHandler.saveTabSettings(response.body().getTabsSettingList());
                            if (!refreshCache){
                                initDownload("FilterRequest");
                            }
                        } else if (response.body() == null) {
                            if (!refreshCache){
                                initDownload("FilterRequest");
                            }
                        } else {
                            // An unsuccessful body with a non-empty message shows it and
                            // continues. With an empty message, no next step is started.
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                String errorMessage = response.body().getMessage();
                                if (errorMessage != null && !errorMessage.equals("")) {
                                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                }

                                if (!refreshCache){
                                    initDownload("FilterRequest");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }, error -> {
                    error.printStackTrace();
                    if (!refreshCache){
                        initDownload("FilterRequest");
                    }
                });
    }

    private void getCountryList() {
        // The country list comes from the same storage host as the providers, through its own
        // Retrofit client.
        String baseUrl = context.getString(R.string.BASE_VALUE_KEY).equals("Production") ? "https://storage.example/files/" : "https://storage.example/testbucket/";
        OkHttpClient httpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        Call<ArrayList<MuslimCountriesModel>> call = retrofit.create(IApiService.class).getMuslimCountriesApi();
        requestType = "CountriesList";
        call.enqueue(new RetrofitApiCallback<ArrayList<MuslimCountriesModel>>() {
            @Override
            public void onSuccess(Call<ArrayList<MuslimCountriesModel>> call, Response<ArrayList<MuslimCountriesModel>> response) {
                try {
                    // A successful response with a body saves the countries and the countries
                    // stamp, then continues. An HTTP error or a null body skips the save but still
                    // continues to the badge count.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            requestType = "";
                            ArrayList<MuslimCountriesModel> list = response.body();
                            if (list != null) {
                                LocalCacheDataHandler.saveMuslimCountries(context, list);
                                SharedPreferenceManager.saveString(context, "CountriesList", LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel().getMuslimCountries());
                            }

                            initDownload(GetBadgeCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        initDownload(GetBadgeCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(String exception) {

            }
        });
    }

    /**
     * Sends the new language id with the user's contact in a profile update. Both outcomes go on
     * to "Categories".
     */
    private void updateLanguageId(String langId) {
        try {
            SessionHandler sessionHandler = SessionHandler.getInstance();
            PhoneBookContacts contacts = IMManager.getIMManager(context).getContactById(sessionHandler.getLoggedUserId());
            UserProfileModel userModel = new UserProfileModel();
            userModel.setPhoneBookModel(contacts);
            userModel.setLanguageId(langId);
            final String languageId = langId;
            RegistrationController registrationController = new RegistrationController(context);
            registrationController.updateUserProfile(userModel, new RegistrationUserListener() {
                @Override
                public void onDataReceived(UserProfileModel userModel) {
                    try {
                        requestType = "";
                        new NotificationsRepository().clearNotificationsNBadge(context);

                        // The new language id is stored only after the profile update succeeds.
                        SharedPreferenceManager.saveString(context, "Pre_Language_Id", languageId);
                        initDownload("Categories");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionError(String error) {
                    // On a connection error, "Pre_Language_Id" is left unchanged. The next
                    // "LanguageRequest" therefore still sees a mismatch and tries the update
                    // again.
                    initDownload("Categories");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"Language": "1" or "2", "UserId": ...}. Here the key is "Language" with a string
     * value, unlike the numeric "LanguageId" in getTopFilter.
     */
    private void fetchRestaurantFilter() {
        try {
            Boolean danishLanguage = context.getResources().getBoolean(R.bool.danish);
            String languageIdString = danishLanguage ? "2" : "1";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Language", languageIdString);
            jsonObject.put("UserId", SessionHandler.getInstance().getLoggedUserId());
            requestType = "RestaurantFilter";

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());

            Log.d("URL: %url", "api/Objects/RestaurantGroupFilters" + "\n" + requestBody.toString());
            APIClient.getApiClient().getApiService().getRestaurantFilterApi(requestBody).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the unread badge count for the logged-in user. With fromTab false, it is a start-up
     * chain step that continues to the providers. With fromTab true, it only notifies listeners
     * through a local broadcast.
     */
    public void getBadgeCount(boolean fromTab) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("UserId", SessionHandler.getInstance().getLoggedUserId());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());

            Call<NotificationResponseModel> call = NotificationApiClient.getApiClient(context).getApiService().getBadgeApi(requestBody);
            call.enqueue(new Callback<NotificationResponseModel>() {
                @Override
                public void onResponse(Call<NotificationResponseModel> call, Response<NotificationResponseModel> response) {

                    try {

                        Log.e(" error message %m", "" + response.toString());
                        if (response.isSuccessful()) {
                            if (response.body() != null)
                                try {
                                    Log.d("BadgeCount: %r", "" + response.body().getBadgeNotificationCount());
                                    int badgeCount = response.body().getBadgeNotificationCount();
                                    // The server count is saved under "Pre_Server_Notify_Badge"
                                    // before either follow-up runs.
                                    NotificationsRepository.saveBadgeCount(context, "Pre_Server_Notify_Badge", badgeCount);
                                    if (!fromTab) {
                                        initDownload("GetProvider");

                                        // On start-up, the provider step is started first, and
                                        // then NotificationsRepository runs its start-up check.
                                        new NotificationsRepository().checkOnStartUpLogic(context);
                                    } else {
                                        Intent intent = new Intent("BADGE_COUNT_BROADCAST_RECEIVER");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A failed badge request is only printed. No next step is started, so the start-up
                // chain ends here.
                @Override
                public void onFailure(Call<NotificationResponseModel> call, Throwable t) {


                    t.printStackTrace();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"UserPreferences":[{"isActive": true or false, "PreferenceId": "1", "UserId": ...}]}.
     * Its own callback only logs the outcome, so the result never reaches onSuccess.
     */
    private void setUserPreferenceSettings(boolean isActive) {
        try {
            JSONObject data = new JSONObject();
            data.put("isActive", isActive);
            data.put("PreferenceId", "1");
            data.put("UserId", SessionHandler.getInstance().getLoggedUserId());

            requestType = "UserPreferenceSettingsSP";

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(data);
            JSONObject requestJson = new JSONObject();
            requestJson.put("UserPreferences", jsonArray);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    requestJson.toString());

            APIClient.getApiClient().getApiService().setUserPreferenceApi(body).enqueue(new RetrofitApiCallback<InitialDownloadResponseModel>("api/preferences/object/setuserpreferences") {
                @Override
                public void onSuccess(Call<InitialDownloadResponseModel> call, Response<InitialDownloadResponseModel> response) {
                    Log.i("onResponse: %t", response.toString());
                }

                @Override
                public void onRequestFailure(String error) {
                    Log.e("Error", "Error: " + error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the signed-in user's data on log-out: profile, Facebook login, notifications, cached
     * stamps and files, local databases, and pending requests. With isSplash, it then restarts the
     * app at the splash screen.
     */
    public void deleteUserData(boolean isSplash) {

        try {
            Log.d("TAG", "log out, deleting data");
            SharedPreferenceUserProfile.DeleteUserProfile(context);
            SharedInstance.getInstance().getSharedHashMap().clear();
            try {
                // The Facebook logout has its own try block, so an error there does not stop the
                // rest of the cleanup.
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            NotificationHandler.getInstance(context).clearNotification();

            // Removing these stamps, together with clearing the database below, means categories
            // and filters are downloaded again at the next start.
            SharedPreferenceManager.removePreference("Categories", context);
            SharedPreferenceManager.removePreference("FilterRequest", context);

            SharedPreferenceManager.saveFlag(context, false, "sentTokenToServer");
            SharedPreferenceManager.saveFlag(context, false, "COMPLETED_REGISTRATION");
            SharedPreferenceManager.saveFlag(context, false, "Pref_Quran_Chronological_Order");
            // Chat records are deleted before the disconnect below.
            IMManager.getIMManager(context).deleteAllRecords();

            try {
                InitialDataDBManager.getInstance(context).deleteAllRecords();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            IMManager.getIMManager(context).disConnect();
            new NotificationsRepository().clearNotificationsNBadge(context);

            SharedPreferenceUserProfile.deleteLocationPref(context, "ENDORSE_LOCATION_PREF_SAVED");
            SharedPreferenceUserProfile.deleteLocationPref(context, "SEARCH_LOCATION_PREF_SAVED");
            SharedPreferenceUserProfile.deleteLocationPref(context, "MOSQUE_LOCATION_PREF_SAVED");
            CacheUtils.deleteFile("CONTACT_SUGGESTION_CACHE_LIST");
            CacheUtils.deleteFile("PAGES_SUGGESTION_CACHE_LISTr");
            CacheUtils.deleteFile("RESTAURANT_FILTER_CACHE_KEY");

            CacheUtils.deleteFile("FEATURED_FOLLOWING_USER_CACHE_KEY");
            CacheUtils.deleteFile("VIDEO_FEEDS_CACHE_KEY");
            CacheUtils.deleteFile("TAB_SETTINGS_CACHE");

            ShortcutBadger.removeCount(FacebookSdk.getApplicationContext());

            NotificationHandler.getInstance(context).clearNotification();
            // Pending requests are cancelled in both the callback registry and the shared OkHttp
            // dispatcher, so responses from the old session do not reach the handlers.
            RetrofitApiCallback.cancelAll();
            MyOkHttpBuilder.getInstance().getDispatcher().cancelAll();

            // The splash activity is started from the application context. Android requires
            // FLAG_ACTIVITY_NEW_TASK for that, and together with CLEAR_TASK it replaces the
            // existing task.
            if (isSplash) {
                Intent intent = new Intent(context, SplashScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EndorsementApplication.getInstance().getApplicationContext().startActivity(intent);
                // finishAffinity closes the current activity and those below it in the same task.
                EndorsementApplication.getInstance().getCurrentActivity().finishAffinity();
            }

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            SharedPreferenceManager.saveFlag(context, false, "COMPLETED_REGISTRATION");
            if (isSplash) {
                Intent intent = new Intent(context, SplashScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EndorsementApplication.getInstance().getApplicationContext().startActivity(intent);
            }
        }
    }

    public boolean isRefreshCache() {
        return refreshCache;
    }

    /**
     * Set this before calling initDownload. It is read by the response handlers to decide whether
     * the chain goes on.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

}
