/*
 * Builds one day of foreground and background usage events, lists the homework package through
 * addDailyTimeApp, and runs DailyTimeBudgetWorker twice to check the daily lock flag. With a
 * 2-hour limit the flag must be set; with a 3-hour limit it must be cleared. The default time zone
 * is moved so that all events fall on the current local day, and it is restored afterwards.
 */
package com.beldezo.kids.worker;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.TimeZone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyTimeBudgetWorkerTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void locksAtTheLimitAndUnlocksUnderIt() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        TimeZone saved = TimeZone.getDefault();
        // A zone where it is about noon now, so that the hours below all lie in today.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - (int) (now / HOUR % 24))));
        try {
            ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
            // The homework app comes to the foreground 5 hours back and never goes to the
            // background. If it were counted, usage would exceed 3 hours, so the unlock at a
            // 3-hour limit shows listed apps are left out.
            usage.addEvent("com.example.homework", now - 5 * HOUR, UsageEvents.Event.MOVE_TO_FOREGROUND);
            // The game runs from 3 hours ago to 1 hour ago, 2 hours in all.
            usage.addEvent("com.example.game", now - 3 * HOUR, UsageEvents.Event.MOVE_TO_FOREGROUND);
            usage.addEvent("com.example.game", now - HOUR, UsageEvents.Event.MOVE_TO_BACKGROUND);
            AppPreferences.addDailyTimeApp(app, "com.example.homework");
            DailyTimeBudgetWorker worker = new DailyTimeBudgetWorker(app, WorkerParams.create());

            SharedPrefsHelper.getInstance().save(AppConstants.DAILY_LIMIT_HOURS, 2);
            // 2 hours used against a limit of 2 locks, so reaching the limit exactly counts as
            // over it.
            worker.doWork();
            assertTrue(AppPreferences.getDailyTimeLock(app));

            SharedPrefsHelper.getInstance().save(AppConstants.DAILY_LIMIT_HOURS, 3);
            // The same 2 hours against a limit of 3 must clear the lock on the same worker
            // instance.
            worker.doWork();
            assertFalse(AppPreferences.getDailyTimeLock(app));
        } finally {
            // The saved zone is restored in finally, so a failed assert does not leave later tests
            // in the shifted zone.
            TimeZone.setDefault(saved);
        }
    }
}
