/*
 * Drives the setup screen shown on the child device, where each row pairs a Switch that mirrors
 * one permission or protection with an info icon that opens a description dialog. onCreate starts
 * background services, checks the lock passcode and fires several network requests; their
 * callbacks write account, plugin and ad settings into preferences and into static fields of
 * MyApplication. onResume calls setUpPermission, which reads the real state of every feature back
 * into the switches and recomputes the progress bar. Most click handlers put the switch back to
 * its previous state and send the user to a system screen, so a switch only changes once
 * setUpPermission reads the outcome on return. The isListener flag mutes the uninstall-prevention
 * listener while switches are set from code, and onActivityResult finishes the VPN and
 * device-admin flows.
 */
package com.beldezo.kids.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beldezo.kids.R;
import com.beldezo.kids.base.MyApplication;
import com.beldezo.kids.netguard.ServiceSinkhole;
import com.beldezo.kids.receiver.EveryHourLocReceiver;
import com.beldezo.kids.roomDb.AppDatabase;
import com.beldezo.kids.roomDb.DatabaseInitializer;
import com.beldezo.kids.services.AppLockService;
import com.beldezo.kids.services.ChildDropAlertService;
import com.beldezo.kids.services.LockService;
import com.beldezo.kids.services.ScreenStatusJobService;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtil;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.DemoDeviceAdmin;
import com.beldezo.kids.utils.DeviceUtils;
import com.beldezo.kids.utils.GenricCallback;
import com.beldezo.kids.utils.MyProgressDialog;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.WorkerUtil;
import com.beldezo.kids.utils.utl;
import com.beldezo.kids.worker.LocationWorker;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.snatik.storage.Storage;
import com.white.progressview.HorizontalProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every info icon and most switches are dispatched by
 * view id in onClick rather than by separate listener objects.
 */
