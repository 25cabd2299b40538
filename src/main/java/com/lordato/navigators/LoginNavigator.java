/*
 * Adds a reset-password request to the inherited sign-up callbacks.
 */
package com.lordato.navigators;

public interface LoginNavigator extends BaseSignUpNavigator {


    void resetPassword();
}
