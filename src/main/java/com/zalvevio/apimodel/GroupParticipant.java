package com.zalvevio.apimodel;

/**
 * A member of a chat group as the group API returns it; is_admin is "1" for an admin.
 */
public class GroupParticipant {
    private String msisdn;
    private String is_admin;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }
}
