/*
 * Base class for API request objects. It holds the service used to make calls, a tag given by the
 * subclass, and the application-wide context. Subclasses supply execute and cancel.
 */
package com.lordato.data.remote.request;

import android.content.Context;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.remote.apiservice.IApiService;

/**
 * Service api request class
 */
public abstract class AbstractApiRequest {

    protected final IApiService apiService;
    protected Context context;
    protected final String tag;

    protected AbstractApiRequest(IApiService apiService, String tag) {
        this.apiService = apiService;
        this.tag = tag;
        // The context is taken from the application singleton rather than from the caller, so it
        // is not tied to any single screen.
        this.context = EndorsementApplication.getInstance();
    }

    public abstract void execute();

    boolean isInternetActive() {
        return true;
    }

    public abstract void cancel();

}
