/*
 * Holds an access and refresh token pair with its type and lifetime, together with account details
 * such as email, first name, user id, creation time and currency, and a registration flag. Unlike
 * the response models beside it, it does not extend AbstractApiResponse, so it carries none of the
 * shared base fields.
 */
package com.lordato.data.remote.response;

public class SignUpTokenModel {

	private boolean			IsRegister;

	/**
	 * These snake_case names follow the key spelling of an OAuth 2.0 token response, while the
	 * accessors below use camelCase, so field names and method names differ.
	 */
	private String			access_token;
	private String			refresh_token;
	private String			LanguageCode;
	private String			Email;
	private String			FirstName;
	/**
	 * Kept as text rather than a boolean, and IsSocialMediaUser is text too, so callers have to
	 * compare strings.
	 */
	private String			EmailConfirmed;
	private String			UserId;
	private String			SPUserName;
	private String			CreatedAt;
	private String			Currency;
	private String			IsSocialMediaUser;
	private String			token_type;
	/**
	 * A String even though it holds a lifetime, so a caller that needs a number must parse it and
	 * handle a null or non-numeric value.
	 */
	private String			expires_in;

	/**
	 * Sets the flag to false explicitly, which is also the Java default, so a new instance reads
	 * as not registered until setRegister(true) is called.
	 */
	public SignUpTokenModel(){
		IsRegister = false;
	}

	public String getSPUserName() {
		return SPUserName;
	}

	public void setSPUserName(String sPUserName) {
		SPUserName = sPUserName;
	}

	public String getAccessToken() {
		return access_token;
	}
	public void setAccessToken(String accessToken) {
		access_token = accessToken;
	}
	public String getIsSocialMediaUser() {
		return IsSocialMediaUser;
	}
	public void setIsSocialMediaUser(String isSocialMediaUser) {
		IsSocialMediaUser = isSocialMediaUser;
	}
	public String getRefreshToken() {
		return refresh_token;
	}
	public void setRefreshToken(String refreshToken) {
		refresh_token = refreshToken;
	}
	public String getLanguageCode() {
		return LanguageCode;
	}
	public void setLanguageCode(String languageCode) {
		LanguageCode = languageCode;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getCreatedAt() {
		return CreatedAt;
	}
	public void setCreatedAt(String createdAt) {
		CreatedAt = createdAt;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}

	public String getTokenType() {
		return token_type;
	}

	public void setTokenType(String tokenType) {
		this.token_type = tokenType;
	}

	public String getExpiresIn() {
		return expires_in;
	}

	public void setExpiresIn(String expiresIn) {
		this.expires_in = expiresIn;
	}

	public String getEmailConfirmed() {
		return EmailConfirmed;
	}

	public void setEmailConfirmed(String emailConfirmed) {
		EmailConfirmed = emailConfirmed;
	}

	/**
	 * The method has the same name as the field; Java keeps methods and fields apart, so this just
	 * returns the flag.
	 */
	public boolean IsRegister() {
		return IsRegister;
	}

	public void setRegister(boolean isRegister) {
		IsRegister = isRegister;
	}



}
