// Stand-in for the repackaged VolleyPlus library (not served): sends a request over HttpURLConnection.
package com.zalvevio.volleysp.toolbox;

import com.zalvevio.volleysp.Request;
import com.zalvevio.volleysp.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HurlStack {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    public BasicNetwork.NetworkResponse execute(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        // Only method codes 0 to 3 map to a verb; Volley's HEAD, OPTIONS, TRACE, PATCH and -1
        // codes throw ArrayIndexOutOfBoundsException here.
        connection.setRequestMethod(METHODS[request.getMethod()]);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            if (connection.getRequestProperty("Content-Type") == null) {
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
        }
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
            in.close();
        }
        connection.disconnect();
        return new BasicNetwork.NetworkResponse(status, data.toByteArray(), headers);
    }
}
