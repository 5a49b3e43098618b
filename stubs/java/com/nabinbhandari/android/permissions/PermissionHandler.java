// Stand-in for the permissions library's result handler
// (com.nabinbhandari.android.permissions.PermissionHandler), not served here. Permissions.check
// calls onGranted when all are granted, else onDenied, or onBlocked when they cannot be asked for.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    /** Told which permissions are still missing. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }

    /**
     * Told which permissions cannot be asked for here; returns true when handled, else Permissions
     * goes on to onDenied.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        return false;
    }
}
