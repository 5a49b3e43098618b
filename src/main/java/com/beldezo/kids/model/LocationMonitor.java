package com.beldezo.kids.model;

import com.google.gson.Gson;

/**
 * The location-monitor setting. AppPreferences stores toString() and parses it back as JSON.
 */
public class LocationMonitor
{
    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
