/*
 * An accessibility service that works out which app is in the foreground and starts LockService
 * when that app's package is in the locked list read from PrefUtils. The foreground app is the
 * package with the latest last-used time in UsageStatsManager data for the past minute. Checks run
 * on each accessibility event and, once onStartCommand has run, on a repeating scheduler, and
 * every check reloads mLockedPackages first. LockedApp keeps the last package sent to LockService
 * so that checkRunningApps does not start it again while it stays on top. The static stop flag is
 * shared with the static stop() entry point and cleared by LockAllApps.
 */
package com.beldezo.kids.services;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AllAppsLock extends AccessibilityService {

    public static AllAppsLock instance;
    static boolean stop;
    String CURRENT_PACKAGE_NAME = "MyAppLocker";
    private Map<String, Boolean> mLockedPackages;
    String LockedApp = "blabla";
    boolean noDelay = false;
    boolean lockscreenShow = false;
    private long RETRY_TIME = 200;
    private long START_TIME = 500;
    private boolean timerRunning = false;
    Timer myTimer;
    ScheduledExecutorService scheduler;
    KeyguardManager.KeyguardLock lock;


    /**
     * When the stats are null or the past minute has no entries, this returns the previous
     * CURRENT_PACKAGE_NAME unchanged.
     */
    private String TopApp() {
        String RETURN_CURRENT_APP = CURRENT_PACKAGE_NAME;
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // We get usage stats for the last minute
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60, time);
        // Sort the stats by the last time used
        if (stats != null) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : stats) {
                // The map is keyed by last-used time, so if two packages share a time, the later
                // one in the list replaces the earlier.
                mySortedMap.put(usageStats.getLastTimeUsed(),
                        usageStats);
            }
            if (!mySortedMap.isEmpty()) {
                CURRENT_PACKAGE_NAME = mySortedMap.get(
                        mySortedMap.lastKey()).getPackageName();
                RETURN_CURRENT_APP = CURRENT_PACKAGE_NAME;
            }
        }
        return RETURN_CURRENT_APP;
    }


    /**
     * The user is sent to the home screen before LockService is told to hide.
     */
    private void hideLocker(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        LockService.hide(context);
    }

    private void scheduleMethod() {
        // Each onStartCommand replaces the scheduler, which runs every 100 ms after a 1500 ms
        // delay.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                Log.d("m checking", "run: yes its running");
                // Both branches reload the locked list, but only the branch where stop is clear
                // checks the foreground app and may start a lock.
                if (!stop) {
                    populateLockedApps();
                    checkRunningApps();
                } else {
                    populateLockedApps();
                    LockAllApps();
                }
                LockAllApps();
                // Getting keyguard manager
                KeyguardManager myKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
                // Checking if the key guard is on/off
                if (myKM.inKeyguardRestrictedInputMode()) {
                    // it is locked
                    stop = false;
                    if (stop) {
                        hideLocker(getApplicationContext());
                    }
                }
            }
        }, 1500, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * The membership test uses the field CURRENT_PACKAGE_NAME, while the intent sent to
     * LockService carries the packageName argument; stop is set only after that service has been
     * started.
     */
    private void showLocker(String packageName) {
        Log.i("stop Locker", "stop Locker  //" + packageName);
        if ((mLockedPackages.containsKey(CURRENT_PACKAGE_NAME)) && (!CURRENT_PACKAGE_NAME.equals(getApplicationContext().getPackageName()))) {
            Intent intent = LockService.getLockIntent(this, packageName);
            intent.setAction(LockService.ACTION_COMPARE);
            intent.putExtra(LockService.EXTRA_PACKAGENAME, packageName);
            startService(intent);
            stop = true;
        }

    }


    /**
     * Has effect only after onStartCommand has stored the instance; before that it does nothing.
     */
    public static void stop() {
        if (instance != null) {
            instance.stopSelf();
        }
    }


    public void LockAllApps() {


        // This clears stop once the foreground app is no longer the last package that was locked.
        if (!TopApp().equals(LockedApp)) {
            stop = false;


        }
    }


    public synchronized void checkRunningApps() {
        CURRENT_PACKAGE_NAME = TopApp();
        Log.e("activity on TOp", CURRENT_PACKAGE_NAME + "");
        // A lock starts only when all three hold: the package is in the list, it is not the one
        // already locked, and it is not this app itself.
        if ((mLockedPackages.containsKey(CURRENT_PACKAGE_NAME)) && !(LockedApp.equals(CURRENT_PACKAGE_NAME)) && !(CURRENT_PACKAGE_NAME.equals(getApplicationContext().getPackageName()))) {
            Log.i("Run first Time", "");
            Context context = getApplicationContext();
            AppPreferences.setTimerEnabled(context, true);
            // The false mark lasts only until the next populateLockedApps, which rebuilds every
            // entry as true.
            mLockedPackages.put(CURRENT_PACKAGE_NAME, false);
            // Recording the package here keeps later checks from starting LockService again while
            // the same app stays on top.
            LockedApp = CURRENT_PACKAGE_NAME;
            Intent lockServiceIntent = LockService.getLockIntent(context, LockedApp);
            context.startService(lockServiceIntent);

        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Every accessibility event runs a check, on top of the timer, with the list loaded anew:
        // a service that the system only binds gets no start command.
        populateLockedApps();
        checkRunningApps();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The flag set next is only written here.
        myTimer = new Timer();
        timerRunning = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("on destroy", "on destroy");
        // Resetting the static flag keeps a later instance from starting with a stale stop value.
        stop = false;
        myTimer.cancel();
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    @Override
    public void onInterrupt() {
        // An interrupt is answered by sending a start command to this same service, which goes
        // through onStartCommand.
        startService(new Intent(this, AllAppsLock.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Setting CURRENT_PACKAGE_NAME to this app's own package means the TopApp fallback names a
        // package that checkRunningApps never locks.
        populateLockedApps();
        scheduleMethod();
        CURRENT_PACKAGE_NAME = getApplicationContext().getPackageName();
        Log.e("Current PN", "" + CURRENT_PACKAGE_NAME);
        instance = this;
        // START_STICKY asks the system to recreate the service if it kills it.
        return START_STICKY;

    }


    /**
     * This is synchronized on the same monitor as checkRunningApps, so the map is never replaced
     * while a check is reading it; building a new map each time drops apps removed from
     * preferences.
     */
    synchronized void populateLockedApps() {
        mLockedPackages = new HashMap<String, Boolean>();
        for (String app : PrefUtils.getLockedApps(AllAppsLock.this)) {
            mLockedPackages.put(app, true);
        }
    }


}
