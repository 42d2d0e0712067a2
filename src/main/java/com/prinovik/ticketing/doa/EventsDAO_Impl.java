/*
 * Saves and reads rows of the `events` table as Events objects through a Room database. The
 * constructor builds one insert adapter and three shared delete statements, and the write methods
 * reuse them. Each write runs in its own transaction, ends it in a finally block and only then
 * returns its pooled statement, so a thrown exception rolls the change back and still frees the
 * statement. getEventsList and getEventsListData both map every column of `SELECT * FROM events`
 * onto new Events objects. getEventsList returns observable data that reruns the query whenever
 * the table changes, while getEventsListData runs it once on the calling thread.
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

import com.prinovik.ticketing.models.Events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO to handle EVENT entity
 */
@SuppressWarnings("unchecked")
public final class EventsDAO_Impl implements EventsDAO {
    /**
     * All statements here run against this database. The writes open and end their transactions on
     * it, and getEventsList registers with its invalidation tracker.
     */
    private final RoomDatabase db;

    /**
     * Holds the insert SQL and the bind step that copies one Events object's fields into it.
     */
    private final EntityInsertionAdapter<Events> insertionAdapterOfEvents;

    private final SharedSQLiteStatement preparedStmtOfDeleteEvents;

    private final SharedSQLiteStatement preparedStmtOfDeleteRow;

    private final SharedSQLiteStatement preparedStmtOfDeleteRowByIdentifier;

