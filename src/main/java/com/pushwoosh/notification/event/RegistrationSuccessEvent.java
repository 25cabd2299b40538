/*
 * Event whose string payload reports that a device was registered successfully.
 */
package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.DataEvent;

/**
 * Successful device registration
 */
public class RegistrationSuccessEvent extends DataEvent<String> {
    public RegistrationSuccessEvent(String dataObject) {
        super(dataObject);
    }
}
