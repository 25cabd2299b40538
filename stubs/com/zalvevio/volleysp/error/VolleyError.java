// Stand-in for the repackaged VolleyPlus library (not served): a failed request, with the HTTP status when there was one.
package com.zalvevio.volleysp.error;

public class VolleyError extends Exception {
    public final int statusCode;

    public VolleyError(String message) {
        this(message, 0, null);
    }

    public VolleyError(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
