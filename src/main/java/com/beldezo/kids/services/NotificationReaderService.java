package com.beldezo.kids.services;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;
import com.beldezo.kids.utils.AppPreferences;

import java.util.Locale;

/**
 * The notification listener (notification access): a notification from an app in the
 * notification-app set whose text contains a suspicious-text keyword (ignoring case) is stored
 * as a child alert (sender, text, keyword, app).
 */
public class NotificationReaderService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String app = sbn.getPackageName();
        if (!AppPreferences.getAllNotifApps(this).contains(app)) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence text = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        if (TextUtils.isEmpty(text)) {
            text = extras.getCharSequence(Notification.EXTRA_TEXT);
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String lowerText = text.toString().toLowerCase(Locale.ROOT);
        for (String keyword : AppPreferences.getAllSuspiciousTextKeywords(this)) {
            if (!TextUtils.isEmpty(keyword) && lowerText.contains(keyword.toLowerCase(Locale.ROOT))) {
                CharSequence from = extras.getCharSequence(Notification.EXTRA_TITLE);
                ChildAlertModel alert = new ChildAlertModel();
                alert.setFrom(from == null ? "" : from.toString());
                alert.setAlertText(text.toString());
                alert.setKeyword(keyword);
                alert.setApp(app);
                alert.setTime(System.currentTimeMillis());
                DatabaseInitializer.addChildAlert(AppDatabase.getAppDatabase(this), alert);
                return;
            }
        }
    }
}
