/*
 * Stores and reads Threshold rows through the RoomDatabase handed to the constructor; each row has
 * a nullable amount, a captier id and a fareset id. Inserts use one INSERT OR REPLACE adapter and
 * the delete uses one shared statement, each wrapped in a transaction that is marked successful
 * only after the write returns. Queries select all rows, or rows matching a captier id or a
 * fareset id, without ordering or amount filtering. Each query turns cursor rows into new
 * Threshold objects, then closes the cursor and releases the pooled statement in finally.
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
public final class ThresholdsDao_TripsDatabase_Impl implements ThresholdsDao {
  private final RoomDatabase __db;

  // Kept for the object's lifetime and reused by both add methods; a row that hits an existing
  // primary or unique key replaces the stored row.
  private final EntityInsertionAdapter<Threshold> __insertionAdapterOfThreshold;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ThresholdsDao_TripsDatabase_Impl(RoomDatabase __db) {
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
      // If this throws, setTransactionSuccessful never runs and endTransaction discards the write.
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
      // All list items share one transaction, so a failure partway leaves none of them stored.
      __insertionAdapterOfThreshold.insert(thresholds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally, after the transaction ends, so it is returned
    // even on an exception.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Clears the entire Threshold table in this database, with no condition.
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query releases its pooled statement only after the cursor closes, both in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Names are resolved to indexes once per query; a missing column throws before the loop
      // starts.
      final int _cursorIndexOfAmountNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
      final int _cursorIndexOfCaptierId = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final List<Threshold> _result = new ArrayList<Threshold>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Threshold _item;
        final Double _tmpAmountNeeded;
        // The null check comes first because getDouble would turn a NULL amount into a number
        // instead of null.
        if (_cursor.isNull(_cursorIndexOfAmountNeeded)) {
          _tmpAmountNeeded = null;
        } else {
          _tmpAmountNeeded = _cursor.getDouble(_cursorIndexOfAmountNeeded);
        }
        final int _tmpCaptierId;
        _tmpCaptierId = _cursor.getInt(_cursorIndexOfCaptierId);
        final int _tmpFaresetId;
        _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        // The constructor expects amount, captier id, fareset id in that order.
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
  public List<Threshold> getThresholds(int captierId) {
    // Filters on captierId alone; without ORDER BY the row order is not fixed, and no match gives
    // an empty list.
    final String _sql = "SELECT * FROM  Threshold WHERE captierId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
    // Unlike a query with an amount filter, this returns every row for the fareset, including zero
    // or NULL amounts, in no fixed order. Example: rows (3, captier 2, 5.0), (3, 1, 10.0), (3, 4,
    // 0.0) and (3, 5, NULL) all come back for fareset 3.
    final String _sql = "SELECT * FROM  Threshold WHERE faresetId =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, faresetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAmountNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
      final int _cursorIndexOfCaptierId = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      // Capacity comes from the matched row count; with no matches the list is empty, not null.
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
        // Each row becomes its own new Threshold; nothing is cached between calls.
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
