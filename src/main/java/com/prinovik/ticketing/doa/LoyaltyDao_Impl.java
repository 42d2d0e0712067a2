/*
 * Reads and writes rows of the LoyaltyProgram table through Room, converting between Loyalty
 * objects and SQLite rows. Writes go through one insertion adapter that replaces a conflicting
 * row, and a shared DELETE statement clears the whole table; both run inside a transaction on the
 * single RoomDatabase held by the instance. Reads map each cursor row to a new Loyalty, column by
 * column, in the same way. Methods returning LiveData bind their arguments at once, then rerun the
 * query whenever LoyaltyProgram changes while observed. The methods returning a List or long run
 * synchronously on the caller's thread and release their statement before returning.
 */
package com.prinovik.ticketing.doa;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.ticketing.models.Loyalty;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoyaltyDao_Impl implements LoyaltyDao {
  // Every statement and query in this class runs against this database, which also supplies the
  // transaction calls and the invalidation tracker behind the LiveData queries.
  private final RoomDatabase __db;

  // One adapter serves both insertLoyalty and addCBRides, so single and batch writes share the
  // same SQL and binding order.
  private final EntityInsertionAdapter<Loyalty> __insertionAdapterOfLoyalty;

  // Acquired and released around each delete so the one compiled statement can be reused across
  // calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLoyalty;

  // Builds the adapter and delete statement once; neither executes anything until a DAO method
  // uses it.
  public LoyaltyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoyalty = new EntityInsertionAdapter<Loyalty>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any row that conflicts with the new one before inserting,
        // instead of failing. nullif(?, 0) turns an activated time of 0 into SQL NULL, while any
        // other value such as 5000 is stored unchanged.
        return "INSERT OR REPLACE INTO `LoyaltyProgram` (`_id`,`ticket_id`,`capped`,`bonus`,`status`,`activated_time`,`productid`,`wallet_id`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Loyalty value) {
        // Bind positions 1 to 8 must follow the column list in createQuery; position 6 is the
        // argument fed to nullif.
        stmt.bindLong(1, value.getId());
        // A null ticket id is written as SQL NULL; the product and wallet ids below get the same
        // null check.
        if (value.getTicketiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTicketiId());
        }
        stmt.bindLong(3, value.getCapped());
        stmt.bindLong(4, value.getBonus());
        stmt.bindLong(5, value.getStatus());
        // Binding 0 here stores NULL, because of the nullif in the INSERT text.
        stmt.bindLong(6, value.getActivated_time());
        if (value.getProduct_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProduct_id());
        }
        if (value.getWalletId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWalletId());
        }
      }
    };
    this.__preparedStmtOfDeleteLoyalty = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM LoyaltyProgram";
        return _query;
      }
    };
  }

  // Writes one row in its own transaction; an existing row that conflicts with it is replaced
  // rather than kept.
  @Override
  public void insertLoyalty(final Loyalty loyalty) {
    // Fails fast if this blocking call is made inside one of Room's suspending transactions.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoyalty.insert(loyalty);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addCBRides(final List<? extends Loyalty> loyalty) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoyalty.insert(loyalty);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the table; observers of the LiveData queries see an empty list after the invalidation
  // tracker reruns them.
  @Override
  public void deleteLoyalty() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the finally after it
    // ends, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLoyalty.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLoyalty.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Loyalty>> getLoyaltyData() {
    final String _sql = "SELECT * FROM LoyaltyProgram ";
    // The zero is the argument count; this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs again each time LoyaltyProgram is invalidated while the LiveData is
    // observed. It reuses the same bound statement, so the statement has to outlive any single
    // query and is released in finalize instead of after the cursor closes. The false flag means
    // the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LoyaltyProgram"}, false, new Callable<List<Loyalty>>() {
      @Override
      public List<Loyalty> call() throws Exception {
        // The false and null arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; getColumnIndexOrThrow throws if a
          // column is missing, so a renamed column fails here instead of filling a field with the
          // wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTicketiId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
          final int _cursorIndexOfCapped = CursorUtil.getColumnIndexOrThrow(_cursor, "capped");
          final int _cursorIndexOfBonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfActivatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activated_time");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productid");
          final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<Loyalty> _result = new ArrayList<Loyalty>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Loyalty _item;
            _item = new Loyalty();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setTicketiId(_cursor.getString(_cursorIndexOfTicketiId));
            _item.setCapped(_cursor.getInt(_cursorIndexOfCapped));
            _item.setBonus(_cursor.getInt(_cursorIndexOfBonus));
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setActivated_time(_cursor.getLong(_cursorIndexOfActivatedTime));
            _item.setProduct_id(_cursor.getString(_cursorIndexOfProductId));
            _item.setWalletId(_cursor.getString(_cursorIndexOfWalletId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays bound for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Frees the query statement once the Callable is garbage-collected, which is the only
        // place it is released for this LiveData.
        _statement.release();
      }
    });
  }

  // Observable list of rows for one ticket in a time window, excluding rows whose capped value
  // equals the given one.
  @Override
  public LiveData<List<Loyalty>> getAllCappedRide(long start_time, int capped, int ticket_id,
      long endTimeStamp) {
    // The window is half-open: with start_time 100 and endTimeStamp 200, rows at 100 and 199 match
    // but a row at 200 does not. Arguments are bound in placeholder order, so endTimeStamp, the
    // fourth parameter, goes to position 2.
    final String _sql = "SELECT * FROM LoyaltyProgram WHERE activated_time >= ? AND activated_time < ? AND capped != ? AND ticket_id = ? ORDER BY activated_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start_time);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTimeStamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, capped);
    _argIndex = 4;
    _statement.bindLong(_argIndex, ticket_id);
    // As in getLoyaltyData, the bound statement is kept for reruns and released only in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LoyaltyProgram"}, false, new Callable<List<Loyalty>>() {
      @Override
      public List<Loyalty> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTicketiId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
          final int _cursorIndexOfCapped = CursorUtil.getColumnIndexOrThrow(_cursor, "capped");
          final int _cursorIndexOfBonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfActivatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activated_time");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productid");
          final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
          final List<Loyalty> _result = new ArrayList<Loyalty>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Loyalty _item;
            _item = new Loyalty();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setTicketiId(_cursor.getString(_cursorIndexOfTicketiId));
            _item.setCapped(_cursor.getInt(_cursorIndexOfCapped));
            _item.setBonus(_cursor.getInt(_cursorIndexOfBonus));
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setActivated_time(_cursor.getLong(_cursorIndexOfActivatedTime));
            _item.setProduct_id(_cursor.getString(_cursorIndexOfProductId));
            _item.setWalletId(_cursor.getString(_cursorIndexOfWalletId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the latest activated_time among rows with the given bonus value and ticket id, read
  // synchronously.
  @Override
  public long getStartFromBonusRide(int bonus, Integer ticket_id) {
    // MAX makes the query return exactly one row even when nothing matches; in that case the
    // single value is SQL NULL, and it is that NULL which reaches getLong(0).
    final String _sql = "SELECT MAX(activated_time) FROM  LoyaltyProgram WHERE bonus = ? AND ticket_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bonus);
    _argIndex = 2;
    // A null ticket_id binds SQL NULL, and ticket_id = NULL is never true in SQL, so no row
    // matches and MAX yields NULL.
    if (ticket_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, ticket_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // Reached only if the cursor has no rows at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this statement serves one synchronous call only.
      _statement.release();
    }
  }

  // Observable counterpart of the bonus query, bounded on both sides of the time window.
  @Override
  public LiveData<List<Loyalty>> getAllBonusRide(long start_time, int ticket_id, int bonus,
      long endTime) {
    // Both bounds are strict: with start_time 100 and endTime 200, a row at 100 is excluded,
    // unlike the >= used by getAllCappedRide, and so is a row at 200.
    final String _sql = "SELECT * FROM LoyaltyProgram WHERE activated_time > ? AND activated_time < ? AND ticket_id = ? AND bonus = ? ORDER BY activated_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start_time);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, ticket_id);
    _argIndex = 4;
    _statement.bindLong(_argIndex, bonus);
    // The statement is reused on every invalidation and released in finalize below.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LoyaltyProgram"}, false, new Callable<List<Loyalty>>() {
      @Override
      public List<Loyalty> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTicketiId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
          final int _cursorIndexOfCapped = CursorUtil.getColumnIndexOrThrow(_cursor, "capped");
          final int _cursorIndexOfBonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfActivatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activated_time");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productid");
          final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
          final List<Loyalty> _result = new ArrayList<Loyalty>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Loyalty _item;
            _item = new Loyalty();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setTicketiId(_cursor.getString(_cursorIndexOfTicketiId));
            _item.setCapped(_cursor.getInt(_cursorIndexOfCapped));
            _item.setBonus(_cursor.getInt(_cursorIndexOfBonus));
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setActivated_time(_cursor.getLong(_cursorIndexOfActivatedTime));
            _item.setProduct_id(_cursor.getString(_cursorIndexOfProductId));
            _item.setWalletId(_cursor.getString(_cursorIndexOfWalletId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Synchronous form of the capped query with no upper time bound, so every later row for the
  // ticket is returned.
  @Override
  public List<Loyalty> getAllCappedRideData(long start_time, int capped, int ticket_id) {
    // activated_time >= start_time includes a row exactly at the start; the caller's capped value
    // is excluded through !=.
    final String _sql = "SELECT * FROM LoyaltyProgram WHERE activated_time >= ? AND capped != ? AND ticket_id = ? ORDER BY activated_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start_time);
    _argIndex = 2;
    _statement.bindLong(_argIndex, capped);
    _argIndex = 3;
    _statement.bindLong(_argIndex, ticket_id);
    // Runs on the calling thread, so it blocks until the cursor is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTicketiId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
      final int _cursorIndexOfCapped = CursorUtil.getColumnIndexOrThrow(_cursor, "capped");
      final int _cursorIndexOfBonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActivatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activated_time");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productid");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
      final List<Loyalty> _result = new ArrayList<Loyalty>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Loyalty _item;
        _item = new Loyalty();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTicketiId(_cursor.getString(_cursorIndexOfTicketiId));
        _item.setCapped(_cursor.getInt(_cursorIndexOfCapped));
        _item.setBonus(_cursor.getInt(_cursorIndexOfBonus));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setActivated_time(_cursor.getLong(_cursorIndexOfActivatedTime));
        _item.setProduct_id(_cursor.getString(_cursorIndexOfProductId));
        _item.setWalletId(_cursor.getString(_cursorIndexOfWalletId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement is released, and both happen even when mapping a
      // row throws.
      _statement.release();
    }
  }

  // Synchronous bonus query for one ticket, from just after start_time onward.
  @Override
  public List<Loyalty> getAllBonusRideData(long start_time, Integer ticket_id, int bonus) {
    // The strict > drops a row whose activated_time equals start_time.
    final String _sql = "SELECT * FROM LoyaltyProgram WHERE activated_time > ? AND ticket_id = ? AND bonus = ? ORDER BY activated_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start_time);
    _argIndex = 2;
    // A null ticket id binds SQL NULL, which no row can equal, so the result is an empty list.
    if (ticket_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, ticket_id);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, bonus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTicketiId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
      final int _cursorIndexOfCapped = CursorUtil.getColumnIndexOrThrow(_cursor, "capped");
      final int _cursorIndexOfBonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActivatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activated_time");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productid");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
      final List<Loyalty> _result = new ArrayList<Loyalty>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Loyalty _item;
        _item = new Loyalty();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTicketiId(_cursor.getString(_cursorIndexOfTicketiId));
        _item.setCapped(_cursor.getInt(_cursorIndexOfCapped));
        _item.setBonus(_cursor.getInt(_cursorIndexOfBonus));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setActivated_time(_cursor.getLong(_cursorIndexOfActivatedTime));
        _item.setProduct_id(_cursor.getString(_cursorIndexOfProductId));
        _item.setWalletId(_cursor.getString(_cursorIndexOfWalletId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One-shot read of every row, mapped the same way as getLoyaltyData but without observation.
  @Override
  public List<Loyalty> getLoyaltyList() {
    final String _sql = "SELECT * FROM LoyaltyProgram ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read on the caller's thread; rows come back in SQLite's default order because the
    // query has no ORDER BY.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfTicketiId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
      final int _cursorIndexOfCapped = CursorUtil.getColumnIndexOrThrow(_cursor, "capped");
      final int _cursorIndexOfBonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfActivatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "activated_time");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productid");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
      final List<Loyalty> _result = new ArrayList<Loyalty>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Loyalty _item;
        _item = new Loyalty();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTicketiId(_cursor.getString(_cursorIndexOfTicketiId));
        _item.setCapped(_cursor.getInt(_cursorIndexOfCapped));
        _item.setBonus(_cursor.getInt(_cursorIndexOfBonus));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setActivated_time(_cursor.getLong(_cursorIndexOfActivatedTime));
        _item.setProduct_id(_cursor.getString(_cursorIndexOfProductId));
        _item.setWalletId(_cursor.getString(_cursorIndexOfWalletId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after use since no LiveData keeps this statement for reruns.
      _statement.release();
    }
  }
}
