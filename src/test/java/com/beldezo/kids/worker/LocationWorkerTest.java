/*
 * Runs LocationWorker twice against a GPS fix three hours old. Without location permission it must
 * still report success but store nothing. With fine location granted, exactly one row must hold
 * the fix's coordinates and the fix's own timestamp rather than the time of the run.
 */
package com.beldezo.kids.worker;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.ListenableWorker;

import com.beldezo.kids.model.LocationModel;
import com.beldezo.kids.roomDb.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationWorkerTest {

    @Test
    public void storesTheLastKnownLocationOnlyWithPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Dropping the cached database instance makes the counts start from a fresh instance and
        // not from rows left by other tests.
        AppDatabase.destroyInstance();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        // 3 * 3600 * 1000 = 10,800,000 ms back, so a row stamped with the run time would differ
        // clearly from fix.
        long fix = System.currentTimeMillis() - 3 * 3600 * 1000L;
        location.setTime(fix);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        LocationWorker worker = new LocationWorker(app, WorkerParams.create());
        // A run without permission still returns success, but no row may be written.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertEquals(0, AppDatabase.getAppDatabase(app).locationDao().getAll().size());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The same worker instance runs again after permission is granted, and now exactly one row
        // is stored.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        List<LocationModel> stored = AppDatabase.getAppDatabase(app).locationDao().getAll();
        assertEquals(1, stored.size());
        assertEquals(48.85, stored.get(0).getLatitude(), 0);
        assertEquals(2.35, stored.get(0).getLongitude(), 0);
        assertEquals("the fix's own time", fix, stored.get(0).getTime());
    }
}
