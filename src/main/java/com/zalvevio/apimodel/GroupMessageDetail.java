package com.zalvevio.apimodel;

/**
 * One participant row of a group message's detail screen: who, and when it was delivered or seen.
 */
public class GroupMessageDetail {
    private String msisdn;
    private String time;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