    /**
     * The constructor only sets up the adapter and the statement holders; each one supplies its
     * SQL text through createQuery.
     */
    public EventsDAO_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfEvents = new EntityInsertionAdapter<Events>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE removes any existing row that clashes on a key or unique
                // constraint, then writes the new one, instead of failing. The eighth placeholder,
                // for `_id`, is wrapped in nullif(?, 0), so a key of 0 is written as NULL. For
                // example, keyId 0 stores `_id` NULL, while keyId 7 stores 7 and replaces any row
                // already holding 7.
                return "INSERT OR REPLACE INTO `events` (`direction`,`route`,`stationAddress`,`stationName`,`stationId`,`activityType`,`activationType`,`_id`,`identifier`,`ticket_id`,`type`,`clicked_time`,`amt_remaining`,`fare`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Events value) {
                if (value.getDirection() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDirection());
                }
                if (value.getRoute() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRoute());
                }
                if (value.getStationAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStationAddress());
                }
                if (value.getStationName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStationName());
                }
                if (value.getStationId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getStationId());
                }
                if (value.getActivityType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActivityType());
                }
                if (value.getActivationType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getActivationType());
                }
                // An int key is widened to long here. The nullif in the SQL then turns a value of
                // 0 into NULL.
                stmt.bindLong(8, value.getKeyId());
                if (value.getIdentifier() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIdentifier());
                }
                if (value.getTicketId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTicketId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getType());
                }
                stmt.bindLong(12, value.getClickedTime());
                // The amount remaining and the fare are written as doubles but read back with
                // getFloat, so they return at float precision.
                stmt.bindDouble(13, value.getAmountRemaining());
                stmt.bindDouble(14, value.getFare());
            }
        };
        this.preparedStmtOfDeleteEvents = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // This statement has no WHERE clause and empties the whole table.
                final String _query = "DELETE FROM events";
                return _query;
            }
        };
        this.preparedStmtOfDeleteRow = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Every row whose clicked_time equals the bound value is removed, so two events
                // with the same time are both deleted.
                final String _query = "DELETE  FROM events WHERE clicked_time = ? ";
                return _query;
            }
        };
        this.preparedStmtOfDeleteRowByIdentifier = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches rows by identifier; each row with that identifier is removed, however
                // many there are.
                final String _query = "DELETE  FROM events WHERE identifier = ? ";
                return _query;
            }
        };
    }

    @Override
    public void addEvent(Events event) {
        // Throws if called from inside a coroutine (suspending) transaction, which this blocking
        // transaction must not be mixed with.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Runs inside the transaction, so an exception skips setTransactionSuccessful and the
            // row is not committed.
            this.insertionAdapterOfEvents.insert(event);
            this.db.setTransactionSuccessful();
        } finally {
            // Ending without the success flag rolls the transaction back; ending with it commits.
            this.db.endTransaction();
        }

    }

    @Override
    public void deleteEvents() {
        this.db.assertNotSuspendingTransaction();
        // The statement is taken from the shared holder before the transaction starts. It is
        // handed back only after endTransaction, so it is never reused while still running.
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteEvents.acquire();
        this.db.beginTransaction();
        try {
            // The count of deleted rows is ignored; an empty table is simply a no-op.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteEvents.release(_stmt);
        }

    }

    @Override
    public void deleteRow(long clickedTime) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteRow.acquire();
        int _argIndex = 1;
        // Binds the only placeholder. A time that no row has deletes nothing and raises no error.
        _stmt.bindLong(_argIndex, clickedTime);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteRow.release(_stmt);
        }

    }

    @Override
    public void deleteRow(String identifier) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteRowByIdentifier.acquire();
        int _argIndex = 1;
        // A null identifier is bound as NULL. In SQL, `identifier = NULL` is never true, so no row
        // is deleted, not even rows whose identifier is NULL.
        if (identifier == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, identifier);
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteRowByIdentifier.release(_stmt);
        }

    }

    @Override
    public LiveData<List<Events>> getEventsList() {
        final String _sql = "SELECT * FROM events ";
        // Takes a pooled query object with zero bind arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs again whenever a write touches `events`. The false flag means the query
        // is not wrapped in a transaction.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<Events>>() {
            @Override
            public List<Events> call() throws Exception {
                // The cursor is opened fresh on every run and closed in the finally block, even if
                // column mapping throws.
                final Cursor _cursor = DBUtil.query(EventsDAO_Impl.this.db, _statement, false, null);
                try {
                    // Column indices are resolved once per run before the loop. A missing column
                    // throws instead of mapping the wrong data.
                    final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
                    final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
                    final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
                    final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
                    final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
                    final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
                    final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
                    final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
                    final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfClickedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked_time");
                    final int _cursorIndexOfAmountRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "amt_remaining");
                    final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
                    // The list is sized from the row count; an empty table yields an empty list,
                    // never null.
                    final List<Events> _result = new ArrayList<Events>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Events _item;
                        _item = new Events();
                        final String _tmpDirection;
                        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                        _item.setDirection(_tmpDirection);
                        final String _tmpRoute;
                        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
                        _item.setRoute(_tmpRoute);
                        final String _tmpStationAddress;
                        _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
                        _item.setStationAddress(_tmpStationAddress);
                        final String _tmpStationName;
                        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
                        _item.setStationName(_tmpStationName);
                        final String _tmpStationId;
                        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
                        _item.setStationId(_tmpStationId);
                        final String _tmpActivityType;
                        _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
                        _item.setActivityType(_tmpActivityType);
                        final String _tmpActivationType;
                        _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
                        _item.setActivationType(_tmpActivationType);
                        final int _tmpKeyId;
                        // The key is read as an int to match setKeyId's int parameter.
                        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
                        _item.setKeyId(_tmpKeyId);
                        final String _tmpIdentifier;
                        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                        _item.setIdentifier(_tmpIdentifier);
                        final String _tmpTicketId;
                        _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
                        _item.setTicketId(_tmpTicketId);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final long _tmpClickedTime;
                        // clicked_time is read as a long, the same width it was bound with, so it
                        // round-trips exactly.
                        _tmpClickedTime = _cursor.getLong(_cursorIndexOfClickedTime);
                        _item.setClickedTime(_tmpClickedTime);
                        final float _tmpAmountRemaining;
                        _tmpAmountRemaining = _cursor.getFloat(_cursorIndexOfAmountRemaining);
                        _item.setAmountRemaining(_tmpAmountRemaining);
                        final float _tmpFare;
                        _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
                        _item.setFare(_tmpFare);
                        _result.add(_item);
                    }
                    // A new list is built on each run; the list from an earlier run is never
                    // changed afterwards.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query object must stay valid across every rerun. It is therefore released
            // only when this callable is garbage-collected, not after each run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Events> getEventsListData() {
        // This runs the same query as getEventsList, but once and on the calling thread, which it
        // blocks until every row is mapped.
        final String _sql = "SELECT * FROM events ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The same coroutine-transaction check as the writes, made before the query touches the
        // database.
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
            final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
            final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "stationAddress");
            final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
            final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
            final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activityType");
            final int _cursorIndexOfActivationType = CursorUtil.getColumnIndexOrThrow(_cursor, "activationType");
            final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfClickedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked_time");
            final int _cursorIndexOfAmountRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "amt_remaining");
            final int _cursorIndexOfFare = CursorUtil.getColumnIndexOrThrow(_cursor, "fare");
            // An empty table returns an empty list; a missing column throws from the index lookups
            // above before any row is read.
            final List<Events> _result = new ArrayList<Events>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Events _item;
                _item = new Events();
                final String _tmpDirection;
                _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                _item.setDirection(_tmpDirection);
                final String _tmpRoute;
                _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
                _item.setRoute(_tmpRoute);
                final String _tmpStationAddress;
                _tmpStationAddress = _cursor.getString(_cursorIndexOfStationAddress);
                _item.setStationAddress(_tmpStationAddress);
                final String _tmpStationName;
                _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
                _item.setStationName(_tmpStationName);
                final String _tmpStationId;
                _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
                _item.setStationId(_tmpStationId);
                final String _tmpActivityType;
                _tmpActivityType = _cursor.getString(_cursorIndexOfActivityType);
                _item.setActivityType(_tmpActivityType);
                final String _tmpActivationType;
                _tmpActivationType = _cursor.getString(_cursorIndexOfActivationType);
                _item.setActivationType(_tmpActivationType);
                final int _tmpKeyId;
                _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
                _item.setKeyId(_tmpKeyId);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpTicketId;
                _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
                _item.setTicketId(_tmpTicketId);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final long _tmpClickedTime;
                _tmpClickedTime = _cursor.getLong(_cursorIndexOfClickedTime);
                _item.setClickedTime(_tmpClickedTime);
                final float _tmpAmountRemaining;
                _tmpAmountRemaining = _cursor.getFloat(_cursorIndexOfAmountRemaining);
                _item.setAmountRemaining(_tmpAmountRemaining);
                final float _tmpFare;
                _tmpFare = _cursor.getFloat(_cursorIndexOfFare);
                _item.setFare(_tmpFare);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed first and the query object is returned to the pool second. Both
            // steps run on success and on failure.
            _statement.release();
        }
    }
}
