package com.beldezo.kids.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.model.ParentFlags;
import com.beldezo.kids.model.SchedulerRange;
import com.beldezo.kids.model.SchedulerTime;
import com.beldezo.kids.payment.Utils;
import com.beldezo.kids.services.AppLockService;

import java.util.Calendar;
import java.util.List;

public class AppUtils {

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * True when accessibility is on and services.AppLockService is among the enabled services.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName expected = new ComponentName(context, AppLockService.class);
        for (String service : services.split(":")) {
            if (expected.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The child cannot buy: the membership is bought on the parent's device.
     */
    public static void showBuyDialogForChild(Activity activity, String title, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showBuyDialogForParent(final Activity activity, String title, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Utils().showGoogleGold(activity);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @SuppressWarnings("deprecation")
    public static boolean isUsagePermissionGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean canDrawOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * The package of the system Settings app, or "" when none answers ACTION_SETTINGS.
     */
    public static String querySettingPkgName(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(Settings.ACTION_SETTINGS),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        return info.activityInfo.packageName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when work with this tag is enqueued or running.
     */
    public static boolean getWorkerStatus(String tag) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosByTag(tag).get();
            for (WorkInfo info : infos) {
                if (info.getState() == WorkInfo.State.ENQUEUED || info.getState() == WorkInfo.State.RUNNING) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            showToast(context, "No app can open " + url);
        }
    }

    public static boolean isWritePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The rule of AppLockServiceNew.checkIfScheduleAllowsApp: false when the master schedule is
     * off, otherwise true when the current time lies in one of the unlock ranges.
     */
    public static boolean checkIfScheduleAllowsApp(Context context) {
        if (!SchedulerRange.getMasterScheduleAllowed(context)) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        SchedulerTime currentTime = new SchedulerTime(now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), now.get(Calendar.DAY_OF_WEEK));
        for (SchedulerRange range : SchedulerRange.getSchedule(context)) {
            if (range.isCurrentTimeInRange(currentTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the flags this device's id and the current child's id, creating them when none are
     * stored yet.
     */
    public static ParentFlags initParentFlag(Context context, ParentFlags flag) {
        if (flag == null) {
            flag = new ParentFlags();
        }
        flag.setDeviceId(DeviceUtils.getDeviceId(context));
        if (MyApplication.currentChild != null) {
            flag.setChildId(MyApplication.currentChild.getDeviceId());
        }
        return flag;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
