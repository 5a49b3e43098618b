package com.beldezo.kids.worker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beldezo.kids.model.LocationModel;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;

/**
 * Hourly job ("location_task", scheduled by ChildDashboardActivity) that records the device's
 * last known location. EveryHourLocReceiver records it through the same method.
 */
public class LocationWorker extends Worker {

    public LocationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * No permission or no location stores nothing and still succeeds: the next run tries again.
     */
    @NonNull
    @Override
    public Result doWork() {
        storeLastKnownLocation(getApplicationContext());
        return Result.success();
    }

    /**
     * Stores the newest last known location of the enabled providers, with the time of that
     * fix. Returns false when the location permission is missing or no provider has a
     * location.
     */
    public static boolean storeLastKnownLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        if (best == null) {
            return false;
        }
        LocationModel locationModel = new LocationModel();
        locationModel.setLatitude(best.getLatitude());
        locationModel.setLongitude(best.getLongitude());
        locationModel.setTime(best.getTime());
        DatabaseInitializer.addLocation(AppDatabase.getAppDatabase(context), locationModel);
        return true;
    }
}
