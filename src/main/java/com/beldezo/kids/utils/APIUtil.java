/*
 * Wraps the app's backend HTTP calls and stores what they return. Each method builds one
 * AndroidNetworking request and returns at once. Its callback later writes results to
 * AppPreferences, SharedPrefsHelper, the Room warnings table or MyApplication.childList, or
 * reports through one of the nested callback interfaces. Parent-side commands to a child device
 * build a RequestChildData and go through requestChildData, which counts any response text
 * containing "Notification" as sent. Many methods read MyApplication.currentChild, so
 * getChildDevice must have filled MyApplication.childList and a current child must be set before
 * those commands can reach the server.
 */
package com.beldezo.kids.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.R;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.model.ParentFlags;
import com.beldezo.kids.model.RequestChildData;
import com.beldezo.kids.model.User;
import com.beldezo.kids.model.WarningsModel;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;
import com.wdullaer.materialdatetimepicker.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-call state. Callers reach it through getInstance, except for the static
 * setParentFlagToServer, and every method works only with its arguments and shared preference or
 * application state.
 */
public class APIUtil {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static APIUtil INSTANCE;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private APIUtil() {
    }

    public static APIUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new APIUtil();
        }
        return INSTANCE;
    }

    /**
     * Posts this device's id and only logs the reply; nothing is stored or returned. An exception
     * while building the request, such as one from AppUtils.getDeviceId, is caught and printed, so
     * callers never see it.
     */
    public void fetchBackupPin(Context context) {
        try {
            String deviceId = AppUtils.getDeviceId(context);
            AndroidNetworking.post("https://www.backend.example/api/fetchBackupPin")
                    .addBodyParameter("deviceId", deviceId)
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("RESPONSE", response.toString());
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("RESPONSE", "" + anError.getErrorBody());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The email source depends on the role: a parent uses its own stored USER_EMAIL, and a child
     * uses the parent address saved under CHILD_DEVICE_PARENT_EMAIL. A non-null listener gets
     * exactly one status call per invocation. It gets false for an empty email, false on a network
     * error, and otherwise the server's flag.
     */
    public void emailVerifiedStatus(Context context, OnEmailVerify listener) {
        String email = "";
        if (AppPreferences.isParent(context)) {
            email = AppPreferences.getStringValue(context, "USER_EMAIL");
        } else {
            email = SharedPrefsHelper.getInstance().get("CHILD_DEVICE_PARENT_EMAIL");
        }

        // TextUtils.isEmpty is true for both null and "", so either case stops here with no
        // request sent.
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.status(false);
            }
            Toast.makeText(context, "We are unable to fetch parent email, please try again later!", Toast.LENGTH_SHORT).show();
            return;
        }

        AndroidNetworking.post("https://www.backend.example/api/IsEmailVerified")
                .addBodyParameter("email", email)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        boolean isVerified = false;
                        // A null response or a missing key gives false, the same as the server
                        // answering false.
                        if (response != null && response.has("isEmailVerified")) {
                            isVerified = response.optBoolean("isEmailVerified");
                        }
                        // Only a successful response updates the cached IS_VERIFIED_EMAIL flag;
                        // the error path leaves the earlier cached value as it was.
                        SharedPrefsHelper.getInstance().save("IS_VERIFIED_EMAIL", isVerified);
                        Log.d("IS_EMAIL_VERIFIED", "" + isVerified);
                        if (listener != null) {
                            listener.status(isVerified);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (listener != null) {
                            listener.status(false);
                        }
                        Log.e("ERROR", "" + anError.getErrorDetail());
                    }
                });

    }

    /**
     * Fetches the flags for MyApplication.currentChild. With no current child or an empty device
     * id it returns without touching the stored flags. Every other outcome overwrites them: with
     * the parsed model on a non-empty object, and with a blank ParentFlags on an empty object, a
     * parse failure, a network error or an exception while building the request.
     */
    public void getParentFlags(Context context) {
        try {
            String childId = "";
            if (MyApplication.currentChild != null) {
                childId = MyApplication.currentChild.getDeviceId();
            }
            if (TextUtils.isEmpty(childId)) {
                return;
            }

            AndroidNetworking.post("https://www.backend.example/api/findFlagForParent")
                    .addBodyParameter("childId", childId)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d("Parent_flag", "" + response);
                                // JSONObject.length counts keys, so an empty object {} has length
                                // 0 and takes the blank-flags branch.
                                if (response != null && response.length() > 0) {
                                    Log.e("RESPONSE", response.toString());
                                    final ParentFlags model = new ParentFlags();
                                    // The opt getters return "" or false for missing keys, so a
                                    // partial response still yields a model, with defaults for the
                                    // absent fields.
                                    model.setDeviceId(response.optString("deviceId"));
                                    model.setReport(response.optBoolean("isReport"));
                                    model.setLockedSettingApp(response.optBoolean("lockedSettingApp"));
                                    model.setLockAllApps(response.optBoolean("lockAllApps"));
                                    model.setBlockAppsInternet(response.optBoolean("blockAppsInternet"));
                                    model.setBlockAdultSites(response.optBoolean("blockAdultSites"));
                                    model.setUnlockSchedule(response.optString("unlockSchedule"));
                                    model.setChildId(response.optString("childId"));
                                    model.setAppUsageSent(response.optBoolean("isAppUsageSent"));
                                    AppPreferences.saveParentFlags(context, model);
                                } else {
                                    // This child has no flags yet: none of the previous child's.
                                    AppPreferences.saveParentFlags(context, new ParentFlags());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppPreferences.saveParentFlags(context, new ParentFlags());
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("RESPONSE", "" + anError.getErrorBody());
                            AppPreferences.saveParentFlags(context, new ParentFlags());
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            AppPreferences.saveParentFlags(context, new ParentFlags());
        }
    }


    /**
     * Shows an update dialog built from the last element of the returned array. The context is
     * used to build and show an AlertDialog from the callback, so it must be one that can host a
     * dialog when the response arrives.
     */
    public void getUpdateAppInfo(final Context context) {
        try {
            AndroidNetworking.get("https://www.backend.example/api/updateFlags")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                Log.e("RESPONSE", response.toString());
                                // Only the final entry counts: with three entries, index 2 is
                                // read. An empty array makes get(-1) throw, which the catch below
                                // absorbs, so no dialog appears.
                                JSONObject object = (JSONObject) response.get(response.length() - 1);
                                String message = object.optString("title");
                                String content = object.optString("content");
                                boolean isForceUpdate = object.optBoolean("isForceUpdate");
                                String url = object.optString("url");
                                // A missing or non-numeric version makes parseInt throw
                                // NumberFormatException, which is caught below, so no dialog is
                                // shown.
                                int version = Integer.parseInt(object.optString("version"));
                                // 56 is this build's version code
                                if (version > 56 && !TextUtils.isEmpty(url)) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                    alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int i) {
                                            // The same url captured from the response is opened
                                            // whenever Update is tapped.
                                            AppUtils.openWebPage(context, url);
                                        }
                                    });
                                    // Without content, the server's title becomes the body under a
                                    // generic heading. With content, the title is the heading and
                                    // the content is the body.
                                    if (TextUtils.isEmpty(content)) {
                                        alert.setTitle("App Update Available");
                                        alert.setMessage(message);
                                    } else {
                                        alert.setTitle(message);
                                        alert.setMessage(content);
                                    }
                                    // A forced update gets no Cancel button and cannot be
                                    // dismissed with Back, so Update is the only button offered.
                                    if (!isForceUpdate) {
                                        alert.setCancelable(true);
                                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int i) {
                                                di.dismiss();
                                            }
                                        });
                                    } else {
                                        alert.setCancelable(false);
                                    }
                                    alert.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("RESPONSE", anError.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the last element of the returned array and saves its text under autoReplyText and its
     * flag under isSupportUs in SharedPrefsHelper. An empty array or a failed parse is caught, and
     * the earlier saved values stay as they were.
     */
    public void getInfoForAutoReply() {
        AndroidNetworking.get("https://www.autoreply.example:6640/autoReplyStatus")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject object = (JSONObject) response.get(response.length() - 1);
                            String msg = object.optString("parentalControlText");
                            boolean support = object.optBoolean("isParentalControl");
                            SharedPrefsHelper.getInstance().save("autoReplyText", msg);
                            SharedPrefsHelper.getInstance().save("isSupportUs", support);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", anError.getErrorDetail());
                    }
                });
    }

    /**
     * Records the message in the local warnings table first, then posts it to the device behind
     * fcmId. The local record is written whatever happens to the send, and a failure while saving
     * it does not stop the send.
     */
    public void sendMessageToParent(final Context context, String message, String fcmId) {
        try {
            // Answers to the parent's requests (counts of alerts, app usage lists) are no warnings.
            if (!message.contains("alerts recorded") && !message.startsWith("[")) {
                WarningsModel warningsModel = new WarningsModel();
                warningsModel.setWarningText(message);
                warningsModel.setTime(System.currentTimeMillis());
                DatabaseInitializer.addWarning(AppDatabase.getAppDatabase(context), warningsModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://www.backend.example/api/sendMessageToUser")
                .addBodyParameter("fcmToken", fcmId)
                .addBodyParameter("message", message)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("RESPONSE", "" + response);
                            try {
                                // The warnings table is pruned only after a response arrives; on a
                                // network error no rows are deleted.
                                DatabaseInitializer.deleteOlderWarnings(AppDatabase.getAppDatabase(context));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            Log.e("RESPONSE", anError.getErrorBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void sendLogsInMail(Context context,
                               String messageHtml,
                               String toEmail,
                               String subject) {
        // Without a callback the result is only logged.
        sendLogsInMail(context, messageHtml, toEmail, subject, null);
    }

    /**
     * The subject is prefixed with the device name and a space, so the subject "Logs" from a
     * device named "Kitchen Tablet" becomes "Kitchen Tablet Logs". Any response, even one whose
     * handling throws, calls onApiDone. A network error calls onApiFailed, which falls back to
     * onApiDone unless the caller overrides it.
     */
    public void sendLogsInMail(Context context,
                               String messageHtml,
                               String toEmail,
                               String subject, OnSendMailApiComplete onApiComplete) {
        AndroidNetworking.post("https://www.backend.example/api/sendMail")
                .addBodyParameter("messageHtml", messageHtml)
                .addBodyParameter("toEmail", toEmail)
                .addBodyParameter("replyTo", "replies@mail.example")
                .addBodyParameter("senderName", "Parent-Control")
                .addBodyParameter("subject", DeviceUtils.getDeviceName(context) + " " + subject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("MAIL_LOGS", response.toString());
                            if (onApiComplete != null) {
                                onApiComplete.onApiDone();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (onApiComplete != null) {
                                onApiComplete.onApiDone();
                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (onApiComplete != null) {
                            onApiComplete.onApiFailed();
                        }
                        Log.e("RESPONSE", "" + anError.getErrorBody());
                    }
                });
    }

    public void requestChildData(Context context,
                                 String url, final RequestChildData requestChildData) {
        // Without a listener the outcome is only logged after the "Please wait" toast.
        requestChildData(context, url, requestChildData, null);
    }

    /**
     * url is appended to the API base path as the endpoint name; every caller here passes
     * "requestChildData". The whole RequestChildData object is sent as body parameters. The toast
     * is shown before the request starts, so it appears even when the request fails.
     */
    public void requestChildData(final Context activity,
                                 String url, final RequestChildData requestChildData, final OnRequestChildApi listener) {
        Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show();
        AndroidNetworking.post("https://www.backend.example/api/" + url)
                .addBodyParameter(requestChildData)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String res = response.toString();
                            // Success is a substring test on the serialized JSON: any response
                            // containing "Notification" counts, whatever its other fields say. If
                            // reading the response throws, neither success nor failed is called.
                            if (res.contains("Notification")) {
                                if (listener != null) {
                                    listener.success();
                                }
                            } else {
                                if (listener != null) {
                                    listener.failed();
                                }
                            }
                            Log.e("RESPONSE", res);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (listener != null) {
                            listener.failed();
                        }
                        Log.e("RESPONSE", "" + anError.getErrorBody());
                    }
                });
    }

    /**
     * The parent id sent is this device's FCM token. setChildDailyReportStatus(true) marks the
     * request as a report-status change, and reportEnabled carries the new value. No listener is
     * passed, so the caller gets no result.
     */
    public void requestChildReportService(final Context context,
                                          String childId, boolean enabled) {
        RequestChildData data = new RequestChildData();
        data.setParentId(SharedPrefsUtil.getFCMToken());
        data.setChildId(childId);
        data.setSetChildDailyReportStatus(true);
        data.setReportEnabled(enabled);
        requestChildData(context, "requestChildData", data, null);
    }


    /**
     * Same pattern as the daily-report toggle: setFallAlertStatus(true) marks the request as a
     * fall-alert change, and childFallEnabled carries the new value.
     */
    public void requestChildFallAlertService(final Context context,
                                             String childId, boolean enabled) {

        RequestChildData data = new RequestChildData();
        data.setParentId(SharedPrefsUtil.getFCMToken());
        data.setChildId(childId);
        data.setSetFallAlertStatus(true);
        data.setChildFallEnabled(enabled);
        requestChildData(context, "requestChildData", data, null);
    }

    /**
     * Sends the suspicious-texts request to MyApplication.currentChild, with the notification flag
     * set. A sent request opens the waiting dialog, a failure shows a toast, and with no current
     * child only a toast is shown and no request is made.
     */
    public void getSuspiciousTexts(final Context context) {

        if (MyApplication.currentChild != null) {
            RequestChildData data = new RequestChildData();
            data.setParentId(SharedPrefsUtil.getFCMToken());
            data.setChildId(MyApplication.currentChild.getDeviceId());
            data.setGetSuspiciousTexts(true);
            data.setNotification(true);

            getInstance().requestChildData(context, "requestChildData", data, new OnRequestChildApi() {
                @Override
                public void success() {
                    showAlertToWait(context, "suspicious text");
                }

                @Override
                public void failed() {
                    Toast.makeText(context, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, ResourceUtils.getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as getSuspiciousTexts, but the request carries getWarnings instead.
     */
    public void getWarnings(final Context context) {
        if (MyApplication.currentChild != null) {
            RequestChildData data = new RequestChildData();
            data.setParentId(SharedPrefsUtil.getFCMToken());
            data.setChildId(MyApplication.currentChild.getDeviceId());
            data.setGetWarnings(true);
            data.setNotification(true);
            getInstance().requestChildData(context, "requestChildData", data, new OnRequestChildApi() {
                @Override
                public void success() {
                    showAlertToWait(context, "warnings");
                }

                @Override
                public void failed() {
                    Toast.makeText(context, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(context, ResourceUtils.getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order. With no current child there is a toast and nothing else. With a current
     * child whose FCM token is empty there is a toast and no local change. Only after both checks
     * is the local net-block flag saved, before the request, so the stored choice stays even if
     * the send fails.
     */
    public void sendNetworkBlockNotification(Context ctx, boolean isBlocked) {
        if (MyApplication.currentChild == null) {
            Toast.makeText(ctx, ResourceUtils.getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
            return;
        }
        // The package set is read before the flag is saved, and all stored net-blocked packages
        // are sent whatever the value of isBlocked.
        Set<String> apps = AppPreferences.getAllNetBlockedApps(ctx);
        String fcmToken = MyApplication.currentChild.getFcmToken();
        utl.e("VPN", "Sending to " + MyApplication.currentChild.getDeviceName());
        if (TextUtils.isEmpty(fcmToken)) {
            Toast.makeText(ctx, "Child is offline . Please restart app on child device and make sure network is available", Toast.LENGTH_SHORT).show();
            return;
        }
        AppPreferences.setAppNetBlock(ctx, isBlocked);

        // Stays null only when the stored set is null; an empty set gives "[]".
        JSONArray blockedAppArray = null;
        if (apps != null) {
            try {
                blockedAppArray = new JSONArray();
                for (String pkg : apps) {
                    blockedAppArray.put(pkg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fcmToken", fcmToken);
        // blockAll is always sent as "false"; the choice travels in blockApps. For example,
        // isBlocked true with the stored set {com.a, com.b} sends blockApps "true" and blockedApps
        // ["com.a","com.b"], in the set's iteration order.
        params.put("blockAll", "false");
        params.put("blockApps", "" + isBlocked);
        params.put("childId", "" + MyApplication.currentChild.getDeviceId());
        // When the set is null, the four-letter text "null" is sent rather than an empty array.
        params.put("blockedApps", blockedAppArray == null ? "null" : blockedAppArray.toString());
        utl.e("VPN Reques pkr", params.toString());
        AndroidNetworking.post("https://www.backend.example/api/blockDeviceNetwork")
                .addBodyParameter(params)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            utl.l("VPN", response.toString());
                            // Uses the same "Notification" substring test as requestChildData to
                            // decide between the bottom dialog and the error toast.
                            if (response.toString().contains("Notification")) {
                                utl.diagBottom(ctx, "Command sent !  Please ensure all permissions are granted to app on child device and its connected to internet . This may take upto 30 sec to reflect .");
                            } else {
                                Toast.makeText(ctx, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("VPN", "" + anError.getErrorBody());
                        Toast.makeText(ctx, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Saves the lock flag locally, then reads the stored locked-app set and sends both to the
     * child device behind fcmToken. The local flag is written before the request, so it stays set
     * even if the send fails.
     */
    public void remoteLockChildApi(Context ctx, String parentToken, String childId, String fcmToken, boolean isLocked, boolean isPackageChanged) {
        AppPreferences.setAppLock(ctx, isLocked);
        Set<String> apps = AppPreferences.getAllLockedApps(ctx);
        JSONArray blockedAppArray = null;
        if (apps != null) {
            try {
                blockedAppArray = new JSONArray();
                for (String pkg : apps) {
                    blockedAppArray.put(pkg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fcmToken", fcmToken);
        // Concatenating with "" turns a null token or id into the text "null" instead of throwing.
        params.put("parentId", "" + parentToken);
        params.put("childId", "" + childId);
        params.put("locked", "" + isLocked);
        // blockedApps is sent only when the package list changed, so a plain lock toggle leaves
        // the key out of the request.
        if (isPackageChanged) {
            params.put("blockedApps", blockedAppArray == null ? "null" : blockedAppArray.toString());
        }
        utl.e("Lock Reques pkr", params.toString());
        AndroidNetworking.post("https://www.backend.example/api/sendNotification")
                .addBodyParameter(params)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.toString().contains("Notification")) {
                                utl.diagBottom(ctx, "Command sent !  Please ensure all permissions are granted to app on child device and its connected to internet . This may take upto 30 sec to reflect .");
                            } else {
                                Toast.makeText(ctx, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            Log.e("RESPONSE", "" + anError.getErrorBody());
                            Toast.makeText(ctx, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fills the model's childId from the current child, if any, and its deviceId from DeviceUtils,
     * then posts it. It changes the caller's model even when the request fails. Each fill step
     * swallows its own exception, so the request is still sent.
     */
    public static void setParentFlagToServer(final Context ctx, final ParentFlags model) {
        try {
            if (MyApplication.currentChild != null)
                model.setChildId(MyApplication.currentChild.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            model.setDeviceId(DeviceUtils.getDeviceId(ctx));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://www.backend.example/api/parentFlagsNew")
                .addBodyParameter(model)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("RESPONSE", "" + response);
                            // The flags are saved locally only after a reply containing "updated".
                            // On any other reply or an error, AppPreferences keeps its previous
                            // flags while the caller's model already holds the new values.
                            if (response.toString().contains("updated")) {
                                AppPreferences.saveParentFlags(ctx, model);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", anError.getErrorDetail());
                    }
                });
    }

    public void getChildDevice(final Context context, final boolean showDialog) {
        // Passes no listener, so callers learn of completion only through MyApplication.childList.
        getChildDevice(context, showDialog, null);
    }

    /**
     * MyApplication.childList is cleared at once, before the request. It stays empty until a
     * response arrives and stays empty on a network error. The parentId sent is this device's id
     * from AppUtils. On every outcome the progress dialog is dismissed and the listener, if any,
     * is called once.
     */
    public void getChildDevice(final Context context, final boolean showDialog, final OnChildDeviceApiComplete listener) {
        MyApplication.childList.clear();
        if (showDialog) {
            MyProgressDialog.show(context, R.string.loading);
        }

        ArrayList<User> childList = new ArrayList<>();
        String deviceId = AppUtils.getDeviceId(context);
        AndroidNetworking.post("https://www.backend.example/api/findChild")
                .addBodyParameter("parentId", deviceId)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                String name = object.optString("deviceName");
                                String id = object.optString("deviceId");
                                String pin = object.optString("pin");
                                boolean isRemoteLock = object.optBoolean("locked");
                                boolean isSafeModeDone = object.optBoolean("isSafeModeDone");
                                String fcmToken = object.optString("fcmToken");
                                ArrayList<String> packages = new ArrayList<>();
                                try {
                                    // A missing or non-array childList is caught here, so that
                                    // child is still added, with an empty package list.
                                    JSONArray jsonArray = object.getJSONArray("childList");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        packages.add(jsonArray.getString(j));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                User user = new User(pin, id, name, isRemoteLock, isSafeModeDone, packages);
                                user.setFcmToken(fcmToken);
                                // Entries are appended in array order. If a later entry fails to
                                // parse, the outer catch keeps the children already added.
                                MyApplication.childList.add(user);
                            }
                            MyProgressDialog.dismiss();
                            if (listener != null) {
                                listener.getChildDeviceDone();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyProgressDialog.dismiss();
                            if (listener != null) {
                                listener.getChildDeviceDone();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        MyProgressDialog.dismiss();
                        if (listener != null) {
                            listener.getChildDeviceDone();
                        }
                    }
                });
    }

    /**
     * Same flow as getSuspiciousTexts, but the request carries mostUsageApps.
     */
    public void getMostUsageApp(final Context context) {

        if (MyApplication.currentChild != null) {
            RequestChildData data = new RequestChildData();
            data.setParentId(SharedPrefsUtil.getFCMToken());
            data.setChildId(MyApplication.currentChild.getDeviceId());
            data.setMostUsageApps(true);
            data.setNotification(true);
            getInstance().requestChildData(context, "requestChildData", data, new OnRequestChildApi() {
                @Override
                public void success() {
                    showAlertToWait(context, "most used apps");
                }

                @Override
                public void failed() {
                    Toast.makeText(context, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, ResourceUtils.getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as getSuspiciousTexts, but the request carries totalAppUsedTime.
     */
    public void getAppUsageTime(final Context context) {
        if (MyApplication.currentChild != null) {
            RequestChildData data = new RequestChildData();
            data.setParentId(SharedPrefsUtil.getFCMToken());
            data.setChildId(MyApplication.currentChild.getDeviceId());
            data.setTotalAppUsedTime(true);
            data.setNotification(true);
            getInstance().requestChildData(context, "requestChildData", data, new OnRequestChildApi() {
                @Override
                public void success() {
                    showAlertToWait(context, "apps usage time");
                }

                @Override
                public void failed() {
                    Toast.makeText(context, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(context, ResourceUtils.getString(R.string.select_child_device), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * title is inserted between "Please wait while we " and " on your child's device. ", so
     * callers pass a short noun phrase. The Ok button only dismisses the dialog.
     */
    public void showAlertToWait(Context context, String title) {
        new AlertDialog.Builder(context)
                .setTitle("Request Sent")
                .setMessage("Please wait while we " + title + " on your child's device. ")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .show();
    }

    // Sends an alert of the given type for this device to the server
    public void sendGeneralChildAlert(final Context context, final String alertType) {
        // alertType is sent unchanged as alert_type, and the reply is only logged. The FCM token
        // is only logged here, not sent.
        try {
            String deviceId = AppUtils.getDeviceId(context);
            Log.d("CHILD_ALERT", SharedPrefsUtil.getFCMToken());
            AndroidNetworking.post("https://www.backend.example/api/childShutDownAlert")
                    .addBodyParameter("deviceId", deviceId)
                    .addBodyParameter("alert_type", alertType)
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("RESPONSE", response.toString());
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("RESPONSE", "" + anError.getErrorBody());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs this device's id with the FCM token currently held by SharedPrefsUtil. The token is
     * read separately for the log and for the request body.
     */
    public void updateFcmTokenOnServer(final Context context) {
        try {
            String deviceId = AppUtils.getDeviceId(context);
            Log.d("UPDATE_FCM", SharedPrefsUtil.getFCMToken());
            AndroidNetworking.post("https://www.backend.example/api/updateFcmToken")
                    .addBodyParameter("deviceId", deviceId)
                    .addBodyParameter("fcmToken", SharedPrefsUtil.getFCMToken())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("RESPONSE", response.toString());
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("RESPONSE", "" + anError.getErrorBody());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVerifyEmailDialog(Context context) {
        // Defaults to the parent mode, where the address can be edited.
        showVerifyEmailDialog(context, true);
    }

    /**
     * In parent mode the field is editable and prefilled with the stored USER_EMAIL. In child mode
     * setKeyListener(null) stops typing, so the stored parent address is what gets submitted. In
     * either mode an empty stored address shows a toast instead of the dialog.
     */
    public void showVerifyEmailDialog(Context context, boolean isParent) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String email = "";
        AppCompatEditText input = new AppCompatEditText(context);
        String message = "";
        if (isParent) {
            email = AppPreferences.getStringValue(context, "USER_EMAIL");
            message = "Please enter your valid email address we will send an verification link to your email address";
        } else {
            input.setKeyListener(null);
            email = SharedPrefsHelper.getInstance().get("CHILD_DEVICE_PARENT_EMAIL");
            message = "We will send verification link to your parent's email address. If you want to change it you can go to Parent app > Setting > Verify Email";
        }

        // Kept separately so the server can match the account by its current address while the
        // typed value becomes the new one.
        String oldEmail = email;
        if (TextUtils.isEmpty(oldEmail)) {
            Toast.makeText(context, "Please verify parent email via the parent phone, go to Setting > Verify email option in parent device.", Toast.LENGTH_SHORT).show();
            return;
        }

        input.setText(oldEmail);
        input.setHint("sample@gmail.com");

        alert.setMessage(message);
        alert.setTitle("Email Verification");
        input.setMaxLines(3);

        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the field 16dp side margins and 10dp top and bottom margins, converted to pixels
        // for this device's density.
        params.setMargins(Utils.dpToPx(16, context.getResources()), Utils.dpToPx(10, context.getResources()), Utils.dpToPx(16, context.getResources()), Utils.dpToPx(10, context.getResources()));
        input.setLayoutParams(params);
        container.addView(input);
        alert.setView(container);

        // The buttons are set up with null listeners and the positive one is rewired in onShow,
        // because getButton returns null until the dialog has been shown.
        alert.setPositiveButton("Verify", null);
        alert.setNegativeButton("Cancel", null);
        final AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Own click listener so the dialog stays open on an invalid address
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newEmail = input.getText().toString();
                        try {
                            // Only a valid address closes the dialog and triggers the request. In
                            // child mode newEmail equals oldEmail, because the field cannot be
                            // edited.
                            if (utl.isValidMail(newEmail)) {
                                dialog.dismiss();
                                sendEmailForVerification(context, oldEmail, newEmail);
                            } else {
                                Toast.makeText(context, "Invalid Email", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the current address as email and the requested one as verifyEmail. The reply is sorted
     * by substring: "Successfully" is checked first, so a reply containing both words takes that
     * branch. A reply with neither word shows nothing.
     */
    private void sendEmailForVerification(final Context context, String oldEmail, String email) {
        AndroidNetworking.post("https://www.backend.example/api/verify_email")
                .addBodyParameter("email", oldEmail)
                .addBodyParameter("verifyEmail", email)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String res = response.toString();
                            Log.e("RESPONSE", "" + res);
                            if (!TextUtils.isEmpty(res)) {
                                if (res.contains("Successfully")) {
                                    if (AppPreferences.isParent(context)) {
                                        // Only the parent app stores the new address locally; a
                                        // child device keeps its saved parent address.
                                        AppPreferences.putStringValue(context, "USER_EMAIL", email);
                                    }
                                    utl.diagBottom(context, "We have sent an verification link to your email address. Verify by clicking on the link and restart the app once verified");
                                } else if (res.contains("exist")) {
                                    utl.diagBottom(context, "The new entered email already exist, please check and try again later!");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        try {
                            Log.e("RESPONSE", anError.getErrorBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Callback for sendLogsInMail. Implementers that override only onApiDone get it for both
     * outcomes.
     */
    public interface OnSendMailApiComplete {
        void onApiDone();

        /** The mail was not sent; by default the same as onApiDone. */
        default void onApiFailed() {
            onApiDone();
        }
    }

    /**
     * Called exactly once per getChildDevice call, on success, on a parse failure or on a network
     * error.
     */
    public interface OnChildDeviceApiComplete {
        void getChildDeviceDone();
    }

    /**
     * Fed only by requestChildData. success means the reply contained "Notification", and failed
     * covers any other reply and network errors.
     */
    public interface OnRequestChildApi {
        void success();

        void failed();
    }

    /**
     * Receives exactly one result per emailVerifiedStatus call; false stands for an unverified
     * address, a missing address and a request failure alike.
     */
    public interface OnEmailVerify {
        void status(boolean isVerified);
    }
}
