/*
 * Declares the operations on the ReplyContact table: read every row, insert one or more contacts,
 * delete one contact by key, and count the rows.
 */
package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.beldezo.kids.model.ReplyContacts;

import java.util.List;

@Dao
public interface AutoReplyDao {

    @Query("SELECT * FROM ReplyContact")
    List<ReplyContacts> getAll();

    @Insert
    void insertAll(ReplyContacts... contacts);

    @Delete
    void delete(ReplyContacts contact);

    @Query("SELECT COUNT(*) from ReplyContact")
    int countContacts();
}
