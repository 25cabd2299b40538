/*
 * Sets a new password for a phone number after OTP verification, then signs the user in. The
 * number and OTP come from intent extras. sendResetRequest validates both password fields and
 * calls requestForgetPassword. The view model answers through the navigator: resetPassword
 * triggers a login with the new password, and SuccessfullyRegistered or userExists clears the task
 * and opens LocateMeActivity. Progress dialogs are shown before requests and dismissed by the
 * loading observable.
 */
package com.lordato.view.register;

import com.lordato.data.remote.response.SignupResponseModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.constant.SignUpConstants;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.navigators.LoginNavigator;
import com.lordato.service.InitialDownloadIntentService;
import com.lordato.utils.InputHandler;
import com.lordato.utils.StyleUtils;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.location.LocateMeActivity;
import com.lordato.viewmodels.LoginViewModel;

import org.apache.commons.lang3.StringUtils;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener,LoginNavigator,View.OnFocusChangeListener{

    private String mNumber;
    EditText mPasswordEditText, mRepeatPasswordEditText;
    private Button mLoginButton;
    private LoginViewModel mLoginViewModel;
    private String mOTP;
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
        // Each extra is read only if present; a missing number or OTP leaves the field null, and
        // it is sent as null to the view model.
        if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_LOGIN_NUMBER)) {
            mNumber = getIntent().getStringExtra(SignUpConstants.INTENT_LOGIN_NUMBER);

        }if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_OTP)) {
            mOTP = getIntent().getStringExtra(SignUpConstants.INTENT_OTP);

        }
        // The view model must exist before addObserver subscribes to its LiveData.
        createViewModel();
        addObserver();

    }

    private void init() {
        ImageView mPasswordIcon = findViewById(R.id.iv_password);
        ImageView mNewPasswordIcon = findViewById(R.id.iv_new_password);

        mPasswordEditText = findViewById(R.id.password_edit_text);
        mRepeatPasswordEditText = findViewById(R.id.new_password_edit_text);
        mLoginButton = findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        mRepeatPasswordEditText.setOnFocusChangeListener(this);
        mPasswordIcon.setOnClickListener(this);
        mNewPasswordIcon.setOnClickListener(this);
        regTrackingManager.logEvent("RESET_PASS_SCRN","RESET_PASS_SCRN");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            switch (v.getId()){
                case R.id.new_password_edit_text:
                    regTrackingManager.logEvent("RESET_PASS_SCRN_PASS_RE_ENTR","RESET_PASS_SCRN_PASS_RE_ENTR");
                    break;
                case R.id.password_edit_text:
                    regTrackingManager.logEvent("RESET_PASS_SCRN_PASS","RESET_PASS_SCRN_PASS");
                    break;
            }
        }

    }

    private void createViewModel() {
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mLoginViewModel.setNavigator(this);

    }
    private void addObserver() {
        // Any value emitted, true or false, dismisses the progress dialog.
        mLoginViewModel.getLoadingObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                dismissProgress();
            }
        });

        // Each signInResponse emission shows a signing-in dialog and starts a login with the
        // password field's text as typed.
        mLoginViewModel.signInResponse().observe(this, new Observer<SignUpTokenModel>() {
            @Override
            public void onChanged(SignUpTokenModel signUpConfirmResponseModel) {
                displayProgress(getString(R.string.signing_in));
                String password = mPasswordEditText.getText().toString();
                mLoginViewModel.loginUser(mNumber, password);
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.login_button:
                sendResetRequest();
                break;
            // Each eye icon applies StyleUtils.setPasswordView to its own field only.
            case R.id.iv_password:
                StyleUtils.setPasswordView(mPasswordEditText);
                break;
            case R.id.iv_new_password:
                StyleUtils.setPasswordView(mRepeatPasswordEditText);
                break;
        }
    }

    /**
     * Both fields must have at least 6 characters after trimming, and they must match. For
     * example, "abc12" has 5 characters and fails. Only after these checks pass are the errors on
     * both fields cleared. The repeated value is sent, which by then equals the first.
     */
    private void sendResetRequest() {
        String password = mPasswordEditText.getText().toString().trim();
        String rePassword = mRepeatPasswordEditText.getText().toString().trim();
        if (StringUtils.isBlank(password) || (password.length() < 6)) {
            mPasswordEditText.setError(getString(R.string.password_validation_six_digit));
            return;
        }

        if (StringUtils.isBlank(rePassword) || (rePassword.length() < 6)) {
            mRepeatPasswordEditText.setError(getString(R.string.password_validation_six_digit));
            return;
        } else if (!password.equals(rePassword)) {
            mRepeatPasswordEditText.setError(getString(R.string.password_matching_failed));
            return;
        }
        else {
            mPasswordEditText.setError(null);
            mRepeatPasswordEditText.setError(null);
        }
        regTrackingManager.logEvent("RESET_PASS_SCRN_CONT_BTN","RESET_PASS_SCRN_CONT_BTN");
        // The keyboard is hidden before the progress dialog appears.
        InputHandler.hideSoftKeyboard(this);
        displayProgress(getString(R.string.resetting_password));
        mLoginViewModel.requestForgetPassword(mNumber, mOTP, rePassword);
    }

    @Override
    public void OTPSent() {

    }

    @Override
    public void userExists(SignupResponseModel signupResponseModel) {
        // finishAffinity closes this activity and those below it in the task, so Back from
        // LocateMeActivity cannot return to the reset flow.
        finishAffinity();
        Intent intent=new Intent(this, LocateMeActivity.class);
        intent.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER,mNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    @Override
    public void SuccessfullyRegistered() {
        // Same exit as userExists, but it also starts InitialDownloadIntentService before opening
        // LocateMeActivity.
        finishAffinity();
        Intent intent = new Intent(this, InitialDownloadIntentService.class);
        startService(intent);

        Intent startMainIntent = new Intent(this, LocateMeActivity.class);
        startMainIntent.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER, mNumber);
        startActivity(startMainIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    /**
     * Reached after the reset request succeeds; the user is then logged in with the new password.
     */
    @Override
    public void resetPassword() {
        loginUser();
    }
    private void loginUser() {
        // The login trims the field text, like the value sent in the reset request.
        String password = mPasswordEditText.getText().toString().trim();
        mLoginViewModel.loginUser(mNumber,password);
    }

}
