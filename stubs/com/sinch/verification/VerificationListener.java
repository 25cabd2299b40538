// Stand-in for the Sinch Verification SDK 1.x (not served): a verification service that cannot be reached here,
// told how a verification went.
package com.sinch.verification;

public interface VerificationListener {
    void onInitiated(InitiationResult result);

    void onInitiationFailed(Exception e);

    void onVerified();

    void onVerificationFailed(Exception e);

    void onVerificationFallback();
}
