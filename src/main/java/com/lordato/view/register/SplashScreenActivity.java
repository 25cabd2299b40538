/*
 * Launch screen that routes the user either to country selection or to the dashboard. In onCreate
 * it logs first-open analytics, creates a device id once, clears notifications and registers
 * itself for local messages. Those messages drive the app-settings fetch, the progress dialog and
 * the app startup call. When settings arrive, downloadData fetches country and tab settings, and a
 * forced-update flag shows a blocking update dialog. The view models report back through the
 * navigator methods here: onAppResumed picks the next screen, and onCountryResponse continues to
 * the tab settings once countries are loaded.
 */
package com.lordato.view.register;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import com.elrirex.db.ChatDBManager;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.AppLifecycleObserver;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.data.repo.RegistrationRepository;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.handlers.GSManager;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.model.AppSettingModel;
import com.lordato.navigators.CountryResponse;
import com.lordato.navigators.SplashScreenNavigator;
import com.lordato.service.bgdatasync.manager.DataDownloadManager;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.gpslocations.NetworkChangeReceiver;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.BaseSignUpViewModel;
import com.lordato.viewmodels.SplashViewModel;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Launch activity of the application. It fetches the basic settings and
 * parameters needed by other parts of the application and then opens the
 * next activity.
 */
public class SplashScreenActivity extends BaseActivity implements LocalMessageCallback, SplashScreenNavigator, CountryResponse {
    private static final String TAG = "ADB2C Tag :";
    /**
     * Set to true by local message 20 and to false by message 21. It is read in onActivityResult
     * to decide whether settings are fetched again.
     */
    private boolean isWifiSettingEnabling = false;
    /**
     * Guards getAppSettings so its LiveData observers are attached only once. Each extra observer
     * would run downloadData or show a dialog again for every emission.
     */
    private boolean appSettingsObserved = false;
    /**
     * Holds the update dialog so that local message 20 can dismiss it if it is still showing.
     */
    private AlertDialog alertDialog;
    private SplashViewModel mViewModel;
    private BaseSignUpViewModel baseSignUpViewModel;
    /**
     * Replaced on every showDialog call, so closeDialog can only dismiss the most recently created
     * progress dialog.
     */
    private MyProgressDialog progressDialog;

    RegistrationController controller;
    RegistrationRepository registerationRepository;

    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        controller = new RegistrationController(this);
        registerationRepository = new RegistrationRepository();

        mViewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        baseSignUpViewModel = new ViewModelProvider(this).get(BaseSignUpViewModel.class);

        // Both view models call back into this activity through the navigator interfaces, so the
        // navigator must be set before any fetch starts.
        baseSignUpViewModel.setNavigator(this);
        mViewModel.setNavigator(this);

        // The listener is removed in finish and in onDestroy, so no messages are handled after the
        // activity closes.
        LocalMessageManager.getInstance().addListener(this);
        //adding connection broadcasting
        NetworkChangeReceiver.NetworkConnectivityReceiver();

