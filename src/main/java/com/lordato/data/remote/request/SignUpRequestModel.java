/*
 * Carries the values that sign-up, login, password and one-time-password requests may use:
 * identifiers, name and credentials, contact details, a refresh token, three flags and a profile
 * Uri. It is a plain mutable holder with one getter and one setter per field and no validation.
 * Any string field the caller leaves unset stays null, and each flag stays false.
 */
package com.lordato.data.remote.request;

import android.net.Uri;

public class SignUpRequestModel {
    /**
     * Field names keep their mixed capitalisation exactly as written. ClientId and client_id are
     * two separate fields, as are SPUserName and username, and each has its own accessors.
     */
    private String
            ClientId,
            Name,
            Password,
            client_id,
            Gender,
            Phone,
            OneTimePassword,
            Email,
            CountryCode,
            UserId,
            RefreshToken,
            OldPassword,
            ConfirmPassword,
            SPUserName,
            username;
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean
            IsSubscribed = false,
            SkipOtpVerification = false,
            IsBypassUser = false;

    /**
     * Holds an android.net.Uri object rather than text, and stays null until setProfileUri is
     * called.
     */
    private Uri
            ProfileUri;

    public String getSPUserName() {
        return SPUserName;
    }

    public void setSPUserName(String SPUserName) {
        this.SPUserName = SPUserName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String value) {
        this.ClientId = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String value) {
        this.Password = value;
    }

    /**
     * Reads the lowercase client_id field, which is distinct from the ClientId value that
     * getClientId returns.
     */
    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    /**
     * The boolean accessors drop the Is prefix: isSubscribed and setSubscribed use IsSubscribed,
     * and isBypassUser and setBypassUser use IsBypassUser.
     */
    public boolean isSubscribed() {
        return IsSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        IsSubscribed = subscribed;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String value) {
        this.Gender = value;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String value) {
        this.Phone = value;
    }

    public String getOneTimePassword() {
        return OneTimePassword;
    }

    public void setOneTimePassword(String value) {
        this.OneTimePassword = value;
    }

    public boolean isSkipOtpVerification() {
        return SkipOtpVerification;
    }

    public void setSkipOtpVerification(boolean skip) {
        SkipOtpVerification = skip;
    }

    public boolean isBypassUser() {
        return IsBypassUser;
    }

    public void setBypassUser(boolean bypass) {
        IsBypassUser = bypass;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String value) {
        this.CountryCode = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public void setRefreshToken(String value) {
        this.RefreshToken = value;
    }

    public String getOldPassword() {
        return OldPassword;
    }

    public void setOldPassword(String value) {
        this.OldPassword = value;
    }

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public void setConfirmPassword(String value) {
        this.ConfirmPassword = value;
    }

    public Uri getProfileUri() {
        return ProfileUri;
    }

    public void setProfileUri(Uri profileUri) {
        ProfileUri = profileUri;
    }

}
