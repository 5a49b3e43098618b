package com.beldezo.kids.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beldezo.kids.R;
import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.model.LocationModel;
import com.beldezo.kids.model.WarningsModel;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.BackupUtil;
import com.beldezo.kids.utils.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Daily job ("report_task", WorkerUtil.startReporting): mails the parent an HTML report of the
 * past 24 hours, then drops the rows older than that.
 */
public class ReportWorker extends Worker {

    /**
     * The mail reply comes back on the main thread; doWork blocks on a worker thread meanwhile.
     */
    static final long REPLY_TIMEOUT_SECONDS = 60;

    public ReportWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String email = SharedPrefsHelper.getInstance().get(AppConstants.CHILD_DEVICE_PARENT_EMAIL);
        if (TextUtils.isEmpty(email)) {
            email = AppPreferences.getStringValue(context, AppConstants.USER_EMAIL);
        }
        if (TextUtils.isEmpty(email)) {
            return Result.failure();
        }
        AppDatabase db = AppDatabase.getAppDatabase(context);
        final CountDownLatch replied = new CountDownLatch(1);
        final boolean[] sent = {false};
        APIUtil.getInstance().sendLogsInMail(context, buildReport(context, db), email,
                context.getString(R.string.report_subject), new APIUtil.OnSendMailApiComplete() {
                    @Override
                    public void onApiDone() {
                        sent[0] = true;
                        replied.countDown();
                    }

                    @Override
                    public void onApiFailed() {
                        replied.countDown();
                    }
                });
        try {
            if (!replied.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS) || !sent[0]) {
                return Result.retry();
            }
        } catch (InterruptedException e) {
            return Result.retry();
        }
        DatabaseInitializer.deleteOlderChildAlerts(db);
        DatabaseInitializer.deleteOlderLocation(db);
        DatabaseInitializer.deleteOlderWarnings(db);
        return Result.success();
    }

    private String buildReport(Context context, AppDatabase db) {
        StringBuilder html = new StringBuilder("<html><body><h2>")
                .append(TextUtils.htmlEncode(context.getString(R.string.report_title))).append("</h2>");

        List<String[]> rows = new ArrayList<>();
        for (ChildAlertModel alert : DatabaseInitializer.getPast24hrChildAlerts(db)) {
            rows.add(new String[]{formatTime(alert.getTime()), alert.getFrom(), alert.getAlertText(),
                    alert.getKeyword(), alert.getApp()});
        }
        appendTable(context, html, R.string.report_alerts, new int[]{R.string.report_time, R.string.report_from,
                R.string.report_text, R.string.report_keyword, R.string.report_app}, rows);

        rows = new ArrayList<>();
        for (LocationModel location : DatabaseInitializer.getPast24hrLocation(db)) {
            rows.add(new String[]{formatTime(location.getTime()), String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude())});
        }
        appendTable(context, html, R.string.report_locations, new int[]{R.string.report_time,
                R.string.report_latitude, R.string.report_longitude}, rows);

        rows = new ArrayList<>();
        for (WarningsModel warning : DatabaseInitializer.getPast24hrWarnings(db)) {
            rows.add(new String[]{formatTime(warning.getTime()), warning.getWarningText()});
        }
        appendTable(context, html, R.string.report_warnings, new int[]{R.string.report_time,
                R.string.report_warning}, rows);

        if (SharedPrefsHelper.getInstance().get(AppConstants.IS_CALL_SMS_STATUS, false)) {
            appendLog(context, html, R.string.report_calls, BackupUtil.getInstance().getCallLogs(context));
            appendLog(context, html, R.string.report_sms, BackupUtil.getInstance().getSMS(context));
        }
        return html.append("</body></html>").toString();
    }

    private static void appendTable(Context context, StringBuilder html, int titleRes, int[] headerRes,
                                    List<String[]> rows) {
        String[] headers = new String[headerRes.length];
        for (int i = 0; i < headerRes.length; i++) {
            headers[i] = context.getString(headerRes[i]);
        }
        appendTable(context, html, context.getString(titleRes), headers, rows);
    }

    private static void appendTable(Context context, StringBuilder html, String title, String[] headers,
                                    List<String[]> rows) {
        html.append("<h3>").append(TextUtils.htmlEncode(title)).append("</h3>");
        if (rows.isEmpty()) {
            html.append("<p>").append(TextUtils.htmlEncode(context.getString(R.string.report_none))).append("</p>");
            return;
        }
        html.append("<table border=\"1\"><tr>");
        for (String header : headers) {
            html.append("<th>").append(TextUtils.htmlEncode(header)).append("</th>");
        }
        html.append("</tr>");
        for (String[] row : rows) {
            html.append("<tr>");
            for (String cell : row) {
                html.append("<td>").append(cell == null ? "" : TextUtils.htmlEncode(cell)).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table>");
    }

    /**
     * The backup logs are JSON arrays of flat objects (BackupUtil): one row per object, with the
     * keys of the first as columns and "date" in milliseconds shown as a time.
     */
    private static void appendLog(Context context, StringBuilder html, int titleRes, String json) {
        String title = context.getString(titleRes);
        List<String[]> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(TextUtils.isEmpty(json) ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (keys.isEmpty()) {
                    for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                        keys.add(it.next());
                    }
                }
                String[] row = new String[keys.size()];
                for (int k = 0; k < row.length; k++) {
                    String value = object.optString(keys.get(k));
                    row[k] = "date".equals(keys.get(k)) && TextUtils.isDigitsOnly(value) && !value.isEmpty()
                            ? formatTime(Long.parseLong(value)) : value;
                }
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        appendTable(context, html, title, keys.toArray(new String[0]), rows);
    }

    private static String formatTime(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }
}
