/*
 * Runs the sign-in step of registration with AppAuth. After a 2000 ms delay, onCreate reads the
 * configuration and calls init. If the stored AuthState is already authorized, init reuses its
 * tokens. Otherwise a single worker thread sets things up in this order: initializeAppAuth,
 * initializeClient, initializeAuthRequest, warmUpBrowser, then doAuth, which launches the browser
 * (or demoInit replays a configured response instead). The code from the browser result is
 * exchanged in handleCodeExchangeResponse, which saves the tokens, recreates the API client and
 * asks SignUpViewModel for the user detail. The view model answers through the navigator
 * callbacks, which route to country selection or the dashboard.
 */
package com.lordato.view.register;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitix.AuthStateManager;
import com.zenvitix.Configuration;
import com.auth0.android.jwt.JWT;
import com.google.gson.Gson;
import com.lanrozo.RegistrationIntentService;
import com.lordato.analytics.Adb2cTrackingManager;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.AppLifecycleObserver;
import com.lordato.application.EndorsementApplication;
import com.lordato.constant.GSConstants;
import com.lordato.constant.SignUpConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.data.remote.IdentityServerApiClient;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.data.repo.RegistrationRepository;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.bottomtab.UserSettingsFragment;
import com.lordato.handlers.GSManager;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.navigators.SplashScreenNavigator;
import com.lordato.service.bgdatasync.manager.DataDownloadManager;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.viewmodels.SignUpViewModel;
import com.lordato.viewmodels.SplashViewModel;

import im.getsocial.sdk.GetSocial;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;

public class GetStartedActivity extends BaseActivity implements EnterNumberNavigators, SplashScreenNavigator {

    /**
     * Log tag shared by every android.util.Log call in the AppAuth setup and token steps.
     */
    private static final String TAG = "ADB2C Tag :";

    ImageView ivStarted;
    TextView tvStarted;

    /**
     * Set only in handleCodeExchangeResponse from the newUser claim of the ID token.
     * SuccessfullyRegistered and its GetSocial callback read it; on the init() path for an already
     * authorized user it keeps its default false.
     */
    boolean isSignUp = false;

    //ADB2C Variables initialization
    private static final int RC_AUTH = 100;
    /**
     * Used only in onAppResumed to call resetPayerSettings when the NAMAZ_SETTING_ADDED flag is
     * false.
     */
    private SplashViewModel mViewModel;

    /**
     * Null until recreateAuthorizationService runs on the worker thread. onActivityResult replaces
     * it and onDestroy disposes it, so every token and registration request goes through whichever
     * instance was set last.
     */
    private AuthorizationService mAuthService;

    private AuthStateManager mAuthStateManager;

    private Configuration mConfiguration;

    /**
     * One thread, so the queued tasks (initializeAppAuth, initializeClient, the warm-up task,
     * doAuth) run strictly one after another and never overlap.
     */
    private ExecutorService mExecutor;

    /**
     * doAuth blocks on this until the warm-up task has stored the Custom Tabs intent.
     * warmUpBrowser swaps in a fresh latch before queuing its task, so each auth attempt waits on
     * its own count.
     */
    private CountDownLatch mAuthIntentLatch = new CountDownLatch(1);
    /**
     * Written on the main thread by createAuthRequest and read on the worker thread by the warm-up
     * task and doAuth, hence the atomic holder; recreateAuthorizationService resets it to null.
     */
    private final AtomicReference<AuthorizationRequest> mAuthRequest = new AtomicReference<>();
    private final AtomicReference<CustomTabsIntent> mAuthIntent = new AtomicReference<>();
    /**
     * Passed to the AppAuth configuration in createAuthorizationService so any installed browser
     * may host the authorization page.
     */
    private BrowserMatcher mBrowserMatcher = AnyBrowserMatcher.INSTANCE;

    /**
     * Filled from the static configuration, an earlier dynamic registration, or a fresh
     * registration response, then read by createAuthRequest.
     */
    private final AtomicReference<String> mClientId = new AtomicReference<>();

    //Registerations bindings
    RegistrationController controller;

    /**
     * Persists the token model built after every successful sign-in path before the user detail is
     * fetched.
     */
    RegistrationRepository registerationRepository;
    /**
     * Only assigned by showDialog; the rest of the flow uses displayProgress and dismissProgress
     * instead.
     */
    private MyProgressDialog progressDialog;

