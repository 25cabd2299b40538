/*
 * Stores one social media attribution record as an ORMLite row in the table
 * UserSocialMediaAttribute. It holds a name, feed and profile attribution text, feed and profile
 * icons, an active flag, a creation time and an ID. Every column is a String, including IsActive,
 * ID and CreatedOn, and the accessors pass values through without conversion.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Social media attribution model.
 */
@DatabaseTable (tableName = "UserSocialMediaAttribute")
public class SocialMediaAttributionModel implements Serializable
{
    @DatabaseField private String FeedAttribution;

    @DatabaseField private String Name;

    @DatabaseField private String FeedIcon;

    // IsActive is text, so callers compare strings rather than reading a boolean or int.
    @DatabaseField private String IsActive;

    @DatabaseField private String ProfileIcon;

    @DatabaseField private String CreatedOn;

    // ID is a plain column here; no field in this class is marked id or generatedId.
    @DatabaseField private String ID;

    @DatabaseField private String ProfileAttribution;



    public String getFeedAttribution() {
        return FeedAttribution;
    }

    public void setFeedAttribution(String FeedAttribution) {
        this.FeedAttribution = FeedAttribution;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getFeedIcon() {
        return FeedIcon;
    }

    public void setFeedIcon(String FeedIcon) {
        this.FeedIcon = FeedIcon;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String IsActive) {
        this.IsActive = IsActive;
    }

    public String getProfileIcon() {
        return ProfileIcon;
    }

    public void setProfileIcon(String ProfileIcon) {
        this.ProfileIcon = ProfileIcon;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String CreatedOn) {
        this.CreatedOn = CreatedOn;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProfileAttribution() {
        return ProfileAttribution;
    }

    public void setProfileAttribution(String ProfileAttribution) {
        this.ProfileAttribution = ProfileAttribution;
    }
}
