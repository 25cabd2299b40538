/*
 * Gson model for one chat-session record as the server returns it. It holds the session's owner,
 * partner, name, type, mute settings, creation time and picture, plus nested last-message data.
 * Its keys MSISDN, session_with, name, session_type and isMuted are the same keys
 * RecentMsgViewModel sends when it creates a session. All scalar values, including flags and
 * times, stay strings, so callers compare or parse them themselves.
 */
package com.zalvevio.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The field name differs from the key, so only this annotation binds the JSON "MSISDN" key to
     * it.
     */
    @SerializedName("MSISDN")
    @Expose
    private String mSISDN;
    /**
     * Same key that getChatsFromDBForJID fills with the partner's bare number.
     */
    @SerializedName("session_with")
    @Expose
    private String sessionWith;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("session_type")
    @Expose
    private String sessionType;
    /**
     * A string rather than a boolean; session creation sends "0" for this key.
     */
    @SerializedName("isMuted")
    @Expose
    private String isMuted;
    /**
     * Like muteTime below, it is stored exactly as received, and nothing in this class relates it
     * to isMuted.
     */
    @SerializedName("muteDuration")
    @Expose
    private String muteDuration;
    @SerializedName("muteTime")
    @Expose
    private String muteTime;
    /**
     * Read from the created_on key as the raw server string.
     */
    @SerializedName("created_on")
    @Expose
    private String createdOn;
    @SerializedName("dp")
    @Expose
    private String dp;
    /**
     * A nested object that Gson parses into LastMessageDetails; it stays null when the key is
     * absent.
     */
    @SerializedName("lastMessageDetails")
    @Expose
    private LastMessageDetails lastMessageDetails;
    /**
     * Likewise parsed into LastMessageStatus, whose only field is the contact_0 entry.
     */
    @SerializedName("lastMessageStatus")
    @Expose
    private LastMessageStatus lastMessageStatus;

    /**
     * Needed by Gson to build an instance before it sets the fields.
     */
    public Datum() {
    }

    /**
     * Takes all twelve values in declaration order. The first ten are all Strings, so a swapped
     * pair still compiles and must be caught by checking the order against the field list.
     */
    public Datum(String id, String mSISDN, String sessionWith, String name, String sessionType, String isMuted, String muteDuration, String muteTime, String createdOn, String dp, LastMessageDetails lastMessageDetails, LastMessageStatus lastMessageStatus) {
        this.id = id;
        this.mSISDN = mSISDN;
        this.sessionWith = sessionWith;
        this.name = name;
        this.sessionType = sessionType;
        this.isMuted = isMuted;
        this.muteDuration = muteDuration;
        this.muteTime = muteTime;
        this.createdOn = createdOn;
        this.dp = dp;
        this.lastMessageDetails = lastMessageDetails;
        this.lastMessageStatus = lastMessageStatus;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The mSISDN
     */
    public String getMSISDN() {
        return mSISDN;
    }

    /**
     * 
     * @param mSISDN
     *     The MSISDN
     */
    public void setMSISDN(String mSISDN) {
        this.mSISDN = mSISDN;
    }

    /**
     * 
     * @return
     *     The sessionWith
     */
    public String getSessionWith() {
        return sessionWith;
    }

    /**
     * 
     * @param sessionWith
     *     The session_with
     */
    public void setSessionWith(String sessionWith) {
        this.sessionWith = sessionWith;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The sessionType
     */
    public String getSessionType() {
        return sessionType;
    }

    /**
     * 
     * @param sessionType
     *     The session_type
     */
    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * 
     * @return
     *     The isMuted
     */
    public String getIsMuted() {
        return isMuted;
    }

    /**
     * 
     * @param isMuted
     *     The isMuted
     */
    public void setIsMuted(String isMuted) {
        this.isMuted = isMuted;
    }

    /**
     * 
     * @return
     *     The muteDuration
     */
    public String getMuteDuration() {
        return muteDuration;
    }

    /**
     * 
     * @param muteDuration
     *     The muteDuration
     */
    public void setMuteDuration(String muteDuration) {
        this.muteDuration = muteDuration;
    }

    /**
     * 
     * @return
     *     The muteTime
     */
    public String getMuteTime() {
        return muteTime;
    }

    /**
     * 
     * @param muteTime
     *     The muteTime
     */
    public void setMuteTime(String muteTime) {
        this.muteTime = muteTime;
    }

    /**
     * 
     * @return
     *     The createdOn
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * 
     * @param createdOn
     *     The created_on
     */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * 
     * @return
     *     The dp
     */
    public String getDp() {
        return dp;
    }

    /**
     * 
     * @param dp
     *     The dp
     */
    public void setDp(String dp) {
        this.dp = dp;
    }

    /**
     * 
     * @return
     *     The lastMessageDetails
     */
    public LastMessageDetails getLastMessageDetails() {
        return lastMessageDetails;
    }

    /**
     * 
     * @param lastMessageDetails
     *     The lastMessageDetails
     */
    public void setLastMessageDetails(LastMessageDetails lastMessageDetails) {
        this.lastMessageDetails = lastMessageDetails;
    }

    /**
     * 
     * @return
     *     The lastMessageStatus
     */
    public LastMessageStatus getLastMessageStatus() {
        return lastMessageStatus;
    }

    /**
     * 
     * @param lastMessageStatus
     *     The lastMessageStatus
     */
    public void setLastMessageStatus(LastMessageStatus lastMessageStatus) {
        this.lastMessageStatus = lastMessageStatus;
    }

}
