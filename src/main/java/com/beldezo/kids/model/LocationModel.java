package com.beldezo.kids.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room entity for the LocationModel table: one recorded position of the device, with time in
 * epoch milliseconds. Room builds rows through the empty constructor and the setters.
 */
@Entity(tableName = "LocationModel")
public class LocationModel
{
    /**
     * Room assigns an id on insert while this is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int locationId;
    private double latitude;
    private double longitude;
    private long time;
    private String note;

    public LocationModel()
    {
    }

    public double getLatitude()
    {
        return latitude;
    }

    public int getLocationId()
    {
        return locationId;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getNote()
    {
        return note;
    }

    public long getTime()
    {
        return time;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setLocationId(int locationId)
    {
        this.locationId = locationId;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public void setTime(long time)
    {
        this.time = time;
    }
}
