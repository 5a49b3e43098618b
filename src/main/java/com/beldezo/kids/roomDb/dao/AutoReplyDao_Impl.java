/*
 * Implements AutoReplyDao on a RoomDatabase, binding SQL parameters by hand. Inserts and deletes
 * go through adapters built once in the constructor and run inside a transaction. Reads borrow a
 * pooled query, walk a cursor, and close the cursor and release the query in a finally block.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.beldezo.kids.model.ReplyContacts;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AutoReplyDao_Impl implements AutoReplyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReplyContacts;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfReplyContacts;

  public AutoReplyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReplyContacts = new EntityInsertionAdapter<ReplyContacts>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL so the database assigns the key; a nonzero id is
        // stored as given, and under OR ABORT a clash with an existing key fails the statement.
        return "INSERT OR ABORT INTO `ReplyContact`(`replyId`,`fromContact`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReplyContacts value) {
        stmt.bindLong(1, value.getReplyId());
        // A null contact is bound with bindNull because Android's bindString rejects a null value.
        if (value.getFromContact() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFromContact());
        }
      }
    };
    this.__deletionAdapterOfReplyContacts = new EntityDeletionOrUpdateAdapter<ReplyContacts>(__db) {
      @Override
      public String createQuery() {
        // Only replyId is bound, so a delete matches by key alone; a contact whose id has no row
        // deletes nothing.
        return "DELETE FROM `ReplyContact` WHERE `replyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReplyContacts value) {
        stmt.bindLong(1, value.getReplyId());
      }
    };
  }

  @Override
  public void insertAll(ReplyContacts... contacts) {
    // All given contacts share one transaction; if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReplyContacts.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ReplyContacts contact) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfReplyContacts.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countContacts() {
    final String _sql = "SELECT COUNT(*) from ReplyContact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An empty cursor yields 0.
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
  public List<ReplyContacts> getAll() {
    final String _sql = "SELECT * FROM ReplyContact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfReplyId = _cursor.getColumnIndexOrThrow("replyId");
      final int _cursorIndexOfFromContact = _cursor.getColumnIndexOrThrow("fromContact");
      // getCount sizes the list so it need not grow while rows are copied; an empty table gives an
      // empty list, not null.
      final List<ReplyContacts> _result = new ArrayList<ReplyContacts>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReplyContacts _item;
        _item = new ReplyContacts();
        final int _tmpReplyId;
        _tmpReplyId = _cursor.getInt(_cursorIndexOfReplyId);
        _item.setReplyId(_tmpReplyId);
        final String _tmpFromContact;
        _tmpFromContact = _cursor.getString(_cursorIndexOfFromContact);
        _item.setFromContact(_tmpFromContact);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
