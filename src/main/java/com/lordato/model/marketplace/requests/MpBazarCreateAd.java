/*
 * Serializable data holder for a bazaar marketplace ad: plain private fields with a getter and
 * setter for each, and no logic between them. It bundles the ad's text, counters, flags and
 * timestamps with linked user, category, check-in, sound, product and media objects. Setters only
 * assign, so no field is checked or kept in step with another. Getters hand back the stored
 * references, including the live lists.
 */
package com.lordato.model.marketplace.requests;

import com.lordato.model.CategoryListingModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.CheckIn;
import com.lordato.model.FriendTagModel;
import com.lordato.model.svf.response.Media;
import com.lordato.model.svf.response.Product;
import com.lordato.model.svf.response.Sound;
import com.lordato.model.svf.response.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so each non-null object held here (User,
 * Product, Media and the rest) must itself be Serializable or writing throws
 * NotSerializableException.
 */
public class MpBazarCreateAd implements Serializable {
    private int Id;
    private String Title;
    private String Description;
    private String DescriptionEncoded;
    private boolean isCheckedIn;
    private boolean isBookmarked;
    /**
     * IsLiked, IsCreatedByAdmin and SilentNotification start false and AccessScope starts at 1;
     * the other primitives start at 0 and the object fields at null.
     */
    private boolean IsLiked = false;
    /**
     * IsApproved is an int, not a boolean, so getIsApproved() returns the raw number.
     */
    private int IsApproved;
    /**
     * LikeCount and TotalLikeCount are separate fields; setting one never changes the other or
     * IsLiked.
     */
    private int LikeCount;
    private int CommentsCount;
    private int AccessScope = 1;
    private boolean IsCreatedByAdmin = false;
    private int Views;
    private int ShareCount;
    private int TotalLikeCount;
    /**
     * Timestamps are kept as plain strings; nothing here parses or checks their format.
     */
    private String CreatedUTCDateTime;
    private String UpdatedUTCDateTime;
    private int PostType;
    private int VideoType;
    private boolean SilentNotification = false;
    private String CreatedBy;

    private List<Product> Products;
    private User User;
    private CategoryListingModel Category;
    private CheckIn CheckIn;
    private Sound Sound;

    /**
     * HashTags and Mentions start as empty lists, while Media and Products start null until a
     * setter fills them, so callers must null-check those two.
     */
    private ArrayList<CategoryTagModel> HashTags = new ArrayList<>();
    private ArrayList<FriendTagModel> Mentions = new ArrayList();
    private ArrayList<Media> Media;

    /**
     * No-argument constructor leaves every field at the defaults declared above.
     */
    public MpBazarCreateAd() {
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDescriptionEncoded() {
        return DescriptionEncoded;
    }

    public void setDescriptionEncoded(String descriptionEncoded) {
        DescriptionEncoded = descriptionEncoded;
    }

    /**
     * Boolean accessors drop the field's prefix: isCheckedIn() and setCheckedIn() read and write
     * the isCheckedIn field.
     */
    public boolean isCheckedIn() {
        return isCheckedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        isCheckedIn = checkedIn;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public int getIsApproved() {
        return IsApproved;
    }

    public void setIsApproved(int isApproved) {
        IsApproved = isApproved;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getCommentsCount() {
        return CommentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        CommentsCount = commentsCount;
    }

    public int getAccessScope() {
        return AccessScope;
    }

    public void setAccessScope(int accessScope) {
        AccessScope = accessScope;
    }

    public boolean isCreatedByAdmin() {
        return IsCreatedByAdmin;
    }

    public void setCreatedByAdmin(boolean createdByAdmin) {
        IsCreatedByAdmin = createdByAdmin;
    }

    public int getPostType() {
        return PostType;
    }

    public void setPostType(int postType) {
        PostType = postType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public int getVideoType() {
        return VideoType;
    }

    public void setVideoType(int videoType) {
        VideoType = videoType;
    }

    public boolean isSilentNotification() {
        return SilentNotification;
    }

    public void setSilentNotification(boolean silentNotification) {
        SilentNotification = silentNotification;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        CreatedUTCDateTime = createdUTCDateTime;
    }

    public String getUpdatedUTCDateTime() {
        return UpdatedUTCDateTime;
    }

    public void setUpdatedUTCDateTime(String updatedUTCDateTime) {
        UpdatedUTCDateTime = updatedUTCDateTime;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this ad.
     */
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

    public ArrayList<FriendTagModel> getMentions() {
        return Mentions;
    }

    /**
     * setMentions and setHashTags replace the list reference; passing null makes the matching
     * getter return null instead of an empty list.
     */
    public void setMentions(ArrayList<FriendTagModel> mentions) {
        Mentions = mentions;
    }

    public CheckIn getCheckIn() {
        return CheckIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        CheckIn = checkIn;
    }

    /**
     * The same live-list rule holds here: a tag added through this getter lands in this object's
     * HashTags.
     */
    public ArrayList<CategoryTagModel> getHashTags() {
        return HashTags;
    }

    public void setHashTags(ArrayList<CategoryTagModel> hashTags) {
        HashTags = hashTags;
    }

    public CategoryListingModel getCategory() {
        return Category;
    }

    public void setCategory(CategoryListingModel category) {
        Category = category;
    }

    public int getViews() {
        return Views;
    }

    public void setViews(int views) {
        Views = views;
    }

    public int getShareCount() {
        return ShareCount;
    }

    public void setShareCount(int shareCount) {
        ShareCount = shareCount;
    }

    public int getTotalLikeCount() {
        return TotalLikeCount;
    }

    public void setTotalLikeCount(int totalLikeCount) {
        TotalLikeCount = totalLikeCount;
    }

    /**
     * Products is declared as List while Media, HashTags and Mentions are ArrayList, so only this
     * pair accepts any List implementation.
     */
    public List<Product> getProducts() {
        return Products;
    }

    public void setProducts(List<Product> products) {
        Products = products;
    }
}
