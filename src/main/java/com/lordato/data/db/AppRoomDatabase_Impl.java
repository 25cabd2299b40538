/*
 * Defines the on-disk SQLite schema at version 5 for three tables: notifications, plus Parent and
 * Children category rows. It creates those tables on a first open, checks an existing file against
 * them column by column, and hands out DAO objects that are built lazily and then reused.
 * RoomOpenHelper drives the delegate below through creation, migration, validation and open. The
 * table names in the invalidation tracker and in clearAllTables must stay in step with the tables
 * created here.
 */
package com.lordato.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lordato.data.db.category.CategoryDao;
import com.lordato.data.db.category.CategoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  /**
   * Cached notification DAO, filled on the first call to NotifyDao; volatile so the unlocked null
   * check in that getter sees an instance fully published by another thread.
   */
  private volatile NotificationWithSenderAndPayload _notificationWithSenderAndPayload;

  /**
   * Cached CategoryDao, filled the same way by categoryDao().
   */
  private volatile CategoryDao _categoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 5 goes to the delegate. The first hash string passed after it is the same one
    // createAllTables writes into room_master_table, and RoomOpenHelper compares the stored value
    // with it on open. Any change to a table definition needs the version and that hash kept in
    // step.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run against a file that already holds some tables.
        // NotificationId is the primary key, so a REPLACE insert overwrites by that id;
        // ExternalBrowser and IsInternalBrowser are nullable INTEGER columns, unlike HasRead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationTable` (`SourceUserId` TEXT, `SourceUserName` TEXT, `SourceUserImage` TEXT, `HasRead` INTEGER NOT NULL, `NotificationId` TEXT NOT NULL, `Message` TEXT, `ServiceType` INTEGER NOT NULL, `CreatedUTCDateTime` TEXT, `ServiceId` INTEGER NOT NULL, `ActivityDateTime` TEXT, `Action` TEXT, `EntityId` TEXT, `ObjectId` TEXT, `ExternalBrowser` INTEGER, `EndorsementId` TEXT, `OrderId` TEXT, `TicketNumber` TEXT, `IsInternalBrowser` INTEGER, `Url` TEXT, PRIMARY KEY(`NotificationId`))");
        // Parent and Children share the same category columns except CountryId, which only Parent
        // has; both are keyed on CategoryId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Parent` (`CategoryId` INTEGER NOT NULL, `CountryId` TEXT, `CategoryTypeId` INTEGER NOT NULL, `CommunityId` INTEGER NOT NULL, `IsActive` INTEGER NOT NULL, `LanguageId` INTEGER NOT NULL, `Name` TEXT, `ParentCategoryId` INTEGER NOT NULL, `SortOrder` INTEGER NOT NULL, `ThumbnailUrl` TEXT, `IsUserInterest` INTEGER NOT NULL, `ShowInDiscover` INTEGER NOT NULL, PRIMARY KEY(`CategoryId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Children` (`CategoryId` INTEGER NOT NULL, `CategoryTypeId` INTEGER NOT NULL, `CommunityId` INTEGER NOT NULL, `IsActive` INTEGER NOT NULL, `LanguageId` INTEGER NOT NULL, `Name` TEXT, `ParentCategoryId` INTEGER NOT NULL, `SortOrder` INTEGER NOT NULL, `ThumbnailUrl` TEXT, `IsUserInterest` INTEGER NOT NULL, `ShowInDiscover` INTEGER NOT NULL, PRIMARY KEY(`CategoryId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed primary key keeps exactly one row, overwriting any older
        // hash with the current one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8508e68f2a2c3dc7220ca907da1cc385')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped; room_master_table stays and its row is
        // overwritten by the next createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `NotificationTable`");
        _db.execSQL("DROP TABLE IF EXISTS `Parent`");
        _db.execSQL("DROP TABLE IF EXISTS `Children`");
        // mCallbacks can be null when no callbacks were registered, hence the guard; otherwise
        // each listener is told the data was wiped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored first, so the tracker setup and the onOpen callbacks that
        // follow work against it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any FTS sync triggers before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Expected shape of NotificationTable. Column arguments are name, declared type, NOT NULL
        // flag, 1-based primary-key position (0 means not in the key) and default value. For
        // example, NotificationId is TEXT, not null, key position 1, matching the CREATE statement
        // above.
        final HashMap<String, TableInfo.Column> _columnsNotificationTable = new HashMap<String, TableInfo.Column>(19);
        _columnsNotificationTable.put("SourceUserId", new TableInfo.Column("SourceUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("SourceUserName", new TableInfo.Column("SourceUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("SourceUserImage", new TableInfo.Column("SourceUserImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("HasRead", new TableInfo.Column("HasRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("NotificationId", new TableInfo.Column("NotificationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("Message", new TableInfo.Column("Message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("ServiceType", new TableInfo.Column("ServiceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("CreatedUTCDateTime", new TableInfo.Column("CreatedUTCDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("ServiceId", new TableInfo.Column("ServiceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("ActivityDateTime", new TableInfo.Column("ActivityDateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("Action", new TableInfo.Column("Action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("EntityId", new TableInfo.Column("EntityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("ObjectId", new TableInfo.Column("ObjectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("ExternalBrowser", new TableInfo.Column("ExternalBrowser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("EndorsementId", new TableInfo.Column("EndorsementId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("OrderId", new TableInfo.Column("OrderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("TicketNumber", new TableInfo.Column("TicketNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("IsInternalBrowser", new TableInfo.Column("IsInternalBrowser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationTable.put("Url", new TableInfo.Column("Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationTable = new TableInfo("NotificationTable", _columnsNotificationTable, _foreignKeysNotificationTable, _indicesNotificationTable);
        // Reads the actual columns, foreign keys and indices from the opened file; equals fails on
        // any difference, such as a missing column or one whose nullability changed.
        final TableInfo _existingNotificationTable = TableInfo.read(_db, "NotificationTable");
        // Validation stops at the first mismatching table, so a broken Children table is reported
        // only once NotificationTable and Parent pass.
        if (! _infoNotificationTable.equals(_existingNotificationTable)) {
          // The message carries both the expected and the found description, so the differing
          // column can be read off directly.
          return new RoomOpenHelper.ValidationResult(false, "NotificationTable(com.lordato.model.NotificationModel).\n"
                  + " Expected:\n" + _infoNotificationTable + "\n"
                  + " Found:\n" + _existingNotificationTable);
        }
        // Parent has 12 entries against 11 for Children; the extra one is CountryId.
        final HashMap<String, TableInfo.Column> _columnsParent = new HashMap<String, TableInfo.Column>(12);
        _columnsParent.put("CategoryId", new TableInfo.Column("CategoryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("CountryId", new TableInfo.Column("CountryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("CategoryTypeId", new TableInfo.Column("CategoryTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("CommunityId", new TableInfo.Column("CommunityId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("IsActive", new TableInfo.Column("IsActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("LanguageId", new TableInfo.Column("LanguageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("ParentCategoryId", new TableInfo.Column("ParentCategoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("SortOrder", new TableInfo.Column("SortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("ThumbnailUrl", new TableInfo.Column("ThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("IsUserInterest", new TableInfo.Column("IsUserInterest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParent.put("ShowInDiscover", new TableInfo.Column("ShowInDiscover", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParent = new TableInfo("Parent", _columnsParent, _foreignKeysParent, _indicesParent);
        final TableInfo _existingParent = TableInfo.read(_db, "Parent");
        if (! _infoParent.equals(_existingParent)) {
          return new RoomOpenHelper.ValidationResult(false, "Parent(com.lordato.model.marketplace.responses.categories_response.Parent).\n"
                  + " Expected:\n" + _infoParent + "\n"
                  + " Found:\n" + _existingParent);
        }
        final HashMap<String, TableInfo.Column> _columnsChildren = new HashMap<String, TableInfo.Column>(11);
        _columnsChildren.put("CategoryId", new TableInfo.Column("CategoryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("CategoryTypeId", new TableInfo.Column("CategoryTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("CommunityId", new TableInfo.Column("CommunityId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("IsActive", new TableInfo.Column("IsActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("LanguageId", new TableInfo.Column("LanguageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("ParentCategoryId", new TableInfo.Column("ParentCategoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("SortOrder", new TableInfo.Column("SortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("ThumbnailUrl", new TableInfo.Column("ThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("IsUserInterest", new TableInfo.Column("IsUserInterest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildren.put("ShowInDiscover", new TableInfo.Column("ShowInDiscover", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChildren = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChildren = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChildren = new TableInfo("Children", _columnsChildren, _foreignKeysChildren, _indicesChildren);
        final TableInfo _existingChildren = TableInfo.read(_db, "Children");
        if (! _infoChildren.equals(_existingChildren)) {
          return new RoomOpenHelper.ValidationResult(false, "Children(com.lordato.model.marketplace.responses.categories_response.Children).\n"
                  + " Expected:\n" + _infoChildren + "\n"
                  + " Found:\n" + _existingChildren);
        }
        // All three tables matched; success carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8508e68f2a2c3dc7220ca907da1cc385", "041d35ed1df21112f1ed86d89556b102");
    // The helper factory taken from the configuration opens the database under the configured name
    // and routes its lifecycle events to the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The tracker reports
    // changes only for the three names listed, which must match the tables created above.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NotificationTable","Parent","Children");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all; if one throws, endTransaction in the
      // finally block rolls them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NotificationTable`");
      _db.execSQL("DELETE FROM `Parent`");
      _db.execSQL("DELETE FROM `Children`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main
      // database file. The returned cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an enclosing transaction is
      // still open; otherwise it rebuilds the file without the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NotificationWithSenderAndPayload NotifyDao() {
    // Double-checked locking: once the field is set, the fast path skips the lock. The second null
    // check under the lock stops two threads that both saw null from creating two instances.
    if (_notificationWithSenderAndPayload != null) {
      return _notificationWithSenderAndPayload;
    } else {
      synchronized(this) {
        if(_notificationWithSenderAndPayload == null) {
          _notificationWithSenderAndPayload = new NotificationWithSenderAndPayload_Impl(this);
        }
        return _notificationWithSenderAndPayload;
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Same lazy, double-checked pattern as NotifyDao, locking on this database instance.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }
}
