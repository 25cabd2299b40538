/*
 * Gson model for the last message of a session. It holds nested attributes, request and customInfo
 * objects, plus the message body text, and Datum carries one of these under lastMessageDetails.
 */
package com.zalvevio.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastMessageDetails {

    /**
     * The JSON key starts with "@", which a Java name cannot contain, so this annotation maps the
     * key to the field.
     */
    @SerializedName("@attributes")
    @Expose
    private Attributes attributes;
    /**
     * Request declares no fields, so Gson reads this key into an empty object and drops whatever
     * it contains.
     */
    @SerializedName("request")
    @Expose
    private Request request;
    @SerializedName("customInfo")
    @Expose
    private CustomInfo customInfo;
    /**
     * The message text, kept as a plain string.
     */
    @SerializedName("body")
    @Expose
    private String body;

    public LastMessageDetails() {
    }

    /**
     * Arguments follow field order with no checks.
     */
    public LastMessageDetails(Attributes attributes, Request request, CustomInfo customInfo, String body) {
        this.attributes = attributes;
        this.request = request;
        this.customInfo = customInfo;
        this.body = body;
    }

    /**
     * 
     * @return
     *     The attributes
     */
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * 
     * @param attributes
     *     The @attributes
     */
    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * 
     * @return
     *     The request
     */
    public Request getRequest() {
        return request;
    }

    /**
     * 
     * @param request
     *     The request
     */
    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * 
     * @return
     *     The customInfo
     */
    public CustomInfo getCustomInfo() {
        return customInfo;
    }

    /**
     * 
     * @param customInfo
     *     The customInfo
     */
    public void setCustomInfo(CustomInfo customInfo) {
        this.customInfo = customInfo;
    }

    /**
     * 
     * @return
     *     The body
     */
    public String getBody() {
        return body;
    }

    /**
     * 
     * @param body
     *     The body
     */
    public void setBody(String body) {
        this.body = body;
    }

}
