/*
 * Builds the login screen. After inflating the layout, init looks up the views and the embedded
 * social-media fragment, turns the sign-up sentence into a tappable link, and may hide phone
 * sign-up based on cached per-country app settings. setListeners then attaches analytics to the
 * phone sign-up view. Opening the screen and each tap log events through the shared
 * RegTrackingManager instance, and the inline sign-up link closes this activity.
 */
package com.lordato.view.register;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mukesh.countrypicker.Country;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.fragment.registration.SocialMediaRegistrationFragment;
import com.lordato.model.AppSettingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.StyleUtils;
import com.lordato.utils.TouchableSpan;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

import java.util.Locale;

public class LoginActivity extends BaseActivity {

    private View mSignUpWithNumber;
    private TextView mLicenseTV, mLoginTextView;
    private SocialMediaRegistrationFragment mSocialFragment;
    /**
     * Singleton tracker taken once at construction; every analytics call in this class goes
     * through it.
     */
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        setListeners();
    }

    private void init() {
        mLicenseTV = (TextView) findViewById(R.id.sign_up_text_view);
        mLoginTextView = (TextView) findViewById(R.id.login_with_num_tv);
        mSignUpWithNumber = findViewById(R.id.sign_up_with_number);
        // The fragment is declared in the layout, so this lookup works only after setContentView
        // has run in onCreate.
        mSocialFragment = (SocialMediaRegistrationFragment) getSupportFragmentManager().findFragmentById(R.id.social_media_fragment);

        setSignUpText();

        setDynamicView();


        mLoginTextView.setText(R.string.login_with_phone);
        mLoginTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_logo_sp_login), null, null, null);
        mSocialFragment.setLoginText();
        regTrackingManager.logEvent(TrackingEventsKey.LOGIN, TrackingEventsKey.LOGIN.eventName);
    }

    /**
     * Resolves the country from the SIM first and falls back to the device locale's ISO code. The
     * phone sign-up view is hidden only when the country, the cached settings, their per-country
     * list and the country code are all present.
     */
    private void setDynamicView() {
        Country userCountryFromSIM_Network = Country.getCountryFromSIM(LoginActivity.this);
        if (userCountryFromSIM_Network == null) {
            userCountryFromSIM_Network = Country.getCountryByISO(Locale.getDefault().getCountry());
        }

        if (userCountryFromSIM_Network != null && LocalCacheDataHandler.getAppSettings(this) != null &&
                LocalCacheDataHandler.getAppSettings(this).getOtherSettings() != null && !TextUtils.isEmpty(userCountryFromSIM_Network.getCode())) {

            // Hide phone sign-up when the user's country has phone login disabled
            for (AppSettingModel.SettingsCountryModel settingsCountryModel : LocalCacheDataHandler.getAppSettings(this).getOtherSettings()) {
                // equalsIgnoreCase lets a SIM code "pk" match a settings entry "PK". Any matching
                // entry with phone login off hides the view, and nothing here shows it again.
                if (settingsCountryModel.getCountryCode().equalsIgnoreCase(userCountryFromSIM_Network.getCode()) && !settingsCountryModel.getSettings().isPhoneLogin()) {
                    mSignUpWithNumber.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each tap on the phone sign-up view logs LOGIN_SCRN_PASSWORD_BTN through the tracker.
     */
    private void setListeners() {

        mSignUpWithNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regTrackingManager.logEvent(TrackingEventsKey.LOGIN_SCRN_PASSWORD_BTN, TrackingEventsKey.LOGIN_SCRN_PASSWORD_BTN.eventName);
            }
        });
    }

    /**
     * The template holds a "#signup" placeholder that is replaced by the link text, and the span
     * is then applied to that text only. For example, "New here? #signup" with link text "Sign up
     * here" becomes "New here? Sign up here", with only "Sign up here" clickable.
     */
    private void setSignUpText() {
        String licenseText = getString(R.string.login_new_to_sp_text);
        String borderText = getString(R.string.login_signup_here_text);
        String bText = licenseText.replace("#signup", borderText);

        SpannableString policyText = new SpannableString(bText);
        SpannableString ss = StyleUtils.createStyledString(policyText, borderText, new TouchableSpan(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary),
                ContextCompat.getColor(getBaseContext(), R.color.button_pressed_color), false) {
            @Override
            public void onClick(View v) {
                regTrackingManager.logEvent(TrackingEventsKey.LOGIN_SCRN_SIGNUP_BTN, TrackingEventsKey.LOGIN_SCRN_SIGNUP_BTN.eventName);
                // Closes this screen rather than starting another, so the user goes back to the
                // activity beneath it.
                finish();
            }
        });

        mLicenseTV.setText(ss);
        // Without LinkMovementMethod the span is drawn, but taps on it are never delivered to
        // onClick.
        mLicenseTV.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
