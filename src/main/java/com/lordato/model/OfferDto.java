/*
 * Gathers everything shown for a single offer: scalar flags and counters, date and text strings,
 * and references to nested OfferCategories and OfferTags arrays, an OfferText, a PlaceObjectModel
 * and image models. There is no logic beyond getters and setters, which hand back the stored
 * references rather than copies, so changing a returned array or list changes this object. Unset
 * primitive fields read as false or 0, while unset reference fields read as null.
 */
package com.lordato.model;

import java.util.ArrayList;

public class OfferDto {
	/**
	 * IsActive is a String, unlike the boolean flags below, so callers compare its text rather
	 * than testing it as a flag.
	 */
	private String IsActive;

	private boolean IsLiked;

	private int LikeCount;

	private int CommentCount;

	private String EndDate;

	private String StartDate;

	/**
	 * OfferId is an int here, while the nested OfferCategories, OfferTags and OfferText hold it as
	 * a String, so matching them needs a conversion, for example String.valueOf(42).equals("42").
	 */
	private int OfferId;

	private String OfferUrl;

	private boolean UrlOnly;

	private String CreatedUTCDateTime;

	private String LastUpdatedUTCDateTime;

	private String CompanyDetails;

	private String ThumbnailUrl;

	private String OfferDetails;

	private String OfferPrice;

	private boolean IsFavourite;

	private boolean ShowDetails;

	/**
	 * The fields OfferCategories and OfferTags share their types' names; in an expression such as
	 * OfferCategories.x inside this class, Java resolves the simple name to the field, not the
	 * type.
	 */
	private OfferCategories[] OfferCategories;

	private OfferTags[] OfferTags;

	private OfferText OfferText;

	/**
	 * This field is named Object but has the type PlaceObjectModel; in type positions inside this
	 * class, Object still means java.lang.Object.
	 */
	private PlaceObjectModel Object;

	private ArrayList<ImageListingModel> OfferImages;

	private ImageListingModel WidgetThumbnail;


	/**
	 * These accessors come before the SilentNotification field they use, which Java allows because
	 * field order does not affect method bodies.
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

	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}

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

	public String getOfferPrice() {
		return OfferPrice;
	}

	public void setOfferPrice(String offerPrice) {
		OfferPrice = offerPrice;
	}

	public ArrayList<ImageListingModel> getOfferImages() {
		return OfferImages;
	}

	public void setOfferImages(ArrayList<ImageListingModel> offerImages) {
		OfferImages = offerImages;
	}

	/**
	 * This accessor uses a get prefix, unlike the other boolean accessors here, which start with
	 * is.
	 */
	public boolean getUrlOnly() {
		return UrlOnly;
	}

	public void setUrlOnly(boolean urlOnly) {
		UrlOnly = urlOnly;
	}

	public String getOfferUrl() {
		return OfferUrl;
	}

	public void setOfferUrl(String offerUrl) {
		OfferUrl = offerUrl;
	}

	public int getOfferId() {
		return OfferId;
	}

	public void setOfferId(int offerId) {
		OfferId = offerId;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public OfferCategories[] getOfferCategories() {
		return OfferCategories;
	}

	public void setOfferCategories(OfferCategories[] offerCategories) {
		OfferCategories = offerCategories;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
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

	public String getCompanyDetails() {
		return CompanyDetails;
	}

	public void setCompanyDetails(String companyDetails) {
		CompanyDetails = companyDetails;
	}

	public OfferText getOfferText() {
		return OfferText;
	}

	public void setOfferText(OfferText offerText) {
		OfferText = offerText;
	}

	public OfferTags[] getOfferTags() {
		return OfferTags;
	}

	public void setOfferTags(OfferTags[] offerTags) {
		OfferTags = offerTags;
	}

	public PlaceObjectModel getObject() {
		return Object;
	}

	public void setObject(PlaceObjectModel object) {
		Object = object;
	}

	public String getOfferDetails() {
		return OfferDetails;
	}

	public void setOfferDetails(String offerDetails) {
		OfferDetails = offerDetails;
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
