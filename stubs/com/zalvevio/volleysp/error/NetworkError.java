// Stand-in for the repackaged VolleyPlus library (not served): the server could not be reached.
package com.zalvevio.volleysp.error;

public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(String.valueOf(cause), 0, cause);
    }
}
