/*
 * Pairs one value String with a CategoryPropertyModel, under a String id and a creation time,
 * through plain getters and setters.
 */
package com.lordato.model;

import java.io.Serializable;

public class PlaceDetailsModel implements Serializable {
	private String ObjectValId;

	/**
	 * Java serialization of this Serializable class succeeds only if the CategoryPropertyModel it
	 * holds is also Serializable, or if this field is null.
	 */
	private CategoryPropertyModel Category_Prop;

	private String Value;

	private String CreatedUTCDateTime;

	public String getObjectValId() {
		return ObjectValId;
	}

	public void setObjectValId(String objectValId) {
		ObjectValId = objectValId;
	}

	public CategoryPropertyModel getCategory_Prop() {
		return Category_Prop;
	}

	public void setCategory_Prop(CategoryPropertyModel categoryProp) {
		Category_Prop = categoryProp;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getCreatedUTCDateTime() {
		return CreatedUTCDateTime;
	}

	public void setCreatedUTCDateTime(String createdUTCDateTime) {
		CreatedUTCDateTime = createdUTCDateTime;
	}
}
