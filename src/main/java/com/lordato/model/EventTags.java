/*
 * Holds six string fields with plain accessors and a debug toString: EventTagId, ActivityTagId,
 * TagTitle, EventId and two UTC timestamp strings. Nothing is validated or parsed.
 */
package com.lordato.model;

public class EventTags {
    private String ActivityTagId;
    private String TagTitle;
    /**
     * Timestamps stay as raw strings, so comparing or sorting them needs parsing by the caller.
     */
    private String CreatedUTCDateTime;
    private String EventId;
    private String LastUpdatedUTCDateTime;
    private String EventTagId;

    public String getActivityTagId() {
        return ActivityTagId;
    }

    public void setActivityTagId(String ActivityTagId) {
        this.ActivityTagId = ActivityTagId;
    }

    public String getTagTitle() {
        return TagTitle;
    }

    public void setTagTitle(String TagTitle) {
        this.TagTitle = TagTitle;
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

    public String getEventTagId() {
        return EventTagId;
    }

    public void setEventTagId(String EventTagId) {
        this.EventTagId = EventTagId;
    }

    /**
     * Prints fields in declaration order, so ActivityTagId comes first and EventTagId last, unlike
     * EventCategories. Nulls print as null.
     */
    @Override
    public String toString() {
        return "ClassPojo [ActivityTagId = " + ActivityTagId + ", TagTitle = " + TagTitle + ", CreatedUTCDateTime = " + CreatedUTCDateTime + ", EventId = " + EventId + ", LastUpdatedUTCDateTime = " + LastUpdatedUTCDateTime + ", EventTagId = " + EventTagId + "]";
    }
}
