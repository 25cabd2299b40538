/*
 * Holds the process-wide login session: the user id, the profile, the country settings and the
 * chosen city and locations. When no user id is stored, guestUserId stands in for it.
 * updateProfile reads the stored id, builds a profile from the IM contact with that id, and then
 * picks the matching country entry; init and getProfile both call it. getMpLocation builds a
 * display location from these values. deleteUserData ends a session: it cancels network calls and
 * work, clears memory through clearSession, deletes per-user caches and preferences, writes
 * default flags, and may restart at the splash screen.
 */
package com.lordato.data

import android.content.Intent

import androidx.work.WorkManager

import com.elrirex.IMManager
import com.zalvevio.sdk.QChatSDK
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.brabedex.cacheutlislibrary.CacheUtils
import com.microsoft.appcenter.AppCenter
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.data.managers.AdsManager
import com.lordato.data.managers.InitialDataDBManager
import com.lordato.data.remote.MyOkHttpBuilder
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.repo.NotificationsRepository
import com.lordato.handlers.BottomTabHandler
import com.lordato.handlers.GSManager
import com.lordato.handlers.NotificationHandler
import com.lordato.handlers.PostCreationManager
import com.lordato.handlers.PostQueueCreationManager
import com.lordato.model.AppSettingModel
import com.lordato.model.CategoryListingModel
import com.lordato.model.UserProfileModel
import com.lordato.model.marketplace.responses.Cities
import com.lordato.model.svf.response.Location
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.view.register.SplashScreenActivity

import im.getsocial.sdk.GetSocial

import me.leolin.shortcutbadger.ShortcutBadger

import rx.Observable
import rx.schedulers.Schedulers

object SessionHandler {

    var guestUserName = "Guest"
    /**
     * Set by setCountrySettings to the otherSettings entry whose countryId equals the profile's.
     * It is null when no entry matches, when the lookup fails, or after clearSession.
     */
    var mCountrySetting: AppSettingModel.SettingsCountryModel? = null
    /**
     * Built only when the IM store has a contact for the stored id; otherwise it keeps its earlier
     * value.
     */
    private var loggedUserProfile: UserProfileModel? = null
    /**
     * Once getLoggedUserId has seen this null or empty, it holds guestUserId until updateProfile
     * or clearSession resets it.
     */
    private var loggedUserId: String? = null
    var deviceCountryId: String? = null
    /**
     * Fallback text in getMpLocation when neither the city nor the profile supplies a location.
     */
    var deviceCountryName: String? = null
    /**
     * The id getLoggedUserId substitutes when none is stored; isGuestUser compares against it.
     */
    var guestUserId: String = "00000000-0000-0000-0000-000000000000"
    var selectedCity: Cities? = null
    var selectedLocationList: ArrayList<Location> = ArrayList()

    /**
     * Runs on first access to the object, so the first touch of SessionHandler reads preferences
     * and the IM store through the application instance.
     */
    init {
        updateProfile()
    }

    /**
     * The session, for the Java callers that ask for it as SessionHandler.getInstance().
     */
    @JvmStatic
    fun getInstance(): SessionHandler = this

    /**
     * If no contact matches the stored id, the profile, the country setting and the App Center id
     * are left as they were; only loggedUserId is refreshed.
     */
    fun updateProfile() {

        loggedUserId = SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance().applicationContext)
        val contact = IMManager.getIMManager().getContactById(loggedUserId)
        if (contact != null) {
            loggedUserProfile = UserProfileModel()
            loggedUserProfile?.phoneBookModel = contact
            loggedUserProfile?.setSPUserName(SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance().applicationContext))
            Log.d("session:", "session init")
            // Must follow the profile assignment. setCountrySettings matches on getProfile()'s
            // countryId, and getProfile would call back into updateProfile if the profile were
            // still null.
            setCountrySettings()

            if (loggedUserProfile?.email == null || loggedUserProfile != null && (loggedUserProfile!!.email!!.isEmpty())) {
            }
            loggedUserProfile?.email?.let {
                if (it.isEmpty()) {
                } else if (loggedUserProfile?.email!!.isEmpty() == false) {
                }
            }

