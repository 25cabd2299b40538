/*
 * Adds a new-user success notice to the inherited sign-up callbacks.
 */
package com.lordato.navigators;

public interface EnterNumberNavigators extends BaseSignUpNavigator {

    public void  onSuccessFullNewUser();
}
