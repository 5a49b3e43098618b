package com.beldezo.kids.worker;

import com.beldezo.kids.StandIn;
import android.app.Application;

import androidx.work.ListenableWorker;

import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.model.LocationModel;
import com.beldezo.kids.model.WarningsModel;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportWorkerTest {

    @Test
    public void mailsThePast24HoursToTheParentAndDropsOlderRowsAndRetriesAFailedSend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase.destroyInstance();
        AppDatabase db = AppDatabase.getAppDatabase(app);
        SharedPrefsHelper.getInstance().save(AppConstants.CHILD_DEVICE_PARENT_EMAIL, "parent@mail.example");
        long now = System.currentTimeMillis();
        for (long time : new long[]{now, now - 25 * 60 * 60 * 1000L}) {
            ChildAlertModel alert = new ChildAlertModel();
            alert.setFrom("Sam");
            alert.setAlertText("secret at " + time);
            alert.setKeyword("secret");
            alert.setApp("com.example.chat");
            alert.setTime(time);
            DatabaseInitializer.addChildAlert(db, alert);
            LocationModel location = new LocationModel();
            location.setLatitude(time == now ? 51.5 : 40.7);
            location.setLongitude(-0.12);
            location.setTime(time);
            DatabaseInitializer.addLocation(db, location);
            WarningsModel warning = new WarningsModel();
            warning.setWarningText("warning at " + time);
            warning.setTime(time);
            DatabaseInitializer.addWarning(db, warning);
        }

        try (StandIn backend = StandIn.withThisDeviceAsChild(app)) {
            ReportWorker worker = new ReportWorker(app, WorkerParams.create());
            System.setProperty("androidnetworking.baseUrl", "http://127.0.0.1:1");
            assertEquals(ListenableWorker.Result.retry(), StandIn.runIdlingMainLooper(worker::doWork));
            assertEquals(2, db.warningDao().getAll().size());

            System.setProperty("androidnetworking.baseUrl", "http://127.0.0.1:" + backend.port());
            assertEquals(ListenableWorker.Result.success(), StandIn.runIdlingMainLooper(worker::doWork));

            JSONArray mails = backend.mails();
            assertEquals(1, mails.length());
            JSONObject mail = mails.getJSONObject(0);
            assertEquals("parent@mail.example", mail.getString("toEmail"));
            String html = mail.getString("messageHtml");
            assertTrue(html, html.contains("secret at " + now) && html.contains("51.5") && html.contains("warning at " + now));
            assertTrue(html, !html.contains("40.7"));
        }
        assertEquals(1, db.childAlertsDao().getAll().size());
        assertEquals(1, db.locationDao().getAll().size());
        assertEquals(1, db.warningDao().getAll().size());
    }
}
