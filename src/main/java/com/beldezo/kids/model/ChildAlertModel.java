package com.beldezo.kids.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room entity for the ChildAlert table: a message seen on the child's device (sender, text, the
 * keyword it matched and the app it came from), with time in epoch milliseconds.
 */
@Entity(tableName = "ChildAlert")
public class ChildAlertModel
{
    /**
     * Room assigns an id on insert while this is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int alertId;
    private String from;
    private String alertText;
    private String keyword;
    private String app;
    private long time;

    public ChildAlertModel()
    {
    }

    public int getAlertId()
    {
        return alertId;
    }

    public String getAlertText()
    {
        return alertText;
    }

    public String getApp()
    {
        return app;
    }

    public String getFrom()
    {
        return from;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public long getTime()
    {
        return time;
    }

    public void setAlertId(int alertId)
    {
        this.alertId = alertId;
    }

    public void setAlertText(String alertText)
    {
        this.alertText = alertText;
    }

    public void setApp(String app)
    {
        this.app = app;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
