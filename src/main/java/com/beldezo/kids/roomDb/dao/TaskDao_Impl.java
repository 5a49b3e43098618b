package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.beldezo.kids.model.NotificationMessage;

/**
 * The insert runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public class TaskDao_Impl implements TaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationMessage;

  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationMessage = new EntityInsertionAdapter<NotificationMessage>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL so SQLite assigns a fresh rowid.
        return "INSERT OR ABORT INTO `NotificationMessage`(`id`,`message`,`time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationMessage value) {
        stmt.bindLong(1, value.id);
        if (value.message == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.message);
        }
        stmt.bindLong(3, value.time);
      }
    };
  }

  @Override
  public void insertAll(NotificationMessage... messages) {
    __db.beginTransaction();
    try {
      // The whole batch is kept or rolled back together.
      __insertionAdapterOfNotificationMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
