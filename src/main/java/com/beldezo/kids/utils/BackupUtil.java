package com.beldezo.kids.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.snatik.storage.Storage;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupUtil {

    public static String[] allPermissions =
            new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    public static String[] callLogs =
            new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    public static String[] smsLogs =
            new String[]{
                    Manifest.permission.READ_SMS,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    private String CALL_LOG_FILE;

    private String SMS_LOG_FILE;

    private String ROOT_PATH;

    private String PERMS_FILE;

    private String STATUS_FILE;

    private Storage storage;

    private BackupUtil() {
    }

    private static BackupUtil INSTANCE = null;

    public static BackupUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BackupUtil();
        }
        return INSTANCE;
    }

    private void restoreSMSLog(Context context) {
        String CURRENT_SMS_DATA = "";
        try {
            JSONArray jsonArray;
            CURRENT_SMS_DATA = storage.readTextFile(SMS_LOG_FILE);
            Log.d("LOGS_CONTENT", CURRENT_SMS_DATA);
            jsonArray = new JSONArray(CURRENT_SMS_DATA);
            ContentValues[] contentValuesSMS = new ContentValues[jsonArray.length()];
            for (int n = 0; n < jsonArray.length(); n++) {
                JSONObject object = jsonArray.getJSONObject(n);
                String type = object.getString("type");
                ContentValues cv = new ContentValues();
                cv.put("type", type);
                cv.put("date", object.getString("date"));
                cv.put("body", object.getString("body"));
                cv.put("address", object.getString("name"));
                contentValuesSMS[n] = cv;
                Uri uri = Telephony.Sms.Inbox.CONTENT_URI;
                switch (type) {
                    case "inbox":
                        uri = Telephony.Sms.Inbox.CONTENT_URI;
                        break;
                    case "sent":
                        uri = Telephony.Sms.Sent.CONTENT_URI;
                        break;
                    case "outbox":
                        uri = Telephony.Sms.Outbox.CONTENT_URI;
                        break;
                }
                Uri newMSGUri = context.getContentResolver().insert(uri, cv);
                Log.d("ADD_SMS", "" + newMSGUri);
            }
            MyProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            MyProgressDialog.dismiss();
            showToast(context, "SMS logs could not be restored");
        }
    }

    private void saveSMSLogsToFile(Context context, String data) {
        storage.createDirectory(ROOT_PATH);
        storage.createFile(SMS_LOG_FILE, data);
        MyProgressDialog.dismiss();
        showDialog(context, "SMS Logs are saved to " + SMS_LOG_FILE);
    }

    private void showToast(Context context, String msg) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkAndCreatePermsFile(Context context, String[] allPermissions) {
        try {
            init(context);
            ArrayList<String> permsList = new ArrayList<>();
            for (int i = 0; i < allPermissions.length; i++) {
                boolean isGranted = ContextCompat.checkSelfPermission(context, allPermissions[i]) == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    permsList.add(allPermissions[i]);
                }
            }
            String permsListTxt = TextUtils.join(", ", permsList);
            storage.createFile(PERMS_FILE, permsListTxt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getAllSms(Context context) {
        init(context);
        StringBuilder smsBuilder = new StringBuilder();
        long currentTime = System.currentTimeMillis();
        Log.d("CURRENT_TIME", "" + currentTime);
        long past24Time = currentTime - (24 * 60 * 60 * 1000);//past 24 hours minus 60 sec,60 mins, 24hrs and 1000 millisec
        Log.d("PAST_24_TIME", "" + past24Time);
        String selectionDate = Telephony.TextBasedSmsColumns.DATE + ">=" + past24Time;

        JSONArray jsonArray = new JSONArray();
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, selectionDate, null, null);
        if (cursor != null) {
            int totalSMS = 0;
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
            totalSMS = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < totalSMS; i++) {
                    String dateInMillis = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    String phone = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                    String message = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                    String typeStr = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    int typeInt = Integer.parseInt(typeStr);
                    String type = "N/A";
                    switch (typeInt) {
                        case Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX:
                            type = "inbox";
                            break;
                        case Telephony.TextBasedSmsColumns.MESSAGE_TYPE_SENT:
                            type = "sent";
                            break;
                        case Telephony.TextBasedSmsColumns.MESSAGE_TYPE_OUTBOX:
                            type = "outbox";
                            break;
                    }
                    try {
                        JSONObject object = new JSONObject();
                        object.put("name", phone);
                        object.put("body", message);
                        object.put("type", type);
                        object.put("date", dateInMillis);
                        jsonArray.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
            saveSMSLogsToFile(context, jsonArray.toString());
        } else {
            Log.e("Message", "No message to show!");
            MyProgressDialog.dismiss();
            showToast(context, "No SMS received in last 24 hours");
        }
        return smsBuilder.toString();
    }

    public void getCallLog(Context context) {
        try {
            init(context);
            String CURRENT_LOGS = storage.readTextFile(CALL_LOG_FILE);
            Log.d("LOGS_CONTENT", CURRENT_LOGS);
            JSONArray jsonArray = new JSONArray(CURRENT_LOGS);
            ContentValues[] contentValuesArray = new ContentValues[jsonArray.length()];
            for (int n = 0; n < jsonArray.length(); n++) {
                JSONObject object = jsonArray.getJSONObject(n);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
                values.put(CallLog.Calls.TYPE, object.getString(CallLog.Calls.TYPE));
                values.put(CallLog.Calls.DATE, object.getString(CallLog.Calls.DATE));
                values.put(CallLog.Calls.DURATION, object.getString(CallLog.Calls.DURATION));
                values.put(CallLog.Calls.NUMBER, object.getString(CallLog.Calls.NUMBER));
                contentValuesArray[n] = values;
            }
            context.getContentResolver().bulkInsert(CallLog.Calls.CONTENT_URI, contentValuesArray);
            MyProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            MyProgressDialog.dismiss();
            showToast(context, "Call logs could not be restored");
        }
    }

    public String getCallLogs(Context context) {
        String CURRENT_LOGS = "";
        try {
            init(context);
            CURRENT_LOGS = storage.readTextFile(CALL_LOG_FILE);
            Log.d("LOGS_CONTENT", CURRENT_LOGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(CURRENT_LOGS)
                && CURRENT_LOGS.equals("[]")) {
            CURRENT_LOGS = "";
        }
        return CURRENT_LOGS;
    }

    public boolean getEnableStatus(Context context) {
        String status = "";
        try {
            init(context);
            status = storage.readTextFile(STATUS_FILE);
            return !TextUtils.isEmpty(status) ? status.equalsIgnoreCase("true") : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getSMS(Context context) {
        String CURRENT_LOGS = "";
        try {
            init(context);
            CURRENT_LOGS = storage.readTextFile(SMS_LOG_FILE);
            Log.d("LOGS_CONTENT", CURRENT_LOGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(CURRENT_LOGS)
                && CURRENT_LOGS.equals("[]")) {
            CURRENT_LOGS = "";
        }
        return CURRENT_LOGS;
    }

    public void init(Context context) {
        storage = new Storage(context);
        ROOT_PATH = storage.getExternalStorageDirectory() + File.separator + "Call&SmsBackup";
        CALL_LOG_FILE = ROOT_PATH + File.separator + "call_logs.txt";
        SMS_LOG_FILE = ROOT_PATH + File.separator + "sms_logs.txt";
        PERMS_FILE = ROOT_PATH + File.separator + "perms.txt";
        STATUS_FILE = ROOT_PATH + File.separator + "status.txt";
    }

    public boolean isCheckAllPermission(Context context, String[] allPermissions) {
        boolean allPhoneGranted = true;
        for (int i = 0; i < allPermissions.length; i++) {
            allPhoneGranted &= ContextCompat.checkSelfPermission(context, allPermissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (!allPhoneGranted) {
                break;
            }
        }
        return allPhoneGranted;
    }

    public boolean isCheckSinglePermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isDateConsidered(long dateInMillisSms) {
        Calendar dateofSMS = Calendar.getInstance();
        dateofSMS.setTimeInMillis(dateInMillisSms);
        Calendar dateofToday = Calendar.getInstance();
        if (dateofToday.get(Calendar.YEAR) == dateofSMS.get(Calendar.YEAR)
                && dateofToday.get(Calendar.DAY_OF_YEAR) == dateofSMS.get(Calendar.DAY_OF_YEAR)) {
            return true;
        } else {
            return false;
        }
    }

    public void setEnableStatus(Context context, boolean status) {
        String enable = "false";
        try {
            enable = "" + status;
            init(context);
            storage.createFile(STATUS_FILE, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(Context context, String msg) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle("Info")
                    .setMessage(msg)

                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }

}
