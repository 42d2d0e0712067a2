/*
 * Implements the app's Room database: it creates, validates, drops and clears twelve SQLite tables
 * and hands out one lazily built DAO per data area. createOpenHelper wraps a RoomOpenHelper
 * delegate for schema version 9 inside the SQLite open helper, and that helper drives
 * createAllTables, dropAllTables, onValidateSchema and onOpen as the file is created, migrated and
 * opened. onOpen stores the database handle and starts the invalidation tracker, which watches the
 * same twelve table names that clearAllTables empties in one transaction. Each DAO getter passes
 * this instance to the DAO it builds, so every DAO shares one open helper and one transaction
 * state.
 */
package com.prinovik.base.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.prinovik.autobuy.repo.SubscriptionDao;
import com.prinovik.autobuy.repo.SubscriptionDao_AppDatabase_Impl;
import com.prinovik.fare_cap.dao.CaptiersDao;
import com.prinovik.fare_cap.dao.CaptiersDao_AppDatabase_Impl;
import com.prinovik.fare_cap.dao.FaresetDao;
import com.prinovik.fare_cap.dao.FaresetDao_AppDatabase_Impl;
import com.prinovik.fare_cap.dao.ThresholdsDao;
import com.prinovik.fare_cap.dao.ThresholdsDao_AppDatabase_Impl;
import com.prinovik.purchase.doa.ProductsDao;
import com.prinovik.purchase.doa.ProductsDao_Impl;
import com.prinovik.rta.repo.StopsDao;
import com.prinovik.rta.repo.StopsDao_Impl;
import com.prinovik.ticketing.doa.EventsDAO;
import com.prinovik.ticketing.doa.EventsDAO_Impl;
import com.prinovik.ticketing.doa.LoyaltyDao;
import com.prinovik.ticketing.doa.LoyaltyDao_Impl;
import com.prinovik.ticketing.doa.TicketHistoryDao;
import com.prinovik.ticketing.doa.TicketHistoryDao_Impl;
import com.prinovik.ticketing.doa.WalletsDAO;
import com.prinovik.ticketing.doa.WalletsDAO_Impl;
import com.prinovik.tripplanning.dao.RecentDao;
import com.prinovik.tripplanning.dao.RecentDao_AppDatabase_Impl;
import com.prinovik.tripplanning.dao.StoredAddressDao;
import com.prinovik.tripplanning.dao.StoredAddressDao_AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field here and below starts null and is set at most once by its getter while holding
  // the lock on this instance. Volatile makes a value written inside the lock visible to threads
  // that read it on the unlocked fast path. None of these fields is ever reset.
  private volatile ProductsDao _productsDao;

  private volatile WalletsDAO _walletsDAO;

  private volatile EventsDAO _eventsDAO;

  private volatile LoyaltyDao _loyaltyDao;

  private volatile TicketHistoryDao _ticketHistoryDao;

  private volatile RecentDao _recentDao;

  private volatile StoredAddressDao _storedAddressDao;

  private volatile SubscriptionDao _subscriptionDao;

  private volatile CaptiersDao _captiersDao;

  private volatile FaresetDao _faresetDao;

  private volatile ThresholdsDao _thresholdsDao;

  private volatile StopsDao _stopsDao;

  // RoomDatabase calls this during init with the builder's configuration, and the returned helper
  // is where every later read and write gets its SupportSQLiteDatabase. Nothing is opened here:
  // the file opens the first time a readable or writable database is requested, and only then do
  // the delegate callbacks below run.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 9 is the schema version RoomOpenHelper compares with the file's stored version. A
    // new file leads to createAllTables, and an older one leads to the configured migrations or,
    // where destructive migration is allowed, to dropAllTables followed by createAllTables. The
    // first hash string passed after the delegate is the same literal that createAllTables writes
    // into room_master_table, so an open can compare the two and fail when the file was built for
    // another schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      // Builds every table and index of this schema from nothing. Each statement uses IF NOT
      // EXISTS, so running it against a file where some tables already exist leaves those tables
      // as they are instead of failing, and onValidateSchema then checks their shape. Any column
      // change here must be mirrored in the matching TableInfo block in onValidateSchema, or
      // validation fails when the database opens.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Twenty-seven columns. _id is an AUTOINCREMENT key, so SQLite never reuses the id of a
        // deleted row. Every TEXT column, plus faresetId, expirationType and expirationTime,
        // accepts NULL; all other columns reject it, which matches the notNull flags in the
        // validation block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `products` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productId` TEXT, `keytype` INTEGER NOT NULL, `barcodeTimer` INTEGER NOT NULL, `designator` TEXT, `displayOrder` INTEGER NOT NULL, `fare_code` TEXT, `isActivationOnly` INTEGER NOT NULL, `isBonusRideEnabled` INTEGER NOT NULL, `isCappedRideEnabled` INTEGER NOT NULL, `offeringId` INTEGER NOT NULL, `price` REAL NOT NULL, `productDescription` TEXT, `ticketId` INTEGER NOT NULL, `ticketSubTypeId` TEXT, `ticketTypeDescription` TEXT, `ticketTypeId` TEXT, `isAddedInFavorite` INTEGER NOT NULL, `brt_timer` INTEGER NOT NULL, `is_brt_enabled` INTEGER NOT NULL, `isSubscribable` INTEGER NOT NULL, `replenishThreshold` TEXT, `replenishValueMin` TEXT, `faresetId` INTEGER, `passbackTime` INTEGER NOT NULL, `expirationType` INTEGER, `expirationTime` INTEGER)");
        // Several columns share names with products but differ in type or nullability. designator
        // is INTEGER NOT NULL here but TEXT in products, ticketTypeId and ticketSubTypeId are
        // INTEGER here but TEXT there, barcodeTimer is nullable here but NOT NULL there, and
        // expirationType and expirationTime are the reverse. Copying values between the two tables
        // therefore needs conversion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `walletInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticketIdentifier` TEXT, `type` TEXT, `description` TEXT, `balance` TEXT, `instanceCount` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `status` TEXT, `attributes` TEXT, `agencyId` INTEGER NOT NULL, `designator` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `purchasedDate` INTEGER NOT NULL, `fare` REAL, `valueOriginal` REAL NOT NULL, `valueRemaining` REAL NOT NULL, `ticketFarecode` TEXT, `barcodeTimer` INTEGER, `productDescription` TEXT, `ticketTypeId` INTEGER, `ticketSubTypeId` INTEGER, `isBRTEnabled` INTEGER NOT NULL, `expirationType` INTEGER NOT NULL, `expirationTime` INTEGER NOT NULL, `price` REAL NOT NULL, `brt_timer` INTEGER NOT NULL, `startDate` TEXT, `activation_date` TEXT, `expiration_date` TEXT, `activationType` TEXT, `ticketEffectiveDate` INTEGER NOT NULL, `ticketExpiryDate` INTEGER NOT NULL, `activationCount` INTEGER, `last_activation_time` INTEGER NOT NULL, `isHistory` INTEGER, `timeout` INTEGER NOT NULL, `member` TEXT, `ticketGroup` TEXT, `track` TEXT, `visible_status` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `direction` TEXT, `route` TEXT, `last_activation_type` TEXT, `activityType` TEXT, `brt_data` TEXT, `isSubscribable` INTEGER NOT NULL, `replenishThreshold` TEXT, `replenishValueMin` TEXT)");
        // Two rows can't share the same non-null identifier: a second insert with identifier "A"
        // fails with a constraint error unless the statement doing the insert resolves conflicts
        // itself. SQLite treats NULLs as distinct in a unique index, so any number of rows may
        // leave identifier NULL. The index name and its uniqueness are also checked in
        // onValidateSchema, so renaming the index here alone breaks validation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_walletInfo_identifier` ON `walletInfo` (`identifier`)");
        // The AUTOINCREMENT key is activated_time, not _id. _id is a plain NOT NULL column with no
        // uniqueness, so two rows may carry the same _id, while two rows with the same
        // activated_time conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoyaltyProgram` (`_id` INTEGER NOT NULL, `ticket_id` TEXT, `capped` INTEGER NOT NULL, `bonus` INTEGER NOT NULL, `status` INTEGER NOT NULL, `activated_time` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productid` TEXT, `wallet_id` TEXT)");
        // _id is the AUTOINCREMENT key even though it sits eighth in the column list. Column order
        // does not matter to validation, which matches columns by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`direction` TEXT, `route` TEXT, `stationAddress` TEXT, `stationName` TEXT, `stationId` TEXT, `activityType` TEXT, `activationType` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticket_id` TEXT, `type` TEXT, `clicked_time` INTEGER NOT NULL, `amt_remaining` REAL NOT NULL, `fare` REAL NOT NULL)");
        // Keyed by activityId without AUTOINCREMENT, so the caller supplies the key. Inserting a
        // second row with an existing activityId violates the key unless the insert statement
        // replaces or ignores it. _id here is an ordinary NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WalletActivitiesHistory` (`_id` INTEGER NOT NULL, `activityId` INTEGER NOT NULL, `activityTypeId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `date` INTEGER NOT NULL, `event` TEXT, `amountCharged` REAL NOT NULL, `amountRemaining` REAL NOT NULL, `activationType` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `route` TEXT, `direction` TEXT, `ticketDescription` TEXT, PRIMARY KEY(`activityId`))");
        // Every column is NOT NULL, so an insert that leaves any field null fails. uniqValue is a
        // TEXT key, so saving a trip with a uniqValue already stored collides with the existing
        // row. endingAddres is spelled the same way in the validation block and must stay
        // identical in both places.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RECENT_TRIPS` (`uniqValue` TEXT NOT NULL, `fare` TEXT NOT NULL, `walkDistance` REAL NOT NULL, `transitTime` INTEGER NOT NULL, `walkTime` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `walkLimitExceeded` INTEGER NOT NULL, `elevationGained` INTEGER NOT NULL, `tooSloped` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `transfers` INTEGER NOT NULL, `legslist` TEXT NOT NULL, `elevationLost` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startAddress` TEXT NOT NULL, `endingAddres` TEXT NOT NULL, PRIMARY KEY(`uniqValue`))");
        // Keyed by the text stopId. All ten columns reject NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `STORED_ADDRESS` (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `stopCode` TEXT NOT NULL, `lon` REAL NOT NULL, `lat` REAL NOT NULL, `arrival` INTEGER NOT NULL, `departure` INTEGER NOT NULL, `stopIndex` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `vertexType` INTEGER NOT NULL, PRIMARY KEY(`stopId`))");
        // walletContentsId is the only nullable column. subscriptionId is the key and has no
        // AUTOINCREMENT, so the caller provides it. replenishThreshold is REAL here, while
        // products and walletInfo hold a TEXT column of the same name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptionTable` (`card` TEXT NOT NULL, `dateReplenishExpires` TEXT NOT NULL, `isAccountBased` INTEGER NOT NULL, `paymenttype` TEXT NOT NULL, `paymenttypeId` INTEGER NOT NULL, `replenishPrice` REAL NOT NULL, `replenishThreshold` REAL NOT NULL, `replenishValue` REAL NOT NULL, `status` TEXT NOT NULL, `statusId` INTEGER NOT NULL, `subscriptionId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `walletContentsId` INTEGER, `walletId` INTEGER NOT NULL, PRIMARY KEY(`subscriptionId`))");
        // order is an SQL keyword, so the backtick quoting around column names is required here
        // and in Fareset; unquoted, the statement would not parse. Only captierId is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Captier` (`accuralEnd` INTEGER, `accuralStart` INTEGER, `accuredAmount` REAL, `captierId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `order` INTEGER, `amountNeeded` REAL, PRIMARY KEY(`captierId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Fareset` (`faresetId` INTEGER NOT NULL, `name` TEXT, `order` INTEGER, PRIMARY KEY(`faresetId`))");
        // The key is the pair captierId and faresetId, not each column alone, so one captierId may
        // appear once for each different faresetId. No foreign keys are declared, so SQLite does
        // not check that either id exists in Captier or Fareset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Threshold` (`amountNeeded` REAL, `captierId` INTEGER NOT NULL, `faresetId` INTEGER NOT NULL, PRIMARY KEY(`captierId`, `faresetId`))");
        // autoKey is the AUTOINCREMENT key, while id is a nullable TEXT column with no index or
        // uniqueness, so several rows may hold the same id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StopTable` (`autoKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `id` TEXT, `lat` REAL NOT NULL, `locationType` INTEGER NOT NULL, `lon` REAL NOT NULL, `name` TEXT, `vehicleType` INTEGER NOT NULL, `vehicleTypeSet` INTEGER NOT NULL, `wheelchairBoarding` INTEGER NOT NULL, `isAddedInFavorite` INTEGER NOT NULL)");
        // room_master_table is not an entity table: it holds one row with the schema identity, so
        // a later open can tell whether this file matches the schema in this class. dropAllTables
        // does not drop it, clearAllTables does not clear it and the invalidation tracker does not
        // watch it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so running createAllTables
        // again overwrites the stored hash instead of adding a second row. The literal is the same
        // string as the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7bf6ec1e35e6d6fa724017edf3ab8bb')");
      }

      // Runs during destructive migration: it drops every entity table, RoomOpenHelper then
      // rebuilds them through createAllTables, and every stored row is lost. DROP TABLE IF EXISTS
      // lets it run against a file that lacks some of the tables. A table created above but
      // missing from this list would survive with its old shape, be skipped by CREATE TABLE IF NOT
      // EXISTS, and could then fail validation.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `products`");
        _db.execSQL("DROP TABLE IF EXISTS `walletInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `LoyaltyProgram`");
        _db.execSQL("DROP TABLE IF EXISTS `events`");
        _db.execSQL("DROP TABLE IF EXISTS `WalletActivitiesHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `RECENT_TRIPS`");
        _db.execSQL("DROP TABLE IF EXISTS `STORED_ADDRESS`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriptionTable`");
        _db.execSQL("DROP TABLE IF EXISTS `Captier`");
        _db.execSQL("DROP TABLE IF EXISTS `Fareset`");
        _db.execSQL("DROP TABLE IF EXISTS `Threshold`");
        _db.execSQL("DROP TABLE IF EXISTS `StopTable`");
        // Callbacks registered on the database builder hear about the data loss only after every
        // table is gone, in list order. The null check covers a database built with no callback
        // list, and the size is read once before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables has built a brand-new file, so builder callbacks see the
      // complete schema. It does not run when an existing file is opened or migrated.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any creation or migration has finished and before
      // the helper hands the database to callers.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker and the builder callbacks run, so anything they
        // do through this database already sees the open connection.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection, so changes to the twelve tables
        // named in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes full-text-search sync triggers so that
      // migrations can alter or drop tables without those triggers getting in the way.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: no step such as recreating triggers runs after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks every entity table in a fixed order, products first and StopTable last, by building
      // the expected TableInfo and comparing it with what TableInfo.read finds in the file. It
      // returns at the first mismatch with a failed result that names that table and its entity
      // class, so a second broken table is reported only after the first one is fixed.
      // RoomOpenHelper fails the open when the result is invalid.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 27 matches the products column count. Each Column lists the name, declared
        // type, whether it is NOT NULL, its position in the primary key (1 for the sole key
        // column, 0 for columns outside the key), a default value (none here) and its origin.
        final HashMap<String, TableInfo.Column> _columnsProducts = new HashMap<String, TableInfo.Column>(27);
        _columnsProducts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("keytype", new TableInfo.Column("keytype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("barcodeTimer", new TableInfo.Column("barcodeTimer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("designator", new TableInfo.Column("designator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("displayOrder", new TableInfo.Column("displayOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("fare_code", new TableInfo.Column("fare_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("isActivationOnly", new TableInfo.Column("isActivationOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("isBonusRideEnabled", new TableInfo.Column("isBonusRideEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("isCappedRideEnabled", new TableInfo.Column("isCappedRideEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("offeringId", new TableInfo.Column("offeringId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("productDescription", new TableInfo.Column("productDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("ticketSubTypeId", new TableInfo.Column("ticketSubTypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("ticketTypeDescription", new TableInfo.Column("ticketTypeDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("ticketTypeId", new TableInfo.Column("ticketTypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("isAddedInFavorite", new TableInfo.Column("isAddedInFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("brt_timer", new TableInfo.Column("brt_timer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("is_brt_enabled", new TableInfo.Column("is_brt_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("isSubscribable", new TableInfo.Column("isSubscribable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("replenishThreshold", new TableInfo.Column("replenishThreshold", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("replenishValueMin", new TableInfo.Column("replenishValueMin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("faresetId", new TableInfo.Column("faresetId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("passbackTime", new TableInfo.Column("passbackTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("expirationType", new TableInfo.Column("expirationType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets state that products has no foreign keys and no indices. An index added to
        // the products DDL without a matching entry here makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProducts = new TableInfo("products", _columnsProducts, _foreignKeysProducts, _indicesProducts);
        // Reads the live schema of products from the open file. For a missing table the result has
        // no columns, so it differs from the expected description and validation fails on this
        // table.
        final TableInfo _existingProducts = TableInfo.read(_db, "products");
        if (! _infoProducts.equals(_existingProducts)) {
          // The message gives the expected description first and the found one second, with the
          // entity class in parentheses. This is the text a developer sees when RoomOpenHelper
          // rejects the file.
          return new RoomOpenHelper.ValidationResult(false, "products(com.prinovik.purchase.models.Products).\n"
                  + " Expected:\n" + _infoProducts + "\n"
                  + " Found:\n" + _existingProducts);
        }
        // Fifty-two entries, one per walletInfo column. Each block follows its own table's DDL, so
        // the same column name can carry a different type or notNull flag here than in the
        // products block, as barcodeTimer does.
        final HashMap<String, TableInfo.Column> _columnsWalletInfo = new HashMap<String, TableInfo.Column>(52);
        _columnsWalletInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("ticketIdentifier", new TableInfo.Column("ticketIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("balance", new TableInfo.Column("balance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("instanceCount", new TableInfo.Column("instanceCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("agencyId", new TableInfo.Column("agencyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("designator", new TableInfo.Column("designator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("purchasedDate", new TableInfo.Column("purchasedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("fare", new TableInfo.Column("fare", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("valueOriginal", new TableInfo.Column("valueOriginal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("valueRemaining", new TableInfo.Column("valueRemaining", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("ticketFarecode", new TableInfo.Column("ticketFarecode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("barcodeTimer", new TableInfo.Column("barcodeTimer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("productDescription", new TableInfo.Column("productDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("ticketTypeId", new TableInfo.Column("ticketTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("ticketSubTypeId", new TableInfo.Column("ticketSubTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("isBRTEnabled", new TableInfo.Column("isBRTEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("expirationType", new TableInfo.Column("expirationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("brt_timer", new TableInfo.Column("brt_timer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("activation_date", new TableInfo.Column("activation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("expiration_date", new TableInfo.Column("expiration_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("activationType", new TableInfo.Column("activationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("ticketEffectiveDate", new TableInfo.Column("ticketEffectiveDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("ticketExpiryDate", new TableInfo.Column("ticketExpiryDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("activationCount", new TableInfo.Column("activationCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("last_activation_time", new TableInfo.Column("last_activation_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("isHistory", new TableInfo.Column("isHistory", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("timeout", new TableInfo.Column("timeout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("member", new TableInfo.Column("member", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("ticketGroup", new TableInfo.Column("ticketGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("track", new TableInfo.Column("track", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("visible_status", new TableInfo.Column("visible_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("stationId", new TableInfo.Column("stationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("stationAddress", new TableInfo.Column("stationAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("route", new TableInfo.Column("route", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("last_activation_type", new TableInfo.Column("last_activation_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("activityType", new TableInfo.Column("activityType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("brt_data", new TableInfo.Column("brt_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("isSubscribable", new TableInfo.Column("isSubscribable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("replenishThreshold", new TableInfo.Column("replenishThreshold", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletInfo.put("replenishValueMin", new TableInfo.Column("replenishValueMin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletInfo = new HashSet<TableInfo.Index>(1);
        // The expected index set holds the single unique index on identifier; its name, uniqueness
        // flag and column list must all match what the file reports.
        _indicesWalletInfo.add(new TableInfo.Index("index_walletInfo_identifier", true, Arrays.asList("identifier")));
        final TableInfo _infoWalletInfo = new TableInfo("walletInfo", _columnsWalletInfo, _foreignKeysWalletInfo, _indicesWalletInfo);
        final TableInfo _existingWalletInfo = TableInfo.read(_db, "walletInfo");
        if (! _infoWalletInfo.equals(_existingWalletInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "walletInfo(com.prinovik.ticketing.models.WalletContents).\n"
                  + " Expected:\n" + _infoWalletInfo + "\n"
                  + " Found:\n" + _existingWalletInfo);
        }
        // Key position 1 sits on activated_time and _id has 0, mirroring the DDL, where
        // activated_time is the AUTOINCREMENT key.
        final HashMap<String, TableInfo.Column> _columnsLoyaltyProgram = new HashMap<String, TableInfo.Column>(8);
        _columnsLoyaltyProgram.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyProgram.put("ticket_id", new TableInfo.Column("ticket_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyProgram.put("capped", new TableInfo.Column("capped", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyProgram.put("bonus", new TableInfo.Column("bonus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyProgram.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyProgram.put("activated_time", new TableInfo.Column("activated_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyProgram.put("productid", new TableInfo.Column("productid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLoyaltyProgram.put("wallet_id", new TableInfo.Column("wallet_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoyaltyProgram = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoyaltyProgram = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoyaltyProgram = new TableInfo("LoyaltyProgram", _columnsLoyaltyProgram, _foreignKeysLoyaltyProgram, _indicesLoyaltyProgram);
        final TableInfo _existingLoyaltyProgram = TableInfo.read(_db, "LoyaltyProgram");
        if (! _infoLoyaltyProgram.equals(_existingLoyaltyProgram)) {
          return new RoomOpenHelper.ValidationResult(false, "LoyaltyProgram(com.prinovik.ticketing.models.Loyalty).\n"
                  + " Expected:\n" + _infoLoyaltyProgram + "\n"
                  + " Found:\n" + _existingLoyaltyProgram);
        }
        // The entries follow the DDL's column list, with _id, the only key column, placed
        // mid-list; since the map is keyed by name, the position of an entry here has no effect.
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(14);
        _columnsEvents.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("route", new TableInfo.Column("route", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("stationAddress", new TableInfo.Column("stationAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("stationId", new TableInfo.Column("stationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("activityType", new TableInfo.Column("activityType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("activationType", new TableInfo.Column("activationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("ticket_id", new TableInfo.Column("ticket_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("clicked_time", new TableInfo.Column("clicked_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("amt_remaining", new TableInfo.Column("amt_remaining", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("fare", new TableInfo.Column("fare", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(_db, "events");
        if (! _infoEvents.equals(_existingEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "events(com.prinovik.ticketing.models.Events).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, TableInfo.Column> _columnsWalletActivitiesHistory = new HashMap<String, TableInfo.Column>(15);
        _columnsWalletActivitiesHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // activityId carries key position 1 while _id has 0, matching PRIMARY KEY(activityId) in
        // the DDL.
        _columnsWalletActivitiesHistory.put("activityId", new TableInfo.Column("activityId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("activityTypeId", new TableInfo.Column("activityTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("amountCharged", new TableInfo.Column("amountCharged", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("amountRemaining", new TableInfo.Column("amountRemaining", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("activationType", new TableInfo.Column("activationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("stationId", new TableInfo.Column("stationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("stationAddress", new TableInfo.Column("stationAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("route", new TableInfo.Column("route", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletActivitiesHistory.put("ticketDescription", new TableInfo.Column("ticketDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletActivitiesHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletActivitiesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalletActivitiesHistory = new TableInfo("WalletActivitiesHistory", _columnsWalletActivitiesHistory, _foreignKeysWalletActivitiesHistory, _indicesWalletActivitiesHistory);
        final TableInfo _existingWalletActivitiesHistory = TableInfo.read(_db, "WalletActivitiesHistory");
        if (! _infoWalletActivitiesHistory.equals(_existingWalletActivitiesHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "WalletActivitiesHistory(com.prinovik.ticketing.models.WalletActivity).\n"
                  + " Expected:\n" + _infoWalletActivitiesHistory + "\n"
                  + " Found:\n" + _existingWalletActivitiesHistory);
        }
        // Every entry has notNull set to true, matching the all-NOT NULL DDL, and uniqValue is the
        // sole key column.
        final HashMap<String, TableInfo.Column> _columnsRecentTrips = new HashMap<String, TableInfo.Column>(17);
        _columnsRecentTrips.put("uniqValue", new TableInfo.Column("uniqValue", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("fare", new TableInfo.Column("fare", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("walkDistance", new TableInfo.Column("walkDistance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("transitTime", new TableInfo.Column("transitTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("walkTime", new TableInfo.Column("walkTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("waitingTime", new TableInfo.Column("waitingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("walkLimitExceeded", new TableInfo.Column("walkLimitExceeded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("elevationGained", new TableInfo.Column("elevationGained", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("tooSloped", new TableInfo.Column("tooSloped", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("transfers", new TableInfo.Column("transfers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("legslist", new TableInfo.Column("legslist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("elevationLost", new TableInfo.Column("elevationLost", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("startAddress", new TableInfo.Column("startAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTrips.put("endingAddres", new TableInfo.Column("endingAddres", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentTrips = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentTrips = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentTrips = new TableInfo("RECENT_TRIPS", _columnsRecentTrips, _foreignKeysRecentTrips, _indicesRecentTrips);
        final TableInfo _existingRecentTrips = TableInfo.read(_db, "RECENT_TRIPS");
        if (! _infoRecentTrips.equals(_existingRecentTrips)) {
          return new RoomOpenHelper.ValidationResult(false, "RECENT_TRIPS(com.prinovik.tripplanning.models.RecentTripObject).\n"
                  + " Expected:\n" + _infoRecentTrips + "\n"
                  + " Found:\n" + _existingRecentTrips);
        }
        final HashMap<String, TableInfo.Column> _columnsStoredAddress = new HashMap<String, TableInfo.Column>(10);
        _columnsStoredAddress.put("stopId", new TableInfo.Column("stopId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("stopCode", new TableInfo.Column("stopCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("arrival", new TableInfo.Column("arrival", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("departure", new TableInfo.Column("departure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("stopIndex", new TableInfo.Column("stopIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("stopSequence", new TableInfo.Column("stopSequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoredAddress.put("vertexType", new TableInfo.Column("vertexType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoredAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoredAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoredAddress = new TableInfo("STORED_ADDRESS", _columnsStoredAddress, _foreignKeysStoredAddress, _indicesStoredAddress);
        final TableInfo _existingStoredAddress = TableInfo.read(_db, "STORED_ADDRESS");
        if (! _infoStoredAddress.equals(_existingStoredAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "STORED_ADDRESS(com.prinovik.tripplanning.models.StoredAddressObject).\n"
                  + " Expected:\n" + _infoStoredAddress + "\n"
                  + " Found:\n" + _existingStoredAddress);
        }
        // walletContentsId is the only entry with notNull false; subscriptionId holds key position
        // 1.
        final HashMap<String, TableInfo.Column> _columnsSubscriptionTable = new HashMap<String, TableInfo.Column>(14);
        _columnsSubscriptionTable.put("card", new TableInfo.Column("card", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("dateReplenishExpires", new TableInfo.Column("dateReplenishExpires", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("isAccountBased", new TableInfo.Column("isAccountBased", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("paymenttype", new TableInfo.Column("paymenttype", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("paymenttypeId", new TableInfo.Column("paymenttypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("replenishPrice", new TableInfo.Column("replenishPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("replenishThreshold", new TableInfo.Column("replenishThreshold", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("replenishValue", new TableInfo.Column("replenishValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("statusId", new TableInfo.Column("statusId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("subscriptionId", new TableInfo.Column("subscriptionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("ticketId", new TableInfo.Column("ticketId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("walletContentsId", new TableInfo.Column("walletContentsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionTable.put("walletId", new TableInfo.Column("walletId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriptionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptionTable = new TableInfo("subscriptionTable", _columnsSubscriptionTable, _foreignKeysSubscriptionTable, _indicesSubscriptionTable);
        final TableInfo _existingSubscriptionTable = TableInfo.read(_db, "subscriptionTable");
        if (! _infoSubscriptionTable.equals(_existingSubscriptionTable)) {
          return new RoomOpenHelper.ValidationResult(false, "subscriptionTable(com.prinovik.autobuy.model.Result).\n"
                  + " Expected:\n" + _infoSubscriptionTable + "\n"
                  + " Found:\n" + _existingSubscriptionTable);
        }
        // Entries keep the spellings accuralEnd, accuralStart and accuredAmount used in the DDL,
        // because columns are matched by their exact names.
        final HashMap<String, TableInfo.Column> _columnsCaptier = new HashMap<String, TableInfo.Column>(8);
        _columnsCaptier.put("accuralEnd", new TableInfo.Column("accuralEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaptier.put("accuralStart", new TableInfo.Column("accuralStart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaptier.put("accuredAmount", new TableInfo.Column("accuredAmount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaptier.put("captierId", new TableInfo.Column("captierId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaptier.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaptier.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaptier.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaptier.put("amountNeeded", new TableInfo.Column("amountNeeded", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCaptier = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCaptier = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCaptier = new TableInfo("Captier", _columnsCaptier, _foreignKeysCaptier, _indicesCaptier);
        final TableInfo _existingCaptier = TableInfo.read(_db, "Captier");
        if (! _infoCaptier.equals(_existingCaptier)) {
          return new RoomOpenHelper.ValidationResult(false, "Captier(com.prinovik.fare_cap.models.FareCapResponse.Result.Captier).\n"
                  + " Expected:\n" + _infoCaptier + "\n"
                  + " Found:\n" + _existingCaptier);
        }
        final HashMap<String, TableInfo.Column> _columnsFareset = new HashMap<String, TableInfo.Column>(3);
        _columnsFareset.put("faresetId", new TableInfo.Column("faresetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFareset.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFareset.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFareset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFareset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFareset = new TableInfo("Fareset", _columnsFareset, _foreignKeysFareset, _indicesFareset);
        final TableInfo _existingFareset = TableInfo.read(_db, "Fareset");
        if (! _infoFareset.equals(_existingFareset)) {
          return new RoomOpenHelper.ValidationResult(false, "Fareset(com.prinovik.fare_cap.models.FareCapResponse.Result.Fareset).\n"
                  + " Expected:\n" + _infoFareset + "\n"
                  + " Found:\n" + _existingFareset);
        }
        // Threshold has a two-column key, so captierId takes position 1 and faresetId position 2,
        // following the order in PRIMARY KEY(captierId, faresetId).
        final HashMap<String, TableInfo.Column> _columnsThreshold = new HashMap<String, TableInfo.Column>(3);
        _columnsThreshold.put("amountNeeded", new TableInfo.Column("amountNeeded", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThreshold.put("captierId", new TableInfo.Column("captierId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThreshold.put("faresetId", new TableInfo.Column("faresetId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThreshold = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThreshold = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThreshold = new TableInfo("Threshold", _columnsThreshold, _foreignKeysThreshold, _indicesThreshold);
        final TableInfo _existingThreshold = TableInfo.read(_db, "Threshold");
        if (! _infoThreshold.equals(_existingThreshold)) {
          return new RoomOpenHelper.ValidationResult(false, "Threshold(com.prinovik.fare_cap.models.FareCapResponse.Result.Threshold).\n"
                  + " Expected:\n" + _infoThreshold + "\n"
                  + " Found:\n" + _existingThreshold);
        }
        // autoKey is the only key column; id is nullable TEXT with key position 0.
        final HashMap<String, TableInfo.Column> _columnsStopTable = new HashMap<String, TableInfo.Column>(11);
        _columnsStopTable.put("autoKey", new TableInfo.Column("autoKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("locationType", new TableInfo.Column("locationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("vehicleType", new TableInfo.Column("vehicleType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("vehicleTypeSet", new TableInfo.Column("vehicleTypeSet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("wheelchairBoarding", new TableInfo.Column("wheelchairBoarding", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStopTable.put("isAddedInFavorite", new TableInfo.Column("isAddedInFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStopTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStopTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStopTable = new TableInfo("StopTable", _columnsStopTable, _foreignKeysStopTable, _indicesStopTable);
        final TableInfo _existingStopTable = TableInfo.read(_db, "StopTable");
        if (! _infoStopTable.equals(_existingStopTable)) {
          return new RoomOpenHelper.ValidationResult(false, "StopTable(com.prinovik.routes.model.Stop).\n"
                  + " Expected:\n" + _infoStopTable + "\n"
                  + " Found:\n" + _existingStopTable);
        }
        // Reached only when all twelve tables matched; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a7bf6ec1e35e6d6fa724017edf3ab8bb", "c94b815e0332f0a56c070e4ee0cb83a7");
    // Builds the helper configuration from the builder's context and database name;
    // SupportSQLiteOpenHelper treats a null name as a request for an in-memory database. The
    // RoomOpenHelper above is set as the callback, so every create, upgrade, downgrade and open
    // event of the file goes through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the database builder, so these callbacks work with whichever
    // SupportSQLiteOpenHelper implementation was configured. RoomDatabase keeps the returned
    // helper and later calls getWritableDatabase on it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Names the tables whose changes observers can be told about. The names must match the DDL
  // exactly; a table left out here would never report changes to queries that observe it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps stay empty and are sized 0.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These twelve names are the same set that createAllTables creates, dropAllTables drops and
    // clearAllTables empties.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "products","walletInfo","LoyaltyProgram","events","WalletActivitiesHistory","RECENT_TRIPS","STORED_ADDRESS","subscriptionTable","Captier","Fareset","Threshold","StopTable");
  }

  // Removes every row from the twelve entity tables but keeps their structure, the
  // room_master_table row and the schema version. Deleting rows does not reset sqlite_sequence, so
  // AUTOINCREMENT keys carry on after the highest id ever used: if the last product had _id 40,
  // the first one inserted after clearing gets 41.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes, the checkpoint and VACUUM below can block for a long time.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which can run the create or
    // migration callbacks above before any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through RoomDatabase rather than the raw connection lets it sync the invalidation
      // tracker's triggers first, and the twelve deletes then commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `products`");
      _db.execSQL("DELETE FROM `walletInfo`");
      _db.execSQL("DELETE FROM `LoyaltyProgram`");
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `WalletActivitiesHistory`");
      _db.execSQL("DELETE FROM `RECENT_TRIPS`");
      _db.execSQL("DELETE FROM `STORED_ADDRESS`");
      _db.execSQL("DELETE FROM `subscriptionTable`");
      _db.execSQL("DELETE FROM `Captier`");
      _db.execSQL("DELETE FROM `Fareset`");
      _db.execSQL("DELETE FROM `Threshold`");
      _db.execSQL("DELETE FROM `StopTable`");
      // Marks the transaction for commit only after all twelve deletes have succeeded. If any
      // delete throws, this line is skipped and endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Ending through RoomDatabase also lets the invalidation tracker check for changes once no
      // transaction remains open, so observers of the cleared tables are notified.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM can't run inside a transaction, so it is skipped when clearAllTables was called
      // within an outer transaction that is still open; the file then keeps its freed pages.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes goes back to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Uses double-checked lazy creation. The unlocked read returns an existing DAO without locking,
  // so only the first callers compete for the lock. The second null check inside the lock keeps
  // two threads that both saw null from building two DAOs, so each call returns one shared
  // instance for the life of this database object.
  @Override
  public ProductsDao productsDAO() {
    if (_productsDao != null) {
      return _productsDao;
    } else {
      synchronized(this) {
        if(_productsDao == null) {
          _productsDao = new ProductsDao_Impl(this);
        }
        // The value is returned while the lock is still held, so it is the one this thread or an
        // earlier one stored.
        return _productsDao;
      }
    }
  }

  // All twelve getters lock on this same database instance, so a first call to one getter can
  // briefly wait on the first call to another. Once a field is set, the lock is no longer taken.
  @Override
  public WalletsDAO walletDAO() {
    if (_walletsDAO != null) {
      return _walletsDAO;
    } else {
      synchronized(this) {
        if(_walletsDAO == null) {
          _walletsDAO = new WalletsDAO_Impl(this);
        }
        return _walletsDAO;
      }
    }
  }

  @Override
  public EventsDAO eventsDAO() {
    if (_eventsDAO != null) {
      return _eventsDAO;
    } else {
      synchronized(this) {
        if(_eventsDAO == null) {
          _eventsDAO = new EventsDAO_Impl(this);
        }
        return _eventsDAO;
      }
    }
  }

  @Override
  public LoyaltyDao loyaltyDao() {
    if (_loyaltyDao != null) {
      return _loyaltyDao;
    } else {
      synchronized(this) {
        if(_loyaltyDao == null) {
          _loyaltyDao = new LoyaltyDao_Impl(this);
        }
        return _loyaltyDao;
      }
    }
  }

  // The DAO receives this database, so its queries use this instance's open helper and join any
  // transaction begun through it, including the one in clearAllTables.
  @Override
  public TicketHistoryDao ticketHistoryDAO() {
    if (_ticketHistoryDao != null) {
      return _ticketHistoryDao;
    } else {
      synchronized(this) {
        if(_ticketHistoryDao == null) {
          _ticketHistoryDao = new TicketHistoryDao_Impl(this);
        }
        return _ticketHistoryDao;
      }
    }
  }

  // Works like the getters above; only the class built on first use differs.
  @Override
  public RecentDao recentDao() {
    if (_recentDao != null) {
      return _recentDao;
    } else {
      synchronized(this) {
        if(_recentDao == null) {
          _recentDao = new RecentDao_AppDatabase_Impl(this);
        }
        return _recentDao;
      }
    }
  }

  @Override
  public StoredAddressDao storedAddressDao() {
    if (_storedAddressDao != null) {
      return _storedAddressDao;
    } else {
      synchronized(this) {
        if(_storedAddressDao == null) {
          _storedAddressDao = new StoredAddressDao_AppDatabase_Impl(this);
        }
        return _storedAddressDao;
      }
    }
  }

  @Override
  public SubscriptionDao subscriptionDao() {
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubscriptionDao_AppDatabase_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }

  @Override
  public CaptiersDao captiersDao() {
    if (_captiersDao != null) {
      return _captiersDao;
    } else {
      synchronized(this) {
        if(_captiersDao == null) {
          _captiersDao = new CaptiersDao_AppDatabase_Impl(this);
        }
        return _captiersDao;
      }
    }
  }

  @Override
  public FaresetDao faresetDao() {
    if (_faresetDao != null) {
      return _faresetDao;
    } else {
      synchronized(this) {
        if(_faresetDao == null) {
          _faresetDao = new FaresetDao_AppDatabase_Impl(this);
        }
        return _faresetDao;
      }
    }
  }

  @Override
  public ThresholdsDao thresholdsDao() {
    if (_thresholdsDao != null) {
      return _thresholdsDao;
    } else {
      synchronized(this) {
        if(_thresholdsDao == null) {
          _thresholdsDao = new ThresholdsDao_AppDatabase_Impl(this);
        }
        return _thresholdsDao;
      }
    }
  }

  @Override
  public StopsDao stopsDao() {
    if (_stopsDao != null) {
      return _stopsDao;
    } else {
      synchronized(this) {
        if(_stopsDao == null) {
          _stopsDao = new StopsDao_Impl(this);
        }
        // This is the last of the twelve getters, and together they cover every DAO field declared
        // at the top. Each field is set once and never cleared, even by clearAllTables, which
        // removes only rows.
        return _stopsDao;
      }
    }
  }
}
