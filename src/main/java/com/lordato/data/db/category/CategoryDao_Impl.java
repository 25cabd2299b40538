/*
 * Stores marketplace categories in two Room tables, Parent and Children, and reads them back as
 * MarketPlaceData objects that each pair one Parent row with the Children rows whose
 * ParentCategoryId equals that parent's CategoryId. Inserts go through two EntityInsertionAdapter
 * objects and deletes go through two reusable SharedSQLiteStatement objects; each write runs in
 * its own transaction on the shared RoomDatabase. Every read has the same shape: query Parent
 * inside a transaction, collect each row's CategoryId as a key with an empty list, fill those
 * lists with __fetchRelationshipChildren, then rewind the cursor and build one MarketPlaceData per
 * row. Every public method calls assertNotSuspendingTransaction before it touches the database.
 */
package com.lordato.data.db.category;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lordato.model.marketplace.responses.categories_response.Children;
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData;
import com.lordato.model.marketplace.responses.categories_response.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CategoryDao using one RoomDatabase and four helpers built once in the constructor,
 * two for inserting and two for deleting, which every call then reuses.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  // Every query, transaction and helper statement in this class runs against this one database
  // instance, so all methods share its connection and its transaction state.
  private final RoomDatabase __db;

  // Writes one Parent into all twelve Parent columns. The placeholder order is fixed by the column
  // list in its createQuery and must match the bind indices below.
  private final EntityInsertionAdapter<Parent> __insertionAdapterOfParent;

  // Writes one Children row into eleven columns. The column set matches Parent without CountryId,
  // so every bind index after the first shifts down by one compared with the Parent adapter.
  private final EntityInsertionAdapter<Children> __insertionAdapterOfChildren;

  // Holds a reusable statement that empties the Parent table. clearAllParent acquires it and must
  // release it again after each use.
  private final SharedSQLiteStatement __preparedStmtOfClearAllParent;

  // Holds the same kind of reusable statement for the Children table, used only by
  // clearAllChildren.
  private final SharedSQLiteStatement __preparedStmtOfClearAllChildren;

  // Binds all four helpers to the database passed in. This only builds objects and runs no SQL, so
  // the database must already be usable when the first method is called.
  public CategoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParent = new EntityInsertionAdapter<Parent>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that collides with an existing row on a unique key,
        // such as the primary key, deletes the old row and takes its place. Inserting the same
        // category twice therefore overwrites it rather than throwing.
        return "INSERT OR REPLACE INTO `Parent` (`CategoryId`,`CountryId`,`CategoryTypeId`,`CommunityId`,`IsActive`,`LanguageId`,`Name`,`ParentCategoryId`,`SortOrder`,`ThumbnailUrl`,`IsUserInterest`,`ShowInDiscover`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Parent entity) {
        // Bind indices are 1-based and follow the column list in createQuery: index 1 is
        // CategoryId, index 2 is CountryId, and so on up to 12 for ShowInDiscover.
        statement.bindLong(1, entity.getCategoryId());
        // The three nullable text fields are bound with bindNull when null, so they are stored as
        // SQL NULL and bindString never receives null.
        if (entity.getCountryId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCountryId());
        }
        statement.bindLong(3, entity.getCategoryTypeId());
        statement.bindLong(4, entity.getCommunityId());
        // SQLite has no boolean type, so each boolean is stored as 1 or 0. The read paths map it
        // back with != 0, so true becomes 1 and reads back as true.
        final int _tmp;
        _tmp = entity.getIsActive() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getLanguageId());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        // ParentCategoryId is stored on Parent rows too, but the read methods group children by
        // the parent's CategoryId and never by this value.
        statement.bindLong(8, entity.getParentCategoryId());
        statement.bindLong(9, entity.getSortOrder());
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getThumbnailUrl());
        }
        final int _tmp_1;
        _tmp_1 = entity.getIsUserInterest() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getShowInDiscover() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
      }
    };
    this.__insertionAdapterOfChildren = new EntityInsertionAdapter<Children>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has eleven placeholders for the eleven listed columns. A column added here needs a
        // matching bind call and a matching read in __fetchRelationshipChildren.
        return "INSERT OR REPLACE INTO `Children` (`CategoryId`,`CategoryTypeId`,`CommunityId`,`IsActive`,`LanguageId`,`Name`,`ParentCategoryId`,`SortOrder`,`ThumbnailUrl`,`IsUserInterest`,`ShowInDiscover`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Children entity) {
        // For Children, index 1 is CategoryId and index 2 is CategoryTypeId, because there is no
        // CountryId slot as there is in the Parent layout.
        statement.bindLong(1, entity.getCategoryId());
        statement.bindLong(2, entity.getCategoryTypeId());
        statement.bindLong(3, entity.getCommunityId());
        final int _tmp;
        _tmp = entity.getIsActive() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getLanguageId());
        // Name goes to index 6 here, while it is 7 for Parent; null is stored as SQL NULL.
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        // Index 7 holds ParentCategoryId. __fetchRelationshipChildren matches this column against
        // a parent's CategoryId, so a child only appears under a parent whose CategoryId equals
        // this value.
        statement.bindLong(7, entity.getParentCategoryId());
        statement.bindLong(8, entity.getSortOrder());
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getThumbnailUrl());
        }
        // Both flags follow the same 1/0 encoding used for Parent.
        final int _tmp_1;
        _tmp_1 = entity.getIsUserInterest() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getShowInDiscover() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
      }
    };
    this.__preparedStmtOfClearAllParent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Has no WHERE clause, so every Parent row is removed. Children rows are not touched.
        final String _query = "DELETE  FROM Parent";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllChildren = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every Children row and leaves Parent alone, so the two clear methods have to be
        // called separately to empty both tables.
        final String _query = "DELETE  FROM Children";
        return _query;
      }
    };
  }

  @Override
  public void insertParent(@NonNull final Parent data) {
    // The insert runs inside an explicit transaction. setTransactionSuccessful is reached only if
    // insert returns normally, so endTransaction in the finally block commits on success and rolls
    // back if insert throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfParent.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChild(@NonNull final List<Children> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChildren.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChild(@NonNull final Children data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChildren.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllParent() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released in the finally
    // block after endTransaction. That hands it back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllParent.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows that executeUpdateDelete returns is discarded, so callers
      // cannot tell whether the table was already empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllParent.release(_stmt);
    }
  }

  @Override
  public void clearAllChildren() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllChildren.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllChildren.release(_stmt);
    }
  }

  @Override
  @NonNull
  public List<MarketPlaceData> getParentAndChild() {
    // Reads every Parent row ordered by SortOrder. The statement has no placeholders, so it is
    // acquired with an argument count of 0.
    final String _sql = "SELECT * FROM Parent ORDER BY SortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The Parent query and the child query in __fetchRelationshipChildren both run inside this one
    // transaction, so they read the tables together.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Maps each distinct parent CategoryId to the list that will receive its children. The key
        // is a long because it is read with getLong.
        final LongSparseArray<ArrayList<Children>> _collectionChildrenList = new LongSparseArray<ArrayList<Children>>();
        final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        // First pass over the cursor: it only creates keys. Two rows with the same CategoryId
        // share a single list, and rows with a NULL CategoryId get no entry.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey = _cursor.getLong(_columnIndexOfCategoryId);
            ArrayList<Children> _tmpChildrenList = _collectionChildrenList.get(_tmpKey);
            if (_tmpChildrenList == null) {
              _tmpChildrenList = new ArrayList<Children>();
              _collectionChildrenList.put(_tmpKey, _tmpChildrenList);
            }
          }
        }
        // Rewinds to before the first row so that the second moveToNext loop starts again at row
        // 0. Without this the second loop would find no rows.
        _cursor.moveToPosition(-1);
        // Must run after the key pass and before any MarketPlaceData is built, because it fills
        // the lists that the objects below receive.
        __fetchRelationshipChildren(_collectionChildrenList);
        // Looks up the same CategoryId column again under a second name. This copy is used to
        // build Parent, while the first copy keys the child lookup.
        final int _columnIndexOfCategoryId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        final int _columnIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CountryId");
        final int _columnIndexOfCategoryTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTypeId");
        final int _columnIndexOfCommunityId = CursorUtil.getColumnIndexOrThrow(_cursor, "CommunityId");
        final int _columnIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "IsActive");
        final int _columnIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "LanguageId");
        final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
        final int _columnIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentCategoryId");
        final int _columnIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "SortOrder");
        final int _columnIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ThumbnailUrl");
        final int _columnIndexOfIsUserInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "IsUserInterest");
        final int _columnIndexOfShowInDiscover = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowInDiscover");
        // Sizes the result by the number of cursor rows, since each row becomes exactly one
        // MarketPlaceData.
        final List<MarketPlaceData> _result = new ArrayList<MarketPlaceData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Parent _item;
          // Parent becomes null only when every one of its twelve columns is NULL in this row. A
          // single non-null column is enough to build a Parent object.
          if (_cursor.isNull(_columnIndexOfCategoryId_1) && _cursor.isNull(_columnIndexOfCountryId) && _cursor.isNull(_columnIndexOfCategoryTypeId) && _cursor.isNull(_columnIndexOfCommunityId) && _cursor.isNull(_columnIndexOfIsActive) && _cursor.isNull(_columnIndexOfLanguageId) && _cursor.isNull(_columnIndexOfName) && _cursor.isNull(_columnIndexOfParentCategoryId) && _cursor.isNull(_columnIndexOfSortOrder) && _cursor.isNull(_columnIndexOfThumbnailUrl) && _cursor.isNull(_columnIndexOfIsUserInterest) && _cursor.isNull(_columnIndexOfShowInDiscover)) {
            _item = null;
          } else {
            final int _tmpCategoryId;
            // Integer columns are read with getInt, and nullable text columns with getString.
            _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId_1);
            final String _tmpCountryId;
            _tmpCountryId = _cursor.getString(_columnIndexOfCountryId);
            final int _tmpCategoryTypeId;
            _tmpCategoryTypeId = _cursor.getInt(_columnIndexOfCategoryTypeId);
            final int _tmpCommunityId;
            _tmpCommunityId = _cursor.getInt(_columnIndexOfCommunityId);
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_columnIndexOfIsActive);
            // Any non-zero stored value reads as true. For example, 1 gives true and 0 gives
            // false.
            _tmpIsActive = _tmp != 0;
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_columnIndexOfLanguageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_columnIndexOfName);
            final int _tmpParentCategoryId;
            _tmpParentCategoryId = _cursor.getInt(_columnIndexOfParentCategoryId);
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_columnIndexOfSortOrder);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_columnIndexOfThumbnailUrl);
            final boolean _tmpIsUserInterest;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_columnIndexOfIsUserInterest);
            _tmpIsUserInterest = _tmp_1 != 0;
            final boolean _tmpShowInDiscover;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_columnIndexOfShowInDiscover);
            _tmpShowInDiscover = _tmp_2 != 0;
            _item = new Parent(_tmpCategoryId,_tmpCountryId,_tmpCategoryTypeId,_tmpCommunityId,_tmpIsActive,_tmpLanguageId,_tmpName,_tmpParentCategoryId,_tmpSortOrder,_tmpThumbnailUrl,_tmpIsUserInterest,_tmpShowInDiscover);
          }
          // Fetches the list filled for this row's CategoryId. Rows with duplicate ids receive the
          // same list instance.
          ArrayList<Children> _tmpChildrenCollection = null;
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey_1 = _cursor.getLong(_columnIndexOfCategoryId);
            _tmpChildrenCollection = _collectionChildrenList.get(_tmpKey_1);
          }
          // Falls back to a new empty list when CategoryId is NULL, so every MarketPlaceData gets
          // a non-null children list.
          if (_tmpChildrenCollection == null) {
            _tmpChildrenCollection = new ArrayList<Children>();
          }
          final MarketPlaceData _item_1 = new MarketPlaceData(_item,_tmpChildrenCollection);
          _result.add(_item_1);
        }
        // Marks the transaction successful only after all rows are mapped. The inner finally block
        // closes the cursor and releases the query, and the outer one ends the transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MarketPlaceData getParentById(final int categoryId) {
    final String _sql = "SELECT * FROM Parent WHERE CategoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the int argument as a long at placeholder 1, the only "?" in the SQL.
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final LongSparseArray<ArrayList<Children>> _collectionChildrenList = new LongSparseArray<ArrayList<Children>>();
        final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        // The key pass still walks every matching row, so children are fetched for all of them
        // even though only the first row is turned into a result.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey = _cursor.getLong(_columnIndexOfCategoryId);
            ArrayList<Children> _tmpChildrenList = _collectionChildrenList.get(_tmpKey);
            if (_tmpChildrenList == null) {
              _tmpChildrenList = new ArrayList<Children>();
              _collectionChildrenList.put(_tmpKey, _tmpChildrenList);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipChildren(_collectionChildrenList);
        final int _columnIndexOfCategoryId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        final int _columnIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CountryId");
        final int _columnIndexOfCategoryTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTypeId");
        final int _columnIndexOfCommunityId = CursorUtil.getColumnIndexOrThrow(_cursor, "CommunityId");
        final int _columnIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "IsActive");
        final int _columnIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "LanguageId");
        final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
        final int _columnIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentCategoryId");
        final int _columnIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "SortOrder");
        final int _columnIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ThumbnailUrl");
        final int _columnIndexOfIsUserInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "IsUserInterest");
        final int _columnIndexOfShowInDiscover = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowInDiscover");
        final MarketPlaceData _result;
        // moveToFirst returns false on an empty cursor, which selects the null result. If there is
        // a row, only that row is mapped.
        if (_cursor.moveToFirst()) {
          final Parent _item;
          if (_cursor.isNull(_columnIndexOfCategoryId_1) && _cursor.isNull(_columnIndexOfCountryId) && _cursor.isNull(_columnIndexOfCategoryTypeId) && _cursor.isNull(_columnIndexOfCommunityId) && _cursor.isNull(_columnIndexOfIsActive) && _cursor.isNull(_columnIndexOfLanguageId) && _cursor.isNull(_columnIndexOfName) && _cursor.isNull(_columnIndexOfParentCategoryId) && _cursor.isNull(_columnIndexOfSortOrder) && _cursor.isNull(_columnIndexOfThumbnailUrl) && _cursor.isNull(_columnIndexOfIsUserInterest) && _cursor.isNull(_columnIndexOfShowInDiscover)) {
            _item = null;
          } else {
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId_1);
            final String _tmpCountryId;
            _tmpCountryId = _cursor.getString(_columnIndexOfCountryId);
            final int _tmpCategoryTypeId;
            _tmpCategoryTypeId = _cursor.getInt(_columnIndexOfCategoryTypeId);
            final int _tmpCommunityId;
            _tmpCommunityId = _cursor.getInt(_columnIndexOfCommunityId);
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_columnIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_columnIndexOfLanguageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_columnIndexOfName);
            final int _tmpParentCategoryId;
            _tmpParentCategoryId = _cursor.getInt(_columnIndexOfParentCategoryId);
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_columnIndexOfSortOrder);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_columnIndexOfThumbnailUrl);
            final boolean _tmpIsUserInterest;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_columnIndexOfIsUserInterest);
            _tmpIsUserInterest = _tmp_1 != 0;
            final boolean _tmpShowInDiscover;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_columnIndexOfShowInDiscover);
            _tmpShowInDiscover = _tmp_2 != 0;
            _item = new Parent(_tmpCategoryId,_tmpCountryId,_tmpCategoryTypeId,_tmpCommunityId,_tmpIsActive,_tmpLanguageId,_tmpName,_tmpParentCategoryId,_tmpSortOrder,_tmpThumbnailUrl,_tmpIsUserInterest,_tmpShowInDiscover);
          }
          ArrayList<Children> _tmpChildrenCollection = null;
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey_1 = _cursor.getLong(_columnIndexOfCategoryId);
            _tmpChildrenCollection = _collectionChildrenList.get(_tmpKey_1);
          }
          if (_tmpChildrenCollection == null) {
            _tmpChildrenCollection = new ArrayList<Children>();
          }
          // Pairs the single Parent, or null if all of its columns are NULL, with its children
          // list, which is never null.
          _result = new MarketPlaceData(_item,_tmpChildrenCollection);
        } else {
          _result = null;
        }
        // Committed the same way as the list queries, including the case where the result is null.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<MarketPlaceData> getParentAndChildForDiscover() {
    // A bare column in WHERE is tested as a truth value: rows with ShowInDiscover stored as 1
    // pass, while rows storing 0 or NULL are left out. The remaining rows are ordered by
    // SortOrder.
    final String _sql = "SELECT * FROM Parent Where ShowInDiscover ORDER BY SortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Apart from the extra filter, this follows the same two-pass pattern as getParentAndChild.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final LongSparseArray<ArrayList<Children>> _collectionChildrenList = new LongSparseArray<ArrayList<Children>>();
        final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey = _cursor.getLong(_columnIndexOfCategoryId);
            ArrayList<Children> _tmpChildrenList = _collectionChildrenList.get(_tmpKey);
            if (_tmpChildrenList == null) {
              _tmpChildrenList = new ArrayList<Children>();
              _collectionChildrenList.put(_tmpKey, _tmpChildrenList);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipChildren(_collectionChildrenList);
        final int _columnIndexOfCategoryId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        final int _columnIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CountryId");
        final int _columnIndexOfCategoryTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTypeId");
        final int _columnIndexOfCommunityId = CursorUtil.getColumnIndexOrThrow(_cursor, "CommunityId");
        final int _columnIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "IsActive");
        final int _columnIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "LanguageId");
        final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
        final int _columnIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentCategoryId");
        final int _columnIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "SortOrder");
        final int _columnIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ThumbnailUrl");
        final int _columnIndexOfIsUserInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "IsUserInterest");
        final int _columnIndexOfShowInDiscover = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowInDiscover");
        // The list holds one entry per Parent row that passed the ShowInDiscover filter, and is
        // empty when none do.
        final List<MarketPlaceData> _result = new ArrayList<MarketPlaceData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Parent _item;
          if (_cursor.isNull(_columnIndexOfCategoryId_1) && _cursor.isNull(_columnIndexOfCountryId) && _cursor.isNull(_columnIndexOfCategoryTypeId) && _cursor.isNull(_columnIndexOfCommunityId) && _cursor.isNull(_columnIndexOfIsActive) && _cursor.isNull(_columnIndexOfLanguageId) && _cursor.isNull(_columnIndexOfName) && _cursor.isNull(_columnIndexOfParentCategoryId) && _cursor.isNull(_columnIndexOfSortOrder) && _cursor.isNull(_columnIndexOfThumbnailUrl) && _cursor.isNull(_columnIndexOfIsUserInterest) && _cursor.isNull(_columnIndexOfShowInDiscover)) {
            _item = null;
          } else {
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId_1);
            final String _tmpCountryId;
            _tmpCountryId = _cursor.getString(_columnIndexOfCountryId);
            final int _tmpCategoryTypeId;
            _tmpCategoryTypeId = _cursor.getInt(_columnIndexOfCategoryTypeId);
            final int _tmpCommunityId;
            _tmpCommunityId = _cursor.getInt(_columnIndexOfCommunityId);
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_columnIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_columnIndexOfLanguageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_columnIndexOfName);
            final int _tmpParentCategoryId;
            _tmpParentCategoryId = _cursor.getInt(_columnIndexOfParentCategoryId);
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_columnIndexOfSortOrder);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_columnIndexOfThumbnailUrl);
            final boolean _tmpIsUserInterest;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_columnIndexOfIsUserInterest);
            _tmpIsUserInterest = _tmp_1 != 0;
            final boolean _tmpShowInDiscover;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_columnIndexOfShowInDiscover);
            _tmpShowInDiscover = _tmp_2 != 0;
            _item = new Parent(_tmpCategoryId,_tmpCountryId,_tmpCategoryTypeId,_tmpCommunityId,_tmpIsActive,_tmpLanguageId,_tmpName,_tmpParentCategoryId,_tmpSortOrder,_tmpThumbnailUrl,_tmpIsUserInterest,_tmpShowInDiscover);
          }
          ArrayList<Children> _tmpChildrenCollection = null;
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey_1 = _cursor.getLong(_columnIndexOfCategoryId);
            _tmpChildrenCollection = _collectionChildrenList.get(_tmpKey_1);
          }
          if (_tmpChildrenCollection == null) {
            _tmpChildrenCollection = new ArrayList<Children>();
          }
          final MarketPlaceData _item_1 = new MarketPlaceData(_item,_tmpChildrenCollection);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<MarketPlaceData> getParentAndChildByCategoryId(final int categoryId) {
    final String _sql = "SELECT * FROM Parent WHERE CategoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final LongSparseArray<ArrayList<Children>> _collectionChildrenList = new LongSparseArray<ArrayList<Children>>();
        final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey = _cursor.getLong(_columnIndexOfCategoryId);
            ArrayList<Children> _tmpChildrenList = _collectionChildrenList.get(_tmpKey);
            if (_tmpChildrenList == null) {
              _tmpChildrenList = new ArrayList<Children>();
              _collectionChildrenList.put(_tmpKey, _tmpChildrenList);
            }
          }
        }
        // Rewinds after the key pass, as the other readers do, before the child lists are filled.
        _cursor.moveToPosition(-1);
        __fetchRelationshipChildren(_collectionChildrenList);
        final int _columnIndexOfCategoryId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        final int _columnIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CountryId");
        final int _columnIndexOfCategoryTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTypeId");
        final int _columnIndexOfCommunityId = CursorUtil.getColumnIndexOrThrow(_cursor, "CommunityId");
        final int _columnIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "IsActive");
        final int _columnIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "LanguageId");
        final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
        final int _columnIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentCategoryId");
        final int _columnIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "SortOrder");
        final int _columnIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ThumbnailUrl");
        final int _columnIndexOfIsUserInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "IsUserInterest");
        final int _columnIndexOfShowInDiscover = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowInDiscover");
        final List<MarketPlaceData> _result = new ArrayList<MarketPlaceData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Parent _item;
          if (_cursor.isNull(_columnIndexOfCategoryId_1) && _cursor.isNull(_columnIndexOfCountryId) && _cursor.isNull(_columnIndexOfCategoryTypeId) && _cursor.isNull(_columnIndexOfCommunityId) && _cursor.isNull(_columnIndexOfIsActive) && _cursor.isNull(_columnIndexOfLanguageId) && _cursor.isNull(_columnIndexOfName) && _cursor.isNull(_columnIndexOfParentCategoryId) && _cursor.isNull(_columnIndexOfSortOrder) && _cursor.isNull(_columnIndexOfThumbnailUrl) && _cursor.isNull(_columnIndexOfIsUserInterest) && _cursor.isNull(_columnIndexOfShowInDiscover)) {
            _item = null;
          } else {
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId_1);
            final String _tmpCountryId;
            _tmpCountryId = _cursor.getString(_columnIndexOfCountryId);
            final int _tmpCategoryTypeId;
            _tmpCategoryTypeId = _cursor.getInt(_columnIndexOfCategoryTypeId);
            final int _tmpCommunityId;
            _tmpCommunityId = _cursor.getInt(_columnIndexOfCommunityId);
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_columnIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_columnIndexOfLanguageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_columnIndexOfName);
            final int _tmpParentCategoryId;
            _tmpParentCategoryId = _cursor.getInt(_columnIndexOfParentCategoryId);
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_columnIndexOfSortOrder);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_columnIndexOfThumbnailUrl);
            final boolean _tmpIsUserInterest;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_columnIndexOfIsUserInterest);
            _tmpIsUserInterest = _tmp_1 != 0;
            final boolean _tmpShowInDiscover;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_columnIndexOfShowInDiscover);
            _tmpShowInDiscover = _tmp_2 != 0;
            _item = new Parent(_tmpCategoryId,_tmpCountryId,_tmpCategoryTypeId,_tmpCommunityId,_tmpIsActive,_tmpLanguageId,_tmpName,_tmpParentCategoryId,_tmpSortOrder,_tmpThumbnailUrl,_tmpIsUserInterest,_tmpShowInDiscover);
          }
          ArrayList<Children> _tmpChildrenCollection = null;
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey_1 = _cursor.getLong(_columnIndexOfCategoryId);
            _tmpChildrenCollection = _collectionChildrenList.get(_tmpKey_1);
          }
          if (_tmpChildrenCollection == null) {
            _tmpChildrenCollection = new ArrayList<Children>();
          }
          final MarketPlaceData _item_1 = new MarketPlaceData(_item,_tmpChildrenCollection);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  @NonNull
  public List<MarketPlaceData> getParentAndChildByCountryId(final int countryId) {
    // Filters on CountryId with no ORDER BY. The int argument is bound as an integer, while
    // CountryId values are written with bindString.
    final String _sql = "SELECT * FROM Parent WHERE CountryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, countryId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final LongSparseArray<ArrayList<Children>> _collectionChildrenList = new LongSparseArray<ArrayList<Children>>();
        final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey = _cursor.getLong(_columnIndexOfCategoryId);
            ArrayList<Children> _tmpChildrenList = _collectionChildrenList.get(_tmpKey);
            if (_tmpChildrenList == null) {
              _tmpChildrenList = new ArrayList<Children>();
              _collectionChildrenList.put(_tmpKey, _tmpChildrenList);
            }
          }
        }
        // The key pass, rewind and child fetch run in the same order as in the other list readers.
        _cursor.moveToPosition(-1);
        __fetchRelationshipChildren(_collectionChildrenList);
        final int _columnIndexOfCategoryId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
        final int _columnIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CountryId");
        final int _columnIndexOfCategoryTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryTypeId");
        final int _columnIndexOfCommunityId = CursorUtil.getColumnIndexOrThrow(_cursor, "CommunityId");
        final int _columnIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "IsActive");
        final int _columnIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "LanguageId");
        final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
        final int _columnIndexOfParentCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ParentCategoryId");
        final int _columnIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "SortOrder");
        final int _columnIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ThumbnailUrl");
        final int _columnIndexOfIsUserInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "IsUserInterest");
        final int _columnIndexOfShowInDiscover = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowInDiscover");
        // One MarketPlaceData per Parent row whose CountryId matched; the list is empty when none
        // matched.
        final List<MarketPlaceData> _result = new ArrayList<MarketPlaceData>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Parent _item;
          if (_cursor.isNull(_columnIndexOfCategoryId_1) && _cursor.isNull(_columnIndexOfCountryId) && _cursor.isNull(_columnIndexOfCategoryTypeId) && _cursor.isNull(_columnIndexOfCommunityId) && _cursor.isNull(_columnIndexOfIsActive) && _cursor.isNull(_columnIndexOfLanguageId) && _cursor.isNull(_columnIndexOfName) && _cursor.isNull(_columnIndexOfParentCategoryId) && _cursor.isNull(_columnIndexOfSortOrder) && _cursor.isNull(_columnIndexOfThumbnailUrl) && _cursor.isNull(_columnIndexOfIsUserInterest) && _cursor.isNull(_columnIndexOfShowInDiscover)) {
            _item = null;
          } else {
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId_1);
            final String _tmpCountryId;
            _tmpCountryId = _cursor.getString(_columnIndexOfCountryId);
            final int _tmpCategoryTypeId;
            _tmpCategoryTypeId = _cursor.getInt(_columnIndexOfCategoryTypeId);
            final int _tmpCommunityId;
            _tmpCommunityId = _cursor.getInt(_columnIndexOfCommunityId);
            final boolean _tmpIsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_columnIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
            final int _tmpLanguageId;
            _tmpLanguageId = _cursor.getInt(_columnIndexOfLanguageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_columnIndexOfName);
            final int _tmpParentCategoryId;
            _tmpParentCategoryId = _cursor.getInt(_columnIndexOfParentCategoryId);
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_columnIndexOfSortOrder);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_columnIndexOfThumbnailUrl);
            final boolean _tmpIsUserInterest;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_columnIndexOfIsUserInterest);
            _tmpIsUserInterest = _tmp_1 != 0;
            final boolean _tmpShowInDiscover;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_columnIndexOfShowInDiscover);
            _tmpShowInDiscover = _tmp_2 != 0;
            _item = new Parent(_tmpCategoryId,_tmpCountryId,_tmpCategoryTypeId,_tmpCommunityId,_tmpIsActive,_tmpLanguageId,_tmpName,_tmpParentCategoryId,_tmpSortOrder,_tmpThumbnailUrl,_tmpIsUserInterest,_tmpShowInDiscover);
          }
          ArrayList<Children> _tmpChildrenCollection = null;
          if (!_cursor.isNull(_columnIndexOfCategoryId)) {
            final long _tmpKey_1 = _cursor.getLong(_columnIndexOfCategoryId);
            _tmpChildrenCollection = _collectionChildrenList.get(_tmpKey_1);
          }
          if (_tmpChildrenCollection == null) {
            _tmpChildrenCollection = new ArrayList<Children>();
          }
          final MarketPlaceData _item_1 = new MarketPlaceData(_item,_tmpChildrenCollection);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  private void __fetchRelationshipChildren(
      @NonNull final LongSparseArray<ArrayList<Children>> _map) {
    // An empty map, as happens when the Parent query returned no rows, issues no child query at
    // all.
    if (_map.isEmpty()) {
      return;
    }
    // Query in batches so the IN clause stays within SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Splits the keys into chunks of at most MAX_BIND_PARAMETER_CNT and recurses on each chunk.
      // For example, with a limit N and 2N + 5 keys, it recurses with N keys, N keys, then 5.
      LongSparseArray<ArrayList<Children>> _tmpInnerMap = new LongSparseArray<ArrayList<Children>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Puts the caller's own list objects into the chunk map, so children added during a
        // recursive call land directly in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Once a chunk is full it is fetched and a fresh map is started. Each chunk is no larger
        // than the limit, so the recursive call takes the single-query path below.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipChildren(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Children>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the final partial chunk. _tmpIndex is 0 only when the key count is an exact
      // multiple of the limit, in which case nothing is left over.
      if (_tmpIndex > 0) {
        __fetchRelationshipChildren(_tmpInnerMap);
      }
      return;
    }
    // Builds "... IN (?,?,...)" with one placeholder per key. For 3 keys the clause ends "IN
    // (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `CategoryId`,`CategoryTypeId`,`CommunityId`,`IsActive`,`LanguageId`,`Name`,`ParentCategoryId`,`SortOrder`,`ThumbnailUrl`,`IsUserInterest`,`ShowInDiscover` FROM `Children` WHERE `ParentCategoryId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no other arguments, so the bind count equals the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in keyAt order, which for LongSparseArray is ascending key order, at
    // placeholders 1 through the key count.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Passes false for maybeCopy, unlike the Parent queries. The cursor is read straight through
    // once and closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing. Without
      // ParentCategoryId no row can be matched, so the method returns and leaves every list as it
      // was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ParentCategoryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // The other column lookups also tolerate absence: a missing column gives 0, false or null
      // below instead of an exception.
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(_cursor, "CategoryId");
      final int _cursorIndexOfCategoryTypeId = CursorUtil.getColumnIndex(_cursor, "CategoryTypeId");
      final int _cursorIndexOfCommunityId = CursorUtil.getColumnIndex(_cursor, "CommunityId");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndex(_cursor, "IsActive");
      final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndex(_cursor, "LanguageId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "Name");
      final int _cursorIndexOfParentCategoryId = CursorUtil.getColumnIndex(_cursor, "ParentCategoryId");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndex(_cursor, "SortOrder");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(_cursor, "ThumbnailUrl");
      final int _cursorIndexOfIsUserInterest = CursorUtil.getColumnIndex(_cursor, "IsUserInterest");
      final int _cursorIndexOfShowInDiscover = CursorUtil.getColumnIndex(_cursor, "ShowInDiscover");
      while (_cursor.moveToNext()) {
        // Rows with a NULL ParentCategoryId cannot be matched to any parent and are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Looks the row's key up in the map. A key that is not in the map yields null and the row
        // is dropped, so only lists the caller asked for are filled.
        final ArrayList<Children> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Children _item_1;
          final int _tmpCategoryId;
          // -1 means the CategoryId column is absent from the cursor, and the field defaults to 0.
          if (_cursorIndexOfCategoryId == -1) {
            _tmpCategoryId = 0;
          } else {
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
          }
          final int _tmpCategoryTypeId;
          if (_cursorIndexOfCategoryTypeId == -1) {
            _tmpCategoryTypeId = 0;
          } else {
            _tmpCategoryTypeId = _cursor.getInt(_cursorIndexOfCategoryTypeId);
          }
          final int _tmpCommunityId;
          if (_cursorIndexOfCommunityId == -1) {
            _tmpCommunityId = 0;
          } else {
            _tmpCommunityId = _cursor.getInt(_cursorIndexOfCommunityId);
          }
          final boolean _tmpIsActive;
          // Booleans default to false when their column is absent. Otherwise, as elsewhere, any
          // non-zero value reads as true.
          if (_cursorIndexOfIsActive == -1) {
            _tmpIsActive = false;
          } else {
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp != 0;
          }
          final int _tmpLanguageId;
          if (_cursorIndexOfLanguageId == -1) {
            _tmpLanguageId = 0;
          } else {
            _tmpLanguageId = _cursor.getInt(_cursorIndexOfLanguageId);
          }
          final String _tmpName;
          // Text fields default to null when their column is absent.
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          // Holds the same value as the lookup key, but read as an int for the Children
          // constructor.
          final int _tmpParentCategoryId;
          if (_cursorIndexOfParentCategoryId == -1) {
            _tmpParentCategoryId = 0;
          } else {
            _tmpParentCategoryId = _cursor.getInt(_cursorIndexOfParentCategoryId);
          }
          final int _tmpSortOrder;
          if (_cursorIndexOfSortOrder == -1) {
            _tmpSortOrder = 0;
          } else {
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
          }
          final String _tmpThumbnailUrl;
          if (_cursorIndexOfThumbnailUrl == -1) {
            _tmpThumbnailUrl = null;
          } else {
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
          }
          final boolean _tmpIsUserInterest;
          if (_cursorIndexOfIsUserInterest == -1) {
            _tmpIsUserInterest = false;
          } else {
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsUserInterest);
            _tmpIsUserInterest = _tmp_1 != 0;
          }
          final boolean _tmpShowInDiscover;
          if (_cursorIndexOfShowInDiscover == -1) {
            _tmpShowInDiscover = false;
          } else {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowInDiscover);
            _tmpShowInDiscover = _tmp_2 != 0;
          }
          // Builds the Children object with arguments in the order of its column list: CategoryId
          // first, ShowInDiscover last.
          _item_1 = new Children(_tmpCategoryId,_tmpCategoryTypeId,_tmpCommunityId,_tmpIsActive,_tmpLanguageId,_tmpName,_tmpParentCategoryId,_tmpSortOrder,_tmpThumbnailUrl,_tmpIsUserInterest,_tmpShowInDiscover);
          // Children are appended in cursor order. The child query has no ORDER BY, so that order
          // is not tied to SortOrder.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor even when mapping throws. The early return above also passes through
      // this finally block.
      _cursor.close();
    }
  }
}
