/*
 * Holds one endorsement or post as a mutable bean: media, sound, author, text, counts, flags,
 * place object, category, tags and an optional native ad. Most accessors read or write one field
 * directly, and four add logic. getObject creates an empty PlaceObjectModel on first read, so it
 * never returns null. getCategory and getHashTags rely on that to fall back to the place object's
 * data, and getLocalDate turns the stored creation string into a Date through GetCurrentDate.
 */
package com.lordato.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lordato.model.svf.response.Media;
import com.lordato.model.svf.response.Sound;
import com.lordato.utils.GetCurrentDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class EndorsementListingModel implements Serializable {

    private ArrayList<Media> Media;
    private Sound Sound;
    private int Id;
    private int PostType;
    private boolean SilentNotification;
    private ArrayList<FriendTagModel> Mentions;
    private UserProfileModel User;
    private String Description;
    private boolean IsBookmarked;
    private Integer[] activtyRewardArray;
    private boolean IsLiked;
    /**
     * Both counts are strings that start at "0", so a model whose counts were never set still
     * yields "0" rather than null. Callers that need arithmetic must parse them.
     */
    private String CommentsCount = "0", LikeCount = "0";
    private ArrayList<ImageListingModel> Endorsement_Image;
    private HalalBarometerModel Barometer;
    private CategoryListingModel Category;
    private String DescriptionEncoded;
    private String Title;
    private boolean IsCheckedIn;
    private String Rating;
    private String CreatedUTCDateTime;
    /**
     * SubCategories reuse HalalBarometerModel, the same type as Barometer, but are held as a plain
     * array rather than a list.
     */
    private HalalBarometerModel[] SubCategories;
    private int AccessScope;
    /**
     * Object is read through getObject but written through setPlaceObject, and no setObject exists
     * here.
     */
    private PlaceObjectModel Object;
    private String EndorsementId;
    private String ObjectId;
    private int EndorsementType;
    private ArrayList<FriendTagModel> Endorsement_Mentions;
    private LastActivityModel LastActivity;
    private CheckIn CheckIn;
    private ArrayList<URLPreviewModel> URLPreviews;
    private ArrayList<CategoryTagModel> HashTags;
    /**
     * Ad slot with plain accessors; nothing else in this class reads it.
     */
    private UnifiedNativeAd unifiedNativeAd;

    public ArrayList<Media> getMedia() {
        return Media;
    }

    public void setMedia(ArrayList<Media> media) {
        Media = media;
    }

    public Sound getSound() {
        return Sound;
    }

    public void setSound(Sound sound) {
        Sound = sound;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPostType() {
        return PostType;
    }

    public void setPostType(int postType) {
        PostType = postType;
    }

    public ArrayList<FriendTagModel> getMentions() {
        return Mentions;
    }

    public void setMentions(ArrayList<FriendTagModel> mentions) {
        Mentions = mentions;
    }

    public boolean isSilentNotification() {
        return SilentNotification;
    }

    public void setSilentNotification(boolean silentNotification) {
        SilentNotification = silentNotification;
    }

    public void setURLPreviews(ArrayList<URLPreviewModel> URLPreviews) {
        this.URLPreviews = URLPreviews;
    }

    public UserProfileModel getUser() {
        return User;
    }

    public void setUser(UserProfileModel user) {
        User = user;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean getIsBookmarked() {
        return IsBookmarked;
    }

    public void setIsBookmarked(boolean IsBookmarked) {
        this.IsBookmarked = IsBookmarked;
    }

    public String getDescriptionEncoded() {
        return DescriptionEncoded;
    }

    public void setDescriptionEncoded(
            String DescriptionEncoded) {
        this.DescriptionEncoded = DescriptionEncoded;
    }

    public Integer[] getActivtyRewardArray() {
        return activtyRewardArray;
    }

    public void setActivtyRewardArray(Integer[] activtyRewardArray) {
        this.activtyRewardArray = activtyRewardArray;
    }

    public boolean getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean IsLiked) {
        this.IsLiked = IsLiked;
    }

    public ArrayList<ImageListingModel> getEndorsementImage() {
        return Endorsement_Image;
    }

    public void setEndorsementImage(ArrayList<ImageListingModel> Endorsement_Image) {
        this.Endorsement_Image = Endorsement_Image;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        this.LikeCount = likeCount;
    }

    public String getCommentsCount() {
        return CommentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        CommentsCount = commentsCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public boolean getIsCheckedIn() {
        return IsCheckedIn;
    }

    public void setIsCheckedIn(boolean isCheckedIn) {
        this.IsCheckedIn = isCheckedIn;
    }

    public HalalBarometerModel getBarometer() {
        return Barometer;
    }

    public void setBarometer(HalalBarometerModel barometer) {
        this.Barometer = barometer;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        CreatedUTCDateTime = createdUTCDateTime;
    }

    /**
     * Passes the raw CreatedUTCDateTime string with the pattern yyyy-MM-dd HH:mm:ss to
     * GetCurrentDate.getLocalDate. The stored string must therefore use that layout: a four-digit
     * year, two-digit month and day, and 24-hour time with seconds. What comes back for null or
     * another layout depends on that helper.
     */
    public Date getLocalDate() {
        return GetCurrentDate.getLocalDate(getCreatedUTCDateTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public HalalBarometerModel[] getSubCategories() {
        return SubCategories;
    }

    public void setSubCategories(HalalBarometerModel[] subCategories) {
        SubCategories = subCategories;
    }


    public int getAccessScope() {
        return AccessScope;
    }

    public void setAccessScope(int accessScope) {
        this.AccessScope = accessScope;
    }

    /**
     * Creates an empty PlaceObjectModel on the first read when none was set, so this never returns
     * null. A read can change state: afterwards Object is no longer null, even if none was ever
     * supplied.
     */
    public PlaceObjectModel getObject() {
        if (Object == null) {
            Object = new PlaceObjectModel();
        }
        return Object;
    }

    /**
     * Null is accepted, and the next getObject call then builds a fresh empty object in its place.
     */
    public void setPlaceObject(PlaceObjectModel placeObject) {
        this.Object = placeObject;
    }

    public String getEndorsementId() {
        return EndorsementId;
    }

    public void setEndorsementId(String endorsementId) {
        EndorsementId = endorsementId;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String objectId) {
        ObjectId = objectId;
    }

    public int getEndorsementType() {
        return EndorsementType;
    }

    public void setEndorsementType(int endorsementType) {
        EndorsementType = endorsementType;
    }

    public ArrayList<FriendTagModel> getEndorsement_Mentions() {
        return Endorsement_Mentions;
    }

    public void setEndorsement_Mentions(ArrayList<FriendTagModel> endorsement_Mentions) {
        Endorsement_Mentions = endorsement_Mentions;
    }

    public LastActivityModel getLastActivity() {
        return LastActivity;
    }

    public void setLastActivity(LastActivityModel lastActivity) {
        LastActivity = lastActivity;
    }

    public ArrayList<URLPreviewModel> getURLPreviews() {
        return URLPreviews;
    }

    /**
     * When no Category was set, returns the place object's category instead. Because getObject
     * never returns null, the second test always passes. A null Category therefore always leads to
     * getObject().getCategory(), which may itself be null, and it creates an empty place object if
     * none existed.
     */
    public CategoryListingModel getCategory() {
        if (Category == null && getObject() != null) {
            return getObject().getCategory();
        }
        return Category;
    }

    public void setCategory(CategoryListingModel Category) {
        this.Category = Category;
    }

    /**
     * For EndorsementType 0 the tags come from the place object's getObject_Tag, and HashTags is
     * ignored even when set. Any other type returns HashTags, which may be null. Example: type 0
     * with HashTags holding three tags still returns the place object's list.
     */
    public ArrayList<CategoryTagModel> getHashTags() {
        if (getEndorsementType() == 0) {
            return getObject().getObject_Tag();
        }
        return HashTags;
    }

    /**
     * Tags stored here are only visible through getHashTags when EndorsementType is not 0.
     */
    public void setHashTags(ArrayList<CategoryTagModel> HashTags) {
        this.HashTags = HashTags;
    }

    public CheckIn getCheckIn() {
        return CheckIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        CheckIn = checkIn;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }
}
