/*
 * A plain mutable data holder for one event: its id, dates, text, images, tags, categories, price,
 * link and social state such as likes and comment count. Each field is private and reached only
 * through a matching getter and setter pair, and no method reads or changes more than its own
 * field. There is no constructor, so until a setter runs, references are null, booleans are false
 * and ints are 0. No method checks or converts a value, so callers see exactly what was last
 * stored.
 */
package com.lordato.model;

import java.util.ArrayList;

public class EventDto {
    /**
     * The setter stores the list reference itself, so later changes to that list, or to the one
     * returned by the getter, show up in this object too.
     */
    private ArrayList<ImageListingModel> EventImages;

    /**
     * Stays 0 until set, so an unset id looks the same as an id of 0.
     */
    private int EventId;

    /**
     * Like the tag array, the category array is stored and returned by reference, so element
     * writes through either side are shared.
     */
    private EventCategories[] EventCategories;

    /**
     * Both dates are kept as raw text; nothing here parses them or checks that the end comes after
     * the start.
     */
    private String EndDate;

    private String StartDate;

    private String EventDetails;

    /**
     * Held as a String rather than a boolean, so callers must read its text themselves; this class
     * gives it no meaning.
     */
    private String IsActive;

    private EventText EventText;

    private String CreatedUTCDateTime;

    private String LastUpdatedUTCDateTime;

    private EventTags[] EventTags;

    /**
     * A PlaceObjectModel reached through getObject and setObject; the name only matches the field.
     */
    private PlaceObjectModel Object;

    private String EventPrice;

    private String CompanyDetails;

    private String EventUrl;

    /**
     * The liked flag and the like count are separate fields; setting one never updates the other.
     */
    private boolean IsLiked;

    private boolean UrlOnly;

    private int LikeCount;

    private int CommentCount;

    private boolean ShowDetails;

    private boolean IsFavourite;

    /**
     * Defaults to false until the setter runs.
     */
    public boolean isSilentNotification() {
        return SilentNotification;
    }

    public void setSilentNotification(boolean silentNotification) {
        SilentNotification = silentNotification;
    }

    private boolean SilentNotification;
    public ImageListingModel getWidgetThumbnail() {
        return WidgetThumbnail;
    }

    public void setWidgetThumbnail(ImageListingModel widgetThumbnail) {
        WidgetThumbnail = widgetThumbnail;
    }

    /**
     * Kept apart from EventImages and ThumbnailUrl; setting one does not fill in the others.
     */
    private ImageListingModel WidgetThumbnail;

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    private String ThumbnailUrl;

    public boolean isShowDetails() {
        return ShowDetails;
    }

    public void setShowDetails(boolean showDetails) {
        ShowDetails = showDetails;
    }

    public boolean isFavourite() {
        return IsFavourite;
    }

    public void setFavourite(boolean favourite) {
        IsFavourite = favourite;
    }

    public ArrayList<ImageListingModel> getEventImages() {
        return EventImages;
    }

    public void setEventImages(ArrayList<ImageListingModel> eventImages) {
        EventImages = eventImages;
    }

    public int getEventId() {
        return EventId;
    }

    public void setEventId(int eventId) {
        EventId = eventId;
    }

    /**
     * Uses the get prefix for this boolean, unlike isLiked and isFavourite, so code that looks for
     * accessors by name must expect both styles.
     */
    public boolean getUrlOnly() {
        return UrlOnly;
    }

    public void setUrlOnly(boolean urlOnly) {
        UrlOnly = urlOnly;
    }

    public String getEventUrl() {
        return EventUrl;
    }

    public void setEventUrl(String eventUrl) {
        EventUrl = eventUrl;
    }

    public EventCategories[] getEventCategories() {
        return EventCategories;
    }

    public void setEventCategories(EventCategories[] eventCategories) {
        EventCategories = eventCategories;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEventDetails() {
        return EventDetails;
    }

    public void setEventDetails(String eventDetails) {
        EventDetails = eventDetails;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public EventText getEventText() {
        return EventText;
    }

    public void setEventText(EventText eventText) {
        EventText = eventText;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        CreatedUTCDateTime = createdUTCDateTime;
    }

    public String getLastUpdatedUTCDateTime() {
        return LastUpdatedUTCDateTime;
    }

    public void setLastUpdatedUTCDateTime(String lastUpdatedUTCDateTime) {
        LastUpdatedUTCDateTime = lastUpdatedUTCDateTime;
    }

    public EventTags[] getEventTags() {
        return EventTags;
    }

    public void setEventTags(EventTags[] eventTags) {
        EventTags = eventTags;
    }

    public PlaceObjectModel getObject() {
        return Object;
    }

    public void setObject(PlaceObjectModel object) {
        Object = object;
    }

    public String getEventPrice() {
        return EventPrice;
    }

    public void setEventPrice(String eventPrice) {
        EventPrice = eventPrice;
    }

    public String getCompanyDetails() {
        return CompanyDetails;
    }

    public void setCompanyDetails(String companyDetails) {
        CompanyDetails = companyDetails;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }
}
