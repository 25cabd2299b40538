/*
 * Drives the phone-number and profile steps of registration and sign-in. Each public method builds
 * or takes a request and hands it to RegistrationRepository. It subscribes on the io scheduler,
 * observes on the ui scheduler and adds the subscription to the CompositeDisposable from
 * BaseViewModel. Results go out through the inherited loading and error LiveData and through
 * navigator callbacks. Successful profile loads, profile updates and location updates save to the
 * repository and session, then call fetchTabsSettings, which ends the flow with a success callback
 * on whichever navigator type is set. getNewUserDetail and retryAdDetail share a counter that
 * limits how often a 404 answer is retried.
 */
package com.lordato.viewmodels;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.constant.GSConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.request.SignUpRequestModel;
import com.lordato.data.remote.request.UpdateLocationRequestModel;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.data.remote.response.UserResponseModel;
import com.lordato.data.remote.utils.APIError;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.remote.utils.VolleyErrorHelper;
import com.lordato.data.repo.RegistrationRepository;
import com.lordato.handlers.GSManager;
import com.lordato.model.ImageListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.navigators.BaseSignUpNavigator;
import com.lordato.navigators.EnterNumberNavigators;
import com.lordato.navigators.SplashScreenNavigator;
import com.lordato.service.ProfilePictureUploadService;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

/**
 * The methods here cast the navigator to specific interfaces, so the navigator set before calling
 * verifyPhoneNumberUpdate or verifyNumber must implement BaseSignUpNavigator.
 */
public class BaseSignUpViewModel<N> extends BaseViewModel<N> {

    /**
     * One request object is reused by both verify methods; each call overwrites its phone, bypass
     * and skip-OTP fields before sending, so a second call changes the same instance the first one
     * used.
     */
    protected SignUpRequestModel requestModel = null;
    protected RegistrationRepository mRepo;
    protected MutableLiveData<SignUpTokenModel> mMutableLiveData = null;

    /**
     * The disposable container is not made here: it comes from the BaseViewModel instance
     * initializer, which runs during the implicit super() call before this body.
     */
    public BaseSignUpViewModel() {
        requestModel = new SignUpRequestModel();
        mRepo = new RegistrationRepository();
        mMutableLiveData = new MutableLiveData<>();
    }

    /**
     * Number of retries allowed after a 404 from getNewUserDetail. With 3 and a 3000 ms delay, a
     * user that keeps answering 404 is asked four times in all, about three seconds apart, before
     * the flow gives up.
     */
    private static final int RETRY_COUNT = 3;
    private int RETRY_DELAY = 3000; // 3 seconds
    /**
     * Shared by getNewUserDetail and retryAdDetail. It is reset to zero on a 200 answer, in
     * userDetailErrorHelper and when retries run out, so each new sign-up starts with a full set
     * of retries.
     */
    private int retryCount = 0;

    /**
     * Names the body status codes that verifyPhoneNumberUpdate branches on; verifyNumber compares
     * the same numbers as literals.
     */
    private enum BaseSignUpViewModelStatusCode {
        UserExist(299), OtpCreated(201);
        int value;

        BaseSignUpViewModelStatusCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The navigator receives userExists with the whole body for code 299 or OTPSent for 201. Any
     * other body code posts the body's message as an error.
     */
    public void verifyPhoneNumberUpdate(String phoneNumber, boolean forceSend, boolean isFromForgotPassword) {
        requestModel.setPhone(phoneNumber);
        requestModel.setBypassUser(forceSend);
        requestModel.setSkipOtpVerification(isFromForgotPassword);
        getCompositeDisposable()
                .add(mRepo.verifyPhoneNumberUpdate(requestModel)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.ui())
                        .subscribe(new Consumer<Response<SignupResponseModel>>() {
                            @Override
                            public void accept(Response<SignupResponseModel> response) throws Exception {
                                // Loading is cleared before any branch, so the flag drops whether
                                // the result goes to the navigator or to the error LiveData.
                                getIsLoading().postValue(false);

                                if (response.isSuccessful() && response.body() != null) {
                                    int statusCode = response.body().getStatusCode();
                                    if (statusCode == BaseSignUpViewModelStatusCode.UserExist.getValue()) {
                                        ((BaseSignUpNavigator) getNavigator()).userExists(response.body());
                                    } else if (statusCode == BaseSignUpViewModelStatusCode.OtpCreated.getValue()) {
                                        ((BaseSignUpNavigator) getNavigator()).OTPSent();
                                    } else {
                                        getErrorResponse().postValue(response.body().getMessage());
                                    }
                                } else {
                                    // A failed HTTP response or an empty body has no status code
                                    // to read, so VolleyErrorHelper parses the raw response and
                                    // its error text is posted.
                                    APIError error = VolleyErrorHelper.parseError(response);
                                    getErrorResponse().postValue(error.getError());

                                }
                            }
                        }, new Consumer<Throwable>() {
                            // A thrown error clears the loading flag and posts the error
                            // message.
                            @Override
                            public void accept(Throwable errorResponse) throws Exception {
                                getIsLoading().postValue(false);
                                getErrorResponse().postValue(errorResponse.getMessage());
                            }
                        }));
    }

