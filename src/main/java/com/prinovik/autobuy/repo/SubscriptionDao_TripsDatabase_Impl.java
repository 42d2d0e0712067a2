/*
 * Stores subscription records (Result objects) in the SQLite table subscriptionTable through Room
 * and reads them back. Writes go through three statement holders built once in the constructor: an
 * insert-or-replace adapter, a delete-by-subscriptionId adapter and a shared delete-all statement.
 * Each write runs inside a transaction that commits only if its step finishes without throwing.
 * Reads run SELECT * and map each row back into a Result column by column, turning the card text
 * through CardCoverter and SQL NULLs into Java nulls for the nullable fields. Each public method
 * first calls assertNotSuspendingTransaction, so these are blocking calls.
 */
package com.prinovik.autobuy.repo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.autobuy.model.Card;
import com.prinovik.autobuy.model.CardCoverter;
import com.prinovik.autobuy.model.Result;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionDao_TripsDatabase_Impl implements SubscriptionDao {
  /**
   * The database that every statement and query here runs against. Transactions are begun and
   * ended on it.
   */
  private final RoomDatabase __db;

  /**
   * Binds a Result to all 14 columns. Because the SQL is INSERT OR REPLACE, a row that clashes on
   * a unique or primary key is replaced instead of raising an error.
   */
  private final EntityInsertionAdapter<Result> __insertionAdapterOfResult;

  /**
   * Deletes by subscriptionId alone, so the other fields of the Result passed in play no part in
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Result> __deletionAdapterOfResult;

  /**
   * One compiled delete-all statement held for reuse. Callers must acquire it and then release it
   * again after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SubscriptionDao_TripsDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResult = new EntityInsertionAdapter<Result>(__db) {
      @Override
      public String createQuery() {
        // The placeholder positions 1 to 14 follow the column list here, and the bind method below
        // uses the same indexes. Adding or reordering a column means changing both places
        // together.
        return "INSERT OR REPLACE INTO `subscriptionTable` (`card`,`dateReplenishExpires`,`isAccountBased`,`paymenttype`,`paymenttypeId`,`replenishPrice`,`replenishThreshold`,`replenishValue`,`status`,`statusId`,`subscriptionId`,`ticketId`,`walletContentsId`,`walletId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Result value) {
        // The Card is stored as text made by CardCoverter.fromModel. A null from the converter is
        // written as SQL NULL.
        final String _tmp = CardCoverter.fromModel(value.getCard());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getDateReplenishExpires() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDateReplenishExpires());
        }
        // The boolean is stored as 1 or 0. The read path treats any nonzero value as true.
        final int _tmp_1 = value.isAccountBased() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        if (value.getPaymenttype() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPaymenttype());
        }
        // These numeric columns are bound with no null check, unlike walletContentsId further
        // down.
        stmt.bindLong(5, value.getPaymenttypeId());
        stmt.bindDouble(6, value.getReplenishPrice());
        stmt.bindDouble(7, value.getReplenishThreshold());
        stmt.bindDouble(8, value.getReplenishValue());
        if (value.getStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatus());
        }
        stmt.bindLong(10, value.getStatusId());
        stmt.bindLong(11, value.getSubscriptionId());
        stmt.bindLong(12, value.getTicketId());
        // walletContentsId is the only numeric field checked for null here. It is read back as an
        // Integer, so a missing value round-trips as null instead of 0.
        if (value.getWalletContentsId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getWalletContentsId());
        }
        stmt.bindLong(14, value.getWalletId());
      }
    };
    this.__deletionAdapterOfResult = new EntityDeletionOrUpdateAdapter<Result>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscriptionTable` WHERE `subscriptionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Result value) {
        // Only the key is bound. For example, a Result with subscriptionId 7 removes the row whose
        // subscriptionId is 7, whatever its other fields hold.
        stmt.bindLong(1, value.getSubscriptionId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so running this empties the whole table.
        final String _query = "DELETE FROM subscriptionTable";
        return _query;
      }
    };
  }

  @Override
  public void addSubscription(final Result result) {
    __db.assertNotSuspendingTransaction();
    // The begin, mark-successful, end pattern commits only when insert returns normally. If it
    // throws, endTransaction runs without the success flag and rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfResult.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addSubscriptions(final List<Result> subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction. A failure partway through rolls back rows
      // already written, and an empty list commits nothing.
      __insertionAdapterOfResult.insert(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Result currentUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored. A Result that matches no row is a silent no-op.
      __deletionAdapterOfResult.handle(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts. It is released in the
    // finally block, after endTransaction, so the next caller can reuse it even if the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // The number of rows removed is discarded, so the caller cannot tell an empty table from a
      // full one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Result> getSubscriptions() {
    final String _sql = "SELECT * FROM  subscriptionTable";
    // Takes a query object with zero bind arguments. The finally block below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks Room not to copy the cursor, and null means no cancellation signal
    // is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. A renamed or missing column
      // throws here, before any row is read.
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfDateReplenishExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "dateReplenishExpires");
      final int _cursorIndexOfIsAccountBased = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountBased");
      final int _cursorIndexOfPaymenttype = CursorUtil.getColumnIndexOrThrow(_cursor, "paymenttype");
      final int _cursorIndexOfPaymenttypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymenttypeId");
      final int _cursorIndexOfReplenishPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishPrice");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValue = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValue");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfWalletContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletContentsId");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      // The list is presized to the row count. An empty table gives an empty list, not null.
      final List<Result> _result = new ArrayList<Result>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Result _item;
        final Card _tmpCard;
        final String _tmp;
        // A NULL card cell is passed to CardCoverter.fromString as null, so that converter decides
        // what Card field the Result gets.
        if (_cursor.isNull(_cursorIndexOfCard)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCard);
        }
        _tmpCard = CardCoverter.fromString(_tmp);
        final String _tmpDateReplenishExpires;
        if (_cursor.isNull(_cursorIndexOfDateReplenishExpires)) {
          _tmpDateReplenishExpires = null;
        } else {
          _tmpDateReplenishExpires = _cursor.getString(_cursorIndexOfDateReplenishExpires);
        }
        final boolean _tmpIsAccountBased;
        final int _tmp_1;
        // For example, a stored 1 becomes true, and 0 becomes false.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAccountBased);
        _tmpIsAccountBased = _tmp_1 != 0;
        final String _tmpPaymenttype;
        if (_cursor.isNull(_cursorIndexOfPaymenttype)) {
          _tmpPaymenttype = null;
        } else {
          _tmpPaymenttype = _cursor.getString(_cursorIndexOfPaymenttype);
        }
        final int _tmpPaymenttypeId;
        _tmpPaymenttypeId = _cursor.getInt(_cursorIndexOfPaymenttypeId);
        final double _tmpReplenishPrice;
        _tmpReplenishPrice = _cursor.getDouble(_cursorIndexOfReplenishPrice);
        final double _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getDouble(_cursorIndexOfReplenishThreshold);
        final double _tmpReplenishValue;
        _tmpReplenishValue = _cursor.getDouble(_cursorIndexOfReplenishValue);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final int _tmpStatusId;
        _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
        final int _tmpSubscriptionId;
        _tmpSubscriptionId = _cursor.getInt(_cursorIndexOfSubscriptionId);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        final Integer _tmpWalletContentsId;
        // The NULL check keeps a missing walletContentsId as null instead of letting getInt supply
        // a number.
        if (_cursor.isNull(_cursorIndexOfWalletContentsId)) {
          _tmpWalletContentsId = null;
        } else {
          _tmpWalletContentsId = _cursor.getInt(_cursorIndexOfWalletContentsId);
        }
        final int _tmpWalletId;
        _tmpWalletId = _cursor.getInt(_cursorIndexOfWalletId);
        // The arguments must follow the parameter order of Result's constructor. Swapping two int
        // or double arguments would still compile but would mix up the fields.
        _item = new Result(_tmpCard,_tmpDateReplenishExpires,_tmpIsAccountBased,_tmpPaymenttype,_tmpPaymenttypeId,_tmpReplenishPrice,_tmpReplenishThreshold,_tmpReplenishValue,_tmpStatus,_tmpStatusId,_tmpSubscriptionId,_tmpTicketId,_tmpWalletContentsId,_tmpWalletId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Result getSubscriptionByWalletContentId(final int walletContentId) {
    // Parameterised lookup on walletContentsId. Rows whose walletContentsId is NULL never match,
    // because NULL = ? is not true in SQL.
    final String _sql = "SELECT * FROM  subscriptionTable WHERE walletContentsId =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For example, walletContentId 42 fills the single placeholder, so only rows with
    // walletContentsId 42 are returned.
    _statement.bindLong(_argIndex, walletContentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfDateReplenishExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "dateReplenishExpires");
      final int _cursorIndexOfIsAccountBased = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountBased");
      final int _cursorIndexOfPaymenttype = CursorUtil.getColumnIndexOrThrow(_cursor, "paymenttype");
      final int _cursorIndexOfPaymenttypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymenttypeId");
      final int _cursorIndexOfReplenishPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishPrice");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValue = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValue");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfWalletContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletContentsId");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final Result _result;
      // Only the first row is mapped. If several rows share this walletContentsId, the one
      // returned depends on SQLite row order, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final Card _tmpCard;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCard)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCard);
        }
        _tmpCard = CardCoverter.fromString(_tmp);
        final String _tmpDateReplenishExpires;
        if (_cursor.isNull(_cursorIndexOfDateReplenishExpires)) {
          _tmpDateReplenishExpires = null;
        } else {
          _tmpDateReplenishExpires = _cursor.getString(_cursorIndexOfDateReplenishExpires);
        }
        final boolean _tmpIsAccountBased;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAccountBased);
        _tmpIsAccountBased = _tmp_1 != 0;
        final String _tmpPaymenttype;
        if (_cursor.isNull(_cursorIndexOfPaymenttype)) {
          _tmpPaymenttype = null;
        } else {
          _tmpPaymenttype = _cursor.getString(_cursorIndexOfPaymenttype);
        }
        final int _tmpPaymenttypeId;
        _tmpPaymenttypeId = _cursor.getInt(_cursorIndexOfPaymenttypeId);
        final double _tmpReplenishPrice;
        _tmpReplenishPrice = _cursor.getDouble(_cursorIndexOfReplenishPrice);
        final double _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getDouble(_cursorIndexOfReplenishThreshold);
        final double _tmpReplenishValue;
        _tmpReplenishValue = _cursor.getDouble(_cursorIndexOfReplenishValue);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final int _tmpStatusId;
        _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
        final int _tmpSubscriptionId;
        _tmpSubscriptionId = _cursor.getInt(_cursorIndexOfSubscriptionId);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        final Integer _tmpWalletContentsId;
        if (_cursor.isNull(_cursorIndexOfWalletContentsId)) {
          _tmpWalletContentsId = null;
        } else {
          _tmpWalletContentsId = _cursor.getInt(_cursorIndexOfWalletContentsId);
        }
        final int _tmpWalletId;
        _tmpWalletId = _cursor.getInt(_cursorIndexOfWalletId);
        _result = new Result(_tmpCard,_tmpDateReplenishExpires,_tmpIsAccountBased,_tmpPaymenttype,_tmpPaymenttypeId,_tmpReplenishPrice,_tmpReplenishThreshold,_tmpReplenishValue,_tmpStatus,_tmpStatusId,_tmpSubscriptionId,_tmpTicketId,_tmpWalletContentsId,_tmpWalletId);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query object are released here whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
