/*
 * Verifies a phone number, either by a code the user types from an SMS or by a Sinch flash call,
 * then sends the user on to the next screen for the current flow. onCreate reads the number, the
 * flow and the call mode from the intent extras, then startActivation builds the UI for SMS mode
 * or call mode. The mCallActivated flag is the shared switch between the modes; the tappable spans
 * and the error dialog flip it and run the setup again. In SMS mode a countdown from the view
 * model keeps the resend link disabled until it completes, and a full-length code goes through the
 * view model, which answers through the OTPNavigator methods. In call mode MyVerificationListener
 * receives the Sinch result, and mIsVerified stops later failure callbacks from showing errors
 * after a success.
 */
package com.lordato.view.register;

import com.lordato.data.remote.response.SignupResponseModel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.AppLifecycleObserver;
import com.lordato.constant.SignUpConstants;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.layouts.LinkTouchMovementMethod;
import com.lordato.model.DurationTriggers;
import com.lordato.model.UserProfileModel;
import com.lordato.navigators.OTPNavigator;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Log;
import com.lordato.utils.StyleUtils;
import com.lordato.utils.TouchableSpan;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.VerifyOTPViewModel;
import com.sinch.verification.CodeInterceptionException;
import com.sinch.verification.IncorrectCodeException;
import com.sinch.verification.InitiationResult;
import com.sinch.verification.InvalidInputException;
import com.sinch.verification.ServiceErrorException;
import com.sinch.verification.SinchVerification;
import com.sinch.verification.VerificationListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the OTPNavigator the view model calls back into, and as the TextWatcher of the code
 * field; only afterTextChanged does any work.
 */
public class CodeVerificationActivity extends BaseActivity implements OTPNavigator, TextWatcher {

    /**
     * Obtained in createViewModel; every server request and the countdown stream go through it.
     */
    private VerifyOTPViewModel mViewModel;

    /**
     * Loaded in init; only getResetTimeoutSeconds is read, as the length of the resend countdown.
     */
    private DurationTriggers durationTriggers;

    private EditText codeEditText;

    private TextView mResendCodeTV;

    private TextView mCallMeTV;

    private TextView mVerifyInfoText;

    private TextView mTimeView;

    private String mNumber;

    private MaterialProgressBar mProgressBar;

    private ImageView mBackButton;

    /**
     * Set in onCreate from the boolean extra stored under the update-phone key.
     */
    private boolean executePhoneNumberVerification = false;

    /**
     * True from the countdown's onSubscribe until its onComplete; setResendText and the resend
     * click both check it so a resend cannot fire during the countdown.
     */
    private boolean isTimerActive = false;

    /**
     * Holds the string value of whichever flow extra was found; later branches compare it to the
     * key constants themselves, so a flow only matches when the caller stored the key's own name
     * as the value.
     */
    private String mNavigationFlow = null;

    /**
     * True means flash-call mode and false means SMS-code mode; startActivation branches on it,
     * and the Sinch callbacks ignore results while it is false.
     */
    private boolean mCallActivated = false;

    private final String APPLICATION_KEY = "YOUR_SINCH_APPLICATION_KEY";

    /**
     * Set once onVerified accepts a call result; after that the failure callbacks return early.
     */
    private boolean mIsVerified;

    private RegTrackingManager regTrackingManager = RegTrackingManager.getInstance();

    /**
     * The current countdown subscription, kept so that a new countdown can dispose the old one.
     */
    private Disposable mTimerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the view model must exist before the extras are handled, because the flow
        // branches hide mCallMeTV and startActivation uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);
        init();
        createViewModel();
        addObserver();