            AppCenter.setUserId(getLoggedUserId())

        }
    }


    /**
     * Lazy: while no contact matches, every call retries updateProfile and still returns null.
     */
    fun getProfile(): UserProfileModel? {
        if (loggedUserProfile == null) {
            updateProfile()
        }
        return loggedUserProfile
    }

    /**
     * Never returns null or empty. As a side effect it writes guestUserId into loggedUserId, so
     * later reads also see the guest id.
     */
    fun getLoggedUserId(): String? {
        if (loggedUserId.isNullOrEmpty()) {
            loggedUserId = guestUserId
        }
        return loggedUserId
    }

    /**
     * Because getLoggedUserId never yields an empty id, this is in effect true exactly when the id
     * equals guestUserId.
     */
    fun isGuestUser(): Boolean {
        return getLoggedUserId().isNullOrEmpty() || getLoggedUserId().equals(SessionHandler.guestUserId)
    }

    /**
     * Worked cases. A non-null location gives "address, city". A guest with city "Karachi" gives
     * "Karachi, <deviceCountryName>", and a guest without a city gives just deviceCountryName. A
     * logged-in user with defaultLocationName "Lahore, Pakistan" gives "Karachi, Pakistan" with
     * that city and "Pakistan" without one.
     */
    fun getMpLocation(location: Location?, city: Cities?): String? {
        return if (location == null) {

            if (isGuestUser()) {
                if (city != null) {
                    city.name + ", " + deviceCountryName
                } else {
                    deviceCountryName
                }

            } else {
                // toString turns a null name, or a null profile, into "null", which has no comma;
                // those cases fall to the else branch, where isNullOrEmpty sends them to city or
                // country.
                if (getProfile()?.defaultLocationName.toString().contains(",")) {
                    val cityName = getProfile()?.defaultLocationName?.split(",")
                    // Index 1 is the text between the first and second commas. For "A, B, C" only
                    // "B" is used, and "C" is dropped.
                    if (!cityName.isNullOrEmpty() && cityName.size > 1) {
                        if (city != null)
                            "${city.name}, ${cityName[1].trim()}"
                        else
                            "${cityName[1].trim()}"
                    } else {
                        city?.name ?: deviceCountryName
                    }
                } else {
                    if (!getProfile()?.defaultLocationName.isNullOrEmpty()) {
                        (city?.name) ?: getProfile()?.defaultLocationName
                    } else {
                        city?.name ?: deviceCountryName

                    }
                }
            }

        } else {
            "${location.address}, ${location.city}"
        }
    }

    /**
     * Resets only in-memory state; persisted data is handled by deleteUserData. With loggedUserId
     * null, the next getLoggedUserId returns the guest id, so isGuestUser becomes true. GetSocial
     * is told about the logout only when it is initialised.
     */
    fun clearSession() {
        if (GetSocial.isInitialized()) {
            GSManager.onLogoutSuccess()
        }
        loggedUserId = null
        loggedUserProfile = null
        mCountrySetting = null
        selectedCity = null
        selectedLocationList?.let {
            it.clear()
        }
        BottomTabHandler.clearData()
    }

    /**
     * Network calls and queued work are cancelled before any data is removed. Any exception jumps
     * to the catch below, which skips all cleanup left after the failing step.
     */
    fun deleteUserData(isStartSplash: Boolean) {
        try {

            RetrofitApiCallback.cancelAll()
            MyOkHttpBuilder.getInstance().dispatcher.cancelAll()
            WorkManager.getInstance(EndorsementApplication.getInstance().applicationContext).cancelAllWork()
            // From here on, getLoggedUserId returns guestUserId, so the cache keys built below
            // use the id read before clearing.
            val userId = getLoggedUserId()
            // Captured before clearSession, because afterwards isGuestUser is true for everyone;
            // the splash decision below depends on the earlier value.
            val wasGuestUser = isGuestUser()
            clearSession()
            PostQueueCreationManager.clearData()
            // Two synthetic categories are added at positions 0 and 1 so that their feed caches
            // are deleted along with those of the stored filters.
            val categories = LocalCacheDataHandler.getFeedFilters(EndorsementApplication.getInstance().baseContext)
            val defaultCategory = CategoryListingModel()
            defaultCategory.setName(EndorsementApplication.getInstance().baseContext.getString(R.string.first_feed_tab_title))
            categories.add(0, defaultCategory)
            val otherCategory = CategoryListingModel()
            otherCategory.setName(EndorsementApplication.getInstance().baseContext.getString(R.string.all_endorse_text))
            otherCategory.setCategoryId(-54)
            categories.add(1, otherCategory)
            for (item in categories) {
                // Each category name is joined directly with the id, for example "News" and "abc"
                // give "Feed_All_Newsabc". Three cache files are removed per category.
                var key = "Feed_All_" + item.getName() + userId
                var followingKey = "Feed_FRIENDS_" + item.getName() + userId
                var trustedKey = "Feed_Trusted_" + item.getName() + userId
                CacheUtils.deleteFile(key)
                CacheUtils.deleteFile(followingKey)
                CacheUtils.deleteFile(trustedKey)
            }

            QChatSDK.clearChatData(EndorsementApplication.getInstance().applicationContext)
            Log.d("TAG", "log out, deleting data")
            SharedPreferenceUserProfile.DeleteUserProfile(EndorsementApplication.getInstance().baseContext)
            SharedInstance.getInstance().sharedHashMap.clear()
            SharedPreferenceManager.removePreference("Post_Creation_Reward_Timeout", EndorsementApplication.getInstance().baseContext)
            PostCreationManager.clearData()
            // Facebook logout has its own catch, so a failure there does not abort the rest of the
            // cleanup through the outer catch.
            try {
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            NotificationHandler.getInstance(EndorsementApplication.getInstance().baseContext).clearNotification()
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, false, "sentTokenToServer")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, false, "COMPLETED_REGISTRATION")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, false, "Pref_Quran_Chronological_Order")
            IMManager.getIMManager().deleteAllRecords()
            InitialDataDBManager.getInstance(EndorsementApplication.getInstance().baseContext).deleteAllRecords()
            NotificationsRepository().clearNotificationsNBadge(EndorsementApplication.getInstance().baseContext)
            SharedPreferenceUserProfile.deleteLocationPref(EndorsementApplication.getInstance().baseContext, "ENDORSE_LOCATION_PREF_SAVED")
            SharedPreferenceUserProfile.deleteLocationPref(EndorsementApplication.getInstance().baseContext, "SEARCH_LOCATION_PREF_SAVED")
            SharedPreferenceUserProfile.deleteLocationPref(EndorsementApplication.getInstance().baseContext, "MOSQUE_LOCATION_PREF_SAVED")
            CacheUtils.deleteFile("CONTACT_SUGGESTION_CACHE_LIST")
            CacheUtils.deleteFile("PAGES_SUGGESTION_CACHE_LISTr")
            CacheUtils.deleteFile("RESTAURANT_FILTER_CACHE_KEY")
            CacheUtils.deleteFile("FEATURED_FOLLOWING_USER_CACHE_KEY")
            CacheUtils.deleteFile("VIDEO_FEEDS_CACHE_KEY")
            CacheUtils.deleteFile("TAB_SETTINGS_CACHE")
            ShortcutBadger.removeCount(FacebookSdk.getApplicationContext())
            NotificationHandler.getInstance(EndorsementApplication.getInstance().baseContext).clearNotification()

            // Everything written after this wipe survives it, so the flags and ints below become
            // the defaults for the next session.
            SharedPreferenceManager.deletePreferences(EndorsementApplication.getInstance().baseContext)
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, TrackingEventsKey.D2_FIRST_OPEN_AFTER_INSTALL.eventName)
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, TrackingEventsKey.D2_FIRST_AUTHENTICATION_AFTER_INSTALL.eventName)
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, false, "HIDE_NAMAZ_WIDGET_ALARM")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "FAJR_CONSTANT")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "SEHAR_CONSTANT")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "DHUHR_CONSTANT")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "ASER_CONSTANT")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "MAGRIB_CONSTANT")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "IFTAR_CONSTANT")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "ISHA_CONSTANT")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "HIDE_SEHAR_AFTAR_WIDGET")
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, true, "PRAYER_ALERT_NOTIFICATION")
            // Stored as plain ints, which are read elsewhere as the prayer-time settings.
            SharedPreferenceManager.saveInt(EndorsementApplication.getInstance().baseContext, 1, "NAMAZ_TIME_FORMAT")
            SharedPreferenceManager.saveInt(EndorsementApplication.getInstance().baseContext, 3, "NAMAZ_CALCULATION_METHOD")
            SharedPreferenceManager.saveInt(EndorsementApplication.getInstance().baseContext, 0, "NAMAZ_ANGLE_BASE_METHOD")
            SharedPreferenceManager.saveInt(EndorsementApplication.getInstance().baseContext, 1, "NAMAZ_JURISTIC_METHOD")
            CacheUtils.deleteFile("LIKE_POSTS_LIST")
            AdsManager.getAdsManager().reset()
            // The splash screen is opened only when the caller asks for it and the session
            // belonged to a signed-in user. The flags clear the task, and startActivity from the
            // application context needs FLAG_ACTIVITY_NEW_TASK. finishAffinity then closes the
            // activities that are still open.
            if (isStartSplash && !wasGuestUser) {
                val intentSplash = Intent(EndorsementApplication.getInstance().baseContext, SplashScreenActivity::class.java)
                intentSplash.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                EndorsementApplication.getInstance().applicationContext.startActivity(intentSplash)
                EndorsementApplication.getInstance().currentActivity.finishAffinity()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // After a failure, registration is marked incomplete and the splash screen is opened
            // whenever it was requested, even for guests, without calling finishAffinity.
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().baseContext, false, "COMPLETED_REGISTRATION")
            if (isStartSplash) {
                val loginIntent = Intent(EndorsementApplication.getInstance().baseContext, SplashScreenActivity::class.java)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                EndorsementApplication.getInstance().applicationContext.startActivity(loginIntent)
            }
        }

    }


    /**
     * The lookup runs on the io scheduler, and observeOn(immediate) keeps delivery on that thread,
     * so mCountrySetting is assigned asynchronously and may still hold its old value when
     * updateProfile returns. first with a predicate emits the first matching entry. When none
     * matches it signals an error, and the error handler sets mCountrySetting to null.
     */
    private fun setCountrySettings() {
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).otherSettings != null)
            Observable.from<AppSettingModel.SettingsCountryModel>(LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).otherSettings).observeOn(Schedulers.immediate()).subscribeOn(Schedulers.io()).first { countryModel -> countryModel.countryId == SessionHandler.getProfile()?.countryId }.subscribe({ countryModel -> mCountrySetting = countryModel }) { throwable -> mCountrySetting = null }

    }
}
