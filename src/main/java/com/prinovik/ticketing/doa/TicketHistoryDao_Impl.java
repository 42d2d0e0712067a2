/*
 * Stores and reads wallet activity history rows in the WalletActivitiesHistory table through Room,
 * with upserts, a full wipe and several queries. Writes go through one insertion adapter and one
 * shared delete statement, both built once in the constructor and bound to the same database. Each
 * write runs inside its own begin/succeed/end transaction. Reads acquire a pooled query, map every
 * column of each row back onto a new WalletActivity in date-descending order, then close the
 * cursor and release the query. The list read is deferred into an RxJava Single, while the others
 * run at once on the calling thread.
 */
package com.prinovik.ticketing.doa;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.ticketing.models.WalletActivity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketHistoryDao_Impl implements TicketHistoryDao {
  // Database that every statement, transaction and cursor in this class runs against.
  private final RoomDatabase __db;

  // Built once and reused by both insert methods, so the column order in its SQL and the bind
  // indexes below must stay in step.
  private final EntityInsertionAdapter<WalletActivity> __insertionAdapterOfWalletActivity;

  // Compiled once and handed out by acquire/release, so repeated wipes reuse the same prepared
  // statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

  public TicketHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWalletActivity = new EntityInsertionAdapter<WalletActivity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing key overwrites that row instead
        // of failing the insert. The fifteen placeholders match bind indexes 1 to 15 in order.
        return "INSERT OR REPLACE INTO `WalletActivitiesHistory` (`_id`,`activityId`,`activityTypeId`,`ticketId`,`date`,`event`,`amountCharged`,`amountRemaining`,`activationType`,`stationId`,`stationName`,`stationAddress`,`route`,`direction`,`ticketDescription`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WalletActivity value) {
        // The five id and date values are Java primitives and are bound directly. The string
        // columns further down are checked for null first.
        stmt.bindLong(1, value.getKey_id());
        stmt.bindLong(2, value.getActivityId());
        stmt.bindLong(3, value.getActivityTypeId());
        stmt.bindLong(4, value.getTicketId());
        stmt.bindLong(5, value.getDate());
        // Null strings must go through bindNull rather than bindString, so a missing field is
        // stored as SQL NULL.
        if (value.getEvent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEvent());
        }
        // Amounts are widened to double for binding. The read paths narrow them back with
        // getFloat.
        stmt.bindDouble(7, value.getAmountCharged());
        stmt.bindDouble(8, value.getAmountRemaining());
        if (value.getActivationType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getActivationType());
        }
        if (value.getStationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStationId());
        }
        if (value.getStationName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStationName());
        }
        if (value.getStationAddress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStationAddress());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRoute());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDirection());
        }
        if (value.getTicketDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTicketDescription());
        }
      }
    };
    // Takes no arguments, so the same compiled statement can be reused unchanged on every call.
    this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WalletActivitiesHistory";
        return _query;
      }
    };
  }

  @Override
  public void addWalletActivity(final WalletActivity walletActivity) {
    // Room check that the calling thread is not inside a suspending transaction before a blocking
    // one is started.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the write back.
      __insertionAdapterOfWalletActivity.insert(walletActivity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addWalletActivityList(final List<WalletActivity> walletActivities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so it lands all or nothing. For example, with three
      // items where the second fails, none of the three is kept.
      __insertionAdapterOfWalletActivity.insert(walletActivities);
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on both success and failure; this commits only if
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllHistory() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released only after it ends, so the statement is
    // never handed back while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
    __db.beginTransaction();
    try {
      // Removes every row with no filter. An already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the shared holder so the next deleteAllHistory call can reuse it.
      __preparedStmtOfDeleteAllHistory.release(_stmt);
    }
  }

  // Nothing runs here except building the query. The SELECT executes each time the returned Single
  // is subscribed, on whatever scheduler the caller chooses.
  @Override
  public Single<List<WalletActivity>> getAllWalletActivities() {
    final String _sql = "SELECT * FROM WalletActivitiesHistory ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // No argument binding is needed, and there is no not-suspending-transaction check on this
    // path, unlike the blocking methods.
    return RxRoom.createSingle(new Callable<List<WalletActivity>>() {
      @Override
      public List<WalletActivity> call() throws Exception {
        // Each subscription reruns call and opens a fresh cursor over the same acquired query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once, before the loop. A renamed or dropped
          // column throws here rather than silently reading the wrong column.
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
          final int _cursorIndexOfActivityTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityTypeId");
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final int _cursorIndexOfAmountCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "amountCharged");
          final int _cursorIndexOfAmountRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "amountRemaining");
          final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
          final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
          final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
          // Sized from the row count up front. No rows gives an empty list, never null.
          final List<WalletActivity> _result = new ArrayList<WalletActivity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WalletActivity _item;
            _item = new WalletActivity();
            final int _tmpKey_id;
            // The key is read as int even though it was bound with bindLong.
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _item.setKey_id(_tmpKey_id);
            final long _tmpActivityId;
            _tmpActivityId = _cursor.getLong(_cursorIndexOfActivityId);
            _item.setActivityId(_tmpActivityId);
            final long _tmpActivityTypeId;
            _tmpActivityTypeId = _cursor.getLong(_cursorIndexOfActivityTypeId);
            _item.setActivityTypeId(_tmpActivityTypeId);
            final long _tmpTicketId;
            _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);
            _item.setTicketId(_tmpTicketId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpEvent;
            _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
            _item.setEvent(_tmpEvent);
            final float _tmpAmountCharged;
            // Read as float, so a stored REAL comes back narrowed to float precision.
            _tmpAmountCharged = _cursor.getFloat(_cursorIndexOfAmountCharged);
            _item.setAmountCharged(_tmpAmountCharged);
            final float _tmpAmountRemaining;
            _tmpAmountRemaining = _cursor.getFloat(_cursorIndexOfAmountRemaining);
            _item.setAmountRemaining(_tmpAmountRemaining);
            final String _tmpActivationType;
            _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
            _item.setActivationType(_tmpActivationType);
            final String _tmpStationId;
            _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
            _item.setStationId(_tmpStationId);
            final String _tmpStationName;
            _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
            _item.setStationName(_tmpStationName);
            final String _tmpStationAddress;
            _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
            _item.setStationAddress(_tmpStationAddress);
            final String _tmpRoute;
            _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
            _item.setRoute(_tmpRoute);
            final String _tmpDirection;
            _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            _item.setDirection(_tmpDirection);
            final String _tmpTicketDescription;
            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
            _item.setTicketDescription(_tmpTicketDescription);
            _result.add(_item);
          }
          // Rows arrive newest first because the query orders by date descending.
          return _result;
        } finally {
          // Closed even if a column lookup or read throws part way through.
          _cursor.close();
        }
      }

      // The query cannot be released after the first call, because a later subscription reuses it.
      // Release therefore waits until this Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs synchronously on the caller's thread and reads only the first column of the single
  // aggregate row.
  @Override
  public long getMaxActivityId() {
    final String _sql = "SELECT MAX(activityId) FROM WalletActivitiesHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Opens the cursor immediately; the finally block below closes it and releases the pooled
    // query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // On an empty table MAX still yields one row holding NULL, so this branch is taken rather
      // than the else. What getLong returns for that NULL is up to the Cursor implementation.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returned only after the cursor is closed, so the query is not reused while it is still
      // being read.
      _statement.release();
    }
  }

  // Returns rows whose ticketId equals the given string and whose date is strictly later than
  // dateday, newest first.
  @Override
  public List<WalletActivity> getCappedTicketsByID(final String ticketId, final long dateday) {
    final String _sql = "SELECT * FROM WalletActivitiesHistory where ticketId = ? and date > ? order by date desc";
    // The 2 is the number of placeholders, which the binds below fill by 1-based index.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null ticketId binds SQL NULL, and ticketId = NULL is never true in SQL, so such a call
    // returns an empty list.
    if (ticketId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ticketId);
    }
    _argIndex = 2;
    // Compared with a strict greater-than. For example, dateday 1000 excludes a row dated exactly
    // 1000 but includes one dated 1001.
    _statement.bindLong(_argIndex, dateday);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, so this blocks until the cursor is returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
      final int _cursorIndexOfActivityTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityTypeId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfAmountCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "amountCharged");
      final int _cursorIndexOfAmountRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "amountRemaining");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
      // Same column-by-column mapping as the list query, so any change to the entity's columns
      // must be repeated in all three readers.
      final List<WalletActivity> _result = new ArrayList<WalletActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletActivity _item;
        _item = new WalletActivity();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _item.setKey_id(_tmpKey_id);
        final long _tmpActivityId;
        _tmpActivityId = _cursor.getLong(_cursorIndexOfActivityId);
        _item.setActivityId(_tmpActivityId);
        final long _tmpActivityTypeId;
        _tmpActivityTypeId = _cursor.getLong(_cursorIndexOfActivityTypeId);
        _item.setActivityTypeId(_tmpActivityTypeId);
        final long _tmpTicketId;
        _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);
        _item.setTicketId(_tmpTicketId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpEvent;
        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        _item.setEvent(_tmpEvent);
        final float _tmpAmountCharged;
        _tmpAmountCharged = _cursor.getFloat(_cursorIndexOfAmountCharged);
        _item.setAmountCharged(_tmpAmountCharged);
        final float _tmpAmountRemaining;
        _tmpAmountRemaining = _cursor.getFloat(_cursorIndexOfAmountRemaining);
        _item.setAmountRemaining(_tmpAmountRemaining);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _item.setActivationType(_tmpActivationType);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _item.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _item.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _item.setStationAddress(_tmpStationAddress);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _item.setRoute(_tmpRoute);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpTicketDescription;
        _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
        _item.setTicketDescription(_tmpTicketDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes, so the pooled query can be handed to another caller.
      _statement.release();
    }
  }

  // Returns rows whose amountCharged is strictly greater than the argument, newest first. For
  // example, an argument of 0 keeps only rows with a positive charge.
  @Override
  public List<WalletActivity> getEventsExistsList(final float eventsCount) {
    final String _sql = "SELECT * FROM WalletActivitiesHistory where amountCharged >? order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The float argument is widened to double for binding, matching how amounts are written by the
    // insertion adapter.
    _statement.bindDouble(_argIndex, eventsCount);
    __db.assertNotSuspendingTransaction();
    // Executes immediately on the calling thread; an empty match yields an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
      final int _cursorIndexOfActivityTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityTypeId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfAmountCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "amountCharged");
      final int _cursorIndexOfAmountRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "amountRemaining");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
      // Capacity comes from the cursor's row count, so the list is allocated once even for large
      // histories.
      final List<WalletActivity> _result = new ArrayList<WalletActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletActivity _item;
        _item = new WalletActivity();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _item.setKey_id(_tmpKey_id);
        final long _tmpActivityId;
        _tmpActivityId = _cursor.getLong(_cursorIndexOfActivityId);
        _item.setActivityId(_tmpActivityId);
        final long _tmpActivityTypeId;
        _tmpActivityTypeId = _cursor.getLong(_cursorIndexOfActivityTypeId);
        _item.setActivityTypeId(_tmpActivityTypeId);
        final long _tmpTicketId;
        _tmpTicketId = _cursor.getLong(_cursorIndexOfTicketId);
        _item.setTicketId(_tmpTicketId);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpEvent;
        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        _item.setEvent(_tmpEvent);
        final float _tmpAmountCharged;
        _tmpAmountCharged = _cursor.getFloat(_cursorIndexOfAmountCharged);
        _item.setAmountCharged(_tmpAmountCharged);
        final float _tmpAmountRemaining;
        _tmpAmountRemaining = _cursor.getFloat(_cursorIndexOfAmountRemaining);
        _item.setAmountRemaining(_tmpAmountRemaining);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _item.setActivationType(_tmpActivationType);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _item.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _item.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _item.setStationAddress(_tmpStationAddress);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _item.setRoute(_tmpRoute);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpTicketDescription;
        _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
        _item.setTicketDescription(_tmpTicketDescription);
        _result.add(_item);
      }
      // Ordered by date descending, exactly as the SQL produces them, with no filtering in Java.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