        if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_LOGIN_NUMBER)) {
            mNumber = getIntent().getStringExtra(SignUpConstants.INTENT_LOGIN_NUMBER);
        }
        // The flow keys are checked in order (sign-up, reset password, update phone) and only the
        // first one present sets mNavigationFlow; the reset and update flows also hide the call-me
        // link.
        if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_LOGIN_NAVIGATION)) {
            mNavigationFlow = getIntent().getStringExtra(SignUpConstants.INTENT_LOGIN_NAVIGATION);
            regTrackingManager.logEvent("VERIF_SCRN_SOURCE_SGN_UP","VERIF_SCRN_SOURCE_SGN_UP");
        } else if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_RESET_PASS_NAVIGATION)) {
            regTrackingManager.logEvent("VERIF_SCRN_SOURCE_FORGET_PASS","VERIF_SCRN_SOURCE_FORGET_PASS");
            mNavigationFlow = getIntent().getStringExtra(SignUpConstants.INTENT_RESET_PASS_NAVIGATION);
            mCallMeTV.setVisibility(View.GONE);
        } else if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER)) {
            regTrackingManager.logEvent("VERIF_SCRN_SOURCE_UPDTE_PHN","VERIF_SCRN_SOURCE_UPDTE_PHN");
            mNavigationFlow = getIntent().getStringExtra(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER);
            mCallMeTV.setVisibility(View.GONE);
        }

        if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_VERIFY_SINCH)) {
            mCallActivated = getIntent().getBooleanExtra(SignUpConstants.INTENT_VERIFY_SINCH, false);
        }

        if (getIntent().getExtras().containsKey(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER))
            executePhoneNumberVerification = getIntent().getBooleanExtra(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER, false);

        // When Utils.isGreaterThen28() returns true the call-me link is hidden, whatever the flow.
        if (Utils.isGreaterThen28()) {
            mCallMeTV.setVisibility(View.GONE);
        }

        // Runs last, so that the number and the mode are already known.
        startActivation();
    }

    /**
     * The only switch between the two modes; onCreate, the call-me span and sendCodeRequest all
     * call it, so calling it again rebuilds the UI for the current value of mCallActivated.
     */
    private void startActivation() {
        if (mCallActivated)
            activateCall();
        else
            startReceivingSMS();
    }

    /**
     * Initialize views
     */
    private void init() {
        codeEditText = (EditText) findViewById(R.id.etCode);
        mResendCodeTV = (TextView) findViewById(R.id.code_tv);
        mTimeView = (TextView) findViewById(R.id.timer_text_view);
        mCallMeTV = (TextView) findViewById(R.id.call_text_view);
        mProgressBar = (MaterialProgressBar) findViewById(R.id.progress_bar);
        mVerifyInfoText = (TextView) findViewById(R.id.verify_info_text);
        mBackButton = (ImageView) findViewById(R.id.back_Btn);

        // Registering the activity as the watcher sends every edit of the code field to
        // afterTextChanged.
        codeEditText.addTextChangedListener(this);
        mBackButton.setOnClickListener(backButtonClickListener);

        // Must be loaded here, before startActivation, because setOTVCObserver reads
        // durationTriggers.
        durationTriggers = LocalCacheDataHandler.getAppSettings(this).getDurationTriggers();
    }

    /**
     * Goes through onBackPressed, so the back-button event is logged as well.
     */
    View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private void createViewModel() {
        // The view model is scoped to this activity; the navigator is set again on each create so
        // callbacks reach the current instance.
        mViewModel = ViewModelProviders.of(this).get(VerifyOTPViewModel.class);
        mViewModel.setNavigator(this);
    }

    /**
     * Switches the UI to call mode: hides the code field and the resend link, shows the spinner
     * and the number with a '+' prefix (mNumber "441234" shows as "+441234"), turns the call-me
     * link into a send-SMS link, then starts the Sinch call.
     */
    private void activateCall() {
        InputHandler.hideSoftKeyboard(this);
        mResendCodeTV.setVisibility(View.GONE);
        mVerifyInfoText.setText(getString(R.string.flash_call_verify_text) + " " + String.format("+%s", mNumber));
        mProgressBar.setVisibility(View.VISIBLE);
        codeEditText.setVisibility(View.GONE);
        sendMeText();
        initSinch();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Also reached from the back button, from SuccessfullyRegistered and from the cancel
        // button of the error dialog, so each of these logs this event.
        regTrackingManager.logEvent("VERIF_SCRN_BACK_BTN","VERIF_SCRN_BACK_BTN");
        finish();
    }


    /**
     * Shows the code field and starts the countdown before setResendText, so the resend link is
     * built from the isTimerActive state the countdown leaves.
     */
    private void startReceivingSMS() {
        mVerifyInfoText.setText(R.string.signup_4_digit_code);
        mProgressBar.setVisibility(View.GONE);
        codeEditText.setVisibility(View.VISIBLE);
        setCallMeText();
        setOTVCObserver();
        setResendText();
    }

    /**
     * Replaces the "#call" placeholder in the first string with the link word, then styles only
     * that word as a touchable span; tapping it switches to call mode and runs startActivation
     * again.
     */
    private void setCallMeText() {
        String callMeWord_1 = getString(R.string.signup_not_ready_for_text);
        String callMeWord_2 = getString(R.string.signup_call_me);
        String callMeText = callMeWord_1.replace("#call", callMeWord_2);
        SpannableString spannableString = StyleUtils.createStyledString(new SpannableString(callMeText), callMeWord_2, new TouchableSpan(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary), ContextCompat.getColor(getBaseContext(), R.color.button_pressed_color), false) {
            @Override
            public void onClick(View widget) {
                regTrackingManager.logEvent("VERIF_SCRN_CALL_BTN","VERIF_SCRN_CALL_BTN");
                mCallActivated = true;
                startActivation();
            }
        });
        mCallMeTV.setText(spannableString);
        mCallMeTV.setMovementMethod(new LinkTouchMovementMethod());
    }

    /**
     * Same placeholder pattern as setCallMeText, used in call mode; a tap sets SMS mode and asks
     * for a new code through sendCodeRequest, which itself runs startActivation.
     */
    private void sendMeText() {
        String callMeWord_1 = getString(R.string.signup_not_ready_for_call);
        String callMeWord_2 = getString(R.string.signup_send_me_otp);
        String callMeText = callMeWord_1.replace("#call", callMeWord_2);
        SpannableString spannableString = StyleUtils.createStyledString(new SpannableString(callMeText), callMeWord_2, new TouchableSpan(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary), ContextCompat.getColor(getBaseContext(), R.color.button_pressed_color), false) {
            @Override
            public void onClick(View widget) {
                mCallActivated = false;
                sendCodeRequest();
            }
        });
        mCallMeTV.setText(spannableString);
        mCallMeTV.setMovementMethod(new LinkTouchMovementMethod());
    }

    /**
     * Replaces the "#text" placeholder with the resend word. While the timer runs the word is only
     * colored and has no click span; otherwise it gets a touchable span.
     */
    private void setResendText() {
        String resendString_1 = getString(R.string.signup_didnt_receive_text);
        String resendString_2 = getString(R.string.signup_resend_code);
        String resendStringComplete = resendString_1.replace("#text", resendString_2);
        SpannableString spannableString = new SpannableString(resendStringComplete);
        if (isTimerActive) {
            spannableString = StyleUtils.createStyledString(spannableString, resendString_2, ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        } else {
            spannableString = StyleUtils.createStyledString(spannableString, resendString_2, new TouchableSpan(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary), ContextCompat.getColor(getBaseContext(), R.color.button_pressed_color), false) {
                @Override
                public void onClick(View view) {
                    // Checked again at tap time because a span built before the countdown started
                    // may still be on screen.
                    if (!isTimerActive) {
                        // The analytics event depends on the flow; every branch then requests a
                        // new code.
                        if (mNavigationFlow.equals(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER)) {
                            regTrackingManager.logEvent("VERIF_SCRN_RE_SND_CODE_BTN_UPDTE_PHN","VERIF_SCRN_RE_SND_CODE_BTN_UPDTE_PHN");
                        } else if (mNavigationFlow.equals(SignUpConstants.INTENT_RESET_PASS_NAVIGATION)) {
                            regTrackingManager.logEvent("VERIF_SCRN_RE_SND_CODE_BTN_FORGET_PASS","VERIF_SCRN_RE_SND_CODE_BTN_FORGET_PASS");
                        } else {
                            regTrackingManager.logEvent("VERIF_SCRN_RE_SND_CODE_BTN","VERIF_SCRN_RE_SND_CODE_BTN");
                        }
                        resendOTP();
                    }
                }
            });
        }
        mResendCodeTV.setText(spannableString);
        mResendCodeTV.setMovementMethod(new LinkTouchMovementMethod());
    }

    private void addObserver() {
        // The emitted value is ignored, so both true and false dismiss the progress dialog.
        mViewModel.getLoadingObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                dismissProgress();
            }
        });

        mViewModel.getErrorObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Server errors appear as the error on the code field; verifyOTP and resendOTP
                // clear it before each new request.
                codeEditText.setError(message);
            }
        });

        mViewModel.getToastResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // The dialog cannot be cancelled, and its button closes this screen.
                UserInfoDialog.showNonCancelAbleDialog(CodeVerificationActivity.this, "", message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
    }


    private void setOTVCObserver() {
        // Shows the full time before the first tick, so the label is not blank while waiting for
        // the first emission.
        VerifyOTPViewModel.Time time = new VerifyOTPViewModel.Time(Float.valueOf(durationTriggers.getResetTimeoutSeconds()));
        mTimeView.setVisibility(View.VISIBLE);
        mTimeView.setText(String.format("(%s : %s)", time.getConvertedMintues(), time.getConvertedSecond()));

        // Observed on the main thread because every callback changes views.
        mViewModel.getTimerObservable(Float.valueOf(durationTriggers.getResetTimeoutSeconds()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<VerifyOTPViewModel.Time>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the earlier subscription keeps a restarted countdown from
                        // running alongside the old one on the same label.
                        if (mTimerDisposable != null)
                            mTimerDisposable.dispose();
                        mTimerDisposable = d;
                        isTimerActive = true;
                        mTimeView.setVisibility(View.VISIBLE);
                        mResendCodeTV.setClickable(false);
                        mResendCodeTV.setVisibility(View.VISIBLE);
                        mResendCodeTV.setAlpha(0.5f);
                        // Also added to the disposable collection from the base class.
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(VerifyOTPViewModel.Time time) {
                        mTimeView.setVisibility(View.VISIBLE);
                        mTimeView.setText(String.format("(%s : %s)", time.getConvertedMintues(), time.getConvertedSecond()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error onComplete never runs, so isTimerActive stays true and the
                        // resend link stays disabled until another countdown starts.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables resend and rebuilds the text, so the resend word gets its
                        // touchable span again.
                        isTimerActive = false;
                        mTimeView.setVisibility(View.GONE);
                        mResendCodeTV.setClickable(true);
                        mResendCodeTV.setAlpha(1f);
                        setResendText();
                    }
                });

    }

    /**
     * Hides the keyboard, shows progress and clears the old error; the result comes back through
     * onVerificationSuccess or the error and loading observers.
     */
    private void verifyOTP(String code) {
        InputHandler.hideSoftKeyboard(this);
        displayProgress(getString(R.string.dialog_message_verifying_code));
        codeEditText.setError(null);
        mViewModel.verifyOTP(mNumber, code);
    }

    /**
     * A successful resend comes back through OTPSent, which restarts the countdown.
     */
    private void resendOTP() {
        displayProgress(getString(R.string.dialog_message_resend_code));
        codeEditText.setError(null);
        mViewModel.resendOTP(mNumber);
    }

    @Override
    public void onVerificationSuccess() {
        // The update flow stays on this screen: it writes the new number into the cached session
        // profile and asks the view model to save it.
        if (mNavigationFlow.equals(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER)) {
            UserProfileModel userProfileModel = SessionHandler.getInstance().getProfile();
            userProfileModel.setMobilePhone(mNumber);
            displayProgress(getString(R.string.updating_profile_data_message));
            mViewModel.updateUser(userProfileModel);
        } else if (mNavigationFlow.equals(SignUpConstants.INTENT_RESET_PASS_NAVIGATION)) {
            // finish only schedules closing, so the code below still runs, and this screen leaves
            // the back stack before the next one opens.
            finish();
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER, mNumber);
            // The code is read from the field, so it must still hold the code that was just
            // verified.
            intent.putExtra(SignUpConstants.INTENT_OTP, codeEditText.getText().toString());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            finish();
            Intent intent = new Intent(this, RegistrationProfileActivity.class);
            intent.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER, mNumber);
            // The extra's value is the key string itself; it only marks that the number was
            // checked by call.
            if (mCallActivated)
                intent.putExtra(SignUpConstants.INTENT_VERIFY_SINCH, SignUpConstants.INTENT_VERIFY_SINCH);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
    }

    /**
     * Reached from MyVerificationListener.onVerified; it opens the same profile screen as the
     * default branch of onVerificationSuccess.
     */
    @Override
    public void onSuccessRegistration() {
        finish();
        Intent intent = new Intent(this, RegistrationProfileActivity.class);
        intent.putExtra(SignUpConstants.INTENT_LOGIN_NUMBER, mNumber);
        if (mCallActivated)
            intent.putExtra(SignUpConstants.INTENT_VERIFY_SINCH, SignUpConstants.INTENT_VERIFY_SINCH);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs on every edit and verifies only when the trimmed text has exactly LIMIT_CODE
     * characters; if LIMIT_CODE were 4, " 1234" trims to "1234" and is sent, while "123" is not.
     * Deleting one character and typing it again sends the code again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            final String code = s.toString().trim();
            if (!TextUtils.isEmpty(code) && code.length() == SignUpConstants.LIMIT_CODE) {
                InputHandler.hideSoftKeyboard(this);
                if (mNavigationFlow.equals(SignUpConstants.INTENT_UPDATE_PHONE_NUMBER)) {
                    regTrackingManager.logEvent("VERIF_SCRN_ENTR_CODE_UPDTE_PHN","VERIF_SCRN_ENTR_CODE_UPDTE_PHN");
                } else if (mNavigationFlow.equals(SignUpConstants.INTENT_RESET_PASS_NAVIGATION)) {
                    regTrackingManager.logEvent("VERIF_SCRN_ENTR_CODE_FORGET_PASS","VERIF_SCRN_ENTR_CODE_FORGET_PASS");
                } else {
                    regTrackingManager.logEvent("VERIF_SCRN_ENTR_CODE","VERIF_SCRN_ENTR_CODE");
                }
                verifyOTP(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userExists(SignupResponseModel signupResponseModel) {

    }

    public void initSinch() {
        // Offline, the retry dialog opens instead of the call.
        if (ConnectionDetector.isConnectingToInternet(getBaseContext())) {
            // While the app is not visible nothing is started, and the UI stays in call mode with
            // the spinner showing.
            if (AppLifecycleObserver.isApplicationVisible) {
                // The number gets a '+' prefix, so mNumber is expected without one; results arrive
                // on a new MyVerificationListener.
                SinchVerification.createFlashCallVerification(SinchVerification.config().applicationKey(APPLICATION_KEY).context(getBaseContext()).build(),
                        "+" + mNumber, new MyVerificationListener()).initiate();
            }
        } else {
            wifi_setting();
        }
    }

    /**
     * Inner class, so each callback reads and writes the activity's mode and verification flags
     * directly.
     */
    class MyVerificationListener implements VerificationListener {

        @Override
        public void onInitiated(InitiationResult result) {
        }

        @Override
        public void onInitiationFailed(Exception e) {
            Log.d("TAG", "onInitiationFailed : verification failed");
            e.printStackTrace();
            // A failure reported after a success is ignored.
            if (mIsVerified)
                return;
            regTrackingManager.logErrorEvent("SINCH_VERIF", "ERROR", e.getMessage());

            // The error dialog appears only in call mode; after the user has moved to SMS the
            // failure is only logged.
            if (mCallActivated)
                showErrorDialog();

            if (e instanceof InvalidInputException) {
            } else if (e instanceof ServiceErrorException) {
            }
        }

        @Override
        public void onVerified() {
            // A success that arrives after the user moved back to SMS is ignored.
            if (!mCallActivated)
                return;
            regTrackingManager.logEvent("SINCH_VERIF", "SUCCESS");
            mIsVerified = true;
            Log.d("TAG", "verification successful");
            onSuccessRegistration();
        }

        @Override
        public void onVerificationFailed(Exception e) {
            // Any exception thrown while handling the failure is caught and printed, so the
            // callback always returns normally.
            try {
                if (mIsVerified)
                    return;
                regTrackingManager.logErrorEvent("SINCH_VERIF", "ERROR", e.getMessage());
                if (mCallActivated)
                    showErrorDialog();
                e.printStackTrace();
                if (e instanceof InvalidInputException) {
                } else if (e instanceof CodeInterceptionException) {
                } else if (e instanceof IncorrectCodeException) {
                } else if (e instanceof ServiceErrorException) {
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onVerificationFallback() {
            // A fallback is handled like a failure: in call mode the dialog offers SMS instead.
            if (mCallActivated)
                showErrorDialog();
        }
    }

    @Override
    public void OTPSent() {
        // Restarts the countdown first, so the setResendText after it builds the resend word
        // without a click span.
        setOTVCObserver();
        setResendText();
        regTrackingManager.logEvent("RESEND_VERIF_P_UP","RESEND_VERIF_P_UP");
        String message = getString(R.string.access_code_country);
        UserInfoDialog.showNonCancelAbleDialog(CodeVerificationActivity.this, getString(R.string.app_name), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                regTrackingManager.logEvent("RESEND_VERIF_P_UP_CONT_BTN","RESEND_VERIF_P_UP_CONT_BTN");
                dialog.dismiss();
            }
        });
    }

    @Override
    public void SuccessfullyRegistered() {
        // Posting false makes the loading observer dismiss the progress dialog.
        mViewModel.getIsLoading().postValue(false);
        // The result is set before onBackPressed finishes the activity, so the caller receives
        // RESULT_OK.
        setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * Retry closes the dialog and starts the call again. The other button only closes the dialog.
     */
    public void wifi_setting() {
        // The dialog cannot be cancelled, so the user must pick a button; while still offline,
        // retry goes through initSinch and opens this dialog again.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CodeVerificationActivity.this);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder
                    .setMessage(R.string.location_msg6)
                    .setCancelable(false)
                    .setPositiveButton(R.string.retry_text,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    initSinch();
                                }
                            })
                    .setNegativeButton(R.string.no_,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alert11 = alertDialogBuilder.create();
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first button switches to SMS and requests a new code; the second leaves the screen
     * through onBackPressed.
     */
    private void showErrorDialog() {
        UserInfoDialog.showResult(
                CodeVerificationActivity.this,
                getString(R.string.app_name),
                getString(R.string.reg_2_verification_failed_message),
                R.string.activate_via_sms_text,
                R.string.cancel_button_title,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallActivated = false;
                        sendCodeRequest();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                }
        );
    }

    /**
     * The second argument is true only in the reset-password flow, and the third passes the
     * current mode, which the callers set to false first.
     */
    private void sendCodeRequest() {
        displayProgress(getString(R.string.dialog_message_sending_request));
        if (mNavigationFlow.equals(SignUpConstants.INTENT_RESET_PASS_NAVIGATION))
            mViewModel.verifyNumber(mNumber, true, mCallActivated);
        else
            mViewModel.verifyNumber(mNumber, false, mCallActivated);
        // The SMS UI and countdown start at once, without waiting for the server; a later OTPSent
        // starts a new countdown and disposes this one.
        startActivation();
    }
}