    /**
     * Prepares the request like verifyPhoneNumberUpdate, but here a 404 also counts as OTP sent,
     * whether it arrives as the body status code or as the HTTP code of an unsuccessful response.
     */
    public void verifyNumber(String phoneNumber, boolean forceSend, boolean isFromForgotPassword) {
        requestModel.setPhone(phoneNumber);
        requestModel.setBypassUser(forceSend);
        requestModel.setSkipOtpVerification(isFromForgotPassword);
        getCompositeDisposable()
                .add(mRepo.verifyNumber(requestModel)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.ui())
                        .subscribe(response -> {
                            getIsLoading().postValue(false);

                            if (response.isSuccessful() && response.body() != null) {
                                int statusCode = response.body().getStatusCode();
                                // Example: body code 299 calls userExists, 201 or 404 calls
                                // OTPSent, and any other code such as 500 posts the body's
                                // message.
                                if (statusCode == 299) {
                                    ((BaseSignUpNavigator) getNavigator()).userExists(response.body());
                                } else if (statusCode == 201 || statusCode == 404) {
                                    ((BaseSignUpNavigator) getNavigator()).OTPSent();
                                } else
                                    getErrorResponse().postValue(response.body().getMessage());
                            } else {
                                // Only HTTP failures other than 404 are parsed into an error
                                // message.
                                if (response.code() == 404) {
                                    ((BaseSignUpNavigator) getNavigator()).OTPSent();
                                } else {
                                    APIError error = VolleyErrorHelper.parseError(response);
                                    getErrorResponse().postValue(error.getError());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // As above, a thrown error clears the loading flag and posts the message.
                            @Override
                            public void accept(Throwable errorResponse) throws Exception {
                                getIsLoading().postValue(false);
                                getErrorResponse().postValue(errorResponse.getMessage());
                            }
                        }));
    }

    //Get user after successfully login
    public void getUserDetail(boolean isAppEvent, boolean isSignUp) {
        // Loads the profile for the logged-in user id held by SessionHandler. With body code 200
        // and non-null data, the SP user name is saved first for both active and inactive users.
        // Code 200 with null data ends the flow with no callback and no error.
        getCompositeDisposable()
                .add(mRepo.getLoggedUserProfile(SessionHandler.INSTANCE.getLoggedUserId())
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.ui())
                        .subscribe(response -> {
                            getIsLoading().postValue(false);
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatusCode() == 200) {
                                    UserProfileModel myModel = response.body().getData();

                                    if (myModel != null) {
                                        SharedPreferenceUserProfile.saveSpUserName(EndorsementApplication.getInstance().getApplicationContext(), myModel.getSPUserName());

                                        // An inactive profile deletes the session data and stops,
                                        // so neither saveUserDetails nor fetchTabsSettings runs
                                        // and the navigator gets no success callback.
                                        if (!myModel.isActive()) {
                                            SessionHandler.INSTANCE.deleteUserData(true);
                                        } else {
                                            mRepo.saveUserDetails(EndorsementApplication.getInstance().getBaseContext(), response.body().getData());
                                            SessionHandler.INSTANCE.updateProfile();
                                            RegTrackingManager.getInstance().logGetSocialTag();
                                            // isSignUp only matters when isAppEvent is true; it
                                            // chooses between the sign-up and sign-in event
                                            // constants.
                                            if (isAppEvent) {
                                                if (isSignUp) {
                                                    GSManager.INSTANCE.startUserLogin(GSConstants.INSTANCE.getAppSignUp());
                                                } else {
                                                    GSManager.INSTANCE.startUserLogin(GSConstants.INSTANCE.getAppSignIn());
                                                }
                                            }
                                            // Called last, after the profile and session are
                                            // updated, so the navigator's success callback sees
                                            // the saved user.
                                            fetchTabsSettings();
                                        }
                                    }
                                } else {
                                    userDetailErrorHelper(response);
                                }
                            } else {
                                userDetailErrorHelper(response);
                            }
                        }, errorResponse -> {
                            // A thrown error removes the stored tokens and only logs the stack
                            // trace; unlike userDetailErrorHelper, it posts no error message.
                            mRepo.removeUserTokens(EndorsementApplication.getInstance().getBaseContext());
                            getIsLoading().postValue(false);
                            errorResponse.printStackTrace();
                        }));
    }

    /**
     * Failure path shared by both profile loads. It resets the retry counter and removes the
     * stored tokens. It then posts the body message if a body exists, or otherwise the error
     * parsed from the raw response. No navigator callback follows.
     */
    private void userDetailErrorHelper(Response<UserResponseModel> response) {
        //Reset Ad Detail Counter
        resetAdDetailCount();

        mRepo.removeUserTokens(EndorsementApplication.getInstance().getBaseContext());
        if (response.body() == null) {
            APIError error = VolleyErrorHelper.parseError(response);
            getErrorResponse().postValue(error.getError());
        } else {
            getErrorResponse().postValue(response.body().getMessage());
        }
    }

    //Get New User Detail w/ Uri
    public void getNewUserDetail(Uri imageUri, String userId) {
        // A body status of 200 with data saves the profile, starts fetchTabsSettings and resets the retry
        // counter. A 404 schedules a retry; anything else goes to userDetailErrorHelper.
        getCompositeDisposable()
                .add(mRepo.getNewUserDetails(userId)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.ui())
                        .subscribe(response -> {
                            getIsLoading().postValue(false);
                            if (response.isSuccessful() && response.body() != null) {
                                int statusCode = response.body().getStatusCode();
                                if (statusCode == 200) {
                                    UserProfileModel model = response.body().getData();
                                    // Code 200 with null data skips the save, the tab fetch and
                                    // the upload, but the retry counter below is still reset.
                                    if (model != null) {
                                    mRepo.saveUserDetails(EndorsementApplication.getInstance().getBaseContext(), model);

                                    SharedPreferenceManager.saveFlag(EndorsementApplication.getInstance().getBaseContext(), true, "profileID_Password");

                                    SharedPreferenceUserProfile.saveSpUserName(EndorsementApplication.getInstance().getApplicationContext(), response.body().getData().getSPUserName());
                                    SessionHandler.INSTANCE.updateProfile();

                                    fetchTabsSettings();

                                    // A null imageUri skips the upload. Otherwise the Uri is
                                    // wrapped in an ImageListingModel and given to
                                    // ProfilePictureUploadService, started from the application's
                                    // base context rather than from an activity.
                                    if (imageUri != null) {
                                        ImageListingModel imageModel = new ImageListingModel();
                                        imageModel.setResultUri(imageUri);
                                        //Uri Upload
                                        Intent uploadIntent = new Intent(EndorsementApplication.getInstance().getBaseContext(), ProfilePictureUploadService.class);
                                        uploadIntent.putExtra("com.lordato.service.extra.PARAM1", imageModel);
                                        EndorsementApplication.getInstance().getBaseContext().startService(uploadIntent);
                                    }
                                    if (SessionHandler.INSTANCE.getProfile() != null) {
                                        SessionHandler.INSTANCE.getProfile().getSPUserName();
                                    }
                                    }
                                    //Reset Ad Detail Counter
                                    resetAdDetailCount();
                                }
                                else if (statusCode == 404) {
                                    //Retry Logic
                                    retryAdDetail(imageUri, userId);
                                }
                                else {
                                    userDetailErrorHelper(response);
                                }
                            } else {
                                userDetailErrorHelper(response);
                            }
                        }, errorResponse -> {
                            // As in getUserDetail, a thrown error removes the tokens and only
                            // logs; it does not retry, and the counter keeps its value.
                            mRepo.removeUserTokens(EndorsementApplication.getInstance().getBaseContext());
                            getIsLoading().postValue(false);
                            errorResponse.printStackTrace();
                        }));
    }

    /**
     * Increments before checking, so with RETRY_COUNT 3 the first three 404s each schedule
     * getNewUserDetail again. The fourth 404 resets the counter and deletes the user data instead.
     */
    private void retryAdDetail(Uri imageUri, String userId) {
        retryCount++;
        if (retryCount <= RETRY_COUNT) {
            // The retry passes the same Uri and user id, so a later success still uploads the
            // picture.
            new Handler().postDelayed(()-> getNewUserDetail(imageUri,userId), RETRY_DELAY);
        } else {
            //Reset Ad Detail Counter
            resetAdDetailCount();
            SessionHandler.INSTANCE.deleteUserData(true);
        }
    }

    private void resetAdDetailCount() {
        retryCount = 0;
    }

    //Update New User
    public void updateUser(UserProfileModel requestModel) {
        // The parameter hides the requestModel field of the same name, so the shared sign-up
        // request is not touched. A body code 200 saves the returned data, refreshes the session
        // profile and moves on through fetchTabsSettings. A thrown error only logs, so the error
        // LiveData is left unchanged.
        getCompositeDisposable()
                .add(mRepo.updateUserDetail(requestModel)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.ui())
                        .subscribe(response -> {
                            getIsLoading().postValue(false);
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatusCode() == 200) {
                                    mRepo.saveUserDetails(EndorsementApplication.getInstance().getBaseContext(), response.body().getData());
                                    SessionHandler.INSTANCE.updateProfile();
                                    fetchTabsSettings();
                                } else {
                                    getErrorResponse().postValue(response.body().getMessage());
                                }
                            } else {
                                APIError error = VolleyErrorHelper.parseError(response);
                                getErrorResponse().postValue(error.getError());
                            }
                        }, errorResponse -> {
                            getIsLoading().postValue(false);
                            errorResponse.printStackTrace();
                        }));
    }


    /** Update user location*/
    public void updateUserLocation(UpdateLocationRequestModel requestModel) {
        // Works like updateUser, except that a 200 saves only the returned location data. Here too
        // the parameter hides the field of the same name.
        this.getCompositeDisposable()
                .add(this.mRepo.updateLocationRequest(requestModel)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.ui())
                        .subscribe(response -> {
                            getIsLoading().postValue(false);

                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatusCode() == 200) {
                                    mRepo.saveUserLocation(EndorsementApplication.getInstance().getBaseContext(), response.body().getData());
                                    fetchTabsSettings();
                                } else {
                                    getErrorResponse().postValue(response.body().getMessage());
                                }
                            } else {
                                APIError error = VolleyErrorHelper.parseError(response);
                                getErrorResponse().postValue(error.getError());
                            }
                        }, errorResponse -> {
                            getIsLoading().postValue(false);
                            errorResponse.printStackTrace();
                        }));
    }

    /**
     * Final step of each successful profile flow above. Tab settings are cached only when the HTTP
     * code is 200 and a body exists. The navigator is told of success in every outcome: a 200, any
     * other code, or a thrown error. Only the first matching type among BaseSignUpNavigator,
     * SplashScreenNavigator and EnterNumberNavigators is called; a navigator of none of these
     * types gets no callback.
     */
    public void fetchTabsSettings() {
        getCompositeDisposable().add(mRepo.getTabsSettings()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    getIsLoading().postValue(false);
                    // Checks the raw HTTP code, not a body status code as the other handlers do.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LocalCacheDataHandler.saveTabSettings(response.body().getTabsSettingList());
                        }
                        if (getNavigator() instanceof BaseSignUpNavigator) {
                            ((BaseSignUpNavigator) getNavigator()).SuccessfullyRegistered();
                        } else if (getNavigator() instanceof SplashScreenNavigator) {
                            ((SplashScreenNavigator) getNavigator()).SuccessfullyRegistered();
                        }else if (getNavigator() instanceof EnterNumberNavigators) {
                            ((EnterNumberNavigators) getNavigator()).onSuccessFullNewUser();
                        }
                    } else {
                        // A non-200 answer still completes the flow, only without caching tab
                        // settings.
                        if (getNavigator() instanceof BaseSignUpNavigator) {
                            ((BaseSignUpNavigator) getNavigator()).SuccessfullyRegistered();
                        } else if (getNavigator() instanceof SplashScreenNavigator) {
                            ((SplashScreenNavigator) getNavigator()).SuccessfullyRegistered();
                        }else if (getNavigator() instanceof EnterNumberNavigators) {
                            ((EnterNumberNavigators) getNavigator()).onSuccessFullNewUser();
                        }
                    }
                }, errorResponse -> {
                    getIsLoading().postValue(false);
                    errorResponse.printStackTrace();
                    // A thrown error also completes the flow after logging, so a failed settings
                    // request never blocks registration.
                    if (getNavigator() instanceof BaseSignUpNavigator) {
                        ((BaseSignUpNavigator) getNavigator()).SuccessfullyRegistered();

                    } else if (getNavigator() instanceof SplashScreenNavigator) {
                        ((SplashScreenNavigator) getNavigator()).SuccessfullyRegistered();
                    }else if (getNavigator() instanceof EnterNumberNavigators) {
                        ((EnterNumberNavigators) getNavigator()).onSuccessFullNewUser();
                    }

                }));

    }

    //Cache Profile
    public void saveUserProfile(SignUpRequestModel requestModel) {
        // The given model is passed to the repository cache; the shared requestModel field is not
        // used here.
        mRepo.cacheProfile(requestModel);
    }
}