    private SignUpViewModel signUpViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_started_screen);

        controller = new RegistrationController(this);
        registerationRepository = new RegistrationRepository();

        signUpViewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        // Makes this activity the target of the view model's callbacks, such as
        // SuccessfullyRegistered, onSuccessFullNewUser and userExists.
        signUpViewModel.setNavigator(this);

        mViewModel =  new ViewModelProvider(this).get(SplashViewModel.class);
        mExecutor = Executors.newSingleThreadExecutor();
        mAuthStateManager = AuthStateManager.getInstance(this);

        tvStarted = (TextView) findViewById(R.id.tvStarted);
        ivStarted = (ImageView) findViewById(R.id.ivStarted);

        // Both start views stay hidden while the flow runs; only the failure paths make them
        // visible again.
        ivStarted.setVisibility(View.GONE);
        tvStarted.setVisibility(View.GONE);

        // A server error while fetching the user detail ends the flow: progress is hidden and the
        // stored user data is deleted through SessionHandler.
        signUpViewModel.getErrorResponse().observe(this, serverError -> {
            dismissProgress();
            SessionHandler.INSTANCE.deleteUserData(true);
        });

        displayProgress(getString(R.string.txt_please_wait),false);

        // Runs on the UI thread after 2000 ms. Any exception from reading the configuration or
        // from init is only printed, and progress is dismissed either way. When init hands off to
        // the executor, the dismissal happens before the browser flow has finished.
        tvStarted.postDelayed(() -> {
            Adb2cTrackingManager.getInstance().logEvent(TrackingEventsKey.LETS_GET_STARTED_BTN);
            try {
                mConfiguration = Configuration.getInstance(this);
                mConfiguration.readConfiguration();
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissProgress();
        },2000);

    }

    @Override
    public void onBackPressed() {
        // Back closes this screen outright instead of returning to the previous one.
        finish();
    }

    /* Getting Access token if user already signed in */
    private void init() {
        // If the AuthState is not authorized, AppAuth setup is queued on the worker thread.
        // Otherwise the stored ID token is decoded directly and no browser is shown.
        if (!mAuthStateManager.getCurrent().isAuthorized()) {
            mExecutor.submit(this::initializeAppAuth);
        }
        else {
            JWT jwt = new JWT(mAuthStateManager.getCurrent().getIdToken());
            String userId ;
            // The user id comes from the extension_UserId claim when present, which is logged as a
            // sign-in; otherwise it comes from the sub claim, which is logged as a sign-up.
            if (jwt.getClaim("extension_UserId").asString() != null) {
                userId = jwt.getClaim("extension_UserId").asString();
                Adb2cTrackingManager.getInstance().logRegistration(TrackingEventsKey.SUCCESSFUL_SIGNIN_ALL,userId);
            } else {
                userId = jwt.getClaim("sub").asString();
                Adb2cTrackingManager.getInstance().logRegistration(TrackingEventsKey.SUCCESSFUL_SIGNUP_ALL,userId);
            }
            // The ID token is stored in the access-token slot. The token type is copied only when
            // a last token response exists, so it stays unset for a state restored without one.
            SignUpTokenModel tokenModel = new SignUpTokenModel();
            tokenModel.setAccessToken(mAuthStateManager.getCurrent().getIdToken());
            tokenModel.setUserId(userId);
            tokenModel.setRefreshToken(mAuthStateManager.getCurrent().getRefreshToken());
            if(mAuthStateManager.getCurrent().getLastTokenResponse() != null)
                tokenModel.setTokenType(mAuthStateManager.getCurrent().getLastTokenResponse().tokenType);
            registerationRepository.saveTokens(this, tokenModel);

            //re-create client
            IdentityServerApiClient.getApiClient().reCreateClient();

            //Fetch User Details
            signUpViewModel.getNewUserDetail(null,userId);
        }
    }

    /* For Backdoor Authentication */
    private void demoInit() {
        // Runs on the worker thread from the warm-up task. It builds a response-handling intent
        // for the configured deeplink and places the configured deeplink config string under the
        // extra key that AuthorizationResponse.fromIntent reads, so it is parsed as if the browser
        // had returned it.
        Intent responseIntent = AuthorizationManagementActivity.createResponseHandlingIntent(
                GetStartedActivity.this,
                Uri.parse(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getDeeplink()));

        responseIntent.putExtra("net.openid.appauth.AuthorizationResponse", LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getDeeplinkconfig());
        AuthorizationResponse resp = AuthorizationResponse.fromIntent(responseIntent);
        AuthorizationException ex = AuthorizationException.fromIntent(responseIntent);

        // The response or exception is recorded in the AuthState before the exchange; the exchange
        // runs only if a response could be parsed from the extra.
        mAuthStateManager.getCurrent().update(resp, ex);

        if (resp != null) {
            exchangeAuthorizationCode(resp);
        }
    }

    @Override
    protected void
    onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RC_AUTH is the request code doAuth uses to start the browser flow; other codes are left
        // to the base class.
        if (requestCode == RC_AUTH) {
            // On cancel, a user who was never authorized closes this screen. An already authorized
            // user has the session ended through UserSettingsFragment. The AUTH_FAILED event is
            // logged in both cases.
            if (resultCode == RESULT_CANCELED) {
                dismissProgress();

                //If user doesn't signed in then close the app
                if (!mAuthStateManager.getCurrent().isAuthorized()) {
                    finish();
                } else {
                    UserSettingsFragment.endSession(this);
                }

                Adb2cTrackingManager.getInstance().logEvent(TrackingEventsKey.AUTH_FAILED);
            } else {
                Adb2cTrackingManager.getInstance().logEvent(TrackingEventsKey.AUTH_SUCCESS);
                tvStarted.setVisibility(View.GONE);
                ivStarted.setVisibility(View.GONE);

                dismissProgress();
                displayProgress(getString(R.string.registering_user), false);
                // The configuration is read again locally. An invalid configuration is only
                // printed, and the new service is still built from whatever connection builder it
                // returns.
                Configuration configuration = Configuration.getInstance(this);
                try {
                    configuration.readConfiguration();
                } catch (Configuration.InvalidConfigurationException e) {
                    e.printStackTrace();
                }
                if (mAuthService != null) {
                    mAuthService.dispose();
                }
                // Replaces the service built on the worker thread with one that sets only the
                // connection builder, so the browser matcher from createAuthorizationService is
                // not applied here.
                mAuthService = new AuthorizationService(
                        this,
                        new AppAuthConfiguration.Builder()
                                .setConnectionBuilder(configuration.getConnectionBuilder())
                                .build()
                );

                AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
                AuthorizationException ex = AuthorizationException.fromIntent(data);
                // The parsed response or exception is folded into the AuthState before the code
                // exchange, so the state holds the authorization result that the token response
                // will extend.
                mAuthStateManager.getCurrent().update(resp, ex);

                Adb2cTrackingManager.getInstance().logEventAuth(TrackingEventsKey.AUTH_AUTHORIZATION_RESPONSE,String.valueOf(resp != null));
                // Gson turns a null exception into the string "null", so this event is logged on
                // success as well.
                Adb2cTrackingManager.getInstance().logEventAuth(TrackingEventsKey.AUTH_AUTHORIZATION_EXCEPTION,new Gson().toJson(ex));

                if (resp != null) {
                    exchangeAuthorizationCode(resp);
                } else {
                    dismissProgress();
                    UserInfoDialog.showResult(this, getString(R.string.dashboard_title), getString(R.string.login_failed_try_again));
                    tvStarted.setVisibility(View.VISIBLE);
                    ivStarted.setVisibility(View.VISIBLE);
                    Adb2cTrackingManager.getInstance().logEvent(TrackingEventsKey.AUTH_NOT_AUTHORIZED);
                }
            }
        }
    }

    /*Exchanging authorization code */
    private void exchangeAuthorizationCode(AuthorizationResponse authorizationResponse) {
        Adb2cTrackingManager.getInstance().logEventAuth(TrackingEventsKey.AUTH_EXCHANGE_AUTHORIZATION_CODE,String.valueOf(authorizationResponse.scope));
        // createTokenExchangeRequest builds an authorization_code grant from the code in this
        // response and the original request it carries.
        performTokenRequest(
                authorizationResponse.createTokenExchangeRequest(),
                this::handleCodeExchangeResponse);
    }

    private void performTokenRequest(TokenRequest request, AuthorizationService.TokenResponseCallback callback) {
        Adb2cTrackingManager.getInstance().logEventAuth(TrackingEventsKey.AUTH_PERFORM_TOKEN_REQUEST,String.valueOf(request.grantType));
        ClientAuthentication clientAuthentication;
        try {
            // If the AuthState cannot build client authentication for its method, the flow logs
            // and returns without calling the callback, so nothing after the exchange runs.
            clientAuthentication = mAuthStateManager.getCurrent().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Adb2cTrackingManager.getInstance().logEventAuth(TrackingEventsKey.AUTH_PERFORM_TOKEN_REQUEST_EXCEPTION,ex.toString());
            Log.d(TAG, "Token request cannot be made, client authentication for the token endpoint could not be constructed (%s)", ex);
            return;
        }

        // The request goes through the current mAuthService, so this must run after
        // onActivityResult or initializeAppAuth has created one.
        mAuthService.performTokenRequest(
                request,
                clientAuthentication,
                callback
        );
    }

    private void handleCodeExchangeResponse(TokenResponse tokenResponse, AuthorizationException authException) {
        Adb2cTrackingManager.getInstance().logEventAuth(TrackingEventsKey.AUTH_HANDLE_CODE_EXCHANGE_RESPONSE,String.valueOf(tokenResponse != null));
        // With bypass active, the real tokenResponse is ignored. A synthetic Bearer response is
        // built around a refresh_token request on the configured endpoints and client ID, using
        // the configured ID token as both access and ID token and the configured refresh token.
        if (LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().isByPassActive()) {
            final AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                    mConfiguration.getAuthEndpointUri(),
                    mConfiguration.getTokenEndpointUri(),
                    mConfiguration.getRegistrationEndpointUri(),
                    mConfiguration.getEndSessionEndpoint());

            final TokenRequest tokenRequests = new TokenRequest.Builder(
                    serviceConfiguration,
                    mConfiguration.getClientId())
                    .setGrantType("refresh_token")
                    .setScope(null)
                    .setRefreshToken(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getRefreshToken())
                    .build();
            final TokenResponse.Builder builder = new TokenResponse.Builder(tokenRequests)
                    .setTokenType("Bearer")
                    .setAccessToken(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getIdToken())
                    .setRefreshToken(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getRefreshToken())
                    .setIdToken(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getIdToken());
            mAuthStateManager.updateAfterTokenResponse(builder.build(), null);

        } else {
            mAuthStateManager.updateAfterTokenResponse(tokenResponse, authException);
        }

        // The authorized path repeats init's token saving and user-detail fetch, then adds
        // provider and new-user handling taken from the same decoded token.
        if (mAuthStateManager.getCurrent().isAuthorized()) {
            JWT jwt = new JWT(mAuthStateManager.getCurrent().getIdToken());
            String userId ;
            if (jwt.getClaim("extension_UserId").asString() != null) {
                userId = jwt.getClaim("extension_UserId").asString();
                Adb2cTrackingManager.getInstance().logRegistration(TrackingEventsKey.SUCCESSFUL_SIGNIN_ALL,userId);
            } else {
                userId = jwt.getClaim("sub").asString();
                Adb2cTrackingManager.getInstance().logRegistration(TrackingEventsKey.SUCCESSFUL_SIGNUP_ALL,userId);
            }
            SignUpTokenModel tokenModel = new SignUpTokenModel();
            tokenModel.setAccessToken(mAuthStateManager.getCurrent().getIdToken());
            tokenModel.setUserId(userId);
            tokenModel.setRefreshToken(mAuthStateManager.getCurrent().getRefreshToken());
            if(mAuthStateManager.getCurrent().getLastTokenResponse() != null)
                tokenModel.setTokenType(mAuthStateManager.getCurrent().getLastTokenResponse().tokenType);
            registerationRepository.saveTokens(this, tokenModel);

            //re-create client
            IdentityServerApiClient.getApiClient().reCreateClient();

            //Fetch User Details
            signUpViewModel.getNewUserDetail(null,userId);

            // Only the idp values google.com and facebook.com log a provider-specific event; any
            // other value, or no idp claim, logs nothing extra.
            if(jwt.getClaims().containsKey("idp")) {
                String identityProvider = jwt.getClaims().get("idp").asString();
                if(identityProvider.equals("google.com")) {
                    Adb2cTrackingManager.getInstance().logRegistration(TrackingEventsKey.SUCCESS_REGISTRATION_GOOGLE,userId);
                } else if(identityProvider.equals("facebook.com")) {
                    Adb2cTrackingManager.getInstance().logRegistration(TrackingEventsKey.SUCCESS_REGISTRATION_FACEBOOK,userId);
                }
            }
            // isSignUp becomes true only when the newUser claim exists and reads true; a missing
            // claim or false leaves it false.
            if(jwt.getClaims().containsKey("newUser")) {
                Boolean isNewUser = jwt.getClaims().get("newUser").asBoolean();
                if(isNewUser) {
                    isSignUp = true;
                } else isSignUp = false;
            } else isSignUp = false;
        } else {
            // Without bypass, a failed exchange stops here with the failure dialog and the start
            // views shown again.
            if (!LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().isByPassActive()) {
                dismissProgress();
                UserInfoDialog.showResult(this, getString(R.string.dashboard_title), getString(R.string.login_failed_try_again));
                tvStarted.setVisibility(View.VISIBLE);
                ivStarted.setVisibility(View.VISIBLE);
                Adb2cTrackingManager.getInstance().logEvent(TrackingEventsKey.AUTH_NOT_AUTHORIZED);
                return;
            }
            // With bypass active but the state still not authorized, the configured ID and refresh
            // tokens are saved directly, without updating the AuthState.
            JWT jwt = new JWT(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getIdToken());
            String userId ;
            if (jwt.getClaim("extension_UserId").asString() != null) {
                userId = jwt.getClaim("extension_UserId").asString();
            } else {
                userId = jwt.getClaim("sub").asString();
            }
            SignUpTokenModel tokenModel = new SignUpTokenModel();
            tokenModel.setAccessToken(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getIdToken());
            tokenModel.setUserId(userId);
            tokenModel.setRefreshToken(LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().getRefreshToken());
            if(mAuthStateManager.getCurrent().getLastTokenResponse() != null)
                tokenModel.setTokenType(mAuthStateManager.getCurrent().getLastTokenResponse().tokenType);
            registerationRepository.saveTokens(this, tokenModel);

            //re-create client
            IdentityServerApiClient.getApiClient().reCreateClient();

            //Fetch User Details
            signUpViewModel.getNewUserDetail(null,userId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is disposed when the screen is destroyed so it stops holding its connection
        // to the browser.
        if (mAuthService != null) {
            mAuthService.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a separate downloading dialog with its own MyProgressDialog instance, independent of
     * displayProgress.
     */
    public void showDialog() {
        progressDialog = new MyProgressDialog(this);
        progressDialog.show(getString(R.string.downloading_title));
    }

    @Override
    public void userExists(SignupResponseModel data) {
    }

    @Override
    public void SuccessfullyRegistered() {

        // Marks the user as no longer a guest and stores false for the ad-revenue subscription
        // flag before the registration events are logged.
        SharedPreferenceUserProfile.saveGuestRegister(GetStartedActivity.this, false);
        SharedPreferenceManager.saveFlag(GetStartedActivity.this, false, "Pref_Subscribe_to_ad_revenue");
        if(isSignUp) {
            RegTrackingManager.getInstance().logEvent(TrackingEventsKey.REGISTRATION_SUCCESS,TrackingEventsKey.REGISTRATION_SUCCESS.eventName);
            RegTrackingManager.getInstance().logCompletedRegistrationEvent(TrackingEventsKey.SP_SMS_REGISTRATION.eventName);
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().getBaseContext(),true,"profileID_Password");

            // The language id defaults to "1" and becomes "2" only when the danish boolean
            // resource is true in the active resources.
            String LanguageId = "1";
            if(EndorsementApplication.getInstance().getBaseContext().getResources().getBoolean(R.bool.danish))
                LanguageId = "2";
            SharedPreferenceManager.saveString(EndorsementApplication.getInstance().getBaseContext(),"Pre_Language_Id",LanguageId);
        } else {
            RegTrackingManager.getInstance().logEvent(TrackingEventsKey.REGISTRATION_SUCCESS,TrackingEventsKey.REGISTRATION_SUCCESS.eventName);
            RegTrackingManager.getInstance().logCompletedRegistrationEvent(TrackingEventsKey.SP_SMS_REGISTRATION.eventName);
            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().getBaseContext(),true,"profileID_Password");

            String LanguageId = "1";
            if(EndorsementApplication.getInstance().getBaseContext().getResources().getBoolean(R.bool.danish))
                LanguageId = "2";
            SharedPreferenceManager.saveString(EndorsementApplication.getInstance().getBaseContext(),"Pre_Language_Id",LanguageId);
        }
        // Runs only if the GetSocial SDK is initialized. The current user is reset, and then login
        // starts with the sign-up or sign-in constant depending on isSignUp at the moment the
        // reset completes. A reset failure is only logged.
        if (GetSocial.isInitialized()) {
            GetSocial.resetUser(() -> {
                if(isSignUp) {
                    GSManager.INSTANCE.startUserLogin(GSConstants.INSTANCE.getAppSignUp());
                } else GSManager.INSTANCE.startUserLogin(GSConstants.INSTANCE.getAppSignIn());
                com.lordato.utils.Log.d("GSManager", "onLogoutSuccess");
            }, getSocialError -> com.lordato.utils.Log.e("GSManager", "onLogoutFailure"));
        }
        /*  This will start Resume App */
        onAppResumed();
    }

    @Override
    public void OTPSent() {

    }

    @Override
    public void onSuccessFullNewUser() {
        SharedPreferenceManager.saveFlag(GetStartedActivity.this,true,"profileID_Password");
        // An INTENT_SIGN_UP extra on the launching intent sends a new user to
        // SelectCountryActivity, after queuing the initial download, starting
        // RegistrationIntentService and a GetSocial sign-up login. Without that extra, resumeApp
        // goes to the dashboard.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(SignUpConstants.INTENT_SIGN_UP)) {
            DataDownloadManager downloadManager = new DataDownloadManager(getApplicationContext());
            downloadManager.enqueueInitialDataDownloading(false);
            startService(new Intent(getApplication().getBaseContext(), RegistrationIntentService.class));
            GSManager.INSTANCE.startUserLogin(GSConstants.INSTANCE.getAppSignUp());
            startActivity(new Intent(this, SelectCountryActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            resumeApp();
        }
        // Closes this activity and the ones below it in the same task affinity, so back does not
        // return into the sign-in flow.
        finishAffinity();
    }

    /**
     * Queues the initial data download, starts RegistrationIntentService and clears the guest flag
     * before opening the dashboard with CLEAR_TOP.
     */
    private void resumeApp(){
        DataDownloadManager downloadManager = new DataDownloadManager(getApplicationContext());
        downloadManager.enqueueInitialDataDownloading(false);
        startService(new Intent(getApplication().getBaseContext(), RegistrationIntentService.class));
        SharedPreferenceUserProfile.saveGuestRegister(GetStartedActivity.this, false);
        Intent startIntent = new Intent(GetStartedActivity.this, DashboardTabFragmentActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    @Override
    public void onAppResumed() {

        // Preference upkeep is wrapped in one try, and every exception, including a missing
        // package entry, is swallowed so the navigation below always runs.
        try {
            if (!SharedPreferenceManager.getFlag(getApplication().getBaseContext(),"NAMAZ_SETTING_ADDED")) {
                mViewModel.resetPayerSettings(getBaseContext());
            }

            SharedPreferenceManager.saveFlag(getApplication(),false,"COMPLETED_REGISTRATION");
            PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            String appVersion = pInfo.versionName;
            // The stored PREF_CATEGORY_UPDATE value is overwritten with the current versionName
            // whenever the two differ, ignoring case.
            if(TextUtils.isEmpty("PREF_CATEGORY_UPDATE") || !appVersion.equalsIgnoreCase(SharedPreferenceManager.getString(getBaseContext(),"PREF_CATEGORY_UPDATE"))) {
                SharedPreferenceManager.saveString(getApplication().getBaseContext(), "PREF_CATEGORY_UPDATE", appVersion);
            }

            // A stored NAMAZ_ANGLE_BASE_METHOD of 2 is reset to 0; any other value is kept.
            if(SharedPreferenceManager.getInt(getApplication().getBaseContext(), "NAMAZ_ANGLE_BASE_METHOD") == 2)
            {
                SharedPreferenceManager.saveInt(getApplication().getBaseContext(),0,"NAMAZ_ANGLE_BASE_METHOD");
            }
        }
        catch (Exception e)
        {
        }

        // The download is queued with true only while AppLifecycleObserver reports the app as
        // visible.
        if(AppLifecycleObserver.isApplicationVisible){
            DataDownloadManager downloadManager = new DataDownloadManager(getApplicationContext());
            downloadManager.enqueueInitialDataDownloading(true);
        }
        // A loaded profile missing either its default location name or its lat/long goes to
        // SelectCountryActivity. Everything else, including a null profile, opens the dashboard in
        // a new, cleared task. This screen finishes in both cases.
        if(SessionHandler.INSTANCE.getProfile()!= null && (TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getDefaultLocationName()) || TextUtils.isEmpty(SessionHandler.INSTANCE.getProfile().getDefaultLocationLatLong()))) {
            Intent startIntent = new Intent(GetStartedActivity.this, SelectCountryActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(startIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        } else {
            dismissProgress();
            SharedPreferenceUserProfile.saveGuestRegister(GetStartedActivity.this, false);
            Intent startIntent = new Intent(GetStartedActivity.this, DashboardTabFragmentActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
        finish();
    }

    // Starting the login procedure
    void startAuth() {
        // Queued behind the warm-up task that calls it, so doAuth starts only after that task
        // returns and the latch has already been counted down.
        mExecutor.submit(this::doAuth);
    }

    private void doAuth() {
        try {
            // If interrupted, the wait is logged and the launch still proceeds with whatever
            // intent has been stored.
            mAuthIntentLatch.await();
        } catch (InterruptedException ex) {
            Log.w(TAG, "Interrupted while waiting for auth intent");
        }

        // The browser flow is started from the worker thread, with the request and the Custom Tabs
        // intent prepared by createAuthRequest and warmUpBrowser.
        startActivityForResult(mAuthService.getAuthorizationRequestIntent(
                mAuthRequest.get(),
                mAuthIntent.get()),
                RC_AUTH);
    }

    /**
     * The old service is disposed, and the request and intent are cleared, so neither is reused
     * with the new service.
     */
    private void recreateAuthorizationService() {
        if (mAuthService != null) {
            Log.i(TAG, "Discarding existing AuthService instance");
            mAuthService.dispose();
        }
        mAuthService = createAuthorizationService();
        mAuthRequest.set(null);
        mAuthIntent.set(null);
    }

    /**
     * Reads mConfiguration, so readConfiguration must have succeeded in onCreate before AppAuth
     * setup runs.
     */
    private AuthorizationService createAuthorizationService() {
        Log.i(TAG, "Creating authorization service");
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        builder.setBrowserMatcher(mBrowserMatcher);
        builder.setConnectionBuilder(mConfiguration.getConnectionBuilder());

        return new AuthorizationService(this, builder.build());
    }

    @WorkerThread
    private void initializeAppAuth() {
        Log.i(TAG, "Initializing AppAuth");

        recreateAuthorizationService();

        if (mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration() != null) {
            // configuration is already created, skip to client initialization
            Log.i(TAG, "auth config already established");
            initializeClient();
            return;
        }

        // if we are not using discovery, build the authorization service configuration directly
        // from the static configuration values.
        if (mConfiguration.getDiscoveryUri() == null) {
            Log.i(TAG, "Creating auth config from res/raw/auth_config.json");


            final AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                    mConfiguration.getAuthEndpointUri(),
                    mConfiguration.getTokenEndpointUri(),
                    mConfiguration.getRegistrationEndpointUri(),
                    mConfiguration.getEndSessionEndpoint());

            // Replacing the AuthState discards any earlier tokens or registration, keeping only
            // the new endpoints.
            mAuthStateManager.replace(new AuthState(serviceConfiguration));
            initializeClient();
            return;
        }

        Log.i(TAG, "Retrieving OpenID discovery doc");
        // The callback is annotated to run on the main thread; it queues initializeClient back
        // onto the executor.
        AuthorizationServiceConfiguration.fetchFromUrl(
                mConfiguration.getDiscoveryUri(),
                this::handleConfigurationRetrievalResult,
                mConfiguration.getConnectionBuilder());
    }

    private void initializeClient() {
        // A statically configured client ID wins, then the client ID from a stored registration
        // response. Only when neither exists is a new client registered using client_secret_basic.
        // Every path that succeeds ends in initializeAuthRequest on the main thread.
        if (mConfiguration.getClientId() != null) {
            Log.i(TAG, "Using static client ID: " + mConfiguration.getClientId());
            // use a statically configured client ID
            mClientId.set(mConfiguration.getClientId());
            runOnUiThread(this::initializeAuthRequest);
            return;
        }

        RegistrationResponse lastResponse =
                mAuthStateManager.getCurrent().getLastRegistrationResponse();
        if (lastResponse != null) {
            Log.i(TAG, "Using dynamic client ID: " + lastResponse.clientId);
            // already dynamically registered a client ID
            mClientId.set(lastResponse.clientId);
            runOnUiThread(this::initializeAuthRequest);
            return;
        }

        Log.i(TAG, "Dynamically registering client");
        RegistrationRequest registrationRequest = new RegistrationRequest.Builder(
                mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                Collections.singletonList(mConfiguration.getRedirectUri()))
                .setTokenEndpointAuthenticationMethod(ClientSecretBasic.NAME)
                .build();

        mAuthService.performRegistrationRequest(
                registrationRequest,
                this::handleRegistrationResponse);
    }

    @MainThread
    private void handleRegistrationResponse(RegistrationResponse response, AuthorizationException ex) {
        // The AuthState is updated before the null check so a failed registration is recorded too.
        // On failure the flow stops, with only a log entry.
        mAuthStateManager.updateAfterRegistration(response, ex);
        if (response == null) {
            Log.i(TAG, "Failed to dynamically register client", ex);
            return;
        }

        Log.i(TAG, "Dynamically registered client: " + response.clientId);
        mClientId.set(response.clientId);
        initializeAuthRequest();
    }

    @MainThread
    private void handleConfigurationRetrievalResult(
            AuthorizationServiceConfiguration config,
            AuthorizationException ex) {
        // A failed discovery fetch shows the failure dialog and brings back the start views; no
        // auth request is built.
        if (config == null) {
            Log.i(TAG, "Failed to retrieve discovery document", ex);
            dismissProgress();
            UserInfoDialog.showResult(this, getString(R.string.dashboard_title), getString(R.string.login_failed_try_again));
            tvStarted.setVisibility(View.VISIBLE);
            ivStarted.setVisibility(View.VISIBLE);
            return;
        }

        Log.i(TAG, "Discovery document retrieved");
        mAuthStateManager.replace(new AuthState(config));
        // Sent back to the worker thread because initializeClient may make a blocking registration
        // request.
        mExecutor.submit(this::initializeClient);
    }

    @MainThread
    private void initializeAuthRequest() {
        // An empty hint means createAuthRequest sets no login hint; the browser is warmed up only
        // after the request exists, because the warm-up task reads it.
        createAuthRequest("");
        warmUpBrowser();
    }

    private void createAuthRequest(@Nullable String loginHint) {
        Log.i(TAG, "Creating auth request for login hint: " + loginHint);
        // The request asks for an authorization code with prompt=login, which asks the provider to
        // show its login page even if a session exists; the scope comes from the configuration.
        AuthorizationRequest.Builder authRequestBuilder =
                new AuthorizationRequest.Builder(
                        mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(), // the authorization service configuration
                        mClientId.get(), // the client ID
                        ResponseTypeValues.CODE, // the response_type value: we want a code
                        mConfiguration.getRedirectUri())
                .setPrompt("login")
                .setScope(mConfiguration.getScope());

        if (!TextUtils.isEmpty(loginHint)) {
            authRequestBuilder.setLoginHint(loginHint);
        }

        mAuthRequest.set(authRequestBuilder.build());
    }

    private void warmUpBrowser() {
        // The latch is replaced before the task is queued, so the doAuth queued by this task waits
        // on this latch rather than an older one.
        mAuthIntentLatch = new CountDownLatch(1);
        mExecutor.execute(() -> {
            Log.i(TAG, "Warming up browser instance for auth request");
            CustomTabsIntent.Builder intentBuilder =
                    mAuthService.createCustomTabsIntentBuilder(mAuthRequest.get().toUri());
            intentBuilder.setToolbarColor(getColorCompat(R.color.colorPrimary));
            mAuthIntent.set(intentBuilder.build());
            mAuthIntentLatch.countDown();

            // Once the intent is stored, bypass mode replays the configured response through
            // demoInit; otherwise startAuth queues the browser launch.
            if (LocalCacheDataHandler.getAppSettings(GetStartedActivity.this).getByPassAuth().isByPassActive()) {
                demoInit();
            } else {
                startAuth();
            }
        });
    }

    @ColorInt
    private int getColorCompat(@ColorRes int color) {
        // Context.getColor exists from API 23; older releases fall back to the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(color);
        } else {
            //noinspection deprecation
            return getResources().getColor(color);
        }
    }
}
