package com.beldezo.kids.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppConstants;

/**
 * Watches for the device shutting down while its job runs, and tells the parent with
 * APIUtil.sendGeneralChildAlert(TYPE_MOBILE_OFF). ChildDashboardActivity schedules it with
 * start(Context); when the system stops the job it is rescheduled, and it is kept across a reboot.
 */
public class ScreenStatusJobService extends JobService {

    private static final int JOB_ID = 7320;

    private BroadcastReceiver shutdownReceiver;

    /**
     * Schedules the job unless it is already pending, so opening the dashboard again does not
     * cancel a running watch.
     */
    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == JOB_ID) {
                return;
            }
        }
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, ScreenStatusJobService.class))
                .setMinimumLatency(0)
                .setPersisted(true)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (shutdownReceiver == null) {
            shutdownReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    APIUtil.getInstance().sendGeneralChildAlert(context, AppConstants.TYPE_MOBILE_OFF);
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(shutdownReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(shutdownReceiver, filter);
            }
        }
        // The job keeps running (and listening) until the system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregister();
        return true;
    }

    @Override
    public void onDestroy() {
        unregister();
        super.onDestroy();
    }

    private void unregister() {
        if (shutdownReceiver != null) {
            unregisterReceiver(shutdownReceiver);
            shutdownReceiver = null;
        }
    }
}
