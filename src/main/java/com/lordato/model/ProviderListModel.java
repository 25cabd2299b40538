/*
 * Stores a provider name and creation time in an ORMLite table named ProviderListModel, and is
 * Serializable so it can be carried inside a place record.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ProviderListModel")
public class ProviderListModel implements Serializable {
	@DatabaseField
	private String Name;
	/**
	 * ProviderId is the table's id column, so ORMLite looks up, updates and deletes rows by this
	 * value.
	 */
	@DatabaseField(id = true)
	private String ProviderId;
	@DatabaseField
	private String CreatedUTCDateTime;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getProviderId() {
		return ProviderId;
	}

	public void setProviderId(String providerId) {
		ProviderId = providerId;
	}

	public String getCreatedUTCDateTime() {
		return CreatedUTCDateTime;
	}

	public void setCreatedUTCDateTime(String createdUTCDateTime) {
		CreatedUTCDateTime = createdUTCDateTime;
	}

}
