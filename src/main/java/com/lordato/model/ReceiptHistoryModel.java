/*
 * Holds one receipt entry as strings: the amount, currency id and code, payoff date, description,
 * owning user, and three image fields (Image_Base64, Image and ImageUrl). Every member stores or
 * returns a field unchanged, except getLocalDate, which converts CreatedUTCDateTime into a Date
 * through GetCurrentDate.
 */
package com.lordato.model;

import com.lordato.utils.GetCurrentDate;

import java.util.Date;

public class ReceiptHistoryModel {

	private String Description;
	private String CurrencyId;
	private String Image_Base64;
	private String Image;
	private String CreatedUTCDateTime;
	/**
	 * PayOffAmount is a string, and no number parsing or currency rounding happens in this class.
	 */
	private String PayOffAmount;
	private String ImageUrl;
	private String Id;
	private String PayOffDate;
	private String UserId;
	private String CurrencyCode;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getCurrencyId() {
		return CurrencyId;
	}

	public void setCurrencyId(String currencyId) {
		CurrencyId = currencyId;
	}

	public String getImage_Base64() {
		return Image_Base64;
	}

	public void setImage_Base64(String image_Base64) {
		Image_Base64 = image_Base64;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getCreatedUTCDateTime() {
		return CreatedUTCDateTime;
	}

	public void setCreatedUTCDateTime(String createdUTCDateTime) {
		CreatedUTCDateTime = createdUTCDateTime;
	}

	public String getPayOffAmount() {
		return PayOffAmount;
	}

	public void setPayOffAmount(String payOffAmount) {
		PayOffAmount = payOffAmount;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getPayOffDate() {
		return PayOffDate;
	}

	public void setPayOffDate(String payOffDate) {
		PayOffDate = payOffDate;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public Date getLocalDate() {
		// Only CreatedUTCDateTime is converted, not PayOffDate, and the pattern yyyy-MM-dd is
		// passed with it. The Date is built anew on every call, so changing CreatedUTCDateTime
		// changes the next result.
		Date date = GetCurrentDate.getLocalDate(getCreatedUTCDateTime(),
				"yyyy-MM-dd");
		return date;
	}
}
