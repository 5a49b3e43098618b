/*
 * Runs ParentMonitorWorker twice after stopParentMonitorTask. The first run must post nothing. The
 * second must post exactly one notification with the two-hour reminder text, set PARENT_MSG_TWO_HR
 * and leave the worker count at 3.
 */
package com.beldezo.kids.worker;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.WorkerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentMonitorWorkerTest {

    @Test
    public void theTwoHourMarkPostsOneReminder() {
        Application app = RuntimeEnvironment.getApplication();
        WorkerUtil.getInstance().stopParentMonitorTask();

        // doWork is called directly, without WorkManager; WorkerParams.create supplies the
        // parameters.
        ParentMonitorWorker worker = new ParentMonitorWorker(app, WorkerParams.create());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        worker.doWork();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // In this sequence the second run reaches the two-hour mark, so the reminder is posted now
        // and not on the first run.
        worker.doWork();

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.parent_reminder_two_hr),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(SharedPrefsHelper.getInstance().get(AppConstants.PARENT_MSG_TWO_HR, false));
        // After two runs the stored worker count reads 3, not 2.
        assertEquals(Integer.valueOf(3), SharedPrefsHelper.getInstance().get(AppConstants.PARENT_MSG_WORKER_COUNT));
    }
}
