package com.beldezo.kids.services;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.beldezo.kids.model.ChildAlertModel;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationReaderServiceTest {

    @Test
    public void storesOnlyAWatchedAppsNotificationWithAKeyword() {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase.destroyInstance();
        AppPreferences.addNotifApp(app, "com.example.chat");
        AppPreferences.addSuspiciousTextKeywords(app, "address");
        NotificationReaderService service = Robolectric.setupService(NotificationReaderService.class);

        service.onNotificationPosted(notification("com.example.chat", "Stranger", "Send me your Address"));
        service.onNotificationPosted(notification("com.example.chat", "Sam", "see you at school"));
        service.onNotificationPosted(notification("com.example.other", "Stranger", "what is your address"));

        List<ChildAlertModel> alerts = AppDatabase.getAppDatabase(app).childAlertsDao().getAll();
        assertEquals(1, alerts.size());
        ChildAlertModel alert = alerts.get(0);
        assertEquals("Stranger|Send me your Address|address|com.example.chat",
                alert.getFrom() + "|" + alert.getAlertText() + "|" + alert.getKeyword() + "|" + alert.getApp());
    }

    private static StatusBarNotification notification(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }
}
