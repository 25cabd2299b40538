/*
 * Builds network calls for sign-up, login, OTP, password and profile endpoints, and copies profile
 * changes into the local contact store and session. Most request methods stamp a fixed client id
 * or app version onto the caller's model, serialize it with Gson into a UTF-8 JSON body, and
 * return an unsubscribed Single from IdentityServerApiClient. Profile stats use
 * MpBazarServerApiClient and tab settings use APIClient. The save methods update the logged-in
 * user's IMManager contact first and then call SessionHandler.updateProfile so the session sees
 * the change. The class also caches a sign-up model in a process-wide map and uploads profile
 * images to S3.
 */
package com.lordato.data.repo;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.elrirex.IMManager;
import com.google.gson.Gson;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.constant.SignUpConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.IdentityServerApiClient;
import com.lordato.data.remote.MpBazarServerApiClient;
import com.lordato.data.remote.request.SignUpRequestModel;
import com.lordato.data.remote.request.UpdateLocationRequestModel;
import com.lordato.data.remote.response.GenerateUsernameResponse;
import com.lordato.data.remote.response.InitialDownloadResponseModel;
import com.lordato.data.remote.response.LoginResponse;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.data.remote.response.SignupResponseModel;
import com.lordato.data.remote.response.UserLocationResponseModel;
import com.lordato.data.remote.response.UserProfileUploadResponseModel;
import com.lordato.data.remote.response.UserResponseModel;
import com.lordato.listener.ProfileImageUploadListener;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.ThirdPartyRegistrationModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.marketplace.responses.MpProfileStatsResponse;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Log;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class RegistrationRepository {

    /**
     * The caller's model is changed in place, so it keeps the client id after this call; this
     * method alone uses the setClient_id setter.
     */
    public Single<Response<SignupResponseModel>> verifyNumber(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClient_id("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().verifyNumber(body);
    }


    public Single<Response<SignupResponseModel>> verifyPhoneNumberUpdate(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClient_id("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        return IdentityServerApiClient.getApiClient().getApiService().verifyPhoneNumberUpdate(body);
    }



    /**
     * The third-party registration model gets its client id through setClientId before
     * serialization, and the call returns a LoginResponse.
     */
    public Single<Response<LoginResponse>> thirdPartyRegister(ThirdPartyRegistrationModel data) {
        data.setClientId("spmobileclient");
        String json = new Gson().toJson(data);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().thirdPartyRegister(body);
    }

    /**
     * Login sends the whole sign-up model, with client id, as the JSON body.
     */
    public Single<Response<LoginResponse>> loginUserApi(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClientId("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().loginUserApi(body);
    }


    /**
     * OTP verification, resend, forgot-password and reset-password below all follow this same
     * build pattern and differ only in the service method called.
     */
    public Single<Response<SignupResponseModel>> verifyOTPApi(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClientId("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().verifyOTPAPi(body);
    }

    public Single<Response<SignupResponseModel>> resentOTPApi(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClientId("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().resendOTPApi(body);
    }


    public Single<Response<SignupResponseModel>> forgetPasswordApi(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClientId("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().forgetPasswordApi(body);
    }

    public Single<Response<SignupResponseModel>> resetPasswordApi(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClientId("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().resetPasswordApi(body);
    }

    /**
     * New-user registration returns a LoginResponse rather than a SignupResponseModel.
     */
    public Single<Response<LoginResponse>> registerNewUser(SignUpRequestModel signUpRequestModel) {
        signUpRequestModel.setClientId("spmobileclient");
        String json = new Gson().toJson(signUpRequestModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", body.toString());
        return IdentityServerApiClient.getApiClient().getApiService().registerNewUserApi(body);
    }


    public Single<Response<UserResponseModel>> getLoggedUserProfile(String userId) {
        return IdentityServerApiClient.getApiClient().getApiService().getLoggedUserProfile(userId);
    }

    /**
     * active is sent as given; this call goes to the marketplace server, not the identity server.
     */
    public Single<Response<MpProfileStatsResponse>> getMpProfileStats(String userId, boolean activeStatus) {
        return MpBazarServerApiClient.getApiClient().getApiService().getMpProfileStats(userId, activeStatus);
    }

    /**
     * The body is built with org.json rather than Gson. A null userId makes JSONObject.put drop
     * the key, which sends an empty object.
     */
    public Single<Response<GenerateUsernameResponse>> generateUsername(String userId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        return IdentityServerApiClient.getApiClient().getApiService().generateUsername(body);
    }

    /**
     * Same body as generateUsername plus a fixed "AppUser" role.
     */
    public Single<Response<GenerateUsernameResponse>> updateUserInformationAfterRegisteration(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userId);
            jsonObject.put("UserRole", "AppUser");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        return IdentityServerApiClient.getApiClient().getApiService().updateUserInfoOnRegisteration(body);
    }

    public Single<Response<UserResponseModel>> getOtherUserDetail(String userId, String loggedUserId) {
        // Sends the session's logged-in user id as well as the loggedUserId argument; both reach
        // the service.
        return IdentityServerApiClient.getApiClient().getApiService().getOtherUserDetailApi(SessionHandler.INSTANCE.getLoggedUserId(), userId, loggedUserId);
    }

    public Single<Response<UserResponseModel>> getNewUserDetails(String userId) {
        return IdentityServerApiClient.getApiClient().getApiService().getNewUserDetailApi(userId);
    }

    /**
     * Before serializing, stamps a fixed app version, the OS release and the device model, and
     * copies country into country code, all on the caller's model. The whole JSON is logged.
     */
    public Single<Response<UserResponseModel>> updateUserDetail(UserProfileModel userProfileModel) {
        String mobileOSVersion = android.os.Build.VERSION.RELEASE;
        String deviceVersion = android.os.Build.MODEL;

        userProfileModel.setAppVersion("3.3.1");
        userProfileModel.setMobileOSVersion(mobileOSVersion);
        userProfileModel.setDeviceVersion(deviceVersion);
        userProfileModel.setCountryCode(userProfileModel.getCountry());
        String json = new Gson().toJson(userProfileModel);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", json);
        return IdentityServerApiClient.getApiClient().getApiService().updateUserDetailApi(body);
    }

    /**
     * Same device stamping as updateUserDetail but without the country code copy.
     */
    public Single<Response<UserLocationResponseModel>> updateLocationRequest(UpdateLocationRequestModel data) {
        String mobileOSVersion = android.os.Build.VERSION.RELEASE;
        String deviceVersion = android.os.Build.MODEL;
        data.setAppVersion("3.3.1");
        data.setMobileOSVersion(mobileOSVersion);
        data.setDeviceVersion(deviceVersion);
        String json = new Gson().toJson(data);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", json);
        return IdentityServerApiClient.getApiClient().getApiService().updateUserLocationApi(body);
    }

    /**
     * Body is a one-key JSON object {"FileName": fileName}.
     */
    public Single<Response<UserProfileUploadResponseModel>> updateProfilePicture(String fileName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("FileName", fileName);
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create((MediaType.parse("application/json; charset=utf-8")), json);
        Log.d("URL: %url", json);
        return IdentityServerApiClient.getApiClient().getApiService().updateProfilePicture(body);
    }

    public Single<Response<InitialDownloadResponseModel>> getTabsSettings() {
        return APIClient.getApiClient().getApiService().getTabSettings();
    }

    /**
     * Token storage is handled by SharedPreferenceUserProfile.
     */
    public void saveTokens(Context mContext, SignUpTokenModel tokenModel) {
        SharedPreferenceUserProfile.saveUserToken(tokenModel, mContext);
    }

    public void removeUserTokens(Context mContext) {
        SharedPreferenceUserProfile.DeleteUserProfile(mContext);
    }

    /**
     * The contact is saved only for non-null data, but the session profile is refreshed either
     * way. An inactive user then has their data deleted with the flag set to true.
     */
    public void saveUserDetails(Context mContext, UserProfileModel data) {
        if (data != null) IMManager.getIMManager().saveContactById(data.getPhoneBookModel());
        SessionHandler.INSTANCE.updateProfile();
        if (data != null && !data.isActive()) SessionHandler.INSTANCE.deleteUserData(true);
    }

    /**
     * Does nothing unless the session has a profile and the logged-in user's contact exists; only
     * the file name is changed before saving.
     */
    public void saveProfilePicture(Context mContext, String fileName) {
        if (SessionHandler.INSTANCE.getProfile() != null) {
            PhoneBookContacts mUserContact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
            if (mUserContact != null) {
                mUserContact.setFileName(fileName);
                IMManager.getIMManager().saveContactById(mUserContact);
                SessionHandler.INSTANCE.updateProfile();
            }
        }
    }

    /**
     * Copies the default location, its name, the country and the country id onto the logged-in
     * user's contact; nothing happens if that contact is missing.
     */
    public void saveUserLocation(Context mContext, UpdateLocationRequestModel model) {
        PhoneBookContacts mUserContact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
        if (mUserContact != null) {
            mUserContact.setDefaultLocationLatLong(model.getDefaultLocationLatLon());
            mUserContact.setDefaultLocationName(model.getDefaultLocationName());
            mUserContact.setCountry(model.getCountry());
            mUserContact.setCountryId(model.getCountryId());
            IMManager.getIMManager().saveContactById(mUserContact);
            SessionHandler.INSTANCE.updateProfile();
        }
    }

    /**
     * Stored in memory in SharedInstance's map, so a later call overwrites an earlier one and
     * nothing persists past the process.
     */
    public void cacheProfile(SignUpRequestModel fetchedLocalUserData) {
        SharedInstance.getInstance().getSharedHashMap().put(SignUpConstants.CACHE_PROFILE_DATA, fetchedLocalUserData);
    }

    /**
     * Returns whatever is stored under the cache key, cast to SignUpRequestModel; an object of any
     * other type there throws ClassCastException.
     */
    public SignUpRequestModel getCacheProfile() {
        return (SignUpRequestModel) SharedInstance.getInstance().getSharedHashMap().get(SignUpConstants.CACHE_PROFILE_DATA);
    }

    /**
     * The upload model carries only the user id. The upload uses the application's base context,
     * not mContext, and reports its outcome through profileImageUploadListener.
     */
    public void uploadOnS3(Context mContext, Uri imagePath, String userId, ProfileImageUploadListener profileImageUploadListener) {
        AWSTransferBuilder awsTransferBuilder = new AWSTransferBuilder(mContext);
        UserProfileModel userProfileModel = new UserProfileModel();
        userProfileModel.setUserId(userId);
        awsTransferBuilder.profileUploadOnS3(EndorsementApplication.getInstance().getBaseContext(), userProfileModel, imagePath, profileImageUploadListener);
    }
}
