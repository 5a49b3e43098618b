/*
 * Exercises DatabaseInitializer's add, past-24-hour read and delete-older helpers on locations,
 * child alerts and warnings. Each kind is inserted twice, once stamped now and once 25 hours ago.
 * The reads must return only the fresh row, and the deletes must keep it. A reopened database must
 * still hold one row of each kind plus the notification, which gets no delete call.
 */
package com.beldezo.kids.roomDb;

import android.database.Cursor;

import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.model.LocationModel;
import com.beldezo.kids.model.NotificationMessage;
import com.beldezo.kids.model.WarningsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseInitializerTest {

    @Test
    public void keepsThePast24HoursAndDropsOlderRows() {
        AppDatabase.destroyInstance();
        AppDatabase db = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // 25 * 60 * 60 * 1000 = 90,000,000 ms, one hour past the 24-hour window, so the second row
        // of each kind sits just outside it.
        for (long time : new long[]{now, now - 25 * 60 * 60 * 1000L}) {
            LocationModel location = new LocationModel();
            location.setLatitude(52.5);
            location.setLongitude(13.4);
            location.setTime(time);
            DatabaseInitializer.addLocation(db, location);
            ChildAlertModel alert = new ChildAlertModel();
            alert.setFrom("Sam");
            alert.setAlertText("meet me at " + time);
            alert.setKeyword("meet");
            alert.setApp("com.example.chat");
            alert.setTime(time);
            DatabaseInitializer.addChildAlert(db, alert);
            WarningsModel warning = new WarningsModel();
            warning.setWarningText("warning " + time);
            warning.setTime(time);
            DatabaseInitializer.addWarning(db, warning);
        }
        // The notification has no fields set and no delete call follows for it, so its count must
        // still be 1 after the deletes.
        DatabaseInitializer.addNotification(db, new NotificationMessage());

        assertEquals(13.4, DatabaseInitializer.getPast24hrLocation(db).get(0).getLongitude(), 0);
        assertEquals(1, DatabaseInitializer.getPast24hrLocation(db).size());
        ChildAlertModel alert = DatabaseInitializer.getPast24hrChildAlerts(db).get(0);
        // The alert text embeds its timestamp, so "meet me at " + now proves the fresh row was
        // returned; joining four fields with "|" checks them in one assert.
        assertEquals("Sam|meet me at " + now + "|meet|com.example.chat",
                alert.getFrom() + "|" + alert.getAlertText() + "|" + alert.getKeyword() + "|" + alert.getApp());
        assertEquals(1, DatabaseInitializer.getPast24hrChildAlerts(db).size());
        assertEquals("warning " + now, DatabaseInitializer.getPast24hrWarnings(db).get(0).getWarningText());
        assertEquals(1, DatabaseInitializer.getPast24hrWarnings(db).size());

        // The deletes run only after the reads, so the reads above saw both rows and had to filter
        // the old one themselves.
        DatabaseInitializer.deleteOlderLocation(db);
        DatabaseInitializer.deleteOlderChildAlerts(db);
        DatabaseInitializer.deleteOlderWarnings(db);

        // A new instance opens the same file: the stored identity hash must match the schema.
        AppDatabase.destroyInstance();
        db = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication());
        // After reopening, the one location left must be the row stamped now; the 25-hour-old row
        // was deleted.
        assertEquals(now, DatabaseInitializer.getAllLocation(db).get(0).getTime());
        assertEquals(1, DatabaseInitializer.getAllLocation(db).size());
        assertEquals(1, db.childAlertsDao().countAlerts());
        assertEquals(1, db.warningDao().countWarnings());
        // A raw COUNT(*) query counts the NotificationMessage table, and try-with-resources closes
        // the cursor.
        try (Cursor cursor = db.query("SELECT COUNT(*) FROM NotificationMessage", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }
}
