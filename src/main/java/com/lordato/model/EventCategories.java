/*
 * Carries one event-category record as six string fields with getters, setters and a debug
 * toString. No field is checked or parsed, so ids and the UTC timestamps stay exactly as received.
 */
package com.lordato.model;

public class EventCategories {
    /**
     * Every field is a String, including the ids and both timestamps, and the setters accept null
     * or empty values without checks.
     */
    private String EventCategoryId;
    private String CreatedUTCDateTime;
    private String EventId;
    private String LastUpdatedUTCDateTime;
    private String CategoryTitle;
    private String ActivityCategoryId;

    public String getEventCategoryId() {
        return EventCategoryId;
    }

    public void setEventCategoryId(String EventCategoryId) {
        this.EventCategoryId = EventCategoryId;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String CreatedUTCDateTime) {
        this.CreatedUTCDateTime = CreatedUTCDateTime;
    }

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String EventId) {
        this.EventId = EventId;
    }

    public String getLastUpdatedUTCDateTime() {
        return LastUpdatedUTCDateTime;
    }

    public void setLastUpdatedUTCDateTime(String LastUpdatedUTCDateTime) {
        this.LastUpdatedUTCDateTime = LastUpdatedUTCDateTime;
    }

    public String getCategoryTitle() {
        return CategoryTitle;
    }

    public void setCategoryTitle(String CategoryTitle) {
        this.CategoryTitle = CategoryTitle;
    }

    public String getActivityCategoryId() {
        return ActivityCategoryId;
    }

    public void setActivityCategoryId(String ActivityCategoryId) {
        this.ActivityCategoryId = ActivityCategoryId;
    }

    /**
     * Concatenates every field in declaration order under the label ClassPojo. A null field prints
     * as the text null, so this does not throw on unset fields.
     */
    @Override
    public String toString() {
        return "ClassPojo [EventCategoryId = " + EventCategoryId + ", CreatedUTCDateTime = " + CreatedUTCDateTime + ", EventId = " + EventId + ", LastUpdatedUTCDateTime = " + LastUpdatedUTCDateTime + ", CategoryTitle = " + CategoryTitle + ", ActivityCategoryId = " + ActivityCategoryId + "]";
    }
}
