/*
 * Stores and reads fare sets in the Fareset table of the RoomDatabase given to the constructor,
 * implementing FaresetDao. Writes bind a fare set's id, name and order into a reusable INSERT OR
 * REPLACE statement, each write inside a transaction, and a shared statement empties the table.
 * Reads rebuild each row by creating an empty Fareset and filling it through its setters, turning
 * a NULL order into null.
 */
package com.prinovik.fare_cap.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.fare_cap.models.FareCapResponse;

import java.util.ArrayList;
import java.util.List;

public final class FaresetDao_AppDatabase_Impl implements FaresetDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<FareCapResponse.Result.Fareset> __insertionAdapterOfFareset;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FaresetDao_AppDatabase_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfFareset = new EntityInsertionAdapter<FareCapResponse.Result.Fareset>(__db) {
      @Override
      public String createQuery() {
        // A clashing key replaces the stored row instead of failing. This column order sets the
        // placeholder indexes in bind, and `order` is quoted because ORDER is an SQL keyword.
        return "INSERT OR REPLACE INTO `Fareset` (`faresetId`,`name`,`order`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          FareCapResponse.Result.Fareset value) {
        // faresetId is a primitive int bound directly; name and order are bound as NULL when null.
        stmt.bindLong(1, value.getFaresetId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(3);
        } else {
          // The Integer order is widened to long, so 2 is stored as the integer 2.
          stmt.bindLong(3, value.getOrder());
        }
      }
    };
    // Has no placeholders, so one shared instance is enough.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Fareset";
        return _query;
      }
    };
  }

  @Override
  public void addFaresets(final FareCapResponse.Result.Fareset fareset) {
    // Throws early inside a suspending transaction, where this blocking call is refused.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfFareset.insert(fareset);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void addFaresets(final List<FareCapResponse.Result.Fareset> faresetList) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The list commits as a unit, so one bad row rolls back all of them.
      __insertionAdapterOfFareset.insert(faresetList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<FareCapResponse.Result.Fareset> getFaresets() {
    // There is no ORDER BY, so rows are not sorted by order.
    final String _sql = "SELECT * FROM  Fareset";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are found by name; a missing one throws before any row is read.
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<FareCapResponse.Result.Fareset> _result = new ArrayList<FareCapResponse.Result.Fareset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FareCapResponse.Result.Fareset _item;
        // The object is built empty and then filled through setters; a row with faresetId 7, a
        // NULL name and a NULL order gives id 7 with null name and order.
        _item = new FareCapResponse.Result.Fareset();
        final int _tmpFaresetId;
        _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        _item.setFaresetId(_tmpFaresetId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setOrder(_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FareCapResponse.Result.Fareset getFareset(final int faresetId) {
    final String _sql = "SELECT * FROM  Fareset WHERE faresetId =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, faresetId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final FareCapResponse.Result.Fareset _result;
      // No matching row gives null; if several rows matched, only the first would be returned.
      if(_cursor.moveToFirst()) {
        _result = new FareCapResponse.Result.Fareset();
        final int _tmpFaresetId;
        _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        _result.setFaresetId(_tmpFaresetId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _result.setOrder(_tmpOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
