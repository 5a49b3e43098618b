/*
 * Implements ChildAlertsDao on a RoomDatabase. The constructor builds an insert adapter, a
 * delete-by-key adapter and a shared compiled statement for the time-based purge; each write runs
 * in a transaction that commits only when setTransactionSuccessful is reached. Reads borrow a
 * pooled query, map each cursor row into a new ChildAlertModel column by column, and close the
 * cursor and release the query in finally. The time column links the windowed read and the purge:
 * reads keep time >= cutoff and the purge drops time <= cutoff.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.beldezo.kids.model.ChildAlertModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ChildAlertsDao_Impl implements ChildAlertsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChildAlertModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChildAlertModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan24hr;

  public ChildAlertsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChildAlertModel = new EntityInsertionAdapter<ChildAlertModel>(__db) {
      @Override
      public String createQuery() {
        // The column `from` is quoted with backticks because FROM is an SQL keyword; nullif maps
        // an alertId of 0 to NULL so the database assigns a new key.
        return "INSERT OR ABORT INTO `ChildAlert`(`alertId`,`from`,`alertText`,`keyword`,`app`,`time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChildAlertModel value) {
        // Parameter positions must match the column list above: 1 alertId, 2 from, 3 alertText, 4
        // keyword, 5 app, 6 time.
        stmt.bindLong(1, value.getAlertId());
        // Each optional string goes in as SQL NULL when absent, since bindString rejects null.
        if (value.getFrom() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFrom());
        }
        if (value.getAlertText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlertText());
        }
        if (value.getKeyword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKeyword());
        }
        if (value.getApp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getApp());
        }
        // time is bound with no null check; the windowed queries compare it against
        // epoch-millisecond cutoffs.
        stmt.bindLong(6, value.getTime());
      }
    };
    this.__deletionAdapterOfChildAlertModel = new EntityDeletionOrUpdateAdapter<ChildAlertModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ChildAlert` WHERE `alertId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChildAlertModel value) {
        stmt.bindLong(1, value.getAlertId());
      }
    };
    this.__preparedStmtOfDeleteOlderThan24hr = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One compiled statement is kept for reuse; acquire and release in deleteOlderThan24hr
        // hand it out, so concurrent callers do not bind over each other.
        final String _query = "DELETE FROM ChildAlert WHERE time <= ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(ChildAlertModel alertModel) {
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id the insert produced, which for an alertId of 0 is the
      // key the database chose; the passed model's alertId field is left unchanged.
      long _result = __insertionAdapterOfChildAlertModel.insertAndReturnId(alertModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(ChildAlertModel... alerts) {
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction, so a failure on any alert rolls back every alert
      // of the call.
      __insertionAdapterOfChildAlertModel.insert(alerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ChildAlertModel alert) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfChildAlertModel.handle(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan24hr(long millis) {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is not handed to another caller while still bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan24hr.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A row stamped exactly at millis is deleted: with millis = 999,913,600,000 a row at that
      // time goes and one at 999,913,600,001 stays.
      _stmt.bindLong(_argIndex, millis);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan24hr.release(_stmt);
    }
  }

  @Override
  public int countAlerts() {
    final String _sql = "SELECT COUNT(*) from ChildAlert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) without grouping returns one row, so the else branch only covers an empty cursor.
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
  public List<ChildAlertModel> getAll() {
    final String _sql = "SELECT * FROM ChildAlert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once per query; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent, so a schema change surfaces here.
      final int _cursorIndexOfAlertId = _cursor.getColumnIndexOrThrow("alertId");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      final int _cursorIndexOfAlertText = _cursor.getColumnIndexOrThrow("alertText");
      final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
      final int _cursorIndexOfApp = _cursor.getColumnIndexOrThrow("app");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final List<ChildAlertModel> _result = new ArrayList<ChildAlertModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChildAlertModel _item;
        _item = new ChildAlertModel();
        final int _tmpAlertId;
        _tmpAlertId = _cursor.getInt(_cursorIndexOfAlertId);
        _item.setAlertId(_tmpAlertId);
        final String _tmpFrom;
        // getString returns null for SQL NULL, so absent text fields come back as null.
        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        _item.setFrom(_tmpFrom);
        final String _tmpAlertText;
        _tmpAlertText = _cursor.getString(_cursorIndexOfAlertText);
        _item.setAlertText(_tmpAlertText);
        final String _tmpKeyword;
        _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
        _item.setKeyword(_tmpKeyword);
        final String _tmpApp;
        _tmpApp = _cursor.getString(_cursorIndexOfApp);
        _item.setApp(_tmpApp);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChildAlertModel> getPast24hr(long millis) {
    final String _sql = "SELECT * FROM ChildAlert WHERE time >= ?";
    // The argument count 1 matches the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows with time at or after millis are kept; with millis = 999,913,600,000 a row at exactly
    // that time is included.
    _statement.bindLong(_argIndex, millis);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAlertId = _cursor.getColumnIndexOrThrow("alertId");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      final int _cursorIndexOfAlertText = _cursor.getColumnIndexOrThrow("alertText");
      final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
      final int _cursorIndexOfApp = _cursor.getColumnIndexOrThrow("app");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      // Same row mapping as getAll; the list is sized from the cursor count and is empty, not
      // null, when nothing matches.
      final List<ChildAlertModel> _result = new ArrayList<ChildAlertModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChildAlertModel _item;
        _item = new ChildAlertModel();
        final int _tmpAlertId;
        _tmpAlertId = _cursor.getInt(_cursorIndexOfAlertId);
        _item.setAlertId(_tmpAlertId);
        final String _tmpFrom;
        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        _item.setFrom(_tmpFrom);
        final String _tmpAlertText;
        _tmpAlertText = _cursor.getString(_cursorIndexOfAlertText);
        _item.setAlertText(_tmpAlertText);
        final String _tmpKeyword;
        _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
        _item.setKeyword(_tmpKeyword);
        final String _tmpApp;
        _tmpApp = _cursor.getString(_cursorIndexOfApp);
        _item.setApp(_tmpApp);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
