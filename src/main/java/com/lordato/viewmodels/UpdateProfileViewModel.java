/*
 * Backs the profile editing screen around one UserProfileModel. uploadOnS3 uploads a chosen image
 * through AWSTransferBuilder and, on success, saves the model the upload returns through the
 * inherited updateUser; on failure it only clears the loading flag. setLoginButton wires a
 * Facebook login that reads the user's email, birthday, name and id and publishes them as a
 * FaceBookLoginModel. It also records the profile picture URL as the model's file name, so a later
 * updateUser carries it.
 */
package com.lordato.viewmodels;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lordato.analytics.MenuTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.listener.ProfileImageUploadListener;
import com.lordato.model.FaceBookLoginModel;
import com.lordato.model.UserProfileModel;
import com.lordato.navigators.ProfileNavigator;
import com.lordato.utils.AWSTransferBuilder;

import java.util.Arrays;

import org.json.JSONException;

public class UpdateProfileViewModel extends BaseSignUpViewModel<ProfileNavigator> {

    AccessToken accessToken;
    /**
     * Shared by the upload, the Facebook callback and updateUser(). setUserProfileModel swaps it
     * for another instance.
     */
    UserProfileModel userProfileModel = new UserProfileModel();
    private MutableLiveData<FaceBookLoginModel> faceBookLoginModelMutableLiveData = new MutableLiveData<>();
    /**
     * Replaced by a new builder on each upload.
     */
    private AWSTransferBuilder builder;

    public MutableLiveData<FaceBookLoginModel> getFaceBookLoginModelMutableLiveData() {
        return faceBookLoginModelMutableLiveData;
    }

    public UserProfileModel getUserProfileModel() {
        return userProfileModel;
    }

    public void uploadOnS3(Context context, Uri uri) {
        builder = new AWSTransferBuilder(context);
        builder.profileUploadOnS3(context, userProfileModel, uri, new ProfileImageUploadListener() {
            @Override
            public void onSuccess(UserProfileModel tempModel) {
                updateUser(tempModel);
            }

            @Override
            public void onError(String message, UserProfileModel temp) {
                // No message is posted on failure; the screen only sees loading stop.
                getIsLoading().postValue(false);
            }
        });
    }


    public void setLoginButton(LoginButton loginButton, CallbackManager callbackManager, final Context context) {
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();
                Profile.getCurrentProfile();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        (object, response) -> {
                            try {
                                MenuTrackingManager.getInstance(context).logEvent(TrackingEventsKey.EDIT_PROFILE_SYNC_FB, TrackingEventsKey.EDIT_PROFILE_SYNC_FB.eventName);
                                if (response.getError() != null) {
                                    getToastResponse().postValue("Failed to Sync with facebook, try again later");
                                    LoginManager.getInstance().logOut();
                                    return;
                                } else {
                                    // getString throws JSONException when a field is absent, for
                                    // example when the user withheld email or birthday. Nothing is
                                    // posted then, and fileName keeps its old value.
                                    String emailid = object.getString("email");
                                    String birthday = object.getString("birthday");
                                    String name = object.getString("name");
                                    // The picture URL is built by putting the user id in place of
                                    // the # placeholder.
                                    String profileUrl = "https://graph.facebook.com/#/picture?type=large".replace("#", object.getString("id"));
                                    FaceBookLoginModel facebookLoginModel = new FaceBookLoginModel(emailid, birthday, name, profileUrl);
                                    faceBookLoginModelMutableLiveData.postValue(facebookLoginModel);
                                    // Setting fileName to the remote picture URL means the next
                                    // updateUser call carries this URL as the model's file name.
                                    userProfileModel.setFileName(profileUrl);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LoginManager.getInstance().logOut();
                        });
                Bundle parameters = new Bundle();
                // Fields requested from the Graph API. The callback reads only id, name, email and
                // birthday.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    public void setUserProfileModel(UserProfileModel userProfileModel) {
        this.userProfileModel = userProfileModel;
    }

    /**
     * Saves whichever model is current, including a fileName set by the Facebook sync or a model
     * passed to setUserProfileModel.
     */
    public void updateUser() {
        updateUser(userProfileModel);
    }
}
