// Stand-in for the Sinch Verification SDK 1.x (not served): a verification service that cannot be reached here,
// one of its failures.
package com.sinch.verification;

public class IncorrectCodeException extends Exception {
    public IncorrectCodeException(String message) {
        super(message);
    }
}
