/*
 * Opens the app's single SQLite database through OrmLite, creates its twenty tables on first
 * install, migrates older schemas in onUpgrade, and hands out a DAO for each entity. getDBHelper
 * keeps one helper, obtained from OpenHelperManager, in a static field, and callers such as
 * ChatDBManager fetch their DAOs from it. Most DAOs are fetched once and kept in a field until
 * close resets them, while the OpenChats and SingleChat DAOs are requested from getDao on every
 * call. Schema changes hinge on DATABASE_VERSION: raising it makes the platform call onUpgrade
 * with the stored version.
 */
package com.elrirex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrirex.xmpp.model.OpenChats;
import com.elrirex.xmpp.model.ParticipantsModel;
import com.elrirex.xmpp.model.SingleChat;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taltaria.billing.InAppPurchaseModel;
import com.lordato.application.EndorsementApplication;
import com.lordato.model.CategoryFilterModel;
import com.lordato.model.CategoryListingModel;
import com.lordato.model.CategoryPropertyModel;
import com.lordato.model.CategoryTagModel;
import com.lordato.model.ContactSyncModel;
import com.lordato.model.HalalBarometerModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.MuslimCountriesModel;
import com.lordato.model.NamazCalendarModel;
import com.lordato.model.NamazTimingModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.ProviderListModel;
import com.lordato.model.QuranLanguageModel;
import com.lordato.model.QuranSurahModel;
import com.lordato.model.RewardActivityModel;
import com.lordato.model.SurahAyahsModel;
import com.lordato.utils.Log;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "sp_chatdb.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 15;

	/**
	 * Each DAO field starts null, is filled by its getter on first use, and is set back to null by
	 * close. A getter called after close therefore fetches a fresh DAO.
	 */
	private Dao<PhoneBookContacts, String> appcontactsDAO = null;

	private Dao<ParticipantsModel, String> participantsDAO = null;

	private Dao<CategoryListingModel, Integer> categoryDAO = null;
	private Dao<CategoryPropertyModel, Integer> catPropertyDAO = null;
	private Dao<MuslimCountriesModel, String> muslimCountryDAO = null;
	private Dao<CategoryTagModel, Integer> catTagDAO = null;
	private Dao<HalalBarometerModel, Integer> halalBarometerDAO = null;
	private Dao<CategoryFilterModel, Integer> catFilterDAO = null;
	private Dao<ProviderListModel, Integer> providerDAO = null;
	private Dao<NamazCalendarModel, Integer> calendarDAO = null;
	private Dao<NamazTimingModel, Integer> namazTimingDAO = null;
	private Dao<ContactSyncModel, String> contactSyncDAO = null;
	private Dao<QuranSurahModel, String> quranSurahDAO = null;
	private Dao<QuranLanguageModel, Integer> quranLangDAO = null;
	private Dao<SurahAyahsModel, Integer> quranAyahDAO = null;
	private Dao<InAppPurchaseModel, String> inAppPurchaseDAO = null;
	private Dao<ImageListingModel, Integer> imageDAO = null;
	private Dao<RewardActivityModel, Integer> rewardActivityDAO = null;

	/** Keeps reference of DatabaseHelper to be used by application. */
	private static DatabaseHelper mDBHelper = null;

	/**
	 * The context argument is not used; the application singleton's base context is passed on
	 * instead, together with the fixed file name and version and no cursor factory.
	 */
	public DatabaseHelper(Context context) {
		super(EndorsementApplication.getInstance().getBaseContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first call asks OpenHelperManager for the helper and stores it; later calls return the
	 * stored helper without going through OpenHelperManager again.
	 */
	public static DatabaseHelper getDBHelper() throws SQLException {
		if (mDBHelper == null) {
			// EndorsementApplication.getInstance() must already return the application, because
			// its base context is used here.
			mDBHelper = OpenHelperManager.getHelper(EndorsementApplication.getInstance().getBaseContext(), DatabaseHelper.class);
		}

		return mDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {

			Log.i(DatabaseHelper.class.getName(), "onCreate db");
			// The platform calls onCreate only when the database is first created, and
			// createTableIfNotExists skips any table that is already present. If any of these
			// calls throws, the error is logged and the tables after it are not created.
			TableUtils.createTableIfNotExists(connectionSource, OpenChats.class);
			TableUtils.createTableIfNotExists(connectionSource, SingleChat.class);
			TableUtils.createTableIfNotExists(connectionSource, PhoneBookContacts.class);
			TableUtils.createTableIfNotExists(connectionSource, ParticipantsModel.class);
			TableUtils.createTableIfNotExists(connectionSource, CategoryListingModel.class);
			TableUtils.createTableIfNotExists(connectionSource, CategoryPropertyModel.class);
			TableUtils.createTableIfNotExists(connectionSource, CategoryTagModel.class);
			TableUtils.createTableIfNotExists(connectionSource, CategoryFilterModel.class);
			TableUtils.createTableIfNotExists(connectionSource, HalalBarometerModel.class);
			TableUtils.createTableIfNotExists(connectionSource, ProviderListModel.class);
			TableUtils.createTableIfNotExists(connectionSource, MuslimCountriesModel.class);
			TableUtils.createTableIfNotExists(connectionSource, NamazCalendarModel.class);
			TableUtils.createTableIfNotExists(connectionSource, NamazTimingModel.class);
			TableUtils.createTableIfNotExists(connectionSource, ContactSyncModel.class);
			TableUtils.createTableIfNotExists(connectionSource, QuranSurahModel.class);
			TableUtils.createTableIfNotExists(connectionSource, QuranLanguageModel.class);
			TableUtils.createTableIfNotExists(connectionSource, SurahAyahsModel.class);
			TableUtils.createTableIfNotExists(connectionSource, InAppPurchaseModel.class);
			TableUtils.createTableIfNotExists(connectionSource, ImageListingModel.class);
			TableUtils.createTableIfNotExists(connectionSource, RewardActivityModel.class);

		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database" + e);
		}
	}

	/**
	 * Used by ChatDBManager and as the handle for most raw ALTER statements in onUpgrade.
	 */
	public Dao<PhoneBookContacts, String> getContactsDao() throws SQLException {
		if (appcontactsDAO == null) {
			appcontactsDAO = getDao(PhoneBookContacts.class);
		}
		return appcontactsDAO;
	}

	/**
	 * No field caches this DAO, so getDao is called every time.
	 */
	public Dao<OpenChats, String> getOpenchatsDao() throws SQLException {
		return getDao(OpenChats.class);
	}

	public Dao<SingleChat, Integer> getSinglechatDao() throws SQLException {
		return getDao(SingleChat.class);
	}

	public Dao<ParticipantsModel, String> getParticipantsDao() throws SQLException {
		if (participantsDAO == null) {
			participantsDAO = getDao(ParticipantsModel.class);
		}
		return participantsDAO;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		try {

			Log.i(DatabaseHelper.class.getName(), "onUpgrade: " + oldVersion + ":" + newVersion);

			// Only oldVersion selects the steps; newVersion is just logged. Cases 1 to 8 each end
			// in break, so an upgrade from one of those versions runs only that case's statements:
			// going from 4 to 15 only adds the Notes column. Cases 9 to 14 fall through until the
			// break at 14, so an upgrade from 11 runs the steps of 11, 12, 13 and 14. A stored
			// version that matches no case changes nothing.
			switch (oldVersion) {
			case 1:
				// The DAO passed to executeRaw only supplies a connection; the table altered is
				// the one named in the SQL string. That is why the contacts DAO is also used below
				// to alter other tables.
				getContactsDao().executeRaw("ALTER TABLE 'phonebookcontacts' ADD COLUMN 'PendingRequestsCount' INTEGER ");
				getContactsDao().executeRaw("ALTER TABLE 'phonebookcontacts' ADD COLUMN 'FriendsCount' INTEGER");
				getContactsDao().executeRaw("ALTER TABLE 'phonebookcontacts' ADD COLUMN 'IsFriend' SMALLINT  ");
				getContactsDao().executeRaw("ALTER TABLE 'phonebookcontacts' ADD COLUMN 'MembershipId' VARCHAR  ");

				// Thanks to the if-not-exists form, these calls leave tables that already exist
				// unchanged.
				TableUtils.createTableIfNotExists(connectionSource, CategoryListingModel.class);
				TableUtils.createTableIfNotExists(connectionSource, CategoryPropertyModel.class);
				TableUtils.createTableIfNotExists(connectionSource, CategoryTagModel.class);
				TableUtils.createTableIfNotExists(connectionSource, CategoryFilterModel.class);
				TableUtils.createTableIfNotExists(connectionSource, HalalBarometerModel.class);
				TableUtils.createTableIfNotExists(connectionSource, ProviderListModel.class);
				TableUtils.createTableIfNotExists(connectionSource, MuslimCountriesModel.class);
				TableUtils.createTableIfNotExists(connectionSource, NamazCalendarModel.class);
				TableUtils.createTableIfNotExists(connectionSource, NamazTimingModel.class);
				TableUtils.createTableIfNotExists(connectionSource, QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource, QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource, SurahAyahsModel.class);
				break;
			case 2:
			case 3:
				TableUtils.createTableIfNotExists(connectionSource, MuslimCountriesModel.class);
				TableUtils.createTableIfNotExists(connectionSource, NamazCalendarModel.class);
				TableUtils.createTableIfNotExists(connectionSource, NamazTimingModel.class);
				break;
			case 4:
				getContactsDao().executeRaw("ALTER TABLE 'NamazCalendarModel' ADD COLUMN 'Notes' VARCHAR ");
				break;
			case 5:
				// A database at version 5 gets the MembershipId column plus five tables created if
				// missing.
				getContactsDao().executeRaw("ALTER TABLE 'phonebookcontacts' ADD COLUMN 'MembershipId' VARCHAR  ");
				TableUtils.createTableIfNotExists(connectionSource, ContactSyncModel.class);
				TableUtils.createTableIfNotExists(connectionSource, QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource, QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource, SurahAyahsModel.class);
				TableUtils.createTableIfNotExists(connectionSource, InAppPurchaseModel.class);
				break;
			case 6:
				TableUtils.createTableIfNotExists(connectionSource, ContactSyncModel.class);
				TableUtils.createTableIfNotExists(connectionSource, QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource, QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource, SurahAyahsModel.class);
				TableUtils.createTableIfNotExists(connectionSource, InAppPurchaseModel.class);
				break;
			case 7:
				TableUtils.createTableIfNotExists(connectionSource, QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource, QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource, SurahAyahsModel.class);
				TableUtils.createTableIfNotExists(connectionSource, InAppPurchaseModel.class);
				break;

			case 8:
				getContactsDao().executeRaw("ALTER TABLE 'CategoryListingModel' ADD COLUMN 'CategoryTypeId' INT ");
				break;
			case 9:
				TableUtils.createTableIfNotExists(connectionSource, ImageListingModel.class);
			// Reached both directly and by falling through from case 9, so ImageListingModel
			// creation can run twice, which the if-not-exists form tolerates.
			case 10:
				TableUtils.createTableIfNotExists(connectionSource, ImageListingModel.class);
				TableUtils.createTableIfNotExists(connectionSource, RewardActivityModel.class);
				getMuslimCountryDAO().executeRaw("ALTER TABLE 'MuslimCountriesModel' ADD COLUMN 'IsMuslim' BOL ");

			case 11:
				TableUtils.createTableIfNotExists(connectionSource, RewardActivityModel.class);
				getContactsDao().executeRaw("ALTER TABLE 'phonebookcontacts' ADD COLUMN 'CountryId' VARCHAR");

			case 12:
				TableUtils.createTableIfNotExists(connectionSource, RewardActivityModel.class);
				getContactsDao().executeRaw("ALTER TABLE 'ImageListingModel' ADD COLUMN 'ImageId' INT");

			case 13:
				// If this ALTER fails, for example because the RewardActivityModel table is
				// missing, the table is created from the current model instead, and the upgrade
				// continues with case 14.
				try {
					getRewardActivityDAO().executeRaw("ALTER TABLE 'RewardActivityModel' ADD COLUMN 'RewardOwner' INT");
				} catch (SQLException e) {
					TableUtils.createTableIfNotExists(connectionSource, RewardActivityModel.class);
					e.printStackTrace();
				}
			case 14:
				try {
					// Same fallback as case 13: a failed ALTER leads to creating the
					// PhoneBookContacts table if it is absent.
					getContactsDao().executeRaw("ALTER TABLE 'PhoneBookContacts' ADD COLUMN 'SPUserName' VARCHAR");
				} catch (SQLException e) {
					TableUtils.createTableIfNotExists(connectionSource, PhoneBookContacts.class);
					e.printStackTrace();
				}
				break;

			}
		} catch (Exception e) {
			// Any other exception ends the upgrade at the statement that threw it. The error is
			// logged here, and the remaining steps are skipped.
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases" + e);
			e.printStackTrace();
		}
	}

	/**
	 * The getters from here down share one pattern. The first call fetches the DAO with getDao and
	 * stores it in its field, and later calls return the stored DAO until close clears it.
	 */
	public Dao<CategoryListingModel, Integer> getCategoryDAO() throws SQLException {
		if (categoryDAO == null) {
			categoryDAO = getDao(CategoryListingModel.class);
		}
		return categoryDAO;
	}

	public Dao<CategoryPropertyModel, Integer> getCatPropertyDAO() throws SQLException {
		if (catPropertyDAO == null) {
			catPropertyDAO = getDao(CategoryPropertyModel.class);
		}
		return catPropertyDAO;
	}

	/**
	 * Also used during onUpgrade, in case 10, to run a raw ALTER on MuslimCountriesModel.
	 */
	public Dao<MuslimCountriesModel, String> getMuslimCountryDAO() throws SQLException {
		if (muslimCountryDAO == null) {
			muslimCountryDAO = getDao(MuslimCountriesModel.class);
		}
		return muslimCountryDAO;
	}

	public Dao<CategoryTagModel, Integer> getCatTagDAO() throws SQLException {
		if (catTagDAO == null) {
			catTagDAO = getDao(CategoryTagModel.class);
		}
		return catTagDAO;
	}

	public Dao<HalalBarometerModel, Integer> getHalalBarometerDAO() throws SQLException {
		if (halalBarometerDAO == null) {
			halalBarometerDAO = getDao(HalalBarometerModel.class);
		}
		return halalBarometerDAO;
	}

	public Dao<CategoryFilterModel, Integer> getCatFilterDAO() throws SQLException {
		if (catFilterDAO == null) {
			catFilterDAO = getDao(CategoryFilterModel.class);
		}
		return catFilterDAO;
	}

	public Dao<ProviderListModel, Integer> getProviderDAO() throws SQLException {
		if (providerDAO == null) {
			providerDAO = getDao(ProviderListModel.class);
		}
		return providerDAO;
	}

	public Dao<NamazTimingModel, Integer> getNamazTimingDAO() throws SQLException {
		if (namazTimingDAO == null) {
			namazTimingDAO = getDao(NamazTimingModel.class);
		}
		return namazTimingDAO;
	}

	/**
	 * Fetched by ChatDBManager.loadDaos together with getContactsDao.
	 */
	public Dao<ContactSyncModel, String> getContactSyncDAO() throws SQLException {
		if (contactSyncDAO == null) {
			contactSyncDAO = getDao(ContactSyncModel.class);
		}
		return contactSyncDAO;
	}

	public Dao<NamazCalendarModel, Integer> getCalendarDAO() throws SQLException {
		if (calendarDAO == null) {
			calendarDAO = getDao(NamazCalendarModel.class);
		}
		return calendarDAO;
	}

	public Dao<SurahAyahsModel, Integer> getQuranAyahDAO() throws SQLException {
		if (quranAyahDAO == null) {
			quranAyahDAO = getDao(SurahAyahsModel.class);
		}
		return quranAyahDAO;
	}

	public Dao<QuranLanguageModel, Integer> getQuranLangDAO() throws SQLException {
		if (quranLangDAO == null) {
			quranLangDAO = getDao(QuranLanguageModel.class);
		}
		return quranLangDAO;
	}

	public Dao<QuranSurahModel, String> getQuranSurahDAO() throws SQLException {
		if (quranSurahDAO == null) {
			quranSurahDAO = getDao(QuranSurahModel.class);
		}
		return quranSurahDAO;
	}

	public Dao<InAppPurchaseModel, String> getAppPurchaseDAO() throws SQLException {
		if (inAppPurchaseDAO == null) {
			inAppPurchaseDAO = getDao(InAppPurchaseModel.class);
		}
		return inAppPurchaseDAO;
	}

	public Dao<ImageListingModel, Integer> getImageDAO() throws SQLException {
		if (imageDAO == null) {
			imageDAO = getDao(ImageListingModel.class);
		}
		return imageDAO;
	}

	/**
	 * Closes the connection first and then drops every cached DAO, so the getters fetch new ones
	 * on later calls.
	 */
	@Override
	public void close() {
		super.close();
		appcontactsDAO = null;
		participantsDAO = null;
		categoryDAO = null;
		catPropertyDAO = null;
		catTagDAO = null;
		catFilterDAO = null;
		halalBarometerDAO = null;
		providerDAO = null;
		calendarDAO = null;
		namazTimingDAO = null;
		contactSyncDAO = null;
		quranSurahDAO = null;
		quranLangDAO = null;
		quranAyahDAO = null;
		inAppPurchaseDAO = null;
		imageDAO = null;
		rewardActivityDAO = null;

	}

	/**
	 * Used by onUpgrade in case 13, so this getter can run while the upgrade is still in progress.
	 */
	public Dao<RewardActivityModel, Integer> getRewardActivityDAO() throws SQLException {
		if (rewardActivityDAO == null) {
			rewardActivityDAO = getDao(RewardActivityModel.class);
		}
		return rewardActivityDAO;
	}
}
