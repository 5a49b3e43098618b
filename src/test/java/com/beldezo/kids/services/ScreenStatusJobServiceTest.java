/*
 * Schedules ScreenStatusJobService twice and expects one persisted pending job. It then starts the
 * job inside a StandIn backend where this device is the child and sends ACTION_SHUTDOWN; exactly
 * one TYPE_MOBILE_OFF alert must reach the parent's outbox.
 */
package com.beldezo.kids.services;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.StandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreenStatusJobServiceTest {

    @Test
    public void aShutdownWhileTheJobRunsTellsTheParent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStatusJobService.start(app);
        // start can be called again: the second call still leaves one pending job, not two.
        ScreenStatusJobService.start(app);
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertTrue("kept across a reboot", jobs.get(0).isPersisted());

        try (StandIn backend = StandIn.withThisDeviceAsChild(app)) {
            // onStartJob is called with null parameters, and the shutdown broadcast is sent only
            // after the job has started.
            Robolectric.setupService(ScreenStatusJobService.class).onStartJob(null);
            app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));

            JSONArray outbox = backend.collect(StandIn.PARENT_TOKEN);
            assertEquals(1, outbox.length());
            assertEquals(AppConstants.TYPE_MOBILE_OFF, outbox.getJSONObject(0).getString("alert_type"));
        }
    }
}
