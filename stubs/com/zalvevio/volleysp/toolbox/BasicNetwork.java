// Stand-in for the repackaged VolleyPlus library (not served): performs a request through the stack, retrying on network failure, and turns HTTP errors into VolleyErrors.
package com.zalvevio.volleysp.toolbox;

import com.zalvevio.volleysp.Request;
import com.zalvevio.volleysp.error.AuthFailureError;
import com.zalvevio.volleysp.error.NetworkError;
import com.zalvevio.volleysp.error.VolleyError;

import java.io.IOException;
import java.util.Map;

public class BasicNetwork {

    public static class NetworkResponse {
        public final int statusCode;
        public final byte[] data;
        public final Map<String, String> headers;

        public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
            this.statusCode = statusCode;
            this.data = data;
            this.headers = headers;
        }
    }

    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        for (int attempt = 0; ; attempt++) {
            NetworkResponse response;
            try {
                response = stack.execute(request);
            } catch (IOException e) {
                // Retries at once on any IOException; Volley's retry policy retries timeouts, with
                // backoff and a growing timeout.
                if (attempt < request.getMaxRetries()) continue;
                throw new NetworkError(e);
            }
            if (response.statusCode == 401 || response.statusCode == 403) {
                throw new AuthFailureError("HTTP " + response.statusCode, response.statusCode);
            }
            // Every non-2xx status fails here, including 304, which Volley answers from its cache.
            if (response.statusCode < 200 || response.statusCode > 299) {
                throw new VolleyError("HTTP " + response.statusCode, response.statusCode, null);
            }
            return response;
        }
    }
}
