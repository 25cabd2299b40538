/*
 * Delivers a UserProfileModel on success, or a connection error string.
 */
package com.lordato.listener;

import com.lordato.model.UserProfileModel;

public interface RegistrationUserListener {
    void onConnectionError(String errors);
    void onDataReceived(UserProfileModel userProfileModel);
}
