/*
 * Declares no methods of its own beyond the inherited sign-up callbacks.
 */
package com.lordato.navigators;

public interface SocialMediaNavigators extends BaseSignUpNavigator
{

}
