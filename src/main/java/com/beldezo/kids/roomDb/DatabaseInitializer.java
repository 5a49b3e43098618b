/*
 * Static helpers, each forwarding to one DAO of a passed-in AppDatabase to insert a record, read
 * all or recent locations, alerts and warnings, or purge old ones. Every windowed read and purge
 * computes its cutoff as the current wall-clock time minus 86,400,000 ms, so stored time values
 * must be epoch milliseconds for the window to mean one day. Calls run synchronously on the
 * caller's thread and keep no state between them.
 */
package com.beldezo.kids.roomDb;

import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.model.LocationModel;
import com.beldezo.kids.model.NotificationMessage;
import com.beldezo.kids.model.WarningsModel;

import java.util.List;

public class DatabaseInitializer {

    private static final String TAG = DatabaseInitializer.class.getName();



    /**
     * Returns the same object that was passed in; the id the database assigns during the insert is
     * not written back into it.
     */
    public static NotificationMessage addNotification(final AppDatabase db, NotificationMessage notificationMessage) {
        db.taskDao().insertAll(notificationMessage);
        return notificationMessage;

    }

    public static long addChildAlert(final AppDatabase db, ChildAlertModel alertModel) {
        db.childAlertsDao().insertAll(alertModel);
        return 0;

    }

    public static long addLocation(final AppDatabase db, LocationModel locationModel) {
        db.locationDao().insertAll(locationModel);
        return 0;

    }

    public static long addWarning(final AppDatabase db, WarningsModel warningsModel) {
        db.warningDao().insertAll(warningsModel);
        return 0;

    }

    public static  List<LocationModel> getAllLocation(final AppDatabase db) {
        return    db.locationDao().getAll();

    }

    public static List<ChildAlertModel> getPast24hrChildAlerts(final AppDatabase db) {
        // 24*60*60*1000 is 86,400,000, which fits in an int, so the product does not overflow
        // before widening to long; a clock reading of 1,000,000,000,000 gives a cutoff of
        // 999,913,600,000.
        long past24Hrs = System.currentTimeMillis() - 24*60*60*1000;

        return    db.childAlertsDao().getPast24hr(past24Hrs);

    }

    public static List<LocationModel> getPast24hrLocation(final AppDatabase db) {
        long past24Hrs = System.currentTimeMillis() - 24*60*60*1000;

        return db.locationDao().getPast24hrLocations(past24Hrs);

    }

    public static List<WarningsModel> getPast24hrWarnings(final AppDatabase db) {
        long past24Hrs = System.currentTimeMillis() - 24*60*60*1000;
        return db.warningDao().getPast24hr(past24Hrs);

    }

    public static void deleteOlderWarnings(final AppDatabase db) {
        long past24Hrs = System.currentTimeMillis() - 24*60*60*1000;
        // Removes rows at or before the cutoff, so a row stamped exactly at it is both returned by
        // getPast24hrWarnings and deleted here.
        db.warningDao().deleteOlderThan24hr(past24Hrs);

    }

    public static void deleteOlderChildAlerts(final AppDatabase db) {
        long past24Hrs = System.currentTimeMillis() - 24*60*60*1000;
        db.childAlertsDao().deleteOlderThan24hr(past24Hrs);

    }

    public static void deleteOlderLocation(final AppDatabase db) {
        long past24Hrs = System.currentTimeMillis() - 24*60*60*1000;
        db.locationDao().deleteOlderThan24hr(past24Hrs);

    }
}
