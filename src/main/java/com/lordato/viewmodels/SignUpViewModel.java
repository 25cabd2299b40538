/*
 * Drives the phone-number sign-up screen: changing a password, and registering a user from a
 * cached profile. Each call runs its repository request on the io scheduler, handles the reply on
 * the ui scheduler and adds the subscription to the composite disposable. On success, registration
 * saves tokens and the language preference, recreates the identity client and hands on to
 * getNewUserDetail. Failures log a tracking event, clear loading and post a toast message.
 */
package com.lordato.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.IdentityServerApiClient;
import com.lordato.data.remote.request.SignUpRequestModel;
import com.lordato.data.remote.response.LoginResponse;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.data.remote.utils.APIError;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.remote.utils.VolleyErrorHelper;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;

import android.net.Uri;

import retrofit2.Response;

public class SignUpViewModel extends BaseSignUpViewModel<EnterNumberNavigators> {

    /*-------- Observables---------*/
    public LiveData<Boolean> getLoadingObservable() {
        return getIsLoading();
    }

    /**
     * Fills the inherited requestModel, sending the new password as both password and
     * confirmation, and reports only to the navigator or the error LiveData.
     */
    public void changePassword(String newPassword) {

        final Context context = EndorsementApplication.getInstance();
        // The stored profile's mobile phone value is what goes out as the old password, so
        // getProfile must not be null here.
        String oldPassword = SessionHandler.INSTANCE.getProfile().getMobilePhone();

        requestModel.setOldPassword(oldPassword);
        requestModel.setPassword(newPassword);
        requestModel.setConfirmPassword(newPassword);

        getCompositeDisposable().add(mRepo.resetPasswordApi(requestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    getIsLoading().postValue(false);
                    int statusCode = response.code();
                    // A status of 200 means success, 400 is shown as a wrong password, and any
                    // other code gets the generic error.
                    if (statusCode == 200) {//Ok Status Code
                        getNavigator().SuccessfullyRegistered();
                    } else if (statusCode == 400) {
                        String message = context.getString(R.string.wrong_password);
                        getErrorResponse().postValue(message);
                    } else {
                        String message = context.getString(R.string.error_unable_perform_action);
                        getErrorResponse().postValue(message);
                    }
                }, throwable -> {
                    getIsLoading().postValue(false);
                    String message = context.getString(R.string.error_unable_perform_action);
                    getErrorResponse().postValue(message);
                }));
    }

    public void registerUser(String password, final String registrationEvent) {
        // Without a cached profile there is nothing to send, so the call returns at once and
        // touches no loading or error state.
        SignUpRequestModel cacheProfile = mRepo.getCacheProfile();
        if (cacheProfile == null)
            return;
        cacheProfile.setPassword(password);
        // The image Uri is taken off the model so the registration request goes without it. It is
        // kept locally and passed to getNewUserDetail once the user exists.
        Uri profileUri = cacheProfile.getProfileUri();
        cacheProfile.setProfileUri(null);

        getCompositeDisposable().add(mRepo.registerNewUser(cacheProfile)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    RegTrackingManager trackingManager = RegTrackingManager.getInstance();

                    // Both the HTTP result and the status inside the body are checked: a body
                    // status of 200 or 201 counts as registered, and any other body status goes to
                    // errorHelper.
                    if (response.isSuccessful() && response.body() != null) {
                        int statusCode = response.body().getStatusCode();
                        if (statusCode == 201 || statusCode == 200) {  //OK Status code
                            trackingManager.logEvent(TrackingEventsKey.REGISTRATION_SUCCESS, TrackingEventsKey.REGISTRATION_SUCCESS.eventName);
                            trackingManager.logCompletedRegistrationEvent(registrationEvent);
                            mRepo.saveTokens(EndorsementApplication.getInstance().getBaseContext(), response.body().getData());
                            SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().getBaseContext(), true, "profileID_Password");
                            // Stores "2" under Pre_Language_Id when the danish boolean resource is
                            // true, otherwise "1".
                            String preferenceLanguageId = EndorsementApplication.getInstance().getBaseContext().getResources().getBoolean(R.bool.danish) ? "2" : "1";
                            SharedPreferenceManager.saveString(EndorsementApplication.getInstance().getBaseContext(), "Pre_Language_Id", preferenceLanguageId);

                            IdentityServerApiClient.getApiClient().reCreateClient();
                            // Tokens are saved and the identity client is recreated before this
                            // call, which carries on with the saved image Uri and the new user id.
                            // This branch posts no loading change itself.
                            getNewUserDetail(profileUri, response.body().getData().getUserId());
                        } else {
                            errorHelper(response, trackingManager);
                        }
                    } else if (response.code() == 422) {
                        errorHelper(response, trackingManager);
                    } else {
                        trackingManager.logEvent(TrackingEventsKey.REGISTRATION_FAILED, TrackingEventsKey.REGISTRATION_FAILED.eventName);
                        getIsLoading().postValue(false);
                        String message = EndorsementApplication.getInstance().getString(R.string.error_unable_perform_action);
                        getToastMutableResponse().postValue(message);
                    }

                }, throwable -> {
                    RegTrackingManager.getInstance().logEvent(TrackingEventsKey.REGISTRATION_FAILED, TrackingEventsKey.REGISTRATION_FAILED.eventName);
                    getIsLoading().postValue(false);
                    String message = EndorsementApplication.getInstance().getString(R.string.error_unable_perform_action);
                    getToastMutableResponse().postValue(message);
                    throwable.printStackTrace();
                }));
    }

    /**
     * Logs the failure and clears loading. It then shows the error parsed from the raw response
     * when there is no body, or otherwise the message the server put in the body.
     */
    private void errorHelper(Response<LoginResponse> response, RegTrackingManager trackingManager) {
        trackingManager.logEvent(TrackingEventsKey.REGISTRATION_FAILED, TrackingEventsKey.REGISTRATION_FAILED.eventName);
        getIsLoading().postValue(false);
        if (response.body() == null) {
            APIError apiError = VolleyErrorHelper.parseError(response);
            getToastMutableResponse().postValue(apiError.getError());
        } else {
            getToastMutableResponse().postValue(response.body().getMessage());
        }
    }

    /**
     * Exposes the inherited mMutableLiveData; nothing in this class posts to it.
     */
    public LiveData<SignUpTokenModel> signInResponse() {
        return mMutableLiveData;
    }

}
