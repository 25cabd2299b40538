/*
 * Holds one chat message's display state: its text, send date and times, delivery status, sender
 * and recipient names, and the local path and server URL of any media. Boolean flags mark it as
 * mine or theirs and as image, audio, video, mention, group or special. Most members are plain
 * getters and setters with no checks, so several flags can be set together and callers must keep
 * them consistent. setIsToDownload is the only setter that turns a string into a flag.
 */
package com.zalvevio.chatui;

/**
 * Message item
 */

public class Messages {

    /**
     * sendDate, SendTime and exactSendTime are three independent strings that all start null;
     * setting one never updates the others.
     */
    private String sendDate;
    /**
     * MyMesssage and TheirMessage are separate flags, both false by default, and nothing stops
     * both being true or both false.
     */
    private boolean MyMesssage;
    private boolean TheirMessage;
    private String Message;
    /**
     * Starts as "" rather than null, so getDuration returns "" for messages that never set it.
     */
    private String duration="";

    private String serverURl="";

    public String getToName() {
        return toName;
    }

    private String SendTime;
    /**
     * Defaults to 0, and this class defines no status values.
     */
    private int Status;
    private boolean MyImageMsg;
    private boolean thierImgMsg;
    /**
     * path starts null while serverURl starts as "", so an unset local path and an unset server
     * URL must be tested differently.
     */
    private String path;

    public boolean isMyAudioMsg() {
        return myAudioMsg;
    }

    public void setMyAudioMsg(boolean myAudioMsg) {
        this.myAudioMsg = myAudioMsg;
    }

    public boolean isTheirAudioMsg() {
        return theirAudioMsg;
    }

    public void setTheirAudioMsg(boolean theirAudioMsg) {
        this.theirAudioMsg = theirAudioMsg;
    }

    private boolean myAudioMsg;

    public String getExactSendTime() {
        return exactSendTime;
    }

    public void setExactSendTime(String exactSendTime) {
        this.exactSendTime = exactSendTime;
    }

    private String exactSendTime;
    private boolean theirAudioMsg;

    /**
     * isShowLoader, dateChanger and uploading start false, and sectionDate starts as "" rather
     * than null.
     */
    private boolean isShowLoader=false;


    private boolean dateChanger = false;
    private String sectionDate = "";

    private boolean uploading;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * Stays null until setPacketId is called.
     */
    private String packetId;

    private boolean myVdioMsg;
    private boolean theirVdioMsg;
    private String toName,fromName;
    /**
     * groupMessage and the special and mention flags default to false and are set independently of
     * the mine/theirs flags.
     */
    private boolean groupMessage=false;


    private boolean sepcialMessage=false;
    private boolean sepcialMessageOther=false;

    private boolean mentionMyMsg=false;
    private boolean mentionTheirMsg=false;

    public boolean isShowLoader() {
        return isShowLoader;
    }

    public void setShowLoader(boolean showLoader) {
        isShowLoader = showLoader;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendDate() {
        return sendDate;
    }

    public boolean isMyMesssage() {
        return MyMesssage;
    }

    public void setMyMesssage(boolean myMesssage) {
        MyMesssage = myMesssage;
    }

    public boolean isTheirMessage() {
        return TheirMessage;
    }

    public void setTheirMessage(boolean theirMessage) {
        TheirMessage = theirMessage;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isMyImageMsg() {
        return MyImageMsg;
    }

    public void setMyImageMsg(boolean myImageMsg) {
        MyImageMsg = myImageMsg;
    }

    public boolean isThierImgMsg() {
        return thierImgMsg;
    }

    public void setThierImgMsg(boolean thierImgMsg) {
        this.thierImgMsg = thierImgMsg;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDateChanger() {
        return dateChanger;
    }

    public void setDateChanger(boolean dateChanger) {
        this.dateChanger = dateChanger;
    }

    public String getSectionDate() {
        return sectionDate;
    }

    public void setSectionDate(String sectionDate) {
        this.sectionDate = sectionDate;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isMyVdioMsg() {
        return myVdioMsg;
    }

    public void setMyVdioMsg(boolean myVdioMsg) {
        this.myVdioMsg = myVdioMsg;
    }

    public boolean isTheirVdioMsg() {
        return theirVdioMsg;
    }

    public void setTheirVdioMsg(boolean theirVdioMsg) {
        this.theirVdioMsg = theirVdioMsg;
    }

    /**
     * Package-private, unlike the public getToName, so only classes in com.zalvevio.chatui can
     * read the sender name.
     */
    String getFromName() {
        return fromName;
    }

    public boolean isGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(boolean groupMessage) {
        this.groupMessage = groupMessage;
    }

    public boolean isSepcialMessage() {
        return sepcialMessage;
    }

    public void setSepcialMessage(boolean sepcialMessage) {
        this.sepcialMessage = sepcialMessage;
    }

    public boolean isSepcialMessageOther() {
        return sepcialMessageOther;
    }

    public void setSepcialMessageOther(boolean sepcialMessageOther) {
        this.sepcialMessageOther = sepcialMessageOther;
    }

    public boolean isMentionMyMsg() {
        return mentionMyMsg;
    }

    public void setMentionMyMsg(boolean mentionMyMsg) {
        this.mentionMyMsg = mentionMyMsg;
    }

    public boolean isMentionTheirMsg() {
        return mentionTheirMsg;
    }

    public void setMentionTheirMsg(boolean mentionTheirMsg) {
        this.mentionTheirMsg = mentionTheirMsg;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getServerURl() {
            return serverURl;
    }

    public void setServerURl(String serverURl) {
        this.serverURl = serverURl;
    }

    /**
     * videoThumbImage has no getter in this class; the field is package-private and starts as "".
     */
    public void setVideoImageThumb(String uri){
        videoThumbImage = uri;
    }

    public boolean isToDownload() {
        return isToDownload;
    }

    /**
     * Null, empty, or any string containing the character '0' gives true, and anything else gives
     * false. For example, "0" and "10" give true, while "1" and "yes" give false.
     */
    public void setIsToDownload(String isToDownload) {
        if(isToDownload==null || isToDownload.isEmpty() || isToDownload.contains("0"))
        this.isToDownload=true;
        else
        this.isToDownload=false;
    }

    String videoThumbImage = "";
    /**
     * Stays false until setIsToDownload runs, although passing null to that setter would give
     * true.
     */
    boolean isToDownload = false;
    /**
     * toName and fromName start null, and these setters store the value unchanged.
     */
    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }




}
