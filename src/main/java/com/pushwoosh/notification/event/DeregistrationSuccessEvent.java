/*
 * Event whose string payload reports that a device was unregistered successfully.
 */
package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.DataEvent;

/**
 * Successful device unregistration
 */
public class DeregistrationSuccessEvent extends DataEvent<String> {
    public DeregistrationSuccessEvent(String dataObject) {
        super(dataObject);
    }
}
