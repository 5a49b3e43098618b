// Plain stand-in for the error reporter com.rollbar.android.Rollbar; its servers cannot be had here,
// so a report goes to android.util.Log instead. init must run (in the Application) before instance().
package com.rollbar.android;

import android.content.Context;
import android.util.Log;

public class Rollbar {

    private static final String TAG = "Rollbar";
    private static Rollbar instance;

    private final String environment;

    private Rollbar(String environment) {
        this.environment = environment;
    }

    public static Rollbar init(Context context) {
        return init(context, null, "production");
    }

    /**
     * The access token is ignored here; the library sends reports with it to its servers.
     */
    public static Rollbar init(Context context, String accessToken, String environment) {
        instance = new Rollbar(environment);
        return instance;
    }

    public static Rollbar instance() {
        return instance;
    }

    public void critical(String message) {
        Log.e(TAG, "[critical][" + environment + "] " + message);
    }
}
