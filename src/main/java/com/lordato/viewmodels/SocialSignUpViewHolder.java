/*
 * Registers or signs in a user through a Google or Facebook account. signInWithGoogle and
 * signInWithFacebook each copy the account data into a ThirdPartyRegistrationModel and pass it to
 * thirdPartyRegister. That method sends the model on the io scheduler and handles the reply on the
 * ui scheduler. A body status of 201 logs a success event, saves tokens and the language
 * preference, recreates the identity client and calls getUserDetail. Every other outcome clears
 * loading, logs a failure and posts a message to the error LiveData, and the isLogin flag only
 * selects which tracking events logEvent records.
 */
package com.lordato.viewmodels;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.IdentityServerApiClient;
import com.lordato.data.remote.globle.ApiConstants;
import com.lordato.data.remote.response.LoginResponse;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.data.remote.utils.APIError;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.remote.utils.VolleyErrorHelper;
import com.lordato.data.repo.RegistrationRepository;
import com.lordato.model.FacebookProfileModel;
import com.lordato.model.ThirdPartyRegistrationModel;
import com.lordato.navigators.SocialMediaNavigators;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;

import retrofit2.Response;

public class SocialSignUpViewHolder extends BaseSignUpViewModel<SocialMediaNavigators> {

    /**
     * These private fields hide any same-named fields of the base class, so the methods here use
     * the instances created in this constructor.
     */
    private MutableLiveData<SignUpTokenModel> mMutableLiveData = null;
    private RegistrationRepository mRepo = null;

