/*
 * Callbacks for sign-up outcomes: user exists with its response, OTP sent, and registration done.
 */
package com.lordato.navigators;

import com.lordato.data.remote.response.SignupResponseModel;

public interface BaseSignUpNavigator {

    public void userExists(SignupResponseModel data);


    public void OTPSent();
    public void SuccessfullyRegistered();


}
