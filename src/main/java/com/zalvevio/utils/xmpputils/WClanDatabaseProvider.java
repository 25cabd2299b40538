/*
 * Exposes a local SQLite chat store (presence, contacts, group message receipts, recent
 * conversations, room details and chat messages) through ContentProvider URIs, plus a few direct
 * read and write helpers. Each request goes through URI_MATCHER to a code, and the code picks the
 * table and how a path segment is read: as a row id, a row limit or a conversation jid. Inserts,
 * updates and deletes end in a throttled notifyChange that tells observers of the recents, rooms
 * and chats URIs to reload, and each query cursor registers for the URI it was asked with. The
 * nested WClanDatabaseHelper creates six tables, and on a version upgrade it drops and recreates
 * all of them. The two-argument constructor rewrites the shared static authority and URIs and
 * registers the clear-all path, so it must run before those URIs are used.
 */
package com.zalvevio.utils.xmpputils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalvevio.data.xmppmodel.DataFromrecentsModel;
import com.zalvevio.data.xmppmodel.PresenceModel;
import com.zalvevio.utils.apputilities.ChatLogs;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.ArrayList;

/**
 * Routes content URIs to SQLite operations on one helper-owned database. The helper is set by the
 * two-argument constructor, or by onCreate when the platform creates the provider.
 */
public class WClanDatabaseProvider extends ContentProvider
{
    private static final String TAG = "WClanDatabaseProvider";

    /**
     * Starts as a relative suffix, and the two-argument constructor prefixes the package name. For
     * example, a package of com.example gives com.example.utils.xmpputils. It is static and
     * mutable, so each URI below holds whatever value it had when that URI was built.
     */
    public static String AUTHORITY = ".utils.xmpputils";
    private static final String PRESENCE_BASE_PATH = "tblpresence";
    private static final String RECENT_BASE_PATH = "nrecents";
    private static final String ROOM_BASE_PATH = "room_details";
    private static final String CHATS_BASE_PATH = "chats_table";
    private static final String CLEAR_ALL_TABLES="delete_table";

