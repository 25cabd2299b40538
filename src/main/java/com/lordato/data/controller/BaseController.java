/*
 * Shared server calls that act on the logged-in user, whose id comes from SessionHandler.INSTANCE.
 * Two silent-notification calls send the same follow JSON to different clients and endpoints and
 * only log the reply. Device-token registration and removal go through NotificationApiClient and
 * keep the "sentTokenToServer" preference flag in step with the server. Removal and account
 * deletion both end in logoutUser, which calls cancelAll on RetrofitApiCallback and then signals
 * the listener with null data. getDeviceName builds a readable device label from Build fields.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.os.Build;

import com.elrirex.IMManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.FeedApiClient;
import com.lordato.data.remote.NotificationApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.listener.RegistrationUserListener;
import com.lordato.model.DeviceRegistrationModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.marketplace.requests.DeleteUserAccountRequest;
import com.lordato.model.marketplace.responses.MpCitiesResponse;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BaseController {

    /**
     * When the model already starts with the manufacturer, ignoring case, the manufacturer is not
     * repeated. For example, manufacturer "abc", model "ABC One" and product "one" give "ABC One
     * (one)", while manufacturer "abc", model "Z1" and product "z" give "Abc Z1 (z)".
     */
    String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String prouduct = Build.PRODUCT;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return (capitalize(model) + " (" + prouduct + ")");
        } else {
            return (capitalize(manufacturer) + " " + model + " (" + prouduct + ")");
        }
    }

    /**
     * Returns "" for null or empty input. Only the first character is uppercased and the rest is
     * kept as is, so "pixel" becomes "Pixel".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Posts whether the user follows a service so the server can set its silent notifications; the
     * reply and any failure are only logged.
     */
    public void servicesSilentNotification(Context context, String localProfileId, int serviceType,
                                           boolean isFollowing) {
        try {
            String currentUserId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObjectv = new JSONObject();
            // String.valueOf turns a null user id into the text "null" instead of throwing.
            jsonObjectv.put("UserID", String.valueOf(currentUserId));
            jsonObjectv.put("Follow", isFollowing);
            jsonObjectv.put("ServiceType", serviceType);
            jsonObjectv.put("ServiceId", localProfileId);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectv.toString());
            final String apiName = "api/Services/SilentNotification";
            Log.d("URL: %url", apiName + "\n" + body.toString());
            // apiName is the callback's tag and log text; the endpoint path itself comes from
            // muteNotificationAPI.
            APIClient.getApiClient().getApiService().
                    muteNotificationAPI(body).enqueue(new RetrofitApiCallback<AbstractApiResponse>(apiName) {

                @Override
                public void onSuccess(Call<AbstractApiResponse> call, Response<AbstractApiResponse> response) {
                    try {
                        Log.i("TAG", response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestFailure(String message) {
                    try {
                        Log.e("Error", "Error: " + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same body as servicesSilentNotification, but through FeedApiClient, built with the
     * context, and under the Endorsements tag.
     */
    public void postSilentNotification(Context context, String localProfileId, int serviceType,
                                       boolean isFollowing) {
        try {
            String currentUserId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObjectv = new JSONObject();
            jsonObjectv.put("UserID", String.valueOf(currentUserId));
            jsonObjectv.put("Follow", isFollowing);
            jsonObjectv.put("ServiceType", serviceType);
            jsonObjectv.put("ServiceId", localProfileId);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectv.toString());
            final String apiName = "api/Endorsements/SilentNotification";
            Log.d("URL: %url", apiName + "\n" + body.toString());
            FeedApiClient.getApiClient(context).getApiService().
                    postMuteNotificationAPI(body).enqueue(new RetrofitApiCallback<AbstractApiResponse>(apiName) {

                @Override
                public void onSuccess(Call<AbstractApiResponse> call, Response<AbstractApiResponse> response) {
                    try {
                        Log.i("TAG", response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestFailure(String message) {
                    try {
                        Log.e("Error", "Error: " + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void sendRegistrationToServer(Context context, String token) {
        try {
            String currentUserId = SessionHandler.INSTANCE.getLoggedUserId();
            DeviceRegistrationModel deviceRegistrationModel = new DeviceRegistrationModel();
            UserProfileModel userProfileModel = SessionHandler.INSTANCE.getProfile();
            // Without a cached profile nothing is sent and the flag is left unchanged.
            if(userProfileModel != null) {
                // A null or non-numeric country id throws NumberFormatException here; the catch
                // below only logs it, and no request is sent.
                int countryId = Integer.parseInt(userProfileModel.getCountryId());
                // Language id 2 when the R.bool.danish resource is true, otherwise 1; removal uses
                // the same rule.
                int selectedLanguageId = (context.getResources().getBoolean(R.bool.danish) ? 2 : 1);
                deviceRegistrationModel.setUserId(currentUserId);
                deviceRegistrationModel.setLanguageId(selectedLanguageId);
                deviceRegistrationModel.setDeviceToken(token);
                deviceRegistrationModel.setCountryId(countryId);
                deviceRegistrationModel.setDeviceType(0);
                // Created with no tag, unlike the notification calls.
                NotificationApiClient.getApiClient(context).getApiService().deviceTokenApi(deviceRegistrationModel).enqueue(new RetrofitApiCallback<SignupResponseModel>() {
                    @Override
                    public void onSuccess(Call<SignupResponseModel> call, Response<SignupResponseModel> response) {

                        // The flag is set only when the server confirms success; any other reply
                        // leaves it as it was.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            SharedPreferenceManager.saveFlag(context, true, "sentTokenToServer");
                        }
                    }

                    @Override
                    public void onRequestFailure(String message) {

                    }
                });
            }
        } catch (Exception ero) {
            ero.printStackTrace();
            Log.d("", "failed to registered device");
        }
    }

    /**
     * registrationListener must be non-null; it receives either onDataReceived(null) through
     * logoutUser or onConnectionError.
     */
    public void removeRegistrationFromServer(final RegistrationUserListener registrationListener) {
        try {
            final Context context = EndorsementApplication.getInstance();
            String currentUserId = SessionHandler.INSTANCE.getLoggedUserId();
            DeviceRegistrationModel deviceRegistrationModel = new DeviceRegistrationModel();
            // The country id comes from the chat contact cache, not the profile. A missing contact
            // or a non-numeric id throws into the catch below, which reports it through
            // onConnectionError.
            int countryId = Integer.parseInt(IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId()).getCountryId());
            String gcmToken = SharedPreferenceManager.getString(context, "firebase_device_token");

            int selectedLanguageId = (context.getResources().getBoolean(R.bool.danish) ? 2 : 1);
            deviceRegistrationModel.setUserId(currentUserId);
            deviceRegistrationModel.setDeviceToken(gcmToken);
            deviceRegistrationModel.setCountryId(countryId);
            deviceRegistrationModel.setDeviceType(0);
            deviceRegistrationModel.setUserId(currentUserId);
            deviceRegistrationModel.setLanguageId(selectedLanguageId);
            // Uses the application's base context, not the context read above.
            NotificationApiClient.getApiClient(EndorsementApplication.getInstance().getBaseContext()).getApiService().removeDeviceTokenApi(deviceRegistrationModel).enqueue(new RetrofitApiCallback<SignupResponseModel>() {
                @Override
                public void onSuccess(Call<SignupResponseModel> call, Response<SignupResponseModel> response) {
                    // Logout goes ahead on any HTTP reply, but the flag is cleared only on a
                    // confirmed success.
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        SharedPreferenceManager.saveFlag(context, false, "sentTokenToServer");
                    }
                    logoutUser(registrationListener);
                }

                @Override
                public void onRequestFailure(String message) {
                    // A transport failure does not log out; it only reports the message.
                    registrationListener.onConnectionError(message);
                }
            });
        } catch (Exception ero) {
            ero.printStackTrace();
            Log.d("", "failed to registered device");
            registrationListener.onConnectionError(ero.getMessage());
        }
    }

    /**
     * Logs out only when the reply body reports success. Any other HTTP reply gives the listener
     * no call, and an exception before enqueueing is only logged.
     */
    public void deleteAccountFromServer(final RegistrationUserListener registrationListener) {
        try {

            String currentUserId = SessionHandler.INSTANCE.getLoggedUserId();
            DeleteUserAccountRequest deleteUserAccountRequest = new DeleteUserAccountRequest(SessionHandler.INSTANCE.getLoggedUserId());
            APIClient.getApiClient().getApiService().deleteUserAccount(deleteUserAccountRequest).enqueue(new RetrofitApiCallback<MpCitiesResponse>() {
                @Override
                public void onSuccess(Call<MpCitiesResponse> call, Response<MpCitiesResponse> response) {

                    if (response.isSuccessful() && response.body() != null && response.body().getSuccess()) {
                        logoutUser(registrationListener);
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    registrationListener.onConnectionError(message);
                }
            });

        } catch (Exception ero) {
            ero.printStackTrace();
            Log.d("", "failed to registered device");
        }
    }

    /**
     * cancelAll runs before the listener is told, and the null argument is the logout signal both
     * callers rely on.
     */
    private void logoutUser(final RegistrationUserListener registrationListener) {

        RetrofitApiCallback.cancelAll();
        registrationListener.onDataReceived(null);

    }
}
