package com.beldezo.kids.fcm;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.beldezo.kids.R;
import com.beldezo.kids.activity.ChildAppUsageActivity;
import com.beldezo.kids.activity.DashboardActivity;
import com.beldezo.kids.model.AppItem;
import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.model.WarningsModel;
import com.beldezo.kids.netguard.ServiceSinkhole;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;
import com.beldezo.kids.services.AppLockServiceNew;
import com.beldezo.kids.services.ChildDropAlertService;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.SharedPrefsUtil;
import com.beldezo.kids.utils.WorkerUtil;
import com.beldezo.kids.utils.utl;
import com.beldezo.kids.worker.DailyTimeBudgetWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives what the other device sent through the backend: on the child the parent's commands
 * and requests, on the parent the child's answers and alerts. The data holds the fields the
 * sender posted; "type" names the request that carried them.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";
    private static final String PARENT_LOCKED_APPS = "PARENT_LOCKED_APPS";

    @Override
    public void onNewToken(String token) {
        SharedPrefsUtil.setFCMToken(token);
        if (AppPreferences.getBooleanValue(this, "IS_DASHBOARD_ONCE")) {
            APIUtil.getInstance().updateFcmTokenOnServer(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = "" + data.get("type");
        Log.d(TAG, "Received " + type);
        switch (type) {
            case "sendNotification":
                remoteLock(data);
                break;
            case "blockDeviceNetwork":
                blockNetwork(data);
                break;
            case "requestChildData":
                answerRequest(data);
                break;
            case "requestChildAppUsage":
                APIUtil.getInstance().sendMessageToParent(this, todayAppUsage().toString(), data.get("parentId"));
                break;
            case "sendMessageToUser":
                showMessageFromChild(data.get("message"));
                break;
            case "childShutDownAlert":
                notifyParent(getString(R.string.child_alert, data.get("alert_type")), new Intent(this, DashboardActivity.class));
                break;
            default:
                Log.e(TAG, "Unknown message " + data);
        }
    }

    private void remoteLock(Map<String, String> data) {
        boolean locked = "true".equals(data.get("locked"));
        Intent intent = new Intent(this, AppLockServiceNew.class);
        intent.putExtra("PARENT", data.get("parentId"));
        if (locked) {
            JSONArray apps = toArray(data.get("blockedApps"));
            if (apps != null) {
                AppPreferences.setAppLock(this, true);
                // The parent's new list replaces the one it sent before; the child's own locks stay.
                removeParentLockedApps();
                ArrayList<String> sent = new ArrayList<>();
                for (int i = 0; i < apps.length(); i++) {
                    AppPreferences.addLockApp(this, apps.optString(i));
                    sent.add(apps.optString(i));
                }
                AppPreferences.saveArrayList(this, sent, PARENT_LOCKED_APPS);
            } else {
                AppPreferences.setAllLock(this, true);
            }
            intent.setAction(AppLockServiceNew.ACTION_START_FOREGROUND_SERVICE);
        } else {
            // The child's own locks (Settings under uninstall prevention) stay locked.
            removeParentLockedApps();
            AppPreferences.saveArrayList(this, new ArrayList<String>(), PARENT_LOCKED_APPS);
            AppPreferences.setAppLock(this, !AppPreferences.getAllLockedApps(this).isEmpty());
            AppPreferences.setAllLock(this, false);
            intent.setAction(AppLockServiceNew.ACTION_STOP_FOREGROUND_SERVICE);
        }
        ContextCompat.startForegroundService(this, intent);
    }

    private void removeParentLockedApps() {
        ArrayList<String> previous = AppPreferences.getArrayList(this, PARENT_LOCKED_APPS);
        for (String pkg : previous == null ? new ArrayList<String>() : previous) {
            AppPreferences.removeLockApp(this, pkg);
        }
    }

    private void blockNetwork(Map<String, String> data) {
        boolean blockAll = "true".equals(data.get("blockAll"));
        boolean blockApps = "true".equals(data.get("blockApps"));
        AppPreferences.setAllNetBlock(this, blockAll);
        AppPreferences.setAppNetBlock(this, blockApps);
        JSONArray apps = toArray(data.get("blockedApps"));
        if (apps != null) {
            for (String pkg : new ArrayList<>(AppPreferences.getAllNetBlockedApps(this))) {
                AppPreferences.removeNetBlockApp(this, pkg);
            }
            for (int i = 0; i < apps.length(); i++) {
                AppPreferences.addNetBlockApp(this, apps.optString(i));
            }
        }
        // The child's own internet filter (the dashboard's switch) keeps running after an unblock.
        if (blockAll || blockApps || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enabled", false)) {
            ServiceSinkhole.start("parent", this);
        } else {
            ServiceSinkhole.stop("parent", this, false);
        }
    }

    private void answerRequest(Map<String, String> data) {
        String parentToken = data.get("parentId");
        if ("true".equals(data.get("isSetChildDailyReportStatus"))) {
            if ("true".equals(data.get("isReportEnabled"))) {
                WorkerUtil.getInstance().startReporting();
            } else {
                WorkerUtil.getInstance().stopReporting();
            }
        }
        if ("true".equals(data.get("isSetFallAlertStatus"))) {
            Intent intent = new Intent(this, ChildDropAlertService.class);
            intent.setAction("true".equals(data.get("isChildFallEnabled"))
                    ? "ACTION_START_FOREGROUND_SERVICE" : "ACTION_STOP_FOREGROUND_SERVICE");
            ContextCompat.startForegroundService(this, intent);
        }
        // The parent's keywords and watched apps replace the ones it sent before.
        JSONArray keywords = toArray(data.get("extraData"));
        if ("true".equals(data.get("isSetInChildKeywords")) && keywords != null) {
            for (String keyword : new ArrayList<>(AppPreferences.getAllSuspiciousTextKeywords(this))) {
                AppPreferences.removeSuspiciousTextKeywords(this, keyword);
            }
            for (int i = 0; i < keywords.length(); i++) {
                AppPreferences.addSuspiciousTextKeywords(this, keywords.optString(i));
            }
        }
        JSONArray notifApps = toArray(data.get("extraNotifApps"));
        if ("true".equals(data.get("isSetInChildNotificationApps")) && notifApps != null) {
            AppPreferences.clearNotifApp(this);
            for (int i = 0; i < notifApps.length(); i++) {
                AppPreferences.addNotifApp(this, notifApps.optString(i));
            }
        }
        AppDatabase db = AppDatabase.getAppDatabase(this);
        if ("true".equals(data.get("isGetWarnings"))) {
            List<WarningsModel> warnings = DatabaseInitializer.getPast24hrWarnings(db);
            StringBuilder text = new StringBuilder(getString(R.string.alerts_recorded, getString(R.string.warnings), warnings.size()));
            for (WarningsModel warning : warnings) {
                text.append('\n').append(warning.getWarningText());
            }
            APIUtil.getInstance().sendMessageToParent(this, text.toString(), parentToken);
        }
        if ("true".equals(data.get("isGetSuspiciousTexts"))) {
            List<ChildAlertModel> alerts = DatabaseInitializer.getPast24hrChildAlerts(db);
            StringBuilder text = new StringBuilder(getString(R.string.alerts_recorded, getString(R.string.suspicious_texts), alerts.size()));
            for (ChildAlertModel alert : alerts) {
                text.append('\n').append(getString(R.string.suspicious_text_line, alert.getApp(), alert.getFrom(),
                        alert.getAlertText(), alert.getKeyword()));
            }
            APIUtil.getInstance().sendMessageToParent(this, text.toString(), parentToken);
        }
        if ("true".equals(data.get("isMostUsageApps")) || "true".equals(data.get("isAppUsage"))
                || "true".equals(data.get("isTotalAppUsedTime"))) {
            APIUtil.getInstance().sendMessageToParent(this, todayAppUsage().toString(), parentToken);
        }
    }

    /**
     * Today's use of each app that was in front, in the fields ChildAppUsageActivity reads.
     */
    JSONArray todayAppUsage() {
        List<AppItem> used = new ArrayList<>();
        long total = 0;
        for (AppItem app : DailyTimeBudgetWorker.getTodayUsage(this).values()) {
            if (app.mUsageTime > 0) {
                used.add(app);
                total += app.mUsageTime;
            }
        }
        PackageManager pm = getPackageManager();
        for (AppItem app : used) {
            app.mTotal = total;
            try {
                app.setmName(pm.getApplicationLabel(pm.getApplicationInfo(app.mPackageName, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                app.setmName(app.mPackageName);
            }
        }
        try {
            return new JSONArray(utl.gson.toJson(used));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void showMessageFromChild(String message) {
        if (message != null && message.startsWith("[")) {
            SharedPrefsHelper.getInstance().save("RECENT_APP_USAGE", message);
            Intent intent = new Intent(this, ChildAppUsageActivity.class);
            intent.putExtra("from_notification", true);
            notifyParent(getString(R.string.app_usage_received), intent);
        } else {
            notifyParent(message, new Intent(this, DashboardActivity.class));
        }
    }

    private void notifyParent(String message, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new FCMNotificationUtils().sendNotification(this, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), null,
                message, null, null, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static JSONArray toArray(String text) {
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
