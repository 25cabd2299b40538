/*
 * Groups the nested parts of one chat-history entry: an "@attributes" object, a request object, a
 * CustomInfo and a text body. Gson maps a single JSON object onto these fields, and callers read
 * each part through its getter.
 */
package com.zalvevio.apimodel.chathistorymodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Details {

    /**
     * The JSON key starts with "@", which a Java field name cannot contain, so this annotation is
     * what links the key to the attributes field.
     */
    @SerializedName("@attributes")
    @Expose
    private Attributes attributes;
    /**
     * Request declares no fields, so Gson builds an empty object here and drops any content under
     * this key.
     */
    @SerializedName("request")
    @Expose
    private Request request;
    @SerializedName("customInfo")
    @Expose
    private CustomInfo customInfo;
    /**
     * body is kept as raw text, unlike customInfo, which Gson parses into a nested type.
     */
    @SerializedName("body")
    @Expose
    private String body;

    /**
     * No args constructor for use in serialization
     *
     */
    public Details() {
    }

    public Details(Attributes attributes, Request request, CustomInfo customInfo, String body) {
        this.attributes = attributes;
        this.request = request;
        this.customInfo = customInfo;
        this.body = body;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public CustomInfo getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(CustomInfo customInfo) {
        this.customInfo = customInfo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
