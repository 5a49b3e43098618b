/*
 * Implements WarningDao over a RoomDatabase for the Warnings table. Three writes (single insert,
 * bulk insert and delete by id) go through adapters built once in the constructor, and the
 * time-based delete reuses one shared prepared statement. The three reads build a fresh query on
 * each call and map every cursor row back into a WarningsModel. Each write runs inside a
 * transaction that is marked successful only after its statement has run, so an exception leaves
 * endTransaction to roll the write back. Reads close the cursor and release the query in finally,
 * even when mapping fails.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.beldezo.kids.model.WarningsModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class WarningDao_Impl implements WarningDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWarningsModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWarningsModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan24hr;

  public WarningDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWarningsModel = new EntityInsertionAdapter<WarningsModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next rowid; a nonzero id is
        // stored as given, and OR ABORT makes an insert with an existing id fail.
        return "INSERT OR ABORT INTO `Warnings`(`warnindId`,`warningText`,`time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WarningsModel value) {
        // Bind indexes 1 to 3 follow the column order of the INSERT above, so changing one means
        // changing the other.
        stmt.bindLong(1, value.getWarnindId());
        // A null text has to be bound as NULL explicitly, because bindString is not used for
        // missing values here.
        if (value.getWarningText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWarningText());
        }
        stmt.bindLong(3, value.getTime());
      }
    };
    this.__deletionAdapterOfWarningsModel = new EntityDeletionOrUpdateAdapter<WarningsModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on the id alone, so the text and time of the passed model play no part
        // in what is deleted.
        return "DELETE FROM `Warnings` WHERE `warnindId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WarningsModel value) {
        stmt.bindLong(1, value.getWarnindId());
      }
    };
    this.__preparedStmtOfDeleteOlderThan24hr = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Warnings WHERE time <= ?";
      }
    };
  }

  @Override
  public long insert(WarningsModel warningsModel) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row, for example the value SQLite chose when the model's id
      // was 0.
      long _result = __insertionAdapterOfWarningsModel.insertAndReturnId(warningsModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(WarningsModel... warnings) {
    __db.beginTransaction();
    try {
      // Every element is inserted inside the same transaction, so one failing insert rolls back
      // the whole batch.
      __insertionAdapterOfWarningsModel.insert(warnings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(WarningsModel warning) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfWarningsModel.handle(warning);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan24hr(long time) {
    // The shared statement is released only after endTransaction in finally, so later calls can
    // reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan24hr.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The cutoff is inclusive: with time 1000, a row stamped exactly 1000 is deleted, and the
      // width of the window is set by whatever value the caller passes.
      _stmt.bindLong(_argIndex, time);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan24hr.release(_stmt);
    }
  }

  @Override
  public List<WarningsModel> getAll() {
    final String _sql = "SELECT * FROM Warnings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWarnindId = _cursor.getColumnIndexOrThrow("warnindId");
      final int _cursorIndexOfWarningText = _cursor.getColumnIndexOrThrow("warningText");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      // The list is sized to the cursor's row count up front.
      final List<WarningsModel> _result = new ArrayList<WarningsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WarningsModel _item;
        _item = new WarningsModel();
        final int _tmpWarnindId;
        // The id column is read with getInt, matching the int setter on the model.
        _tmpWarnindId = _cursor.getInt(_cursorIndexOfWarnindId);
        _item.setWarnindId(_tmpWarnindId);
        final String _tmpWarningText;
        _tmpWarningText = _cursor.getString(_cursorIndexOfWarningText);
        _item.setWarningText(_tmpWarningText);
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
  public int countWarnings() {
    final String _sql = "SELECT COUNT(*) from Warnings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields a single row; 0 is only a fallback for when the cursor has no first row.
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
  public List<WarningsModel> getPast24hr(long time) {
    // The bound is inclusive, so a row stamped exactly at the given time is returned here.
    final String _sql = "SELECT * FROM Warnings WHERE time >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfWarnindId = _cursor.getColumnIndexOrThrow("warnindId");
      final int _cursorIndexOfWarningText = _cursor.getColumnIndexOrThrow("warningText");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final List<WarningsModel> _result = new ArrayList<WarningsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WarningsModel _item;
        _item = new WarningsModel();
        final int _tmpWarnindId;
        _tmpWarnindId = _cursor.getInt(_cursorIndexOfWarnindId);
        _item.setWarnindId(_tmpWarnindId);
        final String _tmpWarningText;
        _tmpWarningText = _cursor.getString(_cursorIndexOfWarningText);
        _item.setWarningText(_tmpWarningText);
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
