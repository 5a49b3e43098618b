/*
 * Covers the lock path from detection to overlay. AppLockService sees a locked package and starts
 * LockService with the package name, LockService adds one overlay view through the WindowManager,
 * and Back or the right passcode removes it. The first test also checks the relock rule: an event
 * right after Back starts LockService again, a repeated event does not, and a screen-on broadcast
 * lets it start once more. The other tests check that AllAppsLock finds the foreground app from
 * usage stats, and that it and AppLockServiceNew end their timers and executors. views() lists the
 * overlay windows.
 */
package com.beldezo.kids.services;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.beldezo.kids.R;
import com.beldezo.kids.activity.ChildDashboardActivity;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<View> views() {
        // The shadow WindowManager records views added through addView, so an open lock screen
        // shows as exactly one entry.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    @Test
    public void accessibilityServiceLocksALockedPackageAndBackOnTheLockScreenOrTheScreenTurningOnLetsItAskAgain() {
        // Overlay permission, a set passcode, app lock turned on and the listed package are all in
        // place before the first event.
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.setPasscodeSetup(app, true);
        AppPreferences.setAppLock(app, true);
        AppPreferences.addLockApp(app, "com.example.game");
        AppLockService accessibility = Robolectric.buildService(AppLockService.class).create().get();
        accessibility.onServiceConnected();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.game");
        accessibility.onAccessibilityEvent(event);
        // getNextStartedService removes the oldest recorded start each time it is called, so later
        // calls see only new starts, or null.
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.game", lock.getStringExtra(LockService.EXTRA_PACKAGENAME));
        LockService service = Robolectric.buildService(LockService.class, lock).create().startCommand(0, 1).get();
        assertEquals(1, views().size());

        views().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(views().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Dismissing with Back stops LockService and sends the user to the home screen through a
        // CATEGORY_HOME activity start.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());
        // Right after Back, the same package's event must start LockService again.
        accessibility.onAccessibilityEvent(event);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second event with nothing in between must not start it, so the queue of started
        // services is empty.
        accessibility.onAccessibilityEvent(event);
        assertNull(shadowOf(app).getNextStartedService());
        // The broadcast is delivered on the main looper, so idling runs the screen-on receiver
        // before the next event.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        accessibility.onAccessibilityEvent(event);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void allAppsLockLocksOnAnEventWithNoStartCommandAndItsThreadsEndWithIt() {
        // AllAppsLock reads its lock list from PrefUtils.appsPrefs, keyed by package name, and
        // takes the foreground app from one daily usage entry last used now.
        PrefUtils.appsPrefs(app).edit().putBoolean("com.example.game", true).commit();
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.game").setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                .setLastTimeUsed(now).build());
        AllAppsLock service = Robolectric.buildService(AllAppsLock.class).create().get();
        // A bare event with no type or package still triggers the check, because the foreground
        // package comes from usage stats.
        service.onAccessibilityEvent(AccessibilityEvent.obtain());
        assertEquals("com.example.game", shadowOf(app).getNextStartedService().getStringExtra(LockService.EXTRA_PACKAGENAME));

        // Two start commands with a null intent check that a second start shuts down the executor
        // the first one created.
        service.onStartCommand(null, 0, 1);
        ScheduledExecutorService first = service.scheduler;
        service.onStartCommand(null, 0, 2);
        assertTrue(first.isShutdown());
        service.onDestroy();
        assertTrue(service.scheduler.isShutdown());
        try {
            // Timer.schedule throws IllegalStateException once the Timer is cancelled, so reaching
            // fail means onDestroy left myTimer running.
            service.myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // expected
        }
    }

    @Test
    public void lockScreenKeepsAWrongPasscodeOutAndLetsTheRightOneIn() {
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.setPasscode(app, "2468");
        // The flag is static, so it is reset here; otherwise a success left by another test would
        // pass the later assert.
        LockService.wasLastAuthAttemptSuccessful = false;
        Intent intent = LockService.getLockIntent(app, "com.example.game").putExtra(AppConstants.LOCK_BEFORE_DASHBOARD, true);
        LockService service = Robolectric.buildService(LockService.class, intent).create().startCommand(0, 1).get();
        // A second start command with the same intent must still leave only one overlay view.
        service.onStartCommand(intent, 0, 2);
        List<View> shown = views();
        assertEquals(1, shown.size());

        ((EditText) shown.get(0).findViewById(R.id.et_lock_passcode)).setText("1111");
        shown.get(0).findViewById(R.id.btn_unlock).performClick();
        assertEquals(app.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
        assertEquals(1, views().size());

        ((EditText) shown.get(0).findViewById(R.id.et_lock_passcode)).setText("2468");
        shown.get(0).findViewById(R.id.btn_unlock).performClick();
        assertTrue(LockService.wasLastAuthAttemptSuccessful);
        assertEquals("com.example.game", LockService.lastPackage);
        Intent dashboard = shadowOf(app).getNextStartedActivity();
        assertEquals(ChildDashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // LOCK_BEFORE_DASHBOARD from the lock intent is carried over to the dashboard intent.
        assertTrue(dashboard.getBooleanExtra(AppConstants.LOCK_BEFORE_DASHBOARD, false));
        assertTrue(views().isEmpty());
    }

    @Test
    public void stoppingTheRemoteLockServiceEndsItsPolling() throws Exception {
        // The service is created and then destroyed before its private timer field is read through
        // reflection.
        AppLockServiceNew service = Robolectric.buildService(AppLockServiceNew.class).create().destroy().get();
        Field field = AppLockServiceNew.class.getDeclaredField("timer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(service)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // expected
        }
    }
}
