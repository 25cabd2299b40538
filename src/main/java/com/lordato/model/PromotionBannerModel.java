/*
 * Holds one promotion banner: the image address in BannerURL, a target address in Url, an
 * ObjectType and ObjectID pair, and the flags UrlOnly, ExternalBrowser and InternalBrowser. The
 * class sets no rule between the flags, so both browser flags can be true at once and callers
 * decide which one takes effect. All booleans start false and the ints start at 0.
 */
package com.lordato.model;

public class PromotionBannerModel {

	private boolean UrlOnly;
	private String BannerURL;
	private String Url;
	private boolean ExternalBrowser;
	private boolean InternalBrowser;
	/**
	 * ObjectType and AdvertisementModule are raw ints that are stored as given, with no range
	 * check.
	 */
	private int ObjectType;
	/**
	 * UpdatedOn is kept as an unparsed string.
	 */
	private String UpdatedOn;
	private int AdvertisementModule;
	private String ObjectID;

	public boolean isUrlOnly() {
		return UrlOnly;
	}

	public void setUrlOnly(boolean urlOnly) {
		UrlOnly = urlOnly;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public boolean isExternalBrowser() {
		return ExternalBrowser;
	}

	public void setExternalBrowser(boolean externalBrowser) {
		ExternalBrowser = externalBrowser;
	}

	public int getObjectType() {
		return ObjectType;
	}

	public void setObjectType(int objectType) {
		ObjectType = objectType;
	}

	public String getBannerURL() {
		return BannerURL;
	}

	public void setBannerURL(String bannerURL) {
		BannerURL = bannerURL;
	}

	public String getUpdatedOn() {
		return UpdatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		UpdatedOn = updatedOn;
	}

	public int getAdvertisementModule() {
		return AdvertisementModule;
	}

	public void setAdvertisementModule(int advertisementModule) {
		AdvertisementModule = advertisementModule;
	}

	public String getObjectID() {
		return ObjectID;
	}

	public void setObjectID(String objectID) {
		ObjectID = objectID;
	}

	public boolean isInternalBrowser() {
		return InternalBrowser;
	}

	public void setInternalBrowser(boolean internalBrowser) {
		InternalBrowser = internalBrowser;
	}

}
