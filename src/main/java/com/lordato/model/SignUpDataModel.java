/*
 * Carries sign-up data mapped to JSON by Gson, with each field bound by @SerializedName to a
 * capitalised key such as OneTimePassword or IsBypassUser. The flags and the provider id use boxed
 * Boolean and Integer, so an unset field stays null instead of false or 0.
 */
package com.lordato.model;

import com.google.gson.annotations.SerializedName;

public class SignUpDataModel {

    /**
     * With Gson's default settings, null fields are left out of the JSON entirely, so only values
     * that were set are written.
     */
    @SerializedName("OneTimePassword")
    private String oneTimePassword;

    @SerializedName("IsSocialLogin")
    private Boolean isSocialLogin;

    @SerializedName("SocialMediaProviderId")
    private Integer socialMediaProviderId;

    @SerializedName("Phone")
    private String phone;


    @SerializedName("SkipOtpVerification")
    private Boolean skipOtpVerification;

    @SerializedName("IsBypassUser")
    private Boolean isBypassUser;

    public String getOneTimePassword() {
        return oneTimePassword;
    }

    public void setOneTimePassword(String oneTimePassword) {
        this.oneTimePassword = oneTimePassword;
    }

    /**
     * Returns null when never set, so unboxing the result straight into a boolean throws
     * NullPointerException; the other Boolean and Integer getters behave the same way.
     */
    public Boolean getIsSocialLogin() {
        return isSocialLogin;
    }

    public void setIsSocialLogin(Boolean isSocialLogin) {
        this.isSocialLogin = isSocialLogin;
    }

    public Integer getSocialMediaProviderId() {
        return socialMediaProviderId;
    }

    public void setSocialMediaProviderId(Integer socialMediaProviderId) {
        this.socialMediaProviderId = socialMediaProviderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getSkipOtpVerification() {
        return skipOtpVerification;
    }

    public void setSkipOtpVerification(Boolean skipOtpVerification) {
        this.skipOtpVerification = skipOtpVerification;
    }

    public Boolean getIsBypassUser() {
        return isBypassUser;
    }

    public void setIsBypassUser(Boolean isBypassUser) {
        this.isBypassUser = isBypassUser;
    }
}
