/*
 * Implements LocationDao on a RoomDatabase, each row holding an id, latitude, longitude, time and
 * optional note. Writes reuse an insert adapter, a delete-by-key adapter and a shared purge
 * statement built once in the constructor, each run inside a transaction that rolls back unless
 * setTransactionSuccessful is reached. Reads borrow a pooled query, copy every cursor row into a
 * new LocationModel, and free the cursor and query in finally.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.beldezo.kids.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class LocationDao_Impl implements LocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocationModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan24hr;

  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationModel = new EntityInsertionAdapter<LocationModel>(__db) {
      @Override
      public String createQuery() {
        // nullif stores a locationId of 0 as NULL so the database assigns the key; any other id is
        // written as given and aborts the insert if that key already exists.
        return "INSERT OR ABORT INTO `LocationModel`(`locationId`,`latitude`,`longitude`,`time`,`note`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationModel value) {
        // Positions follow the column list: 1 locationId, 2 latitude, 3 longitude, 4 time, 5 note.
        stmt.bindLong(1, value.getLocationId());
        // Coordinates are bound as doubles without a null check; only the note may be stored as
        // NULL.
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindLong(4, value.getTime());
        if (value.getNote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote());
        }
      }
    };
    this.__deletionAdapterOfLocationModel = new EntityDeletionOrUpdateAdapter<LocationModel>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on locationId only; the other fields of the passed model are ignored.
        return "DELETE FROM `LocationModel` WHERE `locationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationModel value) {
        stmt.bindLong(1, value.getLocationId());
      }
    };
    this.__preparedStmtOfDeleteOlderThan24hr = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocationModel WHERE time <= ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(LocationModel locationModel) {
    __db.beginTransaction();
    try {
      // Returns the row id the insert produced; the passed model's locationId is not updated.
      long _result = __insertionAdapterOfLocationModel.insertAndReturnId(locationModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(LocationModel... locations) {
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction, so if one location fails no location of the call
      // is kept.
      __insertionAdapterOfLocationModel.insert(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LocationModel location) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocationModel.handle(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan24hr(long millis) {
    // Acquired before the transaction and released after endTransaction, so no other caller gets
    // the statement while it is bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan24hr.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Deletes rows with time at or before millis; for example millis = 5,000 removes rows at
      // 4,999 and 5,000 and keeps 5,001.
      _stmt.bindLong(_argIndex, millis);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan24hr.release(_stmt);
    }
  }

  @Override
  public int countLocations() {
    final String _sql = "SELECT COUNT(*) from LocationModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns a single row, so the 0 from the else branch is reached only on an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocationModel> getAll() {
    final String _sql = "SELECT * FROM LocationModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once; a missing column throws IllegalArgumentException
      // before any row is read.
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("locationId");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final List<LocationModel> _result = new ArrayList<LocationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationModel _item;
        _item = new LocationModel();
        final int _tmpLocationId;
        _tmpLocationId = _cursor.getInt(_cursorIndexOfLocationId);
        _item.setLocationId(_tmpLocationId);
        final double _tmpLatitude;
        // Latitude and longitude are read back with getDouble, matching how they were bound.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        // A NULL note comes back as null from getString.
        _item.setNote(_tmpNote);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocationModel> getPast24hrLocations(long millis) {
    final String _sql = "SELECT * FROM LocationModel WHERE time >= ?";
    // One argument slot is reserved for the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Keeps rows with time at or after millis, so with millis = 5,000 rows at 5,000 and 5,001 are
    // returned and 4,999 is not; a row exactly at the cutoff also matches the purge.
    _statement.bindLong(_argIndex, millis);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("locationId");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      // Sized from the cursor count; no match gives an empty list, not null.
      final List<LocationModel> _result = new ArrayList<LocationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationModel _item;
        _item = new LocationModel();
        final int _tmpLocationId;
        _tmpLocationId = _cursor.getInt(_cursorIndexOfLocationId);
        _item.setLocationId(_tmpLocationId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
