// Stand-in for the Sinch Verification SDK 1.x (not served): a verification service that cannot be reached here,
// a flash-call verification; starting it fails with a service error (the app's error path).
package com.sinch.verification;

import android.os.Handler;
import android.os.Looper;

public class Verification {
    private final String number;
    private final VerificationListener listener;

    Verification(String number, VerificationListener listener) {
        this.number = number;
        this.listener = listener;
    }

    public void initiate() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitiationFailed(
                new ServiceErrorException("The Sinch verification service is not reachable for " + number)));
    }
}
