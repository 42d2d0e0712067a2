/*
 * Writes, clears and reads recent_trips rows for a RecentTripObject through the RoomDatabase
 * supplied at construction. Two statements are prepared up front and kept for the object's
 * lifetime: an INSERT OR REPLACE adapter with 17 parameters, and a DELETE with none. The two
 * addRoute overloads and deleteAll each wrap their statement in a transaction that commits only
 * when no exception occurs. getRecentTrips maps each column by name back onto setters in the same
 * field order used for binding. Boolean fields go through the database as 0 or 1.
 */
package com.prinovik.tripplanning.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.tripplanning.models.RecentTripObject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RecentDao_TripsDatabase_Impl implements RecentDao {
  /**
   * Shared database for all statements and transactions in this class.
   */
  private final RoomDatabase __db;

  /**
   * Upsert adapter whose bind method fills the same statement again for each entity passed in.
   */
  private final EntityInsertionAdapter<RecentTripObject> __insertionAdapterOfRecentTripObject;

  /**
   * Reusable clear-table statement handed out by acquire and returned by release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentDao_TripsDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentTripObject = new EntityInsertionAdapter<RecentTripObject>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict SQLite deletes the old row and inserts this one, so re-adding a
        // trip overwrites it rather than throwing. Table names are case-insensitive, so this is
        // the same table the lower-case queries use.
        return "INSERT OR REPLACE INTO `RECENT_TRIPS` (`uniqValue`,`fare`,`walkDistance`,`transitTime`,`walkTime`,`waitingTime`,`walkLimitExceeded`,`elevationGained`,`tooSloped`,`duration`,`transfers`,`legslist`,`elevationLost`,`startTime`,`endTime`,`startAddress`,`endingAddres`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentTripObject value) {
        // Each question mark is filled by position starting at 1, matching the column list above.
        // Null string fields are bound as SQL NULL, and numeric fields are bound directly.
        if (value.getUniqValue() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqValue());
        }
        if (value.getFare() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFare());
        }
        stmt.bindDouble(3, value.getWalkDistance());
        stmt.bindLong(4, value.getTransitTime());
        stmt.bindLong(5, value.getWalkTime());
        stmt.bindLong(6, value.getWaitingTime());
        final int _tmp;
        // Stored as 1 for true and 0 for false; reading treats any nonzero value as true.
        _tmp = value.getWalkLimitExceeded() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getElevationGained());
        final int _tmp_1;
        _tmp_1 = value.getTooSloped() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getDuration());
        stmt.bindLong(11, value.getTransfers());
        if (value.getLegslist() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLegslist());
        }
        stmt.bindLong(13, value.getElevationLost());
        stmt.bindLong(14, value.getStartTime());
        stmt.bindLong(15, value.getEndTime());
        if (value.getStartAddress() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStartAddress());
        }
        if (value.getEndingAddres() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEndingAddres());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_trips";
        return _query;
      }
    };
  }

  /**
   * Commit happens only if insert returns normally; otherwise endTransaction discards the change.
   */
  @Override
  public void addRoute(RecentTripObject route) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentTripObject.insert(route);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * One transaction covers every element, so a failure on, say, the third of five trips also
   * undoes the first two.
   */
  @Override
  public void addRoute(List<RecentTripObject> routes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentTripObject.insert(routes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in finally after the transaction ends, so it returns to the pool
    // on success and on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * No ORDER BY, so the caller gets rows in SQLite's own order. With no rows the loop never runs
   * and an empty list is returned.
   */
  @Override
  public List<RecentTripObject> getRecentTrips() {
    final String _sql = "SELECT * FROM recent_trips";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without the copy option and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up indexes by name ties reading to column names rather than positions. An absent
      // column throws before the loop starts.
      final int _cursorIndexOfUniqValue = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqValue");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfWalkDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "walkDistance");
      final int _cursorIndexOfTransitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "transitTime");
      final int _cursorIndexOfWalkTime = CursorUtil.getColumnIndexOrThrow(_cursor, "walkTime");
      final int _cursorIndexOfWaitingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "waitingTime");
      final int _cursorIndexOfWalkLimitExceeded = CursorUtil.getColumnIndexOrThrow(_cursor, "walkLimitExceeded");
      final int _cursorIndexOfElevationGained = CursorUtil.getColumnIndexOrThrow(_cursor, "elevationGained");
      final int _cursorIndexOfTooSloped = CursorUtil.getColumnIndexOrThrow(_cursor, "tooSloped");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfTransfers = CursorUtil.getColumnIndexOrThrow(_cursor, "transfers");
      final int _cursorIndexOfLegslist = CursorUtil.getColumnIndexOrThrow(_cursor, "legslist");
      final int _cursorIndexOfElevationLost = CursorUtil.getColumnIndexOrThrow(_cursor, "elevationLost");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "startAddress");
      final int _cursorIndexOfEndingAddres = CursorUtil.getColumnIndexOrThrow(_cursor, "endingAddres");
      // The initial capacity equals the row count, so adding rows never triggers a resize.
      final List<RecentTripObject> _result = new ArrayList<RecentTripObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentTripObject _item;
        _item = new RecentTripObject();
        final String _tmpUniqValue;
        _tmpUniqValue = _cursor.getString(_cursorIndexOfUniqValue);
        _item.setUniqValue(_tmpUniqValue);
        final String _tmpFare;
        _tmpFare = _cursor.getString(_cursorIndexOfFare);
        _item.setFare(_tmpFare);
        final double _tmpWalkDistance;
        _tmpWalkDistance = _cursor.getDouble(_cursorIndexOfWalkDistance);
        _item.setWalkDistance(_tmpWalkDistance);
        final int _tmpTransitTime;
        _tmpTransitTime = _cursor.getInt(_cursorIndexOfTransitTime);
        _item.setTransitTime(_tmpTransitTime);
        final int _tmpWalkTime;
        _tmpWalkTime = _cursor.getInt(_cursorIndexOfWalkTime);
        _item.setWalkTime(_tmpWalkTime);
        final int _tmpWaitingTime;
        _tmpWaitingTime = _cursor.getInt(_cursorIndexOfWaitingTime);
        _item.setWaitingTime(_tmpWaitingTime);
        final boolean _tmpWalkLimitExceeded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWalkLimitExceeded);
        // Nonzero means true, so a stored 0 gives false and 1 gives true.
        _tmpWalkLimitExceeded = _tmp != 0;
        _item.setWalkLimitExceeded(_tmpWalkLimitExceeded);
        final int _tmpElevationGained;
        _tmpElevationGained = _cursor.getInt(_cursorIndexOfElevationGained);
        _item.setElevationGained(_tmpElevationGained);
        final boolean _tmpTooSloped;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTooSloped);
        _tmpTooSloped = _tmp_1 != 0;
        _item.setTooSloped(_tmpTooSloped);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpTransfers;
        _tmpTransfers = _cursor.getInt(_cursorIndexOfTransfers);
        _item.setTransfers(_tmpTransfers);
        final String _tmpLegslist;
        _tmpLegslist = _cursor.getString(_cursorIndexOfLegslist);
        _item.setLegslist(_tmpLegslist);
        final int _tmpElevationLost;
        _tmpElevationLost = _cursor.getInt(_cursorIndexOfElevationLost);
        _item.setElevationLost(_tmpElevationLost);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final String _tmpStartAddress;
        _tmpStartAddress = _cursor.getString(_cursorIndexOfStartAddress);
        _item.setStartAddress(_tmpStartAddress);
        final String _tmpEndingAddres;
        _tmpEndingAddres = _cursor.getString(_cursorIndexOfEndingAddres);
        _item.setEndingAddres(_tmpEndingAddres);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Always runs, closing the cursor and handing the RoomSQLiteQuery back to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
