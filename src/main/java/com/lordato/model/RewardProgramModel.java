/*
 * Groups one reward program: its name, description, start and end times, app and client ids, an
 * active flag, and two lists. RewardItems holds RewardItemsmModel entries and RewardActivities
 * holds RewardActivityModel entries. The getters return the stored list objects themselves, so
 * adding to a returned list changes this program. Id has no setter and stays 0 unless the field is
 * written directly.
 */
package com.lordato.model;

import java.util.ArrayList;

public class RewardProgramModel
{
	/**
	 * Start and end times are kept as strings; no parsing or ordering check happens here.
	 */
	private String StartDateTime,ClientId;

	private String Name;

	private String Description;

	/**
	 * Null until setRewardItems is called; nothing here creates an empty list.
	 */
	private ArrayList<RewardItemsmModel> RewardItems;

	private int IsActive;

	private ArrayList<RewardActivityModel> RewardActivities;

	private String AppId;

	private String EndDateTime;

	private int Id;

	public ArrayList<RewardActivityModel> getRewardActivities() {
		return RewardActivities;
	}

	public void setRewardActivities(ArrayList<RewardActivityModel> rewardActivities) {
		RewardActivities = rewardActivities;
	}

	public String getStartDateTime ()
	{
		return StartDateTime;
	}

	public void setStartDateTime (String StartDateTime)
	{
		this.StartDateTime = StartDateTime;
	}

	public String getName ()
	{
		return Name;
	}

	public void setName (String Name)
	{
		this.Name = Name;
	}

	public String getDescription ()
	{
		return Description;
	}

	public void setDescription (String Description)
	{
		this.Description = Description;
	}

	public ArrayList<RewardItemsmModel> getRewardItems ()
	{
		return RewardItems;
	}

	public void setRewardItems (ArrayList<RewardItemsmModel> RewardItems)
	{
		this.RewardItems = RewardItems;
	}

	public int getIsActive ()
	{
		return IsActive;
	}

	public void setIsActive (int IsActive)
	{
		this.IsActive = IsActive;
	}

	public String getAppId ()
	{
		return AppId;
	}

	public void setAppId (String AppId)
	{
		this.AppId = AppId;
	}

	public String getEndDateTime ()
	{
		return EndDateTime;
	}

	public void setEndDateTime (String EndDateTime)
	{
		this.EndDateTime = EndDateTime;
	}

	public int getId ()
	{
		return Id;
	}

	public String getClientId() {
		return ClientId;
	}

	public void setClientId(String clientId) {
		ClientId = clientId;
	}

	/**
	 * RewardActivities is not printed, and RewardItems is printed through each item's own
	 * toString.
	 */
	@Override
	public String toString()
	{
		return "ClassPojo [StartDateTime = "+StartDateTime+", Name = "+Name+", Description = "+Description+", RewardItems = "+RewardItems+", IsActive = "+IsActive+", AppId = "+AppId+", EndDateTime = "+EndDateTime+", Id = "+Id+", ClientId = "+ClientId+"]";
	}
}
