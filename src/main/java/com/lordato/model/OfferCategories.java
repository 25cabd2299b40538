/*
 * Holds one category entry attached to an offer as six plain String properties, each read and
 * written through a matching getter and setter pair with no validation. Every field stays null
 * until its setter runs. OfferDto keeps an array of these, and toString renders all six values in
 * one line for logging or debugging.
 */
package com.lordato.model;

public class OfferCategories {
	/**
	 * Fields start with capitals and each setter's parameter has the same name, so the setters
	 * must write through this. or the assignment would only reassign the parameter.
	 */
	private String OfferId;

	private String CreatedUTCDateTime;

	private String LastUpdatedUTCDateTime;

	private String OfferCategoryId;

	private String CategoryTitle;

	private String ActivityCategoryId;

	public String getOfferId ()
	{
		return OfferId;
	}

	public void setOfferId (String OfferId)
	{
		this.OfferId = OfferId;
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

	public String getOfferCategoryId ()
	{
		return OfferCategoryId;
	}

	public void setOfferCategoryId (String OfferCategoryId)
	{
		this.OfferCategoryId = OfferCategoryId;
	}

	public String getCategoryTitle ()
	{
		return CategoryTitle;
	}

	public void setCategoryTitle (String CategoryTitle)
	{
		this.CategoryTitle = CategoryTitle;
	}

	public String getActivityCategoryId ()
	{
		return ActivityCategoryId;
	}

	public void setActivityCategoryId (String ActivityCategoryId)
	{
		this.ActivityCategoryId = ActivityCategoryId;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [OfferId = "+OfferId+", CreatedUTCDateTime = "+CreatedUTCDateTime+", LastUpdatedUTCDateTime = "+LastUpdatedUTCDateTime+", OfferCategoryId = "+OfferCategoryId+", CategoryTitle = "+CategoryTitle+", ActivityCategoryId = "+ActivityCategoryId+"]";
	}
}
