/*
 * Bundles what a device registration needs: push token, device ARN, user ID, and country, language
 * and device type codes. Each method reads or writes one field, and the int codes stay 0 until
 * set.
 */
package com.lordato.model;

public class DeviceRegistrationModel {
	private String DeviceToken;
	/**
	 * Kept separate from DeviceToken; no method derives one from the other.
	 */
	private String DeviceArn;
	private String UserId;
	private int CountryId;
	private int LanguageId;
	private int DeviceType;
	
	public String getDeviceArn() {
		return DeviceArn;
	}
	public void setDeviceArn(String deviceArn) {
		DeviceArn = deviceArn;
	}
	public String getDeviceToken() {
		return DeviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		DeviceToken = deviceToken;
	}
	public int getCountryId() {
		return CountryId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public void setCountryId(int countryId) {
		CountryId = countryId;
	}
	public int getLanguageId() {
		return LanguageId;
	}
	public void setLanguageId(int languageId) {
		LanguageId = languageId;
	}

	public int getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}
	
	public String getUserId() {
		return UserId;
	}
}
