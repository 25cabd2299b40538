/*
 * Holds registration fields: name, gender, email, phone, country code, a file name, a social media
 * id and provider name, a client id and secret, and a subscribed flag. All values are strings
 * except IsSubscribed, which defaults to false. Every accessor stores or returns its value
 * unchanged.
 */
package com.lordato.model;

public class ThirdPartyRegistrationModel
{
	private String Name;
	private String ClientSecret;
	private String CountryCode;
	private String Gender;
	private String Phone;
	private String ClientId;
	private String FileName;
	private String Email;
	private String SocialMediaId;
	private String SocialMediaProviderName;
	private boolean IsSubscribed;

	/**
	 * The accessor pair is named SocialMediaProviderNames while the field is
	 * SocialMediaProviderName, so mapping by bean property sees a different name than mapping by
	 * field.
	 */
	public String getSocialMediaProviderNames() {
		return SocialMediaProviderName;
	}

	public void setSocialMediaProviderNames(String socialMediaProviderName) {
		SocialMediaProviderName = socialMediaProviderName;
	}

	public String getSocialMediaId() {
		return SocialMediaId;
	}

	public void setSocialMediaId(String socialMediaId) {
		SocialMediaId = socialMediaId;
	}

	public String getName ()
	{
		return Name;
	}

	public void setName (String Name)
	{
		this.Name = Name;
	}

	public String getGender ()
	{
		return Gender;
	}

	public void setGender (String Gender)
	{
		this.Gender = Gender;
	}

	public String getEmail ()
	{
		return Email;
	}

	public void setEmail (String Email)
	{
		this.Email = Email;
	}

	public String getPhone ()
	{
		return Phone;
	}

	public void setPhone (String Phone)
	{
		this.Phone = Phone;
	}

	/**
	 * Follows the isX boolean style, so the bean property is subscribed while the field is
	 * IsSubscribed.
	 */
	public boolean isSubscribed ()
	{
		return IsSubscribed;
	}

	public void setSubscribed (boolean IsSubscribed)
	{
		this.IsSubscribed = IsSubscribed;
	}

	public String getClientId ()
	{
		return ClientId;
	}

	public void setClientId (String ClientId)
	{
		this.ClientId = ClientId;
	}

	public String getClientSecret ()
	{
		return ClientSecret;
	}

	public void setClientSecret (String ClientSecret)
	{
		this.ClientSecret = ClientSecret;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
}
