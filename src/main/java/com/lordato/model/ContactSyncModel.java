/*
 * Stores a synced phonebook contact as a row of the ORMLite table "contactbooksync". The row holds
 * the contact's name, email, phone, social profile key/value pair, invite flag and a link to a
 * PhoneBookContacts row. Every field except isSelected is a column, so selection state lives only
 * in memory. The class is Serializable, so Java serialization of an instance also writes the
 * linked User.
 */
package com.lordato.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "contactbooksync")
public class ContactSyncModel implements Serializable{
	@DatabaseField
	private int ContactType;
	@DatabaseField
	private String UserID;
	@DatabaseField
	private String UpdatedOn;
	@DatabaseField
	private String CreatedOn;
	/**
	 * Primary key of the table. ORMLite uses it for lookups, updates and deletes by ID, so it must
	 * be set before those calls.
	 */
	@DatabaseField(id=true)
	private String ID;
	/**
	 * Stored in column SP_User_ID, which holds the UserId column of the PhoneBookContacts row
	 * rather than that row's id. foreignAutoCreate inserts the linked row when this one is
	 * created, if the linked object has no id set. foreignAutoRefresh loads the linked object's
	 * fields when this row is read.
	 */
	@DatabaseField(foreign=true, columnName="SP_User_ID",foreignAutoCreate=true, foreignColumnName="UserId",foreignAutoRefresh=true)
	private PhoneBookContacts User;

	@DatabaseField
	private boolean IsInvited;

	@DatabaseField
	private String FileName;

	@DatabaseField
	private String Name;

	@DatabaseField
	private String Email;

	@DatabaseField
	private String Phone;

	@DatabaseField
	private String SocialProfileValue;

	@DatabaseField
	private String SocialProfileKey;
	
	private boolean isSelected=false;
	

	public int getContactType() {
		return ContactType;
	}
	public void setContactType(int contactType) {
		ContactType = contactType;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUpdatedOn() {
		return UpdatedOn;
	}
	public void setUpdatedOn(String updatedOn) {
		UpdatedOn = updatedOn;
	}
	public String getCreatedOn() {
		return CreatedOn;
	}
	public void setCreatedOn(String createdOn) {
		CreatedOn = createdOn;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public PhoneBookContacts getUser() {
		return User;
	}
	public void setUser(PhoneBookContacts user) {
		User = user;
	}
	public boolean isInvited() {
		return IsInvited;
	}
	public void setInvited(boolean isInvited) {
		IsInvited = isInvited;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getSocialProfileValue() {
		return SocialProfileValue;
	}
	public void setSocialProfileValue(String socialProfileValue) {
		SocialProfileValue = socialProfileValue;
	}
	public String getSocialProfileKey() {
		return SocialProfileKey;
	}
	public void setSocialProfileKey(String socialProfileKey) {
		SocialProfileKey = socialProfileKey;
	}




}
