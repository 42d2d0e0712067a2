/*
 * Stores and reads fare-cap tier rows in the Captier table of the RoomDatabase passed to the
 * constructor, implementing CaptiersDao. Writes go through one reusable insertion adapter that
 * binds each tier's eight fields in a fixed column order and replaces any row whose key clashes. A
 * shared statement empties the table. Reads run SELECT queries and rebuild each row into a Captier
 * through its eight-argument constructor, turning SQL NULL into null for the boxed fields. Each
 * write runs in its own transaction, so a failure leaves the table unchanged.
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

public final class CaptiersDao_AppDatabase_Impl implements CaptiersDao {
  /**
   * Database handle used by every method for transactions and cursor queries.
   */
  private final RoomDatabase db;

  /**
   * Built once and reused for every insert; createQuery supplies the SQL and bind fills it for
   * each entity.
   */
  private final EntityInsertionAdapter<FareCapResponse.Result.Captier> __insertionAdapterOfCaptier;

  /**
   * One reusable DELETE statement; each caller must acquire it and release it afterwards so later
   * calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CaptiersDao_AppDatabase_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCaptier = new EntityInsertionAdapter<FareCapResponse.Result.Captier>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row whose key or unique column clashes instead of
        // failing. This column order fixes the placeholder indexes used in bind, and `order` is
        // quoted because ORDER is an SQL keyword.
        return "INSERT OR REPLACE INTO `Captier` (`accuralEnd`,`accuralStart`,`accuredAmount`,`captierId`,`description`,`name`,`order`,`amountNeeded`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          FareCapResponse.Result.Captier value) {
        // Placeholders are 1-based and follow the column list above; each boxed field is checked
        // and bound as SQL NULL when null, because unboxing a null would throw.
        if (value.getAccuralEnd() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAccuralEnd());
        }
        if (value.getAccuralStart() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAccuralStart());
        }
        if (value.getAccuredAmount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getAccuredAmount());
        }
        // captierId is a primitive int, so it is bound directly and is never NULL.
        stmt.bindLong(4, value.getCaptierId());
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(7);
        } else {
          // The Integer order is widened to long for bindLong, so an order of 3 is stored as the
          // integer 3.
          stmt.bindLong(7, value.getOrder());
        }
        if (value.getAmountNeeded() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getAmountNeeded());
        }
      }
    };
    // The query has no placeholders, so one shared instance can serve every call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Captier";
        return _query;
      }
    };
  }

  @Override
  public void addCaptiers(final FareCapResponse.Result.Captier captier) {
    // Fails fast when called inside a suspending transaction, where this blocking call is not
    // allowed.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
      // back.
      __insertionAdapterOfCaptier.insert(captier);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void addCapTiers(final List<FareCapResponse.Result.Captier> captiersList) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The whole list shares one transaction, so if any row fails none is kept; an empty list
      // commits with no change.
      __insertionAdapterOfCaptier.insert(captiersList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete() {
    db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement is
    // returned even if the delete throws.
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
  public List<FareCapResponse.Result.Captier> getCapTiers() {
    // There is no ORDER BY, so rows come back in SQLite's order, not sorted by the order column.
    final String _sql = "SELECT * FROM  Captier";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; the cursor is
    // closed in finally.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are looked up by name, so a renamed or missing column throws here before any row
      // is read.
      final int _cursorIndexOfAccuralEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "accuralEnd");
      final int _cursorIndexOfAccuralStart = CursorUtil.getColumnIndexOrThrow(_cursor, "accuralStart");
      final int _cursorIndexOfAccuredAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "accuredAmount");
      final int _cursorIndexOfCaptierId = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfAmountNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
      // The list is sized from the row count, so an empty table gives an empty list, never null.
      final List<FareCapResponse.Result.Captier> _result = new ArrayList<FareCapResponse.Result.Captier>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FareCapResponse.Result.Captier _item;
        final Long _tmpAccuralEnd;
        if (_cursor.isNull(_cursorIndexOfAccuralEnd)) {
          _tmpAccuralEnd = null;
        } else {
          _tmpAccuralEnd = _cursor.getLong(_cursorIndexOfAccuralEnd);
        }
        final Long _tmpAccuralStart;
        if (_cursor.isNull(_cursorIndexOfAccuralStart)) {
          _tmpAccuralStart = null;
        } else {
          _tmpAccuralStart = _cursor.getLong(_cursorIndexOfAccuralStart);
        }
        final Double _tmpAccuredAmount;
        if (_cursor.isNull(_cursorIndexOfAccuredAmount)) {
          _tmpAccuredAmount = null;
        } else {
          _tmpAccuredAmount = _cursor.getDouble(_cursorIndexOfAccuredAmount);
        }
        final int _tmpCaptierId;
        // Read without a null check, so captierId is treated as always present.
        _tmpCaptierId = _cursor.getInt(_cursorIndexOfCaptierId);
        final String _tmpDescription;
        // getString returns null for a NULL column, so description and name need no explicit
        // check.
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Double _tmpAmountNeeded;
        if (_cursor.isNull(_cursorIndexOfAmountNeeded)) {
          _tmpAmountNeeded = null;
        } else {
          _tmpAmountNeeded = _cursor.getDouble(_cursorIndexOfAmountNeeded);
        }
        // Arguments must keep the constructor's order: end, start, accrued amount, id,
        // description, name, order, amount needed.
        _item = new FareCapResponse.Result.Captier(_tmpAccuralEnd,_tmpAccuralStart,_tmpAccuredAmount,_tmpCaptierId,_tmpDescription,_tmpName,_tmpOrder,_tmpAmountNeeded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FareCapResponse.Result.Captier getCapTier(final int id) {
    // The id is bound as a parameter rather than joined into the SQL text.
    final String _sql = "SELECT * FROM  Captier WHERE captierId =? ";
    // Takes a pooled query object with room for one argument; it goes back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfAccuralEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "accuralEnd");
      final int _cursorIndexOfAccuralStart = CursorUtil.getColumnIndexOrThrow(_cursor, "accuralStart");
      final int _cursorIndexOfAccuredAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "accuredAmount");
      final int _cursorIndexOfCaptierId = CursorUtil.getColumnIndexOrThrow(_cursor, "captierId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfAmountNeeded = CursorUtil.getColumnIndexOrThrow(_cursor, "amountNeeded");
      final FareCapResponse.Result.Captier _result;
      // moveToFirst is false when nothing matches, giving null; if several rows had the id, only
      // the first would be returned.
      if(_cursor.moveToFirst()) {
        final Long _tmpAccuralEnd;
        if (_cursor.isNull(_cursorIndexOfAccuralEnd)) {
          _tmpAccuralEnd = null;
        } else {
          _tmpAccuralEnd = _cursor.getLong(_cursorIndexOfAccuralEnd);
        }
        final Long _tmpAccuralStart;
        if (_cursor.isNull(_cursorIndexOfAccuralStart)) {
          _tmpAccuralStart = null;
        } else {
          _tmpAccuralStart = _cursor.getLong(_cursorIndexOfAccuralStart);
        }
        final Double _tmpAccuredAmount;
        if (_cursor.isNull(_cursorIndexOfAccuredAmount)) {
          _tmpAccuredAmount = null;
        } else {
          _tmpAccuredAmount = _cursor.getDouble(_cursorIndexOfAccuredAmount);
        }
        final int _tmpCaptierId;
        _tmpCaptierId = _cursor.getInt(_cursorIndexOfCaptierId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Double _tmpAmountNeeded;
        if (_cursor.isNull(_cursorIndexOfAmountNeeded)) {
          _tmpAmountNeeded = null;
        } else {
          _tmpAmountNeeded = _cursor.getDouble(_cursorIndexOfAmountNeeded);
        }
        _result = new FareCapResponse.Result.Captier(_tmpAccuralEnd,_tmpAccuralStart,_tmpAccuredAmount,_tmpCaptierId,_tmpDescription,_tmpName,_tmpOrder,_tmpAmountNeeded);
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
