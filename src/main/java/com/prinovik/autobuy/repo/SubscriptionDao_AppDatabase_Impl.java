/*
 * Stores, lists, finds and deletes subscription rows of type Result in the SQLite table
 * subscriptionTable through Room. The constructor builds three statement helpers from the shared
 * RoomDatabase: an insert-or-replace adapter, a delete-by-subscriptionId adapter and a delete-all
 * statement. The write methods run those helpers inside a transaction that commits only if no
 * exception escapes. The two read methods run raw SELECTs and map each cursor row back into a
 * Result, using the same column names that the insert binds.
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

@SuppressWarnings("unchecked")
public final class SubscriptionDao_AppDatabase_Impl implements SubscriptionDao {
  /**
   * The single database that every helper and query in this class runs against; all transactions
   * begin and end on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Result> __insertionAdapterOfResult;

  private final EntityDeletionOrUpdateAdapter<Result> __deletionAdapterOfResult;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SubscriptionDao_AppDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a row that clashes with an existing one on a key or unique
    // constraint replaces that row instead of making the insert fail.
    this.__insertionAdapterOfResult = new EntityInsertionAdapter<Result>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subscriptionTable` (`card`,`dateReplenishExpires`,`isAccountBased`,`paymenttype`,`paymenttypeId`,`replenishPrice`,`replenishThreshold`,`replenishValue`,`status`,`statusId`,`subscriptionId`,`ticketId`,`walletContentsId`,`walletId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Result value) {
        final String _tmp;
        // The card object is stored as a string made by CardCoverter; a null string becomes SQL
        // NULL instead of being passed to bindString.
        _tmp = CardCoverter.fromModel(value.getCard());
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
        final int _tmp_1;
        // The boolean is stored as 1 or 0. The read methods treat any nonzero value as true.
        _tmp_1 = value.isAccountBased() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        if (value.getPaymenttype() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPaymenttype());
        }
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
        // walletContentsId is the only boxed Integer field here, so it is the only numeric column
        // that can hold NULL; every other number is bound directly.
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
        stmt.bindLong(1, value.getSubscriptionId());
      }
    };
    // A reusable statement with no arguments that empties the whole table. It is acquired and
    // released around each use in delete().
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscriptionTable";
        return _query;
      }
    };
  }

  @Override
  public void addSubscription(final Result result) {
    // Room checks the calling context before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // setTransactionSuccessful is reached only if the insert returns normally. If the insert
    // throws, endTransaction in the finally block rolls the insert back.
    try {
      __insertionAdapterOfResult.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addSubscriptions(final List<Result> subscriptionList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either all rows are stored or none are.
      // An empty list writes nothing and still commits.
      __insertionAdapterOfResult.insert(subscriptionList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Result dataSubscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE bound with this object's subscriptionId.
      __deletionAdapterOfResult.handle(dataSubscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released last in the finally
    // block, after endTransaction, so it goes back to its owner even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is not used; an empty table simply deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Result> getSubscriptions() {
    // Reads run without an explicit transaction. The query takes no arguments, so the pooled
    // RoomSQLiteQuery is acquired with zero argument slots.
    final String _sql = "SELECT * FROM  subscriptionTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop. If a column is missing, for
      // example after a schema rename, this throws before any row is read.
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
      // The list is sized to the row count; an empty table yields an empty list, never null.
      final List<Result> _result = new ArrayList<Result>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Card _tmpCard;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCard);
        // The stored string goes back through CardCoverter to rebuild the card, mirroring the
        // fromModel call used when binding.
        _tmpCard = CardCoverter.fromString(_tmp);
        final String _tmpDateReplenishExpires;
        _tmpDateReplenishExpires = _cursor.getString(_cursorIndexOfDateReplenishExpires);
        final boolean _tmpIsAccountBased;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAccountBased);
        _tmpIsAccountBased = _tmp_1 != 0;
        final String _tmpPaymenttype;
        _tmpPaymenttype = _cursor.getString(_cursorIndexOfPaymenttype);
        final int _tmpPaymenttypeId;
        _tmpPaymenttypeId = _cursor.getInt(_cursorIndexOfPaymenttypeId);
        final double _tmpReplenishPrice;
        _tmpReplenishPrice = _cursor.getDouble(_cursorIndexOfReplenishPrice);
        final double _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getDouble(_cursorIndexOfReplenishThreshold);
        final double _tmpReplenishValue;
        _tmpReplenishValue = _cursor.getDouble(_cursorIndexOfReplenishValue);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final int _tmpStatusId;
        _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
        final int _tmpSubscriptionId;
        _tmpSubscriptionId = _cursor.getInt(_cursorIndexOfSubscriptionId);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        final Integer _tmpWalletContentsId;
        // The isNull check keeps a stored NULL as a null Integer instead of reading it as a
        // number.
        if (_cursor.isNull(_cursorIndexOfWalletContentsId)) {
          _tmpWalletContentsId = null;
        } else {
          _tmpWalletContentsId = _cursor.getInt(_cursorIndexOfWalletContentsId);
        }
        final int _tmpWalletId;
        _tmpWalletId = _cursor.getInt(_cursorIndexOfWalletId);
        // The arguments must follow the order of Result's constructor, which matches the column
        // order of the INSERT.
        _result.add(new Result(_tmpCard,_tmpDateReplenishExpires,_tmpIsAccountBased,_tmpPaymenttype,_tmpPaymenttypeId,_tmpReplenishPrice,_tmpReplenishThreshold,_tmpReplenishValue,_tmpStatus,_tmpStatusId,_tmpSubscriptionId,_tmpTicketId,_tmpWalletContentsId,_tmpWalletId));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in the finally block, even when mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Result getSubscriptionByWalletContentId(final int walletContentId) {
    // A row whose walletContentsId is NULL never satisfies the = comparison, so this query cannot
    // return it.
    final String _sql = "SELECT * FROM  subscriptionTable WHERE walletContentsId =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long for binding at slot 1, the only placeholder.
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
      // Only the first row is read. If several rows share this walletContentsId, the rest are
      // ignored, and since the query has no ORDER BY, which row comes first is not fixed. If no
      // row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        final Card _tmpCard;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCard);
        _tmpCard = CardCoverter.fromString(_tmp);
        final String _tmpDateReplenishExpires;
        _tmpDateReplenishExpires = _cursor.getString(_cursorIndexOfDateReplenishExpires);
        final boolean _tmpIsAccountBased;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAccountBased);
        // A stored value of 2, for example, still reads back as true, because only zero means
        // false.
        _tmpIsAccountBased = _tmp_1 != 0;
        final String _tmpPaymenttype;
        _tmpPaymenttype = _cursor.getString(_cursorIndexOfPaymenttype);
        final int _tmpPaymenttypeId;
        _tmpPaymenttypeId = _cursor.getInt(_cursorIndexOfPaymenttypeId);
        final double _tmpReplenishPrice;
        _tmpReplenishPrice = _cursor.getDouble(_cursorIndexOfReplenishPrice);
        final double _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getDouble(_cursorIndexOfReplenishThreshold);
        final double _tmpReplenishValue;
        _tmpReplenishValue = _cursor.getDouble(_cursorIndexOfReplenishValue);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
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
          // The Integer is filled from a primitive int, so a present value such as 42 becomes a
          // boxed 42 in the Result.
          _tmpWalletContentsId = _cursor.getInt(_cursorIndexOfWalletContentsId);
        }
        final int _tmpWalletId;
        _tmpWalletId = _cursor.getInt(_cursorIndexOfWalletId);
        // The Result is built the same way as in getSubscriptions, so both read paths produce
        // matching objects for the same row.
        _result = new Result(_tmpCard,_tmpDateReplenishExpires,_tmpIsAccountBased,_tmpPaymenttype,_tmpPaymenttypeId,_tmpReplenishPrice,_tmpReplenishThreshold,_tmpReplenishValue,_tmpStatus,_tmpStatusId,_tmpSubscriptionId,_tmpTicketId,_tmpWalletContentsId,_tmpWalletId);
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
