/*
 * Carries the tag of a failed request plus an optional throwable; the one-argument constructor
 * leaves the throwable null, so getRetrofitError can return null.
 */
package com.lordato.data.event;

public class ApiErrorEvent {

    private final String requestTag;
    private Throwable throwable;

    public ApiErrorEvent(String requestTag) {
        this.requestTag = requestTag;
    }
    public ApiErrorEvent(String requestTag, Throwable error) {
        this.requestTag = requestTag;
        this.throwable = error;
    }
    public String getRequestTag () {
        return requestTag;
    }
    public Throwable getRetrofitError () {
        return throwable;
    }
}
