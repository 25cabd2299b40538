/*
 * Comment data with ids, text, encoded text, like state and count, tagged friends, a full user
 * profile and two separate image lists. Images set through setImages go to the images field and
 * are not seen by getCommentImage, and the reverse is also true. getLocalDate converts the stored
 * timestamp through GetCurrentDate.
 */
package com.lordato.data.remote.request;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.FriendTagModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.GetCurrentDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Here define all the request models fields here
 */

public class PostCommentModel {
    /**
     * Held as an int here, while CreateServicesCommentModel keeps the endorsement id as a String.
     */
    private int EndorsementId ;

    private String Comments;

    private String UserId ;

    private int CommentId ;

    /**
     * Gson reads either "CreatedUTCDateTime" or "CreatedDateTime" into this field and writes
     * "CreatedUTCDateTime". getLocalDate parses it with the pattern yyyy-MM-dd HH:mm:ss.
     */
    @SerializedName(value = "CreatedUTCDateTime", alternate = "CreatedDateTime")
    private String CreatedUTCDateTime;


    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    private int ServiceId;

    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    private int ServiceType;

    /**
     * isLiked/setLiked and getIsLiked/setIsLiked both act on the single IsLiked field.
     */
    public boolean isLiked() {
        return IsLiked;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    /**
     * Starts false, so a comment counts as unliked unless set or parsed otherwise.
     */
    private boolean IsLiked = false;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    private int Type;

    public List<FriendTagModel> getCommentTagged() {
        return Comment_Tagged;
    }

    public void setCommentTagged(List<FriendTagModel> comment_Tagged) {
        Comment_Tagged = comment_Tagged;
    }

    /**
     * Declared as List rather than ArrayList, so any List implementation can be stored here.
     */
    private List<FriendTagModel> Comment_Tagged;

    public String getCommentEncoded() {
        return CommentEncoded;
    }

    public void setCommentEncoded(String commentEncoded) {
        CommentEncoded = commentEncoded;
    }

    private String CommentEncoded;

    public UserProfileModel getUser() {
        return User;
    }

    public void setUser(UserProfileModel user) {
        this.User = user;
    }

    /**
     * Keeps the whole UserProfileModel, unlike CreateServicesCommentModel, which copies only an
     * id, a name and a photo into a small inner class.
     */
    private UserProfileModel User;

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    /**
     * Like count is kept as a String, not a number.
     */
    private String LikeCount;


    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        this.Comments = comments;
    }

    public String getCreatedUTCDateTime() {
        return CreatedUTCDateTime;
    }

    public void setCreatedUTCDateTime(String createdUTCDateTime) {
        this.CreatedUTCDateTime = createdUTCDateTime;
    }

    public ArrayList<ImageListingModel> getCommentImage() {
        return CommentImage;
    }

    public void setCommentImage(ArrayList<ImageListingModel> commentImage) {
        CommentImage = commentImage;
    }

    /**
     * Serialized under the key "Comment_Image". It is a separate list from the images field below.
     */
    @SerializedName("Comment_Image")
    private ArrayList<ImageListingModel> CommentImage;


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public int getEndorsementId() {
        return EndorsementId;
    }

    public void setEndorsementId(int endorsementId) {
        this.EndorsementId = endorsementId;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        this.CommentId = commentId;
    }

    public boolean getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.IsLiked = isLiked;
    }

    /**
     * Delegates to GetCurrentDate.getLocalDate with the pattern yyyy-MM-dd HH:mm:ss. The result
     * depends on that helper and on the stored string.
     */
    public Date getLocalDate()
    {
       return GetCurrentDate.getLocalDate(getCreatedUTCDateTime(),"yyyy-MM-dd HH:mm:ss");
    }

    public void setImages(ArrayList<ImageListingModel> images) {
        this.images = images;
    }

    public ArrayList<ImageListingModel> getImages() {
        return images;
    }

    /**
     * With no annotation, Gson uses the field name "images" as the JSON key. It is independent of
     * CommentImage.
     */
    private ArrayList<ImageListingModel> images;
}
