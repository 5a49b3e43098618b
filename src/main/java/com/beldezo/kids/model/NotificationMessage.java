package com.beldezo.kids.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room entity for the NotificationMessage table, written through TaskDao. Room reads and writes
 * the public fields directly.
 */
@Entity(tableName = "NotificationMessage")
public class NotificationMessage
{
    /**
     * Room assigns an id on insert while this is 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String message;
    public long time;
}
