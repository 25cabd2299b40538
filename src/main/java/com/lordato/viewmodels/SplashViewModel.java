/*
 * Runs the splash screen's startup work and its routing. fetchAppSettings asks the repository to
 * fill mutableLiveData, which the constructor already observes. That observer either reduces the
 * response to the one app entry for this build or falls back to cached settings, and the screen
 * gets the outcome through three read-only LiveData: settings, errors and forced updates.
 * clearSession and resetPayerSettings write default values back into shared preferences and
 * caches. appstartUp picks the next activity from deep-link keys held in the shared map, starts it
 * and finishes the splash.
 */
package com.lordato.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.brabedex.cacheutlislibrary.CacheUtils;
import com.dradetra.musictok.Discover.DiscoverActivity;
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.SplashRepository;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.repo.NotificationsRepository;
import com.lordato.model.AppSettingModel;
import com.lordato.navigators.CountryResponse;
import com.lordato.navigators.SplashScreenNavigator;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.salamevent.SalamEventsDetailActivity;
import com.lordato.view.salamevent.SalamEventsListingActivity;
import com.lordato.view.services.ArticleListingActivity;
import com.lordato.view.services.QuizDetailActivity;
import com.lordato.view.services.QuizListActivity;
import com.lordato.view.services.reward.RewardActivity;
import com.lordato.view.user.editProfile.EditProfileActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SplashViewModel extends BaseViewModel<SplashScreenNavigator> {

    /**
     * Raw response slot handed to the repository. Only the observer registered in the constructor
     * reads it, so values posted here never reach the screen directly.
     */
    private MutableLiveData<AppSettingModel> mutableLiveData = new MutableLiveData<>();
    /**
     * Holds the final settings entry: a fresh entry once it has been cached, or the cached copy
     * when the response is null.
     */
    private MutableLiveData<AppSettingModel.Apps> mAppSettingsMutableLiveData = new MutableLiveData<>();
    /**
     * Carries text for the user, either the generic request error or the maintenance message.
     */
    private MutableLiveData<String> mErrorLiveData = new MutableLiveData<>();
    /**
     * Receives the matching entry when its force-update flag is set. That path neither caches the
     * entry nor posts to the settings LiveData.
     */
    private MutableLiveData<AppSettingModel.Apps> mForceUpdateLiveData = new MutableLiveData<>();

    private SplashRepository mRepository = new SplashRepository();

    public SplashViewModel() {
        // The observer must exist before fetchAppSettings runs. Otherwise a response posted into
        // mutableLiveData would have nothing to turn it into settings or errors.
        addObserver();
    }

    private void addObserver() {
        // observeForever needs no lifecycle owner, so the observer stays attached for the life of
        // this object. LiveData calls it on the main thread.
        mutableLiveData.observeForever(new Observer<AppSettingModel>() {
            @Override
            public void onChanged(AppSettingModel appSettingModel) {
                try {

                    // A null value is the failure case. The last cached settings are used if there
                    // are any, and the screen gets an error only when there is no cache.
                    if (appSettingModel != null) {
                        extractUrl(appSettingModel);
                    } else {
                        Context context = EndorsementApplication.getInstance();
                        if (LocalCacheDataHandler.getAppSettings(context) != null)
                            mAppSettingsMutableLiveData.postValue(LocalCacheDataHandler.getAppSettings(context));
                        else {
                            String errorMessage = context.getString(R.string.request_error_message);
                            mErrorLiveData.postValue(errorMessage);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the value, such as a model without an app list,
                    // ends in the same generic error as a missing response.
                    e.printStackTrace();
                    mErrorLiveData.postValue(EndorsementApplication.getInstance().getString(R.string.request_error_message));
                }

            }
        });
    }

    public void fetchAppSettings() {
        // Only the application context and the slot are passed in. The result arrives later in
        // mutableLiveData, where the observer above processes it.
        mRepository.getAppSettings(EndorsementApplication.getInstance(), mutableLiveData);
    }

    public void fetchCountries(CountryResponse countryResponse) {
        // Countries skip the LiveData path and go straight to the caller's CountryResponse
        // callback.
        mRepository.getCountries(EndorsementApplication.getInstance(), countryResponse);
    }

    private void extractUrl(AppSettingModel model) {

        // Both resource strings identify this build. An entry is used only if its environment and
        // version equal them, ignoring case.
        String appEnvironment = EndorsementApplication.getInstance().getString(R.string.BASE_VALUE_KEY);
        String appVersion = EndorsementApplication.getInstance().getString(R.string.API_VERSION);

        // subscribeOn moves the filter and the subscriber onto a new thread, so results are
        // delivered with postValue, not setValue. extractUrl returns before any entry is examined.
        Observable.from(model.getApps()).subscribeOn(Schedulers.newThread())
                .filter(apps -> {
                    Log.d("TAG", " filter call thread");
                    // Example: with environment resource "prod" and version "v2", an entry
                    // Android/PROD/V2 passes, while iOS/prod/v2 or Android/prod/v1 is dropped. If
                    // no entry passes, none of the three LiveData gets a value from this response.
                    if (apps.getPlatform().equalsIgnoreCase("Android")) {
                        if (apps.getEnvironment().equalsIgnoreCase(appEnvironment) && apps.getVersion().equalsIgnoreCase(appVersion)) {

                            return true;
                        } else {

                            return false;
                        }
                    }

                    return false;

                }).subscribe(apps -> {
            Log.d("TAG", " Action1 call thread");

            // The checks run in order: a force update wins over maintenance, and only an entry
            // with neither flag is merged and cached. Every passing entry runs through this block,
            // so several matches post several times.
            if (apps.getForceUpdate()) {

                mForceUpdateLiveData.postValue(apps);

            } else if (apps.getClosedForMaintenance()) {
                String message = EndorsementApplication.getInstance().getString(R.string.maintence_error_message);
                mErrorLiveData.postValue(message);
            } else {
                // The top-level sections of the response are copied onto the selected entry, so
                // the one cached Apps object carries every setting section of the response.
                apps.setLinks(model.getLinks());
                apps.setLive(model.getLive());
                apps.setDataUpdateModel(model.getDateUpdate());
                apps.setDurationTriggers(model.getDurationTriggers());
                apps.setInAppPurchasesSettings(model.getInAppPurchases());
                apps.setOtherSettings(model.getOtherSettings());
                apps.setOnWidgetRequestButton(model.getOnWidgetRequestButton());
                apps.setPostVideoSettings(model.getVideoSettings());
                apps.setYtSmpSuggestion(model.getYtSmpSuggestion());
                apps.setCreatePostSettings(model.getCreatePostSettings());
                apps.setAdMobSetting(model.getAdMobSetting());
                apps.setVideoViewCount(model.getVideoViewCount());
                apps.setBazarHashTag(model.getBazarHashTag());
                apps.setMarketplaceSettings(model.getMarketplaceSettings());
                apps.setTriviaSettings(model.getTriviaSettings());
                apps.setGetSocialKeys(model.getGetSocialKeys());
                apps.setAWS(model.getAWS());

                // Saving uses the base context. The entry is published only if the save reports
                // success, so observers of the settings LiveData only see data that was also
                // saved.
                boolean isSaved = LocalCacheDataHandler.saveAppSettingData(EndorsementApplication.getInstance().getBaseContext(), apps);
                if (isSaved) {
                    mAppSettingsMutableLiveData.postValue(apps);
                }
                // This block runs on the worker thread, so chat setup is posted to the main
                // looper. It runs whether or not the save succeeded.
                new Handler(Looper.getMainLooper()).post(() -> {
                    EndorsementApplication.initializeChatInstane(EndorsementApplication.getInstance());
                });

            }

        });

        Log.d("TAG", " outter thread");
    }

    public void clearSession(Context context) {
        // Restores prayer alerts and calculation settings to the same defaults that
        // resetPayerSettings writes, and also marks those settings as added.
        SharedPreferenceManager.saveFlag(context, true, "FAJR_CONSTANT");

        SharedPreferenceManager.saveFlag(context, true, "SEHAR_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "DHUHR_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "ASER_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "MAGRIB_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "IFTAR_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "ISHA_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "HIDE_SEHAR_AFTAR_WIDGET");
        SharedPreferenceManager.saveFlag(context, true, "PRAYER_ALERT_NOTIFICATION");
        SharedPreferenceManager.saveInt(context, 1, "NAMAZ_TIME_FORMAT");
        SharedPreferenceManager.saveInt(context, 0, "NAMAZ_ANGLE_BASE_METHOD");
        SharedPreferenceManager.saveInt(context, 3, "NAMAZ_CALCULATION_METHOD");
        SharedPreferenceManager.saveInt(context, 1, "NAMAZ_JURISTIC_METHOD");
        SharedPreferenceManager.saveFlag(context, true, "NAMAZ_SETTING_ADDED");


        // Removes the three saved location preferences.
        SharedPreferenceUserProfile.deleteLocationPref(context, "ENDORSE_LOCATION_PREF_SAVED");
        SharedPreferenceUserProfile.deleteLocationPref(context, "SEARCH_LOCATION_PREF_SAVED");
        SharedPreferenceUserProfile.deleteLocationPref(context, "MOSQUE_LOCATION_PREF_SAVED");

        // sentTokenToServer and COMPLETED_REGISTRATION go back to false, while the background
        // playback and surah repeating preferences go back to true.
        SharedPreferenceManager.saveFlag(context, false, "sentTokenToServer");
        SharedPreferenceManager.saveFlag(context, true, "Pref_Background_playback");
        SharedPreferenceManager.saveFlag(context, true, "Pref_Quran_Surah_Repeating");
        SharedPreferenceManager.saveFlag(context, false, "COMPLETED_REGISTRATION");
        SharedPreferenceManager.saveFlag(context, false, "Pref_Quran_Chronological_Order");
        SharedPreferenceManager.saveFlag(context, true, "Pref_Quran_Surah_Repeating");
        // Clears the in-memory session. The rating dialog counters below are reset in their own
        // preferences file, each through a separate asynchronous apply.
        SessionHandler.INSTANCE.clearSession();
        SharedPreferences preferences = context.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE);
        preferences.edit().putInt("session_count", 0).apply();
        preferences.edit().putBoolean("show_never", false).apply();
        // Deletes the stored profile, then calls cancelAll on pending API callbacks.
        SharedPreferenceUserProfile.DeleteUserProfile(context);
        RetrofitApiCallback.cancelAll();
        // Cached suggestion lists, the restaurant filter and the tab settings files are removed by
        // name.
        CacheUtils.deleteFile("CONTACT_SUGGESTION_CACHE_LIST");
        CacheUtils.deleteFile("PAGES_SUGGESTION_CACHE_LISTr");
        CacheUtils.deleteFile("RESTAURANT_FILTER_CACHE_KEY");

        CacheUtils.deleteFile("TAB_SETTINGS_CACHE");

        LocalCacheDataHandler.resetUserSessionCount(context);

        // Notifications and their badge are cleared through the repository. The launcher icon
        // count is removed through ShortcutBadger, using the application context.
        NotificationsRepository notificationsRepository = new NotificationsRepository();
        notificationsRepository.clearNotificationsNBadge(context);
        ShortcutBadger.removeCount(EndorsementApplication.getInstance());


    }

    /**
     * Writes only the prayer defaults and leaves session, profile and caches untouched. The values
     * match the first block of clearSession.
     */
    public void resetPayerSettings(Context context){
        SharedPreferenceManager.saveFlag(context, true, "FAJR_CONSTANT");

        SharedPreferenceManager.saveFlag(context, true, "SEHAR_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "DHUHR_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "ASER_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "MAGRIB_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "IFTAR_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "ISHA_CONSTANT");
        SharedPreferenceManager.saveFlag(context, true, "HIDE_SEHAR_AFTAR_WIDGET");
        SharedPreferenceManager.saveFlag(context, true, "PRAYER_ALERT_NOTIFICATION");
        SharedPreferenceManager.saveInt(context, 1, "NAMAZ_TIME_FORMAT");
        SharedPreferenceManager.saveInt(context, 0, "NAMAZ_ANGLE_BASE_METHOD");
        SharedPreferenceManager.saveInt(context, 3, "NAMAZ_CALCULATION_METHOD");
        SharedPreferenceManager.saveInt(context, 1, "NAMAZ_JURISTIC_METHOD");
    }

    /**
     * These getters return LiveData, so the screen can observe but not post. Posting stays inside
     * this class.
     */
    public LiveData<AppSettingModel.Apps> getAppSettingsLiveData() {
        return mAppSettingsMutableLiveData;
    }

    public LiveData<String> getErrorLiveData() {
        return mErrorLiveData;
    }

    public LiveData<AppSettingModel.Apps> getForceUpdateLiveData() {
        return mForceUpdateLiveData;
    }

    /**
     * Routing reads the shared map from SharedInstance. The branches are tested in order and the
     * first key present decides the screen: a map holding both the quiz key and the cashpoint key
     * opens RewardActivity. With no known key, the dashboard opens.
     */
    public void appstartUp(Activity activity) {

        Intent registerIntent = null;


        if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.CASHPOINT_DEEP_LINK_URL))) {
            registerIntent = new Intent(activity, RewardActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.QUIZ_DEEP_LINK_URL))) {

            registerIntent = new Intent(activity, QuizDetailActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // The stored value is cast to String and passed as the extra. A value of any other
            // type would throw ClassCastException here.
            registerIntent.putExtra("QUIZ", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.QUIZ_DEEP_LINK_URL)));
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.SALAM_EVENTS_DEEP_LINK_DETAIL))) {

            registerIntent = new Intent(activity, SalamEventsDetailActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            registerIntent.putExtra("SPEVENTDETAIL", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.SALAM_EVENTS_DEEP_LINK_DETAIL)));
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.SALAM_EVENTS_DEEP_LINK_LISTING))) {

            registerIntent = new Intent(activity, SalamEventsListingActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            registerIntent.putExtra("SPEVENTLISTING", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.SALAM_EVENTS_DEEP_LINK_LISTING)));
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.SVF_POST_DEEP_LINK))) {

            registerIntent = new Intent(activity, WatchSPVideoActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            registerIntent.putExtra("SVFPOST", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.SVF_POST_DEEP_LINK)));
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.SVF_DISCOVER_DEEP_LINK))) {

            registerIntent = new Intent(activity, DiscoverActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            registerIntent.putExtra("SVFDISCOVER", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.SVF_DISCOVER_DEEP_LINK)));
        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.EDIT_PFOFILE_DEEP_LINK_URL))) {
            registerIntent = new Intent(activity, EditProfileActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Edit profile, dining places and quiz list pass their value under the extra name
            // QUIZ, the same name the quiz detail branch uses.
            registerIntent.putExtra("QUIZ", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.EDIT_PFOFILE_DEEP_LINK_URL)));

        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.DINING_PLACES_DEEP_LINK_URL))) {
            registerIntent = new Intent(activity, DashboardTabFragmentActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            registerIntent.putExtra("QUIZ", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.DINING_PLACES_DEEP_LINK_URL)));

        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.QUIZ_LIST_DEEP_LINK_URL))) {
            registerIntent = new Intent(activity, QuizListActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            registerIntent.putExtra("QUIZ", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.QUIZ_LIST_DEEP_LINK_URL)));

        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.FEEDS_DEEP_LINK_URL))) {

            registerIntent = new Intent(activity, DashboardTabFragmentActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Feeds and feed reviews both open the dashboard and are told apart only by the extra
            // name.
            registerIntent.putExtra("INTENT_FEEDS", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.FEEDS_DEEP_LINK_URL)));


        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.FEEDS_REVIEWS_DEEP_LINK_URL))) {

            registerIntent = new Intent(activity, DashboardTabFragmentActivity.class);
            registerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            registerIntent.putExtra("INTENT_FEEDS_REVIEWS", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.FEEDS_REVIEWS_DEEP_LINK_URL)));


        } else if (SharedInstance.getInstance().getSharedHashMap().containsKey(activity.getString(R.string.DYNAMIC_WIDGET_LIST_LINK_URL))) {
            registerIntent = new Intent(activity, ArticleListingActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Widget deep links pass their value to the article listing as Intent_Widget_ID.
            registerIntent.putExtra("Intent_Widget_ID", (String) SharedInstance.getInstance().getSharedHashMap().get(activity.getString(R.string.DYNAMIC_WIDGET_LIST_LINK_URL)));
        } else {
            registerIntent = new Intent(activity, DashboardTabFragmentActivity.class);
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The splash activity finishes right after starting the target, so it is not left behind
        // the target in the task.
        activity.startActivity(registerIntent);
        activity.finish();
    }

}
