/*
 * Holds the payload details of a notification as mutable, serializable fields with plain getters
 * and setters. The notification DAO stores and reloads Action, EntityId, ObjectId,
 * ExternalBrowser, EndorsementId, OrderId, TicketNumber, InternalBrowser (column
 * IsInternalBrowser) and Url. ServiceTypeId, alert and isInAppNotification are not written to the
 * table. A payload read back from the database therefore has them at their defaults of 0, null and
 * false.
 */
package com.lordato.data.db;

import java.io.Serializable;

public class NotifyPayloadModel implements Serializable {


    private String Action;
    private String EntityId;
    private String ObjectId;
    private boolean ExternalBrowser;
    private String EndorsementId;
    private String OrderId;
    private String TicketNumber;
    /**
     * Read and written through getServiceType and setServiceType. It is separate from the
     * ServiceType column that belongs to the notification itself.
     */
    private int ServiceTypeId;
    private String alert;
    /**
     * Stays false unless setInAppNotification sets it, and is not stored in the database.
     */
    private boolean isInAppNotification=false;
    private String Url;
    private boolean InternalBrowser;

    public String getTicketNumber() {
        return TicketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        TicketNumber = ticketNumber;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getEndorsementId() {
        return EndorsementId;
    }

    public void setEndorsementId(String endorsementId) {
        EndorsementId = endorsementId;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public boolean isExternalBrowser() {
        return ExternalBrowser;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    /**
     * Returns the ServiceTypeId field, so callers see ServiceType as the name while the field name
     * differs.
     */
    public int getServiceType() {
        return ServiceTypeId;
    }

    public void setServiceType(int serviceType) {
        this.ServiceTypeId = serviceType;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isInAppNotification() {
        return isInAppNotification;
    }

    public void setInAppNotification(boolean inAppNotification) {
        isInAppNotification = inAppNotification;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setObjectId(String objectId) {
        ObjectId = objectId;
    }

    public void setExternalBrowser(boolean externalBrowser) {
        ExternalBrowser = externalBrowser;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public boolean isInternalBrowser() {
        return InternalBrowser;
    }

    public void setInternalBrowser(boolean internalBrowser) {
        InternalBrowser = internalBrowser;
    }
}
