package com.beldezo.kids.worker;

import com.beldezo.kids.StandIn;
import android.app.Application;

import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.SharedPrefsHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerWorkerTest {

    @Test
    public void aLostOverlayPermissionIsReportedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandIn backend = StandIn.withThisDeviceAsChild(app)) {
            PermissionCheckerWorker worker = new PermissionCheckerWorker(app, WorkerParams.create());
            ShadowSettings.setCanDrawOverlays(true);
            worker.doWork();
            ShadowSettings.setCanDrawOverlays(false);
            worker.doWork();
            worker.doWork();

            JSONArray outbox = backend.collect(StandIn.PARENT_TOKEN);
            assertEquals(1, outbox.length());
            assertEquals("childShutDownAlert", outbox.getJSONObject(0).getString("type"));
            assertEquals(PermissionCheckerWorker.ERROR_ALERT_OVERLAY, outbox.getJSONObject(0).getString("alert_type"));
            assertEquals(Integer.valueOf(1), SharedPrefsHelper.getInstance().get(AppConstants.PERMISSION_CHECK_COUNT));
        }
    }
}
