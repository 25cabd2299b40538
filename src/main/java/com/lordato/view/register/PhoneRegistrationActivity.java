/*
 * Collects a phone number and country region, validates it with libphonenumber, and hands it to
 * SignUpViewModel for verification. It runs in one of three modes chosen from the intent extras:
 * sign-in, sign-up, or editing a number (edit_phone_number_key). The region and dial code start
 * from the SIM country, else the default locale, and change when the user picks a country;
 * validation, formatting and the stored number are all parsed against countryRegionCode. Continue
 * or the call-me link runs validateData, then phoneNoVerification, which asks for confirmation in
 * sign-up mode, then sendSMSVerificationCode. The view model reports back through the navigator
 * callbacks OTPSent and userExists, which open CodeVerificationActivity or EnterPasswordActivity.
 */
package com.lordato.view.register;

import com.lordato.data.remote.response.SignupResponseModel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.constant.AppConstants;
import com.lordato.constant.SignUpConstants;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.registration.SocialMediaRegistrationFragment;
import com.lordato.layouts.LinkTouchMovementMethod;
import com.lordato.model.AppSettingModel;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.StyleUtils;
import com.lordato.utils.TouchableSpan;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.SignUpViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as SignUpViewModel's navigator, click listener, text watcher for the number field and
 * country picker listener, so every callback shares the fields below.
 */
