/*
 * Drives ChildDropAlertService through a shadow accelerometer. It starts the service in the
 * foreground, feeds readings with chosen timestamps, and expects exactly one fall alert in the
 * parent's outbox on the backend opened by StandIn.withThisDeviceAsChild. It then sends the stop
 * action and destroys the service, which must have stopped itself and unregistered its sensor
 * listener.
 */
package com.beldezo.kids.services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.beldezo.kids.StandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildDropAlertServiceTest {

    @Test
    public void aFallAlertsTheParentAndOrdinaryMotionDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before the service is built, so it already exists when
        // the service is created.
        sensors.addSensor(accelerometer);
        try (StandIn backend = StandIn.withThisDeviceAsChild(app)) {
            ServiceController<ChildDropAlertService> controller = Robolectric.buildService(ChildDropAlertService.class,
                    new Intent(ChildDropAlertService.ACTION_START_FOREGROUND_SERVICE)).create().startCommand(0, 1);
            assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

            // Walking and a free fall whose impact comes too late, then a fall: free fall, impact 0.3 s later.
            float[][] readings = {{0, 9.8f, 0}, {3, 12, 4}, {0, 1, 0}, {30, 10, 0}, {0, 1, 0}, {20, 20, 5}};
            long[] seconds = {0, 1, 2, 4, 10, 10};
            for (int i = 0; i < readings.length; i++) {
                // Timestamps are in nanoseconds, seconds[i] * 1e9, and the last reading gets
                // another 0.3e9. The first free fall at 2 s meets its impact at 4 s, two seconds
                // late; the second free fall at 10 s meets its impact at 10.3 s.
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(readings[i]).setTimestamp(seconds[i] * 1000000000L + (i == 5 ? 300000000L : 0)).build());
            }

            JSONArray outbox = backend.collect(StandIn.PARENT_TOKEN);
            // Only the second free-fall-and-impact pair may alert, so the outbox holds one entry,
            // not two.
            assertEquals(1, outbox.length());
            assertEquals(ChildDropAlertService.TYPE_CHILD_FALL, outbox.getJSONObject(0).getString("alert_type"));

            // withIntent swaps in the stop action, and the new startId of 2 delivers it as a
            // second start command.
            controller.withIntent(new Intent(ChildDropAlertService.ACTION_STOP_FOREGROUND_SERVICE)).startCommand(0, 2);
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
            controller.destroy();
            // Once the service is destroyed, no sensor listener may remain registered for it.
            assertFalse(sensors.hasListener(controller.get()));
        }
    }
}
