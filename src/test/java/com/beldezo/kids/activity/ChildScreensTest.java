package com.beldezo.kids.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.beldezo.kids.R;
import com.beldezo.kids.StandIn;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.fragment.AlertFragment;
import com.beldezo.kids.services.AppLockService;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.PrefUtils;
import com.beldezo.kids.utils.SharedPrefsHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


import agency.tango.materialintroscreen.MaterialIntroActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void type(android.app.Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
    }

    @Test
    public void launcherOpensTheChoiceOfParentOrChildWhichLocksTheImportantApps() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = settings.packageName;
        shadowOf(app.getPackageManager()).installPackage(settings);
        Robolectric.buildActivity(SelectTypeActivity.class, next).setup();
        assertTrue(PrefUtils.getLockedApps(app).contains("com.android.settings"));
    }

    @Test
    public void pairingWithTheParentsPin() throws Exception {
        try (StandIn standIn = new StandIn()) {
            standIn.parent("parent-device", "parent-token");
            MakeChildActivity activity = Robolectric.buildActivity(MakeChildActivity.class).setup().get();
            type(activity, R.id.et_parent_pin, "0000", R.id.btn_pair);
            StandIn.waitFor(() -> app.getString(R.string.wrong_parent_pin).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", AppPreferences.getStringValue(app, "PARENT_PIN"));

            type(activity, R.id.et_parent_pin, "1234", R.id.btn_pair);
            StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(ChildDashboardActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("CHILD", AppPreferences.getStringValue(app, "USER_TYPE"));
            assertEquals("1234", AppPreferences.getStringValue(app, "PARENT_PIN"));
            assertTrue(AppPreferences.getBooleanValue(app, "IS_DASHBOARD_ONCE"));
            JSONArray children = new JSONArray(standIn.request("GET", "/api/findChild?parentId=parent-device"));
            assertEquals(AppUtils.getDeviceId(app), children.getJSONObject(0).getString("deviceId"));
        }
    }

    @Test
    public void theIntrosEndOpensTheOverlaySettingWhileItIsMissing() {
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(false);
        intro.onFinish();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(intro).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        intro.onFinish();
        assertEquals(ChildDashboardActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passcodeOfFourDigitsIsSavedAndAShorterOneRefused() {
        SetPasscodeActivity activity = Robolectric.buildActivity(SetPasscodeActivity.class).setup().get();
        type(activity, R.id.et_passcode, "123", R.id.btn_save_passcode);
        assertEquals(app.getString(R.string.passcode_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getPasscodeSetup(app));

        type(activity, R.id.et_passcode, "2468", R.id.btn_save_passcode);
        assertEquals("2468", AppPreferences.getPasscode(app));
        assertTrue(AppPreferences.getPasscodeSetup(app));
        String type = AppPreferences.getPasscodeType(app);
        assertFalse(type.equals("-1") || type.equals("1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introSlideRefusesToMoveOnUntilAccessibilityIsOn() {
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        intro.nextSlide();
        intro.nextSlide();
        assertEquals("Grant accessibility permission to move further", ShadowToast.getTextOfLatestToast());
        assertTrue(intro.getSupportFragmentManager().getFragments().get(0) instanceof com.beldezo.kids.view.CustomSlide3);

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AppLockService.class).flattenToString());
        intro.nextSlide();
        assertTrue(intro.getSupportFragmentManager().getFragments().get(0) instanceof com.beldezo.kids.view.CustomSlide5);
    }

    @Test
    public void safeSearchFinishedIsSavedAndPosted() throws Exception {
        try (StandIn standIn = new StandIn()) {
            standIn.parent("parent-device", "parent-token");
            standIn.child(AppUtils.getDeviceId(app), "child-token");
            MaterialIntroActivity safeSearch = Robolectric.buildActivity(SafeSearchActivity.class).setup().get();
            for (int i = 0; i < 4; i++) {
                assertNull(SharedPrefsHelper.getInstance().get("IS_SAFE_SEARCH"));
                View slide = safeSearch.getSupportFragmentManager().getFragments().get(0).getView();
                ((AppCompatCheckBox) slide.findViewById(R.id.cb_done)).setChecked(true);
                safeSearch.nextSlide();
            }
            assertEquals(true, SharedPrefsHelper.getInstance().get("IS_SAFE_SEARCH"));
            StandIn.waitFor(() -> new JSONArray(standIn.request("GET", "/api/findChild?parentId=parent-device"))
                    .getJSONObject(0).getBoolean("isSafeModeDone"));
        }
    }

    @Test
    public void settingsAppSwitchLocksTheSettingsApp() {
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.setPasscodeType(app, "2");
        Intent open = new Intent(app, ChildDashboardActivity.class).putExtra(AppConstants.LOCK_BEFORE_DASHBOARD, true);
        ChildDashboardActivity dashboard = Robolectric.buildActivity(ChildDashboardActivity.class, open).setup().get();

        Switch settingApp = dashboard.findViewById(R.id.sSettingApp);
        settingApp.performClick();
        assertFalse("an unpaid parent's child can't lock Settings", settingApp.isChecked());
        assertFalse(AppPreferences.getAllLockedApps(app).contains("com.android.settings"));
        assertEquals(app.getString(R.string.child_payment), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        AppPreferences.putBooleanValue(app, "IS_GOLD_USER", true);
        settingApp.performClick();
        assertTrue(AppPreferences.getAllLockedApps(app).contains("com.android.settings"));
        dashboard.findViewById(R.id.sSettingApp).performClick();
        assertFalse(AppPreferences.getAllLockedApps(app).contains("com.android.settings"));
    }

    @Test
    public void theChildsSettingsScreenOpensAndItsFallSwitchNeedsNoPickedChild() {
        MyApplication.currentChild = null;
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        PreferenceFragmentCompat alerts = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentByTag(AlertFragment.FRAGMENT_TAG);
        alerts.findPreference("child_fall").performClick();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