public class ChildDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the fine-location runtime permission. stopLocationReporting also uses it as
     * the request code of the alarm PendingIntent it cancels, and a cancel only matches an alarm
     * registered with this same code and receiver intent, so the value must not change on its own.
     */
    private static final int LOCATION = 111;
    /**
     * Request code for the VPN consent screen; startVpn also passes it straight to
     * onActivityResult when consent already exists, so both paths end in the same branch.
     */
    private static final int REQUEST_VPN = 1;
    private static final String TAG = ChildDashboardActivity.class.getName();
    /**
     * Checked by checkWritePermission and clickOnSmsCall before any feature that reads the
     * plugin's files or downloads into external storage.
     */
    public static String[] storagePerms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Five permissions; getPermissionsGrantedInPlugin treats the plugin as ready only when its
     * permission file lists exactly five entries, the same count as this array.
     */
    public static String[] allPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private ImageView ivAccessbilityPermissionDesc;
    private ImageView ivDailyReportDesc;
    private ImageView ivFilterInternetDesc;
    private ImageView ivLocationDesc;
    private ImageView ivModifySettingDesc;
    private ImageView ivNotificationAccessDesc;
    private ImageView ivOptimisationDesc;
    private ImageView ivOverlayPermissionDesc;
    private ImageView ivSafeSearchDesc;
    private ImageView ivSettingAppDesc;
    private ImageView ivSmsCallDesc;
    private ImageView ivUninstallPreventionDesc;
    private ImageView ivUsagePermissionDesc;
    private LinearLayout llModifySetting;
    private LinearLayout llOptimisation;
    private LinearLayout llOverlay;
    /**
     * Shows the setup percentage from 0 to 100 that setCompletePercentage computes from the
     * counted switches.
     */
    private HorizontalProgressView pb_setup;
    private Switch sAccessbilityPermission;
    private Switch sDailyReport;
    private Switch sFilterInternet;
    private Switch sLocation;
    private Switch sModifySetting;
    private Switch sNotificationAccess;
    private Switch sOptimisation;
    private Switch sOverlayPermission;
    private Switch sSafeSearch;
    private Switch sSettingApp;
    private Switch sSmsCall;
    private Switch sUninstallPrevention;
    private Switch sUsagePermission;
    private Switch sFallAlert;
    private ImageView ivFallAlert;
    private Toolbar toolbar;

    /**
     * The four file paths stay null until init runs; init builds them all under one folder in
     * external storage.
     */
    private String STATUS_FILE;
    private String ROOT_PATH;
    private String CALL_LOG_FILE;
    private String SMS_LOG_FILE;
    private String PERMS_FILE;
    /**
     * While false, the uninstall-prevention listener ignores checked changes. Code sets it to
     * false around programmatic setChecked calls, so syncing the switch never opens the admin
     * dialog or the buy dialog.
     */
    private boolean isListener = true;
    /**
     * Cached from preferences in setUpPermission. proceedAfterWriteGranted reads these cached
     * values, so a tier change saved by getCurrentUserData only takes effect here after the next
     * resume.
     */
    private boolean isPro;
    private boolean isGold;

    /**
     * Request code for the device-admin activation screen; onActivityResult reads the real admin
     * state when it returns.
     */
    private int ACTIVATION_REQUEST = 1215;
    private ImageView ivPornSites;
    private ImageView ivPornSitesDesc;

    /**
     * Passed to requestPermissions when the location switch is turned on without permission.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Callback for the Yes button of showDescWithListener; the No button only dismisses the dialog
     * and never calls it.
     */
    interface onSelectedListener {

        public void onPositive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_dashboard);
        // Guarded so a failure to start this service does not stop the rest of the screen from
        // being set up.
        try {
            ScreenStatusJobService.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setUpViews must run before setListeners, setUpToolbar and everything after it, because
        // they and the async callbacks below all dereference the view fields.
        initServices();
        setUpViews();
        setUpToolbar();
        setListeners();

        // checkPasswordAdded may call finish(), but finish does not return from onCreate, so every
        // call below still runs even when the activity is closing.
        checkPasswordAdded();

        getCurrentUserData();
        getCallSmsBackupApp();
        setUpUninstallPrevention();
        getAdsFromServer();
        APIUtil.getInstance().getUpdateAppInfo(this);
        APIUtil.getInstance().updateFcmTokenOnServer(this);
        APIUtil.getInstance().getInfoForAutoReply();
        // An unverified email forces the daily report off, stops the reporting work and recomputes
        // the percentage, since the daily report switch is one of the counted rows.
        APIUtil.getInstance().emailVerifiedStatus(this, new APIUtil.OnEmailVerify() {
            @Override
            public void status(boolean isVerified) {
                try {
                    if (!isVerified) {
                        sDailyReport.setChecked(false);
                        WorkerUtil.getInstance().stopReporting();
                        setCompletePercentage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Purges old location rows from the local Room database on each creation; a failure is
        // only logged.
        try {
            DatabaseInitializer.deleteOlderLocation(AppDatabase.getAppDatabase(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call gets a topic pair; subscribeTopics sanitises and subscribes to the first name
        // of the pair.
        subscribeTopics("KidsLock_AutoReply", "KidsLocker_DEBUG");
        subscribeTopics("KidsLocker_AppUpdate", "KidsLocker_AppUpdate_DEBUG");
        subscribeTopics("KidsLocker_AppUpdate_CHILD", "KidsLocker_AppUpdate_CHILD_DEBUG");
    }

    /**
     * Ends in one of three outcomes: accessibility off shows a dialog asking to enable it;
     * accessibility on with AppLockService running shows nothing; accessibility on with
     * AppLockService not running asks to disable and re-enable it. Both dialogs open the
     * accessibility settings screen.
     */
    private void initServices() {
        try {
            boolean isAccessEnabled = AppUtils.isAccessibilitySettingsOn(getApplicationContext());
            String title = "";
            String msg = "";
            GenricCallback genricCallback = null;
            if (!isAccessEnabled) {
                utl.e("Trigger", "Accessibility Disabled");
                title = "Permission Required";
                msg = "Please Enable " + getString(R.string.app_name) + " in Accessibility Service to continue";
                genricCallback = new GenricCallback() {
                    @Override
                    public void onStart() {
                        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                };
            } else {
                // Only the fully working case returns early; it skips the dialog below.
                if (AppUtils.isMyServiceRunning(MyApplication.getAppContext(), AppLockService.class)) {
                    utl.e("Trigger", "Accecibilty Enabled");
                    return;
                } else {
                    title = "Action Required";
                    msg = "Please Disable and ReEnable " + getString(R.string.app_name) + " in Accessibility Service to continue";
                    genricCallback = new GenricCallback() {
                        @Override
                        public void onStart() {
                            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                        }
                    };
                }
            }

            // Both failing cases share one bottom dialog whose ENABLE button runs the callback
            // chosen above.
            utl.diagBottom(ChildDashboardActivity.this, title, msg, false, "ENABLE", genricCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every non-word character and an underscore at the very start, since FCM topic names
     * accept only a limited character set. For example "Kids-Lock_Auto" becomes "KidsLock_Auto"
     * and "_abc" becomes "abc"; inner underscores are word characters and stay.
     */
    private String makeTopic(String topic) {
        return topic.replaceAll("(\\W|^_)*", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.child_menu, menu);
        return true;
    }

    /**
     * The home arrow closes this screen and the settings item goes through openSetting; any other
     * id is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.settings:
                openSetting();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on first show and after every return from a system settings screen, so the switches
     * always show what the system now reports rather than what the user last tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUpPermission();
    }

    /**
     * Routes all info icons and nearly all switches to onClick. The uninstall-prevention switch is
     * missing on purpose here: it reacts through the checked-change listener set in
     * setUpUninstallPrevention, which is why isListener exists.
     */
    private void setListeners() {
        ivUsagePermissionDesc.setOnClickListener(this);
        ivNotificationAccessDesc.setOnClickListener(this);
        ivOptimisationDesc.setOnClickListener(this);
        ivOverlayPermissionDesc.setOnClickListener(this);
        ivAccessbilityPermissionDesc.setOnClickListener(this);
        ivModifySettingDesc.setOnClickListener(this);
        ivFilterInternetDesc.setOnClickListener(this);
        ivSettingAppDesc.setOnClickListener(this);
        ivUninstallPreventionDesc.setOnClickListener(this);
        ivLocationDesc.setOnClickListener(this);
        ivDailyReportDesc.setOnClickListener(this);
        ivSmsCallDesc.setOnClickListener(this);
        ivSafeSearchDesc.setOnClickListener(this);
        ivFallAlert.setOnClickListener(this);

        sUsagePermission.setOnClickListener(this);
        sNotificationAccess.setOnClickListener(this);
        sFallAlert.setOnClickListener(this);
        sOptimisation.setOnClickListener(this);
        sOverlayPermission.setOnClickListener(this);
        sAccessbilityPermission.setOnClickListener(this);
        sModifySetting.setOnClickListener(this);
        sFilterInternet.setOnClickListener(this);
        sSettingApp.setOnClickListener(this);
        sLocation.setOnClickListener(this);
        sDailyReport.setOnClickListener(this);
        sSmsCall.setOnClickListener(this);
        sSafeSearch.setOnClickListener(this);
        // Clears any checked-change listener on the usage switch, so only the click path in
        // onClick reacts to it.
        sUsagePermission.setOnCheckedChangeListener(null);
        ivPornSites.setOnClickListener(this);
        ivPornSitesDesc.setOnClickListener(this);

        // The refresh icon re-runs the full sync without leaving the screen, for when the user
        // grants a permission while the activity stays resumed.
        findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUpPermission();
            }
        });

    }

    /**
     * Asks DevicePolicyManager whether the DemoDeviceAdmin component is active. Any exception
     * yields false, which shows the uninstall switch as off.
     */
    private boolean isDeviceAdminActive() {
        try {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName compName = new ComponentName(this, DemoDeviceAdmin.class);
            Log.e("DeviceAdminActive==", "" + compName);
            return devicePolicyManager.isAdminActive(compName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Drops device-admin rights and then unlocks the settings app without toasts (isForLog false).
     * setUpPermission calls this on every resume for accounts without Pro or Gold, so admin never
     * stays active for them.
     */
    public void removeAdmin() {
        try {

            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);

            ComponentName componentName = new ComponentName(this, DemoDeviceAdmin.class);

            Log.e("DeviceAdminActive==", "" + componentName);

            DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            dpm.removeActiveAdmin(componentName);
            // Unlocking follows removal because admin and the settings lock are turned on together
            // in makeAdmin.
            lockSettingApp(false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locks the settings app first, then opens the system screen that asks the user to activate
     * DemoDeviceAdmin. The user's answer arrives later in onActivityResult under
     * ACTIVATION_REQUEST. checkIfAppLockServiceHasStarted runs right away, not after that answer.
     */
    public void makeAdmin() {
        lockSettingApp(true, true);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);

        ComponentName componentName = new ComponentName(this, DemoDeviceAdmin.class);

        Log.e("DeviceAdminActive==", "" + componentName);

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Disable app");
        startActivityForResult(intent, ACTIVATION_REQUEST);
        checkIfAppLockServiceHasStarted();
    }

    /**
     * Unpaid accounts get the switch put back off and a buy dialog. Paid accounts that switch it
     * on get an explanation dialog and makeAdmin only on CONTINUE; switching it off calls
     * removeAdmin at once.
     */
    public void setUpUninstallPrevention() {
        sUninstallPrevention.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isListener) {
                    boolean isPurchased = AppPreferences.getBooleanValue(ChildDashboardActivity.this, "IS_PRO_USER");
                    boolean isGold = AppPreferences.getBooleanValue(ChildDashboardActivity.this, "IS_GOLD_USER");
                    // The revert happens with isListener false so that setChecked(false) does not
                    // re-enter this listener and take the removeAdmin branch.
                    if (!isPurchased && !isGold) {
                        isListener = false;
                        sUninstallPrevention.setChecked(false);
                        isListener = true;
                        AppUtils.showBuyDialogForChild(ChildDashboardActivity.this, "Membership", getString(R.string.child_payment));
                    } else if (b) {
                        utl.diagBottom(ChildDashboardActivity.this, "Uninstall Prevention", getString(R.string.prevent_uninstall_desc), true, "CONTINUE", new GenricCallback() {
                            @Override
                            public void onStart() {
                                makeAdmin();
                            }
                        });

                    } else {
                        removeAdmin();
                    }
                }

            }
        });
    }

    /**
     * Filled in setUpPermission on every resume from AppUtils.querySettingPkgName; while it is
     * null or empty, lockSettingApp cannot lock anything and only shows a toast.
     */
    private String settingPackage;

    /**
     * With isLock true it turns app locking on, adds the settings package to the locked apps and
     * starts LockService with ACTION_COMPARE if it is not running; with false it only removes the
     * package. isForLog only controls whether failures show a toast.
     */
    private void lockSettingApp(boolean isLock, boolean isForLog) {
        try {
            if (!TextUtils.isEmpty(settingPackage)) {
                if (isLock) {
                    AppPreferences.setAppLock(getApplicationContext(), true);
                    AppPreferences.addLockApp(this, settingPackage);
                    // Two service checks guard the start; the service is started only when both
                    // report it as not running.
                    if (!utl.isMyServiceRunning(LockService.class, this)) {
                        Intent lockIntent = LockService.getLockIntent(this, getPackageName());
                        lockIntent.setAction(LockService.ACTION_COMPARE);
                        lockIntent.putExtra(LockService.EXTRA_PACKAGENAME, getPackageName());
                        if (!AppUtils.isMyServiceRunning(getApplicationContext(), LockService.class)) {
                            startService(lockIntent);
                        }
                    }
                } else {
                    AppPreferences.removeLockApp(this, settingPackage);
                }

            } else {
                if (isForLog)
                    Toast.makeText(this, getString(R.string.unable_locK_default_setting), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isForLog)
                Toast.makeText(this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts AppLockService only when it is not already running, so repeated calls do not send
     * duplicate start commands.
     */
    private void checkIfAppLockServiceHasStarted() {
        try {
            if (!AppUtils.isMyServiceRunning(this, AppLockService.class)) {
                startService(new Intent(this, AppLockService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
    }

    /**
     * Binds every view field; any method that touches a switch or icon depends on this having run
     * first.
     */
    private void setUpViews() {
        toolbar = findViewById(R.id.toolbar);
        pb_setup = findViewById(R.id.pb_setup);

        sUsagePermission = findViewById(R.id.sUsagePermission);
        sOptimisation = findViewById(R.id.sOptimisation);
        sOverlayPermission = findViewById(R.id.sOverlayPermission);
        sAccessbilityPermission = findViewById(R.id.sAccessbilityPermission);
        sNotificationAccess = findViewById(R.id.sNotificationAccess);
        sFallAlert = findViewById(R.id.sFallAlert);
        sModifySetting = findViewById(R.id.sModifySetting);
        sFilterInternet = findViewById(R.id.sFilterInternet);
        sSettingApp = findViewById(R.id.sSettingApp);

        sUninstallPrevention = findViewById(R.id.sUninstallPrevention);
        sLocation = findViewById(R.id.sLocation);
        sDailyReport = findViewById(R.id.sDailyReport);
        sSmsCall = findViewById(R.id.sSmsCall);

        sSafeSearch = findViewById(R.id.sSafeSearch);
        llOptimisation = findViewById(R.id.llOptimisation);
        llOverlay = findViewById(R.id.llOverlay);
        llModifySetting = findViewById(R.id.llModifySetting);

        ivUsagePermissionDesc = findViewById(R.id.ivUsagePermissionDesc);
        ivNotificationAccessDesc = findViewById(R.id.ivNotificationAccessDesc);
        ivOptimisationDesc = findViewById(R.id.ivOptimisationDesc);
        ivOverlayPermissionDesc = findViewById(R.id.ivOverlayPermissionDesc);
        ivAccessbilityPermissionDesc = findViewById(R.id.ivAccessbilityPermissionDesc);
        ivModifySettingDesc = findViewById(R.id.ivModifySettingDesc);
        ivFilterInternetDesc = findViewById(R.id.ivFilterInternetDesc);
        ivSettingAppDesc = findViewById(R.id.ivSettingAppDesc);
        ivUninstallPreventionDesc = findViewById(R.id.ivUninstallPreventionDesc);
        ivLocationDesc = findViewById(R.id.ivLocationDesc);
        ivDailyReportDesc = findViewById(R.id.ivDailyReportDesc);
        ivSmsCallDesc = findViewById(R.id.ivSmsCallDesc);
        ivSafeSearchDesc = findViewById(R.id.ivSafeSearchDesc);
        ivFallAlert = findViewById(R.id.ivFallAlert);
        ivPornSites = findViewById(R.id.ivPornSites);
        ivPornSitesDesc = findViewById(R.id.ivPornSitesDesc);
        // A single red span covers the whole " *" text (0 to 2), and the same Spannable is
        // appended to the labels of six switches.
        Spannable star = new SpannableString(" *");
        star.setSpan(new ForegroundColorSpan(Color.RED), 0, star.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sUsagePermission.append(star);
        sOptimisation.append(star);
        sOverlayPermission.append(star);
        sAccessbilityPermission.append(star);
        sUninstallPrevention.append(star);
        sLocation.append(star);
    }

    /**
     * In parent mode with no child selected the settings screen is refused with a toast; in every
     * other case it opens.
     */
    private void openSetting() {
        if (MyApplication.currentChild == null && AppPreferences.isParent(ChildDashboardActivity.this)) {
            Toast.makeText(this, "Please select a child device", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, SettingActivity.class));
        }

    }

    /**
     * Reads each feature's real state into its switch, caches the tier flags and settings package,
     * and finishes with setCompletePercentage. It never asks the user for anything, so it can
     * safely run on every resume and on refresh.
     */
    private void setUpPermission() {
        isPro = AppPreferences.getBooleanValue(this, "IS_PRO_USER");
        isGold = AppPreferences.getBooleanValue(this, "IS_GOLD_USER");
        sUsagePermission.setChecked(AppUtils.isUsagePermissionGranted(this));
        try {
            sNotificationAccess.setChecked(AppUtil.checkNotification(this));
        } catch (Exception e) {
            sNotificationAccess.setChecked(false);
            e.printStackTrace();
        }
        PowerManager pm = (PowerManager) this
                .getSystemService(POWER_SERVICE);
        // Below API 23 the battery, overlay and write-settings rows are hidden instead of checked;
        // setCompletePercentage takes these three hidden rows out of the total.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sOptimisation.setChecked(pm.isIgnoringBatteryOptimizations(getPackageName()));
        } else {
            llOptimisation.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sOverlayPermission.setChecked(AppUtils.canDrawOverlay(this));
        } else {
            llOverlay.setVisibility(View.GONE);
        }
        boolean isAccessEnabled = false;
        try {
            isAccessEnabled = AppUtils.isAccessibilitySettingsOn(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sAccessbilityPermission.setChecked(isAccessEnabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sModifySetting.setChecked(Settings.System.canWrite(this));
        } else {
            llModifySetting.setVisibility(View.GONE);
        }

        // Safe search has no system state to query; the switch follows the IS_SAFE_SEARCH
        // preference, which turnOffSafeSearch clears.
        boolean isSafeSearch = SharedPrefsHelper.getInstance().get("IS_SAFE_SEARCH", false);
        sSafeSearch.setChecked(isSafeSearch);
        isListener = false;
        sLocation.setChecked(isLocationWorkerScheduled());
        isListener = true;
        // isListener stays false from here through both blocks below until it is set true again
        // after the daily-report block, so setting the uninstall switch never opens a dialog or
        // calls makeAdmin.
        isListener = false;
        // Without Pro or Gold the switch is forced off and admin rights are removed on every
        // resume.
        if (!isPro && !isGold) {
            sUninstallPrevention.setChecked(false);
            removeAdmin();
        } else {
            sUninstallPrevention.setChecked(isDeviceAdminActive());
        }

        isListener = false;
        // Without Pro or Gold, clickOnReport(false) stops the reporting work, not just the switch.
        if (!isPro && !isGold) {
            sDailyReport.setChecked(false);
            clickOnReport(false);
        } else {
            sDailyReport.setChecked(isReportWorkerScheduled());
        }
        isListener = true;
        try {
            WorkerUtil.getInstance().startPermissionCheckerTask();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Looked up on each resume; the value is logged, and a failure leaves the previous
            // value in place.
            settingPackage= AppUtils.querySettingPkgName(this);
            Log.d("SETTING_PACKAGE", "" + settingPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Keeps the "enabled" preference in step with whether the VPN service is really running,
        // so the preference and the switch always agree after a resume.
        if (ServiceSinkhole.IS_RUNNING) {
            prefs.edit().putBoolean("enabled", true).apply();
            sFilterInternet.setChecked(true);
        } else {
            prefs.edit().putBoolean("enabled", false).apply();
            sFilterInternet.setChecked(false);
        }

        try {
            // The fall-alert switch shows whether ChildDropAlertService is running, not a stored
            // preference.
            boolean isAlertRunning = AppUtils.isMyServiceRunning(this, ChildDropAlertService.class);
            sFallAlert.setChecked(isAlertRunning);
        } catch (Exception e) {
            e.printStackTrace();
            sFallAlert.setChecked(false);
        }

        // Runs last because it counts the switches that the steps above have just set.
        setCompletePercentage();
    }

    /**
     * Counts the twelve checked switches listed below and turns the count into a whole percentage
     * with integer division. For example, 6 checked on API 23 or later gives 6*100/12 = 50; the
     * call and SMS switch and the settings-app switch are not counted.
     */
    private void setCompletePercentage() {
        int count = 0;
        if (sUsagePermission.isChecked())
            count++;
        if (sNotificationAccess.isChecked())
            count++;
        if (sOptimisation.isChecked())
            count++;
        if (sOverlayPermission.isChecked())
            count++;
        if (sAccessbilityPermission.isChecked())
            count++;
        if (sModifySetting.isChecked())
            count++;
        if (sFilterInternet.isChecked())
            count++;
        if (sUninstallPrevention.isChecked())
            count++;
        if (sLocation.isChecked())
            count++;
        if (sDailyReport.isChecked())
            count++;
        if (sSafeSearch.isChecked())
            count++;
        if (sFallAlert.isChecked())
            count++;

        int per = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            per = count * 100 / TOTAL_PERMISSION;
        } else {
            // Below API 23 three rows are hidden, so the divisor is 9; 6 checked then gives 600/9
            // = 66 after truncation.
            per = count * 100 / (TOTAL_PERMISSION - 3);
        }
        pb_setup.setProgress(per);


    }

    /**
     * Must equal the number of switches counted in setCompletePercentage; adding a counted row
     * means raising it, and the pre-M divisor assumes exactly three hidden rows.
     */
    private int TOTAL_PERMISSION = 12;

    /**
     * After storage permission is granted, it reads the plugin's status and permission files and
     * looks up the backup package. The switch turns on only when the plugin is installed, has its
     * permissions and is enabled. Otherwise the switch is turned off, the off state is saved under
     * IS_CALL_SMS_STATUS, and a dialog offers the next step.
     */
    private void clickOnSmsCall() {
        try {
            Permissions.check(this/*context*/, storagePerms, null, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    // init must run here because getPermissionsGrantedInPlugin reads through the
                    // storage field that init creates.
                    init(ChildDashboardActivity.this);
                    boolean isEnable = getEnableStatus(ChildDashboardActivity.this);
                    boolean isPermissionGrantedInPlugin = getPermissionsGrantedInPlugin(ChildDashboardActivity.this);
                    if (isPermissionGrantedInPlugin) {
                        String backupUrl = SharedPrefsHelper.getInstance().get("BACKUP_APP_URL");
                        String backupPackageName = SharedPrefsHelper.getInstance().get("BACKUP_APP_PACKAGE");
                        // An empty package name means getCallSmsBackupApp has not stored one, so
                        // the feature cannot work and only an error toast is shown.
                        if (!TextUtils.isEmpty(backupPackageName)) {
                            boolean isAppInstalled = AppUtils.isAppInstalled(ChildDashboardActivity.this, backupPackageName);
                            if (isAppInstalled) {
                                // Installed and enabled in the plugin: the switch turns on and
                                // that state is saved for callSmsStatus to use on later syncs.
                                if (isEnable) {
                                    sSmsCall.setChecked(isEnable);
                                    SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", sSmsCall.isChecked());
                                } else {
                                    sSmsCall.setChecked(false);
                                    SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", sSmsCall.isChecked());
                                    showDescWithListener("Enable Plugin app", "Please turn ON 'Enable App' switch in plugin app for this feature to work", new onSelectedListener() {
                                        @Override
                                        public void onPositive() {
                                            Intent launchIntent = new Intent(getPackageManager().getLaunchIntentForPackage(backupPackageName));
                                            startActivity(launchIntent);
                                        }
                                    });
                                }
                            } else {
                                // Plugin not installed: Yes on the dialog downloads the plugin APK
                                // and opens the installer.
                                sSmsCall.setChecked(false);
                                SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", sSmsCall.isChecked());
                                showDescWithListener("Plugin App Required", "Please click on YES to install plugin app & turn ON 'Enable App' switch for this feature to work", new onSelectedListener() {
                                    @Override
                                    public void onPositive() {
                                        downloadPluginApp();
                                    }
                                });
                            }
                        } else {
                            sSmsCall.setChecked(false);
                            SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", sSmsCall.isChecked());
                            Toast.makeText(ChildDashboardActivity.this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showDesc("Plugin App Permissions", "You need to allow all the permission in plugin app & turn ON 'Enable App' switch for this feature to work");
                    }
                }

                // A denied or blocked storage permission turns the feature off and saves that
                // state, since the plugin's files cannot be read without it.
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    super.onDenied(context, deniedPermissions);
                    //permission denied, block the feature.
                    sSmsCall.setChecked(false);
                    SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", sSmsCall.isChecked());
                }

                @Override
                public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                    //permission denied, block the feature.
                    sSmsCall.setChecked(false);
                    SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", sSmsCall.isChecked());
                    return super.onBlocked(context, blockedList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The click has already toggled the switch, and this method acts on that new state: on opens
     * SafeSearchActivity, off sends the server update in turnOffSafeSearch.
     */
    private void openSafeSearch() {
        if (sSafeSearch.isChecked()) {
            startActivity(new Intent(ChildDashboardActivity.this, SafeSearchActivity.class));
        } else {
            turnOffSafeSearch();
        }

    }

    /**
     * Posts this device's id and stores the returned email, ids, device name, parent ids, PIN and
     * subscription tier in preferences. Fields missing from the response are stored as the empty
     * strings that optString returns.
     */
    private void getCurrentUserData() {

        String deviceId = AppUtils.getDeviceId(this);
        AndroidNetworking.post("https://www.backend.example/api/userByDevice").addBodyParameter("deviceId", deviceId).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The response carries the parent PIN, so its body is not logged
                Log.e("RESPONSE", "User data received");
                try {
                    AppPreferences.putStringValue(ChildDashboardActivity.this, "USER_EMAIL", response.optString("email"));
                    AppPreferences.putStringValue(ChildDashboardActivity.this, "USER_ID", response.optString("_id"));
                    AppPreferences.putStringValue(ChildDashboardActivity.this, "ORDER_ID", response.optString("orderId"));
                    AppPreferences.putStringValue(ChildDashboardActivity.this, "DEVICE_NAME", response.optString("deviceName"));

                    SharedPrefsHelper.getInstance().save("CHILD_DEVICE_PARENT_ID", response.optString("parentId"));
                    SharedPrefsHelper.getInstance().save("CHILD_DEVICE_PARENT_EMAIL", response.optString("email"));
                    String parentPin = response.optString("pin");
                    // The PIN is saved only when present and not "-", so an empty or "-" value
                    // keeps the stored PIN.
                    if (!TextUtils.isEmpty(parentPin)) {
                        if (!parentPin.equalsIgnoreCase("-"))
                            AppPreferences.putStringValue(ChildDashboardActivity.this, "PARENT_PIN", parentPin);
                    }
                    String productId = response.optString("productId");

                    // "sub1" maps to Pro, "sub2" to Gold and any other non-empty id clears both.
                    // An empty or missing productId leaves both flags as they were. The cached
                    // isPro and isGold fields only pick this up on the next setUpPermission.
                    if (!TextUtils.isEmpty(productId)) {
                        if (productId.equalsIgnoreCase("sub1")) {
                            AppPreferences.putBooleanValue(ChildDashboardActivity.this, "IS_PRO_USER", true);
                            AppPreferences.putBooleanValue(ChildDashboardActivity.this, "IS_GOLD_USER", false);
                        } else if (productId.equalsIgnoreCase("sub2")) {
                            AppPreferences.putBooleanValue(ChildDashboardActivity.this, "IS_PRO_USER", false);
                            AppPreferences.putBooleanValue(ChildDashboardActivity.this, "IS_GOLD_USER", true);
                        } else {
                            AppPreferences.putBooleanValue(ChildDashboardActivity.this, "IS_PRO_USER", false);
                            AppPreferences.putBooleanValue(ChildDashboardActivity.this, "IS_GOLD_USER", false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
                // On failure nothing is stored, so the previous account values stay in effect.
                Log.e("RESPONSE", error.getErrorBody());
            }
        });
    }

    /**
     * Shows a progress dialog, fetches the blocked-site list, strips each url down to a bare name,
     * and saves the unique names as a set under PORN_BLOCK_LIST. Every path dismisses the dialog
     * and shows a toast.
     */
    private void getPornBlockedDomains() {
        MyProgressDialog.show(this, "Downloading...");
        AndroidNetworking.get("https://www.backend.example/api/blockedsites/").setPriority(Priority.HIGH).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    ArrayList<String> domainsList = new ArrayList<>();

                    for (int i = 0; i < response.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object. The
                        // optString call below then throws outside the inner try, so the outer
                        // catch drops the whole list and shows the error toast.
                        JSONObject jsonObject = response.optJSONObject(i);
                        String url = jsonObject.optString("url");
                        try {
                            if (!TextUtils.isEmpty(url)) {
                                url = url.replace("www.", "");
                                url = url.replace(".com", "");
                                url = url.replace(".co.uk", "");
                                url = url.replace(".co", "");
                                url = url.replace(".biz", "");
                                url = url.replace(".io", "");
                                url = url.replace(".at", "");
                                url = url.replace(".us", "");
                                url = url.replace(".me", "");
                                url = url.replace(".eu", "");
                                url = url.replace(".info", "");
                                url = url.replace(".xyz", "");
                                url = url.replace(".ca", "");
                                url = url.replace(".be", "");
                                url = url.replace(".am", "");
                                url = url.replace(".tv", "");
                                url = url.replace(".la", "");
                                url = url.replace(".life", "");
                                url = url.replace(".ch", "");
                                url = url.replace(".ms", "");
                                url = url.replace(".club", "");
                                url = url.replace(".bar", "");
                                url = url.replace(".tech", "");
                                url = url.replace(".site", "");
                                url = url.replace(".online", "");
                                url = url.replace(".store", "");
                                url = url.replace(".space", "");
                                url = url.replace(".website", "");
                                url = url.replace(".fun", "");
                                url = url.replace(".host", "");
                                url = url.replace(".press", "");
                                url = url.replace(".digital", "");
                                url = url.replace(".today", "");
                                url = url.replace(".farm", "");
                                url = url.replace(".au", "");
                                // By this point ".co" has already been removed, so "site.co.in"
                                // became "site.in" earlier and ".in" on the next line turns it
                                // into "site".
                                url = url.replace(".co.in", "");
                                url = url.replace(".in", "");
                                url = url.replace(".org", "");
                                url = url.replace(".net", "");
                                Log.d(TAG, "PORN_HOSTNAME " + url);
                                domainsList.add(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("SIZEEEE", "" + domainsList.size());
                    Toast toast = null;
                    // Duplicates collapse in the HashSet, but the toast shows the list size
                    // counted before that, so it can be larger than the saved set.
                    if (!domainsList.isEmpty()) {
                        HashSet<String> hs = new HashSet<>(domainsList);
                        SharedPrefsHelper.getInstance().saveSet("PORN_BLOCK_LIST", hs);
                        toast = Toast.makeText(ChildDashboardActivity.this, domainsList.size() + " adult site links downloaded", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(ChildDashboardActivity.this, "No sites available, please try again later!", Toast.LENGTH_SHORT);
                    }

                    toast.show();

                    MyProgressDialog.dismiss();


                } catch (Exception e) {
                    e.printStackTrace();
                    MyProgressDialog.dismiss();
                    Toast.makeText(ChildDashboardActivity.this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                MyProgressDialog.dismiss();
                Log.e("ERROR", "" + anError.getErrorBody());
                Toast.makeText(ChildDashboardActivity.this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Uses the last element of the returned array as the current plugin record and stores its
     * package and download url. For an empty array, optJSONObject(-1) returns null and the
     * resulting exception is caught, so nothing is stored.
     */
    private void getCallSmsBackupApp() {
        AndroidNetworking.get("https://www.backend.example/api/backupApp/").setPriority(Priority.HIGH).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject jsonObject = response.optJSONObject(response.length() - 1);
                    String packageName = jsonObject.optString("packageName");
                    String url = jsonObject.optString("url");
                    Log.d("BACKUP_", packageName + " - " + url);
                    SharedPrefsHelper.getInstance().save("BACKUP_APP_PACKAGE", packageName);
                    SharedPrefsHelper.getInstance().save("BACKUP_APP_URL", url);
                    // No package hides the call and SMS row with its info icon; otherwise
                    // callSmsStatus syncs the switch with the plugin's state.
                    if (TextUtils.isEmpty(packageName)) {

                        sSmsCall.setVisibility(View.GONE);
                        ivSmsCallDesc.setVisibility(View.GONE);
                    } else {
                        callSmsStatus();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e("ERROR", "" + anError.getErrorBody());
            }
        });
    }

    /**
     * Sends three independent requests whose results land in static fields of MyApplication and a
     * preference; they can finish in any order, and none touches the views.
     */
    private void getAdsFromServer() {
        AndroidNetworking.get("http://203.0.113.10/KodiConfigapi/adPreference/").setPriority(Priority.IMMEDIATE).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Reads the last entry. An empty array makes getJSONObject throw
                    // JSONException, which switches both ad flags off just as a network error
                    // does.
                    JSONObject jsonObject = response.getJSONObject(response.length() - 1);
                    MyApplication.isNativeAdShow = jsonObject.optBoolean("isNativeAdsEnabled");
                    MyApplication.isTextAdShow = jsonObject.optBoolean("isTextAdsEnabled");
                } catch (JSONException e) {
                    MyApplication.isNativeAdShow = false;
                    MyApplication.isTextAdShow = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                MyApplication.isNativeAdShow = false;
                MyApplication.isTextAdShow = false;
            }
        });


        // A parse failure leaves isEarningAds and adText unchanged; only a network error clears
        // isEarningAds.
        AndroidNetworking.get("https://www.backend.example/api/info").setPriority(Priority.HIGH).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject jsonObject = response.getJSONObject(response.length() - 1);
                    MyApplication.isEarningAds = jsonObject.optBoolean("isProfitAds");
                    MyApplication.adText = jsonObject.optString("adText");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                MyApplication.isEarningAds = false;
            }
        });


        // The in-memory list is cleared before the request, so a failed request leaves it empty
        // for this run, while the TEXT_ADS preference keeps the last successfully saved list.
        MyApplication.textAdsList.clear();
        AndroidNetworking.get("http://203.0.113.10/KodiConfigapi/textAds/").setPriority(Priority.MEDIUM).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        MyApplication.textAdsList.add(jsonObject.optString("adText"));
                    }
                    AppPreferences.saveArrayList(ChildDashboardActivity.this, MyApplication.textAdsList, "TEXT_ADS");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e("ERROR", "" + anError.getErrorBody());

            }
        });
    }

    /**
     * Continues a click once storage write permission is granted: the accessibility, daily report
     * or blocked-site download action, chosen by the id passed to checkWritePermission.
     */
    private void proceedAfterWriteGranted(int id) {
        if (id == R.id.sAccessbilityPermission) {
            clickOnAccessibility();
        } else if (id == R.id.sDailyReport) {
            // The click has already toggled the switch, so isChecked is the state the user wants.
            // The switch is reset to off, and clickOnReport sets it again only if the email is
            // verified and the account is paid.
            boolean isChecked = sDailyReport.isChecked();
            sDailyReport.setChecked(false);
            if (SharedPrefsHelper.getInstance().get("IS_VERIFIED_EMAIL", false)) {
                // Uses the tier flags cached at the last resume, not a fresh preference read.
                if (isPro || isGold) {
                    clickOnReport(isChecked);
                } else {
                    isListener = false;
                    sDailyReport.setChecked(false);
                    isListener = true;
                    AppUtils.showBuyDialogForChild(ChildDashboardActivity.this, "Membership", getString(R.string.child_payment));
                }

            } else {
                // Unverified email shows the verify dialog and makes sure no reporting work stays
                // scheduled.
                APIUtil.getInstance().showVerifyEmailDialog(ChildDashboardActivity.this, false);
                WorkerUtil.getInstance().stopReporting();
            }

        } else if (id == R.id.ivPornSites) {
            getPornBlockedDomains();
        }
    }

    /**
     * With a verified email, sets the switch to isChecked and starts or stops the reporting work
     * to match; starting also shows the 80% completeness reminder. Without a verified email the
     * switch and the work are always off, whatever isChecked says.
     */
    private void clickOnReport(boolean isChecked) {
        if (SharedPrefsHelper.getInstance().get("IS_VERIFIED_EMAIL", false)) {
            sDailyReport.setChecked(isChecked);
            if (isChecked) {
                WorkerUtil.getInstance().startReporting();
                showSetupCompletenessDialog();
            } else {
                WorkerUtil.getInstance().stopReporting();

            }
        } else {
            sDailyReport.setChecked(false);
            WorkerUtil.getInstance().stopReporting();
        }
    }

    /**
     * onClick has already put the switch back to its previous state, so this branches on that
     * state. Was off: go straight to accessibility settings. Was on: warn first, since turning it
     * off there disables the service.
     */
    private void clickOnAccessibility() {
        try {
            if (!sAccessbilityPermission.isChecked()) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NO_HISTORY keeps the settings screen out of the back stack, so returning brings
                // the user here and onResume re-syncs.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                showDescWithListener(getString(R.string.important_permission), getString(R.string.important_permission_desc), new onSelectedListener() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ChildDashboardActivity.this, "No apps to handle this request, please try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike most switches this one is not reverted; its post-click state starts or stops the fall
     * alert service directly.
     */
    private void clickOnFallAlert() {
        if (sFallAlert.isChecked()) {
            startDropAlert();
        } else {
            stopDropAlert();
        }
    }

    /**
     * Syncs the call and SMS switch without user interaction, with isListener held false
     * throughout. Storage permission is needed to read the plugin's files. The switch comes on
     * only when the plugin reports enabled, has all five permissions, is installed, and the user
     * had turned the feature on before (IS_CALL_SMS_STATUS).
     */
    private void callSmsStatus() {
        isListener = false;
        if (isCheckSinglePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // getEnableStatus has to run first because it calls init, which creates the storage
            // object that getPermissionsGrantedInPlugin reads from.
            boolean isEnable = getEnableStatus(this);
            boolean isPermissionGrantedInPlugin = getPermissionsGrantedInPlugin(this);
            if (isPermissionGrantedInPlugin && isEnable) {
                String backupPackageName = SharedPrefsHelper.getInstance().get("BACKUP_APP_PACKAGE");
                boolean isSetOn = SharedPrefsHelper.getInstance().get("IS_CALL_SMS_STATUS", false);
                // With an empty stored package name the switch is left exactly as it was.
                if (!TextUtils.isEmpty(backupPackageName)) {
                    boolean isAppInstalled = AppUtils.isAppInstalled(this, backupPackageName);
                    sSmsCall.setChecked(isAppInstalled && isSetOn);
                }
            } else {
                sSmsCall.setChecked(false);
                SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", false);
            }
        } else {
            sSmsCall.setChecked(false);
            SharedPrefsHelper.getInstance().save("IS_CALL_SMS_STATUS", false);
        }
        isListener = true;

    }

    /**
     * Only handles the LOCATION id. With permission already granted it schedules the hourly
     * location work at once; otherwise it asks for permission, and the answer arrives in
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionToExecute(String[] requiredPermissions, int permissionId) {

        if (permissionId == LOCATION) {
            boolean hasLocationPermission = ContextCompat.checkSelfPermission(ChildDashboardActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED;
            if (hasLocationPermission) {
                startLocationEveryHour();
            } else {
                requestPermissions(requiredPermissions, permissionId);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are checked, which matches the one-entry
        // requiredPermissions array.
        if (requestCode == LOCATION && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationEveryHour();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Cannot be cancelled by tapping outside. "Give Permission" opens this app's system details
     * page, where a permission refused with "don't ask again" can still be granted.
     */
    private void showPermissionDialog() {
        new android.support.v7.app.AlertDialog.Builder(
                this).setTitle("Permission Denied").setMessage(
                "This app needs these permissions to work").setCancelable(false).setPositiveButton(
                "Give Permission", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChildDashboardActivity.this, "Give permission from 'App Settings'", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Shown each time the daily report is turned on. It only dismisses and does not check the
     * actual percentage.
     */
    private void showSetupCompletenessDialog() {
        new android.support.v7.app.AlertDialog.Builder(ChildDashboardActivity.this)
                .setTitle("Setup Completeness")
                .setMessage("Please make sure you have completed setup more than 80%"
                        + " in order for 'Daily Report' to work correctly.")
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Without an accelerometer the switch is put back off and nothing starts. Otherwise
     * ChildDropAlertService starts as a foreground service with the start action.
     */
    private void startDropAlert() {
        boolean hasAccelerometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        if (hasAccelerometer) {
            Intent startIntent = new Intent(this, ChildDropAlertService.class);
            startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
            ContextCompat.startForegroundService(this, startIntent);
        } else {
            sFallAlert.setChecked(false);
            Toast.makeText(this, "Required sensors missing, can't use this feature!", Toast.LENGTH_SHORT).show();
        }
        Log.d("hasAccelerometer ", "" + hasAccelerometer);
    }

    /**
     * Stopping is sent as another foreground-service start command that carries the stop action,
     * so the running service receives it through its normal command path.
     */
    private void stopDropAlert() {
        Intent stopIntent = new Intent(this, ChildDropAlertService.class);
        stopIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
        ContextCompat.startForegroundService(this, stopIntent);
    }

    /**
     * Schedules LocationWorker every hour under the unique name and tag "location_task". KEEP
     * leaves an existing schedule untouched, so calling this again does not reset the hourly
     * timer.
     */
    private void startLocationEveryHour() {
        sLocation.setChecked(true);
        PeriodicWorkRequest.Builder locBuilder =
                new PeriodicWorkRequest.Builder(LocationWorker.class, 1, TimeUnit.HOURS);
        locBuilder.addTag("location_task");
        androidx.work.WorkManager.getInstance().enqueueUniquePeriodicWork("location_task", ExistingPeriodicWorkPolicy.KEEP, locBuilder.build());
    }

    /**
     * Reports false whenever fine-location permission is missing, even if work under
     * "location_task" is still queued, so the switch shows off until permission returns.
     */
    private boolean isLocationWorkerScheduled() {
        try {
            boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED;
            if (hasLocationPermission) {
                return AppUtils.getWorkerStatus("location_task");
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows whether the reporting work under WorkerUtil.TAG_REPORT is scheduled; any exception
     * counts as not scheduled.
     */
    private boolean isReportWorkerScheduled() {
        try {
            return AppUtils.getWorkerStatus(WorkerUtil.TAG_REPORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Cancels the WorkManager task and also an alarm for EveryHourLocReceiver with request code
     * LOCATION. A failure in either step is only logged, and the "Location disabled!" dialog shows
     * only if the alarm step succeeds.
     */
    private void stopLocationReporting() {
        sLocation.setChecked(false);
        try {
            androidx.work.WorkManager.getInstance().cancelAllWorkByTag("location_task");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getBroadcast(this, LOCATION, new Intent(this, EveryHourLocReceiver.class), 0));
            utl.diagBottom(this, "Location disabled!");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * VpnService.prepare returns null when consent already exists, so the approved branch of
     * onActivityResult is called directly. Otherwise the consent screen opens; if it cannot be
     * started, the cancelled branch runs so the "enabled" preference is written as false.
     */
    private void startVpn() {
        Intent prepare = VpnService.prepare(this);
        if (prepare == null) {
            Log.e(TAG, "VPN: Prepare done");
            onActivityResult(REQUEST_VPN, Activity.RESULT_OK, null);
        } else {
            Log.i(TAG, "VPN: Start intent=" + prepare);

            // Check for prepare errors
            try {
                startActivityForResult(prepare, REQUEST_VPN);
            } catch (Throwable ex) {
                Log.e(TAG, ex.toString() + "\n" + Log.getStackTraceString(ex));
                onActivityResult(REQUEST_VPN, Activity.RESULT_CANCELED, null);
                Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when the permission is currently granted to this app.
     */
    public boolean isCheckSinglePermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Rebuilds storage and paths through init, then returns true only when the status file's text
     * equals "true", ignoring case. A missing, empty or unreadable file gives false.
     */
    public boolean getEnableStatus(Context context) {
        try {
            init(context);
            String content = storage.readTextFile(STATUS_FILE);
            if (!TextUtils.isEmpty(content))
                return content.equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Depends on storage and PERMS_FILE from an earlier init, so callers run init or
     * getEnableStatus first. The file is split on commas with any surrounding spaces, so "a, b,c ,
     * d,e" gives 5 entries and returns true, while 4 entries returns false.
     */
    public boolean getPermissionsGrantedInPlugin(Context context) {
        try {
            String content = storage.readTextFile(PERMS_FILE);
            if (!TextUtils.isEmpty(content)) {
                List<String> permissionList = Arrays.asList(content.split("\\s*,\\s*"));
                return permissionList.size() == 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Creates the Storage helper and builds every plugin file path under the "Call&SmsBackup"
     * folder at the external storage root; it can be called repeatedly and just rebuilds the same
     * values.
     */
    public void init(Context context) {
        storage = new Storage(context);
        ROOT_PATH = storage.getExternalStorageDirectory() + File.separator + "Call&SmsBackup";
        CALL_LOG_FILE = ROOT_PATH + File.separator + "call_logs.txt";
        SMS_LOG_FILE = ROOT_PATH + File.separator + "sms_logs.txt";
        PERMS_FILE = ROOT_PATH + File.separator + "perms.txt";
        STATUS_FILE = ROOT_PATH + File.separator + "status.txt";
    }

    /**
     * Null until init runs; any method reading plugin files relies on this.
     */
    private Storage storage;

    /**
     * Subscribes only the sanitised topicName; a failure to subscribe is logged and does not
     * affect the other topics.
     */
    private void subscribeTopics(String topicName, String debugTopic) {
        try {
            String topic = makeTopic(topicName);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            Log.d("FCM_SUBSCRIBE", topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends isSafeModeDone=true for this device and clears the local IS_SAFE_SEARCH flag whether
     * the request succeeds or fails, so the switch reads off on the next sync either way.
     */
    private void turnOffSafeSearch() {
        String deviceId = DeviceUtils.getDeviceId(this);
        AndroidNetworking.post("https://www.backend.example/api/updateSafeMode").addBodyParameter("deviceId", deviceId)
                .addBodyParameter("isSafeModeDone", "true").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                SharedPrefsHelper.getInstance().save("IS_SAFE_SEARCH", false);
                Log.e("RESPONSE", response.toString());
            }

            @Override
            public void onError(ANError error) {
                SharedPrefsHelper.getInstance().save("IS_SAFE_SEARCH", false);
                Log.e("RESPONSE", "" + error.getErrorBody());
            }
        });
    }

    /**
     * Asks LockService to show the lock for the package that AppLockService last recorded, or an
     * empty name if that lookup throws, marking the request with LOCK_BEFORE_DASHBOARD. It then
     * finishes this activity.
     */
    private void askForPassword() {
        String packageName = "";
        try {
            packageName = AppLockService.getSharedInstance().getmCurrentPackage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = LockService.getLockIntent(this, packageName);
        intent.putExtra("SHOW", true);
        intent.putExtra("LOCK_BEFORE_DASHBOARD", true);
        startService(intent);
        finish();
    }

    /**
     * Without the overlay permission it hands off to AppIntroActivity and finishes. A passcode
     * type of "-1" or "1" opens SetPasscodeActivity. Any other type asks for the password, unless
     * this launch carries LOCK_BEFORE_DASHBOARD, the same extra askForPassword puts on its
     * LockService intent, which prevents an endless lock-and-finish loop.
     */
    private void checkPasswordAdded() {
        boolean wasLockedBeforeDashboard = getIntent().getBooleanExtra("LOCK_BEFORE_DASHBOARD", false);
        boolean isOverlayPermissionGiven = AppUtils.canDrawOverlay(this);
        if (!isOverlayPermissionGiven) {
            Intent intent = new Intent(getApplicationContext(), AppIntroActivity.class);
            intent.putExtra("parent_perm", true);
            startActivity(intent);
            finish();
        } else {
            String passcodeType = AppPreferences.getPasscodeType(this);
            if (passcodeType.equalsIgnoreCase("-1") || passcodeType.equalsIgnoreCase("1")) {
                startActivity(new Intent(getApplicationContext(), SetPasscodeActivity.class));
            } else {
                if (!wasLockedBeforeDashboard)
                    askForPassword();
            }
        }

    }

    /**
     * The VPN branch stores the user's answer in "enabled" and starts the VPN only when approved.
     * The admin branch shows the real admin state and restarts the app when admin is active. All
     * other codes, including the installer's 151, go to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_VPN) {
            // Handle VPN approval
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putBoolean("enabled", resultCode == RESULT_OK).apply();
            if (resultCode == RESULT_OK) {
                sFilterInternet.setChecked(true);
                ServiceSinkhole.start("prepared", this);
                utl.e(TAG, "Starting Now VPNservice");
            }

        } else if (requestCode == ACTIVATION_REQUEST) {
            boolean isActive = isDeviceAdminActive();
            sUninstallPrevention.setChecked(isActive);

            if (isActive)
                restartApp();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Waits 500 ms on the main thread, then opens SplashActivity and finishes every activity in
     * this task, so the app starts fresh with admin active.
     */
    private void restartApp() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent startAppIntent = new Intent(ChildDashboardActivity.this, SplashActivity.class);
                startActivity(startAppIntent);
                ChildDashboardActivity.this.finishAffinity();
            }
        }, 500);


    }

    /**
     * Most switch cases first undo the toggle the click just made, so the switch keeps showing the
     * real state; they then decide on that restored state and open a system screen. onResume later
     * reads the outcome. Safe search, fall alert, daily report, SMS and settings-app are handled
     * without that undo.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ivUsagePermissionDesc:
                showDesc(getString(R.string.usuage_permission), getString(R.string.usuage_permission_desc));
                break;
            case R.id.ivNotificationAccessDesc:
                showDesc(getString(R.string.notification_access), getString(R.string.notification_access_desc));
                break;
            case R.id.ivOptimisationDesc:
                showDesc(getString(R.string.optimisation), getString(R.string.optimisation_desc));
                break;
            case R.id.ivOverlayPermissionDesc:
                showDesc(getString(R.string.overlay_permission), getString(R.string.overlay_permission_desc));
                break;
            case R.id.ivAccessbilityPermissionDesc:
                showDesc(getString(R.string.accessbility_permission), getString(R.string.accessbility_permission_desc));
                break;

            case R.id.ivModifySettingDesc:
                showDesc(getString(R.string.modify_setting), getString(R.string.modify_setting_desc));
                break;
            case R.id.ivFilterInternetDesc:
                showDesc(getString(R.string.filter_internet), getString(R.string.filter_internet_desc));
                break;

            case R.id.ivSettingAppDesc:
                showDesc(getString(R.string.setting_app), getString(R.string.setting_app_desc));
                break;
            case R.id.ivUninstallPreventionDesc:
                showDesc(getString(R.string.prevent_app_uninstall), getString(R.string.prevent_uninstall_desc));
                break;

            case R.id.ivDailyReportDesc:
                showDesc(getString(R.string.daily_report), getString(R.string.daily_report_desc));
                break;

            case R.id.ivFallAlert:
                showDesc(getString(R.string.fall_alert), getString(R.string.fall_alert_desc));
                break;
            case R.id.ivPornSitesDesc:
                showDesc(getString(R.string.porn_site), getString(R.string.porn_sites_desc));
                break;
            case R.id.ivLocationDesc:
                showDesc(getString(R.string.location_title), getString(R.string.location_permission_desc));
                break;
            case R.id.ivSmsCallDesc:
                showDescWithListener(getString(R.string.call_sms), getString(R.string.call_sms_desc), new onSelectedListener() {
                    @Override
                    public void onPositive() {
                        // Yes on the call and SMS description opens the stored plugin url, but
                        // only when a package name is stored and that app is not yet installed.
                        String backupUrl = SharedPrefsHelper.getInstance().get("BACKUP_APP_URL");
                        String backupPackageName = SharedPrefsHelper.getInstance().get("BACKUP_APP_PACKAGE");
                        if (!TextUtils.isEmpty(backupPackageName)) {
                            boolean isAppInstalled = AppUtils.isAppInstalled(ChildDashboardActivity.this, backupPackageName);
                            if (!isAppInstalled)
                                AppUtils.openWebPage(ChildDashboardActivity.this, backupUrl);

                        }
                    }
                });
                break;
            case R.id.sUsagePermission:
                // Put back to its previous state: was off opens usage access settings; was on
                // warns first, since disabling it there turns the feature off.
                sUsagePermission.setChecked(!sUsagePermission.isChecked());
                try {
                    if (!sUsagePermission.isChecked()) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        showDescWithListener(getString(R.string.important_permission), getString(R.string.important_permission_desc), new onSelectedListener() {
                            @Override
                            public void onPositive() {
                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChildDashboardActivity.this, "No apps to handle this request, please try again later!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sFallAlert:
                clickOnFallAlert();
                break;
            case R.id.sNotificationAccess:
                // Reverted and sent to notification access settings whichever state it had; the
                // new state is read on resume.
                sNotificationAccess.setChecked(!sNotificationAccess.isChecked());
                AppUtil.openNotificationAccess(this);
                break;
            case R.id.sOptimisation:
                // Was off: opens the list of exemptions if this app is already exempt, otherwise
                // the direct request for this package. Was on: the same choice after a warning.
                // Below API 23 nothing opens.
                sOptimisation.setChecked(!sOptimisation.isChecked());
                if (!sOptimisation.isChecked()) {
                    try {

                        Intent intent = new Intent();
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                            } else {
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                            }
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "No apps to handle this request, please try again later!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    showDescWithListener(getString(R.string.important_permission), getString(R.string.important_permission_desc), new onSelectedListener() {
                        @Override
                        public void onPositive() {
                            try {
                                Intent intent = new Intent();
                                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
                                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                    } else {
                                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                    }
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ChildDashboardActivity.this, "No apps to handle this request, please try again later!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
                break;
            case R.id.sOverlayPermission:
                // Overlay settings for this package open only on API 23 or later; on older
                // versions the row is hidden by setUpPermission.
                sOverlayPermission.setChecked(!sOverlayPermission.isChecked());
                try {
                    if (!sOverlayPermission.isChecked()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                        }
                    } else {
                        showDescWithListener(getString(R.string.important_permission), getString(R.string.important_permission_desc), new onSelectedListener() {
                            @Override
                            public void onPositive() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No apps to handle this request, please try again later!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sAccessbilityPermission:
                // Reverted, then passed through the storage permission check before
                // clickOnAccessibility decides what to open.
                sAccessbilityPermission.setChecked(!sAccessbilityPermission.isChecked());
                checkWritePermission(R.id.sAccessbilityPermission);

                break;
            case R.id.sModifySetting:
                // Reverted, then the write-settings screen for this package opens whichever state
                // the switch had.
                sModifySetting.setChecked(!sModifySetting.isChecked());
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No apps to handle this request, please try again later!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.sFilterInternet:
                // Was off: start the VPN flow, whose result sets the switch. Was on: keep it off,
                // and if the VPN service is running stop it and store "enabled" as false.
                sFilterInternet.setChecked(!sFilterInternet.isChecked());
                if (!sFilterInternet.isChecked()) {
                    startVpn();
                } else {
                    sFilterInternet.setChecked(false);
                    if (ServiceSinkhole.IS_RUNNING) {
                        ServiceSinkhole.stop("UI", this, false);
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("enabled", false).apply();
                    }
                }
                break;
            case R.id.sLocation:
                // Was off: check permission and schedule the hourly work. Was on:
                // stopLocationReporting runs only after the user confirms the warning.
                sLocation.setChecked(!sLocation.isChecked());
                if (!sLocation.isChecked()) {
                    checkPermissionToExecute(requiredPermissions, LOCATION);
                } else {
                    showDescWithListener(getString(R.string.important_permission), getString(R.string.important_permission_desc), new onSelectedListener() {
                        @Override
                        public void onPositive() {
                            stopLocationReporting();
                        }
                    });

                }
                break;
            case R.id.sDailyReport:
                // Not reverted here; proceedAfterWriteGranted reads the post-click state as the
                // wanted one and resets the switch itself.
                checkWritePermission(R.id.sDailyReport);
                break;
            case R.id.sSmsCall:
                clickOnSmsCall();
                break;
            case R.id.sSafeSearch:
                openSafeSearch();
                break;
            case R.id.sSettingApp:
                // Locking Settings is part of the paid uninstall prevention.
                if (!AppPreferences.getBooleanValue(this, "IS_PRO_USER") && !AppPreferences.getBooleanValue(this, "IS_GOLD_USER")) {
                    sSettingApp.setChecked(false);
                    AppUtils.showBuyDialogForChild(this, "Membership", getString(R.string.child_payment));
                } else {
                    // Unlike the permission switches, this one keeps its post-click state, which
                    // is passed straight through as lock or unlock.
                    lockSettingApp(sSettingApp.isChecked(), true);
                }
                break;
            case R.id.ivPornSites:
                checkWritePermission(R.id.ivPornSites);
                break;
            default:
                // Reached only for a view registered with this listener whose id has no case
                // above.
                Toast.makeText(this, "Default", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Plain information dialog whose OK button only closes it.
     */
    private void showDesc(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * Yes runs the given listener, and No only dismisses, so any switch the caller reverted keeps
     * its previous state.
     */
    private void showDescWithListener(String title, String msg, final onSelectedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositive();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Goes straight to proceedAfterWriteGranted when storage write is already granted; otherwise
     * asks through the Permissions library. A denial offers a retry dialog that calls this method
     * again with the same id, and a blocked permission only shows a toast.
     */
    private void checkWritePermission(final int id) {
        try {
            if (AppUtils.isWritePermission(ChildDashboardActivity.this)) {
                proceedAfterWriteGranted(id);
            } else {
                Permissions.check(this/*context*/, storagePerms, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        proceedAfterWriteGranted(id);
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        showDescWithListener("Storage Permission Required", "Please grant storage permission for app to work smoothly", new onSelectedListener() {
                            @Override
                            public void onPositive() {
                                checkWritePermission(id);
                            }
                        });

                    }

                    @Override
                    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                        Toast.makeText(context, "Please grant storage permission for app to work smoothly", Toast.LENGTH_SHORT).show();
                        return super.onBlocked(context, blockedList);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadPluginApp() {

        MyProgressDialog.show(ChildDashboardActivity.this, "Downloading...");

        // The folder sits at the external storage root, which is why storage permission is checked
        // before this path is reached.
        final String dirPath = Environment.getExternalStorageDirectory() + File.separator + "ParentalControl_APK";
        // The current time in milliseconds names each download, so repeated downloads create new
        // files instead of overwriting earlier ones.
        final String fileName = System.currentTimeMillis() + ".apk";
        AndroidNetworking.download("https://backend.example/plugin.apk", dirPath, fileName)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        MyProgressDialog.dismiss();
                        File apkFile = new File(dirPath + File.separator + fileName);
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        try {
                            Intent newIntent = new Intent();
                            newIntent.setAction(Intent.ACTION_VIEW);
                            Uri apkURI;
                            // From API 24 the APK goes to the installer through a content Uri with
                            // read permission granted; the authority string must match the
                            // FileProvider declared in the manifest. Older versions use a plain
                            // file Uri.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                apkURI = FileProvider.getUriForFile(ChildDashboardActivity.this, "com.beldezo.kids.GenericFileProvider", apkFile);
                            } else {
                                apkURI = Uri.fromFile(apkFile);
                            }
                            newIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                            // onActivityResult has no branch for 151, so the installer's result
                            // only reaches the superclass; the switch state is picked up by later
                            // syncs.
                            startActivityForResult(newIntent, 151);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(ChildDashboardActivity.this, "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(ChildDashboardActivity.this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                        MyProgressDialog.dismiss();
                    }
                });


    }
}
