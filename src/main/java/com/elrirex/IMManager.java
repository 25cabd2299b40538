/*
 * Gives the rest of the app one shared entry point for reading, saving and deleting phone book
 * contacts. Each call is forwarded to the ChatDBManager singleton, and database exceptions become
 * printed stack traces plus a null, empty or zero result. When the saved contact is the logged-in
 * user, it also asks SessionHandler to refresh the profile.
 */
package com.elrirex;

import android.text.TextUtils;

import com.elrirex.db.ChatDBManager;
import com.lordato.data.SessionHandler;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IMManager {
	private static IMManager imManager = null;

	private ChatDBManager imDBManager = ChatDBManager.getInstance();

	private IMManager() {

	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static IMManager getIMManager() {
		if (imManager == null)
			imManager = new IMManager();

		return imManager;
	}

	public List<PhoneBookContacts> getAppContacts() {
		try {
			return imDBManager.getAllContacts();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps each friend contact in a UserFriendsModel with API type 0 and a UserProfileModel that
	 * holds the contact. Unlike getAppContacts, a database failure yields an empty list rather
	 * than null.
	 */
	public ArrayList<UserFriendsModel> getFriendsContactList() {
		ArrayList<UserFriendsModel> contactList = new ArrayList<>();
		try {
			List<PhoneBookContacts> appContacts = imDBManager.getAllContacts();
			if (appContacts != null && appContacts.size() > 0) {
				for (PhoneBookContacts appContact : appContacts) {
					UserFriendsModel userFriendsModel = new UserFriendsModel();
					userFriendsModel.setAPIType(0);
					userFriendsModel.setIsFriend(appContact.isFriend());
					UserProfileModel userProfileModel = new UserProfileModel();
					userProfileModel.setPhoneBookModel(appContact);
					userFriendsModel.setFriendUser(userProfileModel);
					contactList.add(userFriendsModel);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return contactList;
	}

	public PhoneBookContacts getContactById(String userId) {
		try {
			// An empty or null id returns null without querying the database.
			if (!TextUtils.isEmpty(userId))
				return imDBManager.getUserById(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveContactById(PhoneBookContacts appContacts) {
		try {
			imDBManager.saveUser(appContacts);
			
			// Refreshes the session profile only when the saved contact's id matches the logged-in
			// user's id, ignoring case.
			if (appContacts.getUserId().equalsIgnoreCase( SessionHandler.INSTANCE.getLoggedUserId())) {
				SessionHandler.INSTANCE.updateProfile();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteNonFriendUser(boolean isFriend) {
		try {
			imDBManager.deleteNonFriendsUsers(isFriend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns 1 when both tables were cleared and 0 if a SQLException stopped the delete.
	 */
	public int deleteAllRecords() {
		try {
			imDBManager.deleteAllRecords();
			return 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
