/*
 * Maps `Products` objects to and from the `products` SQLite table through Room. Writes go through
 * one reusable INSERT OR REPLACE adapter and one shared DELETE statement. Each write runs inside
 * its own transaction. Reads come in three delivery styles over the same row-to-object mapping:
 * blocking methods that run on the calling thread, RxJava `Single`s that run the query when
 * subscribed, and `LiveData` that re-runs the query whenever Room reports a change to `products`.
 * Every mapping step must list the same column names the insert writes, or `getColumnIndexOrThrow`
 * fails at run time.
 */
package com.prinovik.purchase.doa;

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

import com.prinovik.purchase.models.Products;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `ProductsDao` on top of one `RoomDatabase`. Every method binds its arguments by
 * 1-based index, runs one SQL statement and, for reads, copies each cursor row into a fresh
 * `Products` through its setters.
 */
public final class ProductsDao_Impl implements ProductsDao {
  /**
   * Database every statement in this class runs against. It is also the source of the transactions
   * and of the invalidation tracker behind the `LiveData` queries.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused by `addProduct` and `addProductsList`. The adapter turns each
   * `Products` into one execution of the INSERT OR REPLACE statement built below.
   */
  private final EntityInsertionAdapter<Products> __insertionAdapterOfProducts;

  /**
   * Shared DELETE statement used only by `deleteProducts`. It must be acquired before use and
   * released afterwards so the compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteProducts;

  /**
   * Builds both reusable statement wrappers against the given database. Nothing is executed here;
   * the SQL is compiled lazily when a wrapper is first used.
   */
  public ProductsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProducts = new EntityInsertionAdapter<Products>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholder list both hold 27 entries, and `bind` below fills
        // them by position. Adding, removing or reordering a column means changing this string,
        // the bind indices and the read-side index lookups together. With OR REPLACE, a row that
        // collides on a unique or primary key is deleted and the new one inserted, so saving a
        // product whose key already exists overwrites it rather than failing. `nullif(?, 0)`
        // stores NULL in `_id` when the bound key is 0.
        return "INSERT OR REPLACE INTO `products` (`_id`,`productId`,`keytype`,`barcodeTimer`,`designator`,`displayOrder`,`fare_code`,`isActivationOnly`,`isBonusRideEnabled`,`isCappedRideEnabled`,`offeringId`,`price`,`productDescription`,`ticketId`,`ticketSubTypeId`,`ticketTypeDescription`,`ticketTypeId`,`isAddedInFavorite`,`brt_timer`,`is_brt_enabled`,`isSubscribable`,`replenishThreshold`,`replenishValueMin`,`faresetId`,`passbackTime`,`expirationType`,`expirationTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Products value) {
        // Binds the key through `nullif` from the query. A `Products` with `key_id` 0 reaches the
        // table with a NULL `_id`, while any other value, for example 42, is written as given and
        // can replace an existing row with that key.
        stmt.bindLong(1, value.getKey_id());
        // Nullable text columns are checked first because `bindString` cannot take null. A null
        // `productId` is stored as SQL NULL, which later makes it unmatchable by the LIKE lookups
        // on `productId`.
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        // Primitive int fields such as `keytype`, `barcodeTimer` and `displayOrder` can never be
        // null, so they are bound straight to their positions with no null branch.
        stmt.bindLong(3, value.getKeytype());
        stmt.bindLong(4, value.getBarcodeTimer());
        if (value.getDesignator() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesignator());
        }
        stmt.bindLong(6, value.getDisplayOrder());
        if (value.getFareCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFareCode());
        }
        final int _tmp;
        // Booleans are stored as integers, 1 for true and 0 for false. The readers turn any
        // nonzero value back into true, and the discount query filters on exactly 1, which this
        // binding satisfies.
        _tmp = value.isActivationOnly() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBonusRideEnabled() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isCappedRideEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        stmt.bindLong(11, value.getOfferingId());
        // `price` is bound as a double here but read back with `getFloat`. A value is therefore
        // stored with double width and narrowed to float precision when loaded.
        stmt.bindDouble(12, value.getPrice());
        if (value.getProductDescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProductDescription());
        }
        stmt.bindLong(14, value.getTicketId());
        // These three ticket type and subtype fields are strings in `Products`, so they follow the
        // same null-to-NULL rule as the other text columns even when they hold numeric-looking
        // text.
        if (value.getTicketSubTypeId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTicketSubTypeId());
        }
        if (value.getTicketTypeDescription() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTicketTypeDescription());
        }
        if (value.getTicketTypeId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTicketTypeId());
        }
        final int _tmp_3;
        // Uses the same 1/0 encoding as the other flags. The getter spells "Favourite" while the
        // column is `isAddedInFavorite`; the column name in the SQL is what must match the table.
        _tmp_3 = value.isAddedInFavourite() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        stmt.bindLong(19, value.getBrtTimer());
        final int _tmp_4;
        _tmp_4 = value.isBRTEnabled() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isSubscribable() ? 1 : 0;
        stmt.bindLong(21, _tmp_5);
        // `replenishThreshold` and `replenishValueMin` are held as strings, not numbers. Whatever
        // text the object carries is stored verbatim and returned the same way.
        if (value.getReplenishThreshold() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReplenishThreshold());
        }
        if (value.getReplenishValueMin() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getReplenishValueMin());
        }
        // `faresetId` is a boxed `Integer`. Calling `bindLong` on a null box would unbox and throw
        // a `NullPointerException`, so null is bound as SQL NULL first. The readers restore that
        // NULL as a null `Integer` rather than 0.
        if (value.getFaresetId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getFaresetId());
        }
        // `passbackTime` is a primitive and is always written as a number. Unlike `faresetId`, it
        // has no null state to preserve.
        stmt.bindLong(25, value.getPassbackTime());
        if (value.getExpirationType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getExpirationType());
        }
        // `expirationTime` is a boxed `Long` and `expirationType` a boxed `Integer`. Both use the
        // null guard so an absent expiry stays NULL in the table instead of becoming 0.
        if (value.getExpirationTime() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getExpirationTime());
        }
      }
    };
    // Wraps the unconditional DELETE so the compiled statement can be borrowed and returned by
    // `deleteProducts` instead of being recompiled on each call.
    this.__preparedStmtOfDeleteProducts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole `products` table.
        final String _query = "DELETE FROM products";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one product in its own transaction. The call blocks the calling thread
   * until the write commits or throws.
   */
  @Override
  public void addProduct(final Products products) {
    // Room throws here if a blocking DAO call is made while a coroutine-based (suspending)
    // transaction is open on this database. The same guard precedes every blocking method in this
    // class.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the adapter's insert atomic and lets Room notify its invalidation
    // tracker once, after commit, so `LiveData` queries on `products` re-run.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProducts.insert(products);
      // Marks the work as committed. If `insert` throws first, this line is skipped and
      // `endTransaction` rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure. Without it the transaction would stay open and later
      // statements on this connection would join it.
      __db.endTransaction();
    }
  }

  @Override
  public void addProductsList(final List<? extends Products> productsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the compiled INSERT OR REPLACE once per element, in list order. If two elements
      // carry the same non-zero `key_id`, the later one replaces the earlier, so the list with
      // keys 5, 5 leaves one row holding the second element.
      __insertionAdapterOfProducts.insert(productsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteProducts() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled DELETE. It must be paired with the `release` in the finally
    // block, or the wrapper keeps creating new statements.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProducts.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by `executeUpdateDelete` is discarded, so callers
      // cannot tell an already-empty table from a full one.
      _stmt.executeUpdateDelete();
      // Commits the delete. A failure in `executeUpdateDelete` skips this, and the finally block
      // rolls back, leaving the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement only after the transaction has ended, so the same compiled DELETE is
      // never handed out while this call is still using it.
      __preparedStmtOfDeleteProducts.release(_stmt);
    }
  }

  @Override
  public Single<List<Products>> getAllProducts() {
    final String _sql = "SELECT * FROM products ";
    // Takes a pooled query object with zero argument slots. It is not released here because the
    // callable below needs it each time the `Single` is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `RxRoom.createSingle` calls the callable once per subscription. A thrown exception reaches
    // the subscriber as an error rather than being thrown from this method.
    return RxRoom.createSingle(new Callable<List<Products>>() {
      @Override
      public List<Products> call() throws Exception {
        // `false` means the cursor is not copied into memory first, and `null` means no
        // cancellation signal, so the query runs to completion once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once, by name, before the row loop. A missing column
          // throws `IllegalArgumentException` here instead of giving wrong data row by row.
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
          final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
          final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
          final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
          final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
          final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
          final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          // Pre-sizes the list to the row count so the loop never grows the backing array. A count
          // of 0 gives an empty list.
          final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
          // The cursor starts before the first row, so `moveToNext` both advances and ends the
          // loop once the rows are exhausted.
          while(_cursor.moveToNext()) {
            final Products _item;
            _item = new Products();
            final int _tmpKey_id;
            // Reads `_id` as an int. A stored key beyond the int range would be truncated by
            // `getInt`, since `Products` keeps the key as an int.
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _item.setKey_id(_tmpKey_id);
            final String _tmpProductId;
            // `getString` returns null for a NULL cell, so a product stored without an id comes
            // back with a null `productId`, mirroring the insert's null branch.
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            _item.setProductId(_tmpProductId);
            final int _tmpKeytype;
            _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
            _item.setKeytype(_tmpKeytype);
            final int _tmpBarcodeTimer;
            _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            _item.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpDesignator;
            _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
            _item.setDesignator(_tmpDesignator);
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            _item.setDisplayOrder(_tmpDisplayOrder);
            final String _tmpFareCode;
            _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
            _item.setFareCode(_tmpFareCode);
            final boolean _tmpActivationOnly;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
            // Restores the flag with `!= 0`, so a stored 1 becomes true and 0 becomes false. A
            // hand-written 2 would also read as true.
            _tmpActivationOnly = _tmp != 0;
            _item.setActivationOnly(_tmpActivationOnly);
            final boolean _tmpBonusRideEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
            _tmpBonusRideEnabled = _tmp_1 != 0;
            _item.setBonusRideEnabled(_tmpBonusRideEnabled);
            final boolean _tmpCappedRideEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
            _tmpCappedRideEnabled = _tmp_2 != 0;
            _item.setCappedRideEnabled(_tmpCappedRideEnabled);
            final int _tmpOfferingId;
            _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
            _item.setOfferingId(_tmpOfferingId);
            final float _tmpPrice;
            // Reads `price` with `getFloat`, narrowing the double that `bind` stored. For example,
            // 2.75 survives exactly, while values with more digits are rounded to the nearest
            // float.
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _item.setProductDescription(_tmpProductDescription);
            final int _tmpTicketId;
            _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
            _item.setTicketId(_tmpTicketId);
            final String _tmpTicketSubTypeId;
            _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
            _item.setTicketSubTypeId(_tmpTicketSubTypeId);
            final String _tmpTicketTypeDescription;
            _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
            _item.setTicketTypeDescription(_tmpTicketTypeDescription);
            final String _tmpTicketTypeId;
            _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
            _item.setTicketTypeId(_tmpTicketTypeId);
            final boolean _tmpIsAddedInFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
            _tmpIsAddedInFavourite = _tmp_3 != 0;
            _item.setAddedInFavourite(_tmpIsAddedInFavourite);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _item.setBrtTimer(_tmpBrtTimer);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_4 != 0;
            _item.setBRTEnabled(_tmpIsBRTEnabled);
            final boolean _tmpSubscribable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
            _tmpSubscribable = _tmp_5 != 0;
            _item.setSubscribable(_tmpSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _item.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _item.setReplenishValueMin(_tmpReplenishValueMin);
            final Integer _tmpFaresetId;
            // `getInt` would turn a NULL `faresetId` into 0, so the cell is tested with `isNull`
            // first to hand the setter a real null.
            if (_cursor.isNull(_cursorIndexOfFaresetId)) {
              _tmpFaresetId = null;
            } else {
              _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
            }
            _item.setFaresetId(_tmpFaresetId);
            final int _tmpPassbackTime;
            _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
            _item.setPassbackTime(_tmpPassbackTime);
            final Integer _tmpExpirationType;
            if (_cursor.isNull(_cursorIndexOfExpirationType)) {
              _tmpExpirationType = null;
            } else {
              _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            }
            _item.setExpirationType(_tmpExpirationType);
            final Long _tmpExpirationTime;
            // Same null-preserving pattern as the other boxed fields. The expiry time is read as a
            // long, so values beyond the int range are kept intact.
            if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
              _tmpExpirationTime = null;
            } else {
              _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
            }
            _item.setExpirationTime(_tmpExpirationTime);
            _result.add(_item);
          }
          // Holds one `Products` per row. An empty table yields an empty list, never null, so the
          // `Single` succeeds rather than erroring.
          return _result;
        } finally {
          // Closes the cursor even when a column lookup or a setter throws. The pooled statement
          // is kept for later subscriptions.
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when the callable is garbage-collected, which
      // ties its lifetime to the returned `Single` rather than to any single query run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a `LiveData` holding the first product whose `productId` matches the pattern. While it
   * has active observers, it re-queries after every committed write to `products`.
   */
  @Override
  public LiveData<Products> getProductsByProductId(final String productId) {
    // LIKE rather than `=` makes `%` and `_` in the argument act as wildcards and ignores ASCII
    // letter case. For example, "abc" finds a row stored as "ABC", and "a%" matches any id
    // starting with "a".
    final String _sql = "SELECT * FROM products WHERE productId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. `productId LIKE NULL` is never true, so such a call
    // always yields a null product.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // Observes only the `products` table. The `false` flag says the query need not run inside a
    // transaction. The callable runs on Room's background executor, not the caller's thread.
    return __db.getInvalidationTracker().createLiveData(new String[]{"products"}, false, new Callable<Products>() {
      @Override
      public Products call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
          final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
          final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
          final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
          final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
          final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
          final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          final Products _result;
          // Only the first row is read even if the pattern matches several. Without an ORDER BY,
          // which match comes first depends on SQLite's scan order.
          if(_cursor.moveToFirst()) {
            _result = new Products();
            final int _tmpKey_id;
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            // Fills the single result object directly instead of adding to a list. The field order
            // and the null handling are the same as in `getAllProducts`.
            _result.setKey_id(_tmpKey_id);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            _result.setProductId(_tmpProductId);
            final int _tmpKeytype;
            _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
            _result.setKeytype(_tmpKeytype);
            final int _tmpBarcodeTimer;
            _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            _result.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpDesignator;
            _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
            _result.setDesignator(_tmpDesignator);
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            _result.setDisplayOrder(_tmpDisplayOrder);
            final String _tmpFareCode;
            _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
            _result.setFareCode(_tmpFareCode);
            final boolean _tmpActivationOnly;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
            _tmpActivationOnly = _tmp != 0;
            // Each of the six flags uses the same nonzero-is-true decoding in this single-row
            // variant as in the list readers.
            _result.setActivationOnly(_tmpActivationOnly);
            final boolean _tmpBonusRideEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
            _tmpBonusRideEnabled = _tmp_1 != 0;
            _result.setBonusRideEnabled(_tmpBonusRideEnabled);
            final boolean _tmpCappedRideEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
            _tmpCappedRideEnabled = _tmp_2 != 0;
            _result.setCappedRideEnabled(_tmpCappedRideEnabled);
            final int _tmpOfferingId;
            _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
            _result.setOfferingId(_tmpOfferingId);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _result.setPrice(_tmpPrice);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _result.setProductDescription(_tmpProductDescription);
            final int _tmpTicketId;
            _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
            _result.setTicketId(_tmpTicketId);
            final String _tmpTicketSubTypeId;
            _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
            _result.setTicketSubTypeId(_tmpTicketSubTypeId);
            final String _tmpTicketTypeDescription;
            _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
            _result.setTicketTypeDescription(_tmpTicketTypeDescription);
            final String _tmpTicketTypeId;
            _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
            _result.setTicketTypeId(_tmpTicketTypeId);
            final boolean _tmpIsAddedInFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
            _tmpIsAddedInFavourite = _tmp_3 != 0;
            _result.setAddedInFavourite(_tmpIsAddedInFavourite);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _result.setBrtTimer(_tmpBrtTimer);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_4 != 0;
            _result.setBRTEnabled(_tmpIsBRTEnabled);
            final boolean _tmpSubscribable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
            _tmpSubscribable = _tmp_5 != 0;
            _result.setSubscribable(_tmpSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _result.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _result.setReplenishValueMin(_tmpReplenishValueMin);
            final Integer _tmpFaresetId;
            if (_cursor.isNull(_cursorIndexOfFaresetId)) {
              _tmpFaresetId = null;
            } else {
              _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
            }
            // When the `faresetId` cell is NULL the object gets a null `Integer`. Otherwise the
            // stored int is boxed.
            _result.setFaresetId(_tmpFaresetId);
            final int _tmpPassbackTime;
            _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
            _result.setPassbackTime(_tmpPassbackTime);
            final Integer _tmpExpirationType;
            if (_cursor.isNull(_cursorIndexOfExpirationType)) {
              _tmpExpirationType = null;
            } else {
              _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            }
            _result.setExpirationType(_tmpExpirationType);
            final Long _tmpExpirationTime;
            if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
              _tmpExpirationTime = null;
            } else {
              _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
            }
            _result.setExpirationTime(_tmpExpirationTime);
          } else {
            // With no matching row the `LiveData` is given null, so observers must handle a null
            // product.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement lives on for the repeated runs the
          // `LiveData` triggers.
          _cursor.close();
        }
      }

      // Releases the pooled query once the `LiveData`'s callable is collected, since every re-run
      // until then reuses the same bound argument.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking counterpart of `getProductsByProductId`. It uses the same LIKE lookup but runs
   * immediately on the calling thread and returns the first match or null.
   */
  @Override
  public Products getProductByProductId(final String id) {
    final String _sql = "SELECT * FROM products WHERE productId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The argument is bound before the query runs. The statement is used exactly once here, so
      // it is released in the finally block rather than kept.
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously. The first `moveToFirst` does the actual read on this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
      final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
      final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
      final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
      final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
      final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final Products _result;
      // Reads at most one row. Any further matches for a wildcard pattern are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Products();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _result.setKey_id(_tmpKey_id);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _result.setProductId(_tmpProductId);
        final int _tmpKeytype;
        _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
        _result.setKeytype(_tmpKeytype);
        final int _tmpBarcodeTimer;
        _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        _result.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpDesignator;
        _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
        _result.setDesignator(_tmpDesignator);
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _result.setDisplayOrder(_tmpDisplayOrder);
        final String _tmpFareCode;
        _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
        _result.setFareCode(_tmpFareCode);
        final boolean _tmpActivationOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
        _tmpActivationOnly = _tmp != 0;
        _result.setActivationOnly(_tmpActivationOnly);
        final boolean _tmpBonusRideEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
        _tmpBonusRideEnabled = _tmp_1 != 0;
        _result.setBonusRideEnabled(_tmpBonusRideEnabled);
        final boolean _tmpCappedRideEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
        _tmpCappedRideEnabled = _tmp_2 != 0;
        _result.setCappedRideEnabled(_tmpCappedRideEnabled);
        final int _tmpOfferingId;
        _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
        _result.setOfferingId(_tmpOfferingId);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _result.setProductDescription(_tmpProductDescription);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        _result.setTicketId(_tmpTicketId);
        final String _tmpTicketSubTypeId;
        _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
        _result.setTicketSubTypeId(_tmpTicketSubTypeId);
        final String _tmpTicketTypeDescription;
        _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
        _result.setTicketTypeDescription(_tmpTicketTypeDescription);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        _result.setTicketTypeId(_tmpTicketTypeId);
        final boolean _tmpIsAddedInFavourite;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
        _tmpIsAddedInFavourite = _tmp_3 != 0;
        // The favourite flag is read from the `isAddedInFavorite` column into
        // `setAddedInFavourite`, matching the insert side's pairing of the two spellings.
        _result.setAddedInFavourite(_tmpIsAddedInFavourite);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _result.setBrtTimer(_tmpBrtTimer);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_4 != 0;
        _result.setBRTEnabled(_tmpIsBRTEnabled);
        final boolean _tmpSubscribable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
        _tmpSubscribable = _tmp_5 != 0;
        _result.setSubscribable(_tmpSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _result.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _result.setReplenishValueMin(_tmpReplenishValueMin);
        final Integer _tmpFaresetId;
        if (_cursor.isNull(_cursorIndexOfFaresetId)) {
          _tmpFaresetId = null;
        } else {
          _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        }
        _result.setFaresetId(_tmpFaresetId);
        final int _tmpPassbackTime;
        _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
        _result.setPassbackTime(_tmpPassbackTime);
        final Integer _tmpExpirationType;
        if (_cursor.isNull(_cursorIndexOfExpirationType)) {
          _tmpExpirationType = null;
        } else {
          _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        }
        _result.setExpirationType(_tmpExpirationType);
        final Long _tmpExpirationTime;
        if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
          _tmpExpirationTime = null;
        } else {
          _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        }
        _result.setExpirationTime(_tmpExpirationTime);
      } else {
        // No row matched, so callers get null rather than an empty `Products`.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the cursor closes, because unlike the `Single` and `LiveData`
      // variants nothing holds this statement for a later run.
      _statement.release();
    }
  }

  /**
   * Live list of all products whose `keytype` matches the given number. The list is refreshed
   * after each committed write to `products` while observed.
   */
  @Override
  public LiveData<List<Products>> getProductsByType(final int keytype) {
    // Compares an integer column with LIKE. SQLite compares both sides as text, and a bound
    // integer's text holds no `%` or `_`, so a key type of 3 matches rows whose `keytype` reads
    // "3", which amounts to equality here.
    final String _sql = "SELECT * FROM products WHERE keytype LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // `keytype` is a primitive int, so there is no null branch. The int widens to the long that
    // `bindLong` takes.
    _statement.bindLong(_argIndex, keytype);
    // Same tracker wiring as the product-id `LiveData`: any committed change to `products`
    // schedules a fresh run of this callable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"products"}, false, new Callable<List<Products>>() {
      @Override
      public List<Products> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
          final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
          final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
          final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
          final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
          final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
          final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          // The list is built anew on every re-run, so each emission is a separate list object and
          // earlier emissions are not modified.
          final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
          // Copies every matching row. No matches gives an empty list rather than null.
          while(_cursor.moveToNext()) {
            final Products _item;
            _item = new Products();
            final int _tmpKey_id;
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _item.setKey_id(_tmpKey_id);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            _item.setProductId(_tmpProductId);
            final int _tmpKeytype;
            _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
            _item.setKeytype(_tmpKeytype);
            final int _tmpBarcodeTimer;
            _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            _item.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpDesignator;
            _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
            _item.setDesignator(_tmpDesignator);
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            _item.setDisplayOrder(_tmpDisplayOrder);
            final String _tmpFareCode;
            _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
            _item.setFareCode(_tmpFareCode);
            final boolean _tmpActivationOnly;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
            _tmpActivationOnly = _tmp != 0;
            _item.setActivationOnly(_tmpActivationOnly);
            final boolean _tmpBonusRideEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
            _tmpBonusRideEnabled = _tmp_1 != 0;
            _item.setBonusRideEnabled(_tmpBonusRideEnabled);
            // `isCappedRideEnabled` is decoded with the same nonzero rule here. It is the column
            // that `getEligibleListForDiscount` filters on.
            final boolean _tmpCappedRideEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
            _tmpCappedRideEnabled = _tmp_2 != 0;
            _item.setCappedRideEnabled(_tmpCappedRideEnabled);
            final int _tmpOfferingId;
            _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
            _item.setOfferingId(_tmpOfferingId);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _item.setProductDescription(_tmpProductDescription);
            final int _tmpTicketId;
            _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
            _item.setTicketId(_tmpTicketId);
            final String _tmpTicketSubTypeId;
            _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
            _item.setTicketSubTypeId(_tmpTicketSubTypeId);
            final String _tmpTicketTypeDescription;
            _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
            _item.setTicketTypeDescription(_tmpTicketTypeDescription);
            final String _tmpTicketTypeId;
            _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
            _item.setTicketTypeId(_tmpTicketTypeId);
            final boolean _tmpIsAddedInFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
            _tmpIsAddedInFavourite = _tmp_3 != 0;
            _item.setAddedInFavourite(_tmpIsAddedInFavourite);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _item.setBrtTimer(_tmpBrtTimer);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_4 != 0;
            _item.setBRTEnabled(_tmpIsBRTEnabled);
            final boolean _tmpSubscribable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
            _tmpSubscribable = _tmp_5 != 0;
            _item.setSubscribable(_tmpSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _item.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _item.setReplenishValueMin(_tmpReplenishValueMin);
            final Integer _tmpFaresetId;
            if (_cursor.isNull(_cursorIndexOfFaresetId)) {
              _tmpFaresetId = null;
            } else {
              _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
            }
            _item.setFaresetId(_tmpFaresetId);
            final int _tmpPassbackTime;
            _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
            _item.setPassbackTime(_tmpPassbackTime);
            final Integer _tmpExpirationType;
            if (_cursor.isNull(_cursorIndexOfExpirationType)) {
              _tmpExpirationType = null;
            } else {
              _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            }
            _item.setExpirationType(_tmpExpirationType);
            final Long _tmpExpirationTime;
            if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
              _tmpExpirationTime = null;
            } else {
              _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
            }
            _item.setExpirationTime(_tmpExpirationTime);
            // Appends in cursor order. No ORDER BY is given, so callers needing display order must
            // sort, for example by `displayOrder`.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run. The pooled statement stays bound to the same key
          // type for the next run.
          _cursor.close();
        }
      }

      // Releases the statement when the callable is collected, because the `LiveData` may re-run
      // the query at any time before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Products>> getProductsByTypeRxj(final int keytype) {
    final String _sql = "SELECT * FROM products WHERE keytype LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The key type is bound when this method is called, so every subscription to the returned
    // `Single` queries the same value.
    _statement.bindLong(_argIndex, keytype);
    // Each subscription triggers one fresh query. Unlike the `LiveData` variant, later writes to
    // `products` do not re-emit.
    return RxRoom.createSingle(new Callable<List<Products>>() {
      @Override
      public List<Products> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
          final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
          final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
          final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
          final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
          final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
          final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
          // Walks every matching row into a new `Products`. The per-row mapping is identical to
          // the one used by every other list reader in this class.
          while(_cursor.moveToNext()) {
            final Products _item;
            _item = new Products();
            final int _tmpKey_id;
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _item.setKey_id(_tmpKey_id);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            _item.setProductId(_tmpProductId);
            final int _tmpKeytype;
            _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
            _item.setKeytype(_tmpKeytype);
            final int _tmpBarcodeTimer;
            _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            _item.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpDesignator;
            _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
            _item.setDesignator(_tmpDesignator);
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            _item.setDisplayOrder(_tmpDisplayOrder);
            final String _tmpFareCode;
            _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
            _item.setFareCode(_tmpFareCode);
            final boolean _tmpActivationOnly;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
            _tmpActivationOnly = _tmp != 0;
            _item.setActivationOnly(_tmpActivationOnly);
            final boolean _tmpBonusRideEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
            _tmpBonusRideEnabled = _tmp_1 != 0;
            _item.setBonusRideEnabled(_tmpBonusRideEnabled);
            final boolean _tmpCappedRideEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
            _tmpCappedRideEnabled = _tmp_2 != 0;
            _item.setCappedRideEnabled(_tmpCappedRideEnabled);
            final int _tmpOfferingId;
            _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
            _item.setOfferingId(_tmpOfferingId);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _item.setProductDescription(_tmpProductDescription);
            final int _tmpTicketId;
            _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
            _item.setTicketId(_tmpTicketId);
            final String _tmpTicketSubTypeId;
            _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
            _item.setTicketSubTypeId(_tmpTicketSubTypeId);
            final String _tmpTicketTypeDescription;
            _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
            _item.setTicketTypeDescription(_tmpTicketTypeDescription);
            final String _tmpTicketTypeId;
            _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
            _item.setTicketTypeId(_tmpTicketTypeId);
            final boolean _tmpIsAddedInFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
            _tmpIsAddedInFavourite = _tmp_3 != 0;
            _item.setAddedInFavourite(_tmpIsAddedInFavourite);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _item.setBrtTimer(_tmpBrtTimer);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_4 != 0;
            _item.setBRTEnabled(_tmpIsBRTEnabled);
            final boolean _tmpSubscribable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
            _tmpSubscribable = _tmp_5 != 0;
            _item.setSubscribable(_tmpSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _item.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _item.setReplenishValueMin(_tmpReplenishValueMin);
            final Integer _tmpFaresetId;
            if (_cursor.isNull(_cursorIndexOfFaresetId)) {
              _tmpFaresetId = null;
            } else {
              _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
            }
            _item.setFaresetId(_tmpFaresetId);
            final int _tmpPassbackTime;
            _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
            _item.setPassbackTime(_tmpPassbackTime);
            final Integer _tmpExpirationType;
            if (_cursor.isNull(_cursorIndexOfExpirationType)) {
              _tmpExpirationType = null;
            } else {
              _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            }
            _item.setExpirationType(_tmpExpirationType);
            final Long _tmpExpirationTime;
            if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
              _tmpExpirationTime = null;
            } else {
              _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
            }
            _item.setExpirationTime(_tmpExpirationTime);
            _result.add(_item);
          }
          // Emitted as the `Single`'s success value. Zero matches succeed with an empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same deferred release as the other `Single` and `LiveData` queries: the statement outlives
      // this call because subscription can happen later or more than once.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getBarcodeTime(final int keytype) {
    // Only the `barcodeTimer` column is selected, so the value is read at cursor position 0
    // without a name lookup.
    final String _sql = "SELECT barcodeTimer FROM products WHERE keytype LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, keytype);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Takes the first matching row only. If several products share a key type, the one
        // returned depends on SQLite's scan order, and a NULL cell reads as 0 through `getInt`.
        _result = _cursor.getInt(0);
      } else {
        // The no-match result of 0 is indistinguishable from a stored timer of 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled statement are released before returning, since this query
      // is never rerun.
      _statement.release();
    }
  }

  @Override
  public int getPYGCOUNT(final int keytype) {
    // COUNT(*) always produces exactly one row, so no matches read as a count of 0 rather than an
    // empty cursor.
    final String _sql = "SELECT COUNT(*) FROM products WHERE keytype LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, keytype);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count is read at position 0 as an int. For example, three products with key type 5
        // give 3.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released immediately, like every blocking query here.
      _statement.release();
    }
  }

  @Override
  public Single<List<Products>> getProductsByTypePYG(final int firstKeytype, final int secondKeytype) {
    // Uses `=` rather than LIKE, so the comparison is numeric on the integer column instead of
    // text-based.
    final String _sql = "SELECT * FROM products WHERE keytype = ? OR keytype = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, firstKeytype);
    _argIndex = 2;
    // Arguments bind by position, so the first key type fills the first `?` and the second fills
    // the second. Swapping them changes nothing in the result set.
    _statement.bindLong(_argIndex, secondKeytype);
    // Like the other `Single` queries, nothing runs until subscription, and each subscription
    // queries both bound key types afresh.
    return RxRoom.createSingle(new Callable<List<Products>>() {
      @Override
      public List<Products> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
          final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
          final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
          final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
          final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
          final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
          final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
          final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
          final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
          final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
          final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
          final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
          final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
          final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
          final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
          final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
          final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
          final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
          final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
          final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
          // One `Products` per row satisfying either key type. The order follows the table scan,
          // not the order of the two arguments.
          while(_cursor.moveToNext()) {
            final Products _item;
            _item = new Products();
            final int _tmpKey_id;
            _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
            _item.setKey_id(_tmpKey_id);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            _item.setProductId(_tmpProductId);
            final int _tmpKeytype;
            _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
            _item.setKeytype(_tmpKeytype);
            final int _tmpBarcodeTimer;
            _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
            _item.setBarcodeTimer(_tmpBarcodeTimer);
            final String _tmpDesignator;
            _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
            _item.setDesignator(_tmpDesignator);
            final int _tmpDisplayOrder;
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            _item.setDisplayOrder(_tmpDisplayOrder);
            final String _tmpFareCode;
            _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
            _item.setFareCode(_tmpFareCode);
            final boolean _tmpActivationOnly;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
            _tmpActivationOnly = _tmp != 0;
            _item.setActivationOnly(_tmpActivationOnly);
            final boolean _tmpBonusRideEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
            _tmpBonusRideEnabled = _tmp_1 != 0;
            _item.setBonusRideEnabled(_tmpBonusRideEnabled);
            final boolean _tmpCappedRideEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
            _tmpCappedRideEnabled = _tmp_2 != 0;
            _item.setCappedRideEnabled(_tmpCappedRideEnabled);
            final int _tmpOfferingId;
            _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
            _item.setOfferingId(_tmpOfferingId);
            final float _tmpPrice;
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            _item.setProductDescription(_tmpProductDescription);
            final int _tmpTicketId;
            _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
            _item.setTicketId(_tmpTicketId);
            final String _tmpTicketSubTypeId;
            _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
            _item.setTicketSubTypeId(_tmpTicketSubTypeId);
            final String _tmpTicketTypeDescription;
            _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
            _item.setTicketTypeDescription(_tmpTicketTypeDescription);
            final String _tmpTicketTypeId;
            _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
            _item.setTicketTypeId(_tmpTicketTypeId);
            final boolean _tmpIsAddedInFavourite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
            _tmpIsAddedInFavourite = _tmp_3 != 0;
            _item.setAddedInFavourite(_tmpIsAddedInFavourite);
            final int _tmpBrtTimer;
            _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
            _item.setBrtTimer(_tmpBrtTimer);
            final boolean _tmpIsBRTEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
            _tmpIsBRTEnabled = _tmp_4 != 0;
            _item.setBRTEnabled(_tmpIsBRTEnabled);
            final boolean _tmpSubscribable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
            _tmpSubscribable = _tmp_5 != 0;
            _item.setSubscribable(_tmpSubscribable);
            final String _tmpReplenishThreshold;
            _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
            _item.setReplenishThreshold(_tmpReplenishThreshold);
            final String _tmpReplenishValueMin;
            _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
            _item.setReplenishValueMin(_tmpReplenishValueMin);
            final Integer _tmpFaresetId;
            if (_cursor.isNull(_cursorIndexOfFaresetId)) {
              _tmpFaresetId = null;
            } else {
              _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
            }
            _item.setFaresetId(_tmpFaresetId);
            final int _tmpPassbackTime;
            _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
            _item.setPassbackTime(_tmpPassbackTime);
            final Integer _tmpExpirationType;
            if (_cursor.isNull(_cursorIndexOfExpirationType)) {
              _tmpExpirationType = null;
            } else {
              _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
            }
            _item.setExpirationType(_tmpExpirationType);
            final Long _tmpExpirationTime;
            if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
              _tmpExpirationTime = null;
            } else {
              _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
            }
            _item.setExpirationTime(_tmpExpirationTime);
            _result.add(_item);
          }
          // Succeeds with an empty list when neither key type is present.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the two-argument statement to the pool once the callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<Products> getEligibleListForDiscount() {
    // Matches only a stored value of exactly 1. The insert adapter writes true as 1, so every
    // product saved through `addProduct` or `addProductsList` with the flag on is included.
    final String _sql = "SELECT  *  FROM products WHERE isCappedRideEnabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Guards against blocking use inside an open coroutine transaction, as in the other
    // synchronous methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
      final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
      final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
      final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
      final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
      final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      // Sized from the cursor's count. For this filter, that is the number of products whose
      // capped-ride flag is set.
      final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Products _item;
        _item = new Products();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _item.setKey_id(_tmpKey_id);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final int _tmpKeytype;
        _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
        _item.setKeytype(_tmpKeytype);
        final int _tmpBarcodeTimer;
        _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        _item.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpDesignator;
        _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
        _item.setDesignator(_tmpDesignator);
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _item.setDisplayOrder(_tmpDisplayOrder);
        final String _tmpFareCode;
        _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
        _item.setFareCode(_tmpFareCode);
        final boolean _tmpActivationOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
        _tmpActivationOnly = _tmp != 0;
        _item.setActivationOnly(_tmpActivationOnly);
        final boolean _tmpBonusRideEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
        _tmpBonusRideEnabled = _tmp_1 != 0;
        _item.setBonusRideEnabled(_tmpBonusRideEnabled);
        final boolean _tmpCappedRideEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
        _tmpCappedRideEnabled = _tmp_2 != 0;
        // Every row returned here has the flag stored as 1, so this setter always receives true in
        // this method.
        _item.setCappedRideEnabled(_tmpCappedRideEnabled);
        final int _tmpOfferingId;
        _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
        _item.setOfferingId(_tmpOfferingId);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _item.setProductDescription(_tmpProductDescription);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        _item.setTicketId(_tmpTicketId);
        final String _tmpTicketSubTypeId;
        _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
        _item.setTicketSubTypeId(_tmpTicketSubTypeId);
        final String _tmpTicketTypeDescription;
        _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
        _item.setTicketTypeDescription(_tmpTicketTypeDescription);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        _item.setTicketTypeId(_tmpTicketTypeId);
        final boolean _tmpIsAddedInFavourite;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
        _tmpIsAddedInFavourite = _tmp_3 != 0;
        _item.setAddedInFavourite(_tmpIsAddedInFavourite);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _item.setBrtTimer(_tmpBrtTimer);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_4 != 0;
        _item.setBRTEnabled(_tmpIsBRTEnabled);
        final boolean _tmpSubscribable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
        _tmpSubscribable = _tmp_5 != 0;
        _item.setSubscribable(_tmpSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _item.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _item.setReplenishValueMin(_tmpReplenishValueMin);
        final Integer _tmpFaresetId;
        if (_cursor.isNull(_cursorIndexOfFaresetId)) {
          _tmpFaresetId = null;
        } else {
          _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        }
        _item.setFaresetId(_tmpFaresetId);
        final int _tmpPassbackTime;
        _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
        _item.setPassbackTime(_tmpPassbackTime);
        final Integer _tmpExpirationType;
        if (_cursor.isNull(_cursorIndexOfExpirationType)) {
          _tmpExpirationType = null;
        } else {
          _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        }
        _item.setExpirationType(_tmpExpirationType);
        final Long _tmpExpirationTime;
        if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
          _tmpExpirationTime = null;
        } else {
          _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        }
        _item.setExpirationTime(_tmpExpirationTime);
        _result.add(_item);
      }
      // May be empty but is never null.
      return _result;
    } finally {
      _cursor.close();
      // Released together with the cursor, since the statement is not reused after this method
      // returns.
      _statement.release();
    }
  }

  @Override
  public List<Products> getAllProductsList() {
    final String _sql = "SELECT * FROM products ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the `Single` version, this guard runs here because the query executes on the caller's
    // thread, not on a subscriber's scheduler.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
      final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
      final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
      final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
      final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
      final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
      // Copies each row in table-scan order. An empty table gives an empty list.
      while(_cursor.moveToNext()) {
        final Products _item;
        _item = new Products();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _item.setKey_id(_tmpKey_id);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final int _tmpKeytype;
        _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
        _item.setKeytype(_tmpKeytype);
        final int _tmpBarcodeTimer;
        _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        _item.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpDesignator;
        _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
        _item.setDesignator(_tmpDesignator);
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _item.setDisplayOrder(_tmpDisplayOrder);
        final String _tmpFareCode;
        _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
        _item.setFareCode(_tmpFareCode);
        final boolean _tmpActivationOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
        _tmpActivationOnly = _tmp != 0;
        _item.setActivationOnly(_tmpActivationOnly);
        final boolean _tmpBonusRideEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
        _tmpBonusRideEnabled = _tmp_1 != 0;
        _item.setBonusRideEnabled(_tmpBonusRideEnabled);
        final boolean _tmpCappedRideEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
        _tmpCappedRideEnabled = _tmp_2 != 0;
        _item.setCappedRideEnabled(_tmpCappedRideEnabled);
        final int _tmpOfferingId;
        _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
        _item.setOfferingId(_tmpOfferingId);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _item.setProductDescription(_tmpProductDescription);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        _item.setTicketId(_tmpTicketId);
        final String _tmpTicketSubTypeId;
        _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
        _item.setTicketSubTypeId(_tmpTicketSubTypeId);
        final String _tmpTicketTypeDescription;
        _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
        _item.setTicketTypeDescription(_tmpTicketTypeDescription);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        _item.setTicketTypeId(_tmpTicketTypeId);
        final boolean _tmpIsAddedInFavourite;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
        _tmpIsAddedInFavourite = _tmp_3 != 0;
        _item.setAddedInFavourite(_tmpIsAddedInFavourite);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _item.setBrtTimer(_tmpBrtTimer);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_4 != 0;
        _item.setBRTEnabled(_tmpIsBRTEnabled);
        final boolean _tmpSubscribable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
        _tmpSubscribable = _tmp_5 != 0;
        _item.setSubscribable(_tmpSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _item.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _item.setReplenishValueMin(_tmpReplenishValueMin);
        final Integer _tmpFaresetId;
        if (_cursor.isNull(_cursorIndexOfFaresetId)) {
          _tmpFaresetId = null;
        } else {
          _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        }
        _item.setFaresetId(_tmpFaresetId);
        final int _tmpPassbackTime;
        _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
        _item.setPassbackTime(_tmpPassbackTime);
        final Integer _tmpExpirationType;
        if (_cursor.isNull(_cursorIndexOfExpirationType)) {
          _tmpExpirationType = null;
        } else {
          _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        }
        _item.setExpirationType(_tmpExpirationType);
        final Long _tmpExpirationTime;
        if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
          _tmpExpirationTime = null;
        } else {
          _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        }
        _item.setExpirationTime(_tmpExpirationTime);
        _result.add(_item);
      }
      // The caller receives a list it owns outright. Later writes to `products` do not change it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Products> getPayAsYouGoBalanceProduct(final String ticketTypeDescription) {
    // Two conditions must both hold: the case-insensitive LIKE on the description, where `%` and
    // `_` in the argument are wildcards, and `isActivationOnly` stored as 0. For example, a
    // description argument of "balance" also matches a row holding "Balance".
    final String _sql = "SELECT  *  FROM products WHERE  ticketTypeDescription LIKE ? AND isActivationOnly=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null description is bound as NULL, and `LIKE NULL` is never true, so the method then
    // returns an empty list.
    if (ticketTypeDescription == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ticketTypeDescription);
    }
    __db.assertNotSuspendingTransaction();
    // Executes immediately. Both filters are applied by SQLite before any row reaches the mapping
    // loop.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfKeytype = CursorUtil.getColumnIndexOrThrow(_cursor, "keytype");
      final int _cursorIndexOfBarcodeTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeTimer");
      final int _cursorIndexOfDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "designator");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfFareCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fare_code");
      final int _cursorIndexOfActivationOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isActivationOnly");
      final int _cursorIndexOfBonusRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBonusRideEnabled");
      final int _cursorIndexOfCappedRideEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCappedRideEnabled");
      final int _cursorIndexOfOfferingId = CursorUtil.getColumnIndexOrThrow(_cursor, "offeringId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfTicketSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSubTypeId");
      final int _cursorIndexOfTicketTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeDescription");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfIsAddedInFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
      final int _cursorIndexOfBrtTimer = CursorUtil.getColumnIndexOrThrow(_cursor, "brt_timer");
      final int _cursorIndexOfIsBRTEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_brt_enabled");
      final int _cursorIndexOfSubscribable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSubscribable");
      final int _cursorIndexOfReplenishThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishThreshold");
      final int _cursorIndexOfReplenishValueMin = CursorUtil.getColumnIndexOrThrow(_cursor, "replenishValueMin");
      final int _cursorIndexOfFaresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "faresetId");
      final int _cursorIndexOfPassbackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "passbackTime");
      final int _cursorIndexOfExpirationType = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationType");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final List<Products> _result = new ArrayList<Products>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Products _item;
        _item = new Products();
        final int _tmpKey_id;
        _tmpKey_id = _cursor.getInt(_cursorIndexOfKeyId);
        _item.setKey_id(_tmpKey_id);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final int _tmpKeytype;
        _tmpKeytype = _cursor.getInt(_cursorIndexOfKeytype);
        _item.setKeytype(_tmpKeytype);
        final int _tmpBarcodeTimer;
        _tmpBarcodeTimer = _cursor.getInt(_cursorIndexOfBarcodeTimer);
        _item.setBarcodeTimer(_tmpBarcodeTimer);
        final String _tmpDesignator;
        _tmpDesignator = _cursor.getString(_cursorIndexOfDesignator);
        _item.setDesignator(_tmpDesignator);
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        _item.setDisplayOrder(_tmpDisplayOrder);
        final String _tmpFareCode;
        _tmpFareCode = _cursor.getString(_cursorIndexOfFareCode);
        _item.setFareCode(_tmpFareCode);
        final boolean _tmpActivationOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivationOnly);
        _tmpActivationOnly = _tmp != 0;
        // Rows reaching this loop were filtered to `isActivationOnly` = 0, so this setter receives
        // false for every product returned here.
        _item.setActivationOnly(_tmpActivationOnly);
        final boolean _tmpBonusRideEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBonusRideEnabled);
        _tmpBonusRideEnabled = _tmp_1 != 0;
        _item.setBonusRideEnabled(_tmpBonusRideEnabled);
        final boolean _tmpCappedRideEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCappedRideEnabled);
        _tmpCappedRideEnabled = _tmp_2 != 0;
        _item.setCappedRideEnabled(_tmpCappedRideEnabled);
        final int _tmpOfferingId;
        _tmpOfferingId = _cursor.getInt(_cursorIndexOfOfferingId);
        _item.setOfferingId(_tmpOfferingId);
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        _item.setProductDescription(_tmpProductDescription);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        _item.setTicketId(_tmpTicketId);
        final String _tmpTicketSubTypeId;
        _tmpTicketSubTypeId = _cursor.getString(_cursorIndexOfTicketSubTypeId);
        _item.setTicketSubTypeId(_tmpTicketSubTypeId);
        final String _tmpTicketTypeDescription;
        _tmpTicketTypeDescription = _cursor.getString(_cursorIndexOfTicketTypeDescription);
        _item.setTicketTypeDescription(_tmpTicketTypeDescription);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        _item.setTicketTypeId(_tmpTicketTypeId);
        final boolean _tmpIsAddedInFavourite;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAddedInFavourite);
        _tmpIsAddedInFavourite = _tmp_3 != 0;
        _item.setAddedInFavourite(_tmpIsAddedInFavourite);
        final int _tmpBrtTimer;
        _tmpBrtTimer = _cursor.getInt(_cursorIndexOfBrtTimer);
        _item.setBrtTimer(_tmpBrtTimer);
        final boolean _tmpIsBRTEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsBRTEnabled);
        _tmpIsBRTEnabled = _tmp_4 != 0;
        _item.setBRTEnabled(_tmpIsBRTEnabled);
        final boolean _tmpSubscribable;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSubscribable);
        _tmpSubscribable = _tmp_5 != 0;
        _item.setSubscribable(_tmpSubscribable);
        final String _tmpReplenishThreshold;
        _tmpReplenishThreshold = _cursor.getString(_cursorIndexOfReplenishThreshold);
        _item.setReplenishThreshold(_tmpReplenishThreshold);
        final String _tmpReplenishValueMin;
        _tmpReplenishValueMin = _cursor.getString(_cursorIndexOfReplenishValueMin);
        _item.setReplenishValueMin(_tmpReplenishValueMin);
        final Integer _tmpFaresetId;
        if (_cursor.isNull(_cursorIndexOfFaresetId)) {
          _tmpFaresetId = null;
        } else {
          _tmpFaresetId = _cursor.getInt(_cursorIndexOfFaresetId);
        }
        _item.setFaresetId(_tmpFaresetId);
        final int _tmpPassbackTime;
        _tmpPassbackTime = _cursor.getInt(_cursorIndexOfPassbackTime);
        _item.setPassbackTime(_tmpPassbackTime);
        final Integer _tmpExpirationType;
        if (_cursor.isNull(_cursorIndexOfExpirationType)) {
          _tmpExpirationType = null;
        } else {
          _tmpExpirationType = _cursor.getInt(_cursorIndexOfExpirationType);
        }
        _item.setExpirationType(_tmpExpirationType);
        final Long _tmpExpirationTime;
        if (_cursor.isNull(_cursorIndexOfExpirationTime)) {
          _tmpExpirationTime = null;
        } else {
          _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        }
        _item.setExpirationTime(_tmpExpirationTime);
        _result.add(_item);
      }
      // Holds every match in cursor order. No match gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      // Statement released with the cursor, ending this one-time query.
      _statement.release();
    }
  }
}
