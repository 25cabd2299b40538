/*
 * Comment data sent or parsed for a service item. It holds ids, text, encoded text, like state and
 * count, tagged friends, images and a small user record. setCommentModel fills every field except
 * EndorsementId and UserId from a CommentListingModel. getLocalDate turns the stored UTC timestamp
 * into a Date through GetCurrentDate.
 */
package com.lordato.data.remote.request;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.CommentListingModel;
import com.lordato.model.FriendTagModel;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.GetCurrentDate;

import java.util.ArrayList;
import java.util.Date;

/**
 * Here define all the request models fields here
 */

public class CreateServicesCommentModel {
    /**
     * Held as a String here, while PostCommentModel keeps the endorsement id as an int.
     */
    private String EndorsementId ;
    /**
     * When Gson parses JSON, either the key "Comments" or "Comment" fills this field. When it
     * writes, it always uses "Comments".
     */
    @SerializedName(value = "Comments", alternate = "Comment")
    private String Comments;
    private String UserId ;
    private int CommentId ;
    /**
     * Gson accepts "CreatedDateTime" as an alternate input key but always writes
     * "CreatedUTCDateTime". getLocalDate expects the text in yyyy-MM-dd HH:mm:ss form.
     */
    @SerializedName(value = "CreatedUTCDateTime", alternate = "CreatedDateTime")
    private String CreatedUTCDateTime;

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public int getServiceType() {
        return ServiceType;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    private int ServiceId;

    private int ServiceType;

    /**
     * isLiked/setLiked and getIsLiked/setIsLiked both read and write the same IsLiked field, so
     * either pair can be used interchangeably.
     */
    public boolean isLiked() {
        return IsLiked;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    /**
     * Starts false, so a comment is unliked unless set or parsed otherwise.
     */
    private boolean IsLiked = false;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    private int Type;

    public ArrayList<FriendTagModel> getCommentTagged() {
        return Comment_Tagged;
    }

    public void setCommentTagged(ArrayList<FriendTagModel> comment_Tagged) {
        Comment_Tagged = comment_Tagged;
    }

    private ArrayList<FriendTagModel> Comment_Tagged;

    public String getCommentEncoded() {
        return CommentEncoded;
    }

    public void setCommentEncoded(String commentEncoded) {
        CommentEncoded = commentEncoded;
    }

    private String CommentEncoded;

    public CommentUserModel getUser() {
        return User;
    }

    public void setUser(CommentUserModel user) {
        this.User = user;
    }

    private CommentUserModel User;
    /**
     * A non-static inner class, so each instance needs an enclosing CreateServicesCommentModel.
     * The constructor takes the user id first but stores it in Id, and stores the photo argument
     * in SpProfilePhoto.
     */
    public class CommentUserModel{
        public CommentUserModel(String userId, String firstName, String profilePhoto) {
            FirstName = firstName;
            Id = userId;
            SpProfilePhoto = profilePhoto;
        }
        private String FirstName;
        private String Id;
        private String SpProfilePhoto;
    }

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

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getEndorsementId() {
        return EndorsementId;
    }

    public void setEndorsementId(String endorsementId) {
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
     * Parses CreatedUTCDateTime with the pattern yyyy-MM-dd HH:mm:ss through
     * GetCurrentDate.getLocalDate. The result depends entirely on that helper and on the stored
     * string's format.
     */
    public Date getLocalDate()
    {
        return GetCurrentDate.getLocalDate(getCreatedUTCDateTime(),"yyyy-MM-dd HH:mm:ss");
    }

    public void setImages(ArrayList<ImageListingModel> images) {
        Images = images;
    }

    public ArrayList<ImageListingModel> getImages() {
        return Images;
    }

    private ArrayList<ImageListingModel> Images;

    /**
     * Copies comment fields from the listing model and builds a new CommentUserModel from its
     * user's id, first name and file name. A null commentModel or a null getUser() throws
     * NullPointerException. EndorsementId and UserId keep whatever values they already had.
     */
    public void setCommentModel(CommentListingModel commentModel)
    {
       this.Comment_Tagged = commentModel.getCommentTagged();
       this.Images = commentModel.getImages();
       this.Comments = commentModel.getComments();
       this.CommentEncoded = commentModel.getCommentEncoded();
       this.CommentId = commentModel.getCommentId();
       this.Type = commentModel.getType();
       this.LikeCount = commentModel.getLikeCount();
       this.IsLiked = commentModel.getIsLiked();
       this.ServiceId = commentModel.getServiceId();
       this.ServiceType = commentModel.getServiceType();
       this.CreatedUTCDateTime = commentModel.getCreatedUTCDateTime();
       this.User= new CommentUserModel(commentModel.getUser().getUserId(),commentModel.getUser().getFirstName(),commentModel.getUser().getFileName());
    }
}
