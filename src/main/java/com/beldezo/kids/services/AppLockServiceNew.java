/*
 * Polls the foreground app from a foreground service instead of accessibility events, and starts
 * LockService when the lock rules match. onCreate registers a screen on/off receiver and starts a
 * Timer that calls getTopApp and then check every second. check applies the schedule, a recent
 * passed passcode, and the passcode and locked-app rules. onStartCommand enters or leaves the
 * foreground only when the "PARENT" extra is non-empty. onDestroy unregisters the receiver and
 * cancels the timer. mCurrentPackage and mLastPackageName are written by both the timer thread and
 * the receiver.
 */
package com.beldezo.kids.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.beldezo.kids.R;
import com.beldezo.kids.model.SchedulerRange;
import com.beldezo.kids.model.SchedulerTime;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.ResourceUtils;
import com.beldezo.kids.utils.utl;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockServiceNew extends Service {
    /**
     * Intent actions read in onStartCommand to start or stop running in the foreground.
     */
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    private static AppLockServiceNew sSharedInstance;
    private final static String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";
    Set<String> LockedAppSet;
    private Map<String, Boolean> mLockedPackages;
    private BroadcastReceiver mScreenReceiver;
    private Handler handler;
    private String parentEmail;
    /**
     * Taken from the "PARENT" extra on every start command; an empty or missing value makes
     * onStartCommand ignore the action.
     */
    private String parentFcm = "";
    private boolean isNotification = false;
    private boolean isSingle = false;
    private String TAG = AppLockServiceNew.class.getSimpleName();
    /**
     * Timer created in startLock; its thread runs check and is cancelled in onDestroy.
     */
    private Timer timer;


    public AppLockServiceNew() {
    }


    /**
     * Builds the app's notification channel with the name and id from resources, adding the app
     * name to the description. Only callable on Android O and later, where notifications need a
     * channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager, String appName) {
        String channelId = ResourceUtils.getString(R.string.channel_id);
        String channelName = ResourceUtils.getString(R.string.channel_name);
        String channelDescription = ResourceUtils.getString(R.string.channel_description) + appName;

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(channelDescription);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{0L});

        notificationManager.createNotificationChannel(notificationChannel);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static AppLockServiceNew getSharedInstance() {
        return sSharedInstance;
    }

    /**
     * The channel is created before the builder is used, on Android O and later. The notification
     * is then posted with startForeground under id 1.
     */
    private void startForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Start foreground service.");

        // Create notification channel
        String channelId = ResourceUtils.getString(R.string.channel_id);

        // Create notification default intent.
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(getNotificationManager(this), getString(R.string.app_name));
        }
        // Create notification builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        // Make notification show big text.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("App Lock Running");
        // Set big text style.
        builder.setStyle(bigTextStyle);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_app_usage_noty);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_usage_noty));
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setFullScreenIntent(pendingIntent, true);

        Notification notification = builder.build();
        startForeground(1, notification);
    }

    /**
     * Removes the notification, leaves the foreground and stops the service.
     */
    private void stopForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");
        // Stop foreground service and remove the notification.
        stopForeground(true);
        // Stop the foreground service.
        stopSelf();
    }

    String mCurrentPackage = "";
    /**
     * Polling returns the same package every second. Keeping the last evaluated one here means an
     * app open for 10 seconds is evaluated once and logged 9 times.
     */
    String mLastPackageName = "";
    private boolean isOnceOpen = false;

    /**
     * Both timestamps get the same current time in milliseconds whenever check gets past the early
     * returns.
     */
    long lastNew_Trigger = 0;
    long curNew_TriggerTIme = 0;


    /**
     * Called from the timer thread once a second with the package from getTopApp. Any exception,
     * such as from a null or failed preference lookup, is printed and that tick is skipped.
     */
    public void check(String mCurrentPackage) {

        try {
            this.mCurrentPackage = mCurrentPackage;
            utl.l("New_Trigger2", "App Lock");

            Log.i("New_Trigger2", "" + this.mCurrentPackage);

            AppPreferences.isParent(getApplicationContext());


            //--------------------schedular changes---------------
            if (checkIfScheduleAllowsApp() && !this.mCurrentPackage.equals(getPackageName())) {
                return;
            }

            if (LockService.lastPackage != null) {

                // After a passed passcode, later ticks for that same package return until another
                // package reaches the reset below.
                if (LockService.wasLastAuthAttemptSuccessful && LockService.lastPackage.equalsIgnoreCase(this.mCurrentPackage)) {
                    return;
                }

            }

            // Any different package getting here ends the previous unlock.
            LockService.wasLastAuthAttemptSuccessful = false;
            curNew_TriggerTIme = System.currentTimeMillis();

            lastNew_Trigger = curNew_TriggerTIme;


            // Same gate as the accessibility variant: a new package, not the system UI, and a
            // passcode already set.
            if (!this.mCurrentPackage.equalsIgnoreCase(mLastPackageName)
                    && !this.mCurrentPackage.equalsIgnoreCase("com.android.systemui")
                    && (AppPreferences.getPasscodeSetup(this) || AppPreferences.getPasscode(this) != null)
                    ) {


                utl.e("New_Trigger", "LockedAppSet " + this.mCurrentPackage);


                LockedAppSet = AppPreferences.getAllLockedApps(getApplicationContext());

                mLockedPackages = new HashMap<>();

                utl.e("New_Trigger", "LockedAppSet " + LockedAppSet);

                for (String packageName : LockedAppSet) {
                    mLockedPackages.put(packageName, true);
                }


                mLastPackageName = this.mCurrentPackage;

                // Locks when the package is listed or all-lock is on. No per-app lock switch or
                // daily-time rule is checked here.
                if (mLockedPackages.containsKey(this.mCurrentPackage)
                        || AppPreferences.getAllLock(getApplicationContext())
                        ) {


                    Log.i("mCurrentPackage", this.mCurrentPackage + " is locked " + AppPreferences.getPasscodeType(AppLockServiceNew.this));
                    Intent intent = LockService.getLockIntent(AppLockServiceNew.this, this.mCurrentPackage);
                    intent.setAction(LockService.ACTION_COMPARE);
                    intent.putExtra(LockService.EXTRA_PACKAGENAME, this.mCurrentPackage);
                    isOnceOpen = true;
                    utl.e("New_Trigger2", "Starting LOKC");
                    // The handler was created on the main thread in onCreate, so this reset runs
                    // there, one second later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isOnceOpen = false;
                        }
                    }, 1000);
                    // Skips the start when LockService is already running, so a lock already on
                    // screen is not restarted.
                    if (!AppUtils.isMyServiceRunning(getApplicationContext(), LockService.class)) {
                        startService(intent);
                    }

                    return;
                } else {
                    utl.l("New_Trigger", "LockedAppSet No Rule Found " + this.mCurrentPackage);
                }
            } else {
                utl.l("New_Trigger", "App Passcode Not Registered "
                        + AppPreferences.getPasscodeSetup(this) + " Pacod :" + AppPreferences.getPasscode(this)
                );
                utl.l("New_Trigger", (!this.mCurrentPackage.equalsIgnoreCase(mLastPackageName))
                        + " mCurrentPackage "
                        + this.mCurrentPackage
                        + " mLastPackageName"
                        + mLastPackageName
                );

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns true only if the master schedule switch is on and some stored range contains the
     * current time. For example, 14:30 on a Tuesday becomes SchedulerTime(14, 30, 3), because
     * Calendar counts Sunday as 1. The first matching range ends the search.
     */
    public boolean checkIfScheduleAllowsApp() {

        boolean isTimeRangeAllowed = false;
        if (!SchedulerRange.getMasterScheduleAllowed(this))
            return isTimeRangeAllowed;

        SchedulerTime currentTime = new SchedulerTime(
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE),
                Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        );

        for (SchedulerRange range : SchedulerRange.getSchedule(this)) {
            if (range.isCurrentTimeInRange(currentTime)) {
                utl.e("New_Trigger Found Allowed Schedule ", range.toString());
                isTimeRangeAllowed = true;
                break;
            }
        }

        return isTimeRangeAllowed;
    }


    /**
     * Screen-on clears mLastPackageName so the front app is evaluated again on the next tick.
     * Screen-off hides the lock when the passcode type is null or "0".
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            utl.e("New_Trigger ScreenReceiver", "Service onInterrupt");
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("Service", "Screen ON");
                mLastPackageName = "";
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("Service", "Screen OFF");
                if (AppPreferences.getPasscodeType(context) == null
                        || AppPreferences.getPasscodeType(context).equalsIgnoreCase("0")) {
                    LockService.hide(context);
                }
            }
        }
    }


    /**
     * Returns the package in front, or "" if none is found. On API 20 and below it reads the top
     * task. Above that it looks through daily usage stats from time 0 to now for the entry with
     * the latest last-used time.
     */
    public String getTopApp() {


        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(5);

        String topPackageName = "";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (taskInfo.size() > 0) {
                ActivityManager.RunningTaskInfo componentInfo = taskInfo.get(0);
                topPackageName = componentInfo.topActivity.getPackageName();
            }
        } else {
            // The first running process name; it is used only when the usage stats query returns
            // null.
            String runningPackage = am.getRunningAppProcesses().get(0).processName;
            String topActivity = "";
            UsageStatsManager usage = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);

            if (stats != null) {

                // Keyed by last-used time, so lastKey gives the most recent package. Entries with
                // equal times overwrite each other, and the later one in the list wins.
                SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();

                for (UsageStats usageStats : stats) {
                    runningTask.put(usageStats.getLastTimeUsed(),
                            usageStats);
                }

                // An empty result leaves topPackageName as "", which check then treats as an
                // ordinary package name.
                if (runningTask.isEmpty()) {
                    Log.d(TAG, "isEmpty Yes");
                } else {
                    topActivity = runningTask.get(runningTask.lastKey())
                            .getPackageName();

                    topPackageName = topActivity;
                    Log.d(TAG, "isEmpty No : " + topActivity);
                }
            } else {
                topPackageName = runningPackage;
            }
        }

        return topPackageName;
    }


    public String getmCurrentPackage() {
        return mCurrentPackage;
    }


    /**
     * Binding is not supported; the service is only used as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The handler is created before startLock, because check posts to it. If registering the
     * receiver fails, the error is printed and polling still starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG_FOREGROUND_SERVICE, "My foreground service onCreate().");
        handler = new Handler();
        utl.e("New_Trigger", "Service COnnected");

        Log.i("mCurrentPackage", "Service connected");
        mScreenReceiver = new ScreenReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mScreenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startLock();
    }

    @Override
    public void onDestroy() {

        try {
            utl.e("New_Trigger  onDestroy", "Service onInterrupt");

            if (mScreenReceiver != null)
                unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling stops the polling thread; otherwise check would keep running after the
        // service is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, is skipped and only the base result is returned.
        if (intent != null) {
            String action = intent.getAction();
            parentFcm = intent.getStringExtra("PARENT");
            if (!TextUtils.isEmpty(parentFcm)) {
                switch (action) {
                    case ACTION_START_FOREGROUND_SERVICE:
                        startForegroundService();
                        break;
                    case ACTION_STOP_FOREGROUND_SERVICE:
                        stopForegroundService();
                        break;
                }
            } else {
                Log.e("Parent_FCM", "EMPTY");
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * The first check runs after 1000 ms and then every 1000 ms. Each call creates a new Timer and
     * overwrites the field.
     */
    public void startLock() {

        timer = new Timer("AppCheckServices");
        timer.schedule(updateTask, 1000L, 1000L);


    }

    // Polls the foreground app every second
    private TimerTask updateTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the main thread.
            check(getTopApp());
        }
    };

    /**
     * Sets a listed package to false and ignores unlisted ones. A null map, before the first
     * evaluated tick, raises an exception that is printed.
     */
    public void unlockApp(String packageName) {
        try {
            if (mLockedPackages.containsKey(packageName)) {
                mLockedPackages.put(packageName, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
