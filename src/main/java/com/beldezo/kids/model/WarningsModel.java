/*
 * Defines a Room table named Warnings in which each row is a warning text with a time. Room reads
 * and writes the private fields through the getters and setters and builds rows through the
 * no-argument constructor.
 */
package com.beldezo.kids.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "Warnings")
public class WarningsModel
{
    @ColumnInfo(name = "time")
    private long time;
    @ColumnInfo(name = "warningText")
    private String warningText;
    /**
     * With autoGenerate, inserting a row whose id is 0 lets SQLite assign the next id; the column
     * keeps the field name warnindId.
     */
    @PrimaryKey(autoGenerate = true)
    private int warnindId;

    public WarningsModel()
    {
    }

    public long getTime()
    {
        return time;
    }

    public int getWarnindId()
    {
        return warnindId;
    }

    public String getWarningText()
    {
        return warningText;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setWarnindId(int warnindId)
    {
        this.warnindId = warnindId;
    }

    public void setWarningText(String warningText)
    {
        this.warningText = warningText;
    }
}
