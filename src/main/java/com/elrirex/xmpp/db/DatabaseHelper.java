/*
 * Opens an ORMLite-backed SQLite file named DATABASE_NAME at schema version DATABASE_VERSION and
 * hands out lazily built, cached DAOs for the chat, contact, category, prayer-time, Quran,
 * purchase, image and reward model tables. Callers usually obtain one shared helper through
 * getDBHelper and then call a getter, which builds its DAO on first use and returns the same
 * object afterwards. Android calls onCreate for a file that does not exist yet, creating all
 * twenty model tables, and onUpgrade when an existing file carries a lower version, where raw
 * ALTER TABLE statements and table creation bring older files forward. close() releases the
 * connection and nulls the DAO fields it names, so later getters fetch DAOs again.
 */
package com.elrirex.xmpp.db;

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

	// name of the database file for your application
	private static final String DATABASE_NAME = "sp_chatdb.db";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 14;

	/**
	 * Each DAO field starts null and is filled the first time its getter runs; from then on the
	 * getter returns the stored object, so one helper instance holds at most one DAO per model
	 * class.
	 */
	private Dao<SingleChat, Integer> singblechatDAO = null;
	private Dao<OpenChats, String> openchatsDAO = null;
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
	private Dao<ContactSyncModel,String> contactSyncDAO = null;
	private Dao<QuranSurahModel,String> quranSurahDAO = null;
	private Dao<QuranLanguageModel,Integer> quranLangDAO = null;
	private Dao<SurahAyahsModel,Integer> quranAyahDAO = null;
	private Dao<InAppPurchaseModel, String> inAppPurchaseDAO = null;
	private Dao<ImageListingModel, Integer> imageDAO = null;
	private Dao<RewardActivityModel, Integer> rewardActivityDAO = null;

	private Context context;
	/**
	 * Process-wide instance that getDBHelper fills on its first call; nothing in this class sets
	 * it back to null.
	 */
	private static DatabaseHelper mDBHelper = null;

	/**
	 * Null is the cursor factory, so SQLite uses its default; the version argument is what Android
	 * compares with the stored file version to choose between onCreate, onUpgrade or neither.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.context = context;

	}

	/**
	 * Get singleton of DatabaseHelper
	 * 
	 * @param context
	 *            : Application context
	 */
	public static DatabaseHelper getDBHelper(Context context)
			throws SQLException {
		// Only the first call asks OpenHelperManager to build the helper for the given context;
		// later calls ignore their context argument and return the stored instance.
		if (mDBHelper == null) {
			mDBHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);

		}

		return mDBHelper;

	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// createTableIfNotExists turns each step into a no-op when the table is already present,
		// so running this against a file that has some of these tables does not fail.
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate db");
			TableUtils.createTableIfNotExists(connectionSource,
					OpenChats.class);
			TableUtils.createTableIfNotExists(connectionSource,
					SingleChat.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PhoneBookContacts.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ParticipantsModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
                    CategoryListingModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
                    CategoryPropertyModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					CategoryTagModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					CategoryFilterModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					HalalBarometerModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ProviderListModel.class);
		
			TableUtils.createTableIfNotExists(connectionSource,
					MuslimCountriesModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					NamazCalendarModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					NamazTimingModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ContactSyncModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					QuranSurahModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					QuranLanguageModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					SurahAyahsModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					InAppPurchaseModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ImageListingModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					RewardActivityModel.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database" + e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * Returns the Database Access Object (DAO) for our SingleChat class. It
	 * will create it or just give the cached value.
	 */
	public Dao<SingleChat, Integer> getSinglechatDao() throws SQLException {
		// Same lazy pattern as every getter in this class: the first call asks the base helper's
		// getDao for the model class and stores the result in the field.
		if (singblechatDAO == null) {
			singblechatDAO = getDao(SingleChat.class);
		}
		return singblechatDAO;
	}

	public Dao<OpenChats, String> getOpenchatsDao() throws SQLException {
		if (openchatsDAO == null) {
			openchatsDAO = getDao(OpenChats.class);
		}
		return openchatsDAO;
	}

	public Dao<PhoneBookContacts, String> getContactsDao() throws SQLException {
		if (appcontactsDAO == null) {
			appcontactsDAO = getDao(PhoneBookContacts.class);
		}
		return appcontactsDAO;
	}

	public Dao<ParticipantsModel, String> getParticipantsDao()
			throws SQLException {
		if (participantsDAO == null) {
			participantsDAO = getDao(ParticipantsModel.class);
		}
		return participantsDAO;
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Runs when the stored version is below DATABASE_VERSION; oldVersion is the stored number
		// and picks the branch below, while newVersion is only logged.
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade: " + oldVersion
					+ ":" + newVersion);
			// Cases 1 through 8 each run only their own steps and then return, so, for example, a
			// stored version of 4 gets just the Notes column on NamazCalendarModel and none of the
			// later steps, including the RewardOwner column after the switch.
			switch (oldVersion) {
			case 1:
				// The contacts DAO serves here only as a handle for executeRaw; the table named in
				// the SQL decides what changes, which is why later cases use the same DAO to alter
				// other tables.
				getContactsDao().executeRaw(
						"ALTER TABLE 'phonebookcontacts' ADD COLUMN 'PendingRequestsCount' INTEGER ");
				getContactsDao().executeRaw(
						"ALTER TABLE 'phonebookcontacts' ADD COLUMN 'FriendsCount' INTEGER");
				getContactsDao().executeRaw(
						"ALTER TABLE 'phonebookcontacts' ADD COLUMN 'IsFriend' SMALLINT  ");
				getContactsDao().executeRaw(
						"ALTER TABLE 'phonebookcontacts' ADD COLUMN 'MembershipId' VARCHAR  ");

				// These model tables are created for files at version 1; the create calls skip any
				// table that already exists.
				TableUtils.createTableIfNotExists(connectionSource,
                        CategoryListingModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
                        CategoryPropertyModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						CategoryTagModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						CategoryFilterModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						HalalBarometerModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						ProviderListModel.class);
			
				TableUtils.createTableIfNotExists(connectionSource,
						MuslimCountriesModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						NamazCalendarModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						NamazTimingModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						SurahAyahsModel.class);
				return;

			// Versions 2 and 3 run the same three creates, each skipped when its table is already
			// present.
			case 2:
				TableUtils.createTableIfNotExists(connectionSource,
						MuslimCountriesModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						NamazCalendarModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						NamazTimingModel.class);
				return;
			case 3:
				TableUtils.createTableIfNotExists(connectionSource,
						MuslimCountriesModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						NamazCalendarModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						NamazTimingModel.class);
				return;
			case 4:
				// Adds the Notes column to NamazCalendarModel by raw SQL, again through the
				// contacts DAO, and returns at once.
				getContactsDao().executeRaw(
						"ALTER TABLE 'NamazCalendarModel' ADD COLUMN 'Notes' VARCHAR ");
				return;
			case 5:
				// Version 5 adds MembershipId and creates the contact-sync, Quran and in-app
				// purchase tables before returning.
				getContactsDao().executeRaw(
						"ALTER TABLE 'phonebookcontacts' ADD COLUMN 'MembershipId' VARCHAR  ");
				TableUtils.createTableIfNotExists(connectionSource,
						ContactSyncModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						SurahAyahsModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						InAppPurchaseModel.class);
				return;
			case 6:
				// Version 6 runs the same five creates as version 5 without the column change.
				TableUtils.createTableIfNotExists(connectionSource,
						ContactSyncModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						SurahAyahsModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						InAppPurchaseModel.class);
				return;
			case 7:
				TableUtils.createTableIfNotExists(connectionSource,
						QuranSurahModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						QuranLanguageModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						SurahAyahsModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						InAppPurchaseModel.class);
				return;
			case 8:
				// Adds CategoryTypeId to CategoryListingModel, then returns without reaching the
				// step after the switch.
				getContactsDao().executeRaw(
						"ALTER TABLE 'CategoryListingModel' ADD COLUMN 'CategoryTypeId' INT ");
				return;
			// versions 9 to 12 fall through to the later steps
			case 9:
				TableUtils.createTableIfNotExists(connectionSource,
						ImageListingModel.class);
			// Entered from case 9 as well, so ImageListingModel is asked for twice in that run;
			// the second create finds the table and does nothing.
			case 10:
				TableUtils.createTableIfNotExists(connectionSource,
						ImageListingModel.class);
				TableUtils.createTableIfNotExists(connectionSource,
						RewardActivityModel.class);
				// The MuslimCountriesModel DAO is the executeRaw handle here, though only the SQL
				// text decides which table is altered.
				getMuslimCountryDAO().executeRaw(
						"ALTER TABLE 'MuslimCountriesModel' ADD COLUMN 'IsMuslim' BOL ");
			case 11:
				// Adds CountryId to phonebookcontacts; reached from cases 9, 10 and 11 before
				// falling into case 12.
				getContactsDao().executeRaw(
						"ALTER TABLE 'phonebookcontacts' ADD COLUMN 'CountryId' VARCHAR");
			case 12:
				// Last step of the fall-through chain; the break then jumps to the RewardOwner
				// statement after the switch.
				getContactsDao().executeRaw(
						"ALTER TABLE 'ImageListingModel' ADD COLUMN 'ImageId' INT");
				break;
			// Version 13 needs only the step after the switch, so it breaks straight to it.
			case 13:
				break;
			// Any oldVersion without a case, such as 0 or 14, leaves the schema as it is and also
			// skips the RewardOwner step.
			default:
				return;
			}
			// Reached only from cases 9 through 13 by way of break; it alters RewardActivityModel,
			// which cases 9 and 10 create earlier in the same run if it was missing.
			getRewardActivityDAO()
					.executeRaw(
							"ALTER TABLE 'RewardActivityModel' ADD COLUMN 'RewardOwner' INT");
		} catch (SQLException e) {
			// The first failing statement stops the remaining steps and is rethrown unchecked, so
			// Android does not record the new version and opening the database fails.
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases" + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lazy getter for category listings, following the same null check and getDao call as the
	 * getters above.
	 */
	public Dao<CategoryListingModel, Integer> getCategoryDAO()
			throws SQLException {
		if (categoryDAO == null) {
			categoryDAO = getDao(CategoryListingModel.class);
		}
		return categoryDAO;
	}

    public Dao<CategoryPropertyModel, Integer> getCatPropertyDAO()
			throws SQLException {
		if (catPropertyDAO == null) {
			catPropertyDAO = getDao(CategoryPropertyModel.class);
		}
		return catPropertyDAO;
	}

	/**
	 * Besides normal callers, onUpgrade uses this getter for its raw SQL, so it can be called
	 * while an upgrade is still running.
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

	public Dao<HalalBarometerModel, Integer> getHalalBarometerDAO()
			throws SQLException {
		if (halalBarometerDAO == null) {
			halalBarometerDAO = getDao(HalalBarometerModel.class);
		}
		return halalBarometerDAO;
	}

	public Dao<CategoryFilterModel, Integer> getCatFilterDAO()
			throws SQLException {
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

	public Dao<NamazTimingModel, Integer> getNamazTimingDAO()
			throws SQLException {
		if (namazTimingDAO == null) {
			namazTimingDAO = getDao(NamazTimingModel.class);
		}
		return namazTimingDAO;
	}
	
	/**
	 * Keyed by String, like the contacts and open-chat DAOs, unlike the Integer-keyed category and
	 * prayer DAOs.
	 */
	public Dao<ContactSyncModel,String> getContactSyncDAO()
			throws SQLException {
		if(contactSyncDAO == null)
		{
			contactSyncDAO = getDao(ContactSyncModel.class);
		}
		return contactSyncDAO;
	}

	public Dao<NamazCalendarModel, Integer> getCalendarDAO()
			throws SQLException {
		if (calendarDAO == null) {
			calendarDAO = getDao(NamazCalendarModel.class);
		}
		return calendarDAO;
	}
	public Dao<SurahAyahsModel,Integer> getQuranAyahDAO()
			throws SQLException {
		if (quranAyahDAO == null) {
			quranAyahDAO = getDao(SurahAyahsModel.class);
		}
		return quranAyahDAO;
	}
	public Dao<QuranLanguageModel,Integer> getQuranLangDAO()
			throws SQLException {
		if (quranLangDAO == null) {
			quranLangDAO = getDao(QuranLanguageModel.class);
		}
		return quranLangDAO;
	}
	public Dao<QuranSurahModel,String> getQuranSurahDAO()
			throws SQLException {
		if (quranSurahDAO == null) {
			quranSurahDAO = getDao(QuranSurahModel.class);
		}
		return quranSurahDAO;
	}
	/**
	 * Returns the DAO for InAppPurchaseModel, a model from the billing package rather than the
	 * chat or app models.
	 */
	public Dao<InAppPurchaseModel, String> getAppPurchaseDAO()
			throws SQLException {
		if (inAppPurchaseDAO == null) {
			inAppPurchaseDAO = getDao(InAppPurchaseModel.class);
		}
		return inAppPurchaseDAO;
	}
	
	public Dao<ImageListingModel,Integer> getImageDAO()
			throws SQLException {
		if (imageDAO == null) {
			imageDAO = getDao(ImageListingModel.class);
		}
		return imageDAO;
	}
	
	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		// The base close runs first to release the connection source; the named fields are then
		// nulled, so a getter called afterwards goes back to getDao instead of returning the DAO
		// it had stored.
		super.close();
		singblechatDAO = null;
		openchatsDAO = null;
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
	 * Used both by normal callers and by onUpgrade for its final RewardOwner statement; it builds
	 * the DAO on first call like the other getters.
	 */
	public Dao<RewardActivityModel, Integer> getRewardActivityDAO()
			throws SQLException {
		if (rewardActivityDAO == null) {
			rewardActivityDAO = getDao(RewardActivityModel.class);
		}
		return rewardActivityDAO;
	}
}
