/*
 * Holds a notification request's page size, user id, direction, last sync time and request type.
 * It is plain set-then-read state.
 */
package com.lordato.data.remote.request;

/**
 * Here define all the request models fields here
 */

public class NotificationRequestModel {
    private int PageSize ;

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    private String UserId ;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getDirection() {
        return Direction;
    }

    public void setDirection(int direction) {
        Direction = direction;
    }

    /**
     * Defaults to 0 until set.
     */
    private int Direction ;

    public String getLastSyncDateTime() {
        return LastSyncDateTime;
    }

    public void setLastSyncDateTime(String lastSyncDateTime) {
        LastSyncDateTime = lastSyncDateTime;
    }

    /**
     * Explicitly null, which is the same as the default, so an unset sync time is sent as absent.
     */
    private String LastSyncDateTime= null ;
    private String RequestType ;

    public String getRequestType() {
        return RequestType;
    }

    public void setRequestType(String requestType) {
        RequestType = requestType;
    }
}
