/*
 * Holds CloudFront signed-cookie values that Gson fills from the JSON keys named in the
 * @SerializedName annotations, and joins them into a single semicolon-separated cookie string.
 */
package com.lordato.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoStreamCookiesModel {


    /**
     * This field has no annotation, so Gson maps it from a key named exactly cookiesList;
     * getCookies does not use it.
     */
    private ArrayList<String> cookiesList;

    @SerializedName("CloudFront-Key-Pair-Id")
    private String CloudFrontKeyPairId;

    @SerializedName("CloudFront-Policy")
    private String CloudFrontPolicy;

    @SerializedName("CloudFront-Signature")
    private String CloudFrontSignature;

    @SerializedName("Domain")
    private String Domain;

    @SerializedName("Expires")
    private String Expires;

    public VideoStreamCookiesModel(){
    }


    /**
     * Fields appear in a fixed order, policy first, each as name=value with no spaces; for
     * example, values p, s, k, d and e give
     * CloudFront-Policy=p;CloudFront-Signature=s;CloudFront-Key-Pair-Id=k;Domain=d;Expires=e. A
     * null field is written as the text null.
     */
    public String getCookies(){
        return String.format("CloudFront-Policy=%s;CloudFront-Signature=%s;CloudFront-Key-Pair-Id=%s;Domain=%s;Expires=%s",CloudFrontPolicy,CloudFrontSignature,CloudFrontKeyPairId,Domain,Expires);
    }

    public String getDomain() {
        return Domain;
    }


    public String getCloudFrontPolicy() {
        return CloudFrontPolicy;
    }

    public void setCloudFrontPolicy(String cloudFrontPolicy) {
        CloudFrontPolicy = cloudFrontPolicy;
    }

    public String getCloudFrontSignature() {
        return CloudFrontSignature;
    }

    public void setCloudFrontSignature(String cloudFrontSignature) {
        CloudFrontSignature = cloudFrontSignature;
    }

    public String getCloudFrontKeyPairId() {
        return CloudFrontKeyPairId;
    }

    public void setCloudFrontKeyPairId(String cloudFrontKeyPairId) {
        CloudFrontKeyPairId = cloudFrontKeyPairId;
    }

    public String getExpires() {
        return Expires;
    }

    public void setExpires(String expires) {
        Expires = expires;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public ArrayList<String> getCookiesList() {
        return cookiesList;
    }

    public void setCookiesList(ArrayList<String> cookiesList) {
        this.cookiesList = cookiesList;
    }
}
