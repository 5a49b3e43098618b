/*
 * Holds a time of day plus a weekday, builds one from a Date or from JSON, and formats the hour
 * and minute as 12-hour text. toString writes the object back to JSON through the same utl.gson
 * instance, so fromJson(toString()) round-trips its public fields.
 */
package com.beldezo.kids.model;

import com.beldezo.kids.utils.utl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class SchedulerTime
{
    /**
     * No code here sets this field; it keeps whatever value the JSON supplied, or 0.
     */
    public long timeMilis;
    public int hr24;
    public int min;
    /**
     * Holds the Calendar DAY_OF_WEEK value, where 1 is Sunday and 7 is Saturday.
     */
    public int dayOfWeek;

    public SchedulerTime()
    {
    }

    public SchedulerTime(int hr24, int min, int dayOfWeek)
    {
        this.hr24 = hr24;
        this.min = min;
        this.dayOfWeek = dayOfWeek;
    }

    public static SchedulerTime fromDate(Date date)
    {
        // Calendar.getInstance() uses the default time zone, so the hour and weekday are local to
        // the device.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new SchedulerTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.DAY_OF_WEEK));
    }

    public static SchedulerTime fromJson(String json)
    {
        return utl.gson.fromJson(json, SchedulerTime.class);
    }

    /**
     * Uses no instance state. Each array element is turned back into a JSON string and parsed on
     * its own, and input that is not a JSON array throws JSONException.
     */
    public ArrayList<SchedulerTime> getRangeArray(String json) throws JSONException
    {
        JSONArray array = new JSONArray(json);
        ArrayList<SchedulerTime> schedulers = new ArrayList<>();
        for (int index = 0; index < array.length(); index++)
        {
            schedulers.add(fromJson(array.get(index).toString()));
        }
        return schedulers;
    }

    /**
     * Example: hr24 = 13, min = 5 builds "13:5" and gives "1:05 PM". h runs 1–12, so midnight
     * shows as "12:00 AM". On a parse failure the unpadded "13:5" is returned.
     */
    public String getTime12Value()
    {
        String pattern = "H:mm";
        String value = this.hr24 + ":" + this.min;
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(value);
            return new SimpleDateFormat("h:mm a").format(date);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return this.hr24 + ":" + this.min;
    }

    @Override
    public String toString()
    {
        return utl.gson.toJson(this);
    }
}
