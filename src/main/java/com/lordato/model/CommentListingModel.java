/*
 * Holds one comment as read from or sent as JSON: its author, like state, tagged friends and
 * images, plus fields the client uses for comments it created locally. Gson maps most fields by
 * their own names, and three fields carry @SerializedName so that differing server keys still land
 * in them. getLocalDate is the only method with logic. It fills in a missing creation time before
 * converting it, so the first call can change the object.
 */
package com.lordato.model;

import com.google.gson.annotations.SerializedName;
import com.lordato.utils.GetCurrentDate;

import java.util.ArrayList;
import java.util.Date;

public class CommentListingModel {
	private int Type;
	/**
	 * Gson reads either "Comment" or "Comments" into this field, but it writes the field back as
	 * "Comments".
	 */
	@SerializedName(alternate = {"Comment"}, value = "Comments")
	private String Comments;
	/**
	 * Gson reads either "CreatedDateTime" or "CreatedUTCDateTime", and output uses
	 * "CreatedUTCDateTime". getLocalDate also sets this field when it is null.
	 */
	@SerializedName(alternate = {"CreatedDateTime"}, value = "CreatedUTCDateTime")
	private String CreatedUTCDateTime;
	/**
	 * Filled from the "Comment_Image" key. The separate images field below has no annotation and
	 * is held independently of this list.
	 */
	@SerializedName("Comment_Image")
	private ArrayList<ImageListingModel> CommentImage;
	public String getCommentEncoded() {
		return CommentEncoded;
	}
	public void setCommentEncoded(String commentEncoded) {
		CommentEncoded = commentEncoded;
	}
	private ArrayList<FriendTagModel> Comment_Tagged;
	private String CommentEncoded;
	private String UserId;
	private UserProfileModel User;
	private String EndorsementId;
	private String Id;
	private boolean IsLiked;
	/**
	 * Kept as a string that starts at "0". That value remains when the JSON lacks the key, because
	 * Gson builds the object through the default constructor.
	 */
	private String LikeCount="0";
	private int ServiceType;
	private int ServiceId;
	private int ServiceTypeId;
	private int CommentId;
	
	/**
	 * Has no annotation, so Gson serializes it under the name "isLocalComment" like any other
	 * non-transient field.
	 */
	private boolean isLocalComment=false;
	private ArrayList<ImageListingModel> images;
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
	/**
	 * Both isLiked/setLiked and getIsLiked/setIsLiked below read and write the same IsLiked field,
	 * so either pair can be used.
	 */
	public boolean isLiked() {
		return IsLiked;
	}
	public void setLiked(boolean isLiked) {
		this.IsLiked = isLiked;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public ArrayList<FriendTagModel> getCommentTagged() {
		return Comment_Tagged;
	}
	public void setCommentTagged(ArrayList<FriendTagModel> comment_Tagged) {
		Comment_Tagged = comment_Tagged;
	}
	public UserProfileModel getUser() {
		return User;
	}
	public void setUser(UserProfileModel user) {
		User = user;
	}
	public String getLikeCount() {
		return LikeCount;
	}
	public void setLikeCount(String likeCount) {
		LikeCount = likeCount;
	}
	
	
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
		this.CommentImage = commentImage;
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
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public boolean getIsLiked() {
		return IsLiked;
	}
	public void setIsLiked(boolean isLiked) {
		this.IsLiked = isLiked;
	}
	
	/**
	 * If no creation time is set, stores the string that GetCurrentDate.getTime returns for the
	 * zone-offset pattern. It then parses the stored value with the "yyyy-MM-dd HH:mm:ss" pattern
	 * through GetCurrentDate.getLocalDate.
	 */
	public Date getLocalDate(){
		if(getCreatedUTCDateTime()==null){
			setCreatedUTCDateTime(GetCurrentDate.getTime("yyyy-MM-dd'T'HH:mm:ssZZ"));
		}
		return GetCurrentDate.getLocalDate(getCreatedUTCDateTime(), "yyyy-MM-dd HH:mm:ss");
	}
	public void setImages(ArrayList<ImageListingModel> images){
		this.images=images;
	}
	public ArrayList<ImageListingModel> getImages(){
		return images;
	}
	public boolean isLocalComment() {
		return isLocalComment;
	}
	public void setLocalComment(boolean isLocalComment) {
		this.isLocalComment = isLocalComment;
	}

	public int getCommentId() {
		return CommentId;
	}

	public void setCommentId(int commentId) {
		CommentId = commentId;
	}

	public int getServiceTypeId() {
		return ServiceTypeId;
	}

	public void setServiceTypeId(int serviceTypeId) {
		ServiceTypeId = serviceTypeId;
	}
	

}
