/*
 * Stores and reads StoredAddressObject rows in the STORED_ADDRESS table through a RoomDatabase. An
 * insertion adapter writes all ten columns, a deletion adapter removes rows by stopId, and a
 * shared statement clears the table. Each write first asserts it is not inside a suspending
 * transaction, then opens a transaction, runs its statement and marks success. The transaction
 * always ends in finally, so a write that throws is rolled back. The read method turns every row
 * back into a new object, finding each column by name.
 */
package com.prinovik.tripplanning.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.tripplanning.models.StoredAddressObject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StoredAddressDao_TripsDatabase_Impl implements StoredAddressDao {
  // All three adapters are built on this database in the constructor, so they share its
  // connections and transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StoredAddressObject> __insertionAdapterOfStoredAddressObject;

  private final EntityDeletionOrUpdateAdapter<StoredAddressObject> __deletionAdapterOfStoredAddressObject;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public StoredAddressDao_TripsDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoredAddressObject = new EntityInsertionAdapter<StoredAddressObject>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites an existing row on a uniqueness conflict instead of failing, and
        // the ten placeholders are filled by position, so the bind indexes below must follow this
        // column order.
        return "INSERT OR REPLACE INTO `STORED_ADDRESS` (`stopId`,`name`,`stopCode`,`lon`,`lat`,`arrival`,`departure`,`stopIndex`,`stopSequence`,`vertexType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoredAddressObject value) {
        // The three string columns are bound as SQL NULL when absent, because bindString rejects a
        // null value.
        if (value.getStopId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStopId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getStopCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStopCode());
        }
        // Numeric values are bound with no null check, so each of these getters must yield a
        // value.
        stmt.bindDouble(4, value.getLon());
        stmt.bindDouble(5, value.getLat());
        stmt.bindLong(6, value.getArrival());
        stmt.bindLong(7, value.getDeparture());
        stmt.bindLong(8, value.getStopIndex());
        stmt.bindLong(9, value.getStopSequence());
        stmt.bindLong(10, value.getVertexType());
      }
    };
    this.__deletionAdapterOfStoredAddressObject = new EntityDeletionOrUpdateAdapter<StoredAddressObject>(__db) {
      @Override
      public String createQuery() {
        // Only the stopId of the given object is matched; if it is null the bound NULL never
        // equals anything in SQL, so no row is removed.
        return "DELETE FROM `STORED_ADDRESS` WHERE `stopId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoredAddressObject value) {
        if (value.getStopId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStopId());
        }
      }
    };
    // This statement clears every row and is acquired and released around each call of delete().
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stored_address";
        return _query;
      }
    };
  }

  @Override
  public void addAddress(StoredAddressObject address) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoredAddressObject.insert(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addAddress(List<StoredAddressObject> addresses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoredAddressObject.insert(addresses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(StoredAddressObject address) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this object's stopId, and a stopId with no matching row is not
      // an error.
      __deletionAdapterOfStoredAddressObject.handle(address);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared pool even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<StoredAddressObject> getStoredAddress() {
    final String _sql = "SELECT * FROM  stored_address";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs without a cancellation signal and without copying the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once before the loop and by name, so the table's column order does
      // not matter, but a missing column throws here.
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stopId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfArrival = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival");
      final int _cursorIndexOfDeparture = CursorUtil.getColumnIndexOrThrow(_cursor, "departure");
      final int _cursorIndexOfStopIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "stopIndex");
      final int _cursorIndexOfStopSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "stopSequence");
      final int _cursorIndexOfVertexType = CursorUtil.getColumnIndexOrThrow(_cursor, "vertexType");
      // The list is sized to the row count, so an empty table gives an empty list, not null.
      final List<StoredAddressObject> _result = new ArrayList<StoredAddressObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoredAddressObject _item;
        _item = new StoredAddressObject();
        final String _tmpStopId;
        // getString returns null for a NULL column, so an absent string value comes back as null.
        _tmpStopId = _cursor.getString(_cursorIndexOfStopId);
        _item.setStopId(_tmpStopId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpStopCode;
        _tmpStopCode = _cursor.getString(_cursorIndexOfStopCode);
        _item.setStopCode(_tmpStopCode);
        final double _tmpLon;
        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
        _item.setLon(_tmpLon);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        _item.setLat(_tmpLat);
        final long _tmpArrival;
        _tmpArrival = _cursor.getLong(_cursorIndexOfArrival);
        _item.setArrival(_tmpArrival);
        final long _tmpDeparture;
        _tmpDeparture = _cursor.getLong(_cursorIndexOfDeparture);
        _item.setDeparture(_tmpDeparture);
        final int _tmpStopIndex;
        _tmpStopIndex = _cursor.getInt(_cursorIndexOfStopIndex);
        _item.setStopIndex(_tmpStopIndex);
        final int _tmpStopSequence;
        _tmpStopSequence = _cursor.getInt(_cursorIndexOfStopSequence);
        _item.setStopSequence(_tmpStopSequence);
        final int _tmpVertexType;
        _tmpVertexType = _cursor.getInt(_cursorIndexOfVertexType);
        _item.setVertexType(_tmpVertexType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if building an object throws.
      _cursor.close();
      _statement.release();
    }
  }
}
