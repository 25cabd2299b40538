/*
 * Declares four callbacks for implementers; only userExists receives data, a signup response that
 * may be null.
 */
package com.lordato.navigators

import com.lordato.data.remote.response.SignupResponseModel

interface SplashScreenNavigator {
    fun userExists(response: SignupResponseModel?)

    fun SuccessfullyRegistered()

    fun OTPSent()
    fun onAppResumed()
}
