/*
 * Groups an endorsement ID, a user ID, a list of images and a source video string for one image
 * request. Each accessor reads or writes one field.
 */
package com.lordato.model;

import java.util.ArrayList;

public class CreateImageRequestModel {
	private String EndorsementId;
	private String UserId;
	private ArrayList<ImageListingModel> Images;
	public String getEndorsementId() {
		return EndorsementId;
	}
	public void setEndorsementId(String endorsementId) {
		EndorsementId = endorsementId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public ArrayList<ImageListingModel> getImages() {
		return Images;
	}
	public void setImages(ArrayList<ImageListingModel> images) {
		Images = images;
	}
	public String getSpSourceVideo() {
		return SpSourceVideo;
	}
	public void setSpSourceVideo(String spSourceVideo) {
		SpSourceVideo = spSourceVideo;
	}
	/**
	 * Null until setSpSourceVideo is called.
	 */
	private String SpSourceVideo;
}
