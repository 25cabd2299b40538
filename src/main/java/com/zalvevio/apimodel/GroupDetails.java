/*
 * Carries a group lookup result: a status string plus arrays of GroupParticipant and Group_data,
 * which are set and read through plain accessors.
 */
package com.zalvevio.apimodel;

public class GroupDetails {
    private GroupParticipant[] group_participants;

    private String status;

    private Group_data[] group_data;

    /**
     * Returns the held array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public GroupParticipant[] getGroup_participants() {
        return group_participants;
    }

    public void setGroup_participants(GroupParticipant[] group_participants) {
        this.group_participants = group_participants;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Group_data[] getGroup_data() {
        return group_data;
    }

    public void setGroup_data(Group_data[] group_data) {
        this.group_data = group_data;
    }

    @Override
    public String toString() {
        // The arrays are concatenated directly, so they print as a type and identity hash rather
        // than as their elements.
        return "ClassPojo [group_participants = " + group_participants + ", status = " + status + ", group_data = " + group_data + "]";
    }
}
