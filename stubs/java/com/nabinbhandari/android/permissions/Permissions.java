// Stand-in for the permissions library's entry point (com.nabinbhandari.android.permissions.Permissions),
// not served here. Granted permissions go straight to onGranted; missing ones are requested through
// the activity (ActivityCompat.requestPermissions) and onDenied is told of them, so the caller can try
// again once they are granted. A context that is not an Activity cannot ask: onBlocked is told.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    private static final int REQUEST_CODE = 6739;

    private Permissions() {
    }

    /** Options of the rationale dialog; no caller sets any. */
    public static class Options {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
            // The library waits for the user's answer, from its own activity, then calls onGranted
            // or onDenied; here onDenied comes at once, before the user answers.
            handler.onDenied(context, missing);
        } else if (!handler.onBlocked(context, missing)) {
            handler.onDenied(context, missing);
        }
    }
}
