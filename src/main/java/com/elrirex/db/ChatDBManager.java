/*
 * Wraps the OrmLite DAOs for the phone book contacts table and the contact sync table behind one
 * lazily created singleton. getInstance builds the object, whose constructor takes the shared
 * DatabaseHelper, and then loadDaos fetches both DAOs from that helper. The instance is published
 * only after loadDaos succeeds, so every public method can rely on both DAO fields being set. Some
 * methods throw SQLException to the caller, while others print it and return null, an empty list
 * or nothing.
 */
package com.elrirex.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lordato.data.SessionHandler;
import com.lordato.model.ContactSyncModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChatDBManager {

	private DatabaseHelper databaseHelper = null;

	private Dao<PhoneBookContacts, String> appcontactDao = null;

	private Dao<ContactSyncModel, String> contactSyncDao = null;

	private static ChatDBManager instance = null;

	/**
	 * A failure while loading the DAOs is only printed; the instance is not stored and a later call retries.
	 */
	public static ChatDBManager getInstance() {
		if (instance == null) {
			ChatDBManager manager = new ChatDBManager();
			try {
				manager.loadDaos();
				instance = manager;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * A failure to get the helper is only printed, which leaves databaseHelper null for loadDaos.
	 */
	private ChatDBManager() {

		try {
			if (databaseHelper == null) {
				databaseHelper = DatabaseHelper.getDBHelper();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches each DAO only while its field is still null, so a retry after a partial failure
	 * keeps the DAO already loaded.
	 */
	private void loadDaos() throws SQLException {

		if (appcontactDao == null) {
			appcontactDao = databaseHelper.getContactsDao();
		}

		if (contactSyncDao == null) {
			contactSyncDao = databaseHelper.getContactSyncDAO();
		}

	}

	/**
	 * Contacts are cleared first; if that delete throws, the sync table is left untouched.
	 */
	public void deleteAllRecords() throws SQLException {
		DeleteBuilder<PhoneBookContacts, String> phoneBookDeleteBuilder = appcontactDao.deleteBuilder();
		phoneBookDeleteBuilder.delete();
		DeleteBuilder<ContactSyncModel, String> cacheDataDelete = contactSyncDao.deleteBuilder();
		cacheDataDelete.delete();

	}

	/**
	 * Clears only the contact sync table; the phone book contacts stay.
	 */
	public void deletePhonebookList() throws SQLException {
		
		DeleteBuilder<ContactSyncModel, String> cacheDataDelete = contactSyncDao.deleteBuilder();
		cacheDataDelete.delete();

	}
	/******************************
	 * APPCONTACTS *
	 ******************************/

	public void saveUser(PhoneBookContacts phoneBookContacts) throws SQLException {
		// A contact with no stored row is first inserted by createOrUpdate. The update below then
		// runs for every contact, whether new or existing.
		if(appcontactDao.queryForId(phoneBookContacts.getUserId()) == null)
		{
			Log.d("saving chat","saving new contact:"+phoneBookContacts.getUserId());
			appcontactDao.createOrUpdate(phoneBookContacts);
		}
		Log.d("updating chat","updating contact:"+phoneBookContacts.getUserId());
		appcontactDao.update(phoneBookContacts);
	}

	public List<PhoneBookContacts> getAllContacts() throws SQLException {

		QueryBuilder<PhoneBookContacts, String> qb = appcontactDao.queryBuilder();
		// Returns only rows that are marked as friends and have a non-null FirstName.
		qb.where().eq("IsFriend", true).and().isNotNull("FirstName");

		return this.appcontactDao.query(qb.prepare());
	}

	public PhoneBookContacts getUserById(String userId) {
		try {
			if (!TextUtils.isEmpty(userId)) {

				// Normalises a composite id before the lookup. For "abc_42@host", the second
				// underscore-separated piece gives "42@host", and the part before the "@" then
				// gives "42". Null or empty ids skip this step and go straight to queryForId.
				if (userId.contains("_")) {
					String[] strUserId = userId.split("_");
					userId = strUserId[1];
				}

				if (userId.contains("@")) {
					String[] strUserId = userId.split("@");
					userId = strUserId[0];
				}

			}

			return this.appcontactDao.queryForId(userId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}



	/**********
	 * SYNC DATA 
	 */

	public ArrayList<ContactSyncModel> getContactSyncList() {
		ArrayList<ContactSyncModel> syncList = new ArrayList<>();
		try {
			// On failure, the empty list created above is returned, so the result is never null.
			syncList = new ArrayList<>(contactSyncDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return syncList;
	}

	public ContactSyncModel getContactSyncById(String id) {
		QueryBuilder<ContactSyncModel, String> qb = contactSyncDao.queryBuilder();
		ContactSyncModel cachedata = null;
		try {
			// Returns the first row whose ID column equals id, or null when none matches or the
			// query fails.
			qb.where().eq("ID", id);

			cachedata = contactSyncDao.queryForFirst(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cachedata;
	}

	public void deleteNonFriendsUsers(boolean isFriend) {
		DeleteBuilder<PhoneBookContacts, String> deleteBuilder = appcontactDao.deleteBuilder();
		try {
			// Deletes every contact whose IsFriend equals the argument, except the logged-in
			// user's own row.
			deleteBuilder.where().notIn("UserID", SessionHandler.INSTANCE.getLoggedUserId()).and().eq("IsFriend", isFriend);
			deleteBuilder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public boolean updateContactSync(ContactSyncModel syncModel) throws SQLException {
		// Only updates a row that already exists; a model whose ID is not yet stored is not
		// inserted, and false is returned.
		ContactSyncModel dbSyncModel = contactSyncDao.queryForId(syncModel.getID());
		if (dbSyncModel != null) {
			contactSyncDao.update(syncModel);
			return true;
		}
		return false;
	}
	public void saveContactSynList(List<ContactSyncModel> syncModelList) throws SQLException {
		// Upserts each model on its own, so a failure stops the loop and the rows written before
		// it stay saved.
		for (ContactSyncModel dataCache : syncModelList) {
			contactSyncDao.createOrUpdate(dataCache);
		}

	}



}
