package com.beldezo.kids.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldezo.kids.worker.LocationWorker;

/**
 * Hourly alarm receiver (request code 111, cancelled by ChildDashboardActivity): records the
 * device's last known location, as the hourly LocationWorker does.
 */
public class EveryHourLocReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationWorker.storeLastKnownLocation(context);
    }
}
