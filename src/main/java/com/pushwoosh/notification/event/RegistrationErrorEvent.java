package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.DataEvent;

/**
 * Contains actual error message about failures on device registration
 */
public class RegistrationErrorEvent extends DataEvent<String> {
    /**
     * Carries the registration error text as its only data, with nothing added to DataEvent.
     */
    public RegistrationErrorEvent(String dataObject) {
        super(dataObject);
    }
}
