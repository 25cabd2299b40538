/*
 * Event object whose payload depends on the constructor used: an error string, a NotificationModel
 * list, or a status flag.
 */
package com.lordato.listener;

import com.lordato.model.NotificationModel;

import java.util.ArrayList;

public class NotificationEventListener {
    /**
     * Stays false unless the boolean constructor or setStatus sets it.
     */
    public boolean Status = false;
    /**
     * Public, and also returned by getModelList; it is null unless the event was built with the
     * list constructor.
     */
    public ArrayList<NotificationModel> Data;
    public String error;

    public NotificationEventListener(String error) {
        this.error = error;
    }

    public NotificationEventListener(ArrayList<NotificationModel> data) {
        Data = data;
    }

    public NotificationEventListener(boolean status) {
        Status = status;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public ArrayList<NotificationModel> getModelList() {
        return Data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
