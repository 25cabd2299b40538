/*
 * Keeps one user as a row of the ORMLite table declared below, with UserId as its key; each
 * annotated field is a column, while thumbnailURI and selected hold in-memory screen state only.
 * UserProfileModel fills a row of this type from a profile and loads a profile back from it,
 * copying nineteen of these fields each way. The accessors read and write their field directly,
 * with no checks or conversion.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user as the app keeps it: the logged-in user's own row and the friends' rows of the table "phonebookcontacts"
 * (ORMLite, primary key UserId). The session profile (UserProfileModel) reads the logged-in user's row.
 */
@DatabaseTable(tableName = "phonebookcontacts")
public class PhoneBookContacts implements Serializable {
    /**
     * ORMLite identifies the row by this value, so it has to hold the user's id before the row is
     * written; two objects with the same UserId address the same row.
     */
    @DatabaseField(id = true)
    private String UserId;
    @DatabaseField
    private String FirstName;
    @DatabaseField
    private String LastName;
    @DatabaseField
    private String MobilePhone;
    @DatabaseField
    private String Email;
    @DatabaseField
    private String FileName;
    @DatabaseField
    private String SPUserName;
    @DatabaseField
    private String CountryId;
    @DatabaseField
    private String Country;
    @DatabaseField
    private String DefaultLocationName;
    @DatabaseField
    private String DefaultLocationLatLong;
    @DatabaseField
    private String MembershipId;
    /**
     * Held as text, unlike FriendsCount and PendingRequestsCount, which are int; any arithmetic on
     * it needs a parse first, and a parse of non-numeric text throws.
     */
    @DatabaseField
    private String TrustedCount;
    @DatabaseField
    private int FriendsCount;
    /**
     * Also text; UserProfileModel copies it across as a string without conversion.
     */
    @DatabaseField
    private String FollowingCount;
    /**
     * Not among the fields UserProfileModel copies, so a row updated from a profile keeps its
     * stored value, and a new row built there holds 0.
     */
    @DatabaseField
    private int PendingRequestsCount;
    @DatabaseField
    private boolean IsFriend;
    @DatabaseField
    private boolean IsTrusted;
    @DatabaseField
    private boolean IsBlocked;
    /**
     * AppUser, GuestMode and Status are likewise outside UserProfileModel's copy, so a new row
     * built from a profile has false, false and 0 until they are set here.
     */
    @DatabaseField
    private boolean AppUser;
    @DatabaseField
    private boolean GuestMode;
    @DatabaseField
    private boolean NotificationStatus;
    @DatabaseField
    private int Status;
    private transient String thumbnailURI;
    /**
     * List selection flag; like thumbnailURI it lives only in memory and reads false on each
     * freshly loaded or deserialized object.
     */
    private transient boolean selected;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        UserId = value;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String value) {
        FirstName = value;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String value) {
        LastName = value;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String value) {
        MobilePhone = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        Email = value;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String value) {
        FileName = value;
    }

    public String getSPUserName() {
        return SPUserName;
    }

    public void setSPUserName(String value) {
        SPUserName = value;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String value) {
        CountryId = value;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String value) {
        Country = value;
    }

    public String getDefaultLocationName() {
        return DefaultLocationName;
    }

    public void setDefaultLocationName(String value) {
        DefaultLocationName = value;
    }

    public String getDefaultLocationLatLong() {
        return DefaultLocationLatLong;
    }

    public void setDefaultLocationLatLong(String value) {
        DefaultLocationLatLong = value;
    }

    public String getMembershipId() {
        return MembershipId;
    }

    public void setMembershipId(String value) {
        MembershipId = value;
    }

    public String getTrustedCount() {
        return TrustedCount;
    }

    public void setTrustedCount(String value) {
        TrustedCount = value;
    }

    public int getFriendsCount() {
        return FriendsCount;
    }

    public void setFriendsCount(int value) {
        FriendsCount = value;
    }

    public String getFollowingCount() {
        return FollowingCount;
    }

    public void setFollowingCount(String value) {
        FollowingCount = value;
    }

    public int getPendingRequestsCount() {
        return PendingRequestsCount;
    }

    public void setPendingRequestsCount(int value) {
        PendingRequestsCount = value;
    }

    /**
     * ORMLite reads and writes the annotated fields directly rather than through accessors, so the
     * short accessor names here do not change the column, which is named after the field,
     * IsFriend.
     */
    public boolean isFriend() {
        return IsFriend;
    }

    public void setFriend(boolean value) {
        IsFriend = value;
    }

    public boolean isTrusted() {
        return IsTrusted;
    }

    public void setTrusted(boolean value) {
        IsTrusted = value;
    }

    public boolean isBlocked() {
        return IsBlocked;
    }

    public void setBlocked(boolean value) {
        IsBlocked = value;
    }

    public boolean getAppUser() {
        return AppUser;
    }

    public void setAppUser(boolean value) {
        AppUser = value;
    }

    public boolean isGuestMode() {
        return GuestMode;
    }

    public void setGuestMode(boolean value) {
        GuestMode = value;
    }

    public boolean isNotificationStatus() {
        return NotificationStatus;
    }

    public void setNotificationStatus(boolean value) {
        NotificationStatus = value;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int value) {
        Status = value;
    }

    public String getThumbnailURI() {
        return thumbnailURI;
    }

    public void setThumbnailURI(String value) {
        this.thumbnailURI = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }
}
