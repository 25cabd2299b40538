/*
 * Carries the text content of an offer: a title, short and long descriptions and a language id,
 * plus ids and timestamps, all as Strings with plain getters and setters. OfferDto holds a single
 * one of these, which carries one LanguageId value.
 */
package com.lordato.model;

public class OfferText {
	private String ShortDescription;

	private String LongDescription;

	private String OfferId;

	private String OfferTextId;

	/**
	 * Timestamps are kept as raw Strings; nothing here parses them or checks a format, so
	 * comparing or sorting them needs parsing by the caller.
	 */
	private String CreatedUTCDateTime;

	private String LastUpdatedUTCDateTime;

	private String LanguageId;

	private String Title;

	public String getShortDescription ()
	{
		return ShortDescription;
	}

	public void setShortDescription (String ShortDescription)
	{
		this.ShortDescription = ShortDescription;
	}

	public String getLongDescription ()
	{
		return LongDescription;
	}

	public void setLongDescription (String LongDescription)
	{
		this.LongDescription = LongDescription;
	}

	public String getOfferId ()
	{
		return OfferId;
	}

	public void setOfferId (String OfferId)
	{
		this.OfferId = OfferId;
	}

	public String getOfferTextId ()
	{
		return OfferTextId;
	}

	public void setOfferTextId (String OfferTextId)
	{
		this.OfferTextId = OfferTextId;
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

	public String getLanguageId ()
	{
		return LanguageId;
	}

	public void setLanguageId (String LanguageId)
	{
		this.LanguageId = LanguageId;
	}

	public String getTitle ()
	{
		return Title;
	}

	public void setTitle (String Title)
	{
		this.Title = Title;
	}

	@Override
	public String toString()
	{
		// Prints every field, including both descriptions in full, so the output length grows with
		// LongDescription; null fields print as null.
		return "ClassPojo [ShortDescription = "+ShortDescription+", LongDescription = "+LongDescription+", OfferId = "+OfferId+", OfferTextId = "+OfferTextId+", CreatedUTCDateTime = "+CreatedUTCDateTime+", LastUpdatedUTCDateTime = "+LastUpdatedUTCDateTime+", LanguageId = "+LanguageId+", Title = "+Title+"]";
	}
}
