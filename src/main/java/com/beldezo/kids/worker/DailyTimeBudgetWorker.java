package com.beldezo.kids.worker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beldezo.kids.model.AppItem;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.SharedPrefsHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every 15 minutes (WorkerUtil.startDailyTimeBudgetTask): adds up today's foreground time of
 * the apps outside the daily-time app set (and other than this app, whose lock screen would
 * count otherwise) and sets the daily time lock at or over DAILY_LIMIT_HOURS, clears it under.
 * AppLockService then locks all but the allowed apps.
 */
public class DailyTimeBudgetWorker extends Worker {

    public DailyTimeBudgetWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Integer limitHours = SharedPrefsHelper.getInstance().get(AppConstants.DAILY_LIMIT_HOURS);
        Set<String> allowedApps = AppPreferences.getAllDailyTimeApps(context);
        long used = 0;
        for (AppItem app : getTodayUsage(context).values()) {
            if (!allowedApps.contains(app.mPackageName) && !context.getPackageName().equals(app.mPackageName)) {
                used += app.mUsageTime;
            }
        }
        AppPreferences.setDailyTimeLock(context, limitHours != null && limitHours > 0 && used >= limitHours * 60L * 60L * 1000L);
        return Result.success();
    }

    /**
     * Each app's use since midnight from the usage events (also the app usage sent to the parent):
     * foreground time from each resume to the next pause of the same app, where an app already in
     * front at midnight counts from midnight and one still in front counts until now; mCount the
     * resumes, mEventTime and mEventType the last event.
     */
    public static Map<String, AppItem> getTodayUsage(Context context) {
        Map<String, AppItem> usage = new HashMap<>();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return usage;
        }
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();

        Map<String, Long> resumedAt = new HashMap<>();
        UsageEvents events = usm.queryEvents(start, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            AppItem app = usage.get(pkg);
            if (app == null) {
                app = new AppItem();
                app.setmPackageName(pkg);
                usage.put(pkg, app);
            }
            app.setmEventTime(event.getTimeStamp());
            app.setmEventType(event.getEventType());
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                resumedAt.put(pkg, event.getTimeStamp());
                app.setmCount(app.mCount + 1);
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long from = resumedAt.remove(pkg);
                app.setmUsageTime(app.mUsageTime + event.getTimeStamp() - (from != null ? from : start));
            }
        }
        for (Map.Entry<String, Long> open : resumedAt.entrySet()) {
            AppItem app = usage.get(open.getKey());
            app.setmUsageTime(app.mUsageTime + now - open.getValue());
        }
        return usage;
    }
}
