/*
 * Stores and reads Fareset rows (id, name, order) through the RoomDatabase given to the
 * constructor, which every method shares. Inserts and the delete each run in their own
 * transaction, so a thrown exception rolls that change back. Reads run a pooled query, build a new
 * Fareset per cursor row, and close the cursor and release the query in finally.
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

import com.prinovik.fare_cap.models.FareCapResponse.Result.Fareset;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FaresetDao_TripsDatabase_Impl implements FaresetDao {
  private final RoomDatabase __db;

  // Built once and reused for every insert; its conflict clause makes a row that clashes on the
  // table's primary or unique key replace the stored row instead of failing.
  private final EntityInsertionAdapter<Fareset> __insertionAdapterOfFareset;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FaresetDao_TripsDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFareset = new EntityInsertionAdapter<Fareset>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Fareset` (`faresetId`,`name`,`order`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fareset value) {
        stmt.bindLong(1, value.getFaresetId());

        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }

        if (value.getOrder() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrder());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Fareset";
        return _query;
      }
    };
  }

  @Override
  public void addFaresets(Fareset faresets) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFareset.insert(faresets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addFaresets(List<Fareset> faresets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFareset.insert(faresets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction and handed back in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause, so every Fareset row is removed; the affected-row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Fareset> getFaresets() {
    final String _sql = "SELECT * FROM  Fareset";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter, but a renamed
      // or missing column throws here before any row is read.
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<Fareset> _result = new ArrayList<Fareset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Fareset _item;
        _item = new Fareset();
        final int _tmpFaresetId;
        _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        _item.setFaresetId(_tmpFaresetId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final Integer _tmpOrder;
        // getInt cannot express NULL, so this check keeps a missing order as null rather than a
        // number.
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
  public Fareset getFareset(int id) {
    final String _sql = "SELECT * FROM  Fareset WHERE faresetId =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final Fareset _result;
      // Only the first matching row is mapped and any further rows are ignored; with no match the
      // method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Fareset();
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
      _cursor.close();
      _statement.release();
    }
  }
}
