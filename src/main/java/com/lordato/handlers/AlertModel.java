package com.lordato.handlers;

/**
 * An EventBus event: a message that the application shows to the user over the current screen.
 */
public class AlertModel {
    private final String message;

    public AlertModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
