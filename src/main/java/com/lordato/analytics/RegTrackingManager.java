/*
 * Records sign-up, first-open and profile analytics. Each public log method builds an Android
 * Bundle, usually tags it with the logged-in user id through logUserProfile, and passes it to one
 * of the inherited TrackingManager log methods. A completed registration is also sent to the
 * Facebook App Events logger. The GetSocial methods push the signed-in user's profile, cash points
 * or subscription flag as private properties on the current GetSocial user, and any update failure
 * comes back into this class as a GS_TAG_FAILURE event. One shared instance is handed out by
 * getInstance.
 */
package com.lordato.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.GetCurrentDate;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communities.UserUpdate;

import java.util.Calendar;
import java.util.Date;

public class RegTrackingManager extends TrackingManager {

    private static RegTrackingManager mInstance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static RegTrackingManager getInstance() {
        if (mInstance == null) {
            mInstance = new RegTrackingManager();
        }
        return mInstance;
    }

    public void logCompletedRegistrationEvent(String registrationType) {
        AppEventsLogger logger = AppEventsLogger.newLogger(EndorsementApplication.getInstance());
        Bundle b = new Bundle();
        // Facebook's standard completed-registration event; the registration method parameter
        // comes from a fixed tracking key, not from registrationType.
        b.putString("fb_registration_method", TrackingEventsKey.FB_PARAM_VALUE_TRACKING_REGISTRATION_COMPLETED.eventName);
        logger.logEvent("fb_mobile_complete_registration", b);

        // A separate bundle carries the caller's registrationType. The same bundle, with USER_ID
        // added, is sent under both the general and the Android registration keys.
        Bundle bd = new Bundle();
        bd.putString(TrackingEventsKey.SP_REGISTRATION.eventName, registrationType);
        this.logUserProfile(bd);
        this.logRegEvent(TrackingEventsKey.SP_REGISTRATION, bd);
        //Tracking Android Registration
        this.logRegEvent(TrackingEventsKey.SP_REGISTRATION_ANDROID, bd);
    }

    public void logFirstOpenEvent() {
        Bundle bd = new Bundle();
        // The event's own name is used as both the bundle key and its value.
        bd.putString(TrackingEventsKey.SP_FIRST_OPEN.eventName, TrackingEventsKey.SP_FIRST_OPEN.eventName);
        this.logUserProfile(bd);
        this.logRegEvent(TrackingEventsKey.SP_FIRST_OPEN, bd);
    }

    public void logFirstOpenAfterInstallEvent() {
        Bundle bd = new Bundle();
        bd.putString(TrackingEventsKey.D2_FIRST_OPEN_AFTER_INSTALL.eventName, TrackingEventsKey.D2_FIRST_OPEN_AFTER_INSTALL.eventName);
        this.logUserProfile(bd);
        // Unlike logFirstOpenEvent, this goes through the inherited logRegEventExtraParams instead
        // of logRegEvent.
        this.logRegEventExtraParams(TrackingEventsKey.D2_FIRST_OPEN_AFTER_INSTALL, bd);
    }

    public void logFirstAuthAfterInstallEvent() {
        Bundle bd = new Bundle();
        bd.putString(TrackingEventsKey.D2_FIRST_AUTHENTICATION_AFTER_INSTALL.eventName, TrackingEventsKey.D2_FIRST_AUTHENTICATION_AFTER_INSTALL.eventName);
        this.logUserProfile(bd);
        this.logRegEventExtraParams(TrackingEventsKey.D2_FIRST_AUTHENTICATION_AFTER_INSTALL, bd);
    }

    public void logRegTracking(TrackingEventsKey regTrackingEventsKey, Bundle bundle) {
        // Shared path for key-based events: the caller's bundle is changed in place to gain
        // USER_ID before logRegEvent sends it.
        this.logUserProfile(bundle);
        this.logRegEvent(regTrackingEventsKey, bundle);
    }

    public void logEvent(TrackingEventsKey key, String eventValue) {
        Bundle bd = new Bundle();
        // The value goes under the key's own event name; for example, a GS_TAG_FAILURE event
        // carries the GetSocial error message.
        bd.putString(key.eventName, eventValue);
        this.logRegTracking(key, bd);
    }

    /**
     * A prayer-notification switch: its event (named by text) with "ON" or "OFF".
     */
    public void logNamazNotifyEvent(String event, String value) {
        // Turns the text into a key with TrackingEventsKey.fromValue, then follows the key-based
        // path, so USER_ID is added too.
        logEvent(TrackingEventsKey.fromValue(event), value);
    }

    /**
     * An event of the sign-up screens named by its text, with its value under the same name.
     */
    public void logEvent(String event, String eventValue) {
        Bundle bd = new Bundle();
        bd.putString(event, eventValue);
        this.logUserProfile(bd);
        // Sent through customBaseLogEvent with the raw string as the event name rather than a
        // TrackingEventsKey.
        this.customBaseLogEvent(event, bd, true);
    }

