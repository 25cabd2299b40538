/*
 * Landing screen for new users: it offers phone-number sign-up, social sign-up through an embedded
 * fragment, links to the terms and privacy pages, and a link to the login screen. init wires
 * everything in one pass: it decides from cached per-country settings whether phone sign-up is
 * visible, builds the two clickable text views by replacing placeholders and attaching touchable
 * spans, and binds SignUpViewModel with this activity as navigator. Of the view model's output
 * only the loading state is acted on, and its navigator callbacks are empty here. Activity results
 * are forwarded to the inherited callbackManager and to the social fragment.
 */
package com.lordato.view.register;

import com.lordato.data.remote.response.SignupResponseModel;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.mukesh.countrypicker.Country;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.constant.SignUpConstants;
import com.lordato.fragment.registration.SocialMediaRegistrationFragment;
import com.lordato.layouts.LinkTouchMovementMethod;
import com.lordato.model.AppSettingModel;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.StyleUtils;
import com.lordato.utils.TouchableSpan;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.SignUpViewModel;

import java.util.Locale;

public class JoinUsActivity extends BaseActivity implements EnterNumberNavigators {
    private TextView mLicenseTV;
    private TextView mLoginTV;
    private View mSignUpWithNumber;
    private SocialMediaRegistrationFragment mSocialFragment;
    private SignUpViewModel mViewModel;
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
        init();
    }

    private void init() {
        mLicenseTV = findViewById(R.id.termsTextView);
        mLoginTV = findViewById(R.id.tv_Login);
        mSignUpWithNumber = findViewById(R.id.sign_up_with_number);
        mSocialFragment = (SocialMediaRegistrationFragment)
                getSupportFragmentManager().findFragmentById(R.id.social_media_fragment);
        // The primary colour is passed as both the normal and the pressed colour, so the links
        // keep one colour when pressed.
        int positionTextColor = ContextCompat.getColor(this, R.color.colorPrimary);
        ContextCompat.getColor(this, R.color.button_pressed_color);
        setDynamicView();
        setLicenseTV(positionTextColor, positionTextColor);
        setLoginTV(positionTextColor, positionTextColor);
        setSignUpBtn();
        addObserver();
        regTrackingManager.logEvent("SGN_UP_PGE", "SGN_UP_PGE");
    }

    private void setSignUpBtn() {
        mSignUpWithNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regTrackingManager.logEvent("JOIN_PH_NUM_BTN", "JOIN_PH_NUM_BTN");
                Intent intent = new Intent(JoinUsActivity.this, PhoneRegistrationActivity.class);
                // The extra's value is its own key, serving as a flag that
                // PhoneRegistrationActivity was opened for sign-up.
                intent.putExtra(SignUpConstants.INTENT_SIGN_UP, SignUpConstants.INTENT_SIGN_UP);
                startActivity(intent);
            }
        });

    }

    // Shows or hides phone sign-up according to the settings for the user's country
    private void setDynamicView() {
        // The SIM country is preferred and the device locale's country is the fallback; if neither
        // resolves, the button keeps its layout visibility.
        Country country = Country.getCountryFromSIM(this);
        if (country == null)
            country = Country.getCountryByISO(Locale.getDefault().getCountry());
        if (country != null && LocalCacheDataHandler.getAppSettings(this).getOtherSettings() != null &&
                !TextUtils.isEmpty(country.getCode())) {
            for (AppSettingModel.SettingsCountryModel model :
                    LocalCacheDataHandler.getAppSettings(this).getOtherSettings()) {
                // Matching ignores case, so a device code "GB" matches "gb" in the settings. Every
                // entry is checked, so if several match, the last one decides; if none matches,
                // visibility is left unchanged.
                if (model.getCountryCode().equalsIgnoreCase(country.getCode())) {
                    if (model.getSettings().isPhoneLogin()) {
                        mSignUpWithNumber.setVisibility(View.VISIBLE);
                    } else {
                        mSignUpWithNumber.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void addObserver() {
        mViewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);
        mViewModel.setNavigator(this);
        // The sign-in response is observed, but nothing is done with its value.
        mViewModel.signInResponse().observe(this, signInTokenModel -> {
        });
        mViewModel.getLoadingObservable().observe(this, loading -> {
            // true shows the progress dialog with the downloading title; false dismisses it.
            if (loading)
                displayProgress(getString(R.string.downloading_title));
            else
                dismissProgress();
        });
    }

    private void setLicenseTV(int positionTextColor, int textPressColor) {
        String textSignUp = getString(R.string.signup_license);
        String termOfUseString = getString(R.string.terms_of_service);
        String privacyPolicyString = getString(R.string.privacy_policy_title);
        textSignUp = textSignUp.replace("#service", termOfUseString);
        textSignUp = textSignUp.replace("#policy", privacyPolicyString);
        SpannableString spannableString = new SpannableString(textSignUp);
        spannableString = StyleUtils.createStyledString(spannableString,
                termOfUseString, new TouchableSpan(positionTextColor, textPressColor, false) {
                    @Override
                    public void onClick(View widget) {
                        regTrackingManager.logEvent("TC_RADIO_BTN", "TC_RADIO_BTN");
                        // The page requested is named by term_of_use, a different resource from
                        // the terms_of_service label shown in the text, while the privacy link
                        // reuses its own label.
                        openPrivacyPolicy(getString(R.string.term_of_use));
                    }
                });
        spannableString = StyleUtils.createStyledString(spannableString,
                privacyPolicyString, new TouchableSpan(positionTextColor, textPressColor, false) {
                    @Override
                    public void onClick(View widget) {
                        regTrackingManager.logEvent("P_POLICY_RADIO_BTN", "P_POLICY_RADIO_BTN");
                        openPrivacyPolicy(getString(R.string.privacy_policy_title));
                    }
                });
        mLicenseTV.setText(spannableString);
        // Set after the text so that taps on the styled titles are routed to their spans.
        mLicenseTV.setMovementMethod(new LinkTouchMovementMethod());
    }

    private void setLoginTV(int positionTextColor, int textPressColor) {
        String mLoginUsText = getString(R.string.signup_already_joined_text);
        String loginHere = getString(R.string.signup_log_in_here);
        // The localized link text replaces #login and is the only part of this text given a span.
        mLoginUsText = mLoginUsText.replace("#login", loginHere);
        SpannableString spannableString = new SpannableString(mLoginUsText);
        spannableString = StyleUtils.createStyledString(spannableString,
                loginHere, new TouchableSpan(positionTextColor, textPressColor, false) {
                    @Override
                    public void onClick(View widget) {
                        openLoginScreen();
                    }
                });
        mLoginTV.setText(spannableString);
        mLoginTV.setMovementMethod(new LinkTouchMovementMethod());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the inherited callbackManager first and then to the social fragment.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        mSocialFragment.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void OTPSent() {

    }

    @Override
    public void SuccessfullyRegistered() {

    }

    /**
     * Not reached here: the view model reports the end of the sign-up to SuccessfullyRegistered, since this screen
     * is also a BaseSignUpNavigator.
     */
    @Override
    public void onSuccessFullNewUser() {
    }

    @Override
    public void userExists(SignupResponseModel signupResponseModel) {

    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);

    }

    private void openPrivacyPolicy(String line) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The localized page title is sent under the key loadPageName.
        intent.putExtra("loadPageName", line);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }
}
