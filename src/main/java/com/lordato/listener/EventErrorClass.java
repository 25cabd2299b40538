/*
 * Event object carrying one message string, which only the constructor sets and nothing later
 * changes.
 */
package com.lordato.listener;

public class EventErrorClass {
    private String message;
    public EventErrorClass(String message){
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
}
