package com.beldezo.kids.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.beldezo.kids.R;
import com.beldezo.kids.StandIn;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.fragment.AppListFragment;
import com.beldezo.kids.fragment.ScreenFragment;
import com.beldezo.kids.model.SchedulerRange;
import com.beldezo.kids.model.User;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.WorkerUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest {

    private Application app;
    private StandIn standIn;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        MyApplication.currentChild = null;
        standIn = new StandIn();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    /** This device as a parent (PIN 1234) with the given children paired, each "name:token". */
    private void pairChildren(String... children) throws IOException {
        standIn.parent(AppUtils.getDeviceId(app), "parent-token");
        for (String child : children) {
            String[] nameToken = child.split(":");
            standIn.child(nameToken[0], nameToken[1]);
        }
    }

    /** Installs a package with a launcher activity, so AppLoader lists it. */
    private void installLaunchable(String pkg) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    private RecyclerView laidOut(RecyclerView list) throws Exception {
        StandIn.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void dashboardListsTheChildrenAndSetsThePickedOneAsCurrent() throws Exception {
        pairChildren("Phone:phone-token", "Tablet:tablet-token");
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        ListView children = activity.findViewById(R.id.lv_children);
        StandIn.waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 2);

        int tablet = children.getAdapter().getItem(0).equals("Tablet") ? 0 : 1;
        children.performItemClick(null, tablet, tablet);

        assertEquals("Tablet", MyApplication.currentChild.getDeviceId());
        assertEquals("tablet-token", MyApplication.currentChild.getFcmToken());
    }

    @Test
    public void pickingAChildShowsItsOwnFlags() throws Exception {
        pairChildren("Phone:phone-token", "Tablet:tablet-token");
        standIn.request("POST", "/api/parentFlagsNew?childId=Tablet&isReport=true");
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        ListView children = activity.findViewById(R.id.lv_children);
        StandIn.waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 2);
        int tablet = children.getAdapter().getItem(0).equals("Tablet") ? 0 : 1;

        children.performItemClick(null, tablet, tablet);
        StandIn.waitFor(() -> AppPreferences.getParentFlags(app) != null && AppPreferences.getParentFlags(app).isReport());
        children.performItemClick(null, 1 - tablet, 1 - tablet);
        StandIn.waitFor(() -> !AppPreferences.getParentFlags(app).isReport());
    }

    @Test
    public void aVerifiedNewEmailIsKeptAndShownVerified() throws Exception {
        pairChildren();
        AppPreferences.putStringValue(app, "USER_TYPE", "PARENT");
        AppPreferences.putStringValue(app, "USER_EMAIL", "parent@mail.example");
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        APIUtil.getInstance().showVerifyEmailDialog(activity);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("new@mail.example");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "new@mail.example".equals(AppPreferences.getStringValue(app, "USER_EMAIL")));

        String mail = standIn.mails().getJSONObject(0).getString("messageHtml");
        standIn.request("GET", mail.substring(mail.indexOf("/api/"), mail.indexOf("\">")));
        Robolectric.setupActivity(DashboardActivity.class);
        StandIn.waitFor(() -> SharedPrefsHelper.getInstance().get("IS_VERIFIED_EMAIL", false));
    }

    @Test
    public void reopeningTheDashboardKeepsTheReminderCount() throws Exception {
        Robolectric.setupActivity(DashboardActivity.class);
        UUID first = WorkManager.getInstance().getWorkInfosForUniqueWork(WorkerUtil.TAG_PARENT_MONITOR).get().get(0).getId();
        Robolectric.setupActivity(DashboardActivity.class);
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosForUniqueWork(WorkerUtil.TAG_PARENT_MONITOR).get();
        assertEquals(1, work.size());
        assertEquals(first, work.get(0).getId());
    }

    @Test
    public void anActionNeedingAChildWithNonePickedAsksForOne() {
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);

        activity.findViewById(R.id.btn_app_usage).performClick();

        assertEquals(app.getString(R.string.select_child_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void blockSelectedAppsSendsTheAppsLockedInMainActivity() throws Exception {
        installLaunchable("com.example.game");
        pairChildren("Phone:phone-token");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        StandIn.waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!((AppListFragment) fragment).mDataList.isEmpty()) {
                laidOut((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            }
        }
        assertEquals(Collections.singleton("com.example.game"), AppPreferences.getAllLockedApps(app));

        ChildDeviceActivity devices = Robolectric.setupActivity(ChildDeviceActivity.class);
        laidOut((RecyclerView) devices.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.sw_child_lock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        JSONObject message = standIn.outbox("phone-token").getJSONObject(0);
        assertEquals("sendNotification", message.getString("type"));
        assertEquals("true", message.getString("locked"));
        assertEquals("[\"com.example.game\"]", message.getString("blockedApps"));
    }

    @Test
    public void netBlockActionSendsTheNetBlockedAppsOrAsksForAChild() throws Exception {
        AppPreferences.addNetBlockApp(app, "com.example.video");
        NBlockedActiivty activity = Robolectric.setupActivity(NBlockedActiivty.class);
        shadowOf(activity).clickMenuItem(R.id.action_net_block);
        assertEquals(app.getString(R.string.select_child_device), ShadowToast.getTextOfLatestToast());
        MyApplication.currentChild = new User("1234", "Phone", "Phone");
        MyApplication.currentChild.setFcmToken("phone-token");

        shadowOf(activity).clickMenuItem(R.id.action_net_block);

        JSONObject message = standIn.outbox("phone-token").getJSONObject(0);
        assertEquals("blockDeviceNetwork", message.getString("type"));
        assertEquals("true", message.getString("blockApps"));
        assertEquals("[\"com.example.video\"]", message.getString("blockedApps"));
        assertTrue(AppPreferences.getAppNetBlock(app));
    }

    @Test
    public void onlyTheChildsSettingsHostTheScreenPreferencesThatOpenTheTimer() {
        AppPreferences.putStringValue(app, "USER_TYPE", "PARENT");
        assertNull(Robolectric.setupActivity(SettingActivity.class).getSupportFragmentManager()
                .findFragmentByTag(ScreenFragment.FRAGMENT_TAG));

        AppPreferences.putStringValue(app, "USER_TYPE", "CHILD");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag(ScreenFragment.FRAGMENT_TAG);

        screen.findPreference("schedule").performClick();

        assertEquals(NewTimerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWindowSavedInTheTimerIsReadBackBySchedulerRange() throws Exception {
        NewTimerActivity activity = Robolectric.setupActivity(NewTimerActivity.class);
        ((Spinner) activity.findViewById(R.id.sp_day)).setSelection(1);
        ((EditText) activity.findViewById(R.id.et_title)).setText("Homework");
        ((EditText) activity.findViewById(R.id.et_start)).setText("16:00");
        ((EditText) activity.findViewById(R.id.et_end)).setText("18:30");
        activity.findViewById(R.id.btn_add).performClick();
        activity.findViewById(R.id.sw_master).performClick();

        List<SchedulerRange> schedule = SchedulerRange.getSchedule(app);
        assertEquals(1, schedule.size());
        assertEquals("Homework", schedule.get(0).getTitle());
        assertEquals(Calendar.MONDAY, schedule.get(0).start.dayOfWeek);
        assertEquals(16, schedule.get(0).start.hr24);
        assertEquals(30, schedule.get(0).end.min);
        assertTrue(SchedulerRange.getMasterScheduleAllowed(app));

        laidOut((RecyclerView) activity.findViewById(R.id.rv_schedule)).getChildAt(0).findViewById(R.id.button_cont).performClick();
        assertFalse(SchedulerRange.getSchedule(app).get(0).isEnabled);

        // A row's click loads it into the form; saving replaces it.
        ((RecyclerView) activity.findViewById(R.id.rv_schedule)).getChildAt(0).performClick();
        assertEquals("18:30", ((EditText) activity.findViewById(R.id.et_end)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_end)).setText("19:00");
        activity.findViewById(R.id.btn_add).performClick();
        schedule = SchedulerRange.getSchedule(app);
        assertEquals(1, schedule.size());
        assertEquals("Homework", schedule.get(0).getTitle());
        assertEquals(Calendar.MONDAY, schedule.get(0).end.dayOfWeek);
        assertEquals(19, schedule.get(0).end.hr24);
        assertFalse(schedule.get(0).isEnabled);
    }

    @Test
    public void theDailyLimitAndTheAppsUsableOverItAreSaved() throws Exception {
        installLaunchable("com.example.reader");
        DailyTimeLimitActivity activity = Robolectric.setupActivity(DailyTimeLimitActivity.class);
        laidOut((RecyclerView) activity.findViewById(R.id.rv_apps)).getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.et_hours)).setText("2");
        ((Switch) activity.findViewById(R.id.sw_budget)).setChecked(true);

        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(Integer.valueOf(2), SharedPrefsHelper.getInstance().get(AppConstants.DAILY_LIMIT_HOURS));
        assertEquals(Collections.singleton("com.example.reader"), AppPreferences.getAllDailyTimeApps(app));
        assertTrue(AppUtils.getWorkerStatus(WorkerUtil.TAG_DAILY_BUDGET));
    }

    @Test
    public void theBrightnessIsSavedAndItsWorkScheduled() {
        BrightnessActivity activity = Robolectric.setupActivity(BrightnessActivity.class);
        ((SeekBar) activity.findViewById(R.id.sb_brightness)).setProgress(200);
        ((Switch) activity.findViewById(R.id.sw_keep)).setChecked(true);

        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(Integer.valueOf(200), SharedPrefsHelper.getInstance().get(AppConstants.CHILD_BRIGHTNESS));
        assertTrue(SharedPrefsHelper.getInstance().get(AppConstants.IS_CHILD_BRIGHTNESS_SET, false));
        assertTrue(AppUtils.getWorkerStatus(WorkerUtil.TAG_BRIGHTNESS_CHECK));
    }
}
