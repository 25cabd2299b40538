/*
 * Holds a report about a user: free-text Description and Reason, the reported user's profile and
 * id, a time stamp, and an optional endorsement reference. Because it is Serializable, the
 * non-null ObjectEndorsement, UserProfileModel and CreateEndorsementModel.User values must also be
 * serializable when the object is written.
 */
package com.lordato.model;

import java.io.Serializable;

public class ReportUserRequestModel implements Serializable {
    private String Description;
    private String LastUpdatedUTCDateTime;
    private String Reason;
    private UserProfileModel User;
    private ObjectEndorsement Object_Endorsement;
    private String UserId;
    private String ImageId;
    private boolean isDelete;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLastUpdatedUTCDateTime() {
        return LastUpdatedUTCDateTime;
    }

    public void setLastUpdatedUTCDateTime(String lastUpdatedUTCDateTime) {
        LastUpdatedUTCDateTime = lastUpdatedUTCDateTime;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public UserProfileModel getUser() {
        return User;
    }

    public void setUser(UserProfileModel user) {
        User = user;
    }

    /**
     * setObjectEndorsement stores into the same Object_Endorsement field that this method returns.
     */
    public ObjectEndorsement getObject_Endorsement() {
        return Object_Endorsement;
    }

    public void setObjectEndorsement(ObjectEndorsement objectEndorsement) {
        Object_Endorsement = objectEndorsement;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * This class is static nested, so it holds no reference to a ReportUserRequestModel and can be
     * built on its own with new ReportUserRequestModel.ObjectEndorsement().
     */
    public static class ObjectEndorsement implements Serializable {
        /**
         * This User is a CreateEndorsementModel.User, which is a different type from the outer
         * class's UserProfileModel User.
         */
        private CreateEndorsementModel.User User;
        /**
         * EndorsementId is an int and stays 0 when it is not set.
         */
        private int EndorsementId;

        public CreateEndorsementModel.User getUser() {
            return User;
        }

        public void setUser(CreateEndorsementModel.User user) {
            User = user;
        }

        public int getEndorsementId() {
            return EndorsementId;
        }

        public void setEndorsementId(int endorsementId) {
            EndorsementId = endorsementId;
        }

    }
}
