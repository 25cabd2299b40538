/*
 * Holds one reward activity as an ORMLite row in the table RewardActivityModel, with plain getters
 * and setters over its columns. Most columns are strings, including Points and Id, while IsActive
 * and RewardOwner are ints. getId is the only accessor that converts a value: it turns the stored
 * Id string into an int.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "RewardActivityModel")
public class RewardActivityModel {

	@DatabaseField
	private String Points;

	@DatabaseField
	private String Description,ActivityName,ActivityCode,CreatedUTCDateTime,ProgramId;

	@DatabaseField
	private int IsActive,RewardOwner;

	/**
	 * Id is kept as a String column even though getId hands it out as an int, so the setter and
	 * getter types differ.
	 */
	@DatabaseField
	private String Id,IsAutoApproved,UpdatedUTCDateTime;

	public String getPoints()
	{
		return Points;
	}

	public void setPoints(String Points)
	{
		this.Points = Points;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String Description)
	{
		this.Description = Description;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getActivityCode() {
		return ActivityCode;
	}

	public void setActivityCode(String activityCode) {
		ActivityCode = activityCode;
	}

	public int getIsActive() {
		return IsActive;
	}

	public void setIsActive(int isActive) {
		IsActive = isActive;
	}

	public String getCreatedUTCDateTime() {
		return CreatedUTCDateTime;
	}

	public void setCreatedUTCDateTime(String createdUTCDateTime) {
		CreatedUTCDateTime = createdUTCDateTime;
	}

	/**
	 * Integer.valueOf parses the stored text, so "42" gives 42, while a null or non-numeric Id
	 * throws NumberFormatException.
	 */
	public int getId() {
		return Integer.valueOf(Id);
	}

	public void setId(String id) {
		Id = id;
	}

	public String getProgramId() {
		return ProgramId;
	}

	public void setProgramId(String programId) {
		ProgramId = programId;
	}

	public String getIsAutoApproved() {
		return IsAutoApproved;
	}

	public void setIsAutoApproved(String isAutoApproved) {
		IsAutoApproved = isAutoApproved;
	}

	public String getUpdatedUTCDateTime() {
		return UpdatedUTCDateTime;
	}

	public void setUpdatedUTCDateTime(String updatedUTCDateTime)
	{
		UpdatedUTCDateTime = updatedUTCDateTime;
	}

	/**
	 * Reads the RewardOwner field. The accessor pair uses the name RewaredOwner while the field is
	 * RewardOwner, so callers must use the accessor spelling.
	 */
	public int getRewaredOwner()
	{
		return RewardOwner;
	}

	public void setRewaredOwner(int RewaredOwner)
	{
		this.RewardOwner = RewaredOwner;
	}
}