    /**
     * A failure of a sign-up step: the error type under the event's name, and the error message.
     */
    public void logErrorEvent(String event, String errorType, String message) {
        Bundle bd = new Bundle();
        bd.putString(event, errorType);
        bd.putString("ERROR_MESSAGE", message);
        // There is no logUserProfile call here, so error events carry no USER_ID.
        this.customBaseLogEvent(event, bd, true);
    }

    private String getAge(int year, int month, int day) {

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);


        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        Integer ageInt = new Integer(age);
        return ageInt.toString();
    }

    public void logGetSocialTag() {
        // Skipped entirely for guests or when no profile is loaded, so no GetSocial request is
        // made.
        if (!SessionHandler.INSTANCE.isGuestUser() && SessionHandler.INSTANCE.getProfile() != null) {
            UserUpdate updateUser = new UserUpdate();
            // The stored birth date string is parsed with the yyyy-MM-dd pattern and turned into
            // whole years by getAge(Date).
            updateUser.setPrivateProperty("Age", getAge(GetCurrentDate.getLocalDate(SessionHandler.INSTANCE.getProfile().getDob(), "yyyy-MM-dd")));
            updateUser.setPrivateProperty("Gender", SessionHandler.INSTANCE.getProfile().getGender());
            updateUser.setPrivateProperty("Name", SessionHandler.INSTANCE.getProfile().getFirstName());
            updateUser.setPrivateProperty("isAndroid", String.valueOf(true));
            updateUser.setPrivateProperty("SP_UserID", SessionHandler.INSTANCE.getProfile().getUserId());
            updateUser.setPrivateProperty("user_country", SessionHandler.INSTANCE.getProfile().getCountry());

            // The check reads the saved user name from shared preferences, but the value sent
            // comes from the session profile.
            if (SharedPreferenceUserProfile.getSpUserName(EndorsementApplication.getInstance().getApplicationContext()) != null) {
                updateUser.setPrivateProperty("SP_UserName", SessionHandler.INSTANCE.getProfile().getSPUserName());
            }

            // Phone and Email are added only when they are non-empty.
            if (!TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getMobilePhone()))
                updateUser.setPrivateProperty("Phone", SessionHandler.INSTANCE.getProfile().getMobilePhone());

            if (!TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getEmail())) {
                updateUser.setPrivateProperty("Email", SessionHandler.INSTANCE.getProfile().getEmail());
            }

            // The success callback does nothing; a failure is logged as GS_TAG_FAILURE with the
            // error's message.
            GetSocial.getCurrentUser().updateDetails(updateUser, () -> {

                //Tag logged in successfully.

            }, error -> {
                logEvent(TrackingEventsKey.GS_TAG_FAILURE, error.getMessage());
            });

        }
    }

    /**
     * Returns "" for a null date. Otherwise returns whole years, comparing month and day of
     * month.
     */
    public String getAge(Date birthDate) {
        String age = "";
        if (birthDate != null) {
            Calendar dob = Calendar.getInstance();
            dob.setTime(birthDate);
            Calendar today = Calendar.getInstance();
            int getAge = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            // Subtracts one when this year's birthday has not come yet. Born in month 6 on day 15,
            // with today in month 6 on day 10 and 24 years later, this gives 24 - 1 = 23.
            // Calendar.MONTH is zero-based on both sides, so the comparison still holds.
            if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
                getAge--;
            }
            age = String.valueOf(getAge);
        }
        return age;
    }

    public void logGetSocialPointsTag(int cashPoints) {
        // Unlike logGetSocialTag, there is no guest or profile check before updating the current
        // GetSocial user; the points go as a decimal string.
        UserUpdate updateUser = new UserUpdate();
        updateUser.setPrivateProperty("CashPoints", String.valueOf(cashPoints));

        GetSocial.getCurrentUser().updateDetails(updateUser, () -> {

            //Tag logged in successfully.

        }, error -> {
            logEvent(TrackingEventsKey.GS_TAG_FAILURE, error.getMessage());
        });
    }

    public void logGetSocialIsSubscribeTag(boolean isSub) {
        UserUpdate updateUser = new UserUpdate();
        // Stores the flag as the string true or false under IsSubEarnCP; failures are reported the
        // same way as in the other GetSocial methods.
        updateUser.setPrivateProperty("IsSubEarnCP", String.valueOf(isSub));

        GetSocial.getCurrentUser().updateDetails(updateUser, () -> {

            //User Subscription status logged in successfully.

        }, error -> {
            logEvent(TrackingEventsKey.GS_TAG_FAILURE, error.getMessage());
        });
    }

    /**
     * Adds USER_ID to the given bundle in place. The id comes from SessionHandler, but it is added
     * only when shared preferences hold a non-empty logged user id. Any exception is printed and
     * the bundle is left without USER_ID.
     */
    private void logUserProfile(Bundle bd) {
        try {
            if (!TextUtils.isEmpty(SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance().getBaseContext()))) {
                bd.putString("USER_ID", SessionHandler.INSTANCE.getLoggedUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
