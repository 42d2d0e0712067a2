/*
 * Reads and writes Stop rows of StopTable through Room's support statements. Inserts go through
 * one EntityInsertionAdapter whose INSERT OR REPLACE lets an existing key overwrite its row. The
 * two deletes reuse shared statements that are acquired and released on each call. Each write runs
 * in its own transaction, so a failing insert of a list leaves the table unchanged. getStops
 * defers its query into an RxJava Single, getAllStopsPaged hands out paged sources, and the two
 * getStop overloads query on the calling thread and return at once.
 */
package com.prinovik.rta.repo;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinovik.routes.model.Stop;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * StopsDao over the StopTable table. Every read maps all 11 columns onto a new Stop.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StopsDao_Impl implements StopsDao {
  // Every statement and query of this DAO runs against this database, which also owns the
  // transactions opened below.
  private final RoomDatabase __db;

  // Built once in the constructor and used by addStop and addStops; it binds a Stop's fields to
  // the insert's 11 placeholders.
  private final EntityInsertionAdapter<Stop> __insertionAdapterOfStop;

  // acquire hands out the cached statement when it is free, so each use must be followed by
  // release to make it available again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStop;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the statement holders; no SQL runs until a DAO method is called.
  public StopsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStop = new EntityInsertionAdapter<Stop>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets the database assign autoKey to a stop that has none yet.
        return "INSERT OR REPLACE INTO `StopTable` (`autoKey`,`code`,`id`,`lat`,`locationType`,`lon`,`name`,`vehicleType`,`vehicleTypeSet`,`wheelchairBoarding`,`isAddedInFavorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stop value) {
        // nullif turns an autoKey of 0 into NULL, so a Stop with autoKey 0 gets a fresh key, while
        // autoKey 5 replaces the row whose key is 5.
        stmt.bindLong(1, value.getAutoKey());
        // Nullable strings are bound as SQL NULL instead of passing null to bindString.
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        stmt.bindDouble(4, value.getLat());
        stmt.bindLong(5, value.getLocationType());
        stmt.bindDouble(6, value.getLon());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        stmt.bindLong(8, value.getVehicleType());
        // Booleans are stored as 1 or 0; the readers below turn any nonzero value back into true.
        final int _tmp = value.getVehicleTypeSet() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getWheelchairBoarding());
        final int _tmp_1 = value.isAddedInFavorite() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }
    };
    // Removes every row whose code matches, not just one.
    this.__preparedStmtOfDeleteStop = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StopTable WHERE code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StopTable";
        return _query;
      }
    };
  }

  // The list is inserted in one transaction. If any row fails, setTransactionSuccessful is skipped
  // and endTransaction rolls back the whole batch. An empty list commits an empty transaction.
  @Override
  public void addStops(final List<Stop> itinerariesItem) {
    // Room's check against opening a blocking transaction while a suspending one is active on this
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are inserted one at a time; a row whose autoKey already exists is replaced, not
      // duplicated.
      __insertionAdapterOfStop.insert(itinerariesItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same as addStops for a single Stop, in its own transaction.
  @Override
  public void addStop(final Stop itinerariesItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStop.insert(itinerariesItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStop(final String code) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the finally block after the transaction ends, so it is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStop.acquire();
    int _argIndex = 1;
    // With a null code the condition is code = NULL, which SQL never treats as true, so nothing is
    // deleted.
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of deleted rows, but the count is not passed on.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStop.release(_stmt);
    }
  }

  // Clears every stop, favorites included, because the statement has no WHERE clause.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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

  // The query does not run here: RxRoom.createSingle runs the callable on each subscription, on
  // whatever scheduler the caller subscribes on.
  @Override
  public Single<List<Stop>> getStops() {
    final String _sql = "SELECT * FROM StopTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // An empty table yields an empty list, not an error.
    return RxRoom.createSingle(new Callable<List<Stop>>() {
      @Override
      public List<Stop> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per run; getColumnIndexOrThrow throws if a column
          // is missing, which fails the Single.
          final int _cursorIndexOfAutoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKey");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfVehicleTypeSet = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeSet");
          final int _cursorIndexOfWheelchairBoarding = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelchairBoarding");
          final int _cursorIndexOfIsAddedInFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
          // Sized from the cursor's row count so that the list does not grow while it is being
          // filled.
          final List<Stop> _result = new ArrayList<Stop>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Stop _item;
            final int _tmpAutoKey;
            _tmpAutoKey = _cursor.getInt(_cursorIndexOfAutoKey);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final double _tmpLat;
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            final int _tmpLocationType;
            _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
            final double _tmpLon;
            _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final boolean _tmpVehicleTypeSet;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVehicleTypeSet);
            _tmpVehicleTypeSet = _tmp != 0;
            final int _tmpWheelchairBoarding;
            _tmpWheelchairBoarding = _cursor.getInt(_cursorIndexOfWheelchairBoarding);
            final boolean _tmpIsAddedInFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddedInFavorite);
            _tmpIsAddedInFavorite = _tmp_1 != 0;
            // Arguments follow Stop's constructor order, so a column added to Stop must be read
            // and passed in each reader here.
            _item = new Stop(_tmpAutoKey,_tmpCode,_tmpId,_tmpLat,_tmpLocationType,_tmpLon,_tmpName,_tmpVehicleType,_tmpVehicleTypeSet,_tmpWheelchairBoarding,_tmpIsAddedInFavorite);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws, while the query object stays
          // available for later subscriptions.
          _cursor.close();
        }
      }

      // The query object is released only when this callable is garbage-collected, because the
      // Single may be subscribed again and reuse _statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Stop> getStop() {
    // LIKE compares as text, so a stored 1 matches. ORDER BY name puts rows with a NULL name
    // first, because SQLite sorts NULL lowest in ascending order.
    final String _sql = "SELECT * FROM StopTable WHERE isAddedInFavorite LIKE 1 ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike getStops, this runs on the calling thread and blocks it until all rows are read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAutoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKey");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfVehicleTypeSet = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeSet");
      final int _cursorIndexOfWheelchairBoarding = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelchairBoarding");
      final int _cursorIndexOfIsAddedInFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
      final List<Stop> _result = new ArrayList<Stop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Stop _item;
        final int _tmpAutoKey;
        _tmpAutoKey = _cursor.getInt(_cursorIndexOfAutoKey);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final int _tmpLocationType;
        _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
        final double _tmpLon;
        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final boolean _tmpVehicleTypeSet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVehicleTypeSet);
        _tmpVehicleTypeSet = _tmp != 0;
        final int _tmpWheelchairBoarding;
        _tmpWheelchairBoarding = _cursor.getInt(_cursorIndexOfWheelchairBoarding);
        final boolean _tmpIsAddedInFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddedInFavorite);
        _tmpIsAddedInFavorite = _tmp_1 != 0;
        _item = new Stop(_tmpAutoKey,_tmpCode,_tmpId,_tmpLat,_tmpLocationType,_tmpLon,_tmpName,_tmpVehicleType,_tmpVehicleTypeSet,_tmpWheelchairBoarding,_tmpIsAddedInFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released at once here because this query object serves this single read only.
      _cursor.close();
      _statement.release();
    }
  }

  // Finds a stop by its id and name together; LIMIT 1 keeps only the first row when more than one
  // matches.
  @Override
  public Stop getStop(final String id, final String name) {
    final String _sql = "SELECT * FROM StopTable WHERE id = ? AND name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id or name binds NULL, and = NULL matches no row, so the result is then null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAutoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKey");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfVehicleTypeSet = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeSet");
      final int _cursorIndexOfWheelchairBoarding = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelchairBoarding");
      final int _cursorIndexOfIsAddedInFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isAddedInFavorite");
      final Stop _result;
      // moveToFirst returns false on an empty result, which gives null; Kotlin callers see a
      // platform type and must allow for it.
      if(_cursor.moveToFirst()) {
        final int _tmpAutoKey;
        _tmpAutoKey = _cursor.getInt(_cursorIndexOfAutoKey);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final int _tmpLocationType;
        _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
        final double _tmpLon;
        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final boolean _tmpVehicleTypeSet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVehicleTypeSet);
        _tmpVehicleTypeSet = _tmp != 0;
        final int _tmpWheelchairBoarding;
        _tmpWheelchairBoarding = _cursor.getInt(_cursorIndexOfWheelchairBoarding);
        final boolean _tmpIsAddedInFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddedInFavorite);
        _tmpIsAddedInFavorite = _tmp_1 != 0;
        _result = new Stop(_tmpAutoKey,_tmpCode,_tmpId,_tmpLat,_tmpLocationType,_tmpLon,_tmpName,_tmpVehicleType,_tmpVehicleTypeSet,_tmpWheelchairBoarding,_tmpIsAddedInFavorite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a factory rather than rows. The paging library calls create() for each new data
  // source, and every source shares the same name-ordered query.
  @Override
  public DataSource.Factory<Integer, Stop> getAllStopsPaged() {
    final String _sql = "SELECT * FROM StopTable ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Stop>() {
      @Override
      public LimitOffsetDataSource<Stop> create() {
        // LimitOffsetDataSource pages by wrapping the query with LIMIT and OFFSET; a page of 20 at
        // offset 40 holds rows 41 to 60 in name order. The table name lets the source be
        // invalidated when StopTable changes.
        return new LimitOffsetDataSource<Stop>(__db, _statement, false, true , "StopTable") {
          @Override
          protected List<Stop> convertRows(Cursor cursor) {
            final int _cursorIndexOfAutoKey = CursorUtil.getColumnIndexOrThrow(cursor, "autoKey");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
            final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(cursor, "locationType");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(cursor, "lon");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(cursor, "vehicleType");
            final int _cursorIndexOfVehicleTypeSet = CursorUtil.getColumnIndexOrThrow(cursor, "vehicleTypeSet");
            final int _cursorIndexOfWheelchairBoarding = CursorUtil.getColumnIndexOrThrow(cursor, "wheelchairBoarding");
            final int _cursorIndexOfIsAddedInFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "isAddedInFavorite");
            final List<Stop> _res = new ArrayList<Stop>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Stop _item;
              final int _tmpAutoKey;
              _tmpAutoKey = cursor.getInt(_cursorIndexOfAutoKey);
              final String _tmpCode;
              _tmpCode = cursor.getString(_cursorIndexOfCode);
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final double _tmpLat;
              _tmpLat = cursor.getDouble(_cursorIndexOfLat);
              final int _tmpLocationType;
              _tmpLocationType = cursor.getInt(_cursorIndexOfLocationType);
              final double _tmpLon;
              _tmpLon = cursor.getDouble(_cursorIndexOfLon);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final int _tmpVehicleType;
              _tmpVehicleType = cursor.getInt(_cursorIndexOfVehicleType);
              final boolean _tmpVehicleTypeSet;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfVehicleTypeSet);
              _tmpVehicleTypeSet = _tmp != 0;
              final int _tmpWheelchairBoarding;
              _tmpWheelchairBoarding = cursor.getInt(_cursorIndexOfWheelchairBoarding);
              final boolean _tmpIsAddedInFavorite;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsAddedInFavorite);
              _tmpIsAddedInFavorite = _tmp_1 != 0;
              _item = new Stop(_tmpAutoKey,_tmpCode,_tmpId,_tmpLat,_tmpLocationType,_tmpLon,_tmpName,_tmpVehicleType,_tmpVehicleTypeSet,_tmpWheelchairBoarding,_tmpIsAddedInFavorite);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }
}
