/*
 * Stores and reads WalletContents records in the SQLite table walletInfo through the Room runtime,
 * with each of the 52 columns tied to one getter on write and one setter on read. Writes use one
 * insert adapter and two shared delete statements, and each write runs in a transaction that is
 * committed only when the statement returns without throwing. Reads come in three shapes: blocking
 * methods that return a list, a single record or a scalar; LiveData methods that rerun their query
 * whenever walletInfo is invalidated while observed; and one RxJava Single that runs the query
 * again for each subscriber. Every method goes through the RoomDatabase given to the constructor.
 * The attributes column passes through AttributesConverter in both directions, so what is written
 * and what is read back depend on that converter's two methods staying inverse to each other.
 */
package com.prinovik.ticketing.doa;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.ticketing.models.AttributesConverter;
import com.prinovik.ticketing.models.WalletContents;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements WalletsDAO over a single RoomDatabase. An instance holds no row data, only the
 * database handle and the three write statements built in the constructor, so one instance serves
 * every call for the life of that database. All SQL in this class targets walletInfo, and every
 * full-row reader repeats the same name-to-setter mapping. A change to the column set therefore
 * has to be made in the insert query, in the adapter's bind, and in each reader.
 */
public final class WalletsDAO_Impl implements WalletsDAO {
  /**
   * Shared database handle. Every method uses it to open cursors and transactions, and the
   * LiveData methods use it to reach the invalidation tracker that signals changes to walletInfo.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement for one whole WalletContents row.
   * addWalletContent is its only caller in this class, and it wraps each insert in its own
   * transaction.
   */
  private final EntityInsertionAdapter<WalletContents> __insertionAdapterOfWalletContents;

