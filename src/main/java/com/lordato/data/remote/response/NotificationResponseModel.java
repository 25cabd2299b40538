/*
 * Gson target for a notifications response: the notification list, a request type, the server's
 * current UTC time as text, and a badge count.
 */
package com.lordato.data.remote.response;

import com.lordato.model.NotificationModel;

import java.util.ArrayList;

public class NotificationResponseModel extends AbstractApiResponse {
    /**
     * CurrentUTCDateTime is kept as the raw string, and nothing here parses it.
     */
    private String
            RequestType,
            CurrentUTCDateTime;
    /**
     * Read through getData, although the field and its setter are named Notifications.
     */
    private ArrayList<NotificationModel> Notifications;
    /**
     * Lowercase, unlike the other fields, so under default naming its key is
     * "badgeNotificationCount"; it stays 0 when absent.
     */
    private int badgeNotificationCount;

    public String getRequestType() {
        return RequestType;
    }

    public void setRequestType(String value) {
        this.RequestType = value;
    }

    public ArrayList<NotificationModel> getData() {
        return Notifications;
    }

    public void setNotifications(ArrayList<NotificationModel> notifications) {
        this.Notifications = notifications;
    }

    public int getBadgeNotificationCount() {
        return badgeNotificationCount;
    }

    public void setBadgeNotificationCount(int badgeNotificationCount) {
        this.badgeNotificationCount = badgeNotificationCount;
    }

    public String getCurrentUTCDateTime() {
        return CurrentUTCDateTime;
    }

    public void setCurrentUTCDateTime(String CurrentUTCDateTime) {
        this.CurrentUTCDateTime = CurrentUTCDateTime;
    }
}