        regTrackingManager.logEvent(TrackingEventsKey.SPLSH_PGE, TrackingEventsKey.SPLSH_PGE.eventName);
        // This flag is kept in preferences, so the first-open event is logged once per stored
        // preferences. Later launches find it true and skip logging.
        if (!SharedPreferenceManager.getFlag(getBaseContext(), TrackingEventsKey.SP_FIRST_OPEN.eventName)) {
            SharedPreferenceManager.saveFlag(getBaseContext(), true, TrackingEventsKey.SP_FIRST_OPEN.eventName);
            regTrackingManager.logFirstOpenEvent();
        }
        if (!SharedPreferenceManager.getFlag(getBaseContext(), TrackingEventsKey.D2_FIRST_OPEN_AFTER_INSTALL.eventName)) {
            SharedPreferenceManager.saveFlag(getBaseContext(), true, TrackingEventsKey.D2_FIRST_OPEN_AFTER_INSTALL.eventName);
            regTrackingManager.logFirstOpenAfterInstallEvent();
        }
        // The random UUID is stored only when no id exists yet, so it stays the same across
        // launches until the preferences are cleared.
        if (TextUtils.isEmpty(SharedPreferenceManager.getString(getBaseContext(), "DEVICE_UDID"))) {
            String uuid = UUID.randomUUID().toString();
            SharedPreferenceManager.saveString(getBaseContext(), "DEVICE_UDID", uuid);
        }
        clearNotifications();
        // The social startup runs only for a guest whose guest registration has not yet been
        // recorded in the user profile.
        if (SessionHandler.INSTANCE.isGuestUser() && !SharedPreferenceUserProfile.getGuestRegister(this)) {
            GSManager.INSTANCE.startGSocial();
        }
    }

    /*
     * Clear All Notifications If it is in cache
     */

    private void clearNotifications() {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those tied to this
        // screen.
        mNotificationManager.cancelAll();
    }

    @Override
    public void finish() {
        try {
            LocalMessageManager.getInstance().removeListener(this);
            super.finish();
        } catch (Exception e) {
            e.printStackTrace();
            LocalMessageManager.getInstance().removeListener(this);
            super.finish();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Goes through finish instead of the default back handling, so the local-message listener
        // is removed as well.
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * The fetch is triggered on every call. Only the observer setup after the guard is limited to
     * the first call.
     */
    public void getAppSettings() {
        mViewModel.fetchAppSettings();
        if (appSettingsObserved) {
            return;
        }
        appSettingsObserved = true;
        mViewModel.getAppSettingsLiveData().observe(this, appSettingsObjects -> downloadData());
        // A settings error shows a result dialog, and its button closes the splash screen.
        mViewModel.getErrorLiveData().observe(this, errorResponse -> UserInfoDialog.showResult(SplashScreenActivity.this, getString(R.string.app_name), errorResponse, (dialog, which) -> finish()));
        mViewModel.getForceUpdateLiveData().observe(this, apps -> showUpdateDialog(apps));
    }

    public interface ContinueRegisterationNavigator {
        void sucessUpdateUserInfromation();
    }

    // if country list is empty then we need to fetch countries list
    public void downloadData() {
        try {
            if (SharedPreferenceManager.getCountryList(this) != null && !SharedPreferenceManager.getCountryList(this).isEmpty()) {
                baseSignUpViewModel.fetchTabsSettings();
            } else {
                mViewModel.fetchCountries(this);
            }
            ChatDBManager.getInstance();
            // The background download is queued only while the application is visible.
            if (AppLifecycleObserver.isApplicationVisible)
                new DataDownloadManager(getApplicationContext()).enqueueInitialDataDownloading(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppResumed() {


        try {
            // Clears the completed-registration flag each time this callback runs.
            SharedPreferenceManager.saveFlag(getApplication(), false, "COMPLETED_REGISTRATION");
            PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            String app_ver = pInfo.versionName;
            // In practice the stored version is overwritten whenever it differs from the current
            // versionName, ignoring case. For example, a stored "1.2" with a current "1.3" is
            // replaced by "1.3".
            if (TextUtils.isEmpty("PREF_CATEGORY_UPDATE")
                    || !app_ver
                    .equalsIgnoreCase(SharedPreferenceManager.getString(getBaseContext(), "PREF_CATEGORY_UPDATE"))) {
                SharedPreferenceManager.saveString(getApplication().getBaseContext(), "PREF_CATEGORY_UPDATE", app_ver);

            }

            // A stored value of 2 is reset to 0. Any exception in this block, such as a failed
            // package lookup, is ignored and routing below still happens.
            if (SharedPreferenceManager.getInt(getApplication().getBaseContext(), "NAMAZ_ANGLE_BASE_METHOD") == 2) {
                SharedPreferenceManager.saveInt(getApplication().getBaseContext(), 0, "NAMAZ_ANGLE_BASE_METHOD");
            }
        } catch (Exception e) {
        }
        if (AppLifecycleObserver.isApplicationVisible)
            new DataDownloadManager(getApplicationContext()).enqueueInitialDataDownloading(true);

        // Country selection is chosen only when a profile exists but lacks either a default
        // location name or its coordinates. A null profile goes to the dashboard.
        if ((SessionHandler.INSTANCE.getProfile() != null) && (TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getDefaultLocationName()) || TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getDefaultLocationLatLong()))) {
            Intent intent = new Intent(this, SelectCountryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

        }
        // Closes the splash screen so that back navigation does not return to it.
        finish();
    }

    @Override
    public void SuccessfullyRegistered() {
        Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        finish();

    }

    @Override
    public void OTPSent() {

    }

    @Override
    public void userExists(SignupResponseModel signupResponseModel) {

    }

    /**
     * The message comes from the force-update text: Danish when the danish boolean resource is
     * set, English otherwise, and a built-in string when no text is supplied. The dialog cannot be
     * cancelled, so the update button is the only way to close it.
     */
    private void showUpdateDialog(AppSettingModel.Apps apps) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name) + getString(R.string.update_text));
        if (apps.getForceUpdateText() != null) {
            if (getResources().getBoolean(R.bool.danish)) {
                builder.setMessage(apps.getForceUpdateText().getDa());
            } else {
                builder.setMessage(apps.getForceUpdateText().getEn());
            }
        } else {
            builder.setMessage(R.string.new_version_available_text);
        }
        builder.setPositiveButton(R.string.update_button_text, (dialog, id) -> {
            finish();
            // Tries the store app first. If no activity handles that URI,
            // ActivityNotFoundException leads to the web store page.
            try {
                startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlaren.lordato.view")));
            } catch (android.content.ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garlaren.lordato.view")));
            }
            dialog.dismiss();
        });
        builder.setCancelable(false);

        alertDialog = builder.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings are fetched again only for request code 1 and only while isWifiSettingEnabling
        // is true.
        if ((requestCode == 1) && isWifiSettingEnabling)
            getAppSettings();
    }

    @Override
    public void onCountryResponse() {
        // Called after the countries have been fetched. It continues the same chain that
        // downloadData starts when the country list is already cached.
        baseSignUpViewModel.fetchTabsSettings();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void handleMessage(LocalMessage localMessage) {
        switch (localMessage.getId()) {
            // Also dismisses a visible update dialog, and fetches settings only while the app is
            // visible. Message 21, by contrast, fetches them unconditionally.
            case 20:
                isWifiSettingEnabling = true;
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (AppLifecycleObserver.isApplicationVisible)
                    getAppSettings();
                break;
            case 21:
                isWifiSettingEnabling = false;
                getAppSettings();
                break;
            // Closes any current progress dialog and starts the app startup call. With no break,
            // it then falls into case 64 and shows a new progress dialog.
            case 63:
                closeDialog();
                mViewModel.appstartUp(this);
                // falls through to show the progress dialog
            case 64:
                showDialog();
                break;


        }

    }

    public void showDialog() {
        progressDialog = new MyProgressDialog(this);
        progressDialog.show(getString(R.string.downloading_title));
    }

    private void closeDialog() {
        try {
            // Dismissal errors are printed and ignored, so a dialog whose window is already gone
            // does not crash the activity.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes a SHA-1 digest of each signing certificate in the package and logs it
     * Base64-encoded under the "keyhash" tag. Lookup and digest failures are only printed.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("keyhash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