    /**
     * Built at class load from the unprefixed authority. The two-argument constructor reassigns
     * this URI and the other content URIs using the prefixed one.
     */
    public static Uri RECENT_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
	    "/" + RECENT_BASE_PATH);
    public static Uri ROOM_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
	    "/" + ROOM_BASE_PATH);
    public static Uri USERS_PRESENCE_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
            "/" + PRESENCE_BASE_PATH);
    public static Uri CHATS_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
	    "/" + CHATS_BASE_PATH);
    /**
     * The URI paths for contacts and group messages differ from their table names. Presence,
     * chats, recents and rooms use the table name as their path.
     */
    private static final String TABLE_CONTACTS_BASE_PATH = "contact_table";
    private static final String TABLE_GROUP_MESSAGE_BASE_PATH = "groupmessage_table";
    public static Uri TABLE_CONTACTS_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
            "/" + TABLE_CONTACTS_BASE_PATH);
    public static Uri TABLE_GROUPMESSAGES_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
            "/" + TABLE_GROUP_MESSAGE_BASE_PATH);
    public static Uri CLEAR_DB_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
            "/" + CLEAR_ALL_TABLES);

    /**
     * <P>
     * The table name offered by this provider
     * </P>
     */
    public static final String TABLE_CONTACTS = "tblcontacts";
    public static final String TABLE_USERS_PRESENCE = PRESENCE_BASE_PATH;
    public static final String TABLE_CHATS = CHATS_BASE_PATH;
    public static final String TABLE_RECENT_CHATS = RECENT_BASE_PATH;
    public static final String TABLE_ROOM_DETAILS = ROOM_BASE_PATH;

    public static final String TABLE_GROUP_MESSAGES = "tblgroupmessage";

    // MIME types used for setting a data's type via setDataAndType(Uri, String)
    public static final String RECENT_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/recents";
    public static final String RECENT_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/recent";
    public static final String ROOM_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + ROOM_BASE_PATH;
    public static final String ROOM_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/room_detail";

    public static final String USERS_PRESENCE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/tblpresenc";

    public static final String CHATS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/chats";
    public static final String CHATS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/chat";
    public static final String CONTACT_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_CONTACTS;

    public static final String GROUPMESSAGES_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_GROUP_MESSAGES;

    /**
     * Maps paths to the integer codes below. Codes with a /# variant take a numeric second path
     * segment.
     */
    private static final UriMatcher URI_MATCHER;

    private static final int CONTACTS = 100;
    private static final int CONTACT_ID = 110;

    private static final int USERS_PRESENCE = 3310;
    private static final int USERS_PRESENCE_ID = 3410;

    private static final int CHATS = 70;
    /**
     * A chats URI whose numeric last segment is a row count in query but a row id in update and
     * delete.
     */
    private static final int CHATS_LAZY_LOAD = 71;
    private static final int CHATS_ID = 80;

    private static final int RECENT_CHATS = 30;
    private static final int RECENT_CHAT_ID = 40;

    private static final int ROOM_DETAILS = 50;
    private static final int ROOM_DETAILS_ID = 60;

    /**
     * Registered only in the two-argument constructor, so clear-all deletes match only under the
     * prefixed authority.
     */
    private static final int ID_CLEAR_TABLES=3322;

    private static final int GROUPMESSAGES = 900;
    private static final int GROUPMESSAGES_ID = 910;

    private static final int LOAD_MORE = 90;

    /** The database that lies underneath this content provider */
    private SQLiteOpenHelper mOpenHelper;

    static {
        // NO_MATCH makes match() return -1 for unregistered URIs, and each switch sends that to
        // its default branch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // These entries use the unprefixed authority, so they match only URIs built before the
        // constructor prefixes it.
        URI_MATCHER.addURI(AUTHORITY, PRESENCE_BASE_PATH, USERS_PRESENCE);
        URI_MATCHER.addURI(AUTHORITY, PRESENCE_BASE_PATH + "/#", USERS_PRESENCE_ID);
        URI_MATCHER.addURI(AUTHORITY, RECENT_BASE_PATH, RECENT_CHATS);
        URI_MATCHER.addURI(AUTHORITY, RECENT_BASE_PATH + "/#", RECENT_CHAT_ID);
        URI_MATCHER.addURI(AUTHORITY, ROOM_BASE_PATH, ROOM_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, ROOM_BASE_PATH + "/#", ROOM_DETAILS_ID);
        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH, CHATS);
        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH + "/#", CHATS_LAZY_LOAD);
        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH + "/*", LOAD_MORE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_CONTACTS_BASE_PATH, CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_CONTACTS_BASE_PATH + "/#", CONTACT_ID);
        URI_MATCHER.addURI(AUTHORITY, TABLE_GROUP_MESSAGE_BASE_PATH, GROUPMESSAGES);
        URI_MATCHER.addURI(AUTHORITY, TABLE_GROUP_MESSAGE_BASE_PATH + "/#", GROUPMESSAGES_ID);
    }

    public WClanDatabaseProvider(){

    }
    public WClanDatabaseProvider(Context mContext,String packageName)
    {
        // Each URI is rebuilt after the prefix is applied, because the static initialisers
        // captured the old authority.
        AUTHORITY=packageName+AUTHORITY;
        TABLE_CONTACTS_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + TABLE_CONTACTS_BASE_PATH);
        RECENT_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + RECENT_BASE_PATH);
        ROOM_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + ROOM_BASE_PATH);

        USERS_PRESENCE_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + PRESENCE_BASE_PATH);
        CHATS_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + CHATS_BASE_PATH);

        TABLE_GROUPMESSAGES_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + TABLE_GROUP_MESSAGE_BASE_PATH);

        CLEAR_DB_CONTENT_URI = Uri.parse("content://" + AUTHORITY +
                "/" + CLEAR_ALL_TABLES);
        // Registers the same codes again under the prefixed authority. The matcher is static, so
        // the entries from the static block remain and both authorities resolve.
        URI_MATCHER.addURI(AUTHORITY, CLEAR_ALL_TABLES,ID_CLEAR_TABLES);
        URI_MATCHER.addURI(AUTHORITY, PRESENCE_BASE_PATH, USERS_PRESENCE);
        URI_MATCHER.addURI(AUTHORITY, PRESENCE_BASE_PATH + "/#",  USERS_PRESENCE_ID);
        URI_MATCHER.addURI(AUTHORITY, RECENT_BASE_PATH, RECENT_CHATS);
        URI_MATCHER.addURI(AUTHORITY, RECENT_BASE_PATH + "/#", RECENT_CHAT_ID);
        URI_MATCHER.addURI(AUTHORITY, ROOM_BASE_PATH, ROOM_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, ROOM_BASE_PATH + "/#", ROOM_DETAILS_ID);

        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH, CHATS);

        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH + "/#", CHATS_LAZY_LOAD);
        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH + "/*", LOAD_MORE);

        URI_MATCHER.addURI(AUTHORITY, TABLE_CONTACTS_BASE_PATH, CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_CONTACTS_BASE_PATH + "/#", CONTACT_ID);

        URI_MATCHER.addURI(AUTHORITY, TABLE_GROUP_MESSAGE_BASE_PATH, GROUPMESSAGES);
        URI_MATCHER.addURI(AUTHORITY, TABLE_GROUP_MESSAGE_BASE_PATH + "/#", GROUPMESSAGES_ID);

        // Opens the database with the given context, so the helper methods work on an instance the
        // platform did not create.
        mOpenHelper = new WClanDatabaseHelper(mContext);
    }

    /**
     * Returns the count from SQLiteDatabase.delete for the matched table, after notifying
     * observers.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {

	int rowsDeleted = 0;
	// The database opens before matching, so an unmatched URI still opens it before the default
	// branch throws.
	final SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
	switch (URI_MATCHER.match(uri))
	{
		// Applies the same selection and arguments to each of the six tables, so a null selection
		// empties them all. rowsDeleted stays 0 on this path.
		case ID_CLEAR_TABLES:
			sqlDB.delete(TABLE_RECENT_CHATS, selection,
					selectionArgs);
			sqlDB.delete(TABLE_CHATS, selection,
					selectionArgs);
			sqlDB.delete(TABLE_ROOM_DETAILS, selection,
					selectionArgs);
			sqlDB.delete(TABLE_USERS_PRESENCE, selection,
					selectionArgs);
			sqlDB.delete(TABLE_CONTACTS, selection,
					selectionArgs);
			sqlDB.delete(TABLE_GROUP_MESSAGES, selection,
					selectionArgs);
			break;

		case RECENT_CHATS:
			rowsDeleted = sqlDB.delete(TABLE_RECENT_CHATS, selection,
					selectionArgs);
			break;

		// In a delete "/#" is a row id; only a query takes it as a limit.
		case CHATS_LAZY_LOAD:
		case CHATS_ID:

			// Segment 1 is the numeric id after chats_table. It is concatenated rather than bound,
			// which relies on the /# match admitting only digits. A selection is ANDed in
			// parentheses: id 42 with read=0 gives _id=42 AND (read=0).
			final String msgId = uri.getPathSegments().get(1);
			rowsDeleted = sqlDB.delete(
					TABLE_CHATS,
					TextUtils.isEmpty(selection) ? (BaseColumns._ID
							+ "=" + msgId)
							: (BaseColumns._ID + "=" + msgId + " AND " + "("
							+ selection + ")"), selectionArgs);
			break;

		case CHATS:
			rowsDeleted = sqlDB.delete(TABLE_CHATS, selection,
					selectionArgs);
			break;

		case ROOM_DETAILS_ID:

			// Same id-plus-selection pattern as the chats branch, applied to room_details.
			final String roomId = uri.getPathSegments().get(1);
			rowsDeleted = sqlDB.delete(
					TABLE_ROOM_DETAILS,
					TextUtils.isEmpty(selection) ? (BaseColumns._ID
							+ "=" + roomId)
							: (BaseColumns._ID + "=" + roomId + " AND " + "("
							+ selection + ")"), selectionArgs);
			break;
		case ROOM_DETAILS:
			rowsDeleted = sqlDB.delete(TABLE_ROOM_DETAILS, selection,
					selectionArgs);
			break;

		case CONTACTS:
			rowsDeleted = sqlDB.delete(TABLE_CONTACTS, selection,
					selectionArgs);
			break;

		// RECENT_CHAT_ID, CONTACT_ID, USERS_PRESENCE_ID, GROUPMESSAGES_ID and LOAD_MORE have no
		// case here, so they reach the default branch.
		case USERS_PRESENCE:
			rowsDeleted = sqlDB.delete(TABLE_USERS_PRESENCE, selection,
					selectionArgs);
			break;
		case GROUPMESSAGES:
			rowsDeleted = sqlDB.delete(TABLE_GROUP_MESSAGES, selection,
					selectionArgs);
			break;


		default:
			// Throws before notifyChange, so an unmatched URI notifies no one.
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
	}
	// Runs even when no rows were deleted.
	notifyChange();
	return rowsDeleted;
    }


    @Override
    public String getType(Uri uri)
    {

	// Returns directory types for recents, rooms and chat lists, including the lazy-load and
	// load-more chat URIs. It returns item types for the id URIs, contacts, group messages and
	// presence.
	switch (URI_MATCHER.match(uri))
	{

	    case RECENT_CHATS:
		return RECENT_CONTENT_TYPE;

	    case ROOM_DETAILS:
		return ROOM_CONTENT_TYPE;

	    case CHATS:
	    case CHATS_LAZY_LOAD:
	    case LOAD_MORE:
		return CHATS_CONTENT_TYPE;

	    case CONTACTS:
		return CONTACT_CONTENT_ITEM_TYPE;

	    case RECENT_CHAT_ID:
		return RECENT_CONTENT_ITEM_TYPE;

	    case ROOM_DETAILS_ID:
		return ROOM_CONTENT_ITEM_TYPE;

	    case CHATS_ID:
		return CHATS_CONTENT_ITEM_TYPE;

	    case GROUPMESSAGES:
	        return GROUPMESSAGES_CONTENT_ITEM_TYPE;

		case USERS_PRESENCE:
		case USERS_PRESENCE_ID:
		return USERS_PRESENCE_CONTENT_ITEM_TYPE;
	    default:
		throw new IllegalArgumentException("Unknown URL");
	}
    }


    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
	// Validate the requested uri
	Uri _uri = null;
	SQLiteDatabase db;
	// Only collection URIs insert. Any other code falls through with _uri still null, and
	// notifyChange still runs.
	switch (URI_MATCHER.match(uri))
	{
	    case RECENT_CHATS:

		// Make sure that the fields are all set
		ContentValues values_recent = (initialValues != null) ? new ContentValues(
			initialValues) : new ContentValues();

		// Works on a copy, so the caller's values are untouched. A required column missing from
		// the keys fails before the database opens, while a key present with a null value passes.
		for (String colName : WClanDatabaseConstants
			.getRequiredColumnsForRecentsTable())
		{
		    if (values_recent.containsKey(colName) == false)
		    {
			throw new IllegalArgumentException("Missing column: " + colName);
		    }
		}

		db = mOpenHelper.getWritableDatabase();
		// nrecents has rcontact_jid UNIQUE ON CONFLICT REPLACE, so inserting a known jid deletes
		// the old row and returns a new row id.
		long rowId_recent = db.insert(TABLE_RECENT_CHATS, null, values_recent);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, hence this explicit
		// check.
		if (rowId_recent < 0)
		{
		    throw new SQLException("Failed to insert row into " + uri);
		}
		// Row id 12, for example, gives the recents URI plus /12, which matches RECENT_CHAT_ID.
		_uri = ContentUris.withAppendedId(RECENT_CONTENT_URI, rowId_recent);
		break;

	    case ROOM_DETAILS:

		// Make sure that the fields are all set
		ContentValues values_room = (initialValues != null) ? new ContentValues(
			initialValues) : new ContentValues();

		for (String colName : WClanDatabaseConstants
			.getRequiredColumnsForRoomDetailsTable())
		{
		    if (values_room.containsKey(colName) == false)
		    {
			throw new IllegalArgumentException("Missing column: " + colName);
		    }
		}

		db = mOpenHelper.getWritableDatabase();
		long rowId_room = db.insert(TABLE_ROOM_DETAILS, null, values_room);
		if (rowId_room < 0)
		{
		    throw new SQLException("Failed to insert row into " + uri);
		}
		_uri = ContentUris.withAppendedId(ROOM_CONTENT_URI, rowId_room);
		break;

	    case CHATS:

		// Make sure that the fields are all set
		ContentValues values_chat = (initialValues != null) ? new ContentValues(
			initialValues) : new ContentValues();

		for (String colName : WClanDatabaseConstants
			.getRequiredColumnsForChatsTable())
		{
		    if (values_chat.containsKey(colName) == false)
		    {
			throw new IllegalArgumentException("Missing column: " + colName);
		    }
		}

		db = mOpenHelper.getWritableDatabase();
		// date is the null-column hack, which SQLite uses only when the values are empty. UNIQUE
		// (pid) ON CONFLICT REPLACE makes a repeated pid replace the earlier message under a new
		// _id.
		long rowId_chat = db.insert(TABLE_CHATS, "date",
			values_chat);
		if (rowId_chat < 0)
		{
		    throw new SQLException("Failed to insert row into " + uri);
		}
		_uri = ContentUris.withAppendedId(CHATS_CONTENT_URI,
			rowId_chat);

		break;

	    case CONTACTS:

		// Make sure that the fields are all set
		ContentValues values = (initialValues != null) ? new ContentValues(
			initialValues) : new ContentValues();

		for (String colName : WClanDatabaseConstants
			.getRequiredColumnsForContactsTable())
		{
		    if (values.containsKey(colName) == false)
		    {
			throw new IllegalArgumentException("Missing column: " + colName);
		    }
		}

		db = mOpenHelper.getWritableDatabase();
		// contact_no is unique with REPLACE, so a known number overwrites its earlier contact row.
		long rowId = db.insert(TABLE_CONTACTS, null, values);
		if (rowId < 0)
		{
		    throw new SQLException("Failed to insert row into " + uri);
		}
		_uri = ContentUris.withAppendedId(TABLE_CONTACTS_CONTENT_URI, rowId);
		break;

		case USERS_PRESENCE:
			// Make sure that the fields are all set
			ContentValues values_presence = (initialValues != null) ? new ContentValues(
					initialValues) : new ContentValues();

			for (String colName : WClanDatabaseConstants
					.getRequiredColumnsForUserPresence())
			{
				if (values_presence.containsKey(colName) == false)
				{
					throw new IllegalArgumentException("Missing column: " + colName);
				}
			}
			db = mOpenHelper.getWritableDatabase();
			// user_msisdn is unique with REPLACE, so a second presence row for the same user
			// replaces the first.
			long rowId_presence = db.insert(TABLE_USERS_PRESENCE, null, values_presence);
			if (rowId_presence < 0)
			{
				throw new SQLException("Failed to insert row into " + uri);
			}
			_uri = ContentUris.withAppendedId(USERS_PRESENCE_CONTENT_URI, rowId_presence);
			break;

	    case GROUPMESSAGES:
	        // Make sure that the fields are all set
	        ContentValues values_groupmessage = (initialValues != null) ? new ContentValues(
                    initialValues) : new ContentValues();

            for (String colName : WClanDatabaseConstants
                    .getRequiredColumnsForGroupMessagesTable())
            {
                if (values_groupmessage.containsKey(colName) == false)
                {
                    throw new IllegalArgumentException("Missing column: " + colName);
                }
            }
            db = mOpenHelper.getWritableDatabase();
            // tblgroupmessage has no unique column, so every insert adds a row.
            long rowId_groupmessage = db.insert(TABLE_GROUP_MESSAGES, null, values_groupmessage);
            if (rowId_groupmessage < 0)
            {
                throw new SQLException("Failed to insert row into " + uri);
            }
            _uri = ContentUris.withAppendedId(TABLE_GROUPMESSAGES_CONTENT_URI, rowId_groupmessage);
	        break;
	}
	// Also reached when nothing was inserted.
	notifyChange();
	return _uri;
    }

    @Override
    public boolean onCreate() {

	// The database file opens lazily, on the first get...Database call, not here.
	mOpenHelper = new WClanDatabaseHelper(getContext());

	// Assumes that any failures will be reported by a thrown exception.
	return true;
    }

    /**
     * Builds each query with SQLiteQueryBuilder over one table, except LOAD_MORE, which runs raw
     * SQL.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder)
    {
	SQLiteDatabase sqlDB = mOpenHelper.getReadableDatabase();
	Cursor c = null;
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	// Read only by LOAD_MORE, where it must be present and numeric.
	String limit = uri.getQueryParameter("limit");
	// Defaults every query to ascending row id, so results keep insertion order unless the caller
	// sorts.
	if (TextUtils.isEmpty(sortOrder))
	{
	    sortOrder = BaseColumns._ID + " " + "ASC";
	}
	// Holds the conversation jid for LOAD_MORE.
	String msisdn="";
	switch (URI_MATCHER.match(uri))
	{
		case USERS_PRESENCE_ID:
			qb.setTables(TABLE_USERS_PRESENCE);
			// appendWhere is ANDed with any caller selection, so the id limit always applies. The
			// id text is appended unescaped, relying on the /# match.
			qb.appendWhere(BaseColumns._ID + "=");
			qb.appendWhere(uri.getPathSegments().get(1));
			c = qb.query(sqlDB, projection, selection, selectionArgs, null, null,
					sortOrder);
			break;

		case USERS_PRESENCE:
			qb.setTables(TABLE_USERS_PRESENCE);
			c = qb.query(sqlDB, projection, selection, selectionArgs, null, null,
					sortOrder);
			break;

		case RECENT_CHATS:
	    	qb.setTables(TABLE_RECENT_CHATS);
	    	c = qb.query(sqlDB, projection, selection, selectionArgs,
				null, null, sortOrder);
	    break;

	    case ROOM_DETAILS:
		qb.setTables(TABLE_ROOM_DETAILS);
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder);
		break;

	    case RECENT_CHAT_ID:
		qb.setTables(TABLE_RECENT_CHATS);
		qb.appendWhere(BaseColumns._ID + "=");
		qb.appendWhere(uri.getPathSegments().get(1));
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder);
		break;

	    case ROOM_DETAILS_ID:
		qb.setTables(TABLE_ROOM_DETAILS);
		qb.appendWhere(BaseColumns._ID + "=");
		qb.appendWhere(uri.getPathSegments().get(1));
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder);
		break;

	    case CHATS:
		qb.setTables(TABLE_CHATS);
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder);
		break;

	    // The last path segment becomes the SQL LIMIT, so chats_table/20 returns at most 20 rows
	    // in sortOrder.
	    case CHATS_LAZY_LOAD:
		qb.setTables(TABLE_CHATS);
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder,
			uri.getPathSegments().get(
				uri.getPathSegments().size() - 1));
		break;

	    // Returns the last limit rows of one conversation in the caller's sort order. Projection,
	    // selection and selectionArgs are ignored.
	    case LOAD_MORE:
	    	qb.setTables(TABLE_CHATS);
			qb.appendWhere("jid=");
			msisdn = uri.getLastPathSegment();
			// appendWhereEscapeString quotes the jid as an SQL literal, so the count query needs
			// no bind arguments.
			qb.appendWhereEscapeString(msisdn);
			// Builds SELECT COUNT(_id) FROM chats_table WHERE jid=... to learn the conversation
			// size.
			String sql = qb.buildQuery(new String[]{"COUNT(" + BaseColumns._ID + ")"}, null, null, null, null, null);
			// Keep only the last "limit" rows of the conversation
			int num = Integer.parseInt(limit);
			limit = String.valueOf(num);
			Cursor cur = sqlDB.rawQuery(sql, null);

			if (cur != null && cur.moveToFirst()) {
				int size = cur.getInt(0);
				// With 120 rows and limit 50, the offset is 70 and the clause is LIMIT 70,50: rows
				// 71 to 120 in sort order. With 30 rows the offset would be -20, so it is clamped
				// to 0, giving LIMIT 0,50.
				int offset = size - num;

				if (offset < 0) {
					offset = 0;
				}
				limit = offset + "," + num;
			}

			// The count cursor is closed whether or not it had a row.
			if (cur != null) {
				cur.close();
			}
			// sortOrder is concatenated into the SQL, so only comma-separated column names with an
			// optional ASC or DESC are accepted. The default _id ASC passes.
			if (!isPlainOrderBy(sortOrder)) {
				throw new IllegalArgumentException("Invalid sort order: " + sortOrder);
			}
		// The inner query selects the page and the outer one fixes the column list. It returns
		// NULL for tr_message, ori_trans and langcode, which chats_table lacks. Only the jid is
		// bound as an argument.
		c = sqlDB.rawQuery("SELECT " +
						"_id, pid, jid, message, NULL AS tr_message, from_me, read, date, " +
						"NULL AS ori_trans, file_size, file_width, file_height, server_media_url, " +
						"local_media_url, thumbnail, msg_type, isfrom_me, " +
						"group_chat, room_admin, room_title, from_name,file_name,duration, " +
						"is_downloading, video_thumbnail,  NULL AS langcode FROM (SELECT * "
						+ " FROM "
						+ "chats_table WHERE (jid=?"
						+ ") ORDER BY " + sortOrder + " LIMIT " + limit + " )",
							new String[]{msisdn});

		break;

	    case CHATS_ID:
		qb.setTables(TABLE_CHATS);
		qb.appendWhere(BaseColumns._ID + "=");
		qb.appendWhere(uri.getPathSegments().get(1));
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder);
		break;

	    case CONTACTS:
		qb.setTables(TABLE_CONTACTS);
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder);
		break;

	    case GROUPMESSAGES:
		qb.setTables(TABLE_GROUP_MESSAGES);
		c = qb.query(sqlDB, projection, selection, selectionArgs,
			null, null, sortOrder);
		break;

	    default:
		throw new IllegalArgumentException("Unknown URL " + uri);
	}

	// A null cursor is logged and returned as is.
	if (c == null)
	{
	    ChatLogs.showErrorLog(TAG,"WClanDatabaseProvider,Query: failed");
	}
	else
	{
	    // Lets the cursor's observers hear notifyChange calls on this URI.
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	}
	return c;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
	    String[] selectionArgs) {
	// ret is the affected row count. c holds an id parsed from the path, not a cursor.
	int ret = 0;
	long c = 0;
	switch (URI_MATCHER.match(uri))
	{
            case USERS_PRESENCE_ID:
                // Parsing as a long keeps the WHERE clause to digits only, and a digit string
                // beyond long range throws NumberFormatException. The id alone forms the WHERE
                // clause; selection is not used.
                c = Long.parseLong(uri.getPathSegments().get(1));
                ret = mOpenHelper.getWritableDatabase().update(TABLE_USERS_PRESENCE,
                        values, BaseColumns._ID + "=" + c, selectionArgs);
                break;

            case USERS_PRESENCE:
                ret = mOpenHelper.getWritableDatabase().update(TABLE_USERS_PRESENCE,
                        values, selection, selectionArgs);
                break;

	    case RECENT_CHATS:
		ret = mOpenHelper.getWritableDatabase().update(TABLE_RECENT_CHATS,
			values, selection, selectionArgs);
		break;

	    case RECENT_CHAT_ID:
		c = Long.parseLong(uri.getPathSegments().get(1));
		ret = mOpenHelper.getWritableDatabase().update(TABLE_RECENT_CHATS,
			values, BaseColumns._ID + "=" + c, selectionArgs);
		break;

	    case CHATS:
		ret = mOpenHelper.getWritableDatabase().update(TABLE_CHATS, values,
				selection, selectionArgs);
		break;

	    case CHATS_LAZY_LOAD:
	    case CHATS_ID:
		// Both numeric chat URIs update by row id here, and selection and its arguments are both
		// dropped.
		c = Long.parseLong(uri.getPathSegments().get(1));
		ret = mOpenHelper.getWritableDatabase().update(TABLE_CHATS, values,
						BaseColumns._ID + "=" + c, null);
		break;

	    case CONTACTS:
	        ret = mOpenHelper.getWritableDatabase()
                        .update(TABLE_CONTACTS, values, selection, selectionArgs);
                break;

            case GROUPMESSAGES:
                ret = mOpenHelper.getWritableDatabase().update(TABLE_GROUP_MESSAGES, values,
                        selection, selectionArgs);
                break;
	    case ROOM_DETAILS:
		ret = mOpenHelper.getWritableDatabase().update(TABLE_ROOM_DETAILS,
			values, selection, selectionArgs);
		break;

	    case ROOM_DETAILS_ID:
		c = Long.parseLong(uri.getPathSegments().get(1));
		ret = mOpenHelper.getWritableDatabase().update(TABLE_ROOM_DETAILS,
			values, BaseColumns._ID + "=" + c, selectionArgs);
		break;

	    default:
		// Unmatched URIs throw UnsupportedOperationException here, whereas delete and query throw
		// IllegalArgumentException.
		throw new UnsupportedOperationException("Cannot update URL: "
			+ uri);
	}
	// Runs even when no row changed.
	notifyChange();
	return ret;
    }


    /**
     * Accepts a term only if it is one identifier, optionally followed by whitespace and ASC or
     * DESC in any case. For example, _id ASC and date desc, _id pass, while chats_table.date, date
     * DESC; and date,,_id fail. It never sees null, because query substitutes a default for an
     * empty sort order.
     */
    private static boolean isPlainOrderBy(String orderBy) {
	for (String term : orderBy.split(",")) {
	    if (!term.trim().matches("(?i)[A-Za-z_][A-Za-z0-9_]*(\\s+(ASC|DESC))?")) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Time of the latest notifyChange call, not of the latest delivered notification. It is
     * updated on every call.
     */
    long lastNotify = 0;

    // Throttles change notifications: at most one immediate notify per 500 ms
    private void notifyChange() {
	// Cancels any pending delayed notify, so a burst leaves at most one pending. With calls at 0,
	// 100 and 250 ms: the first notifies at once, the second posts for 300, and the third replaces
	// that with 450. Calls kept under 500 ms apart therefore defer delivery until 200 ms after the
	// last one.
	notifyHandler.removeCallbacks(NotifyChangeRunnable);
	long time = System.currentTimeMillis();
	if (time > lastNotify + 500) {
	    NotifyChangeRunnable.run();
	} else {
	    // The handler uses the main looper, so delayed notifications run on the main thread
	    // whatever thread did the write.
	    notifyHandler.postDelayed(NotifyChangeRunnable, 200);
	}
	lastNotify = time;
    }

    /**
     * Notifies only the recents, rooms and chats URIs, and skips everything when getContext() is
     * null.
     */
    private Runnable NotifyChangeRunnable = new Runnable() {
	@Override
	public void run()
	{
	    if (getContext() != null)
	    {
		getContext().getContentResolver().notifyChange(
			RECENT_CONTENT_URI, null);
		getContext().getContentResolver().notifyChange(
			ROOM_CONTENT_URI, null);
		getContext().getContentResolver().notifyChange(
			CHATS_CONTENT_URI, null);
	    }
	}
    };
    /**
     * Bound to the main looper, so the provider can be built on a thread without a looper.
     */
    private Handler notifyHandler = new Handler(Looper.getMainLooper());

    /**
     * Owns NWClan.db. It creates the six tables on first open and, when DATABASE_VERSION is
     * raised, drops and recreates all of them, so stored rows do not survive an upgrade.
     */
    public static class WClanDatabaseHelper extends SQLiteOpenHelper
    {
	private Context context;
	// database name
	private static final String DATABASE_NAME = "NWClan.db";
	// Database version
	private static final int DATABASE_VERSION = 7;
	/**
	 * pid is unique with REPLACE on conflict, so a message saved again under the same pid
	 * overwrites its earlier row. The date columns are INTEGER while most others are TEXT.
	 */
	private String chatsTableCreationQuery = "CREATE TABLE chats_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
		"date INTEGER,date_deliver INTEGER,date_seen INTEGER,from_me INTEGER,jid TEXT,message TEXT,read INTEGER,"+
		"pid TEXT,msg_type TEXT,incoming_delivery_status TEXT,isfrom_me TEXT,local_media_url TEXT,"+
		"server_media_url TEXT,v_card_name TEXT,v_card_detail TEXT,location_lat TEXT,location_long TEXT,"+
		"file_name TEXT,file_size TEXT,file_width TEXT,file_height TEXT,thumbnail TEXT,group_chat TEXT,"+
		"room_admin TEXT,room_title TEXT,from_name TEXT,to_name TEXT,is_uploading TEXT,duration TEXT,"+
		"is_downloading TEXT,video_thumbnail TEXT, UNIQUE (pid) ON CONFLICT REPLACE);";

	public WClanDatabaseHelper(Context context)
	{
	    // The constructor does not open the file. onCreate or onUpgrade runs on the first
	    // getReadableDatabase or getWritableDatabase call.
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    this.context = context;
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
            // Runs only when the database file does not exist yet.
            ChatLogs.showErrorLog("DB created","done");
            // user_msisdn, contact_no and rcontact_jid are each unique with REPLACE, which makes
            // inserts into those tables upserts keyed by that column. tblgroupmessage and
            // room_details have no such key.
            db.execSQL("CREATE TABLE tblpresence (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_type TEXT, " +
                    "user_msisdn TEXT UNIQUE ON CONFLICT REPLACE, user_status TEXT, user_mode TEXT, update_date TEXT);");
	    db.execSQL("CREATE TABLE tblcontacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_name TEXT, " +
                    "profile_pic TEXT, is_friend BOOLEAN, contact_no TEXT UNIQUE ON CONFLICT REPLACE);");
            db.execSQL("CREATE TABLE tblgroupmessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_seen_time TEXT, " +
                    "message_delivery_time TEXT, message_packet_id TEXT, message_status_id TEXT, partcipant_jid TEXT);");
	    db.execSQL("CREATE TABLE nrecents (_id INTEGER PRIMARY KEY AUTOINCREMENT, rroom_title TEXT, rcontact_name TEXT, " +
                    "rcontact_jid TEXT UNIQUE ON CONFLICT REPLACE, rmessage_timestamp TEXT, rlast_message TEXT, " +
                    "rlast_pid TEXT, rgroup_chat TEXT, rroom_admin TEXT, rcontact_image TEXT, rmessage_status TEXT, " +
                    "rcontact_status INTEGER, check_box_state_message_history TEXT, unread_messages TEXT , group_left TEXT);");
	    db.execSQL("CREATE TABLE room_details (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_jid TEXT, room_creator TEXT, " +
                    "room_admin TEXT, room_title TEXT, room_participants TEXT, room_icon_link TEXT, room_date TEXT, " +
                    "room_last_msg_time TEXT, room_joined TEXT);");

	    db.execSQL(chatsTableCreationQuery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	    // The order of drops does not matter, since no foreign keys link the tables.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_CHATS);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHATS);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROOM_DETAILS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS_PRESENCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_MESSAGES);
	    // create fresh tables
	    this.onCreate(db);
	}

    }

	/**
	 * Reads every presence row directly from the database, without URI routing or notifications.
	 * Returns an empty list when the table is empty.
	 */
	public ArrayList<PresenceModel> getPresenceForAll(){
			ArrayList<PresenceModel> presenceModels = new ArrayList<>();
			SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
			Cursor cursor = sqlDB.rawQuery("SELECT * FROM "+WClanDatabaseProvider.TABLE_USERS_PRESENCE, null);

			while (cursor.moveToNext()) {
				PresenceModel presenceModel = new PresenceModel();
				// getColumnIndex returns -1 for an absent column, but all five names exist in the
				// tblpresence schema.
				presenceModel.presenceType = cursor.getString(cursor.getColumnIndex("user_type"));
				presenceModel.presenceMSISDN = cursor.getString(cursor.getColumnIndex("user_msisdn"));
				presenceModel.presenceMode = cursor.getString(cursor.getColumnIndex("user_mode"));
				presenceModel.presenceStatus = cursor.getString(cursor.getColumnIndex("user_status"));
				presenceModel.presenceDate = cursor.getString(cursor.getColumnIndex("update_date"));
				presenceModels.add(presenceModel);
			}
			cursor.close();
			return presenceModels;
		}

	/**
	 * Looks up by user_msisdn. With no match, the returned model is new and keeps its default
	 * fields. Because user_msisdn is unique, the loop sets the fields at most once.
	 */
	public PresenceModel getColumn(String componentID) {
		SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
		// String.valueOf turns a null id into the text null, so a null argument searches for that
		// text instead of throwing.
		Cursor cursor = sqlDB.rawQuery("SELECT * FROM "+WClanDatabaseProvider.TABLE_USERS_PRESENCE +" WHERE user_msisdn = ?",
				new String[]{String.valueOf(componentID)});
		PresenceModel presenceModel=new PresenceModel();

		while (cursor.moveToNext()) {
			presenceModel.presenceType = cursor.getString(cursor.getColumnIndex("user_type"));
			presenceModel.presenceMSISDN = cursor.getString(cursor.getColumnIndex("user_msisdn"));
			presenceModel.presenceMode = cursor.getString(cursor.getColumnIndex("user_mode"));
			presenceModel.presenceStatus = cursor.getString(cursor.getColumnIndex("user_status"));
			presenceModel.presenceDate = cursor.getString(cursor.getColumnIndex("update_date"));

		}
		cursor.close();
		return presenceModel;
	}

	/**
	 * Fills only name, jid and the group-chat flag from the recents row for this jid. Returns an
	 * empty model when no row matches.
	 */
	public DataFromrecentsModel getRecentData(String jid)
	{
		SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
		Cursor cursor = sqlDB.rawQuery("SELECT * FROM "+WClanDatabaseProvider.TABLE_RECENT_CHATS +"" +
				" WHERE rcontact_jid = ?", new String[]{String.valueOf(jid)});
		DataFromrecentsModel dataFromrecentsModel=new DataFromrecentsModel();

		while (cursor.moveToNext())
		{
			String username=cursor.getString(cursor.getColumnIndex("rcontact_name"));
			String recentjid =cursor.getString(cursor.getColumnIndex("rcontact_jid"));
			String isMuc =cursor.getString(cursor.getColumnIndex("rgroup_chat"));
			dataFromrecentsModel.setIsMuc(isMuc);
			dataFromrecentsModel.setJid(recentjid);
			dataFromrecentsModel.setName(username);
		}
		cursor.close();
		return dataFromrecentsModel;
	}

	/**
	 * Returns the unread_messages text: an empty string when no row matches, or null when the row
	 * stores NULL there.
	 */
	public String getRecentUnreadCounter(String jid)
	{
		String text="";
		SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
		Cursor cursor = sqlDB.rawQuery("SELECT * FROM "+WClanDatabaseProvider.TABLE_RECENT_CHATS +"" +
				" WHERE rcontact_jid = ?", new String[]{String.valueOf(jid)});
		while (cursor.moveToNext())
		{
			 text=cursor.getString(cursor.getColumnIndex("unread_messages"));

		}
		cursor.close();
		return text;
	}

		/**
		 * Upserts a presence row, replacing any existing row on a user_msisdn conflict. _id serves
		 * as the null-column hack for empty values. Unlike insert, this does not check required
		 * columns or notify observers.
		 */
		public void insertStatusData(ContentValues contentValues)
		{
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			db.insertWithOnConflict(WClanDatabaseProvider.TABLE_USERS_PRESENCE, BaseColumns._ID, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		}

		/**
		 * Deletes all rows from the six tables without dropping them. With no scheduler,
		 * subscribe() runs the action at once on the calling thread. An exception goes to
		 * RxJavaPlugins.onError rather than to the caller, and no notifyChange follows.
		 */
		public void clearChatDB() {
			Completable.fromAction(new Action() {
				@Override
				public void run() {
					SQLiteDatabase db = mOpenHelper.getWritableDatabase();
					db.execSQL("delete from nrecents");
					db.execSQL("delete from chats_table");
					db.execSQL("delete from room_details");
					db.execSQL("delete from tblpresence");
					db.execSQL("delete from tblcontacts");
					db.execSQL("delete from tblgroupmessage");
				}
			}).subscribe();

		}

}
