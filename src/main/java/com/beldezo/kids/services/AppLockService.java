/*
 * Watches accessibility events to find the app in front and, when the stored rules match, starts
 * LockService with the compare action so a passcode screen covers that app. onAccessibilityEvent
 * runs a chain of early returns: its own package, a pending admin check, the schedule, a passed
 * passcode for the same package, and the launcher. Only on window-state changes does it rebuild
 * the locked-package map from AppPreferences and decide. mLastPackageName stops repeat events for
 * one package from locking it twice, and the screen receiver clears it on screen-on so the app
 * locks again after wake. onServiceConnected sets up the shared instance, handler and receiver
 * that the other methods rely on.
 */
package com.beldezo.kids.services;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.utl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppLockService extends AccessibilityService {
    /**
     * Set in onServiceConnected and cleared in onUnbind, so getSharedInstance returns null
     * whenever the service is not bound.
     */
    private static AppLockService sSharedInstance;
    /**
     * Package of the latest event; lockService, showLock and checkAccesingDeviceAdmin all put this
     * value into the lock intent.
     */
    String mCurrentPackage = "";
    Set<String> LockedAppSet;
    /**
     * Package last evaluated in the window-state branch; a following event for the same package
     * skips the decision. The screen-on receiver resets it to "" and the settings case sets it to
     * "dummy", so the next event is evaluated again.
     */
    String mLastPackageName = "";
    /**
     * Rebuilt from AppPreferences.getAllLockedApps on every evaluated event, with true meaning
     * locked. It stays null until the first such event, so lockApp and unlockApp need an evaluated
     * event first.
     */
    private Map<String, Boolean> mLockedPackages;
    private BroadcastReceiver mScreenReceiver;
    /**
     * Set true when a lock is started and set back to false by the handler 1000 ms later.
     */
    private boolean isOnceOpen = false;
    /**
     * Created in onServiceConnected; lockService posts to it, so lockService must not run before
     * the service connects.
     */
    private Handler handler;
    /**
     * Counts settings-app visits and wraps to 0 once it passes 2, so it cycles through 0, 1, 2 and
     * 3.
     */
    private int showSetting = 0;


    public AppLockService() {
    }

    /**
     * Resolves the activity that answers the HOME intent and returns its package, so the current
     * launcher is never locked. Any exception, such as a null resolve result, gives "".
     */
    private String getCurrentLauncher() {
        String currentHomePackage = "";
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            currentHomePackage = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
            Log.e("launcher Package:", currentHomePackage);
        } catch (Exception e) {
            e.printStackTrace();
            currentHomePackage = "";
        }
        return currentHomePackage;

    }

    public static AppLockService getSharedInstance() {
        return sSharedInstance;
    }

    /**
     * Both timestamps get the same current time in milliseconds whenever an event passes the early
     * returns.
     */
    long lastTrigger = 0;
    long curTriggerTIme = 0;

    /**
     * Starts LockService with the compare action for mCurrentPackage. Unlike showLock, it does not
     * first check whether LockService is already running. isOnceOpen stays true for one second.
     */
    private void lockService() {
        utl.l("LOCK_APP", "App = " + mCurrentPackage);


        Log.i("mCurrentPackage", mCurrentPackage + " is locked " + AppPreferences.getPasscodeType(AppLockService.this));
        Intent intent = LockService.getLockIntent(AppLockService.this, mCurrentPackage);
        intent.setAction(LockService.ACTION_COMPARE);
        intent.putExtra(LockService.EXTRA_PACKAGENAME, mCurrentPackage);
        isOnceOpen = true;
        utl.e("Trigger2", "Starting LOKC");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOnceOpen = false;
            }
        }, 1000);
        startService(intent);
    }


    /**
     * Screen-on clears mLastPackageName so the app still in front is evaluated, and locked again,
     * on the next event. Screen-off hides the lock screen when the passcode type is null or "0".
     * The receiver is registered in onServiceConnected and unregistered in onInterrupt.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            utl.e("Trigger", "Service onInterrupt");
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
     * Starts the lock for the current package when the event text mentions device admin screens,
     * unless LockService is already running. Any exception is printed and ignored.
     */
    public void checkAccesingDeviceAdmin(AccessibilityEvent event) {

        try {
            if (event.getSource() != null)

                if (event.getText() != null) {
                    // getText is a list, so its toString looks like "[Device admin apps]".
                    // Lowercased, that becomes "[device admin apps]", which contains "device
                    // admin" and matches.
                    if (event.getText().toString().toLowerCase().contains("device administrators") ||
                            event.getText().toString().toLowerCase().contains("device admin")) {


                        Intent intent = LockService.getLockIntent(AppLockService.this, mCurrentPackage);
                        intent.setAction(LockService.ACTION_COMPARE);
                        intent.putExtra(LockService.EXTRA_PACKAGENAME, mCurrentPackage);
                        isOnceOpen = true;
                        if (!AppUtils.isMyServiceRunning(getApplicationContext(), LockService.class)) {
                            startService(intent);
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        try {


            utl.l("Trigger2", "App Lock");

            // An event without a package name throws here, and the outer catch drops the event.
            mCurrentPackage = event.getPackageName().toString();
            Log.i("Trigger2", "" + mCurrentPackage);

            Log.i("mCurrentPackage", "" + event.getClassName());


            if (mCurrentPackage.equals(getPackageName())) {
                Log.d("LOCK_", "PARENTAL_CONTROL_APP dont show lock from accessibility service");
                return;
            }


            // isWorkingInAdmin is a static flag set outside this method. While it is set and no
            // passcode has passed, every event reopens the lock and all other rules are skipped.
            if (isWorkingInAdmin && !LockService.wasLastAuthAttemptSuccessful) {
                showLock();
                return;
            }
            // Stays "" if the settings package cannot be queried.
            String settingPkg = "";
            try {
                settingPkg = AppUtils.querySettingPkgName(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //--------------------schedular changes---------------
            if (!mCurrentPackage.equalsIgnoreCase(settingPkg)) {

                if (AppUtils.checkIfScheduleAllowsApp(this)) {
                    return;
                }

            }
            //--------------------------------------------------

            if (LockService.lastPackage != null) {

                // After a passed passcode, events for that same package go through until another
                // package clears the flag below. Settings is excluded, so it asks every time. The
                // launcher returns before the flag is cleared, so going home and back does not
                // lock again.
                if (LockService.wasLastAuthAttemptSuccessful && LockService.lastPackage.equalsIgnoreCase(mCurrentPackage) && !mCurrentPackage.equalsIgnoreCase(settingPkg)) {
                    return;
                }

            }


            if (mCurrentPackage.equalsIgnoreCase(getCurrentLauncher())) {
                Log.d("LOCK_", "LAUCHER_APP dont show lock from accessibility service");
                return;
            }

            // Runs for every event type, not only window-state changes.
            checkAccesingDeviceAdmin(event);

            // Any other package that reaches here ends the previous unlock.
            LockService.wasLastAuthAttemptSuccessful = false;
            curTriggerTIme = System.currentTimeMillis();

            lastTrigger = curTriggerTIme;


            if (showSetting > 2)
                showSetting = 0;

            utl.e("showSetting", " " + showSetting);

            // Only window-state changes drive the lock decision; other event types are only
            // logged.
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                // Evaluates only a package different from the last one, other than the system UI,
                // and only once a passcode exists.
                if (!mCurrentPackage.equalsIgnoreCase(mLastPackageName)
                        && !mCurrentPackage.equalsIgnoreCase("com.android.systemui")
                        && (AppPreferences.getPasscodeSetup(this) || AppPreferences.getPasscode(this) != null)
                        ) {


                    utl.e("Trigger", "LockedAppSet " + mCurrentPackage);


                    LockedAppSet = AppPreferences.getAllLockedApps(getApplicationContext());

                    mLockedPackages = new HashMap<>();

                    utl.e("Trigger", "LockedAppSet " + LockedAppSet);

                    for (String packageName : LockedAppSet) {
                        mLockedPackages.put(packageName, true);
                    }

                    mLastPackageName = mCurrentPackage;

                    // Trace with showSetting at 0 and settings in front: it becomes 1, then 2, and
                    // the last package becomes "dummy", so the next settings event is evaluated
                    // too. That next event takes it to 3, and the event after that wraps it to 0.
                    if (mCurrentPackage.equalsIgnoreCase(settingPkg)) {
                        showSetting++;

                    }
                    if (showSetting == 1) {
                        mLastPackageName = "dummy";
                        showSetting++;

                    }

                    // With the daily time lock on, every package not in the daily-time set is
                    // locked. The locked-app list and the all-lock flag are not consulted.
                    if (AppPreferences.getDailyTimeLock(this)) {

                        Set<String> dailyTimeApps = AppPreferences.getAllDailyTimeApps(getApplicationContext());
                        if (dailyTimeApps != null && dailyTimeApps.size() != 0) {
                            if (dailyTimeApps.contains(mCurrentPackage)) {
                                utl.l("IGNORE_APP", "App = " + mCurrentPackage);

                                return;
                            }
                        }

                        lockService();

                        return;
                    }


                    // Otherwise it locks when per-app locking is on and the package is listed, or
                    // when all-lock is on.
                    if ((AppPreferences.getAppLock(AppLockService.this) && mLockedPackages.containsKey(mCurrentPackage))
                            || AppPreferences.getAllLock(getApplicationContext())
                            ) {
                        lockService();
                        return;
                    }
                    utl.l("Trigger", "LockedAppSet No Rule Found " + mCurrentPackage);
                } else {
                    utl.l("Trigger", "App Passcode Not Registered "
                            + AppPreferences.getPasscodeSetup(this) + " Pacod :" + AppPreferences.getPasscode(this)
                    );
                    utl.l("Trigger", (!mCurrentPackage.equalsIgnoreCase(mLastPackageName))
                            + " mCurrentPackage "
                            + mCurrentPackage
                            + " mLastPackageName"
                            + mLastPackageName
                    );

                    // When no passcode is set up, or the package repeats, the first settings visit
                    // still forces "dummy" so the next settings event is evaluated.
                    if (mCurrentPackage.equalsIgnoreCase(settingPkg)) {
                        if (showSetting == 0) {
                            mLastPackageName = "dummy";
                            showSetting++;

                        }
                    }
                }

            } else {
                utl.l("Trigger", "event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Only marks packages already in the map; others are ignored. The map is rebuilt on the next
     * evaluated event, so the change lasts only until then.
     */
    void lockApp(String packageName) {
        if (mLockedPackages.containsKey(packageName)) {
            mLockedPackages.put(packageName, true);
        }
    }

    /**
     * Static flag written outside this class's shown methods; it is read at the top of
     * onAccessibilityEvent.
     */
    public static boolean isWorkingInAdmin = false;

    @Override
    public void onDestroy() {
        utl.e("Trigger", "Bye Bye From Accebility Service !");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        utl.e("Trigger", "onCreate From Accebility Service !");
        super.onCreate();

    }

    @Override
    public void onInterrupt() {

        try {
            utl.e("Trigger", "Service onInterrupt");

            // Unregistering a receiver that is not registered throws; the catch prints the error.
            if (mScreenReceiver != null)
                unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onServiceConnected() {
        // The shared instance, handler and receiver are all set here, before any event arrives.
        sSharedInstance = this;
        handler = new Handler();
        utl.e("Trigger", "Service COnnected");

        Log.i("mCurrentPackage", "Service connected");
        mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);

        Handler handler = new Handler();
        Thread background = new Thread() {
            public void run() {

                utl.e("Trigger", "Hello From Accebility Service !");
                handler.postDelayed(this, 1000);
            }
        };
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared so outside callers stop reaching a service that is no longer bound.
        sSharedInstance = null;
        utl.e("Trigger", "Service onUnbind");
        return super.onUnbind(intent);
    }

    public String getmCurrentPackage() {

        return mCurrentPackage;
    }

    /**
     * Setting anything other than the package in front makes the next window event re-evaluate it.
     * Setting the front package suppresses re-evaluation.
     */
    public void setLastPackageName(String packageName) {
        mLastPackageName = packageName;
    }

    /**
     * Same compare intent as lockService, but it starts LockService only if it is not already
     * running, and it catches every failure.
     */
    public void showLock() {

        try {
            Intent intent = LockService.getLockIntent(AppLockService.this, mCurrentPackage);
            intent.setAction(LockService.ACTION_COMPARE);

            intent.putExtra(LockService.EXTRA_PACKAGENAME, mCurrentPackage);

            if (!AppUtils.isMyServiceRunning(getApplicationContext(), LockService.class)) {
                startService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets a listed package to false and ignores unlisted ones. A null map raises an exception,
     * which is printed.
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
