/*
 * Gson model for the customInfo object inside a last-message record, holding the caption, type,
 * send time and media URL as plain strings. @SerializedName binds each field to its JSON key.
 * @Expose keeps the field included when Gson is built to skip fields that lack that annotation.
 */
package com.zalvevio.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomInfo {

    @SerializedName("messageCaption")
    @Expose
    private String messageCaption;
    @SerializedName("messageType")
    @Expose
    private String messageType;
    /**
     * Kept as the raw string from JSON; no date parsing happens here.
     */
    @SerializedName("sendTime")
    @Expose
    private String sendTime;
    @SerializedName("mediaURL")
    @Expose
    private String mediaURL;

    /**
     * Lets Gson create an empty instance before it fills the fields from JSON.
     */
    public CustomInfo() {
    }

    /**
     * Arguments follow field order; nothing is checked or converted.
     */
    public CustomInfo(String messageCaption, String messageType, String sendTime, String mediaURL) {
        this.messageCaption = messageCaption;
        this.messageType = messageType;
        this.sendTime = sendTime;
        this.mediaURL = mediaURL;
    }

    /**
     * 
     * @return
     *     The messageCaption
     */
    public String getMessageCaption() {
        return messageCaption;
    }

    /**
     * 
     * @param messageCaption
     *     The messageCaption
     */
    public void setMessageCaption(String messageCaption) {
        this.messageCaption = messageCaption;
    }

    /**
     * 
     * @return
     *     The messageType
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * 
     * @param messageType
     *     The messageType
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * 
     * @return
     *     The sendTime
     */
    public String getSendTime() {
        return sendTime;
    }

    /**
     * 
     * @param sendTime
     *     The sendTime
     */
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 
     * @return
     *     The mediaURL
     */
    public String getMediaURL() {
        return mediaURL;
    }

    /**
     * 
     * @param mediaURL
     *     The mediaURL
     */
    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

}
