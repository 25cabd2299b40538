/*
 * Holds one group's record as six String fields with plain accessors that store values unchecked,
 * and a toString that lists all six.
 */
package com.zalvevio.apimodel;

public class Group_data {
    private String detail;

    /**
     * The field's spelling, creater, carries into getCreater_msisdn and setCreater_msisdn.
     */
    private String creater_msisdn;

    /**
     * Kept as raw text, and no date parsing or format check happens here.
     */
    private String created_on;

    private String group_id;

    private String dp;

    /**
     * Kept apart from group_id, and nothing here ties the two ids together or checks that either
     * is unique.
     */
    private String unique_group_id;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCreater_msisdn() {
        return creater_msisdn;
    }

    public void setCreater_msisdn(String creater_msisdn) {
        this.creater_msisdn = creater_msisdn;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getUnique_group_id() {
        return unique_group_id;
    }

    public void setUnique_group_id(String unique_group_id) {
        this.unique_group_id = unique_group_id;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, and null ones print as null.
        return "ClassPojo [detail = " + detail + ", creater_msisdn = " + creater_msisdn + ", created_on = " + created_on + ", group_id = " + group_id + ", dp = " + dp + ", unique_group_id = " + unique_group_id + "]";
    }
}
