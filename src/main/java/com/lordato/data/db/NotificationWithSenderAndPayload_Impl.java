/*
 * Stores notification records in the SQLite table NotificationTable through Room and reads them
 * back. Each NotificationModel and its optional NotifyPayloadModel are flattened into a single row
 * of 19 columns. Writes use either a shared insertion adapter or one of three reusable SQL
 * statements. Each of these is acquired, run inside a database transaction and released in a
 * finally block. Reads build a new list from a cursor, newest ActivityDateTime first, and rebuild
 * the payload object only when at least one payload column holds a value. Every method first
 * asserts that it is not running inside a suspending transaction.
 */
package com.lordato.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lordato.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationWithSenderAndPayload_Impl implements NotificationWithSenderAndPayload {
  // Database that every statement and transaction runs against; the adapter and the three shared
  // statements built in the constructor are all tied to it.
  private final RoomDatabase __db;

  // Writes whole NotificationModel rows; because the SQL is INSERT OR REPLACE, a row that clashes
  // with an existing key replaces the old row instead of failing the batch.
  private final EntityInsertionAdapter<NotificationModel> __insertionAdapterOfNotificationModel;

  // Reusable UPDATE that sets the read flag of one notification.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNotifyById;

  // Reusable DELETE that trims the table to its 100 latest rows.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOverLimitNotify;

  // Reusable DELETE that empties the table.
  private final SharedSQLiteStatement __preparedStmtOfClearAllNotifications;

  public NotificationWithSenderAndPayload_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationModel = new EntityInsertionAdapter<NotificationModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 19 used in bind below, so adding or
        // reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `NotificationTable` (`SourceUserId`,`SourceUserName`,`SourceUserImage`,`HasRead`,`NotificationId`,`Message`,`ServiceType`,`CreatedUTCDateTime`,`ServiceId`,`ActivityDateTime`,`Action`,`EntityId`,`ObjectId`,`ExternalBrowser`,`EndorsementId`,`OrderId`,`TicketNumber`,`IsInternalBrowser`,`Url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationModel entity) {
        if (entity.getSourceUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSourceUserId());
        }
        if (entity.getSourceUserName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSourceUserName());
        }
        if (entity.getSourceUserImage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSourceUserImage());
        }
        final int _tmp;
        // Booleans are stored as INTEGER 1 or 0, and getNotifyList turns any non-zero value back
        // into true.
        _tmp = entity.isHasRead() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getNotificationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getNotificationId());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMessage());
        }
        // ServiceType and ServiceId come from primitive getters, so they are bound directly and
        // never stored as NULL.
        statement.bindLong(7, entity.getServiceType());
        if (entity.getCreatedUTCDateTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCreatedUTCDateTime());
        }
        statement.bindLong(9, entity.getServiceId());
        if (entity.getActivityDateTime() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getActivityDateTime());
        }
        // Payload fields are embedded in the same row as columns 11 to 19 rather than kept in a
        // separate table.
        final NotifyPayloadModel _tmpPayload = entity.getPayload();
        if (_tmpPayload != null) {
          if (_tmpPayload.getAction() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmpPayload.getAction());
          }
          if (_tmpPayload.getEntityId() == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmpPayload.getEntityId());
          }
          if (_tmpPayload.getObjectId() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpPayload.getObjectId());
          }
          final int _tmp_1;
          // ExternalBrowser is stored as 1 or 0 in the same way as HasRead.
          _tmp_1 = _tmpPayload.isExternalBrowser() ? 1 : 0;
          statement.bindLong(14, _tmp_1);
          if (_tmpPayload.getEndorsementId() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, _tmpPayload.getEndorsementId());
          }
          if (_tmpPayload.getOrderId() == null) {
            statement.bindNull(16);
          } else {
            statement.bindString(16, _tmpPayload.getOrderId());
          }
          if (_tmpPayload.getTicketNumber() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, _tmpPayload.getTicketNumber());
          }
          final int _tmp_2;
          _tmp_2 = _tmpPayload.isInternalBrowser() ? 1 : 0;
          statement.bindLong(18, _tmp_2);
          if (_tmpPayload.getUrl() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, _tmpPayload.getUrl());
          }
        } else {
          // Without a payload, all nine payload columns are NULL, including the two boolean
          // columns. getNotifyList relies on exactly this all-NULL state to give back a null
          // payload.
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
        }
      }
    };
    this.__preparedStmtOfUpdateNotifyById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Index 1 binds HasRead and index 2 binds NotificationId; if no row matches the id, the
        // update changes nothing.
        final String _query = "UPDATE NotificationTable SET HasRead = ? WHERE NotificationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOverLimitNotify = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Keeps the 100 rows with the highest ActivityDateTime and deletes the rest. For example,
        // 130 rows leave 100 and remove the 30 lowest. ActivityDateTime is bound as a string, so
        // "highest" follows the stored sort order of that text.
        final String _query = "DELETE FROM NotificationTable where NotificationId NOT IN (SELECT NotificationId from NotificationTable ORDER BY ActivityDateTime DESC LIMIT 100)";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllNotifications = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row, with no condition.
        final String _query = "DELETE  FROM NotificationTable";
        return _query;
      }
    };
  }

  @Override
  public void insertNotifyList(final ArrayList<NotificationModel> notificationModels) {
    // Each public method makes this check before any database work, so calling one on the wrong
    // thread fails before anything is changed.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationModel.insert(notificationModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotifyById(final String notifyId, final boolean notifyRead) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement. The release in the finally block gives it back for
    // reuse, so each acquire must be matched by exactly one release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotifyById.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The flag is stored as 1 for read and 0 for unread.
    _tmp = notifyRead ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null id binds NULL. In SQL, "NotificationId = NULL" is never true, so no row is updated.
    if (notifyId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, notifyId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNotifyById.release(_stmt);
    }
  }

  @Override
  public void deleteOverLimitNotify() {
    __db.assertNotSuspendingTransaction();
    // The delete runs in its own transaction and does not depend on a prior insert; callers decide
    // when to trim.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOverLimitNotify.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOverLimitNotify.release(_stmt);
    }
  }

  @Override
  public void clearAllNotifications() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release pattern as the other statement-based writes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllNotifications.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllNotifications.release(_stmt);
    }
  }

  @Override
  public List<NotificationModel> getNotifyList() {
    final String _sql = "SELECT * FROM NotificationTable ORDER BY ActivityDateTime DESC ";
    // The query has no bind arguments, hence zero; the statement is released in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop. A missing column throws here
      // instead of failing partway through the rows.
      final int _cursorIndexOfSourceUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "SourceUserId");
      final int _cursorIndexOfSourceUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "SourceUserName");
      final int _cursorIndexOfSourceUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "SourceUserImage");
      final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRead");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "NotificationId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "Message");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceType");
      final int _cursorIndexOfCreatedUTCDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedUTCDateTime");
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "ServiceId");
      final int _cursorIndexOfActivityDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ActivityDateTime");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "Action");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "EntityId");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjectId");
      final int _cursorIndexOfExternalBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "ExternalBrowser");
      final int _cursorIndexOfEndorsementId = CursorUtil.getColumnIndexOrThrow(_cursor, "EndorsementId");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderId");
      final int _cursorIndexOfTicketNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "TicketNumber");
      final int _cursorIndexOfInternalBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "IsInternalBrowser");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "Url");
      // The list is pre-sized to the row count; an empty table gives an empty list, never null.
      final List<NotificationModel> _result = new ArrayList<NotificationModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotifyPayloadModel _tmpPayload;
        // The payload stays null only when all nine payload columns are NULL. If even one holds a
        // value, a payload object is built and string columns that are NULL stay null inside it.
        if (_cursor.isNull(_cursorIndexOfAction) && _cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfObjectId) && _cursor.isNull(_cursorIndexOfExternalBrowser) && _cursor.isNull(_cursorIndexOfEndorsementId) && _cursor.isNull(_cursorIndexOfOrderId) && _cursor.isNull(_cursorIndexOfTicketNumber) && _cursor.isNull(_cursorIndexOfInternalBrowser) && _cursor.isNull(_cursorIndexOfUrl)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = new NotifyPayloadModel();
          _tmpPayload.setAction(_cursor.getString(_cursorIndexOfAction));
          _tmpPayload.setEntityId(_cursor.getString(_cursorIndexOfEntityId));
          _tmpPayload.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
          final boolean _tmpExternalBrowser;
          final int _tmp;
          // Any non-zero integer becomes true; for example, a stored 1 gives true and a stored 0
          // gives false.
          _tmp = _cursor.getInt(_cursorIndexOfExternalBrowser);
          _tmpExternalBrowser = _tmp != 0;
          _tmpPayload.setExternalBrowser(_tmpExternalBrowser);
          _tmpPayload.setEndorsementId(_cursor.getString(_cursorIndexOfEndorsementId));
          _tmpPayload.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
          _tmpPayload.setTicketNumber(_cursor.getString(_cursorIndexOfTicketNumber));
          final boolean _tmpInternalBrowser;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfInternalBrowser);
          _tmpInternalBrowser = _tmp_1 != 0;
          _tmpPayload.setInternalBrowser(_tmpInternalBrowser);
          _tmpPayload.setUrl(_cursor.getString(_cursorIndexOfUrl));
        }
        final NotificationModel _item;
        _item = new NotificationModel();
        _item.setSourceUserId(_cursor.getString(_cursorIndexOfSourceUserId));
        _item.setSourceUserName(_cursor.getString(_cursorIndexOfSourceUserName));
        _item.setSourceUserImage(_cursor.getString(_cursorIndexOfSourceUserImage));
        final boolean _tmpHasRead;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasRead);
        _tmpHasRead = _tmp_2 != 0;
        _item.setHasRead(_tmpHasRead);
        _item.setNotificationId(_cursor.getString(_cursorIndexOfNotificationId));
        _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        _item.setServiceType(_cursor.getInt(_cursorIndexOfServiceType));
        _item.setCreatedUTCDateTime(_cursor.getString(_cursorIndexOfCreatedUTCDateTime));
        _item.setServiceId(_cursor.getInt(_cursorIndexOfServiceId));
        _item.setActivityDateTime(_cursor.getString(_cursorIndexOfActivityDateTime));
        // The payload is attached last, so each item carries either the object built above or
        // null.
        _item.setPayload(_tmpPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
