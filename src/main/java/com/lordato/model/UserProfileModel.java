/*
 * Holds a user's profile decoded by Gson and bridges it to the stored PhoneBookContacts row.
 * setPhoneBookModel keeps a row and copies its nineteen shared fields in; getPhoneBookModel writes
 * those same nineteen fields onto the kept row, or onto a new one when none is kept, and returns
 * it. So a profile loaded from a row, edited and read back gives the same row object updated,
 * while fields outside that set, such as Gender, Dob or Category, never reach the row. The other
 * members are plain accessors.
 */
package com.lordato.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's profile as the backend sends it (user detail, friends, search). The user's own fields are the columns of
 * a PhoneBookContacts row: setPhoneBookModel takes them from a stored row (the session profile), and
 * getPhoneBookModel gives the row to store.
 */
public class UserProfileModel implements Serializable {
    /**
     * Gson matches JSON keys to the field names as written, capitalised, unless its configuration
     * sets a naming policy or an annotation gives another name; renaming a field changes the key
     * it reads.
     */
    private String UserId;
    private String FirstName;
    private String LastName;
    private String MobilePhone;
    private String Email;
    private String FileName;
    private String SPUserName;
    private String CountryId;
    private String Country;
    private String DefaultLocationName;
    private String DefaultLocationLatLong;
    private String MembershipId;
    private String TrustedCount;
    private int FriendsCount;
    private boolean IsFriend;
    private boolean IsTrusted;
    /**
     * Reads either key, "IsBlocked" or "IsBlock", into this one field; Gson writes it back out as
     * "IsBlocked".
     */
    @SerializedName(value = "IsBlocked", alternate = {"IsBlock"})
    private boolean IsBlocked;
    /**
     * Reads "NotificationStatus" or "NotificationsStatus"; output uses the first. The getter is
     * named getNotificationsStatus and the setter setNotificationStatus, both on this field.
     */
    @SerializedName(value = "NotificationStatus", alternate = {"NotificationsStatus"})
    private boolean NotificationStatus;
    private String Gender;
    private String Dob;
    private boolean IsActive;
    /**
     * FollowersCount, FollowingCount and EndorsementsCount are text, unlike the int FriendsCount;
     * only FollowingCount goes to the row, still as text.
     */
    private String FollowersCount;
    private String FollowingCount;
    private String EndorsementsCount;
    private boolean Verified;
    private boolean IsRejected;
    private boolean IsNavigatable;
    private int SocialMediaType;
    /**
     * Nested models such as this one and the friend requests below are decoded with the profile
     * but never copied to the row.
     */
    private CategoryListingModel Category;
    private String CountryCode;
    private String LanguageId;
    private String ClientId;
    private String AppVersion;
    private String DeviceType;
    private String DeviceVersion;
    private String MobileOSVersion;
    private boolean BypassUser;
    /**
     * Primitive flags such as BypassUser and SkipOtpVerification read false when the JSON leaves
     * them out, since Gson then leaves the field at its default.
     */
    private boolean SkipOtpVerification;
    private String AccessScope;
    private UserFriendsModel IncomingFriendRequest;
    private UserFriendsModel OutgoingFriendRequest;
    private SocialMediaAttributionModel SocialMediaAttribution;
    /**
     * Transient, so Gson by default and Java serialization both skip it: a profile decoded from
     * JSON or deserialized holds no row, and its getPhoneBookModel builds a new one.
     */
    private transient PhoneBookContacts phoneBookModel;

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

    public boolean isFriend() {
        return IsFriend;
    }

    public void setFriend(boolean value) {
        IsFriend = value;
    }

    public boolean getIsTrusted() {
        return IsTrusted;
    }

    public void setIsTrusted(boolean value) {
        IsTrusted = value;
    }

    /**
     * isBlocked, getIsBlock, setIsBlocked and setIsBlock all act on the one IsBlocked field, so
     * the two getters always agree.
     */
    public boolean isBlocked() {
        return IsBlocked;
    }

    public void setIsBlocked(boolean value) {
        IsBlocked = value;
    }

    public boolean getIsBlock() {
        return IsBlocked;
    }

    public void setIsBlock(boolean value) {
        IsBlocked = value;
    }

    public boolean getNotificationsStatus() {
        return NotificationStatus;
    }

    public void setNotificationStatus(boolean value) {
        NotificationStatus = value;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String value) {
        Gender = value;
    }

    public String getDob() {
        return Dob;
    }

    public void setDob(String value) {
        Dob = value;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean value) {
        IsActive = value;
    }

    public String getFollowersCount() {
        return FollowersCount;
    }

    public void setFollowersCount(String value) {
        FollowersCount = value;
    }

    public String getFollowingCount() {
        return FollowingCount;
    }

    public void setFollowingCount(String value) {
        FollowingCount = value;
    }

    public String getEndorsementsCount() {
        return EndorsementsCount;
    }

    public void setEndorsementsCount(String value) {
        EndorsementsCount = value;
    }

    public boolean getVerified() {
        return Verified;
    }

    public void setVerified(boolean value) {
        Verified = value;
    }

    public boolean isRejected() {
        return IsRejected;
    }

    public void setRejected(boolean value) {
        IsRejected = value;
    }

    public boolean isNavigatable() {
        return IsNavigatable;
    }

