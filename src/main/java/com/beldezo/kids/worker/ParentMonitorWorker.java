package com.beldezo.kids.worker;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beldezo.kids.R;
import com.beldezo.kids.activity.DashboardActivity;
import com.beldezo.kids.fcm.FCMNotificationUtils;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.SharedPrefsHelper;

/**
 * Every 2 hours on the parent's device (WorkerUtil.startParentMonitorTask). Each run counts
 * itself in PARENT_MSG_WORKER_COUNT (stopParentMonitorTask resets it to 1): periodic work first
 * runs when it is enqueued, so run n comes 2(n-1) hours later. On reaching the 2-, 4- and
 * 7-hour marks it posts one reminder for that mark and marks it done.
 */
public class ParentMonitorWorker extends Worker {

    private static final int[] MARK_HOURS = {2, 4, 7};
    private static final String[] MARK_KEYS = {AppConstants.PARENT_MSG_TWO_HR,
            AppConstants.PARENT_MSG_FOUR_HR, AppConstants.PARENT_MSG_SEVEN_HR};
    private static final int[] MARK_MESSAGES = {R.string.parent_reminder_two_hr,
            R.string.parent_reminder_four_hr, R.string.parent_reminder_seven_hr};
    private static final int NOTIFICATION_ID = 7300;

    public ParentMonitorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        Integer saved = prefs.get(AppConstants.PARENT_MSG_WORKER_COUNT);
        int count = saved == null ? 1 : saved;
        for (int i = 0; i < MARK_HOURS.length; i++) {
            if ((count - 1) * 2 >= MARK_HOURS[i] && !prefs.get(MARK_KEYS[i], false)) {
                Intent intent = new Intent(context, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                new FCMNotificationUtils().sendNotification(context, NOTIFICATION_ID + i,
                        context.getString(R.string.parent_reminder_title), context.getString(MARK_MESSAGES[i]),
                        null, null, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                prefs.save(MARK_KEYS[i], true);
                break;
            }
        }
        prefs.save(AppConstants.PARENT_MSG_WORKER_COUNT, count + 1);
        return Result.success();
    }
}
