/*
 * Holds one popular location as plain values, with its coordinates kept as the strings Lat and
 * Long and a ParentId that refers to another entry by id. Each field is read and written only
 * through its accessors, and Active starts as false.
 */
package com.lordato.model;

public class PopularLocationModel {
	private String Id;
	private String LanguageId;
	/**
	 * A field named Long obscures java.lang.Long in expressions inside this class, so a call such
	 * as Long.valueOf here resolves to this String field. The wrapper type must therefore be
	 * written as java.lang.Long.
	 */
	private String Long;
	private String Name;
	private String ParentId;
	private String Lat;
	private String Title;
	private boolean Active;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean getActive() {
		return Active;
	}

	public void setActive(boolean active) {
		Active = active;
	}

	public String getLong() {
		return Long;
	}

	public void setLong(String Long) {
		// The parameter is also named Long, so this.Long is needed to reach the field.
		this.Long = Long;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getLanguageId() {
		return LanguageId;
	}

	public void setLanguageId(String languageId) {
		LanguageId = languageId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	@Override
	public String toString() {
		// This text leaves out Name and Active.
		return "ClassPojo [Long = " + Long + ", ParentId = " + ParentId
				+ ", Lat = " + Lat + ", Id = " + Id + ", LanguageId = "
				+ LanguageId + ", Title = " + Title + "]";
	}
}
