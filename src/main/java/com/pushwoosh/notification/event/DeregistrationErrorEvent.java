package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.DataEvent;

/**
 * Contains actual error message about failures on device unregistration
 */
public class DeregistrationErrorEvent extends DataEvent<String> {
    /**
     * The error message string is this event's only payload; no other fields are added.
     */
    public DeregistrationErrorEvent(String dataObject) {
        super(dataObject);
    }
}