    public SocialSignUpViewHolder() {
        mRepo = new RegistrationRepository();
        mMutableLiveData = new MutableLiveData<>();
    }
    /*-------- Observables---------*/
    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }
    public void signInWithGoogle(GoogleSignInAccount acct, String countryCode, boolean isLogin, FragmentActivity activity) {
        ThirdPartyRegistrationModel requestModel = new ThirdPartyRegistrationModel();
        // TextUtils.isEmpty treats null and an empty name alike, so an account without a display
        // name is registered under its email.
        if(!TextUtils.isEmpty(acct.getDisplayName()))
            requestModel.setName(acct.getDisplayName());
        else
            requestModel.setName(acct.getEmail());
        requestModel.setSocialMediaId(acct.getId());
        requestModel.setSocialMediaProviderNames(ApiConstants.SIGN_UP_GOOGLE);
        requestModel.setEmail(acct.getEmail());
        requestModel.setCountryCode(countryCode);
        // The file name is set only when the account has a photo; otherwise the model keeps its
        // default.
        if (acct.getPhotoUrl() != null) {
            requestModel.setFileName(acct.getPhotoUrl().toString());
        }

        thirdPartyRegister(requestModel, isLogin, activity);

    }

    public void signInWithFacebook(FacebookProfileModel userProfileResponse, String countryCode, boolean isLogin, FragmentActivity activity) {
        // The '#' placeholder in this picture address template is replaced with the Facebook
        // profile id, and the result is sent as the file name.
        String imageUrl = "https://graph.facebook.com/#/picture?type=large";
        imageUrl = imageUrl.replace("#", userProfileResponse.getId());

        ThirdPartyRegistrationModel requestModel = new ThirdPartyRegistrationModel();
        requestModel.setName(userProfileResponse.getName());
        requestModel.setSocialMediaId(userProfileResponse.getId());
        requestModel.setFileName(imageUrl);
        requestModel.setSocialMediaProviderNames(ApiConstants.SIGN_UP_FACEBOOK);
        requestModel.setEmail(userProfileResponse.getEmail());
        requestModel.setCountryCode(countryCode);
        Log.d("Image Loading", "imageUrl: " + imageUrl);
        thirdPartyRegister(requestModel, isLogin, activity);

    }

    /**
     * isLogin and the request model are captured by both callbacks, so the matching sign-in or
     * sign-up event can be logged for the provider.
     */
    private void thirdPartyRegister(ThirdPartyRegistrationModel requestModel, boolean isLogin, FragmentActivity activity) {
        getCompositeDisposable().add(mRepo.thirdPartyRegister(requestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    // Success needs an HTTP success, a body, and a body status of exactly 201.
                    // Anything else, including a body status of 200, is handled as an error.
                    if (response.isSuccessful() && response.body() != null) {

                        if (response.body().getStatusCode() == 201) {
                            logEvent(isLogin, true, requestModel);
                            mRepo.saveTokens(EndorsementApplication.getInstance().getBaseContext(), response.body().getData());

                            // Stores "2" under Pre_Language_Id when the danish boolean resource is
                            // true, otherwise "1".
                            String preferenceLanguageId = EndorsementApplication.getInstance().getBaseContext().getResources().getBoolean(R.bool.danish) ? "2" : "1";
                            SharedPreferenceManager.saveString(EndorsementApplication.getInstance().getBaseContext(), "Pre_Language_Id", preferenceLanguageId);

                            IdentityServerApiClient.getApiClient().reCreateClient();
                            response.body().getData().IsRegister();
                            // The IsRegister value from the response data is passed to
                            // getUserDetail along with true, which carries the flow on.
                            getUserDetail(true, response.body().getData().IsRegister());
                        } else {
                            errorHelper(requestModel, isLogin, response);
                        }
                    }
                    else {
                        errorHelper(requestModel, isLogin, response);
                    }

                }, throwable -> {
                    // With no response to read, a thrown error only logs the failure event and
                    // shows the generic message.
                    logEvent(isLogin, false, requestModel);
                    getIsLoading().postValue(false);
                    getErrorResponse().postValue(EndorsementApplication.getInstance().getString(R.string.error_unable_perform_action));
                }));
    }

    /**
     * Retrofit gives no body for unsuccessful HTTP replies, so their error is parsed from the raw
     * response. Replies that have a body but a status other than 201 show the body's message.
     */
    private void errorHelper(ThirdPartyRegistrationModel requestModel, boolean isLogin, Response<LoginResponse> response) {
        getIsLoading().postValue(false);
        logEvent(isLogin, false, requestModel);
        if (response.body() == null) {
            APIError apiError = VolleyErrorHelper.parseError(response);
            getErrorResponse().postValue(apiError.getError());
        } else {
            getErrorResponse().postValue(response.body().getMessage());
        }
    }

    /**
     * Chooses one of eight tracking events from isLogin, the provider and the outcome. A
     * successful sign-in or sign-up also logs a completed-registration event for the provider.
     */
    private void logEvent(boolean isLogin, boolean isSuccessful, ThirdPartyRegistrationModel requestModel) {
        RegTrackingManager trackingManager = RegTrackingManager.getInstance();
        if (isLogin) { // SIGN IN
            // Any provider name other than SIGN_UP_FACEBOOK takes the Google branch. Both public
            // entry points set the name before this runs.
            if (requestModel.getSocialMediaProviderNames().equals(ApiConstants.SIGN_UP_FACEBOOK)) { //FB flow
                if (isSuccessful) {
                    trackingManager.logEvent(TrackingEventsKey.LOGIN_FB_SUCCESS, TrackingEventsKey.LOGIN_FB_SUCCESS.eventName);
                    trackingManager.logCompletedRegistrationEvent(TrackingEventsKey.SP_FB_REGISTRATION.eventName);
                } else {
                    trackingManager.logEvent(TrackingEventsKey.LOGIN_FB_FAILED, TrackingEventsKey.LOGIN_FB_FAILED.eventName);
                }
            } else { // Google flow
                if (isSuccessful) {
                    trackingManager.logEvent(TrackingEventsKey.LOGIN_GOOGLE_SUCCESS, TrackingEventsKey.LOGIN_GOOGLE_SUCCESS.eventName);
                    trackingManager.logCompletedRegistrationEvent(TrackingEventsKey.SP_GOOGLE_REGISTRATION.eventName);
                } else {
                    trackingManager.logEvent(TrackingEventsKey.LOGIN_GOOGLE_FAILED, TrackingEventsKey.LOGIN_GOOGLE_FAILED.eventName);
                }
            }
        } else { // SIGN UP
            if (requestModel.getSocialMediaProviderNames().equals(ApiConstants.SIGN_UP_FACEBOOK)) { //FB flow
                if (isSuccessful) {
                    trackingManager.logEvent(TrackingEventsKey.JOIN_FB_SUCCESS, TrackingEventsKey.JOIN_FB_SUCCESS.eventName);
                    trackingManager.logCompletedRegistrationEvent(TrackingEventsKey.SP_FB_REGISTRATION.eventName);
                } else {
                    trackingManager.logEvent(TrackingEventsKey.JOIN_FB_FAILED, TrackingEventsKey.JOIN_FB_FAILED.eventName);
                }
            } else { // Google flow
                if (isSuccessful) {
                    trackingManager.logEvent(TrackingEventsKey.JOIN_GOOGLE_SUCCESS, TrackingEventsKey.JOIN_GOOGLE_SUCCESS.eventName);
                    trackingManager.logCompletedRegistrationEvent(TrackingEventsKey.SP_GOOGLE_REGISTRATION.eventName);
                } else {
                    trackingManager.logEvent(TrackingEventsKey.JOIN_GOOGLE_FAILED, TrackingEventsKey.JOIN_GOOGLE_FAILED.eventName);
                }
            }
        }
    }

    /**
     * Returns this class's own LiveData. No method here posts to it, so observers see only its
     * initial value.
     */
    public LiveData<SignUpTokenModel> signInResponse() {
        return mMutableLiveData;
    }
}