    public void setNavigatable(boolean value) {
        IsNavigatable = value;
    }

    public int getSocialMediaType() {
        return SocialMediaType;
    }

    public void setSocialMediaType(int value) {
        SocialMediaType = value;
    }

    public CategoryListingModel getCategory() {
        return Category;
    }

    public void setCategory(CategoryListingModel value) {
        Category = value;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String value) {
        CountryCode = value;
    }

    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String value) {
        LanguageId = value;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String value) {
        ClientId = value;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String value) {
        AppVersion = value;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String value) {
        DeviceType = value;
    }

    public String getDeviceVersion() {
        return DeviceVersion;
    }

    public void setDeviceVersion(String value) {
        DeviceVersion = value;
    }

    public String getMobileOSVersion() {
        return MobileOSVersion;
    }

    public void setMobileOSVersion(String value) {
        MobileOSVersion = value;
    }

    public boolean isBypassUser() {
        return BypassUser;
    }

    public void setBypassUser(boolean value) {
        BypassUser = value;
    }

    public boolean isSkipOtpVerification() {
        return SkipOtpVerification;
    }

    public void setSkipOtpVerification(boolean value) {
        SkipOtpVerification = value;
    }

    public String getAccessScope() {
        return AccessScope;
    }

    public void setAccessScope(String value) {
        AccessScope = value;
    }

    public UserFriendsModel getIncomingFriendRequest() {
        return IncomingFriendRequest;
    }

    public void setIncomingFriendRequest(UserFriendsModel value) {
        IncomingFriendRequest = value;
    }

    public UserFriendsModel getOutgoingFriendRequest() {
        return OutgoingFriendRequest;
    }

    public void setOutgoingFriendRequest(UserFriendsModel value) {
        OutgoingFriendRequest = value;
    }

    public SocialMediaAttributionModel getSocialMediaAttribution() {
        return SocialMediaAttribution;
    }

    public void setSocialMediaAttribution(SocialMediaAttributionModel value) {
        SocialMediaAttribution = value;
    }

    /**
     * The stored row of this user (the one given to setPhoneBookModel, else a new row) with this profile's fields.
     */
    public PhoneBookContacts getPhoneBookModel() {
        // Reuses the kept row so columns this profile lacks (PendingRequestsCount, AppUser,
        // GuestMode, Status) and its transient thumbnail and selection survive; a new row starts
        // them at 0, false or null. The result is that row itself, not a copy, so each call
        // changes it in place.
        PhoneBookContacts contact = phoneBookModel != null ? phoneBookModel : new PhoneBookContacts();
        // Also overwrites the key: if the kept row had another UserId, the returned row now
        // addresses this profile's row in the table; a null UserId leaves it without a key.
        contact.setUserId(UserId);
        contact.setFirstName(FirstName);
        contact.setLastName(LastName);
        contact.setMobilePhone(MobilePhone);
        contact.setEmail(Email);
        contact.setFileName(FileName);
        contact.setSPUserName(SPUserName);
        contact.setCountryId(CountryId);
        contact.setCountry(Country);
        contact.setDefaultLocationName(DefaultLocationName);
        contact.setDefaultLocationLatLong(DefaultLocationLatLong);
        contact.setMembershipId(MembershipId);
        contact.setTrustedCount(TrustedCount);
        // Example: a kept row with FriendsCount 3 and a profile changed to 7 by setFriendsCount
        // returns that same row holding 7.
        contact.setFriendsCount(FriendsCount);
        contact.setFollowingCount(FollowingCount);
        contact.setFriend(IsFriend);
        contact.setTrusted(IsTrusted);
        contact.setBlocked(IsBlocked);
        contact.setNotificationStatus(NotificationStatus);
        return contact;
    }

    /**
     * Takes the user's fields from a stored row.
     */
    public void setPhoneBookModel(PhoneBookContacts contact) {
        // Stored before the null check, so passing null drops the kept row while every profile
        // field keeps its current value; the next getPhoneBookModel then builds a new row.
        phoneBookModel = contact;
        if (contact == null) return;
        // Overwrites all nineteen shared fields, nulls from the row included, e.g. a row with
        // FriendsCount 3 sets this profile's count from 5 to 3; fields the row lacks, such as
        // Gender, Category or the friend requests, stay as they were.
        UserId = contact.getUserId();
        FirstName = contact.getFirstName();
        LastName = contact.getLastName();
        MobilePhone = contact.getMobilePhone();
        Email = contact.getEmail();
        FileName = contact.getFileName();
        SPUserName = contact.getSPUserName();
        CountryId = contact.getCountryId();
        Country = contact.getCountry();
        DefaultLocationName = contact.getDefaultLocationName();
        DefaultLocationLatLong = contact.getDefaultLocationLatLong();
        MembershipId = contact.getMembershipId();
        TrustedCount = contact.getTrustedCount();
        FriendsCount = contact.getFriendsCount();
        FollowingCount = contact.getFollowingCount();
        // The row's isFriend, isTrusted and isBlocked map back to IsFriend, IsTrusted and
        // IsBlocked, the same pairing getPhoneBookModel uses in reverse.
        IsFriend = contact.isFriend();
        IsTrusted = contact.isTrusted();
        IsBlocked = contact.isBlocked();
        NotificationStatus = contact.isNotificationStatus();
    }
}
