package com.beldezo.kids.roomDb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;

import com.beldezo.kids.model.NotificationMessage;

/**
 * Writes the NotificationMessage table.
 */
@Dao
public interface TaskDao {

    @Insert
    void insertAll(NotificationMessage... messages);
}
