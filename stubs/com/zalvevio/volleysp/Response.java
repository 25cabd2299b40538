// Stand-in for the repackaged VolleyPlus library (com.zalvevio.volleysp, not served): the listener types of a request.
package com.zalvevio.volleysp;

import com.zalvevio.volleysp.error.VolleyError;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
