/*
 * Fires EveryHourLocReceiver directly, with fine location granted and a last-known network fix set
 * on the shadow LocationManager, then reads the first row of the Room location table to confirm
 * the fix's latitude was saved.
 */
package com.beldezo.kids.receiver;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.beldezo.kids.roomDb.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EveryHourLocReceiverTest {

    @Test
    public void firingStoresTheLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Dropping the cached database instance makes getAppDatabase open a fresh one for this
        // test's application, so rows from earlier tests are not reused.
        AppDatabase.destroyInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(-33.9);
        location.setLongitude(18.4);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Only the network provider is enabled and given a fix, so the stored -33.9 can only have
        // come from it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        new EveryHourLocReceiver().onReceive(app, new Intent(app, EveryHourLocReceiver.class));

        // A delta of 0 demands exact equality, so the latitude must pass through storage
        // unchanged.
        assertEquals(-33.9, AppDatabase.getAppDatabase(app).locationDao().getAll().get(0).getLatitude(), 0);
    }
}
