/*
 * Collects and confirms a password, then either registers a new user or resets an existing user's
 * password through SignUpViewModel. onCreate binds the views, obtains the view model with this
 * activity as its navigator, and observes its toast and loading streams. The INTENT_SIGN_UP extra
 * selects the sign-up flow; otherwise the screen acts as a set-password step that may offer a
 * skip. The continue button runs validatePassword, and the view model reports success through
 * SuccessfullyRegistered, which saves a flag and moves on to the location screen or the dashboard.
 * Analytics events are logged for screen entry, field focus, continue and back.
 */
package com.lordato.view.register;

import com.lordato.data.remote.response.SignupResponseModel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanrozo.RegistrationIntentService;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.constant.SignUpConstants;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.service.InitialDownloadIntentService;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.StyleUtils;
import com.lordato.utils.Utils;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.location.LocateMeActivity;
import com.lordato.viewmodels.SignUpViewModel;

import org.apache.commons.lang3.StringUtils;

public class ChoosePasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher, EnterNumberNavigators, View.OnFocusChangeListener {

    /**
     * The first field holds the password and the second its confirmation; validatePassword sends
     * the second once the two match.
     */
    EditText mPasswordEt, mNewPasswordEt;
    Button mContinueBtn;
    TextView mSkipTV;
    private SignUpViewModel mViewModel;
    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_password);
        init();
        createViewModel();
        addObserver();
        // The sign-up extra hides skip. Otherwise the header changes to the set-password title,
        // back is hidden, and skip is shown only when the App_1st_time_timestamp extra is exactly
        // 1; a missing extra reads as 0.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_UP)) {
            mSkipTV.setVisibility(View.GONE);
        } else {

            int timeStamp = getIntent().getIntExtra("App_1st_time_timestamp", 0);
            TextView header = findViewById(R.id.label);
            findViewById(R.id.back_Btn).setVisibility(View.INVISIBLE);
            header.setText(R.string.set_password);
            if (timeStamp == 1) {
                mSkipTV.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init() {
        mPasswordEt = findViewById(R.id.password_edit_text);
        mNewPasswordEt = findViewById(R.id.new_password_edit_text);
        mContinueBtn = findViewById(R.id.continue_btn);
        mSkipTV = findViewById(R.id.tv_maybe_later);
        mContinueBtn.setOnClickListener(this);
        mSkipTV.setOnClickListener(this);
        mPasswordEt.setOnFocusChangeListener(this);
        mNewPasswordEt.setOnFocusChangeListener(this);
        ImageView iv_password=findViewById(R.id.iv_password);
        ImageView iv_new_password=findViewById(R.id.iv_new_password);
        iv_password.setOnClickListener(this);
        iv_new_password.setOnClickListener(this);

        regTrackingManager.logEvent("CHOOSE_PASS_SCRN", "CHOOSE_PASS_SCRN");

    }

    @Override
    public void onFocusChange(View view, boolean focus) {

        // Events are logged only when a field gains focus, never when it loses it.
        if (focus) {
            switch (view.getId()) {

                case R.id.password_edit_text:
                    regTrackingManager.logEvent("CHOOSE_PASS_SCRN_PASS_ENTR", "CHOOSE_PASS_SCRN_PASS_ENTR");
                    break;
                case R.id.new_password_edit_text:
                    regTrackingManager.logEvent("CHOOSE_PASS_SCRN_PASS_RE_ENTR", "CHOOSE_PASS_SCRN_PASS_RE_ENTR");
                    break;
            }
        }

    }

    private void createViewModel() {
        mViewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);
        // The view model calls back into this activity with its results, such as
        // SuccessfullyRegistered.
        mViewModel.setNavigator(this);
    }

    private void addObserver() {
        mViewModel.getToastResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                // Any message the view model posts is shown through the non-cancelable dialog
                // helper, and that dialog's click handler finishes this screen.
                UserInfoDialog.showNonCancelAbleDialog(ChoosePasswordActivity.this, "",
                        response, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }
        });

        mViewModel.getLoadingObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Every emission, true or false, hides the progress dialog opened by
                // validatePassword.
                dismissProgress();
            }
        });
    }

    private void resumeApp() {
        // Both background services start before the dashboard opens; FLAG_ACTIVITY_CLEAR_TOP
        // reuses a dashboard already in the task and clears the activities above it.
        startService(new Intent(getApplication().getBaseContext(), InitialDownloadIntentService.class));
        startService(new Intent(getApplication().getBaseContext(), RegistrationIntentService.class));
        Intent nextIntent = new Intent(this, DashboardTabFragmentActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        regTrackingManager.logEvent("CHOOSE_PASS_SCRN_BAK_BTN", "CHOOSE_PASS_SCRN_BAK_BTN");
        finish();
    }


    @Override

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.continue_btn:
                validatePassword();
                break;
            case R.id.tv_maybe_later:
                skip();
                break;

            case R.id.back_Btn:
                onBackPressed();
                break;

            case R.id.iv_password:
                StyleUtils.setPasswordView(mPasswordEt);
                break;

            case R.id.iv_new_password:
                StyleUtils.setPasswordView(mNewPasswordEt);
                break;


        }
    }

    private void skip() {
        // Records when the user skipped, as a timestamp string plus a flag, then continues to the
        // dashboard without setting a password.
        SharedPreferenceManager.saveString(this, "App_1st_time_timestamp", Utils.getCurrentTimeStamp());
        SharedPreferenceManager.saveFlag(this, true, "App_1st_time_24");
        resumeApp();
    }

    private void validatePassword() {
        regTrackingManager.logEvent("CHOOSE_PASS_SCRN_CONT_BTN", "CHOOSE_PASS_SCRN_CONT_BTN");
        // if password length is less than 6 digits
        String password = mPasswordEt.getText().toString();
        String mNewPassword = mNewPasswordEt.getText().toString();
        // Both fields must be non-blank and at least 6 characters long, and they are checked in
        // order, so only the first failure is shown. For example, "abc12" (5 characters) stops at
        // the first field, while "abcdef" and "abcdeg" pass both length checks and fail on the
        // match.
        if (StringUtils.isBlank(password) || password.length() < 6) {
            mPasswordEt.setError(getString(R.string.password_validation_six_digit));
            return;
        }

        if (StringUtils.isBlank(mNewPassword) || mNewPassword.length() < 6) {
            mNewPasswordEt.setError(getString(R.string.password_validation_six_digit));
            return;
        }
        // A mismatch marks only the confirmation field; on a match both errors are cleared before
        // any request starts.
        if (!password.equals(mNewPassword)) {
            mNewPasswordEt.setError(getString(R.string.password_matching_failed));
            return;
        } else {
            mPasswordEt.setError(null);
            mNewPasswordEt.setError(null);
        }

        // if new user, then register user API
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_UP)) {
            // The progress dialog opened here stays up until the loading observer fires.
            displayProgress(getString(R.string.registering_user));
            // This extra only selects the source tag passed to registerUser; the password sent is
            // the confirmed one in either case.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_VERIFY_SINCH)) {
                mViewModel.registerUser(mNewPassword, "sp_flash_registration");
            } else {
                mViewModel.registerUser(mNewPassword, "sp_sms_registration");
            }
        } else {
            // if user exists then re-set user password
            displayProgress(getString(R.string.setting_user_password));
            mViewModel.changePassword(mNewPassword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        // Treats the edited text as the confirmation and the first field as the password. The
        // continue button is enabled at full opacity when either one has any text, and is dimmed
        // to half opacity and made unclickable otherwise.
        String newPassword = mPasswordEt.getText().toString();
        String confirmPassword = text.toString();
        if (newPassword.length() > 0 || confirmPassword.length() > 0) {
            mNewPasswordEt.setError(null);
            mContinueBtn.setAlpha(1f);
            mContinueBtn.setClickable(true);
            mContinueBtn.setOnClickListener(this);
        } else {
            mContinueBtn.setAlpha(0.5f);
            mContinueBtn.setClickable(false);
        }

    }

    @Override
    public void SuccessfullyRegistered() {
        // The flag is saved before navigation, on both the sign-up path and the reset path.
        SharedPreferenceManager.saveFlag(this, true, "profileID_Password");
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_UP)) {
            startService(new Intent(getApplication().getBaseContext(), InitialDownloadIntentService.class));
            startService(new Intent(getApplication().getBaseContext(), RegistrationIntentService.class));
            // New users go to the location screen after the two services start; returning users go
            // to the dashboard through resumeApp.
            startActivity(new Intent(this, LocateMeActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            resumeApp();
        }
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, so back does not return into the sign-up flow.
        finishAffinity();
    }

    /**
     * Not reached here: the view model reports the end of the sign-up to SuccessfullyRegistered, since this screen
     * is also a BaseSignUpNavigator.
     */
    @Override
    public void onSuccessFullNewUser() {
    }

    /**
     * Left empty, so this screen takes no action when the view model reports an existing user or a
     * sent code.
     */
    @Override
    public void userExists(SignupResponseModel signupResponseModel) {
    }

    @Override
    public void OTPSent() {

    }
}
