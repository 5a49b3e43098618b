package com.beldezo.kids.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Locale;

public class AppUtil {

    /**
     * A duration as hours, minutes and seconds, leaving out leading zero units, e.g. "1 h 2 m 3 s".
     */
    public static String formatMilliSeconds(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d h %d m %d s", hours, minutes, secs);
        }
        if (minutes > 0) {
            return String.format(Locale.getDefault(), "%d m %d s", minutes, secs);
        }
        return String.format(Locale.getDefault(), "%d s", secs);
    }

    /**
     * The app's icon, or the system's default app icon when the package is not installed.
     */
    public static Drawable getPackageIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * True when this app holds notification access.
     */
    public static boolean checkNotification(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void openNotificationAccess(Context context) {
        context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
