/*
 * Creates, checks and clears six SQLite tables through Room: RECENT_TRIPS (fare, walk and transit
 * timings, a legs list and start and end addresses), STORED_ADDRESS (stop names, codes and
 * coordinates), subscriptionTable, and the fare-cap tables Captier, Fareset and Threshold. When
 * the database is opened, the delegate inside createOpenHelper creates the tables for a new file,
 * checks each existing table against an expected column map, and passes control to registered
 * callbacks. createInvalidationTracker names the same six tables so that change observers are
 * notified. clearAllTables empties them in one transaction, and each DAO accessor lazily builds
 * one DAO per database instance. The CREATE statements and the validation maps must stay in step,
 * because any difference makes validation return a failing result for that table.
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
import com.prinovik.autobuy.repo.SubscriptionDao_TripsDatabase_Impl;
import com.prinovik.fare_cap.dao.CaptiersDao;
import com.prinovik.fare_cap.dao.CaptiersDao_TripsDatabase_Impl;
import com.prinovik.fare_cap.dao.FaresetDao;
import com.prinovik.fare_cap.dao.FaresetDao_TripsDatabase_Impl;
import com.prinovik.fare_cap.dao.ThresholdsDao;
import com.prinovik.fare_cap.dao.ThresholdsDao_TripsDatabase_Impl;
import com.prinovik.tripplanning.dao.RecentDao;
import com.prinovik.tripplanning.dao.RecentDao_TripsDatabase_Impl;
import com.prinovik.tripplanning.dao.StoredAddressDao;
import com.prinovik.tripplanning.dao.StoredAddressDao_TripsDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one lazily created instance per DAO interface, each bound to this database. The schema and
 * the lifecycle hooks live in the anonymous delegate inside createOpenHelper.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripsDatabase_Impl extends TripsDatabase {
  // Each DAO field is volatile, so the unsynchronized null check in its accessor sees either null
  // or a fully built DAO, never a partly constructed one. These fields are written only inside
  // synchronized(this).
  private volatile RecentDao _recentDao;

  private volatile StoredAddressDao _storedAddressDao;

  private volatile SubscriptionDao _subscriptionDao;

  private volatile CaptiersDao _captiersDao;

  private volatile FaresetDao _faresetDao;

  private volatile ThresholdsDao _thresholdsDao;

  // Wraps the schema delegate in a RoomOpenHelper and asks the configured factory for the SQLite
  // helper. The database file is opened only later, when the helper's database is first requested.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 given to the delegate is the schema version. RoomOpenHelper compares it with the
    // version on disk to decide whether migrations or dropAllTables run. The two strings after the
    // delegate are the identity hashes that RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running it on a file that already holds the table
        // leaves that table unchanged. The columns and their NOT NULL flags must match the maps in
        // onValidateSchema; for example, all 17 RECENT_TRIPS columns are NOT NULL, and each of
        // their map entries passes true for notNull.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RECENT_TRIPS` (`uniqValue` TEXT NOT NULL, `fare` TEXT NOT NULL, `walkDistance` REAL NOT NULL, `transitTime` INTEGER NOT NULL, `walkTime` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `walkLimitExceeded` INTEGER NOT NULL, `elevationGained` INTEGER NOT NULL, `tooSloped` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `transfers` INTEGER NOT NULL, `legslist` TEXT NOT NULL, `elevationLost` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startAddress` TEXT NOT NULL, `endingAddres` TEXT NOT NULL, PRIMARY KEY(`uniqValue`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `STORED_ADDRESS` (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `stopCode` TEXT NOT NULL, `lon` REAL NOT NULL, `lat` REAL NOT NULL, `arrival` INTEGER NOT NULL, `departure` INTEGER NOT NULL, `stopIndex` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `vertexType` INTEGER NOT NULL, PRIMARY KEY(`stopId`))");
        // walletContentsId is the only column of this table without NOT NULL, which matches the
        // false notNull flag in its validation entry.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptionTable` (`card` TEXT NOT NULL, `dateReplenishExpires` TEXT NOT NULL, `isAccountBased` INTEGER NOT NULL, `paymenttype` TEXT NOT NULL, `paymenttypeId` INTEGER NOT NULL, `replenishPrice` REAL NOT NULL, `replenishThreshold` REAL NOT NULL, `replenishValue` REAL NOT NULL, `status` TEXT NOT NULL, `statusId` INTEGER NOT NULL, `subscriptionId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `walletContentsId` INTEGER, `walletId` INTEGER NOT NULL, PRIMARY KEY(`subscriptionId`))");
        // In Captier only the key captierId is NOT NULL; every other column may hold null. `order`
        // needs its backticks because ORDER is an SQL keyword, and the same holds in Fareset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Captier` (`accuralEnd` INTEGER, `accuralStart` INTEGER, `accuredAmount` REAL, `captierId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `order` INTEGER, `amountNeeded` REAL, PRIMARY KEY(`captierId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Fareset` (`faresetId` INTEGER NOT NULL, `name` TEXT, `order` INTEGER, PRIMARY KEY(`faresetId`))");
        // The key is composite, so the table holds at most one row for each (captierId, faresetId)
        // pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Threshold` (`amountNeeded` REAL, `captierId` INTEGER NOT NULL, `faresetId` INTEGER NOT NULL, PRIMARY KEY(`captierId`, `faresetId`))");
        // room_master_table keeps a single row that holds the schema identity hash. It is created
        // here but is not touched by dropAllTables, clearAllTables or the invalidation tracker.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must equal the first hash passed to RoomOpenHelper below. INSERT OR REPLACE
        // with the fixed id keeps one row even if the statement runs more than once.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b36807d6863217a60e6886a01351d434')");
      }

      // Drops the six data tables, then tells each registered callback that a destructive
      // migration happened. room_master_table is left in place.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RECENT_TRIPS`");
        _db.execSQL("DROP TABLE IF EXISTS `STORED_ADDRESS`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriptionTable`");
        _db.execSQL("DROP TABLE IF EXISTS `Captier`");
        _db.execSQL("DROP TABLE IF EXISTS `Fareset`");
        _db.execSQL("DROP TABLE IF EXISTS `Threshold`");
        // mCallbacks is null when no callbacks were registered, so each loop over it is guarded.
        // The loop walks by index with the size read once.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables when the file is new. It only forwards the event to callbacks
      // and does nothing when none are registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Order matters here: the open database is stored first, then the invalidation tracker is
        // set up on this connection, and only after that are callbacks told. A callback therefore
        // already sees a ready tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops the triggers that keep FTS tables in sync before any migration statements run.
      // onPostMigrate has nothing to restore, since this schema declares no FTS shadow tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table on disk in the order RECENT_TRIPS, STORED_ADDRESS, subscriptionTable,
      // Captier, Fareset, Threshold, and returns at the first mismatch. A false result carries a
      // message with the table name, its entity class, and the expected and found descriptions.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 17 equals the number of columns put below. Each Column takes the name,
        // the SQL type, notNull, the primary-key position (0 for a non-key column, 1-based
        // otherwise) and a default value; null means the schema declares no default.
        final HashMap<String, TableInfo.Column> _columnsRECENTTRIPS = new HashMap<String, TableInfo.Column>(17);
        _columnsRECENTTRIPS.put("uniqValue", new TableInfo.Column("uniqValue", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("fare", new TableInfo.Column("fare", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("walkDistance", new TableInfo.Column("walkDistance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("transitTime", new TableInfo.Column("transitTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("walkTime", new TableInfo.Column("walkTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("waitingTime", new TableInfo.Column("waitingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("walkLimitExceeded", new TableInfo.Column("walkLimitExceeded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("elevationGained", new TableInfo.Column("elevationGained", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("tooSloped", new TableInfo.Column("tooSloped", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("transfers", new TableInfo.Column("transfers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("legslist", new TableInfo.Column("legslist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("elevationLost", new TableInfo.Column("elevationLost", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("startAddress", new TableInfo.Column("startAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRECENTTRIPS.put("endingAddres", new TableInfo.Column("endingAddres", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table is expected to have foreign keys or indices, so every such set in this method
        // is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRECENTTRIPS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRECENTTRIPS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRECENTTRIPS = new TableInfo("RECENT_TRIPS", _columnsRECENTTRIPS, _foreignKeysRECENTTRIPS, _indicesRECENTTRIPS);
        // TableInfo.read builds the found definition from the live database. A column that was
        // added, removed, retyped or given different nullability on disk therefore makes equals
        // return false.
        final TableInfo _existingRECENTTRIPS = TableInfo.read(_db, "RECENT_TRIPS");
        if (! _infoRECENTTRIPS.equals(_existingRECENTTRIPS)) {
          // The message names the entity class mapped to the table, so a failure points straight
          // at the model whose fields changed.
          return new RoomOpenHelper.ValidationResult(false, "RECENT_TRIPS(com.prinovik.tripplanning.models.RecentTripObject).\n"
                  + " Expected:\n" + _infoRECENTTRIPS + "\n"
                  + " Found:\n" + _existingRECENTTRIPS);
        }
        final HashMap<String, TableInfo.Column> _columnsSTOREDADDRESS = new HashMap<String, TableInfo.Column>(10);
        _columnsSTOREDADDRESS.put("stopId", new TableInfo.Column("stopId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("stopCode", new TableInfo.Column("stopCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("arrival", new TableInfo.Column("arrival", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("departure", new TableInfo.Column("departure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("stopIndex", new TableInfo.Column("stopIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("stopSequence", new TableInfo.Column("stopSequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTOREDADDRESS.put("vertexType", new TableInfo.Column("vertexType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSTOREDADDRESS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSTOREDADDRESS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSTOREDADDRESS = new TableInfo("STORED_ADDRESS", _columnsSTOREDADDRESS, _foreignKeysSTOREDADDRESS, _indicesSTOREDADDRESS);
        final TableInfo _existingSTOREDADDRESS = TableInfo.read(_db, "STORED_ADDRESS");
        if (! _infoSTOREDADDRESS.equals(_existingSTOREDADDRESS)) {
          return new RoomOpenHelper.ValidationResult(false, "STORED_ADDRESS(com.prinovik.tripplanning.models.StoredAddressObject).\n"
                  + " Expected:\n" + _infoSTOREDADDRESS + "\n"
                  + " Found:\n" + _existingSTOREDADDRESS);
        }
        // The 14 entries match the 14 columns of subscriptionTable. The key is subscriptionId,
        // which is position 1 even though it is not the first column.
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
        // notNull is false here, mirroring the nullable walletContentsId in the CREATE statement.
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
        // Seven of the eight Captier columns are nullable (notNull false), and only captierId is
        // required, as its key.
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
        // Fareset has three columns, keyed by faresetId; name and `order` may be null.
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
        // For the composite key, the positions give each column's place in PRIMARY KEY(...):
        // captierId is 1 and faresetId is 2. amountNeeded is 0, meaning it is not part of the key.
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
        // Reached only when all six tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b36807d6863217a60e6886a01351d434", "a0391f140185f546e07cd9599238336b");
    // The helper configuration carries the context, the database name and the RoomOpenHelper
    // callback. That callback links SQLite's create, upgrade and open events to the delegate
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so whoever builds that configuration chooses
    // the SQLite implementation behind the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the six tables whose writes the tracker watches. A table left out of this list would not
  // notify observers when it changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RECENT_TRIPS","STORED_ADDRESS","subscriptionTable","Captier","Fareset","Threshold");
  }

  // Deletes every row from the six data tables but keeps the tables themselves. room_master_table
  // and the schema are not touched.
  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread unless the database allows main-thread queries,
    // because the deletes, the checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All six deletes run in one transaction. If any statement throws before
    // setTransactionSuccessful, endTransaction in the finally block rolls all of them back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RECENT_TRIPS`");
      _db.execSQL("DELETE FROM `STORED_ADDRESS`");
      _db.execSQL("DELETE FROM `subscriptionTable`");
      _db.execSQL("DELETE FROM `Captier`");
      _db.execSQL("DELETE FROM `Fareset`");
      _db.execSQL("DELETE FROM `Threshold`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block also runs after a failed delete, so the checkpoint and VACUUM are
      // attempted in that case too.
      super.endTransaction();
      // A FULL WAL checkpoint copies logged pages back into the main database file. The returned
      // cursor is needed only for that side effect and is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables is called within an outer
      // transaction, endTransaction leaves that transaction open, so the VACUUM that would shrink
      // the file is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lazy creation with a double check: the fast path reads the volatile field without locking. On
  // a miss the field is checked again under this database's monitor, so two racing threads create
  // at most one RecentDao.
  @Override
  public RecentDao recentDao() {
    if (_recentDao != null) {
      return _recentDao;
    } else {
      // The lock is the database object itself, so lazy creation of the different DAOs is
      // serialized on one monitor.
      synchronized(this) {
        if(_recentDao == null) {
          _recentDao = new RecentDao_TripsDatabase_Impl(this);
        }
        return _recentDao;
      }
    }
  }

  // Same lazy, double-checked creation as recentDao, holding the same monitor.
  @Override
  public StoredAddressDao storedAddressDao() {
    if (_storedAddressDao != null) {
      return _storedAddressDao;
    } else {
      synchronized(this) {
        if(_storedAddressDao == null) {
          _storedAddressDao = new StoredAddressDao_TripsDatabase_Impl(this);
        }
        return _storedAddressDao;
      }
    }
  }

  // Same lazy pattern; the one SubscriptionDao is built against this database and reused on every
  // later call.
  @Override
  public SubscriptionDao subscriptionDao() {
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubscriptionDao_TripsDatabase_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }

  // Same lazy pattern for the Captier table's DAO.
  @Override
  public CaptiersDao captiersDao() {
    if (_captiersDao != null) {
      return _captiersDao;
    } else {
      synchronized(this) {
        if(_captiersDao == null) {
          _captiersDao = new CaptiersDao_TripsDatabase_Impl(this);
        }
        return _captiersDao;
      }
    }
  }

  // Same lazy pattern for the Fareset table's DAO.
  @Override
  public FaresetDao faresetDao() {
    if (_faresetDao != null) {
      return _faresetDao;
    } else {
      synchronized(this) {
        if(_faresetDao == null) {
          _faresetDao = new FaresetDao_TripsDatabase_Impl(this);
        }
        return _faresetDao;
      }
    }
  }

  // Same lazy pattern. The ThresholdsDao works against the Threshold table and its (captierId,
  // faresetId) key.
  @Override
  public ThresholdsDao thresholdsDao() {
    if (_thresholdsDao != null) {
      return _thresholdsDao;
    } else {
      synchronized(this) {
        if(_thresholdsDao == null) {
          _thresholdsDao = new ThresholdsDao_TripsDatabase_Impl(this);
        }
        return _thresholdsDao;
      }
    }
  }
}
