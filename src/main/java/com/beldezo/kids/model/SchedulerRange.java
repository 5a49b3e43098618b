package com.beldezo.kids.model;

import android.content.Context;

import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * A weekly window in which locked apps may be used. It opens on start.dayOfWeek at start's time
 * and closes at end's time the same day, or the next day when end is not after start (22:00 to
 * 06:00 runs past midnight; equal times make a whole day). end.dayOfWeek is not read.
 */
public class SchedulerRange
{
    public SchedulerTime start;
    public SchedulerTime end;
    public boolean isEnabled;
    private String title;

    public SchedulerRange(SchedulerTime start, SchedulerTime end, String title)
    {
        this.start = start;
        this.end = end;
        this.title = title;
        this.isEnabled = true;
    }

    /**
     * The saved windows; an empty list when none were saved.
     */
    public static List<SchedulerRange> getSchedule(Context context)
    {
        String json = AppPreferences.getStringValue(context, AppConstants.USER_APPUNLOCK_SCHEDULE);
        if (json.isEmpty())
        {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<SchedulerRange>>()
        {
        }.getType());
    }

    public static void saveSchedule(Context context, List<SchedulerRange> schedule)
    {
        AppPreferences.putStringValue(context, AppConstants.USER_APPUNLOCK_SCHEDULE, new Gson().toJson(schedule));
    }

    /**
     * The master switch over all windows; off until set.
     */
    public static boolean getMasterScheduleAllowed(Context context)
    {
        return AppPreferences.getBooleanValue(context, AppConstants.USER_APPUNLOCK_SCHEDULE_MASTER);
    }

    public static void setMasterScheduleAllowed(Context context, boolean allowed)
    {
        AppPreferences.putBooleanValue(context, AppConstants.USER_APPUNLOCK_SCHEDULE_MASTER, allowed);
    }

    /**
     * The weekday name of start, e.g. "Monday".
     */
    public String getDay()
    {
        return new DateFormatSymbols().getWeekdays()[start.dayOfWeek];
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * True when the window is enabled and now lies in it, start included and end excluded. For
     * example Monday 22:00 to 06:00 holds Monday 23:00 and Tuesday 05:59, not Tuesday 06:00.
     */
    public boolean isCurrentTimeInRange(SchedulerTime now)
    {
        if (!isEnabled)
        {
            return false;
        }
        int from = start.hr24 * 60 + start.min;
        int to = end.hr24 * 60 + end.min;
        int at = now.hr24 * 60 + now.min;
        boolean pastMidnight = to <= from;
        if (now.dayOfWeek == start.dayOfWeek)
        {
            return at >= from && (pastMidnight || at < to);
        }
        // Calendar numbers the days Sunday = 1 to Saturday = 7, so the day after 7 is 1.
        int nextDay = start.dayOfWeek % 7 + 1;
        return pastMidnight && now.dayOfWeek == nextDay && at < to;
    }
}
