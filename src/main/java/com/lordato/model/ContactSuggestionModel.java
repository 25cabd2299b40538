/*
 * Plain bean for one contact suggestion. It holds the suggestion's status, invitation text and
 * timestamps as strings, and the phonebook contact it refers to, both by ID and as an embedded
 * ContactSyncModel. No method has logic; each getter and setter reads or writes one field.
 */
package com.lordato.model;

public class ContactSuggestionModel {
	private String Connect_Invitations;
	private String Status;
	/**
	 * Nothing in this class ties this ID to the ID inside Phonebook_Contact; each is set on its
	 * own.
	 */
	private String Phonebook_ContactID;
	private ContactSyncModel Phonebook_Contact;
	private String UpdatedOn;
	private String CreatedOn;
	private String ID;
	public String getConnect_Invitations() {
		return Connect_Invitations;
	}
	public void setConnect_Invitations(String connect_Invitations) {
		Connect_Invitations = connect_Invitations;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getPhonebook_ContactID() {
		return Phonebook_ContactID;
	}
	public void setPhonebook_ContactID(String phonebook_ContactID) {
		Phonebook_ContactID = phonebook_ContactID;
	}
	public ContactSyncModel getPhonebook_Contact() {
		return Phonebook_Contact;
	}
	public void setPhonebook_Contact(ContactSyncModel phonebook_Contact) {
		Phonebook_Contact = phonebook_Contact;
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

}
