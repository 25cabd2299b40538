/*
 * Lets the logged-in user switch push notifications and prayer alerts on and off. The prayer
 * switch lives only on the device: it saves its own flag, sets the five per-prayer flags to the
 * same value and asks for the prayer alerts to be synced. The push switch starts from the locally
 * stored contact of the logged-in user, sends the change to the server through the registration
 * controller, saves the contact locally when the server answers, and flips back on a connection
 * error.
 */
package com.lordato.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrirex.IMManager;
import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.listener.RegistrationUserListener;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserProfileModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.base.BaseActivity;

import eu.inloop.localmessagemanager.LocalMessageManager;

/**
 * The listener callbacks receive the result of updateUserProfile.
 */
public class NotificationsSettingActivity extends BaseActivity implements RegistrationUserListener {

    private CheckedTextView notificationCheckBox,prayerCheckBox;
    /**
     * Wraps the logged-in user's contact; the push switch changes it and it is saved after the
     * server answers.
     */
    UserProfileModel userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_setting);

        ImageButton buttonRight = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        ImageButton buttonBack = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);

        TextView titleText = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);

        prayerCheckBox = (CheckedTextView) findViewById(R.id.prayer_alert_button);

        notificationCheckBox = (CheckedTextView) findViewById(R.id.push_notification_button);
        userProfile = new UserProfileModel();
        PhoneBookContacts loginUserModel = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
        userProfile.setPhoneBookModel(loginUserModel);
        // When the stored status is off, the switch keeps its layout default.
        if (userProfile.getNotificationsStatus()) {
            notificationCheckBox.setChecked(true);
            notificationCheckBox.setCheckMarkDrawable(R.drawable.switch_on);

        }
        if (SharedPreferenceManager.getFlag(getBaseContext(), "PRAYER_ALERT_NOTIFICATION") ){
            prayerCheckBox.setChecked(true);
            prayerCheckBox.setCheckMarkDrawable(R.drawable.switch_on);

        }
        else{
            prayerCheckBox.setChecked(false);
            prayerCheckBox.setCheckMarkDrawable(R.drawable.switch_off);

        }

        buttonRight.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.push_notification_settings);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NotificationsSettingActivity.this.finish();
            }
        });

        prayerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // CheckedTextView does not toggle itself on click, so the state is flipped here before
            // the drawable is chosen.
            prayerCheckBox.setChecked(!prayerCheckBox.isChecked());
            if (prayerCheckBox.isChecked())
                prayerCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
            else
                prayerCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
                // The master flag is saved before the per-prayer flags are changed.
                SharedPreferenceManager.saveFlag(getBaseContext(), prayerCheckBox.isChecked(), "PRAYER_ALERT_NOTIFICATION");
                setPrayerAlerts(prayerCheckBox.isChecked());

            }
        });

        notificationCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuTrackingManager.getInstance(getApplicationContext()).logEvent(TrackingEventsKey.MENU_SETTINGS_NOTIFY_CLICKED,TrackingEventsKey.MENU_SETTINGS_NOTIFY_CLICKED.eventName);

                // Flipped before the request so the model holds the new value that
                // onConnectionError compares against.
                notificationCheckBox.setChecked(!notificationCheckBox.isChecked());

                if (notificationCheckBox.isChecked())
                    notificationCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
                else
                    notificationCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
                changeNotificationStatus(notificationCheckBox.isChecked());
            }
        });
    }

    /**
     * Sets all five prayer flags to one value, so turning the master switch on enables every
     * prayer alert.
     */
    public void setPrayerAlerts(boolean value) {
        SharedPreferenceManager.saveFlag(getBaseContext(), value, "FAJR_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(), value, "DHUHR_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(), value, "ASER_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(), value, "MAGRIB_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(), value, "ISHA_CONSTANT");
        // Tells listeners to sync the prayer alerts with the new flags.
        LocalMessageManager.getInstance().send(AppConstants.Sync_Namaz_Alerts);

    }
    public void changeNotificationStatus(boolean isNotificationCheck){
        // The local model changes before the server confirms; a connection error only moves the
        // switch back.
        userProfile.setNotificationStatus(isNotificationCheck);
        RegistrationController registrationApi = new RegistrationController(this);
        registrationApi.updateUserProfile(userProfile, this);
    }

    @Override
    public void onDataReceived(UserProfileModel profileModel) {
        // Both branches save the contact with the status set in changeNotificationStatus; the
        // returned profile is not used.
        if(userProfile.getNotificationsStatus())
            IMManager.getIMManager().saveContactById(userProfile.getPhoneBookModel());
        else {
            userProfile.setNotificationStatus(false);
            IMManager.getIMManager().saveContactById(userProfile.getPhoneBookModel());
        }
    }

    @Override
    public void onConnectionError(String message) {
        // Revert the switch to the state before the failed update
        if(!userProfile.getNotificationsStatus()) {
            notificationCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
            notificationCheckBox.setChecked(true);
        }
        else {
            notificationCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
            notificationCheckBox.setChecked(false);
        }
    }

}
