/*
 * Holds one notification entry with its read state, source user details and payload, and it is
 * Serializable so an instance can be passed whole. It has the same fields and accessors as
 * NotificationGSModel: getLocalDate converts ActivityDateTime, not CreatedUTCDateTime, through
 * GetCurrentDate, and the rest are plain accessors.
 */
package com.lordato.model;

import com.lordato.data.db.NotifyPayloadModel;
import com.lordato.utils.GetCurrentDate;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializing an instance also writes Payload, so a non-null NotifyPayloadModel has to be
 * serializable for the write to succeed.
 */
public class NotificationModel implements Serializable {

    /**
     * False by default, so an entry whose read state was never set reads as unread.
     */
    private boolean HasRead;
    /**
     * The timestamp that getLocalDate converts; CreatedUTCDateTime is stored but not used for
     * that.
     */
    private String ActivityDateTime;

    public int getServiceType() {
        return ServiceType;
    }

    public int getServiceId() {
        return ServiceId;
    }

    public boolean isHasRead() {
        return HasRead;
    }

    public void setHasRead(boolean hasRead) {
        HasRead = hasRead;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    private int ServiceType;
    private int ServiceId;
    /**
     * A string ID, while ServiceType and ServiceId are ints.
     */
    private String NotificationId;
    private String Message;
    private String CreatedUTCDateTime;
    private NotifyPayloadModel Payload;
    private String SourceUserId;

    public String getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        CreatedUTCDateTime = createdUTCDateTime;
    }

    public String getActivityDateTime() {
        return ActivityDateTime;
    }

    public void setActivityDateTime(String activityDateTime) {
        ActivityDateTime = activityDateTime;
    }


    /**
     * Parses ActivityDateTime with a year-month-day pattern; the result for a null or mismatched
     * string is whatever GetCurrentDate.getLocalDate returns for it.
     */
    public Date getLocalDate() {
        return GetCurrentDate.getLocalDate(getActivityDateTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public NotifyPayloadModel getPayload() {
        return Payload;
    }

    public void setPayload(NotifyPayloadModel payload) {
        Payload = payload;
    }

    public String getSourceUserId() {
        return SourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        SourceUserId = sourceUserId;
    }

    public String getSourceUserName() {
        return SourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        SourceUserName = sourceUserName;
    }

    public String getSourceUserImage() {
        return SourceUserImage;
    }

    public void setSourceUserImage(String sourceUserImage) {
        SourceUserImage = sourceUserImage;
    }

    private String SourceUserName;
    private String SourceUserImage;
}
