// Stand-in for the repackaged VolleyPlus library (not served): runs requests on a pool of threads, serves fresh cached GET replies, and delivers results on the main thread.
package com.zalvevio.volleysp;

import android.os.Handler;
import android.os.Looper;

import com.zalvevio.volleysp.cache.DiskBasedCache;
import com.zalvevio.volleysp.error.VolleyError;
import com.zalvevio.volleysp.toolbox.BasicNetwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final DiskBasedCache cache;
    private final BasicNetwork network;
    private final int threadPoolSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public RequestQueue(DiskBasedCache cache, BasicNetwork network, int threadPoolSize) {
        this.cache = cache;
        this.network = network;
        this.threadPoolSize = threadPoolSize;
    }

    public void start() {
        if (executor == null) executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> Request<T> add(final Request<T> request) {
        start();
        executor.execute(() -> {
            try {
                BasicNetwork.NetworkResponse response = null;
                boolean cacheable = request.getMethod() == Request.Method.GET && cache != null;
                if (cacheable) response = cache.get(request.getUrl());
                if (response == null) {
                    response = network.performRequest(request);
                    if (cacheable) cache.put(request.getUrl(), response);
                }
                final T result = request.parseResponse(response.data, response.headers);
                mainHandler.post(() -> request.deliverResponse(result));
            } catch (VolleyError e) {
                mainHandler.post(() -> request.deliverError(e));
            } catch (Exception e) {
                final VolleyError error = new VolleyError(String.valueOf(e), 0, e);
                mainHandler.post(() -> request.deliverError(error));
            }
        });
        return request;
    }
}
