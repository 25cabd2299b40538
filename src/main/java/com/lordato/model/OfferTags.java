/*
 * Holds one tag attached to an offer as six String properties with paired getters and setters and
 * no checks, so anything unset stays null. OfferDto keeps an array of these.
 */
package com.lordato.model;

public class OfferTags {

	/**
	 * Each setter's parameter shares its field's capitalised name, so this. is what makes the
	 * assignment reach the field.
	 */
	private String ActivityTagId;

	private String OfferTagId;

	private String OfferId;

	private String TagTitle;

	private String CreatedUTCDateTime;

	private String LastUpdatedUTCDateTime;

	public String getActivityTagId ()
	{
		return ActivityTagId;
	}

	public void setActivityTagId (String ActivityTagId)
	{
		this.ActivityTagId = ActivityTagId;
	}

	public String getOfferTagId ()
	{
		return OfferTagId;
	}

	public void setOfferTagId (String OfferTagId)
	{
		this.OfferTagId = OfferTagId;
	}

	public String getOfferId ()
	{
		return OfferId;
	}

	public void setOfferId (String OfferId)
	{
		this.OfferId = OfferId;
	}

	public String getTagTitle ()
	{
		return TagTitle;
	}

	public void setTagTitle (String TagTitle)
	{
		this.TagTitle = TagTitle;
	}

	public String getCreatedUTCDateTime ()
	{
		return CreatedUTCDateTime;
	}

	public void setCreatedUTCDateTime (String CreatedUTCDateTime)
	{
		this.CreatedUTCDateTime = CreatedUTCDateTime;
	}

	public String getLastUpdatedUTCDateTime ()
	{
		return LastUpdatedUTCDateTime;
	}

	public void setLastUpdatedUTCDateTime (String LastUpdatedUTCDateTime)
	{
		this.LastUpdatedUTCDateTime = LastUpdatedUTCDateTime;
	}

	@Override
	public String toString()
	{
		// Null fields concatenate as the text null, and the fixed ClassPojo prefix matches the
		// other offer models, so the class cannot be identified from this output alone.
		return "ClassPojo [ActivityTagId = "+ActivityTagId+", OfferTagId = "+OfferTagId+", OfferId = "+OfferId+", TagTitle = "+TagTitle+", CreatedUTCDateTime = "+CreatedUTCDateTime+", LastUpdatedUTCDateTime = "+LastUpdatedUTCDateTime+"]";
	}
}
