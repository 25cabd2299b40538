/*
 * Adds verification-success and registration-success notices to the sign-up callbacks.
 */
package com.lordato.navigators;

public interface OTPNavigator extends BaseSignUpNavigator {
    public void  onVerificationSuccess();
    public void  onSuccessRegistration();


}
