/*
 * Holds the error messages from an error response and joins them into one display text, or returns
 * a localized default when no messages were set.
 */
package com.lordato.data.remote.utils;

import com.lordato.application.EndorsementApplication;
import com.lordato.view.R;

public class APIError {

    String bullet = "\n";
    String[] Error;


    public String getError() {
        StringBuilder errorMessage = new StringBuilder("");
        if (Error != null) {
            for (String error : Error) {
                errorMessage.append(error);
                // With two or more messages, every one is followed by a newline, the last
                // included; a single message is returned as it is.
                if (Error.length > 1)
                    errorMessage.append(bullet);
            }
        } else {
            return EndorsementApplication.getInstance().getString(R.string.error_unable_perform_action);
        }
        return errorMessage.toString();
    }

    public void setError(String[] message) {
        Error = message;
    }
}
