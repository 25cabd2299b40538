/*
 * Holds one friend relationship record between a user and another user, along with that other
 * user's profile and any pending request in either direction. It is a plain Serializable bean with
 * no logic: every getter returns the field as stored and every setter overwrites it.
 */
package com.lordato.model;

import java.io.Serializable;

public class UserFriendsModel implements Serializable {


    private String CreatedOn;

    private String UpdatedOn;

    private int ID;

    private String UserId;

    private String FriendVia;

    private String FriendUserId;
    /**
     * When set, this object is written out with the record during Java serialization, so its class
     * must also be Serializable or writing fails.
     */
    private UserProfileModel FriendUser;
    /**
     * These nested records are of the same type and can hold their own nested requests, so a
     * serialized graph follows every non-null link.
     */
    private UserFriendsModel IncomingFriendRequest;
    private UserFriendsModel OutgoingFriendRequest;
    private boolean IsFriend;

    /**
     * Stays 0 until setAPIType is called.
     */
    private int APIType = 0;

    public int getAPIType() {
        return APIType;
    }

    public void setAPIType(int APIType) {
        this.APIType = APIType;
    }

    public UserFriendsModel getIncomingFriendRequest() {
        return IncomingFriendRequest;
    }

    public void setIncomingFriendRequest(UserFriendsModel incomingFriendRequest) {
        IncomingFriendRequest = incomingFriendRequest;
    }

    public UserFriendsModel getOutgoingFriendRequest() {
        return OutgoingFriendRequest;
    }

    public void setOutgoingFriendRequest(UserFriendsModel outgoingFriendRequest) {
        OutgoingFriendRequest = outgoingFriendRequest;
    }

    public UserProfileModel getFriendUser() {
        return FriendUser;
    }

    public void setFriendUser(UserProfileModel friendUser) {
        FriendUser = friendUser;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.UpdatedOn = updatedOn;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.CreatedOn = createdOn;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getFriendVia() {
        return FriendVia;
    }

    public void setFriendVia(String friendVia) {
        this.FriendVia = friendVia;
    }

    public String getFriendUserId() {
        return FriendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.FriendUserId = friendUserId;
    }

    public boolean getIsFriend() {
        return IsFriend;
    }

    public void setIsFriend(boolean isFriend) {
        IsFriend = isFriend;
    }


    /**
     * Unlike the numeric ID, this identifier is a string, and it stays null until set.
     */
    private String RequestId;

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }
}
