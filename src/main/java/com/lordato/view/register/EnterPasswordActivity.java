/*
 * Password step of sign-in for a phone number passed in by the previous screen. The number is read
 * once in onCreate and reused for both the login request and the forgot-password request to
 * LoginViewModel. The activity registers itself as the view model's navigator, so outcomes come
 * back through callbacks such as OTPSent and SuccessfullyRegistered rather than as return values.
 * Each request shows a progress dialog before the call, and the loading observer dismisses it. The
 * login button is dimmed and made unclickable while the password field is empty.
 */
package com.lordato.view.register;

import com.lordato.data.remote.response.SignupResponseModel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.lanrozo.RegistrationIntentService;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.constant.SignUpConstants;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.registration.SocialMediaRegistrationFragment;
import com.lordato.navigators.LoginNavigator;
import com.lordato.service.InitialDownloadIntentService;
import com.lordato.utils.StyleUtils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.location.LocateMeActivity;
import com.lordato.viewmodels.LoginViewModel;

public class EnterPasswordActivity extends BaseActivity implements View.OnClickListener, LoginNavigator, TextWatcher {
    private ImageView mShowPasswordIV;
    private TextView mForgetPasswordTV;
    private EditText mPasswordEditText;
    private Button mLoginBtn;
    /**
     * Stays null when the starting intent has no login-number extra, and is then passed as null to
     * both view model calls.
     */
    private String number = null;
    private SocialMediaRegistrationFragment mSocialFragment;
    private LoginViewModel mViewModel;
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        init();
        regTrackingManager.logEvent("ENTR_PASS_SCRN", "ENTR_PASS_SCRN");
        if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_LOGIN_NUMBER))
            number = getIntent().getStringExtra(SignUpConstants.INTENT_LOGIN_NUMBER);
        // Runs after init so that the observers added next can write errors into the already bound
        // password field.
        createViewModel();
        addObserver();
    }

    private void init() {
        mShowPasswordIV = findViewById(R.id.iv_password);
        mPasswordEditText = findViewById(R.id.password_edit_text);
        mForgetPasswordTV = findViewById(R.id.forgot_text_view);
        mLoginBtn = findViewById(R.id.login_button);
        mSocialFragment = (SocialMediaRegistrationFragment)
                getSupportFragmentManager().findFragmentById(R.id.social_media_fragment);
        mShowPasswordIV.setOnClickListener(this);
        mForgetPasswordTV.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mPasswordEditText.addTextChangedListener(this);
        mSocialFragment.setLoginWithPasswordText();

    }

    private void createViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mViewModel.setNavigator(this);
    }

    private void addObserver() {
        // Every loading update, true or false, dismisses the progress dialog opened by loginUser
        // or forgetPasswordRequest.
        mViewModel.getLoadingObservable().observe(this, loading -> dismissProgress());
        // Error strings from the view model are shown on the password field itself.
        mViewModel.getErrorObservable().observe(this, error -> mPasswordEditText.setError(error));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forgot_text_view) {
            forgetPasswordRequest();
        } else if (id == R.id.iv_password) {
            StyleUtils.setPasswordView(mPasswordEditText);
        } else if (id == R.id.login_button) {
            loginUser();
        }
    }

    private void loginUser() {
        regTrackingManager.logEvent("ENTR_PASS_SCRN_LOGIN_BTN","ENTR_PASS_SCRN_LOGIN_BTN");
        // Trimmed here, although afterTextChanged checks the untrimmed text: typing three spaces
        // enables the button, but tapping it trims to an empty string and shows the enter-password
        // error without calling the view model.
        String password = mPasswordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError(getString(R.string.enter_password));
            return;
        }
        // Clears an error left by an earlier attempt before the new request is sent.
        mPasswordEditText.setError(null);
        displayProgress(getString(R.string.signing_in));
        mViewModel.loginUser(number, password);
    }

    private void forgetPasswordRequest() {
        regTrackingManager.logEvent("ENTR_PASS_SCRN_FORGT_PASS_BTN","ENTR_PASS_SCRN_FORGT_PASS_BTN");
        displayProgress(getString(R.string.sending_request));
        // No dialog is dismissed here; the loading observer closes the progress shown just above.
        mViewModel.verifyNumber(number, true, false);
    }

    @Override
    public void OTPSent() {
        String message = getString(R.string.access_code_country);
        // The dialog cannot be cancelled, so its button is the only way on; it opens
        // CodeVerificationActivity with the number and the reset-password marker, whose constant
        // serves as both key and value.
        UserInfoDialog.showNonCancelAbleDialog(this, getString(R.string.app_name), message,
                (dialog, which) -> {
                    regTrackingManager.logEvent("RESEND_VERIF_P_UP_CONT_BTN","RESEND_VERIF_P_UP_CONT_BTN");
                    dialog.dismiss();
                    Intent intent = new Intent(getBaseContext(), CodeVerificationActivity.class);
                    intent.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER, number);
                    intent.putExtra(SignUpConstants.INTENT_RESET_PASS_NAVIGATION, SignUpConstants.INTENT_RESET_PASS_NAVIGATION);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                });
    }

    @Override
    public void SuccessfullyRegistered() {
        // finishAffinity closes this screen and the activities below it in the task, so Back from
        // LocateMeActivity does not return to the sign-in flow; the services and the next screen
        // are started afterwards in the same call.
        finishAffinity();
        startService(new Intent(this, RegistrationIntentService.class));
        startService(new Intent(this, InitialDownloadIntentService.class));
        startActivity(new Intent(this, LocateMeActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    /**
     * Left empty: this screen does not act on these navigator callbacks.
     */
    @Override
    public void userExists(SignupResponseModel signupResponseModel) {

    }

    @Override
    public void resetPassword() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length check repeats the emptiness check, so any single character, spaces included,
        // enables the button; until the first edit the button keeps the state set by the layout.
        if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 1) {
            mLoginBtn.setAlpha(1.0f);
            mLoginBtn.setClickable(true);
        } else {
            mLoginBtn.setAlpha(0.5f);
            mLoginBtn.setClickable(false);
        }
    }
}
