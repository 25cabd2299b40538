/*
 * Success passes a UserProfileModel; an error passes a message along with a UserProfileModel.
 */
package com.lordato.listener;

import com.lordato.model.UserProfileModel;

public interface ProfileImageUploadListener {
    public void onSuccess(UserProfileModel serverResponse);
    public void onError(String msg, UserProfileModel serverResponse);
}