public class PhoneRegistrationActivity extends BaseActivity implements EnterNumberNavigators, View.OnClickListener,
        TextWatcher, CountryPickerListener {
    private final String TAG = PhoneRegistrationActivity.class.getSimpleName();
    /**
     * Set once in onCreate from the edit_phone_number_key extra. When true, verification goes
     * through verifyPhoneNumberUpdate and the code screen is started for a result, so this screen
     * can close when it succeeds.
     */
    private boolean executePhoneNumberEditingProcess = false;
    private TextView mCountryPickerTV, mCallMeTV,mDescriptionTextView,mTitleTextView;
    private ImageView mFlagIV, mBackButton;
    private Button mContinueButton;
    private EditText phoneNoEditText;
    private PhoneNumberUtil mPhoneUtil = PhoneNumberUtil.getInstance();
    private SocialMediaRegistrationFragment mSocialFragment;
    private TextView mJoinUsTextView;
    private CountryPicker countryPicker;
    /**
     * Default region and dial code, kept if neither the SIM nor the locale yields a country;
     * setCountry and onSelectCountry always overwrite both together, so they stay paired.
     */
    private String countryRegionCode = "DK";
    private String countryCode = "+45";
    /**
     * Matched in onRequestPermissionsResult to recognise the READ_PHONE_STATE / CALL_PHONE request
     * made by requestPhonePermission.
     */
    private final int REQUEST_CODE_PHONE_PERMISSIONS = 124;
    private SignUpViewModel mViewHolder;
    /**
     * Set by initiateCallMe and cleared by a Continue tap, so it records whichever trigger ran
     * last. sendSMSVerificationCode, OTPSent and openCodeVerification read it later, after the
     * view model answers.
     */
    private boolean isSinchVerification = false;
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    /**
     * Copies the given bundle into the intent's extras; editProfileScreen later reads those extras
     * without a null check, so callers must supply a bundle.
     */
    public static Intent getIntentWithParams(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, PhoneRegistrationActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_registration);
        editProfileScreen();
        init();
        // The view model must exist before addObserver subscribes to its live data and before any
        // verification call, so these two calls keep this order.
        createViewHolder();
        addObserver();
        // Edit mode hides the social login options, overriding whatever visibility init gave the
        // join-us label through setJoinUsTextVisibility.
        if (executePhoneNumberEditingProcess) {
            mJoinUsTextView.setVisibility(View.GONE);
            mSocialFragment.hideSocialButton();
        }

    }
    private void editProfileScreen() {
        // getExtras() must be non-null here; a missing key leaves the screen in sign-in or sign-up
        // mode.
        executePhoneNumberEditingProcess = getIntent().getExtras().getBoolean("edit_phone_number_key", false);

    }
    private void init() {
        //textview
        mCountryPickerTV = findViewById(R.id.country_code_text_view);
        mCallMeTV = findViewById(R.id.call_text_view);
        phoneNoEditText = findViewById(R.id.phone_no_edit_text);
        //imageview
        mFlagIV = findViewById(R.id.flag_iv);
        mBackButton = findViewById(R.id.back_Btn);
        mContinueButton = findViewById(R.id.continue_btn);
        mTitleTextView = findViewById(R.id.title_text_view);
        mDescriptionTextView = findViewById(R.id.number_description_text_view);
        mJoinUsTextView = findViewById(R.id.joing_us_label);
        //fragment
        mSocialFragment = (SocialMediaRegistrationFragment) getSupportFragmentManager().findFragmentById(R.id.social_media_fragment);
        mBackButton.setOnClickListener(this);
        mContinueButton.setOnClickListener(this);
        mCountryPickerTV.setOnClickListener(this);
        phoneNoEditText.addTextChangedListener(this);
        countryPicker = CountryPicker.newInstance(getString(R.string.select_country));
        countryPicker.setListener(this);

        // The mere presence of the INTENT_SIGN_IN key, whatever its value, selects the login
        // wording and hides the call-me link.
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_IN)){
            mTitleTextView.setText(R.string.phone_no_title);
            mDescriptionTextView.setText(getString(R.string.ui_enter_number_text));
            mJoinUsTextView.setText(getString(R.string.or_login_using_this));
            mSocialFragment.setLoginText();
            regTrackingManager.logEvent("ENTR_PH_NUM_SCRN_ENTR_NUM_SOURCE_LOGIN","ENTR_PH_NUM_SCRN_ENTR_NUM_SOURCE_LOGIN");
            mCallMeTV.setVisibility(View.GONE);
        }else{
            regTrackingManager.logEvent("ENTR_PH_NUM_SCRN_ENTR_NUM_SOURCE_SGN_UP","ENTR_PH_NUM_SCRN_ENTR_NUM_SOURCE_SGN_UP");
            // Outside sign-in, the call-me link is shown only when Utils.isGreaterThen28 returns
            // false.
            if(Utils.isGreaterThen28()){
                mCallMeTV.setVisibility(View.GONE);
            }else{
                mCallMeTV.setVisibility(View.VISIBLE);
            }
            mSocialFragment.setENTPhoneNumberText();
        }
        setJoinUsTextVisibility();
        getUserPhoneNumber();
        setCallMeText();
    }

    private void createViewHolder() {
        mViewHolder = ViewModelProviders.of(this).get(SignUpViewModel.class);
        mViewHolder.setNavigator(this);
    }
    /**
     * Shows the join-us label when the app-settings entry for the SIM country (or the locale
     * country) enables Google or Facebook login, and hides it when the entry enables neither. If
     * no entry matches, or the country or settings are missing, the visibility is left unchanged.
     * If several entries match, the last one wins.
     */
    private void setJoinUsTextVisibility(){
        Country simcard = Country.getCountryFromSIM(this);
        if(simcard==null){
            simcard = Country.getCountryByISO(Locale.getDefault().getCountry());
        }
        if(simcard!=null && LocalCacheDataHandler.getAppSettings(this).getOtherSettings()!=null && !TextUtils.isEmpty(simcard.getCode())) {
            for (AppSettingModel.SettingsCountryModel setting : LocalCacheDataHandler.getAppSettings(this).getOtherSettings()) {
                if(setting.getCountryCode().equalsIgnoreCase(simcard.getCode())){
                    if(setting.getSettings().isGoogleLogin() || setting.getSettings().isFacebookLogin()){
                        mJoinUsTextView.setVisibility(View.VISIBLE);
                    }else{
                        mJoinUsTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    private void addObserver() {
        mViewHolder.signInResponse().observe(this, new Observer<SignUpTokenModel>() {
            @Override
            public void onChanged(SignUpTokenModel signUpTokenModel) {

            }
        });

        // Messages pushed by the view model are shown as a result dialog with an empty title.
        mViewHolder.getToastResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                UserInfoDialog.showResult(getBaseContext(), "", s);
            }
        });
        mViewHolder.getLoadingObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value counts as false and dismisses the progress dialog, including the
                // one opened in sendSMSVerificationCode.
                if (aBoolean != null && aBoolean) {
                    displayProgress(getString(R.string.loading_data_message));
                } else {
                    dismissProgress();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit flow starts the code screen with EDIT_PHONE_NUMBER_REQUEST_CODE. On
        // success this screen passes RESULT_OK to its own caller and closes.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.EDIT_PHONE_NUMBER_REQUEST_CODE) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Substitutes the call-me string for the #call placeholder in the full sentence, then styles
     * just that substring as a touchable span in the primary and pressed colours.
     * LinkTouchMovementMethod is set so that taps on the span reach its onClick.
     */
    private void setCallMeText() {
        String fullString = getString(R.string.signup_not_ready_for_text);
        String callString = getString(R.string.signup_call_me);
        String termsTextString = fullString.replace("#call", callString);
        SpannableString hidePremiumText = StyleUtils.createStyledString(new SpannableString(termsTextString), callString, new TouchableSpan(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary), ContextCompat.getColor(getBaseContext(), R.color.button_pressed_color), false) {
            @Override
            public void onClick(View view) {
                initiateCallMe();
                regTrackingManager.logEvent("ENTR_PH_NUM_SCRN_CALL_BTN","ENTR_PH_NUM_SCRN_CALL_BTN");
            }
        });
        mCallMeTV.setText(hidePremiumText);
        mCallMeTV.setMovementMethod(new LinkTouchMovementMethod());
    }

    /**
     * Sets the flag before validation, so that the view model call and the intents built later
     * carry the call path. mCallMeTV is passed so that phoneNoVerification can tell this trigger
     * from Continue by view id.
     */
    private void initiateCallMe() {
        isSinchVerification = true;
        validateData(mCallMeTV);
    }

    /**
     * Tries the SIM country first, then the locale. If both fail, the DK/+45 defaults stay and the
     * flag image and code label are not set.
     */
    private void getUserPhoneNumber() {
        Country simcard = Country.getCountryFromSIM(this);
        if (simcard != null) {
            setCountry(simcard);
        } else {
            fetchCountryFromLocale();
        }
    }

    private void fetchCountryFromLocale() {
        Country userCountry = Country.getCountryByISO(Locale.getDefault().getCountry());
        if (userCountry != null) {
            setCountry(userCountry);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_btn:
                if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_IN)){
                    regTrackingManager.logEvent("ENTR_PH_NUM_SCRN_CONT_BTN_LOGIN_SCRN","ENTR_PH_NUM_SCRN_CONT_BTN_LOGIN_SCRN");
                }else{
                    regTrackingManager.logEvent("ENTR_PH_NUM_SCRN_CONT_BTN_SGN_SCRN","ENTR_PH_NUM_SCRN_CONT_BTN_SGN_SCRN");
                }
                // Clearing the flag here matters, because an earlier call-me attempt would
                // otherwise leave it true for this Continue path.
                isSinchVerification = false;
                validateData(mContinueButton);
                break;
            case R.id.back_Btn:
                onBackPressed();
                break;
            case R.id.country_code_text_view:
                countryPicker.show(getSupportFragmentManager(), "country_picker");
                break;
        }
    }


    @Override
    public void onBackPressed() {
        regTrackingManager.logEvent("ENTR_PH_NUM_SCRN_BACK_BTN","ENTR_PH_NUM_SCRN_BACK_BTN");
        finish();
    }

    /**
     * Empty input gets one error, and input that is unparseable or invalid for the current region
     * gets another; only a valid number goes on. The view is passed through so the next steps can
     * branch on which trigger was used.
     */
    private void validateData(View view) {
        phoneNoEditText.setError(null);
        if (TextUtils.isEmpty(phoneNoEditText.getText().toString().trim())) {
            phoneNoEditText.setError(getString(R.string.register_country_13));
        } else if (!isValid(phoneNoEditText.getText().toString().trim(), countryRegionCode)) {
            phoneNoEditText.setError(getString(R.string.error_invalid_phone_number));
        } else {
            phoneNoEditText.setError(null);
            phoneNoVerification(view);
        }
    }

    private void phoneNoVerification(final View view) {

        try {
            // Only sign-up mode shows the confirmation dialog. Other modes send straight away,
            // even from the call-me link, and so skip requestPhonePermission.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_UP)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.register_country_7);
                String body = getString(R.string.register_country_9);
                if (view.getId() == mCallMeTV.getId()) {
                    body = getString(R.string.reg_activation_call_message);
                    regTrackingManager.logEvent("VERIF_CALL_P_UP","VERIF_CALL_P_UP");
                }else{
                    regTrackingManager.logEvent("SND_VERIF_CODE_P_UP","SND_VERIF_CODE_P_UP");
                }
                // The #numb placeholder is filled with the E.164 form of the field text; for
                // example, "12345678" with region DK shows as "+4512345678". A parse failure here
                // jumps to the catch below and no dialog appears.
                body = body.replace("#numb", mPhoneUtil.format(parsePhoneNumber(phoneNoEditText.getText().toString(), countryRegionCode), PhoneNumberUtil.PhoneNumberFormat.E164));
                builder.setMessage(body);
                builder.setPositiveButton(getString(R.string.yes_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On the call-me path, Yes first asks for phone permissions, and sending
                        // happens only once they are granted. On the Continue path it sends at
                        // once.
                        if (mCallMeTV.getId() == view.getId()) {
                            regTrackingManager.logEvent("VERIF_CALL_P_UP_OK_BTN","VERIF_CALL_P_UP_OK_BTN");
                            requestPhonePermission();

                        } else {
                            regTrackingManager.logEvent("SND_VERIF_CODE_P_UP_CONT_BTN","SND_VERIF_CODE_P_UP_CONT_BTN");
                            sendSMSVerificationCode();

                        }

                    }
                });
                builder.setNegativeButton(getString(R.string.edit_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallMeTV.getId() == view.getId()) {
                            regTrackingManager.logEvent("SND_VERIF_CODE_P_UP_CXL_BTN","SND_VERIF_CODE_P_UP_CXL_BTN");
                        }else{
                            regTrackingManager.logEvent("SND_VERIF_CODE_P_UP_CXL_BTN","SND_VERIF_CODE_P_UP_CXL_BTN");
                        }

                    }
                });
                builder.create().show();
            } else {
                sendSMSVerificationCode();

            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the current region and the E.164 number in preferences, then returns that number
     * without its plus sign. On any exception it shows a toast and returns null, which callers
     * pass on unchanged. It runs again from openCodeVerification and openPassword, so the result
     * always reflects the field text at the time of the call.
     */
    private String filterNumber() {
        try {
            SharedPreferenceManager.saveString(getBaseContext(), "User_Current_Country", countryRegionCode);
            String oldPhoneNo = phoneNoEditText.getText().toString().trim();
            // Drops one leading zero before parsing, unless the input starts with the "00"
            // international prefix, so with region "DK" the input "012345678"
            // becomes "12345678", then "+4512345678" in E.164. The emptiness check in validateData
            // runs before every call path, so charAt(0) normally has a character to read.
            if (oldPhoneNo.charAt(0) == '0' && !oldPhoneNo.startsWith("00")) {
                // The check above guarantees the first '0' is at index 0, so replaceFirst removes
                // exactly that leading digit.
                oldPhoneNo = oldPhoneNo.replaceFirst("0", "");
            }

            String number = mPhoneUtil.format(parsePhoneNumber(oldPhoneNo, countryRegionCode), PhoneNumberUtil.PhoneNumberFormat.E164);
            SharedPreferenceUserProfile.saveMobileNumber(number, getBaseContext());
            // With the example above, the profile keeps "+4512345678" while the caller receives
            // "4512345678".
            if (number.contains("+")) {
                number = number.replace("+", "");
            }

            return number;
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), getString(R.string.error_unable_perform_action), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Hides the keyboard and opens a progress dialog, which dismissProgress closes when the
     * loading observable reports false or null. Edit mode calls verifyPhoneNumberUpdate and the
     * other modes call verifyNumber; both pass false and the current isSinchVerification value.
     */
    protected void sendSMSVerificationCode() {
        InputHandler.hideSoftKeyboard(this);
        String phoneNo = filterNumber();
        displayProgress(getString(R.string.verifying_number_dialog_message));
        if (executePhoneNumberEditingProcess) {
            mViewHolder.verifyPhoneNumberUpdate(phoneNo, false,isSinchVerification);
        } else {
            mViewHolder.verifyNumber(phoneNo, false,isSinchVerification);
        }

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Returns false both for text that cannot be parsed and for numbers that libphonenumber rates
     * as invalid for the region.
     */
    public boolean isValid(final String n, String code) {
        boolean phone = false;
        try {
            Phonenumber.PhoneNumber phoneNumber = parsePhoneNumber(n, code);
            phone = mPhoneUtil.isValidNumber(phoneNumber);

        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return phone;

    }

    /**
     * Upper-cases the region with Locale.ROOT so that lower-case codes from the picker match
     * regardless of the device locale. parseAndKeepRawInput also keeps the typed text in the
     * result.
     */
    private Phonenumber.PhoneNumber parsePhoneNumber(String phoneNo, String code) throws NumberParseException {

        String codeString = "";
        if (code != null) {
            codeString = code.toUpperCase(Locale.ROOT);
        }
        Phonenumber.PhoneNumber phoneNumber = mPhoneUtil.parseAndKeepRawInput(phoneNo, codeString);
        return phoneNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
        String phoneNumber = editable.toString();
        // Continue is enabled only for more than five characters, spaces included: "12345" stays
        // disabled at half opacity, while "123456" enables it at full opacity.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 5) {
            mContinueButton.setAlpha(1.0f);
            mContinueButton.setEnabled(true);
        } else {
            mContinueButton.setAlpha(0.5f);
            mContinueButton.setEnabled(false);
        }
        // This event fires on every edit while the text has ten or more characters, not just once.
        if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.length()>=10) {
            if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_IN)){
                regTrackingManager.logEvent("ENTR_NUM_SOURCE_LOGIN","ENTR_NUM_SOURCE_LOGIN");
            }else{
                regTrackingManager.logEvent("ENTR_NUM_SOURCE_SGN_UP","ENTR_NUM_SOURCE_SGN_UP");
            }
        }
    }

    @Override
    public void SuccessfullyRegistered() {

    }

    /**
     * Edit mode, sign-up mode and an intent without extras open code verification directly.
     * Otherwise a non-cancelable dialog, worded by isSinchVerification, must be acknowledged
     * before the code screen opens.
     */
    @Override
    public void OTPSent() {
        if (executePhoneNumberEditingProcess) {
            openCodeVerification();
        } else {
            if (getIntent().getExtras() == null || getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_UP)) {
                openCodeVerification();
            } else {
                UserInfoDialog.showNonCancelAbleDialog(this, "", isSinchVerification?getString(R.string.dialog_message_sinch_new_user):getString(R.string.dialog_message_login_new_user), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCodeVerification();
                    }
                });

            }
        }


    }

    /**
     * Recomputes the number with filterNumber and marks the intent with either the update-number
     * or the login-navigation extra. INTENT_VERIFY_SINCH is added only when the flag is true. Edit
     * mode starts the screen for a result, which onActivityResult handles.
     */
    private void openCodeVerification() {
        Intent i = new Intent(this, CodeVerificationActivity.class);
        i.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER, filterNumber());
        if (executePhoneNumberEditingProcess) {
            i.putExtra(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER, SignUpConstants.INTENT_UPDATE_PHONE_NUMBER);
        } else {
            i.putExtra(SignUpConstants.INTENT_LOGIN_NAVIGATION, SignUpConstants.INTENT_LOGIN_NAVIGATION);
        }
        if(isSinchVerification){
            i.putExtra(SignUpConstants.INTENT_VERIFY_SINCH, true);
        }
        if (executePhoneNumberEditingProcess) {
            startActivityForResult(i, AppConstants.EDIT_PHONE_NUMBER_REQUEST_CODE);

        } else {
            startActivity(i);
        }
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    /**
     * Not reached here: the view model reports the end of the sign-up to SuccessfullyRegistered, since this screen
     * is also a BaseSignUpNavigator.
     */
    @Override
    public void onSuccessFullNewUser() {
    }

    /**
     * In edit mode this only reports that the number is taken; the dialog button does nothing and
     * the user stays here. Sign-up mode explains the situation first and then opens the password
     * screen, and other modes open it directly.
     */
    @Override
    public void userExists(SignupResponseModel signupResponseModel) {
        if (executePhoneNumberEditingProcess) {
            UserInfoDialog.showNonCancelAbleDialog(this, "", getString(R.string.dialog_user_already_exists), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });

        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_UP)) {
                UserInfoDialog.showNonCancelAbleDialog(this, "", getString(R.string.dialog_message_already_signup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPassword();
                    }
                });

            } else {
                openPassword();
            }
        }
    }

    /**
     * Passes the plus-less number from filterNumber to the password screen. This screen is not
     * finished, so back returns here.
     */
    private void openPassword() {
        Intent i = new Intent(this, EnterPasswordActivity.class);
        i.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER, filterNumber());
        startActivity(i);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    /**
     * Collects each of the two permissions not yet granted into permissionsList. permissionsNeeded
     * gets the ones for which addPermission returned false. If nothing is missing, the code is
     * sent at once; otherwise the result arrives in onRequestPermissionsResult.
     */
    private void requestPhonePermission() {
        try {
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
                permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            if (!addPermission(permissionsList, Manifest.permission.CALL_PHONE))
                permissionsNeeded.add(Manifest.permission.CALL_PHONE);


            // A request is made whenever something is missing.
            // When nothing is missing, the code is sent straight away.
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {

                    String message = getString(R.string.sms_permission_message) + " " + permissionsNeeded.get(0);

                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        message = message + ", " + permissionsNeeded.get(i);
                }

                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList
                        .size()]), REQUEST_CODE_PHONE_PERMISSIONS);

                return;
            } else {
                sendSMSVerificationCode();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale should be shown; it returns true when it is granted, or missing
     * with a rationale due.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getBaseContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[]
                                                   grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PHONE_PERMISSIONS: {
                // Both permissions start as granted, so one that was already held, and therefore
                // left out of the request, still counts. Returned results then overwrite the
                // requested entries. For example, if only CALL_PHONE was requested and then
                // denied, the map holds READ_PHONE_STATE granted and CALL_PHONE denied.
                final Map<String, Integer> perms = new HashMap<String, Integer>();

                // Initialize the map with both Permissions
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);

                // Fill with the results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Sending goes ahead only when both entries are granted. On a denial, only a log
                // line is written and the user stays on this screen.
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    sendSMSVerificationCode();
                    Log.i("Permission", "Phone call permission has now been granted. Showing result.");
                } else {
                    Log.i("Permission", "Phone call permission has denied. Showing result.");
                }
            }
            break;
            default:
        }
    }

    /**
     * Updates only the region, dial code, flag and label. Unlike onSelectCountry, it does not
     * refresh the social fragment or the join-us label.
     */
    private void setCountry(Country country) {
        countryRegionCode = country.getCode();
        countryCode = country.getDialCode();
        mFlagIV.setImageResource(country.getFlag());
        mCountryPickerTV.setText(String.format("(%s)", countryCode));

    }

    @Override
    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
        countryPicker.dismiss();
        countryRegionCode = code;
        countryCode = dialCode;
        mFlagIV.setImageResource(flagDrawableResID);
        mCountryPickerTV.setText(String.format("(%s)", countryCode));
        mSocialFragment.setDynamicView(code);
        setJoinUsTextVisibility();
    }
}
