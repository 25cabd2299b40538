// Stand-in for the repackaged VolleyPlus library (not served): the server refused the credentials (HTTP 401/403).
package com.zalvevio.volleysp.error;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message, int statusCode) {
        super(message, statusCode, null);
    }
}
