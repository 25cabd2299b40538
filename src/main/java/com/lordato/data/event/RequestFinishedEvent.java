/*
 * Holds the tag of a finished request, fixed at construction and read through getRequestTag.
 */
package com.lordato.data.event;

public class RequestFinishedEvent {

    private final String requestTag;

    public RequestFinishedEvent(String requestTag) {
        this.requestTag = requestTag;
    }

    public String getRequestTag () {
        return requestTag;
    }
}
