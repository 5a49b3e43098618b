/*
 * Schedules and cancels five periodic WorkManager jobs (brightness check, daily time budget,
 * parent monitor, permission checker and report) through one lazily created shared instance. Each
 * job's tag string is both its WorkManager tag and its unique work name. Each start method
 * enqueues under that name with the REPLACE policy, and each stop method cancels by both tag and
 * name. Every start and stop call catches any exception and only prints it, so the caller gets no
 * sign of failure. stopAll runs the five stop methods, and stopping the parent monitor also resets
 * its counters in SharedPrefsHelper.
 */
package com.beldezo.kids.utils;

import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.beldezo.kids.worker.BrightnessCheckWorker;
import com.beldezo.kids.worker.DailyTimeBudgetWorker;
import com.beldezo.kids.worker.ParentMonitorWorker;
import com.beldezo.kids.worker.PermissionCheckerWorker;
import com.beldezo.kids.worker.ReportWorker;

import java.util.concurrent.TimeUnit;

public class WorkerUtil {
    private static WorkerUtil INSTANCE;
    /**
     * Each TAG_ value is both the tag added to the request and the unique work name, and start and
     * stop look work up by the same string, so changing a value changes both lookups.
     */
    public static String TAG_BRIGHTNESS_CHECK = "brightness_check_task";
    public static String TAG_DAILY_BUDGET = "daily_time_budget_task";
    public static String TAG_PARENT_MONITOR = "parent_monitor_task";
    public static String TAG_PERMISSION_CHECKER = "permission_checker_task";
    public static String TAG_REPORT = "report_task";

    private WorkerUtil() {
    }

    public static WorkerUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WorkerUtil();
        }
        return INSTANCE;
    }
    public void startBrightnessCheckTask() {
        try {
            // 15 minutes is the shortest interval WorkManager accepts for periodic work.
            PeriodicWorkRequest.Builder myWorkBuilder =
                    new PeriodicWorkRequest.Builder(BrightnessCheckWorker.class, 15, TimeUnit.MINUTES);
            myWorkBuilder.addTag(TAG_BRIGHTNESS_CHECK);
            // REPLACE cancels whatever is already enqueued under this name and schedules the new
            // request, so calling this again restarts the 15-minute cycle instead of adding a
            // second job.
            WorkManager.getInstance()
                    .enqueueUniquePeriodicWork(TAG_BRIGHTNESS_CHECK, ExistingPeriodicWorkPolicy.REPLACE, myWorkBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void startDailyTimeBudgetTask() {
        try {
            PeriodicWorkRequest.Builder myWorkBuilder =
                    new PeriodicWorkRequest.Builder(DailyTimeBudgetWorker.class, 15, TimeUnit.MINUTES);
            myWorkBuilder.addTag(TAG_DAILY_BUDGET);
            WorkManager.getInstance()
                    .enqueueUniquePeriodicWork(TAG_DAILY_BUDGET, ExistingPeriodicWorkPolicy.REPLACE, myWorkBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void startParentMonitorTask() {
        try {
            PeriodicWorkRequest.Builder myWorkBuilder =
                    new PeriodicWorkRequest.Builder(ParentMonitorWorker.class, 2, TimeUnit.HOURS);
            myWorkBuilder.addTag(TAG_PARENT_MONITOR);
            WorkManager.getInstance()
                    .enqueueUniquePeriodicWork(TAG_PARENT_MONITOR, ExistingPeriodicWorkPolicy.REPLACE, myWorkBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void startPermissionCheckerTask() {
        try {
            // Unlike the first three start methods, this one enqueues only when
            // AppUtils.getWorkerStatus returns false for the tag, so a repeat call does not
            // replace and restart an existing schedule.
            boolean workerStatus = AppUtils.getWorkerStatus(TAG_PERMISSION_CHECKER);
            if (!workerStatus) {
                PeriodicWorkRequest.Builder myWorkBuilder =
                        new PeriodicWorkRequest.Builder(PermissionCheckerWorker.class, 15, TimeUnit.MINUTES);
                myWorkBuilder.addTag(TAG_PERMISSION_CHECKER);
                WorkManager.getInstance()
                        .enqueueUniquePeriodicWork(TAG_PERMISSION_CHECKER,
                                ExistingPeriodicWorkPolicy.REPLACE, myWorkBuilder.build());
            }else{
                Log.d("PERMISSIOIN_WORKER", "Permission worker is already added");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void startReporting() {
        try {
            // Same guard as the permission checker, with a 24-hour period, but a skipped enqueue
            // is not logged.
            boolean workerStatus = AppUtils.getWorkerStatus(TAG_REPORT);
            if(!workerStatus){
                PeriodicWorkRequest uploadWorkRequest =
                        new PeriodicWorkRequest.Builder(ReportWorker.class,
                                24, TimeUnit.HOURS)
                                .addTag(TAG_REPORT)
                                .build();
                WorkManager.getInstance()
                        .enqueueUniquePeriodicWork(TAG_REPORT,
                                ExistingPeriodicWorkPolicy.REPLACE,
                                uploadWorkRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each stop method has its own try/catch, so a failure cancelling one job does not stop the
     * later ones from being cancelled.
     */
    public void stopAll() {
        stopReporting();
        stopParentMonitorTask();
        stopBrightnessCheckTask();
        stopDailyTimeBudgetTask();
        stopPermissionCheckerTask();
    }

    public void stopBrightnessCheckTask() {
        try {
            // Cancelling by tag and by unique name covers requests found either way.
            WorkManager.getInstance().cancelAllWorkByTag(TAG_BRIGHTNESS_CHECK);
            WorkManager.getInstance().cancelUniqueWork(TAG_BRIGHTNESS_CHECK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void stopDailyTimeBudgetTask() {
        try {
            WorkManager.getInstance().cancelAllWorkByTag(TAG_DAILY_BUDGET);
            WorkManager.getInstance().cancelUniqueWork(TAG_DAILY_BUDGET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void stopParentMonitorTask() {
        try {
            // Resets the parent-monitor state (count back to 1, the three hour flags to false)
            // before cancelling. It has its own try block, so a failing save still lets the
            // cancellation below run.
            SharedPrefsHelper.getInstance().save("PARENT_MSG_WORKER_COUNT",1);
            SharedPrefsHelper.getInstance().save("PARENT_MSG_TWO_HR",false);
            SharedPrefsHelper.getInstance().save("PARENT_MSG_FOUR_HR",false);
            SharedPrefsHelper.getInstance().save("PARENT_MSG_SEVEN_HR",false);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            WorkManager.getInstance().cancelAllWorkByTag(TAG_PARENT_MONITOR);
            WorkManager.getInstance().cancelUniqueWork(TAG_PARENT_MONITOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void stopPermissionCheckerTask() {
        try {
            WorkManager.getInstance().cancelAllWorkByTag(TAG_PERMISSION_CHECKER);
            WorkManager.getInstance().cancelUniqueWork(TAG_PERMISSION_CHECKER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopReporting() {
        try {
            WorkManager.getInstance().cancelAllWorkByTag(TAG_REPORT);
            WorkManager.getInstance().cancelUniqueWork(TAG_REPORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
