package com.beldezo.kids.worker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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
        long used = getTodayForegroundTime(context, AppPreferences.getAllDailyTimeApps(context));
        AppPreferences.setDailyTimeLock(context, limitHours != null && limitHours > 0 && used >= limitHours * 60L * 60L * 1000L);
        return Result.success();
    }

    /**
     * Foreground time since midnight from the usage events: from each resume to the next pause of
     * the same app; an app already in front at midnight counts from midnight, one still in front
     * counts until now.
     */
    private static long getTodayForegroundTime(Context context, Set<String> allowedApps) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return 0;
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
        long total = 0;
        UsageEvents events = usm.queryEvents(start, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            if (allowedApps.contains(pkg) || context.getPackageName().equals(pkg)) {
                continue;
            }
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                resumedAt.put(pkg, event.getTimeStamp());
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long from = resumedAt.remove(pkg);
                total += event.getTimeStamp() - (from != null ? from : start);
            }
        }
        for (Long from : resumedAt.values()) {
            total += now - from;
        }
        return total;
    }
}
