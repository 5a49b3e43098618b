package com.beldezo.kids.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.beldezo.kids.R;
import com.beldezo.kids.StandIn;
import com.beldezo.kids.activity.ChildAppUsageActivity;
import com.beldezo.kids.activity.NBlockedActiivty;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.model.User;
import com.beldezo.kids.model.WarningsModel;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;
import com.beldezo.kids.services.AppLockServiceNew;
import com.beldezo.kids.services.ChildDropAlertService;
import com.beldezo.kids.services.NotificationReaderService;
import com.beldezo.kids.netguard.ServiceSinkhole;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.SharedPrefsUtil;
import com.beldezo.kids.utils.WorkerUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each message kind as the other device's screen or APIUtil call leaves it on the stand-in
 * backend, handed to the receiver as it would arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private static final String CHILD_TOKEN = "child-token";
    private static final String PARENT_TOKEN = "parent-token";

    private Application app;
    private StandIn standIn;
    private MyFirebaseMessagingService receiver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = new StandIn();
        standIn.parent("parent-device", PARENT_TOKEN);
        standIn.child("child-device", CHILD_TOKEN);
        SharedPrefsUtil.setFCMToken(PARENT_TOKEN);
        MyApplication.currentChild = new User("1234", "child-device", "child-device", false, false, new ArrayList<String>());
        MyApplication.currentChild.setFcmToken(CHILD_TOKEN);
        receiver = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    /** Hands what waits for the token to the receiver, as the messaging service would. */
    private void deliver(String token) throws Exception {
        JSONArray messages = standIn.outbox(token);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            Map<String, String> data = new HashMap<>();
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, message.getString(key));
            }
            receiver.onMessageReceived(new RemoteMessage(data));
        }
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void remoteLockAndUnlock() throws Exception {
        AppPreferences.addLockApp(app, "com.example.game");
        APIUtil.getInstance().remoteLockChildApi(app, PARENT_TOKEN, "child-device", CHILD_TOKEN, true, true);
        AppPreferences.setAppLock(app, false);
        AppPreferences.removeLockApp(app, "com.example.game");
        deliver(CHILD_TOKEN);
        assertTrue(AppPreferences.getAppLock(app));
        assertEquals(Collections.singleton("com.example.game"), AppPreferences.getAllLockedApps(app));
        Intent start = nextService();
        assertEquals(AppLockServiceNew.ACTION_START_FOREGROUND_SERVICE, start.getAction());
        assertEquals(PARENT_TOKEN, start.getStringExtra("PARENT"));

        // A new selection replaces the parent's earlier one; the child's own lock stays.
        AppPreferences.addLockApp(app, "com.android.settings");
        Set<String> childLocks = new HashSet<>(AppPreferences.getAllLockedApps(app));
        AppPreferences.removeLockApp(app, "com.example.game");
        AppPreferences.removeLockApp(app, "com.android.settings");
        AppPreferences.addLockApp(app, "com.example.video");
        APIUtil.getInstance().remoteLockChildApi(app, PARENT_TOKEN, "child-device", CHILD_TOKEN, true, true);
        AppPreferences.removeLockApp(app, "com.example.video");
        for (String pkg : childLocks) {
            AppPreferences.addLockApp(app, pkg);
        }
        deliver(CHILD_TOKEN);
        assertEquals(new HashSet<>(Arrays.asList("com.example.video", "com.android.settings")), AppPreferences.getAllLockedApps(app));
        nextService();

        // With none of the child's own locks left, the unlock turns app lock off.
        AppPreferences.removeLockApp(app, "com.android.settings");
        APIUtil.getInstance().remoteLockChildApi(app, PARENT_TOKEN, "child-device", CHILD_TOKEN, false, false);
        deliver(CHILD_TOKEN);
        assertFalse(AppPreferences.getAppLock(app));
        assertTrue(AppPreferences.getAllLockedApps(app).isEmpty());
        assertEquals(AppLockServiceNew.ACTION_STOP_FOREGROUND_SERVICE, nextService().getAction());
    }

    @Test
    public void theParentsUnlockKeepsTheChildsSettingsLock() throws Exception {
        AppPreferences.addLockApp(app, "com.example.game");
        AppPreferences.addLockApp(app, "com.example.video");
        APIUtil.getInstance().remoteLockChildApi(app, PARENT_TOKEN, "child-device", CHILD_TOKEN, true, true);
        // The child's own lock list: Settings, as uninstall prevention leaves it.
        AppPreferences.removeLockApp(app, "com.example.game");
        AppPreferences.removeLockApp(app, "com.example.video");
        AppPreferences.addLockApp(app, "com.android.settings");
        deliver(CHILD_TOKEN);

        APIUtil.getInstance().remoteLockChildApi(app, PARENT_TOKEN, "child-device", CHILD_TOKEN, false, false);
        deliver(CHILD_TOKEN);
        assertTrue(AppPreferences.getAppLock(app));
        assertEquals(Collections.singleton("com.android.settings"), AppPreferences.getAllLockedApps(app));
    }

    @Test
    public void networkBlockAndUnblock() throws Exception {
        Set<String> apps = new HashSet<>(Arrays.asList("com.example.video", "com.example.chat"));
        for (String pkg : apps) {
            AppPreferences.addNetBlockApp(app, pkg);
        }
        MyApplication.currentChild.setFcmToken("");
        APIUtil.getInstance().sendNetworkBlockNotification(app, true);
        assertFalse("the toggle stays while the child is offline", AppPreferences.getAppNetBlock(app));
        MyApplication.currentChild.setFcmToken(CHILD_TOKEN);

        APIUtil.getInstance().sendNetworkBlockNotification(app, true);
        AppPreferences.setAppNetBlock(app, false);
        deliver(CHILD_TOKEN);
        assertTrue(AppPreferences.getAppNetBlock(app));
        assertEquals(apps, AppPreferences.getAllNetBlockedApps(app));
        Intent start = nextService();
        assertEquals(ServiceSinkhole.class.getName(), start.getComponent().getClassName());
        assertFalse(start.hasExtra("command"));

        APIUtil.getInstance().sendNetworkBlockNotification(app, false);
        deliver(CHILD_TOKEN);
        assertFalse(AppPreferences.getAppNetBlock(app));
        assertEquals("stop", nextService().getStringExtra("command"));

        // The child's own filter switch is on: the unblock leaves the filter running.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enabled", true).apply();
        APIUtil.getInstance().sendNetworkBlockNotification(app, false);
        deliver(CHILD_TOKEN);
        assertFalse(nextService().hasExtra("command"));
    }

    @Test
    public void dailyReportOnAndOff() throws Exception {
        APIUtil.getInstance().requestChildReportService(app, "child-device", true);
        deliver(CHILD_TOKEN);
        assertTrue(AppUtils.getWorkerStatus(WorkerUtil.TAG_REPORT));

        APIUtil.getInstance().requestChildReportService(app, "child-device", false);
        deliver(CHILD_TOKEN);
        assertFalse(AppUtils.getWorkerStatus(WorkerUtil.TAG_REPORT));
    }

    @Test
    public void fallAlertOnAndOff() throws Exception {
        APIUtil.getInstance().requestChildFallAlertService(app, "child-device", true);
        deliver(CHILD_TOKEN);
        Intent start = nextService();
        assertEquals(ChildDropAlertService.class.getName(), start.getComponent().getClassName());
        assertEquals("ACTION_START_FOREGROUND_SERVICE", start.getAction());

        APIUtil.getInstance().requestChildFallAlertService(app, "child-device", false);
        deliver(CHILD_TOKEN);
        assertEquals("ACTION_STOP_FOREGROUND_SERVICE", nextService().getAction());
    }

    @Test
    public void warningsRequestIsAnsweredIntoTheParentsOutbox() throws Exception {
        WarningsModel warning = new WarningsModel();
        warning.setWarningText("Opened a blocked site");
        warning.setTime(System.currentTimeMillis());
        DatabaseInitializer.addWarning(AppDatabase.getAppDatabase(app), warning);
        APIUtil.getInstance().getWarnings(app);
        deliver(CHILD_TOKEN);

        JSONObject answer = standIn.outbox(PARENT_TOKEN).getJSONObject(0);
        assertEquals("sendMessageToUser", answer.getString("type"));
        assertTrue(answer.getString("message").contains("1 alerts recorded"));
        assertTrue(answer.getString("message").contains("Opened a blocked site"));
    }

    @Test
    public void appUsageAnswerIsStoredAndItsNotificationOpensTheUsageList() throws Exception {
        JSONArray usage = new JSONArray().put(new JSONObject().put("mName", "Game").put("mPackageName", "com.example.game")
                .put("mCount", 1).put("mEventTime", 1L).put("mEventType", 1).put("mUsageTime", 60000L).put("mTotal", 60000L));
        APIUtil.getInstance().sendMessageToParent(app, usage.toString(), PARENT_TOKEN);
        deliver(PARENT_TOKEN);
        assertEquals(usage.toString(), SharedPrefsHelper.getInstance().get("RECENT_APP_USAGE"));
        assertTrue("a usage answer is no warning", DatabaseInitializer.getPast24hrWarnings(AppDatabase.getAppDatabase(app)).isEmpty());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChildAppUsageActivity.class.getName(), open.getComponent().getClassName());
        ChildAppUsageActivity activity = Robolectric.buildActivity(ChildAppUsageActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void keywordsAndWatchedAppsReachTheChildsNotificationReader() throws Exception {
        AppPreferences.addNotifApp(app, "com.example.chat");
        NBlockedActiivty activity = Robolectric.setupActivity(NBlockedActiivty.class);
        activity.findViewById(R.id.btn_send_to_child).performClick();
        assertEquals(app.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_keyword)).setText("address");
        activity.findViewById(R.id.btn_add_keyword).performClick();
        activity.findViewById(R.id.btn_send_to_child).performClick();
        // The child's lists from before.
        AppPreferences.clearNotifApp(app);
        AppPreferences.addNotifApp(app, "com.example.old");
        AppPreferences.removeSuspiciousTextKeywords(app, "address");
        AppPreferences.addSuspiciousTextKeywords(app, "old");
        deliver(CHILD_TOKEN);
        assertEquals(Collections.singleton("address"), AppPreferences.getAllSuspiciousTextKeywords(app));
        assertEquals(Collections.singleton("com.example.chat"), AppPreferences.getAllNotifApps(app));

        NotificationReaderService reader = Robolectric.setupService(NotificationReaderService.class);
        reader.onNotificationPosted(notification("com.example.chat", "Stranger", "Send me your Address"));
        reader.onNotificationPosted(notification("com.example.chat", "Sam", "see you at school"));
        reader.onNotificationPosted(notification("com.example.old", "Stranger", "what is your address"));
        APIUtil.getInstance().getSuspiciousTexts(app);
        deliver(CHILD_TOKEN);
        String answer = standIn.outbox(PARENT_TOKEN).getJSONObject(0).getString("message");
        assertTrue(answer, answer.contains("1 alerts recorded"));
        assertTrue(answer, answer.contains("com.example.chat") && answer.contains("Stranger")
                && answer.contains("Send me your Address") && answer.contains("address"));
    }

    private static StatusBarNotification notification(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }
}
