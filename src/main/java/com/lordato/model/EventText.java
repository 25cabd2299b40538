/*
 * Holds an event's title, short and long descriptions, a LanguageId, its own and the event's ids,
 * and two UTC timestamp strings. All are Strings stored without checks, and a toString prints
 * every field.
 */
package com.lordato.model;

public class EventText {
    /**
     * ShortDescription and LongDescription are independent; neither is derived from or cut down to
     * the other here.
     */
    private String ShortDescription;
    private String LongDescription;
    private String EventTextId;
    private String CreatedUTCDateTime;
    private String EventId;
    private String LastUpdatedUTCDateTime;
    /**
     * LanguageId is an opaque string. This class neither picks nor compares languages, so choosing
     * the right EventText for a locale is left to callers.
     */
    private String LanguageId;
    private String Title;

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String ShortDescription) {
        this.ShortDescription = ShortDescription;
    }

    public String getLongDescription() {
        return LongDescription;
    }

    public void setLongDescription(String LongDescription) {
        this.LongDescription = LongDescription;
    }

    public String getEventTextId() {
        return EventTextId;
    }

    public void setEventTextId(String EventTextId) {
        this.EventTextId = EventTextId;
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

    public String getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(String LanguageId) {
        this.LanguageId = LanguageId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    /**
     * Prints all eight fields in declaration order under ClassPojo. Long descriptions appear in
     * full, so one line of output can grow large.
     */
    @Override
    public String toString() {
        return "ClassPojo [ShortDescription = " + ShortDescription + ", LongDescription = " + LongDescription + ", EventTextId = " + EventTextId + ", CreatedUTCDateTime = " + CreatedUTCDateTime + ", EventId = " + EventId + ", LastUpdatedUTCDateTime = " + LastUpdatedUTCDateTime + ", LanguageId = " + LanguageId + ", Title = " + Title + "]";
    }
}
