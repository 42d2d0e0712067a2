/*
 * Stores and reads Threshold rows through the RoomDatabase passed to the constructor, which all
 * methods share. Each row holds a nullable amount plus a captier id and a fareset id. Writes go
 * through one INSERT OR REPLACE adapter and one shared DELETE statement, each inside its own
 * transaction that rolls back on an exception. The reads differ only in their WHERE clause and
 * ordering: all rows, rows for one captier, or rows for one fareset with a positive amount. Each
 * read maps cursor rows into new Threshold objects and closes the cursor and releases the pooled
 * query in finally.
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

import com.prinovik.fare_cap.models.FareCapResponse.Result.Threshold;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThresholdsDao_AppDatabase_Impl implements ThresholdsDao {
  private final RoomDatabase __db;

  // Reused for every insert; a row clashing with a stored one on the table's primary or unique key
  // replaces it rather than raising a constraint error.
  private final EntityInsertionAdapter<Threshold> __insertionAdapterOfThreshold;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ThresholdsDao_AppDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThreshold = new EntityInsertionAdapter<Threshold>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Threshold` (`amountNeeded`,`captierId`,`faresetId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Threshold value) {
        if (value.getAmountNeeded() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getAmountNeeded());
        }
        stmt.bindLong(2, value.getCaptierId());
        stmt.bindLong(3, value.getFaresetId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Threshold";
        return _query;
      }
    };
  }

  @Override
  public void addThreshold(Threshold threshold) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, so endTransaction rolls the insert back.
      __insertionAdapterOfThreshold.insert(threshold);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addThresholds(List<Threshold> thresholds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfThreshold.insert(thresholds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Deletes every Threshold row; there is no filter and the returned count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Threshold> getThresholds() {
    final String _sql = "SELECT * FROM  Threshold";
    // The pooled query takes zero arguments and must not be used after its release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A lookup by name throws if the column is missing, before any row is read.
      final int _cursorIndexOfAmountNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
      final int _cursorIndexOfCaptierId = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final List<Threshold> _result = new ArrayList<Threshold>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Threshold _item;
        final Double _tmpAmountNeeded;
        // getDouble cannot yield null, so a NULL amount is checked first and kept as null rather
        // than read as a number.
        if (_cursor.isNull(_cursorIndexOfAmountNeeded)) {
          _tmpAmountNeeded = null;
        } else {
          _tmpAmountNeeded = _cursor.getDouble(_cursorIndexOfAmountNeeded);
        }
        final int _tmpCaptierId;
        _tmpCaptierId = _cursor.getInt(_cursorIndexOfCaptierId);
        final int _tmpFaresetId;
        _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        // Arguments are passed in the order amount, captier id, fareset id; swapping the two int
        // ids would compile but mix them up.
        _item = new Threshold(_tmpAmountNeeded,_tmpCaptierId,_tmpFaresetId);
        _result.add(_item);
      }
      // An empty table gives an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Threshold> getThresholds(int captierId) {
    // Matches on captierId only, with no ORDER BY, so row order is whatever SQLite returns; an
    // unknown id yields an empty list.
    final String _sql = "SELECT * FROM  Threshold WHERE captierId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Index 1 binds the single placeholder; the int is widened to long.
    _statement.bindLong(_argIndex, captierId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAmountNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
      final int _cursorIndexOfCaptierId = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final List<Threshold> _result = new ArrayList<Threshold>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Threshold _item;
        final Double _tmpAmountNeeded;
        if (_cursor.isNull(_cursorIndexOfAmountNeeded)) {
          _tmpAmountNeeded = null;
        } else {
          _tmpAmountNeeded = _cursor.getDouble(_cursorIndexOfAmountNeeded);
        }
        final int _tmpCaptierId;
        _tmpCaptierId = _cursor.getInt(_cursorIndexOfCaptierId);
        final int _tmpFaresetId;
        _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        _item = new Threshold(_tmpAmountNeeded,_tmpCaptierId,_tmpFaresetId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Threshold> getThreshold(int faresetId) {
    // Despite the singular name, this returns every threshold for the fareset with a positive
    // amount, ordered by captier id, or an empty list when none match.
    final String _sql = "SELECT * FROM  Threshold WHERE faresetId =? AND amountNeeded > 0 ORDER BY captierId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, faresetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAmountNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
      final int _cursorIndexOfCaptierId = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      // The list is sized from the cursor count, which already reflects the filter.
      final List<Threshold> _result = new ArrayList<Threshold>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Threshold _item;
        final Double _tmpAmountNeeded;
        if (_cursor.isNull(_cursorIndexOfAmountNeeded)) {
          _tmpAmountNeeded = null;
        } else {
          _tmpAmountNeeded = _cursor.getDouble(_cursorIndexOfAmountNeeded);
        }
        final int _tmpCaptierId;
        _tmpCaptierId = _cursor.getInt(_cursorIndexOfCaptierId);
        final int _tmpFaresetId;
        _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        _item = new Threshold(_tmpAmountNeeded,_tmpCaptierId,_tmpFaresetId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
