/*
 * Drives the user-profile network calls through RegistrationRepository: fetching the logged-in
 * user's or another user's profile, marketplace profile stats, profile, picture and location
 * updates, username generation, a post-registration token update and a feedback post. Each
 * repository call subscribes on SchedulerProvider.io(), delivers on SchedulerProvider.ui() and is
 * added to compositeDisposable. Outcomes reach callers through a RegistrationUserListener, either
 * the one passed in or the one kept in the listener field, and successful profiles are persisted
 * through mRepo.saveUserDetails. getLoggedUserProfile can chain into requestForUsername when the
 * server profile has no username. sendFeedback uses a Retrofit callback instead and reports only
 * through Toasts.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.request.UpdateLocationRequestModel;
import com.lordato.data.remote.response.RegistrationResponseModel;
import com.lordato.data.remote.response.UserResponseModel;
import com.lordato.data.remote.utils.APIError;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.data.remote.utils.VolleyErrorHelper;
import com.lordato.data.repo.RegistrationRepository;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.MpAdsProfileListener;
import com.lordato.listener.RegistrationUserListener;
import com.lordato.model.UserProfileModel;
import com.lordato.model.marketplace.responses.MpProfileStatsData;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.register.SplashScreenActivity;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegistrationController extends BaseController {
    /**
     * Collects each Rx subscription this controller starts; disposing it drops pending results, so
     * the callbacks below no longer run for them.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String TAG = RegistrationController.class.getSimpleName();
    /**
     * Created in the constructor; every Rx method and the local save helpers (saveUserDetails,
     * saveProfilePicture, saveUserLocation) go through this one repository.
     */
    public RegistrationRepository mRepo = null;
    /**
     * Dismissed on each response or error when it is not null; dismissDialog does the same on
     * demand.
     */
    private MyProgressDialog progressDialog;
    /**
     * The caller's context, used to load error strings and to show the feedback Toasts.
     */
    private Context context;

    /**
     * Shared callback target: getLoggedUserProfile, getOtherUsersProfile and getMpProfileStats
     * replace it when given a non-null listener, and requestForUsername reports its network errors
     * to it. Passing null keeps the previous listener, and a newer call reroutes the responses of
     * older calls still in flight to the newer listener, because the field is read when a response
     * arrives.
     */
    private RegistrationUserListener listener;

    public RegistrationController(Context context) {
        mRepo = new RegistrationRepository();
        this.context = context;
    }

    /**
     * Does nothing when no dialog is held, so it can be called on any path.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server to generate a username for the profile's user. On a body status of 200 the
     * name is written into the model, then into shared preferences, then the whole model is saved.
     * Nothing is reported on success, and a non-200 status or a missing body is ignored silently;
     * only a thrown error reaches the listener field.
     */
    public void requestForUsername(UserProfileModel userProfileModel) {
        compositeDisposable.add(mRepo.generateUsername(userProfileModel.getUserId())
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            userProfileModel.setSPUserName(response.body().getData());
                            // The model is updated before saveUserDetails so the saved copy
                            // already includes the generated name.
                            SharedPreferenceUserProfile.saveSpUserName(EndorsementApplication.getInstance().getBaseContext(), userProfileModel.getSPUserName());
                            mRepo.saveUserDetails(EndorsementApplication.getInstance().getBaseContext(), userProfileModel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Every thrown error, whatever its cause, is reported with the generic
                        // connection-error text.
                        String errorMsg = context.getResources().getString(R.string.internet_connection_error);
                        if (listener != null) {
                            listener.onConnectionError(errorMsg);
                        }
                        throwable.printStackTrace();
                    }
                }));
    }


    /**
     * Sends the FCM token to the server after registration and then lets the navigator continue.
     * On the success path only an HTTP 200 with a body advances it; any other completed response
     * calls nothing, while a thrown error still advances it.
     */
    public void UpdateUserInformationAfterRegistrationOnAzure(
            String fcmToken,
            SplashScreenActivity.ContinueRegisterationNavigator continueRegisterationNavigator) {
        compositeDisposable.add(mRepo.updateUserInformationAfterRegisteration(fcmToken)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // Tests the HTTP code rather than a status field in the body, unlike the
                        // profile calls below.
                        if (response.code() == 200) {
                            continueRegisterationNavigator.sucessUpdateUserInfromation();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        context.getResources().getString(R.string.internet_connection_error);
                        // Registration continues even when the update fails
                        if (continueRegisterationNavigator != null) {
                            continueRegisterationNavigator.sucessUpdateUserInfromation();
                        }
                        throwable.printStackTrace();
                    }
                }));
    }


    /**
     * Loads the session user's profile. An inactive account wipes local user data through
     * deleteUserData(true). An active one is saved directly, or is first sent through
     * requestForUsername when its username is null or empty, and is then handed to the listener at
     * once, before any username request finishes. A body status other than 200 reports the body's
     * message; an HTTP failure reports the parsed APIError text.
     */
    public void getLoggedUserProfile(RegistrationUserListener listener) {
        // This try only catches what is thrown while building the subscription, such as from
        // getLoggedUserId; errors during the request go to the error consumer instead.
        try {
            if (listener != null) {
                this.listener = listener;
            }
            compositeDisposable.add(mRepo.getLoggedUserProfile(SessionHandler.INSTANCE.getLoggedUserId())
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(SchedulerProvider.ui())
                    .subscribe(new Consumer<Response<UserResponseModel>>() {
                        @Override
                        public void accept(Response<UserResponseModel> response) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getStatusCode() == 200) {
                                    UserProfileModel userProfileModel = response.body().getData();
                                    if (!userProfileModel.isActive()) {
                                        // No listener method is called on this path, so a caller
                                        // waiting for onDataReceived or onConnectionError receives
                                        // nothing.
                                        SessionHandler.INSTANCE.deleteUserData(true);
                                    } else {
                                        // A null and an empty username both lead to
                                        // requestForUsername, which then does the save itself; if
                                        // that request fails, the profile is not saved.
                                        if (userProfileModel.getSPUserName() == null) {
                                            requestForUsername(userProfileModel);
                                        } else {
                                            if (userProfileModel.getSPUserName().isEmpty()) {
                                                requestForUsername(userProfileModel);
                                            } else {
                                                mRepo.saveUserDetails(EndorsementApplication.getInstance().getBaseContext(), userProfileModel);
                                            }
                                        }
                                        // Inside an anonymous Consumer a plain this would be the
                                        // Consumer, so the field is reached as
                                        // RegistrationController.this.listener.
                                        if (RegistrationController.this.listener != null) {
                                            RegistrationController.this.listener.onDataReceived(userProfileModel);
                                        }
                                    }
                                } else {
                                    if (RegistrationController.this.listener != null) {
                                        RegistrationController.this.listener.onConnectionError(response.body().getMessage());
                                    }
                                }
                            } else {
                                try {
                                    // Any exception here, including one from a null parse result,
                                    // is swallowed and the listener gets no callback.
                                    APIError error = VolleyErrorHelper.parseError(response);
                                    if (RegistrationController.this.listener != null) {
                                        RegistrationController.this.listener.onConnectionError(error.getError());
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Network errors and every other thrown error are all reported with
                            // the same connection-error text.
                            String errorMsg = context.getResources().getString(R.string.internet_connection_error);
                            if (RegistrationController.this.listener != null) {
                                RegistrationController.this.listener.onConnectionError(errorMsg);
                            }
                            throwable.printStackTrace();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches another user's profile on behalf of userId, with the same result and error handling
     * as getLoggedUserProfile but without the inactive-account and username checks.
     * isSaveInPreferences decides whether the fetched profile is also passed to saveUserDetails;
     * the listener gets it either way.
     */
    public void getOtherUsersProfile(String userId, String otherUserId, RegistrationUserListener listener, boolean isSaveInPreferences) {
        try {
            if (listener != null) {
                this.listener = listener;
            }
            compositeDisposable.add(mRepo.getOtherUserDetail(userId, otherUserId)
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(SchedulerProvider.ui())
                    .subscribe(response -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getStatusCode() == 200) {
                                UserProfileModel userProfileModel = response.body().getData();
                                if (isSaveInPreferences) {
                                    mRepo.saveUserDetails(EndorsementApplication.getInstance().getBaseContext(), userProfileModel);
                                }
                                // Inside a lambda this is the controller, so this.listener is the
                                // same field that the anonymous error consumer reaches through
                                // RegistrationController.this.listener.
                                if (this.listener != null) {
                                    this.listener.onDataReceived(userProfileModel);
                                }

                            } else {
                                if (this.listener != null) {
                                    this.listener.onConnectionError(response.body().getMessage());
                                }
                            }
                        } else {
                            try {
                                APIError error = VolleyErrorHelper.parseError(response);
                                if (this.listener != null) {
                                    this.listener.onConnectionError(error.getError());
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            String errorMsg = context.getResources().getString(R.string.internet_connection_error);
                            if (RegistrationController.this.listener != null) {
                                RegistrationController.this.listener.onConnectionError(errorMsg);
                            }
                            throwable.printStackTrace();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads marketplace profile stats for userId. Two listeners are involved: iPositiveCallBack is
     * stored in the listener field and receives every error, while the stats go only to the
     * MpAdsProfileListener parameter, which gets nothing on failure.
     */
    public void getMpProfileStats(RegistrationUserListener iPositiveCallBack, String userId, MpAdsProfileListener listener) {
        try {
            if (iPositiveCallBack != null) {
                this.listener = iPositiveCallBack;
            }
            compositeDisposable.add(mRepo.getMpProfileStats(userId, true)
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(SchedulerProvider.ui())
                    .subscribe(response -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            // This response type carries its code in getHttpStatusCode, not in the
                            // getStatusCode used by the profile responses.
                            if (response.body().getHttpStatusCode() == 200) {
                                MpProfileStatsData mpProfileStatsData = response.body().getData();
                                if (listener != null)
                                    listener.onStatsDataReceived(mpProfileStatsData);

                            } else {
                                if (this.listener != null) {
                                    this.listener.onConnectionError(response.body().getMessage().toString());
                                }
                            }
                        } else {
                            try {
                                APIError error = VolleyErrorHelper.parseError(response);
                                if (this.listener != null) {
                                    this.listener.onConnectionError(error.getError());
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, throwable -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        String errorMsg = context.getResources().getString(R.string.internet_connection_error);
                        if (this.listener != null) {
                            this.listener.onConnectionError(errorMsg);
                        }
                        throwable.printStackTrace();
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user's feedback as a JSON object with UserId and Feedback to
     * api/Notification/Feedback through a Retrofit callback, outside the repository and
     * compositeDisposable. Results are shown only as Toasts on context, and a transport failure is
     * only logged, so the caller gets no callback.
     */
    public void sendFeedback(String feedBack) {
        try {
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", userId);
            jsonObject.put("Feedback", feedBack);

            // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/Notification/Feedback" + "\n" + body.toString());
            String path = "api/Notification/Feedback";

            // The same path string is given both to the callback and to registrationPostApi below.
            RetrofitApiCallback<RegistrationResponseModel> retrofitApiCallback = new RetrofitApiCallback<RegistrationResponseModel>(path) {
                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error", "Error: " + errorMessage);
                }

                @Override
                public void onSuccess(Call<RegistrationResponseModel> call, Response<RegistrationResponseModel> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // When isSuccess is false, the server's message is shown if there is
                            // one; otherwise nothing is shown.
                            if (response.body().isSuccess()) {
                                Toast.makeText(context, R.string.feedback_succes_message, Toast.LENGTH_SHORT).show();
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String message = response.body().getMessage();
                                    if (!TextUtils.isEmpty(message))
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            APIError error = VolleyErrorHelper.parseError(response);
                            // Unlike the profile methods, this guards against a null parse result;
                            // a null or empty error text falls back to request_error_message.
                            String message = error != null ? error.getError() : null;
                            if (!TextUtils.isEmpty(message))
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, R.string.request_error_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            APIClient.getApiClient().getApiService().registrationPostApi(path, body).enqueue(retrofitApiCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the edited profile; the listener argument is used directly and is not stored in the
     * field. On a body status of 200 the profile returned by the server, not the argument, is
     * saved, an analytics tag is logged, local message 15 is sent and the listener gets that
     * returned profile, in that order. Thrown errors use request_error_message rather than the
     * connection-error text of the fetch methods.
     */
    public void updateUserProfile(UserProfileModel userProfileModel, RegistrationUserListener listener) {
        compositeDisposable.add(mRepo.updateUserDetail(userProfileModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            UserProfileModel userProfileModelRes = response.body().getData();
                            mRepo.saveUserDetails(EndorsementApplication.getInstance().getBaseContext(), userProfileModelRes);
                            /*
                             * Adding user profile information to analytics
                             */
                            RegTrackingManager.getInstance().logGetSocialTag();
                            LocalMessageManager.getInstance().send(15);
                            if (listener != null) {
                                listener.onDataReceived(userProfileModelRes);
                            }
                        } else {
                            if (listener != null) {
                                listener.onConnectionError(response.body().getMessage());
                            }
                        }
                    } else {
                        try {
                            APIError error = VolleyErrorHelper.parseError(response);
                            if (listener != null) {
                                listener.onConnectionError(error.getError());
                            }

                        } catch (Exception e) {

                        }

                    }
                }, throwable -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String errorMsg = context.getResources().getString(R.string.request_error_message);
                    if (listener != null) {
                        listener.onConnectionError(errorMsg);
                    }
                    throwable.printStackTrace();
                }));
    }


    /**
     * Sends a new picture URL. On a body status of 200 the URL that was sent, not anything from
     * the response, is stored through saveProfilePicture and the listener is not called; the
     * listener hears only about failures.
     */
    public void updateProfilePicture(String pictureUrl, RegistrationUserListener listener) {
        compositeDisposable.add(mRepo.updateProfilePicture(pictureUrl)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            mRepo.saveProfilePicture(EndorsementApplication.getInstance().getBaseContext(), pictureUrl);
                        } else {
                            if (listener != null) {
                                listener.onConnectionError(response.body().getMessage());
                            }
                        }
                    } else {
                        try {
                            APIError error = VolleyErrorHelper.parseError(response);
                            if (listener != null) {
                                listener.onConnectionError(error.getError());
                            }

                        } catch (Exception e) {

                        }
                    }
                }, throwable -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String errorMsg = context.getResources().getString(R.string.request_error_message);
                    if (listener != null) {
                        listener.onConnectionError(errorMsg);
                    }
                    throwable.printStackTrace();
                }));
    }

    /**
     * A null or empty id is filled from shared preferences. If none is stored, the dialog is
     * dismissed and the listener gets onConnectionError, so a waiting caller (LanguageWorker) ends.
     */
    public void updateLocationApi(UpdateLocationRequestModel updateLocationRequestModel, RegistrationUserListener listener) {
        if (TextUtils.isEmpty(updateLocationRequestModel.getUserId())) {
            String userId = SharedPreferenceUserProfile.getLoggedUserId(EndorsementApplication.getInstance().getApplicationContext());
            if (userId == null || userId.isEmpty()) {
                dismissDialog();
                if (listener != null) listener.onConnectionError("");
                return;
            } else {
                // Writes the stored id into the caller's model, so the object passed in is changed
                // as well as the request.
                updateLocationRequestModel.setUserId(userId);
            }
        }
        compositeDisposable.add(mRepo.updateLocationRequest(updateLocationRequestModel)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(response -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            // The location model returned by the server, not the one sent, is what
                            // gets stored locally.
                            UpdateLocationRequestModel updateLocationRequestModelRes = response.body().getData();
                            mRepo.saveUserLocation(EndorsementApplication.getInstance().getBaseContext(), updateLocationRequestModelRes);
                            /*
                             * Adding user profile information to analytics
                             */
                            RegTrackingManager.getInstance().logGetSocialTag();
                            LocalMessageManager.getInstance().send(15);
                            if (listener != null) {
                                // The listener gets the session's current profile, not the
                                // location model from the response.
                                listener.onDataReceived(SessionHandler.INSTANCE.getProfile());
                            }
                        } else {
                            if (listener != null) {
                                listener.onConnectionError(response.body().getMessage());
                            }
                        }
                    } else {
                        try {
                            APIError error = VolleyErrorHelper.parseError(response);
                            if (listener != null) {
                                listener.onConnectionError(error.getError());
                            }
                        } catch (Exception e) {

                        }
                    }
                }, throwable -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String errorMsg = context.getResources().getString(R.string.request_error_message);
                    if (listener != null) {
                        listener.onConnectionError(errorMsg);
                    }
                    throwable.printStackTrace();
                }));
    }

}