  /**
   * Reusable statement for the unconditional delete. SharedSQLiteStatement hands its cached
   * compiled statement to one caller at a time, so every acquire has to be matched by a release.
   * Without the release, later callers each compile a fresh statement instead of reusing the
   * cached one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWallets;

  /**
   * Holds the delete-by-identifier statement with one placeholder. Because the statement is
   * shared, deleteIdentifier rebinds index 1 on every call. The previous call's value is therefore
   * always overwritten before the next execute.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteIdentifier;

  /**
   * Wires the three write statements to the given database. Only their query-text factories are
   * set here. Each SQL string is compiled later, when a statement is first acquired or the adapter
   * first inserts.
   */
  public WalletsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL and bind copies one WalletContents into the statement. The
    // placeholder numbers used in bind must follow the column list in the query exactly. A shift
    // by one would put every later value in the neighbouring column, and SQLite would raise no
    // error as long as it accepts the value.
    this.__insertionAdapterOfWalletContents = new EntityInsertionAdapter<WalletContents>(__db) {
      @Override
      public String createQuery() {
        // Lists 52 columns and 52 placeholders in matching order. nullif(?, 0) sends a key of 0 to
        // SQLite as NULL, while any other key, such as 15, is written as given. With OR REPLACE, a
        // new row that clashes with an existing one on the primary key or a unique constraint
        // deletes the old row before it is inserted. A record saved twice under the same nonzero
        // key therefore leaves one row holding the second set of values.
        return "INSERT OR REPLACE INTO `walletInfo` (`_id`,`identifier`,`ticketIdentifier`,`type`,`description`,`balance`,`instanceCount`,`slot`,`status`,`attributes`,`agencyId`,`designator`,`group_id`,`purchasedDate`,`fare`,`valueOriginal`,`valueRemaining`,`ticketFarecode`,`barcodeTimer`,`productDescription`,`ticketTypeId`,`ticketSubTypeId`,`isBRTEnabled`,`expirationType`,`expirationTime`,`price`,`brt_timer`,`startDate`,`activation_date`,`expiration_date`,`activationType`,`ticketEffectiveDate`,`ticketExpiryDate`,`activationCount`,`last_activation_time`,`isHistory`,`timeout`,`member`,`ticketGroup`,`track`,`visible_status`,`stationId`,`stationName`,`stationAddress`,`direction`,`route`,`last_activation_type`,`activityType`,`brt_data`,`isSubscribable`,`replenishThreshold`,`replenishValueMin`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WalletContents value) {
        // Slot 1 is the value the nullif above inspects: a getKey_id() of 0 becomes NULL in the
        // key column, and 42 stays 42. The readers below take this column back with getInt, so
        // keys round-trip only within the int range.
        stmt.bindLong(1, value.getKey_id());
        // Every nullable text field uses this two-way pattern. A null getter result binds SQL NULL
        // and anything else binds the string itself, so a missing value is stored as NULL rather
        // than as text. The same rule is repeated for each text column down to slot 52.
        if (value.getIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdentifier());
        }
        // ticketIdentifier in slot 3 is the column that eight of the read methods filter on. Those
        // are both pay-as-you-go queries, getLastActivationTime, getWalletContent, getTimeOut,
        // isUpdateNeeded, getExpirationDate and getActivationDate. A row stored with NULL here
        // cannot be found by any of them, because an SQL equality test against NULL is never true.
        if (value.getTicketIdentifier() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTicketIdentifier());
        }
        // type in slot 4 is the value getIdentifierList, getPYGWallet and getPYGWalletValue match
        // against. As with the other filter columns, a null type is stored as NULL and none of
        // those queries will match it.
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // balance is bound as text, unlike valueOriginal, valueRemaining and price, which are
        // bound as numbers. Readers take balance back with getString.
        if (value.getBalance() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBalance());
        }
        // instanceCount and slot have no null branch and are bound directly as integers, so this
        // adapter always writes a number into both columns. The readers take them back with getInt
        // and getLong respectively.
        stmt.bindLong(7, value.getInstanceCount());
        stmt.bindLong(8, value.getSlot());
        // status in slot 9 is plain nullable text. No query in this class filters on it, so it
        // only travels with the full-row reads.
        if (value.getStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatus());
        }
        // The attributes value is turned into one string by AttributesConverter.fromArrayList
        // before binding, because a column can hold only a scalar. Every full-row reader reverses
        // this with AttributesConverter.fromString, so the two converter methods have to stay
        // inverse to each other or saved records come back changed.
        final String _tmp = AttributesConverter.fromArrayList(value.getAttributes());
        // A null result from the converter is stored as NULL. On read, fromString receives
        // whatever the cursor returns for that NULL, so how a missing attributes value comes back
        // depends on how fromString handles it.
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        // agencyId, designator, group and purchasedDate are bound as integers without null
        // branches, so each always gets a number. group is stored in the column group_id, and
        // readers look it up by that column name, not by the field name.
        stmt.bindLong(11, value.getAgencyId());
        stmt.bindLong(12, value.getDesignator());
        stmt.bindLong(13, value.getGroup());
        stmt.bindLong(14, value.getPurchasedDate());
        // fare is an optional number: null becomes SQL NULL, and any other value is widened to
        // double for bindDouble. Readers test isNull before calling getFloat, so a stored NULL
        // comes back as null and a stored 2.5 comes back as 2.5f.
        if (value.getFare() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getFare());
        }
        // valueOriginal and valueRemaining have no null branch, so both columns always hold a
        // number after this adapter writes a row. Readers use getFloat, so the values come back at
        // float precision.
        stmt.bindDouble(16, value.getValueOriginal());
        stmt.bindDouble(17, value.getValueRemaining());
        // ticketFarecode in slot 18 is nullable text. It is read back with getString and no query
        // here filters on it.
        if (value.getTicketFarecode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTicketFarecode());
        }
        // barcodeTimer is an optional integer: null binds NULL and anything else goes through
        // bindLong. Readers pair this with an isNull check, so NULL and 0 remain different values
        // in the model.
        if (value.getBarcodeTimer() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getBarcodeTimer());
        }
        // productDescription in slot 20 follows the nullable-text rule and is carried only by
        // full-row reads.
        if (value.getProductDescription() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getProductDescription());
        }
        // ticketTypeId and ticketSubTypeId in slots 21 and 22 are optional integers with separate
        // null tests. Either one can be NULL while the other holds a number.
        if (value.getTicketTypeId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getTicketTypeId());
        }
        if (value.getTicketSubTypeId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getTicketSubTypeId());
        }
        // SQLite has no boolean type, so isBRTEnabled is stored as 1 for true and 0 for false.
        // Readers turn any nonzero value back into true.
        final int _tmp_1 = value.isBRTEnabled() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        // expirationType and expirationTime are bound as integers without null checks. Readers
        // recover them with getInt, so they come back intact only within the int range.
        stmt.bindLong(24, value.getExpirationType());
        stmt.bindLong(25, value.getExpirationTime());
        // price is written through bindDouble without a null branch and read back with getFloat.
        // The column therefore always holds a number after this adapter writes a row.
        stmt.bindDouble(26, value.getPrice());
        // brtTimer goes into the column brt_timer. Readers look the value up by that underscored
        // name, so renaming the field alone does not change where the data lives.
        stmt.bindLong(27, value.getBrtTimer());
        // startDate is text, as are activation_date and expiration_date below, and each is stored
        // as whatever string the model carries. By contrast, ticketEffectiveDate and
        // ticketExpiryDate are stored as integers. Callers handling dates must therefore know
        // which representation each field uses.
        if (value.getStartDate() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getStartDate());
        }
        // activationDate goes into activation_date, the single column getActivationDate returns
        // for a ticketIdentifier.
        if (value.getActivationDate() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getActivationDate());
        }
        // expirationDate goes into expiration_date, the single column getExpirationDate returns
        // for a ticketIdentifier.
        if (value.getExpirationDate() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getExpirationDate());
        }
        // activationType in slot 31 is nullable text and should not be confused with
        // last_activation_type in slot 47, which is a separate column.
        if (value.getActivationType() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getActivationType());
        }
        // ticketEffectiveDate and ticketExpiryDate are integer columns with no null branch. They
        // always receive a number here and come back through getLong.
        stmt.bindLong(32, value.getTicketEffectiveDate());
        stmt.bindLong(33, value.getTicketExpiryDate());
        // activationCount is optional: null is stored as NULL, and readers use isNull to keep it
        // apart from a real count of 0.
        if (value.getActivationCount() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getActivationCount());
        }
        // last_activation_time receives the model's getLastActivationTime() as an integer. The DAO
        // method of the same name reads only this column, for one ticketIdentifier.
        stmt.bindLong(35, value.getLastActivationTime());
        // isHistory is a three-state Boolean: null maps to NULL, true to 1 and false to 0. The
        // getter is called once for the null test and again for the value, and NULL is bound
        // whenever the first call sees null.
        final Integer _tmp_2 = value.isHistory() == null ? null : (value.isHistory() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, _tmp_2);
        }
        // timeout in slot 37 is the value getTimeOut later returns for a ticketIdentifier. It is
        // bound as an integer with no null branch.
        stmt.bindLong(37, value.getTimeout());
        // member in slot 38 is nullable text. It is written and read only as part of the full row.
        if (value.getMember() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getMember());
        }
        // ticketGroup and track, slots 39 and 40, are nullable text that none of the queries here
        // filter on.
        if (value.getTicketGroup() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getTicketGroup());
        }
        if (value.getTrack() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getTrack());
        }
        // visibleStatus is stored in visible_status. Readers use that underscored name, which
        // differs from the getter's name.
        if (value.getVisibleStatus() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getVisibleStatus());
        }
        // The three station fields (id, name and address) fill slots 42 to 44. Each is bound as
        // text or NULL on its own, so any of them can be absent while the others are stored.
        if (value.getStationId() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getStationId());
        }
        if (value.getStationName() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getStationName());
        }
        if (value.getStationAddress() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getStationAddress());
        }
        // direction and route, slots 45 and 46, follow the same nullable-text rule.
        if (value.getDirection() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getDirection());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getRoute());
        }
        // lastActivationType is stored in last_activation_type, slot 47, which is separate from
        // activationType in slot 31.
        if (value.getLastActivationType() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getLastActivationType());
        }
        // activityType in slot 48 is nullable text with no filter use in this class.
        if (value.getActivityType() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getActivityType());
        }
        // brtData is stored as text in brt_data, slot 49. Readers look it up under that column
        // name.
        if (value.getBrtData() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getBrtData());
        }
        // isSubscribable uses the same 1/0 encoding as isBRTEnabled. Unlike isHistory, it has no
        // null state, so the column always gets 0 or 1.
        final int _tmp_3 = value.isSubscribable() ? 1 : 0;
        stmt.bindLong(50, _tmp_3);
        // The replenish fields fill the last two placeholders, 51 and 52, which completes the 52
        // slots. A new column needs a new name and placeholder in the query, a new bind here, and
        // a matching lookup and setter in every full-row reader.
        if (value.getReplenishThreshold() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getReplenishThreshold());
        }
        if (value.getReplenishValueMin() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getReplenishValueMin());
        }
      }
    };
    // Holds the statement that empties walletInfo. deleteWallets is its only user.
    this.__preparedStmtOfDeleteWallets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed. On an already empty table the
        // statement succeeds and changes zero rows.
        final String _query = "DELETE FROM walletInfo";
        return _query;
      }
    };
    // Holds the statement deleteIdentifier runs, with identifier as its only placeholder.
    this.__preparedStmtOfDeleteIdentifier = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose identifier matches, so several rows sharing one identifier all
        // go in a single call. When NULL is bound, the equality test is never true and nothing is
        // deleted.
        final String _query = "DELETE FROM walletInfo WHERE identifier=?";
        return _query;
      }
    };
  }

  /**
   * Saves one record by insert-or-replace in its own transaction. Other connections see the write
   * only after endTransaction commits it.
   */
  @Override
  public void addWalletContent(WalletContents walletContents) {
    // Room's guard against running this blocking call from inside a suspending transaction. It is
    // checked before any database work, so a misuse fails before anything is written.
    __db.assertNotSuspendingTransaction();
    // The insert runs in an explicit transaction so that a failure rolls it back.
    // setTransactionSuccessful is reached only when insert returns normally.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWalletContents.insert(walletContents);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits if the success flag was set and rolls back otherwise. An
      // exception from insert therefore leaves the table unchanged and still reaches the caller.
      __db.endTransaction();
    }
  }

  /**
   * Removes every stored wallet row in one transaction. Once committed, the LiveData readers of
   * walletInfo see the table as changed and recompute, which gives them empty results.
   */
  @Override
  public void deleteWallets() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and released only after it
    // ends. This keeps the cached compiled statement from going to another caller while this
    // delete may still be using it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWallets.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which this method discards.
      // Callers cannot tell from the return value whether any rows existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release follows endTransaction in the same finally block, so the statement goes back
      // for reuse even when the delete throws.
      __preparedStmtOfDeleteWallets.release(_stmt);
    }
  }

  /**
   * Deletes the rows with the given identifier in one transaction. A null argument binds NULL and
   * removes nothing, because NULL never equals anything in SQL.
   */
  @Override
  public void deleteIdentifier(String identifier) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIdentifier.acquire();
    // The placeholder is bound before the transaction starts. Since the statement is shared, this
    // replaces whatever value the previous call left on it.
    if (identifier == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, identifier);
    }
    // Same commit-or-rollback sequence as deleteWallets: success is flagged only after
    // executeUpdateDelete returns without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement for the next call. The binding stays on it until the next
      // call rebinds index 1 before executing.
      __preparedStmtOfDeleteIdentifier.release(_stmt);
    }
  }

  /**
   * Returns every walletInfo row as a list wrapped in an RxJava Single. The query does not run
   * until subscription and runs again for each subscriber, so each subscriber sees the table as it
   * is at that moment.
   */
  @Override
  public Single<List<WalletContents>> getAllWallets() {
    // With no WHERE and no ORDER BY, the list covers all rows in whatever order SQLite returns
    // them.
    final String _sql = "SELECT * FROM walletInfo";
    // Takes a pooled query object with zero bind arguments. It is not released after one run but
    // kept until the Callable is finalized, because the Single may run the Callable more than
    // once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle emits whatever call() returns. call() never returns null here, so an
    // empty table yields an empty list rather than the error Room raises for a null result.
    return RxRoom.createSingle(new Callable<List<WalletContents>>() {
      @Override
      public List<WalletContents> call() throws Exception {
        // With maybeCopy set to false, DBUtil.query hands back the cursor directly. The null
        // cancellation signal means the query cannot be cancelled partway through.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run instead of once per row.
          // getColumnIndexOrThrow throws if walletInfo lacks any of these names, so a mismatch
          // between table and code fails at the first read rather than filling fields with the
          // wrong data.
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
          final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
          final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
          final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
          final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
          final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
          final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
          final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
          final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
          final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
          final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
          final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
          final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
          final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
          final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
          final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
          final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
          final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
          final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          // The list is sized to the cursor's row count so it does not grow while rows are added.
          // With zero rows the loop body never runs and the empty list is returned.
          final List<WalletContents> _result = new ArrayList<WalletContents>(_cursor.getCount());
          // The cursor starts before the first row, and moveToNext returns false after the last
          // one. Each row is therefore visited once and produces exactly one new WalletContents.
          while(_cursor.moveToNext()) {
            final WalletContents _item;
            _item = new WalletContents();
            final int _tmpKey_id;
            // _id is read with getInt although the adapter bound it with bindLong, so keys come
            // back intact only within the int range.
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _item.setKey_id(_tmpKey_id);
            final String _tmpIdentifier;
            _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            _item.setIdentifier(_tmpIdentifier);
            final String _tmpTicketIdentifier;
            _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
            _item.setTicketIdentifier(_tmpTicketIdentifier);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpBalance;
            _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
            _item.setBalance(_tmpBalance);
            final int _tmpInstanceCount;
            _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
            _item.setInstanceCount(_tmpInstanceCount);
            final long _tmpSlot;
            // slot is read with getLong, a wider type than the getInt used for instanceCount just
            // above. Each read matches the type the setter takes.
            _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
            _item.setSlot(_tmpSlot);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAttributes);
            // The stored attributes text goes through AttributesConverter.fromString, the inverse
            // of the fromArrayList call in the insert adapter.
            _item.setAttributes(AttributesConverter.fromString(_tmp));
            final long _tmpAgencyId;
            _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
            _item.setAgencyId(_tmpAgencyId);
            final long _tmpDesignator;
            _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
            _item.setDesignator(_tmpDesignator);
            final long _tmpGroup;
            _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
            _item.setGroup(_tmpGroup);
            final long _tmpPurchasedDate;
            _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
            _item.setPurchasedDate(_tmpPurchasedDate);
            final Float _tmpFare;
            // isNull is checked before getFloat because Cursor leaves getFloat's result for a NULL
            // value to the implementation. The check keeps a missing fare as null instead of a
            // number that could pass for a real fare.
            if (_cursor.isNull(_cursorIndexOfFare)) {
              _tmpFare = null;
            } else {
              _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
            }
            _item.setFare(_tmpFare);
            final float _tmpValueOriginal;
            _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
            _item.setValueOriginal(_tmpValueOriginal);
            final float _tmpValueRemaining;
            _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
            _item.setValueRemaining(_tmpValueRemaining);
            final String _tmpTicketFarecode;
            _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
            _item.setTicketFarecode(_tmpTicketFarecode);
            final Integer _tmpBarcodeTimer;
            if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
              _tmpBarcodeTimer = null;
            } else {
              // barcodeTimer is read as int only after the isNull test. A stored NULL therefore
              // reaches setBarcodeTimer as null, and a stored 30 as 30.
              _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            }
            _item.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _item.setProductDescription(_tmpProductDescription);
            final Integer _tmpTicketTypeId;
            if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
              _tmpTicketTypeId = null;
            } else {
              _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
            }
            _item.setTicketTypeId(_tmpTicketTypeId);
            final Integer _tmpTicketSubTypeId;
            if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
              _tmpTicketSubTypeId = null;
            } else {
              _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
            }
            _item.setTicketSubTypeId(_tmpTicketSubTypeId);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_1;
            // Any nonzero integer counts as true, so 1 or 2 both give true and only 0 gives false.
            // This mirrors the 1/0 encoding the adapter writes.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_1 != 0;
            _item.setBRTEnabled(_tmpIsBRTEnabled);
            final int _tmpExpirationType;
            _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            _item.setExpirationType(_tmpExpirationType);
            final int _tmpExpirationTime;
            _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
            _item.setExpirationTime(_tmpExpirationTime);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _item.setBrtTimer(_tmpBrtTimer);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _item.setStartDate(_tmpStartDate);
            final String _tmpActivationDate;
            _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
            _item.setActivationDate(_tmpActivationDate);
            final String _tmpExpirationDate;
            _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
            _item.setExpirationDate(_tmpExpirationDate);
            final String _tmpActivationType;
            _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
            _item.setActivationType(_tmpActivationType);
            final long _tmpTicketEffectiveDate;
            _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
            _item.setTicketEffectiveDate(_tmpTicketEffectiveDate);
            final long _tmpTicketExpiryDate;
            _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
            _item.setTicketExpiryDate(_tmpTicketExpiryDate);
            final Integer _tmpActivationCount;
            if (_cursor.isNull(_cursorIndexOfActivationCount)) {
              _tmpActivationCount = null;
            } else {
              _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
            }
            _item.setActivationCount(_tmpActivationCount);
            final long _tmpLastActivationTime;
            _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
            _item.setLastActivationTime(_tmpLastActivationTime);
            final Boolean _tmpIsHistory;
            final Integer _tmp_2;
            // isHistory is decoded in two steps: NULL becomes a null Integer and then a null
            // Boolean, 0 becomes false, and any other number becomes true. All three states the
            // adapter writes survive the round trip.
            if (_cursor.isNull(_cursorIndexOfIsHistory)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
            }
            _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
            _item.setHistory(_tmpIsHistory);
            final long _tmpTimeout;
            _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
            _item.setTimeout(_tmpTimeout);
            final String _tmpMember;
            _tmpMember = _cursor.getString(_cursorIndexOfMember);
            _item.setMember(_tmpMember);
            final String _tmpTicketGroup;
            _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
            _item.setTicketGroup(_tmpTicketGroup);
            final String _tmpTrack;
            _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
            _item.setTrack(_tmpTrack);
            final String _tmpVisibleStatus;
            _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
            _item.setVisibleStatus(_tmpVisibleStatus);
            final String _tmpStationId;
            _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
            _item.setStationId(_tmpStationId);
            final String _tmpStationName;
            _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
            _item.setStationName(_tmpStationName);
            final String _tmpStationAddress;
            _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
            _item.setStationAddress(_tmpStationAddress);
            final String _tmpDirection;
            _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            _item.setDirection(_tmpDirection);
            final String _tmpRoute;
            _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
            _item.setRoute(_tmpRoute);
            final String _tmpLastActivationType;
            _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
            _item.setLastActivationType(_tmpLastActivationType);
            final String _tmpActivityType;
            _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
            _item.setActivityType(_tmpActivityType);
            final String _tmpBrtData;
            _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
            _item.setBrtData(_tmpBrtData);
            final boolean _tmpIsSubscribable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
            _tmpIsSubscribable = _tmp_3 != 0;
            _item.setSubscribable(_tmpIsSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _item.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _item.setReplenishValueMin(_tmpReplenishValueMin);
            // Items are appended in cursor order, so the list's order is the order SQLite returned
            // the rows.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, whether the mapping completes or a column lookup
          // throws. The pooled statement is deliberately not released here, because later
          // subscriptions run it again.
          _cursor.close();
        }
      }

      // Returns the pooled query object once the Callable is garbage-collected, which happens only
      // when nothing can run it any more.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a LiveData list of identifier values for rows of the given type. The list is
   * recomputed whenever walletInfo changes while the LiveData has an active observer.
   */
  @Override
  public LiveData<List<String>> getIdentifierList(String type) {
    // Only the identifier column is selected, so the cursor has a single column at index 0 and no
    // name lookup is needed.
    final String _sql = "SELECT identifier FROM walletInfo WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once, when the LiveData is created, and every recomputation reuses it.
    // Observing a different type therefore needs a new call.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    // createLiveData ties the Callable to walletInfo: the tracker reruns it when that table is
    // invalidated and the LiveData is active. The false argument means the query is not wrapped in
    // a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"walletInfo"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each matching row contributes one entry, so rows sharing an identifier produce
          // repeated entries. A type with no matching rows gives an empty list.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, while the pooled statement stays alive for the
          // next recomputation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Deferred release as in getAllWallets, because the LiveData may call call() many times
        // over its life.
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of the identifier column from every row, with no type filter. Duplicates are
   * kept and the order is whatever SQLite returns.
   */
  @Override
  public List<String> getAllIdentifierList() {
    final String _sql = "SELECT identifier FROM walletInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking path: the guard rejects use from inside a suspending transaction before the cursor
    // is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // One entry per row; an empty table gives an empty list rather than null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData and Single methods, this one runs only once, so it returns the pooled
      // statement as soon as the cursor is closed.
      _statement.release();
    }
  }

  /**
   * Returns a LiveData of every full row whose ticketIdentifier equals the argument. It is rebuilt
   * whenever walletInfo changes while observed.
   */
  @Override
  public LiveData<List<WalletContents>> getPayAsYouGoWalletContents(String ticketIdentifier) {
    // The trailing space in the SQL text does not affect the query. The filter is a plain equality
    // on ticketIdentifier.
    final String _sql = "SELECT * FROM walletInfo WHERE ticketIdentifier = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument binds NULL, and the query then matches no row, so observers get an empty
    // list.
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    // The table list passed here names only walletInfo, so writes to other tables do not trigger a
    // rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"walletInfo"}, false, new Callable<List<WalletContents>>() {
      @Override
      public List<WalletContents> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These lookups use the same names as the insert query's column list. That match is what
          // lets a saved record and its loaded copy line up field by field.
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
          final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
          final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
          final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
          final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
          final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
          final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
          final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
          final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
          final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
          final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
          final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
          final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
          final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
          final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
          final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
          final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
          final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
          final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          // Several rows can share one ticketIdentifier, so the result is a list. When none match
          // it is empty, never null.
          final List<WalletContents> _result = new ArrayList<WalletContents>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WalletContents _item;
            _item = new WalletContents();
            final int _tmpKey_id;
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _item.setKey_id(_tmpKey_id);
            final String _tmpIdentifier;
            _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            _item.setIdentifier(_tmpIdentifier);
            final String _tmpTicketIdentifier;
            _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
            _item.setTicketIdentifier(_tmpTicketIdentifier);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpBalance;
            _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
            _item.setBalance(_tmpBalance);
            final int _tmpInstanceCount;
            _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
            _item.setInstanceCount(_tmpInstanceCount);
            final long _tmpSlot;
            _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
            _item.setSlot(_tmpSlot);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAttributes);
            // attributes text is converted back through fromString, just as in the other full-row
            // readers.
            _item.setAttributes(AttributesConverter.fromString(_tmp));
            final long _tmpAgencyId;
            _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
            _item.setAgencyId(_tmpAgencyId);
            final long _tmpDesignator;
            _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
            _item.setDesignator(_tmpDesignator);
            final long _tmpGroup;
            _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
            _item.setGroup(_tmpGroup);
            final long _tmpPurchasedDate;
            _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
            _item.setPurchasedDate(_tmpPurchasedDate);
            final Float _tmpFare;
            if (_cursor.isNull(_cursorIndexOfFare)) {
              _tmpFare = null;
            } else {
              _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
            }
            _item.setFare(_tmpFare);
            final float _tmpValueOriginal;
            _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
            _item.setValueOriginal(_tmpValueOriginal);
            final float _tmpValueRemaining;
            _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
            _item.setValueRemaining(_tmpValueRemaining);
            final String _tmpTicketFarecode;
            _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
            _item.setTicketFarecode(_tmpTicketFarecode);
            final Integer _tmpBarcodeTimer;
            // The isNull guard on barcodeTimer keeps an absent timer as null and a stored 0 as 0.
            if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
              _tmpBarcodeTimer = null;
            } else {
              _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            }
            _item.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _item.setProductDescription(_tmpProductDescription);
            final Integer _tmpTicketTypeId;
            // ticketTypeId here and the subtype below are guarded separately, matching the
            // separate null tests in the adapter.
            if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
              _tmpTicketTypeId = null;
            } else {
              _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
            }
            _item.setTicketTypeId(_tmpTicketTypeId);
            final Integer _tmpTicketSubTypeId;
            if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
              _tmpTicketSubTypeId = null;
            } else {
              _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
            }
            _item.setTicketSubTypeId(_tmpTicketSubTypeId);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_1 != 0;
            _item.setBRTEnabled(_tmpIsBRTEnabled);
            final int _tmpExpirationType;
            _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            _item.setExpirationType(_tmpExpirationType);
            final int _tmpExpirationTime;
            _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
            _item.setExpirationTime(_tmpExpirationTime);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _item.setBrtTimer(_tmpBrtTimer);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _item.setStartDate(_tmpStartDate);
            final String _tmpActivationDate;
            _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
            _item.setActivationDate(_tmpActivationDate);
            final String _tmpExpirationDate;
            _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
            _item.setExpirationDate(_tmpExpirationDate);
            final String _tmpActivationType;
            _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
            _item.setActivationType(_tmpActivationType);
            final long _tmpTicketEffectiveDate;
            _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
            _item.setTicketEffectiveDate(_tmpTicketEffectiveDate);
            final long _tmpTicketExpiryDate;
            _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
            _item.setTicketExpiryDate(_tmpTicketExpiryDate);
            final Integer _tmpActivationCount;
            // activationCount keeps NULL apart from 0 through its own isNull test, so an unknown
            // count and a zero count stay distinct.
            if (_cursor.isNull(_cursorIndexOfActivationCount)) {
              _tmpActivationCount = null;
            } else {
              _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
            }
            _item.setActivationCount(_tmpActivationCount);
            final long _tmpLastActivationTime;
            _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
            _item.setLastActivationTime(_tmpLastActivationTime);
            final Boolean _tmpIsHistory;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsHistory)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
            }
            // Three-way conversion: a null Integer stays null, 0 gives false, and 1 gives true.
            _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
            _item.setHistory(_tmpIsHistory);
            final long _tmpTimeout;
            _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
            _item.setTimeout(_tmpTimeout);
            final String _tmpMember;
            _tmpMember = _cursor.getString(_cursorIndexOfMember);
            _item.setMember(_tmpMember);
            final String _tmpTicketGroup;
            _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
            _item.setTicketGroup(_tmpTicketGroup);
            final String _tmpTrack;
            _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
            _item.setTrack(_tmpTrack);
            final String _tmpVisibleStatus;
            _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
            _item.setVisibleStatus(_tmpVisibleStatus);
            final String _tmpStationId;
            _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
            _item.setStationId(_tmpStationId);
            final String _tmpStationName;
            _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
            _item.setStationName(_tmpStationName);
            final String _tmpStationAddress;
            _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
            _item.setStationAddress(_tmpStationAddress);
            final String _tmpDirection;
            _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            _item.setDirection(_tmpDirection);
            final String _tmpRoute;
            _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
            _item.setRoute(_tmpRoute);
            final String _tmpLastActivationType;
            _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
            _item.setLastActivationType(_tmpLastActivationType);
            final String _tmpActivityType;
            _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
            _item.setActivityType(_tmpActivityType);
            final String _tmpBrtData;
            _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
            _item.setBrtData(_tmpBrtData);
            final boolean _tmpIsSubscribable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
            _tmpIsSubscribable = _tmp_3 != 0;
            _item.setSubscribable(_tmpIsSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _item.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _item.setReplenishValueMin(_tmpReplenishValueMin);
            _result.add(_item);
          }
          // Handed to the tracker, which posts it to the LiveData's observers as the new value.
          return _result;
        } finally {
          // The cursor is closed on every recomputation. The statement, bound once to
          // ticketIdentifier, is kept for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query object only when the Callable itself is collected, matching the other
        // LiveData readers.
        _statement.release();
      }
    });
  }

  /**
   * Blocking version of the ticketIdentifier lookup. It uses the same SQL and mapping as
   * getPayAsYouGoWalletContents but returns the list directly on the calling thread. The query
   * applies no condition on activation fields, so every row for that ticketIdentifier is returned.
   */
  @Override
  public List<WalletContents> getPayAsYouGoActivatedWalletContents(String ticketIdentifier) {
    final String _sql = "SELECT * FROM walletInfo WHERE ticketIdentifier = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null ticketIdentifier binds NULL, which matches no row and yields an empty list.
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    // The guard runs after binding and before the cursor opens, so a rejected call performs no
    // read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
      final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
      final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
      final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
      final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
      final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
      final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
      final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
      final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
      final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      // The list is empty, not null, when nothing matches the ticketIdentifier.
      final List<WalletContents> _result = new ArrayList<WalletContents>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletContents _item;
        _item = new WalletContents();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _item.setKey_id(_tmpKey_id);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpTicketIdentifier;
        _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
        _item.setTicketIdentifier(_tmpTicketIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpBalance;
        _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
        _item.setBalance(_tmpBalance);
        final int _tmpInstanceCount;
        _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
        _item.setInstanceCount(_tmpInstanceCount);
        final long _tmpSlot;
        _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
        _item.setSlot(_tmpSlot);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttributes);
        // attributes comes back through fromString, giving the same object form that the insert
        // adapter converted from.
        _item.setAttributes(AttributesConverter.fromString(_tmp));
        final long _tmpAgencyId;
        _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
        _item.setAgencyId(_tmpAgencyId);
        final long _tmpDesignator;
        _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
        _item.setDesignator(_tmpDesignator);
        final long _tmpGroup;
        _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
        _item.setGroup(_tmpGroup);
        final long _tmpPurchasedDate;
        _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
        _item.setPurchasedDate(_tmpPurchasedDate);
        final Float _tmpFare;
        if (_cursor.isNull(_cursorIndexOfFare)) {
          _tmpFare = null;
        } else {
          _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
        }
        _item.setFare(_tmpFare);
        final float _tmpValueOriginal;
        _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
        _item.setValueOriginal(_tmpValueOriginal);
        final float _tmpValueRemaining;
        _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
        _item.setValueRemaining(_tmpValueRemaining);
        final String _tmpTicketFarecode;
        _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
        _item.setTicketFarecode(_tmpTicketFarecode);
        final Integer _tmpBarcodeTimer;
        if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
          _tmpBarcodeTimer = null;
        } else {
          _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        }
        _item.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _item.setProductDescription(_tmpProductDescription);
        final Integer _tmpTicketTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
          _tmpTicketTypeId = null;
        } else {
          _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
        }
        _item.setTicketTypeId(_tmpTicketTypeId);
        final Integer _tmpTicketSubTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
          _tmpTicketSubTypeId = null;
        } else {
          _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
        }
        _item.setTicketSubTypeId(_tmpTicketSubTypeId);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        // As elsewhere, only 0 maps to false for isBRTEnabled.
        _tmpIsBRTEnabled = _tmp_1 != 0;
        _item.setBRTEnabled(_tmpIsBRTEnabled);
        final int _tmpExpirationType;
        _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        _item.setExpirationType(_tmpExpirationType);
        final int _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
        _item.setExpirationTime(_tmpExpirationTime);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _item.setBrtTimer(_tmpBrtTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _item.setStartDate(_tmpStartDate);
        final String _tmpActivationDate;
        _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
        _item.setActivationDate(_tmpActivationDate);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _item.setExpirationDate(_tmpExpirationDate);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _item.setActivationType(_tmpActivationType);
        final long _tmpTicketEffectiveDate;
        _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
        _item.setTicketEffectiveDate(_tmpTicketEffectiveDate);
        final long _tmpTicketExpiryDate;
        _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
        _item.setTicketExpiryDate(_tmpTicketExpiryDate);
        final Integer _tmpActivationCount;
        if (_cursor.isNull(_cursorIndexOfActivationCount)) {
          _tmpActivationCount = null;
        } else {
          _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
        }
        _item.setActivationCount(_tmpActivationCount);
        final long _tmpLastActivationTime;
        _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
        _item.setLastActivationTime(_tmpLastActivationTime);
        final Boolean _tmpIsHistory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
        }
        // isHistory keeps its null state, so callers can see three outcomes for this field.
        _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setHistory(_tmpIsHistory);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        _item.setTimeout(_tmpTimeout);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _item.setMember(_tmpMember);
        final String _tmpTicketGroup;
        _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
        _item.setTicketGroup(_tmpTicketGroup);
        final String _tmpTrack;
        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
        _item.setTrack(_tmpTrack);
        final String _tmpVisibleStatus;
        _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
        _item.setVisibleStatus(_tmpVisibleStatus);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _item.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _item.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _item.setStationAddress(_tmpStationAddress);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _item.setRoute(_tmpRoute);
        final String _tmpLastActivationType;
        _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
        _item.setLastActivationType(_tmpLastActivationType);
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _item.setActivityType(_tmpActivityType);
        final String _tmpBrtData;
        _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
        _item.setBrtData(_tmpBrtData);
        final boolean _tmpIsSubscribable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
        _tmpIsSubscribable = _tmp_3 != 0;
        _item.setSubscribable(_tmpIsSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _item.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _item.setReplenishValueMin(_tmpReplenishValueMin);
        _result.add(_item);
      }
      // Every matching row appears once, in the order SQLite delivered it.
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released. Both steps sit in finally,
      // so they run even when a getColumnIndexOrThrow lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of every row with the full mapping. It gives the same result as one run of
   * getAllWallets but returns directly instead of through a Single.
   */
  @Override
  public List<WalletContents> getAllActivitiesWAllets() {
    // The trailing space is harmless, and there is no filter or ordering, so all rows come back in
    // SQLite's order.
    final String _sql = "SELECT * FROM walletInfo ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The guard is checked before the cursor opens, so a misuse fails without reading.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
      final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
      final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
      final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
      final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
      final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
      final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
      final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
      final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
      final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      // Pre-sized to the row count; an empty table returns an empty list.
      final List<WalletContents> _result = new ArrayList<WalletContents>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletContents _item;
        _item = new WalletContents();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _item.setKey_id(_tmpKey_id);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.setIdentifier(_tmpIdentifier);
        final String _tmpTicketIdentifier;
        _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
        _item.setTicketIdentifier(_tmpTicketIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpBalance;
        _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
        _item.setBalance(_tmpBalance);
        final int _tmpInstanceCount;
        _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
        _item.setInstanceCount(_tmpInstanceCount);
        final long _tmpSlot;
        _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
        _item.setSlot(_tmpSlot);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttributes);
        // attributes is decoded through fromString before being set, the same as in every full-row
        // reader.
        _item.setAttributes(AttributesConverter.fromString(_tmp));
        final long _tmpAgencyId;
        _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
        _item.setAgencyId(_tmpAgencyId);
        final long _tmpDesignator;
        _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
        _item.setDesignator(_tmpDesignator);
        final long _tmpGroup;
        _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
        _item.setGroup(_tmpGroup);
        final long _tmpPurchasedDate;
        _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
        _item.setPurchasedDate(_tmpPurchasedDate);
        final Float _tmpFare;
        if (_cursor.isNull(_cursorIndexOfFare)) {
          _tmpFare = null;
        } else {
          _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
        }
        _item.setFare(_tmpFare);
        final float _tmpValueOriginal;
        _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
        _item.setValueOriginal(_tmpValueOriginal);
        final float _tmpValueRemaining;
        _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
        _item.setValueRemaining(_tmpValueRemaining);
        final String _tmpTicketFarecode;
        _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
        _item.setTicketFarecode(_tmpTicketFarecode);
        final Integer _tmpBarcodeTimer;
        if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
          _tmpBarcodeTimer = null;
        } else {
          _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        }
        _item.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _item.setProductDescription(_tmpProductDescription);
        final Integer _tmpTicketTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
          _tmpTicketTypeId = null;
        } else {
          _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
        }
        _item.setTicketTypeId(_tmpTicketTypeId);
        final Integer _tmpTicketSubTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
          _tmpTicketSubTypeId = null;
        } else {
          _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
        }
        _item.setTicketSubTypeId(_tmpTicketSubTypeId);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_1 != 0;
        _item.setBRTEnabled(_tmpIsBRTEnabled);
        final int _tmpExpirationType;
        _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        _item.setExpirationType(_tmpExpirationType);
        final int _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
        _item.setExpirationTime(_tmpExpirationTime);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _item.setBrtTimer(_tmpBrtTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _item.setStartDate(_tmpStartDate);
        final String _tmpActivationDate;
        _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
        _item.setActivationDate(_tmpActivationDate);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _item.setExpirationDate(_tmpExpirationDate);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _item.setActivationType(_tmpActivationType);
        final long _tmpTicketEffectiveDate;
        _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
        _item.setTicketEffectiveDate(_tmpTicketEffectiveDate);
        final long _tmpTicketExpiryDate;
        _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
        _item.setTicketExpiryDate(_tmpTicketExpiryDate);
        final Integer _tmpActivationCount;
        if (_cursor.isNull(_cursorIndexOfActivationCount)) {
          _tmpActivationCount = null;
        } else {
          _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
        }
        _item.setActivationCount(_tmpActivationCount);
        final long _tmpLastActivationTime;
        _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
        _item.setLastActivationTime(_tmpLastActivationTime);
        final Boolean _tmpIsHistory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
        }
        // Same three-way decode of isHistory: NULL gives null, 0 gives false, and anything else
        // gives true.
        _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setHistory(_tmpIsHistory);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        _item.setTimeout(_tmpTimeout);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _item.setMember(_tmpMember);
        final String _tmpTicketGroup;
        _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
        _item.setTicketGroup(_tmpTicketGroup);
        final String _tmpTrack;
        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
        _item.setTrack(_tmpTrack);
        final String _tmpVisibleStatus;
        _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
        _item.setVisibleStatus(_tmpVisibleStatus);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _item.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _item.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _item.setStationAddress(_tmpStationAddress);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _item.setRoute(_tmpRoute);
        final String _tmpLastActivationType;
        _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
        _item.setLastActivationType(_tmpLastActivationType);
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _item.setActivityType(_tmpActivityType);
        final String _tmpBrtData;
        _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
        _item.setBrtData(_tmpBrtData);
        final boolean _tmpIsSubscribable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
        _tmpIsSubscribable = _tmp_3 != 0;
        _item.setSubscribable(_tmpIsSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _item.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _item.setReplenishValueMin(_tmpReplenishValueMin);
        _result.add(_item);
      }
      // The returned list is built fresh on each call and is not linked to later changes in the
      // table.
      return _result;
    } finally {
      _cursor.close();
      // Released right after the cursor closes because this method runs the query only once.
      _statement.release();
    }
  }

  /**
   * Returns a LiveData of the first row whose type matches, or null when no row matches. It is
   * recomputed on every walletInfo change while observed.
   */
  @Override
  public LiveData<WalletContents> getPYGWallet(String type) {
    // SELECT * without LIMIT: every matching row is fetched, but only the first one is turned into
    // an object.
    final String _sql = "SELECT * FROM walletInfo WHERE type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null type binds NULL, so the query finds nothing and observers receive null.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    // The Callable's result type is a single WalletContents rather than a list, so the LiveData
    // value is either one record or null.
    return __db.getInvalidationTracker().createLiveData(new String[]{"walletInfo"}, false, new Callable<WalletContents>() {
      @Override
      public WalletContents call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
          final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
          final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
          final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
          final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
          final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
          final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
          final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
          final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
          final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
          final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
          final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
          final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
          final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
          final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
          final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
          final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
          final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
          final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
          final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
          final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
          final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          // _result is assigned in both branches, so it is always set before the return.
          final WalletContents _result;
          // moveToFirst returns false on an empty result, which gives null. When several rows
          // share a type, the first one SQLite returns wins, and without ORDER BY the query does
          // not fix which one that is.
          if(_cursor.moveToFirst()) {
            _result = new WalletContents();
            final int _tmpKey_id;
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _result.setKey_id(_tmpKey_id);
            final String _tmpIdentifier;
            _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            _result.setIdentifier(_tmpIdentifier);
            final String _tmpTicketIdentifier;
            _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
            _result.setTicketIdentifier(_tmpTicketIdentifier);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result.setType(_tmpType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpBalance;
            _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
            _result.setBalance(_tmpBalance);
            final int _tmpInstanceCount;
            _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
            _result.setInstanceCount(_tmpInstanceCount);
            final long _tmpSlot;
            _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
            _result.setSlot(_tmpSlot);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAttributes);
            // attributes is decoded through fromString exactly as in the list readers.
            _result.setAttributes(AttributesConverter.fromString(_tmp));
            final long _tmpAgencyId;
            _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
            _result.setAgencyId(_tmpAgencyId);
            final long _tmpDesignator;
            _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
            _result.setDesignator(_tmpDesignator);
            final long _tmpGroup;
            _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
            _result.setGroup(_tmpGroup);
            final long _tmpPurchasedDate;
            _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
            _result.setPurchasedDate(_tmpPurchasedDate);
            final Float _tmpFare;
            if (_cursor.isNull(_cursorIndexOfFare)) {
              _tmpFare = null;
            } else {
              _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
            }
            _result.setFare(_tmpFare);
            final float _tmpValueOriginal;
            _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
            _result.setValueOriginal(_tmpValueOriginal);
            final float _tmpValueRemaining;
            _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
            _result.setValueRemaining(_tmpValueRemaining);
            final String _tmpTicketFarecode;
            _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
            _result.setTicketFarecode(_tmpTicketFarecode);
            final Integer _tmpBarcodeTimer;
            if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
              _tmpBarcodeTimer = null;
            } else {
              _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            }
            _result.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _result.setProductDescription(_tmpProductDescription);
            final Integer _tmpTicketTypeId;
            if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
              _tmpTicketTypeId = null;
            } else {
              _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
            }
            _result.setTicketTypeId(_tmpTicketTypeId);
            final Integer _tmpTicketSubTypeId;
            if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
              _tmpTicketSubTypeId = null;
            } else {
              _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
            }
            _result.setTicketSubTypeId(_tmpTicketSubTypeId);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_1 != 0;
            _result.setBRTEnabled(_tmpIsBRTEnabled);
            final int _tmpExpirationType;
            _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            _result.setExpirationType(_tmpExpirationType);
            final int _tmpExpirationTime;
            _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
            _result.setExpirationTime(_tmpExpirationTime);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _result.setPrice(_tmpPrice);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _result.setBrtTimer(_tmpBrtTimer);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _result.setStartDate(_tmpStartDate);
            final String _tmpActivationDate;
            _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
            _result.setActivationDate(_tmpActivationDate);
            final String _tmpExpirationDate;
            _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
            _result.setExpirationDate(_tmpExpirationDate);
            final String _tmpActivationType;
            _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
            _result.setActivationType(_tmpActivationType);
            final long _tmpTicketEffectiveDate;
            _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
            _result.setTicketEffectiveDate(_tmpTicketEffectiveDate);
            final long _tmpTicketExpiryDate;
            _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
            _result.setTicketExpiryDate(_tmpTicketExpiryDate);
            final Integer _tmpActivationCount;
            if (_cursor.isNull(_cursorIndexOfActivationCount)) {
              _tmpActivationCount = null;
            } else {
              _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
            }
            _result.setActivationCount(_tmpActivationCount);
            final long _tmpLastActivationTime;
            _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
            _result.setLastActivationTime(_tmpLastActivationTime);
            final Boolean _tmpIsHistory;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsHistory)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
            }
            _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
            _result.setHistory(_tmpIsHistory);
            final long _tmpTimeout;
            _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
            _result.setTimeout(_tmpTimeout);
            final String _tmpMember;
            _tmpMember = _cursor.getString(_cursorIndexOfMember);
            _result.setMember(_tmpMember);
            final String _tmpTicketGroup;
            _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
            _result.setTicketGroup(_tmpTicketGroup);
            final String _tmpTrack;
            _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
            _result.setTrack(_tmpTrack);
            final String _tmpVisibleStatus;
            _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
            _result.setVisibleStatus(_tmpVisibleStatus);
            final String _tmpStationId;
            _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
            _result.setStationId(_tmpStationId);
            final String _tmpStationName;
            _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
            _result.setStationName(_tmpStationName);
            final String _tmpStationAddress;
            _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
            _result.setStationAddress(_tmpStationAddress);
            final String _tmpDirection;
            _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            _result.setDirection(_tmpDirection);
            final String _tmpRoute;
            _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
            _result.setRoute(_tmpRoute);
            final String _tmpLastActivationType;
            _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
            _result.setLastActivationType(_tmpLastActivationType);
            final String _tmpActivityType;
            _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
            _result.setActivityType(_tmpActivityType);
            final String _tmpBrtData;
            _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
            _result.setBrtData(_tmpBrtData);
            final boolean _tmpIsSubscribable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
            _tmpIsSubscribable = _tmp_3 != 0;
            _result.setSubscribable(_tmpIsSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _result.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _result.setReplenishValueMin(_tmpReplenishValueMin);
          } else {
            // Observers receive null when no row of this type exists, so they must handle a
            // missing wallet.
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor each time while keeping the bound statement for later
          // recomputations.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement only once the Callable is collected, matching the other
        // LiveData queries.
        _statement.release();
      }
    });
  }

  /**
   * Blocking counterpart of getPYGWallet. It uses the same query and first-row rule and returns
   * the WalletContents, or null, directly.
   */
  @Override
  public WalletContents getPYGWalletValue(String type) {
    final String _sql = "SELECT * FROM walletInfo WHERE type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null type binds NULL and always leads to a null result.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
      final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
      final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
      final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
      final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
      final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
      final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
      final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
      final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
      final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final WalletContents _result;
      // Only the first row is mapped. Any further rows with the same type are ignored.
      if(_cursor.moveToFirst()) {
        _result = new WalletContents();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _result.setKey_id(_tmpKey_id);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.setIdentifier(_tmpIdentifier);
        final String _tmpTicketIdentifier;
        _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
        _result.setTicketIdentifier(_tmpTicketIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpBalance;
        _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
        _result.setBalance(_tmpBalance);
        final int _tmpInstanceCount;
        _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
        _result.setInstanceCount(_tmpInstanceCount);
        final long _tmpSlot;
        _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
        _result.setSlot(_tmpSlot);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttributes);
        // fromString restores attributes from the stored text, as in every full-row reader.
        _result.setAttributes(AttributesConverter.fromString(_tmp));
        final long _tmpAgencyId;
        _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
        _result.setAgencyId(_tmpAgencyId);
        final long _tmpDesignator;
        _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
        _result.setDesignator(_tmpDesignator);
        final long _tmpGroup;
        _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final long _tmpPurchasedDate;
        _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
        _result.setPurchasedDate(_tmpPurchasedDate);
        final Float _tmpFare;
        if (_cursor.isNull(_cursorIndexOfFare)) {
          _tmpFare = null;
        } else {
          _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
        }
        _result.setFare(_tmpFare);
        final float _tmpValueOriginal;
        _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
        _result.setValueOriginal(_tmpValueOriginal);
        final float _tmpValueRemaining;
        _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
        _result.setValueRemaining(_tmpValueRemaining);
        final String _tmpTicketFarecode;
        _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
        _result.setTicketFarecode(_tmpTicketFarecode);
        final Integer _tmpBarcodeTimer;
        if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
          _tmpBarcodeTimer = null;
        } else {
          _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        }
        _result.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _result.setProductDescription(_tmpProductDescription);
        final Integer _tmpTicketTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
          _tmpTicketTypeId = null;
        } else {
          _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
        }
        _result.setTicketTypeId(_tmpTicketTypeId);
        final Integer _tmpTicketSubTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
          _tmpTicketSubTypeId = null;
        } else {
          _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
        }
        _result.setTicketSubTypeId(_tmpTicketSubTypeId);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_1 != 0;
        _result.setBRTEnabled(_tmpIsBRTEnabled);
        final int _tmpExpirationType;
        _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        _result.setExpirationType(_tmpExpirationType);
        final int _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
        _result.setExpirationTime(_tmpExpirationTime);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _result.setBrtTimer(_tmpBrtTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(_tmpStartDate);
        final String _tmpActivationDate;
        _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
        _result.setActivationDate(_tmpActivationDate);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _result.setExpirationDate(_tmpExpirationDate);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _result.setActivationType(_tmpActivationType);
        final long _tmpTicketEffectiveDate;
        _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
        _result.setTicketEffectiveDate(_tmpTicketEffectiveDate);
        final long _tmpTicketExpiryDate;
        _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
        _result.setTicketExpiryDate(_tmpTicketExpiryDate);
        final Integer _tmpActivationCount;
        if (_cursor.isNull(_cursorIndexOfActivationCount)) {
          _tmpActivationCount = null;
        } else {
          _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
        }
        _result.setActivationCount(_tmpActivationCount);
        final long _tmpLastActivationTime;
        _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
        _result.setLastActivationTime(_tmpLastActivationTime);
        final Boolean _tmpIsHistory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
        }
        _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setHistory(_tmpIsHistory);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        _result.setTimeout(_tmpTimeout);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _result.setMember(_tmpMember);
        final String _tmpTicketGroup;
        _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
        _result.setTicketGroup(_tmpTicketGroup);
        final String _tmpTrack;
        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
        _result.setTrack(_tmpTrack);
        final String _tmpVisibleStatus;
        _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
        _result.setVisibleStatus(_tmpVisibleStatus);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _result.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _result.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _result.setStationAddress(_tmpStationAddress);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _result.setRoute(_tmpRoute);
        final String _tmpLastActivationType;
        _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
        _result.setLastActivationType(_tmpLastActivationType);
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _result.setActivityType(_tmpActivityType);
        final String _tmpBrtData;
        _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
        _result.setBrtData(_tmpBrtData);
        final boolean _tmpIsSubscribable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
        _tmpIsSubscribable = _tmp_3 != 0;
        _result.setSubscribable(_tmpIsSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _result.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _result.setReplenishValueMin(_tmpReplenishValueMin);
      } else {
        // No row of this type gives null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally along with the cursor, so a failed lookup does not hold on to the
      // pooled object.
      _statement.release();
    }
  }

  /**
   * Returns last_activation_time for the first row with this ticketIdentifier, or 0 when there is
   * no such row.
   */
  @Override
  public long getLastActivationTime(String ticketIdentifier) {
    // Only one column is selected, so it is read at index 0.
    final String _sql = "SELECT last_activation_time FROM walletInfo WHERE ticketIdentifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // A stored 1700 gives 1700, and no matching row gives 0, so this value alone cannot tell a
      // missing row from a stored 0. For a NULL column, the result is whatever Cursor.getLong
      // gives for NULL, which Cursor leaves to the implementation.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally, so the pooled object is returned even if reading the cursor throws.
      _statement.release();
    }
  }

  /**
   * Returns the full row for the first match on ticketIdentifier, or null when there is none.
   */
  @Override
  public WalletContents getWalletContent(String ticketIdentifier) {
    final String _sql = "SELECT * FROM walletInfo WHERE ticketIdentifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null ticketIdentifier binds NULL, so the result is always null in that case.
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
      final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
      final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
      final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
      final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
      final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
      final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
      final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
      final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
      final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final WalletContents _result;
      // Maps only the first row. If several rows share this ticketIdentifier, the rest are
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new WalletContents();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _result.setKey_id(_tmpKey_id);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.setIdentifier(_tmpIdentifier);
        final String _tmpTicketIdentifier;
        _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
        _result.setTicketIdentifier(_tmpTicketIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpBalance;
        _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
        _result.setBalance(_tmpBalance);
        final int _tmpInstanceCount;
        _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
        _result.setInstanceCount(_tmpInstanceCount);
        final long _tmpSlot;
        _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
        _result.setSlot(_tmpSlot);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttributes);
        // fromString decodes attributes, the inverse of the adapter's fromArrayList.
        _result.setAttributes(AttributesConverter.fromString(_tmp));
        final long _tmpAgencyId;
        _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
        _result.setAgencyId(_tmpAgencyId);
        final long _tmpDesignator;
        _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
        _result.setDesignator(_tmpDesignator);
        final long _tmpGroup;
        _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final long _tmpPurchasedDate;
        _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
        _result.setPurchasedDate(_tmpPurchasedDate);
        final Float _tmpFare;
        if (_cursor.isNull(_cursorIndexOfFare)) {
          _tmpFare = null;
        } else {
          _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
        }
        _result.setFare(_tmpFare);
        final float _tmpValueOriginal;
        _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
        _result.setValueOriginal(_tmpValueOriginal);
        final float _tmpValueRemaining;
        _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
        _result.setValueRemaining(_tmpValueRemaining);
        final String _tmpTicketFarecode;
        _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
        _result.setTicketFarecode(_tmpTicketFarecode);
        final Integer _tmpBarcodeTimer;
        if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
          _tmpBarcodeTimer = null;
        } else {
          _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        }
        _result.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _result.setProductDescription(_tmpProductDescription);
        final Integer _tmpTicketTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
          _tmpTicketTypeId = null;
        } else {
          _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
        }
        _result.setTicketTypeId(_tmpTicketTypeId);
        final Integer _tmpTicketSubTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
          _tmpTicketSubTypeId = null;
        } else {
          _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
        }
        _result.setTicketSubTypeId(_tmpTicketSubTypeId);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_1 != 0;
        _result.setBRTEnabled(_tmpIsBRTEnabled);
        final int _tmpExpirationType;
        _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        _result.setExpirationType(_tmpExpirationType);
        final int _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
        _result.setExpirationTime(_tmpExpirationTime);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _result.setBrtTimer(_tmpBrtTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(_tmpStartDate);
        final String _tmpActivationDate;
        _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
        _result.setActivationDate(_tmpActivationDate);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _result.setExpirationDate(_tmpExpirationDate);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _result.setActivationType(_tmpActivationType);
        final long _tmpTicketEffectiveDate;
        _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
        _result.setTicketEffectiveDate(_tmpTicketEffectiveDate);
        final long _tmpTicketExpiryDate;
        _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
        _result.setTicketExpiryDate(_tmpTicketExpiryDate);
        final Integer _tmpActivationCount;
        if (_cursor.isNull(_cursorIndexOfActivationCount)) {
          _tmpActivationCount = null;
        } else {
          _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
        }
        _result.setActivationCount(_tmpActivationCount);
        final long _tmpLastActivationTime;
        _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
        _result.setLastActivationTime(_tmpLastActivationTime);
        final Boolean _tmpIsHistory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
        }
        // Three-way decode of isHistory, keeping null distinct from false.
        _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setHistory(_tmpIsHistory);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        _result.setTimeout(_tmpTimeout);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _result.setMember(_tmpMember);
        final String _tmpTicketGroup;
        _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
        _result.setTicketGroup(_tmpTicketGroup);
        final String _tmpTrack;
        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
        _result.setTrack(_tmpTrack);
        final String _tmpVisibleStatus;
        _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
        _result.setVisibleStatus(_tmpVisibleStatus);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _result.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _result.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _result.setStationAddress(_tmpStationAddress);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _result.setRoute(_tmpRoute);
        final String _tmpLastActivationType;
        _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
        _result.setLastActivationType(_tmpLastActivationType);
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _result.setActivityType(_tmpActivityType);
        final String _tmpBrtData;
        _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
        _result.setBrtData(_tmpBrtData);
        final boolean _tmpIsSubscribable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
        _tmpIsSubscribable = _tmp_3 != 0;
        _result.setSubscribable(_tmpIsSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _result.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _result.setReplenishValueMin(_tmpReplenishValueMin);
      } else {
        // null means no row has this ticketIdentifier.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the full row for the first match on identifier rather than ticketIdentifier, or null.
   */
  @Override
  public WalletContents getWalletContentByIdentifier(String identifier) {
    // Same SQL as getIdentifierWalletContent, so the two methods return equal results for the same
    // argument.
    final String _sql = "SELECT * FROM walletInfo WHERE identifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null identifier binds NULL, and since NULL never equals anything, the result is null.
    if (identifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, identifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
      final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
      final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
      final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
      final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
      final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
      final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
      final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
      final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
      final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final WalletContents _result;
      // With several rows sharing one identifier, only the first one returned is mapped.
      if(_cursor.moveToFirst()) {
        _result = new WalletContents();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _result.setKey_id(_tmpKey_id);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.setIdentifier(_tmpIdentifier);
        final String _tmpTicketIdentifier;
        _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
        _result.setTicketIdentifier(_tmpTicketIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpBalance;
        _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
        _result.setBalance(_tmpBalance);
        final int _tmpInstanceCount;
        _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
        _result.setInstanceCount(_tmpInstanceCount);
        final long _tmpSlot;
        _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
        _result.setSlot(_tmpSlot);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttributes);
        // attributes goes through fromString as in every other full-row read.
        _result.setAttributes(AttributesConverter.fromString(_tmp));
        final long _tmpAgencyId;
        _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
        _result.setAgencyId(_tmpAgencyId);
        final long _tmpDesignator;
        _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
        _result.setDesignator(_tmpDesignator);
        final long _tmpGroup;
        _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final long _tmpPurchasedDate;
        _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
        _result.setPurchasedDate(_tmpPurchasedDate);
        final Float _tmpFare;
        if (_cursor.isNull(_cursorIndexOfFare)) {
          _tmpFare = null;
        } else {
          _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
        }
        _result.setFare(_tmpFare);
        final float _tmpValueOriginal;
        _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
        _result.setValueOriginal(_tmpValueOriginal);
        final float _tmpValueRemaining;
        _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
        _result.setValueRemaining(_tmpValueRemaining);
        final String _tmpTicketFarecode;
        _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
        _result.setTicketFarecode(_tmpTicketFarecode);
        final Integer _tmpBarcodeTimer;
        if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
          _tmpBarcodeTimer = null;
        } else {
          _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        }
        _result.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _result.setProductDescription(_tmpProductDescription);
        final Integer _tmpTicketTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
          _tmpTicketTypeId = null;
        } else {
          _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
        }
        _result.setTicketTypeId(_tmpTicketTypeId);
        final Integer _tmpTicketSubTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
          _tmpTicketSubTypeId = null;
        } else {
          _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
        }
        _result.setTicketSubTypeId(_tmpTicketSubTypeId);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_1 != 0;
        _result.setBRTEnabled(_tmpIsBRTEnabled);
        final int _tmpExpirationType;
        _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        _result.setExpirationType(_tmpExpirationType);
        final int _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
        _result.setExpirationTime(_tmpExpirationTime);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _result.setBrtTimer(_tmpBrtTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(_tmpStartDate);
        final String _tmpActivationDate;
        _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
        _result.setActivationDate(_tmpActivationDate);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _result.setExpirationDate(_tmpExpirationDate);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _result.setActivationType(_tmpActivationType);
        final long _tmpTicketEffectiveDate;
        _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
        _result.setTicketEffectiveDate(_tmpTicketEffectiveDate);
        final long _tmpTicketExpiryDate;
        _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
        _result.setTicketExpiryDate(_tmpTicketExpiryDate);
        final Integer _tmpActivationCount;
        if (_cursor.isNull(_cursorIndexOfActivationCount)) {
          _tmpActivationCount = null;
        } else {
          _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
        }
        _result.setActivationCount(_tmpActivationCount);
        final long _tmpLastActivationTime;
        _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
        _result.setLastActivationTime(_tmpLastActivationTime);
        final Boolean _tmpIsHistory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
        }
        _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setHistory(_tmpIsHistory);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        _result.setTimeout(_tmpTimeout);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _result.setMember(_tmpMember);
        final String _tmpTicketGroup;
        _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
        _result.setTicketGroup(_tmpTicketGroup);
        final String _tmpTrack;
        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
        _result.setTrack(_tmpTrack);
        final String _tmpVisibleStatus;
        _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
        _result.setVisibleStatus(_tmpVisibleStatus);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _result.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _result.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _result.setStationAddress(_tmpStationAddress);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _result.setRoute(_tmpRoute);
        final String _tmpLastActivationType;
        _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
        _result.setLastActivationType(_tmpLastActivationType);
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _result.setActivityType(_tmpActivityType);
        final String _tmpBrtData;
        _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
        _result.setBrtData(_tmpBrtData);
        final boolean _tmpIsSubscribable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
        _tmpIsSubscribable = _tmp_3 != 0;
        _result.setSubscribable(_tmpIsSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _result.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _result.setReplenishValueMin(_tmpReplenishValueMin);
      } else {
        // null signals that no row has this identifier.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Another lookup by identifier, with the same query, first-row rule and mapping as
   * getWalletContentByIdentifier.
   */
  @Override
  public WalletContents getIdentifierWalletContent(String identifier) {
    final String _sql = "SELECT * FROM walletInfo WHERE identifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null identifier binds NULL and yields a null result.
    if (identifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, identifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
      final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
      final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
      final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
      final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
      final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
      final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
      final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
      final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
      final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final WalletContents _result;
      // Empty result gives null; otherwise the first row is mapped.
      if(_cursor.moveToFirst()) {
        _result = new WalletContents();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _result.setKey_id(_tmpKey_id);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.setIdentifier(_tmpIdentifier);
        final String _tmpTicketIdentifier;
        _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
        _result.setTicketIdentifier(_tmpTicketIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpBalance;
        _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
        _result.setBalance(_tmpBalance);
        final int _tmpInstanceCount;
        _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
        _result.setInstanceCount(_tmpInstanceCount);
        final long _tmpSlot;
        _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
        _result.setSlot(_tmpSlot);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttributes);
        // fromString decodes attributes from its stored text form.
        _result.setAttributes(AttributesConverter.fromString(_tmp));
        final long _tmpAgencyId;
        _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
        _result.setAgencyId(_tmpAgencyId);
        final long _tmpDesignator;
        _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
        _result.setDesignator(_tmpDesignator);
        final long _tmpGroup;
        _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final long _tmpPurchasedDate;
        _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
        _result.setPurchasedDate(_tmpPurchasedDate);
        final Float _tmpFare;
        if (_cursor.isNull(_cursorIndexOfFare)) {
          _tmpFare = null;
        } else {
          _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
        }
        _result.setFare(_tmpFare);
        final float _tmpValueOriginal;
        _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
        _result.setValueOriginal(_tmpValueOriginal);
        final float _tmpValueRemaining;
        _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
        _result.setValueRemaining(_tmpValueRemaining);
        final String _tmpTicketFarecode;
        _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
        _result.setTicketFarecode(_tmpTicketFarecode);
        final Integer _tmpBarcodeTimer;
        if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
          _tmpBarcodeTimer = null;
        } else {
          _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        }
        _result.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _result.setProductDescription(_tmpProductDescription);
        final Integer _tmpTicketTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
          _tmpTicketTypeId = null;
        } else {
          _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
        }
        _result.setTicketTypeId(_tmpTicketTypeId);
        final Integer _tmpTicketSubTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
          _tmpTicketSubTypeId = null;
        } else {
          _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
        }
        _result.setTicketSubTypeId(_tmpTicketSubTypeId);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_1 != 0;
        _result.setBRTEnabled(_tmpIsBRTEnabled);
        final int _tmpExpirationType;
        _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        _result.setExpirationType(_tmpExpirationType);
        final int _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
        _result.setExpirationTime(_tmpExpirationTime);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _result.setBrtTimer(_tmpBrtTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(_tmpStartDate);
        final String _tmpActivationDate;
        _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
        _result.setActivationDate(_tmpActivationDate);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _result.setExpirationDate(_tmpExpirationDate);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _result.setActivationType(_tmpActivationType);
        final long _tmpTicketEffectiveDate;
        _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
        _result.setTicketEffectiveDate(_tmpTicketEffectiveDate);
        final long _tmpTicketExpiryDate;
        _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
        _result.setTicketExpiryDate(_tmpTicketExpiryDate);
        final Integer _tmpActivationCount;
        if (_cursor.isNull(_cursorIndexOfActivationCount)) {
          _tmpActivationCount = null;
        } else {
          _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
        }
        _result.setActivationCount(_tmpActivationCount);
        final long _tmpLastActivationTime;
        _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
        _result.setLastActivationTime(_tmpLastActivationTime);
        final Boolean _tmpIsHistory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
        }
        _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setHistory(_tmpIsHistory);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        _result.setTimeout(_tmpTimeout);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _result.setMember(_tmpMember);
        final String _tmpTicketGroup;
        _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
        _result.setTicketGroup(_tmpTicketGroup);
        final String _tmpTrack;
        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
        _result.setTrack(_tmpTrack);
        final String _tmpVisibleStatus;
        _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
        _result.setVisibleStatus(_tmpVisibleStatus);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _result.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _result.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _result.setStationAddress(_tmpStationAddress);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _result.setRoute(_tmpRoute);
        final String _tmpLastActivationType;
        _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
        _result.setLastActivationType(_tmpLastActivationType);
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _result.setActivityType(_tmpActivityType);
        final String _tmpBrtData;
        _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
        _result.setBrtData(_tmpBrtData);
        final boolean _tmpIsSubscribable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
        _tmpIsSubscribable = _tmp_3 != 0;
        _result.setSubscribable(_tmpIsSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _result.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _result.setReplenishValueMin(_tmpReplenishValueMin);
      } else {
        // null signals that no row with this identifier exists.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the timeout column of the first row with this ticketIdentifier, or 0 when no row
   * matches.
   */
  @Override
  public long getTimeOut(String ticketIdentifier) {
    final String _sql = "SELECT timeout FROM walletInfo WHERE ticketIdentifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // A stored 300 gives 300, and a missing row gives 0, so callers cannot tell an absent ticket
      // from a stored 0 by this value alone.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and statement are released in finally whether or not the read succeeds.
      _statement.release();
    }
  }

  /**
   * Despite its name, this method returns a full WalletContents by ticketIdentifier, not a
   * decision. Callers get the first matching record, or null, and judge from its fields.
   */
  @Override
  public WalletContents isUpdateNeeded(String ticketIdentifier) {
    // The lowercase keyword makes no difference to SQLite; this is the same full-row lookup by
    // ticketIdentifier that getWalletContent uses.
    final String _sql = "SELECT * from walletInfo WHERE ticketIdentifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTicketIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketIdentifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfInstanceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceCount");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfAgencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "agencyId");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfPurchasedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasedDate");
      final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
      final int _cursorIndexOfValueOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "valueOriginal");
      final int _cursorIndexOfValueRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "valueRemaining");
      final int _cursorIndexOfTicketFarecode = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketFarecode");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBRTEnabled");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfActivationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activation_date");
      final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration_date");
      final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
      final int _cursorIndexOfTicketEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketEffectiveDate");
      final int _cursorIndexOfTicketExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketExpiryDate");
      final int _cursorIndexOfActivationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "activationCount");
      final int _cursorIndexOfLastActivationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_time");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistory");
      final int _cursorIndexOfTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "timeout");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfTicketGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketGroup");
      final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
      final int _cursorIndexOfVisibleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visible_status");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfLastActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activation_type");
      final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
      final int _cursorIndexOfBrtData = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_data");
      final int _cursorIndexOfIsSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final WalletContents _result;
      // First-row rule as in the other single-record lookups.
      if(_cursor.moveToFirst()) {
        _result = new WalletContents();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _result.setKey_id(_tmpKey_id);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.setIdentifier(_tmpIdentifier);
        final String _tmpTicketIdentifier;
        _tmpTicketIdentifier = _cursor.getString(_cursorIndexOfTicketIdentifier);
        _result.setTicketIdentifier(_tmpTicketIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpBalance;
        _tmpBalance = _cursor.getString(_cursorIndexOfBalance);
        _result.setBalance(_tmpBalance);
        final int _tmpInstanceCount;
        _tmpInstanceCount = _cursor.getInt(_cursorIndexOfInstanceCount);
        _result.setInstanceCount(_tmpInstanceCount);
        final long _tmpSlot;
        _tmpSlot = _cursor.getLong(_cursorIndexOfSlot);
        _result.setSlot(_tmpSlot);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAttributes);
        // attributes is decoded with fromString, mirroring the adapter.
        _result.setAttributes(AttributesConverter.fromString(_tmp));
        final long _tmpAgencyId;
        _tmpAgencyId = _cursor.getLong(_cursorIndexOfAgencyId);
        _result.setAgencyId(_tmpAgencyId);
        final long _tmpDesignator;
        _tmpDesignator = _cursor.getLong(_cursorIndexOfDesignator);
        _result.setDesignator(_tmpDesignator);
        final long _tmpGroup;
        _tmpGroup = _cursor.getLong(_cursorIndexOfGroup);
        _result.setGroup(_tmpGroup);
        final long _tmpPurchasedDate;
        _tmpPurchasedDate = _cursor.getLong(_cursorIndexOfPurchasedDate);
        _result.setPurchasedDate(_tmpPurchasedDate);
        final Float _tmpFare;
        if (_cursor.isNull(_cursorIndexOfFare)) {
          _tmpFare = null;
        } else {
          _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
        }
        _result.setFare(_tmpFare);
        final float _tmpValueOriginal;
        _tmpValueOriginal = _cursor.getFloat(_cursorIndexOfValueOriginal);
        _result.setValueOriginal(_tmpValueOriginal);
        final float _tmpValueRemaining;
        _tmpValueRemaining = _cursor.getFloat(_cursorIndexOfValueRemaining);
        _result.setValueRemaining(_tmpValueRemaining);
        final String _tmpTicketFarecode;
        _tmpTicketFarecode = _cursor.getString(_cursorIndexOfTicketFarecode);
        _result.setTicketFarecode(_tmpTicketFarecode);
        final Integer _tmpBarcodeTimer;
        if (_cursor.isNull(_cursorIndexOfBarcodeTimer)) {
          _tmpBarcodeTimer = null;
        } else {
          _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        }
        _result.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _result.setProductDescription(_tmpProductDescription);
        final Integer _tmpTicketTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketTypeId)) {
          _tmpTicketTypeId = null;
        } else {
          _tmpTicketTypeId = _cursor.getInt(_cursorIndexOfTicketTypeId);
        }
        _result.setTicketTypeId(_tmpTicketTypeId);
        final Integer _tmpTicketSubTypeId;
        if (_cursor.isNull(_cursorIndexOfTicketSubTypeId)) {
          _tmpTicketSubTypeId = null;
        } else {
          _tmpTicketSubTypeId = _cursor.getInt(_cursorIndexOfTicketSubTypeId);
        }
        _result.setTicketSubTypeId(_tmpTicketSubTypeId);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_1 != 0;
        _result.setBRTEnabled(_tmpIsBRTEnabled);
        final int _tmpExpirationType;
        _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        _result.setExpirationType(_tmpExpirationType);
        final int _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getInt(_cursorIndexOfExpirationTime);
        _result.setExpirationTime(_tmpExpirationTime);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _result.setBrtTimer(_tmpBrtTimer);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(_tmpStartDate);
        final String _tmpActivationDate;
        _tmpActivationDate = _cursor.getString(_cursorIndexOfActivationDate);
        _result.setActivationDate(_tmpActivationDate);
        final String _tmpExpirationDate;
        _tmpExpirationDate = _cursor.getString(_cursorIndexOfExpirationDate);
        _result.setExpirationDate(_tmpExpirationDate);
        final String _tmpActivationType;
        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
        _result.setActivationType(_tmpActivationType);
        final long _tmpTicketEffectiveDate;
        _tmpTicketEffectiveDate = _cursor.getLong(_cursorIndexOfTicketEffectiveDate);
        _result.setTicketEffectiveDate(_tmpTicketEffectiveDate);
        final long _tmpTicketExpiryDate;
        _tmpTicketExpiryDate = _cursor.getLong(_cursorIndexOfTicketExpiryDate);
        _result.setTicketExpiryDate(_tmpTicketExpiryDate);
        final Integer _tmpActivationCount;
        if (_cursor.isNull(_cursorIndexOfActivationCount)) {
          _tmpActivationCount = null;
        } else {
          _tmpActivationCount = _cursor.getInt(_cursorIndexOfActivationCount);
        }
        _result.setActivationCount(_tmpActivationCount);
        final long _tmpLastActivationTime;
        _tmpLastActivationTime = _cursor.getLong(_cursorIndexOfLastActivationTime);
        _result.setLastActivationTime(_tmpLastActivationTime);
        final Boolean _tmpIsHistory;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHistory);
        }
        _tmpIsHistory = _tmp_2 == null ? null : _tmp_2 != 0;
        _result.setHistory(_tmpIsHistory);
        final long _tmpTimeout;
        _tmpTimeout = _cursor.getLong(_cursorIndexOfTimeout);
        _result.setTimeout(_tmpTimeout);
        final String _tmpMember;
        _tmpMember = _cursor.getString(_cursorIndexOfMember);
        _result.setMember(_tmpMember);
        final String _tmpTicketGroup;
        _tmpTicketGroup = _cursor.getString(_cursorIndexOfTicketGroup);
        _result.setTicketGroup(_tmpTicketGroup);
        final String _tmpTrack;
        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
        _result.setTrack(_tmpTrack);
        final String _tmpVisibleStatus;
        _tmpVisibleStatus = _cursor.getString(_cursorIndexOfVisibleStatus);
        _result.setVisibleStatus(_tmpVisibleStatus);
        final String _tmpStationId;
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _result.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _result.setStationName(_tmpStationName);
        final String _tmpStationAddress;
        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
        _result.setStationAddress(_tmpStationAddress);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _result.setRoute(_tmpRoute);
        final String _tmpLastActivationType;
        _tmpLastActivationType = _cursor.getString(_cursorIndexOfLastActivationType);
        _result.setLastActivationType(_tmpLastActivationType);
        final String _tmpActivityType;
        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
        _result.setActivityType(_tmpActivityType);
        final String _tmpBrtData;
        _tmpBrtData = _cursor.getString(_cursorIndexOfBrtData);
        _result.setBrtData(_tmpBrtData);
        final boolean _tmpIsSubscribable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSubscribable);
        _tmpIsSubscribable = _tmp_3 != 0;
        _result.setSubscribable(_tmpIsSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _result.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _result.setReplenishValueMin(_tmpReplenishValueMin);
      } else {
        // null when no row carries this ticketIdentifier.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the expiration_date text for the first row with this ticketIdentifier, or null when
   * there is none.
   */
  @Override
  public String getExpirationDate(String ticketIdentifier) {
    final String _sql = "SELECT expiration_date FROM walletInfo WHERE ticketIdentifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // With no row the result is null. When a row exists, it is read with getString, whose result
      // for a NULL value Cursor leaves to the implementation.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally together with the cursor.
      _statement.release();
    }
  }

  /**
   * Returns the activation_date text for the first row with this ticketIdentifier, or null when
   * there is none.
   */
  @Override
  public String getActivationDate(String ticketIdentifier) {
    final String _sql = "SELECT activation_date FROM walletInfo WHERE ticketIdentifier =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ticketIdentifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ticketIdentifier);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Same rule as getExpirationDate: no row gives null, and an existing row's text comes back
      // as stored.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled object is returned in finally even if reading the column throws.
      _statement.release();
    }
  }
}
