/*
 * Adds nothing; implementers supply only the inherited sign-up callbacks.
 */
package com.lordato.navigators;

public interface ProfileNavigator extends BaseSignUpNavigator
{

}
