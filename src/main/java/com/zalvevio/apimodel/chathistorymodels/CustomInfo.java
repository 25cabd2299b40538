/*
 * Holds the caption, type and send time of one chat-history message as plain strings, which Gson
 * fills from the JSON keys named in each @SerializedName. Values are stored and returned
 * unchanged, with no parsing or checks.
 */
package com.zalvevio.apimodel.chathistorymodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomInfo {

    @SerializedName("messageCaption")
    @Expose
    private String messageCaption;
    @SerializedName("messageType")
    @Expose
    private String messageType;
    @SerializedName("sendTime")
    @Expose
    private String sendTime;

    /**
     * No args constructor for use in serialization
     *
     */
    public CustomInfo() {
    }

    /**
     * Nothing is validated here, so any argument may be null.
     */
    public CustomInfo(String messageCaption, String messageType, String sendTime) {
        this.messageCaption = messageCaption;
        this.messageType = messageType;
        this.sendTime = sendTime;
    }

    public String getMessageCaption() {
        return messageCaption;
    }

    public void setMessageCaption(String messageCaption) {
        this.messageCaption = messageCaption;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

}
