package com.beldezo.kids.worker;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beldezo.kids.netguard.ServiceSinkhole;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.DemoDeviceAdmin;
import com.beldezo.kids.utils.SharedPrefsHelper;

/**
 * Every 15 minutes (WorkerUtil.startPermissionCheckerTask): checks what the child dashboard set
 * up and tells the parent once for each that was on at the last check and is lost now. Each
 * alert type below is also the SharedPrefsHelper key that remembers whether it was on;
 * PERMISSION_CHECK_COUNT counts the alerts sent.
 */
public class PermissionCheckerWorker extends Worker {

    public static final String ERROR_ALERT_ACCESSIBILITY = "ERROR_ALERT_ACCESSIBILITY";
    public static final String ERROR_ALERT_USAGE_ACCESS = "ERROR_ALERT_USAGE_ACCESS";
    public static final String ERROR_ALERT_OVERLAY = "ERROR_ALERT_OVERLAY";
    public static final String ERROR_ALERT_UNINSTALL_PREVENTION = "ERROR_ALERT_UNINSTALL_PREVENTION";
    public static final String ERROR_ALERT_INTERNET_FILTER = "ERROR_ALERT_INTERNET_FILTER";

    public PermissionCheckerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        check(context, ERROR_ALERT_ACCESSIBILITY, AppUtils.isAccessibilitySettingsOn(context), true);
        check(context, ERROR_ALERT_USAGE_ACCESS, AppUtils.isUsagePermissionGranted(context), true);
        check(context, ERROR_ALERT_OVERLAY, AppUtils.canDrawOverlay(context), true);
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        check(context, ERROR_ALERT_UNINSTALL_PREVENTION,
                dpm != null && dpm.isAdminActive(new ComponentName(context, DemoDeviceAdmin.class)), true);
        // "enabled" is the dashboard's internet filter switch: switching it off is no loss.
        check(context, ERROR_ALERT_INTERNET_FILTER, ServiceSinkhole.IS_RUNNING,
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enabled", false));
        return Result.success();
    }

    private static void check(Context context, String alertType, boolean isOn, boolean isWanted) {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        if (!isOn && isWanted && prefs.get(alertType, false)) {
            APIUtil.getInstance().sendGeneralChildAlert(context, alertType);
            Integer count = prefs.get(AppConstants.PERMISSION_CHECK_COUNT);
            prefs.save(AppConstants.PERMISSION_CHECK_COUNT, count == null ? 1 : count + 1);
        }
        prefs.save(alertType, isOn);
    }
}
