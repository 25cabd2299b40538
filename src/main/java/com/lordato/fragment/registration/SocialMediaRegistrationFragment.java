/*
 * Shows Facebook and Google sign-in buttons, hides or shows them by country from cached app
 * settings, runs the chosen provider's sign-in, and hands the resulting profile to a view model
 * that reports back through the navigator callbacks. onCreateView finds the views first, then
 * attaches the view-model observers, and then wires both click listeners. A click logs a tracking
 * event chosen by the mode flags and starts the provider login. Both providers return through
 * onActivityResult. The view model's loading state drives a shared progress dialog, and
 * SuccessfullyRegistered picks the next screen.
 */
package com.lordato.fragment.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.mukesh.countrypicker.Country;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.AppLifecycleObserver;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.model.AppSettingModel;
import com.lordato.model.FacebookProfileModel;
import com.lordato.navigators.SocialMediaNavigators;
import com.lordato.service.bgdatasync.manager.DataDownloadManager;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.register.SelectCountryActivity;
import com.lordato.viewmodels.SocialSignUpViewHolder;

import java.util.Arrays;
import java.util.Locale;

public class SocialMediaRegistrationFragment extends BaseContainerFragment implements SocialMediaNavigators {

  private View mFacebookLoginBtn,mGoogleSignBtn;
  private TextView mFBTextView, mGoogleTextView;
  private View mRootView;
  private SocialSignUpViewHolder mViewModel;
  private ProgressDialog progressDialog;
  /**
   * Read permissions requested at Facebook login; they cover the id, name and email fields asked
   * for in the later graph request.
   */
  private String[] permissions = new String[]{"public_profile", "email"};
  private RegTrackingManager regTrackingManager;
  /**
   * Mode flags are set by the text setters below and are checked in this order by both click
   * handlers, so the first flag that is set picks the tracking event. Only isLogin is passed on to
   * the view model.
   */
  private boolean isLogin = false;
  private boolean isLoginFromPassword = false;
  private boolean isJoinFromNumber = false;
  private LoginManager mLoginManager;
  /**
   * Request code for the Google sign-in activity; onActivityResult parses a result as Google only
   * when the code matches.
   */
  private int RC_SIGN_IN=1;
  private GoogleSignInOptions googleSignInOptions;
  private GoogleSignInClient mGoogleClient;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // initView must run before the two login setups, because they attach listeners to the buttons
    // it looks up.
    mRootView = inflater.inflate(R.layout.fragment_social_registration, container, false);
    initView();
    addObserver();
    setFacebookLogin();
    setGoogleLogin();
    return mRootView;
  }

  private void initView() {
    mFacebookLoginBtn = mRootView.findViewById(R.id.facebook_login_btn);
    mGoogleSignBtn = mRootView.findViewById(R.id.google_sign_in_btn);
    mFBTextView = mRootView.findViewById(R.id.btn_tv_fb);
    mGoogleTextView = mRootView.findViewById(R.id.btn_tv_google);
    regTrackingManager = RegTrackingManager.getInstance();
    // The country comes from the SIM first, then from the default locale. If neither yields a
    // country, the buttons keep their layout visibility.
    Country country = Country.getCountryFromSIM(getContext());
    if (country == null) {
      country = Country.getCountryByISO(Locale.getDefault().getCountry());
    }
    if (country != null) {
      setDynamicView(country.getCode());
    }

  }

  /**
   * Walks the cached country settings. Each entry that does not match makes both buttons visible,
   * and the first match applies its two flags and returns. For example, with entries [US, PK] and
   * code "pk", US shows both buttons, then PK applies its own flags. Nothing changes when the
   * settings list is null or the code is empty.
   */
  public void setDynamicView(String countryCode) {

    if (LocalCacheDataHandler.getAppSettings(getContext()).getOtherSettings() != null && !TextUtils.isEmpty(countryCode)) {
      for (AppSettingModel.SettingsCountryModel countryModel : LocalCacheDataHandler.getAppSettings(getContext()).getOtherSettings()) {
        if (countryModel.getCountryCode().equalsIgnoreCase(countryCode)) {

          if (countryModel.getSettings().isFacebookLogin()) {
            mFacebookLoginBtn.setVisibility(View.VISIBLE);
          } else {
            mFacebookLoginBtn.setVisibility(View.GONE);
          }

          if (countryModel.getSettings().isGoogleLogin()) {
            mGoogleSignBtn.setVisibility(View.VISIBLE);
          } else {
            mGoogleSignBtn.setVisibility(View.GONE);
          }
          return;

        }else{
          mFacebookLoginBtn.setVisibility(View.VISIBLE);
          mGoogleSignBtn.setVisibility(View.VISIBLE);
        }

      }
    }
  }

  /**
   * Hides both buttons regardless of settings; a later setDynamicView call can show them again.
   */
  public void hideSocialButton() {
    mFacebookLoginBtn.setVisibility(View.GONE);
    mGoogleSignBtn.setVisibility(View.GONE);
  }

  private void addObserver() {
    mViewModel =
        new ViewModelProvider(SocialMediaRegistrationFragment.this).get(SocialSignUpViewHolder.class);
    mViewModel.setNavigator(this);
    mViewModel.signInResponse().observe(getViewLifecycleOwner(), model -> {

    });

    // A true value shows the dialog with the downloading title, and a false value dismisses it.
    mViewModel.getLoadingObservable().observe(getViewLifecycleOwner(), loading -> {
      if (loading) {
        displayProgress(getString(R.string.downloading_title));
      } else {
        dismissProgress();
      }
    });
  }

  /**
   * The initializer's manager is replaced in setFacebookLogin. Callbacks and onActivityResult
   * always use whichever instance the field currently holds.
   */
  protected CallbackManager callbackManager = CallbackManager.Factory.create();

  private void setFacebookLogin() {
    callbackManager = CallbackManager.Factory.create();
    mFacebookLoginBtn.setOnClickListener(facebookButtonClickListener);
  }

  /**
   * Switches both labels to login wording and marks the password-screen mode. Other mode flags are
   * not cleared.
   */
  public void setLoginWithPasswordText() {
    mFBTextView.setText(R.string.login_with_fb);
    mGoogleTextView.setText(R.string.login_with_google);
    isLoginFromPassword = true;
  }

  private void signIn()
  {
    // The result comes back through onActivityResult with RC_SIGN_IN.
    startActivityForResult(mGoogleClient.getSignInIntent(), (RC_SIGN_IN));
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is first forwarded to the Facebook manager, which completes a pending Facebook
    // login. The Google button is re-enabled for any result, including Facebook ones.
    callbackManager.onActivityResult(requestCode, resultCode, data);
    mGoogleSignBtn.setClickable(true);
    if (requestCode == RC_SIGN_IN){
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      handleSignInResult(task);
    }
  }

  /**
   * Switches both labels to login wording and sets isLogin, which is also sent to the view model
   * on sign-in.
   */
  public void setLoginText() {
    mFBTextView.setText(R.string.login_with_fb);
    mGoogleTextView.setText(R.string.login_with_google);
    isLogin = true;
  }

  /**
   * Same labels as the login modes, but the flag only changes which tracking event a click logs.
   */
  public void setENTPhoneNumberText() {
    mFBTextView.setText(R.string.login_with_fb);
    mGoogleTextView.setText(R.string.login_with_google);
    isJoinFromNumber = true;
  }


  /**
   * Handles the Facebook login result. Each outcome unregisters the callback, and each click
   * registers it again, so one login triggers one handler.
   */
  private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
    @Override
    public void onSuccess(LoginResult loginResult) {
      mFacebookLoginBtn.setClickable(true);
      // Requests the signed-in user's own profile using the fresh token. The JSON is mapped by
      // Gson onto FacebookProfileModel and sent with the SIM country code and the isLogin flag.
      GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
          (object, response) -> {
            try {
              mLoginManager.unregisterCallback(callbackManager);
              displayProgress(
                  getActivity().getString(R.string.registration_with_fb_dialog_message));
              Log.v("LoginActivity", response.toString());
              Gson gson = new Gson();
              FacebookProfileModel facebookProfile = gson.fromJson(object.toString(),
                  FacebookProfileModel.class);
              mViewModel.signInWithFacebook(facebookProfile,
                  getCountryCode(), isLogin,
                  getActivity());

            } catch (Exception e) {
              // The progress shown just above is dismissed if parsing or the view-model call
              // throws.
              e.printStackTrace();
              dismissProgress();
            }
            // Runs after every graph response, successful or not, clearing the Facebook session.
            LoginManager.getInstance().logOut();
          });
      Bundle parameters = new Bundle();
      parameters.putString("fields", "id,name,email");
      request.setParameters(parameters);
      request.executeAsync();
    }

    @Override
    public void onCancel() {
      mLoginManager.unregisterCallback(callbackManager);
      mFacebookLoginBtn.setClickable(true);
    }

    @Override
    public void onError(FacebookException error) {
      mLoginManager.unregisterCallback(callbackManager);
      mFacebookLoginBtn.setClickable(true);
    }
  };
  private View.OnClickListener facebookButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Disabled until the callback or onActivityResult turns it back on, which blocks repeated
      // taps during login.
      mFacebookLoginBtn.setClickable(false);
      if (isLogin) {
        regTrackingManager.logEvent(TrackingEventsKey.LOGIN_SCRN_FB_BTN,
            TrackingEventsKey.LOGIN_SCRN_FB_BTN.eventName);
      } else if (isLoginFromPassword) {
        regTrackingManager.logEvent(
            TrackingEventsKey.LOGIN_ENTR_PASS_SCRN_LOGIN_FB_BTN,
            TrackingEventsKey.LOGIN_ENTR_PASS_SCRN_LOGIN_FB_BTN.eventName);
      } else if (isJoinFromNumber) {
        regTrackingManager.logEvent(
            TrackingEventsKey.ENTR_PH_NUM_SCRN_JOIN_FB_BTN,
            TrackingEventsKey.ENTR_PH_NUM_SCRN_JOIN_FB_BTN.eventName);
      } else {
        regTrackingManager.logEvent(TrackingEventsKey.JOIN_FB_BTN,
            TrackingEventsKey.JOIN_FB_BTN.eventName);
      }
      mLoginManager = LoginManager.getInstance();
      mLoginManager.logInWithReadPermissions(SocialMediaRegistrationFragment.this,
          Arrays.asList(permissions));
      // Registering after starting login still works, because the result arrives later through
      // onActivityResult and callbackManager.
      mLoginManager.registerCallback(callbackManager,
          facebookCallback);
    }
  };

  /**
   * Only a successful task goes on to show progress and call the view model. Afterwards the client
   * is signed out, clearing its cached account. A failed task only prints its exception, and no
   * dialog is shown.
   */
  private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      if(completedTask.isSuccessful()) {
        GoogleSignInAccount account = completedTask.getResult(ApiException.class);
        displayProgress(getString(R.string.registration_with_google_dialog_message));
        mViewModel.signInWithGoogle(account, getCountryCode(), isLogin, getActivity());
        mGoogleClient.signOut();
      }else{
        completedTask.getException().printStackTrace();
      }
    }catch(ApiException e){
      e.printStackTrace();
    }
  }

  private void setGoogleLogin(){
      // Default sign-in options plus profile and email, which the view model receives on the
      // account object.
      googleSignInOptions =  new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestProfile()
          .requestEmail()
          .build();

      mGoogleClient = GoogleSignIn.getClient(getContext(), googleSignInOptions);
        mGoogleSignBtn.setOnClickListener(view ->
          {
            mGoogleSignBtn.setClickable(false);
            if (isLogin) {
              regTrackingManager.logEvent(TrackingEventsKey.LOGIN_SCRN_GOOGL_BTN,
                      TrackingEventsKey.LOGIN_SCRN_GOOGL_BTN.eventName);
            } else if (isLoginFromPassword) {
              regTrackingManager.logEvent(
                      TrackingEventsKey.LOGIN_ENTR_PASS_SCRN_LOGIN_GOOGL_BTN,
                      TrackingEventsKey.LOGIN_ENTR_PASS_SCRN_LOGIN_GOOGL_BTN.eventName);
            } else if (isJoinFromNumber) {
              regTrackingManager.logEvent(
                      TrackingEventsKey.ENTR_PH_NUM_SCRN_JOIN_GOOGL_BTN,
                      TrackingEventsKey.ENTR_PH_NUM_SCRN_JOIN_GOOGL_BTN.eventName);
            } else {
              regTrackingManager.logEvent(TrackingEventsKey.JOIN_GOOGLE_BTN,
                      TrackingEventsKey.JOIN_GOOGLE_BTN.eventName);
            }
            signIn();
          }
      );
  }

  /**
   * Uses only the SIM country, unlike initView, which also tries the locale. With no SIM country
   * the result is "PK".
   */
  private String getCountryCode() {
    Country country = Country.getCountryFromSIM(getContext());
    if (country != null) {
      return country.getCode();
    }
    return "PK";
  }

  /**
   * The dialog is built once, and its message is set only then. If loading first shows the
   * downloading title, a later Facebook or Google message does not replace it. Show is skipped
   * when the dialog is already up or the activity is finishing.
   */
  public void displayProgress(String message) {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setCancelable(false);
      progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
      progressDialog.setMessage(message);
    }

    if (!this.progressDialog.isShowing() && !requireActivity().isFinishing()) {
      this.progressDialog.show();
    }
  }

  /**
   * Guards against a missing dialog, a hidden dialog, or a detached or finishing activity.
   */
  public void dismissProgress() {
    if (this.progressDialog != null && this.progressDialog.isShowing() &&
        (getActivity() != null && !getActivity().isFinishing())) {
      this.progressDialog.dismiss();
    }
  }

  @Override
  public void userExists(SignupResponseModel model) {

  }

  @Override
  public void OTPSent() {

  }

  @Override
  public void SuccessfullyRegistered() {

    // Finishes the host activity and the activities below it that share its affinity before the
    // next screen starts.
    getActivity().finishAffinity();

    try {
      // The initial data download is queued only while the app is visible, and any exception from
      // it is only printed.
      if (AppLifecycleObserver.isApplicationVisible) {
        DataDownloadManager ddm = new DataDownloadManager(EndorsementApplication.getInstance().getApplicationContext());
        ddm.enqueueInitialDataDownloading(true);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // A profile missing either the default location name or its lat/long goes to country
    // selection. Otherwise, including when there is no profile, the dashboard opens with
    // CLEAR_TOP.
    if (SessionHandler.INSTANCE.getProfile() != null &&
        (TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getDefaultLocationName()) ||
            TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getDefaultLocationLatLong()))) {
      startActivity(new Intent(getContext(), SelectCountryActivity.class));
      getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    } else {
      Intent i = new Intent(getContext(), DashboardTabFragmentActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(i);
      getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }
  }
}
