// Plain stand-in for Firebase messaging's service base class
// (com.google.firebase.messaging.FirebaseMessagingService); the push service cannot be had here, so
// the app's subclass gets its calls from whoever drives it (tests).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
