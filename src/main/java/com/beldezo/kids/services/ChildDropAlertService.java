package com.beldezo.kids.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.APIUtil;

/**
 * The fall alert: ChildDashboardActivity starts and stops it with the two actions through
 * startForegroundService, so each command first goes to the foreground. While on it watches the
 * accelerometer; a moment of near free fall followed within a second by a hard impact tells the
 * parent with APIUtil.sendGeneralChildAlert.
 */
public class ChildDropAlertService extends Service implements SensorEventListener {

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    /**
     * The alert type sent to childShutDownAlert for a fall.
     */
    public static final String TYPE_CHILD_FALL = "TYPE_CHILD_FALL";

    private static final String CHANNEL_ID = "fall_alert";
    private static final int NOTIFICATION_ID = 7310;
    /** m/s²: below this the device is nearly weightless (resting reads about 9.8). */
    private static final float FREE_FALL = 3f;
    /** m/s²: above this right after a free fall, the device hit something. */
    private static final float IMPACT = 25f;
    private static final long IMPACT_WINDOW_NANOS = 1000000000L;

    private SensorManager sensorManager;
    private boolean isFalling;
    private long freeFallAt;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        if (intent != null && ACTION_STOP_FOREGROUND_SERVICE.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer == null) {
                sensorManager = null;
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z);
        if (acceleration < FREE_FALL) {
            isFalling = true;
            freeFallAt = event.timestamp;
        } else if (isFalling && event.timestamp - freeFallAt > IMPACT_WINDOW_NANOS) {
            isFalling = false;
        } else if (isFalling && acceleration > IMPACT) {
            isFalling = false;
            APIUtil.getInstance().sendGeneralChildAlert(this, TYPE_CHILD_FALL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.fall_alert_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_lock)
                .setContentTitle(getString(R.string.fall_alert_title))
                .setContentText(getString(R.string.fall_alert_text))
                .setOngoing(true)
                .build();
    }
}
