/*
 * Lets the user choose a parent or child role for this device and, for a parent, registers an
 * email and PIN with a remote API. onCreate builds the views, starts in the child role, may jump
 * straight to a dashboard, and records every listed app as locked in the app-lock preferences.
 * Pressing Next saves the role; a parent's email is validated, preProcess waits for an FCM token,
 * savePin posts the registration, and responseProcess routes the server message to a
 * security-question dialog, a reset prompt, a toast or the dashboard. The fields parentPin and
 * generatePIN carry the PIN between these steps.
 */
package com.beldezo.kids.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.R;
import com.beldezo.kids.fragment.SecurityQuestion;
import com.beldezo.kids.model.AppListElement;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.DeviceUtils;
import com.beldezo.kids.utils.MyProgressDialog;
import com.beldezo.kids.utils.PrefUtils;
import com.beldezo.kids.utils.SharedPrefsUtil;
import com.beldezo.kids.utils.utl;
import com.rollbar.android.Rollbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTypeActivity extends BaseActivity {

    private CardView cvParent, cvChild;
    private TextView tvParentInfo, tvChildInfo;
    /**
     * Starts as the child role to match the setChildSelected call in onCreate; the Next button
     * saves it under USER_TYPE and branches on it.
     */
    private String userType = "CHILD";
    private Button btnClear, btnNext;
    private ImageView ivBack;
    private EditText tvEmail;
    private AppCompatButton btnPin;
    /**
     * PIN that is shown and copied. It is filled from the stored PARENT_PIN by initPin and
     * onCreate, and replaced with generatePIN once the server accepts a registration.
     */
    private String parentPin = "";
    /**
     * Set from the PIN field in savePin and kept so responseProcess can store it after a
     * successful response.
     */
    private String generatePIN;
    LinearLayout parent_reg;
    private EditText tvPin;
    /**
     * Installed packages named here get an element of kind 6 in addImportantAndSystemApps.
     */
    final List<String> important = Arrays.asList(
            "com.android.vending",
            "com.facebook.katana",
            "com.sec.android.app.myfiles",
            "com.whatsapp", "com.sec.android.gallery3d", "com.android.settings");
    private PackageManager mPm;
    /**
     * Editor shared by setLocked and addImportantAndSystemApps; staged edits are written only when
     * PrefUtils.apply is called with it. setUp must create it before either runs.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Filled by loadAppsIntoList. As a HashSet, duplicate adds collapse only as far as
     * AppListElement's equality allows.
     */
    private Set<AppListElement> mInitialItems;
    /**
     * List copy of mInitialItems, taken at the end of loadAppsIntoList.
     */
    private List<AppListElement> mItems;

    /**
     * Scans all installed applications and adds elements for the chosen packages plus heading
     * elements. It then marks every app element locked and stages each package name as true
     * through setLocked. Once imp or sys is set, it stays true for the rest of the loop.
     */
    private void addImportantAndSystemApps(Collection<AppListElement> items) {
        boolean imp = false, sys = false;
        List<String> systemPackages = Arrays.asList("com.android.dialer");

        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
        for (ApplicationInfo appInfo : installedApps) {
            // These two packages take their labels from string resources instead of loadLabel.
            if ("com.android.systemui".equals(appInfo.packageName)) {
                sys = true;
                items.add(new AppListElement(getString(R.string.applist_app_sysui),
                        appInfo, 4));
            } else if ("com.android.packageinstaller".equals(appInfo.packageName)) {
                imp = true;
                items.add(new AppListElement(getString(R.string.applist_app_pkginstaller),
                        appInfo, 6));
            }
            if (important.contains(appInfo.packageName)) {
                imp = true;
                items.add(new AppListElement(appInfo.loadLabel(packageManager).toString(), appInfo, 6));
            }
            if (systemPackages.contains(appInfo.packageName)) {
                sys = true;
                items.add(new AppListElement(appInfo.loadLabel(packageManager).toString(), appInfo, 4));
            }
            items.add(new AppListElement(getString(R.string.applist_tit_apps), 3));
            if (imp) {
                items.add(new AppListElement(getString(R.string.applist_tit_important), 7));
            }
            if (sys) {
                items.add(new AppListElement(getString(R.string.applist_tit_system), 5));
            }
        }

        ArrayList<String> lockedPackages = new ArrayList<>();
        // Only elements whose isApp is true are locked, so heading elements add no package name.
        for (AppListElement item : items) {
            if (item.isApp()) {
                item.locked=true;
                lockedPackages.add(item.packageName);
            }
        }

        // toArray fills the presized array, so three locked packages give a length-3 array that is
        // passed as setLocked's varargs.
        String[] lockedPackageNames = new String[lockedPackages.size()];
        lockedPackageNames = lockedPackages.toArray(lockedPackageNames);
        setLocked(true,lockedPackageNames);

        // Without this, the putBoolean calls staged by setLocked stay pending in mEditor.
        PrefUtils.apply(mEditor);

    }

    /**
     * Shows the intro screen if it has not been seen yet; otherwise goes on to the passcode check.
     */
    private void authenticateUser() {
        if (!AppPreferences.getAppIntro(this)) {
            Intent i = new Intent(getApplicationContext(), AppIntroActivity.class);
            startActivity(i);
        } else checkPasswordAdded();

    }

    private void checkPasswordAdded() {
        String passcodeType = AppPreferences.getPasscodeType(this);
        // Only the stored value "-1" opens passcode setup; any other value leaves the user on this
        // screen.
        if (passcodeType.equalsIgnoreCase("-1")) {
            Intent i = new Intent(getApplicationContext(), SetPasscodeActivity.class);
            startActivity(i);
        }

    }


    private void clearPreferences() {
        try {
            // Runs the package manager's clear command on this app's own package, which wipes its
            // data. A failure is only printed.
            Runtime.getRuntime().exec("pm clear " + getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts parentPin on the clipboard under the label PARENT_PIN. An empty parentPin is copied as
     * it is.
     */
    private void copyPin() {
        try {


            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("PARENT_PIN", parentPin);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(SelectTypeActivity.this, "Parent PIN copied!", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteApi() {


        // Deletes the account for this device id. The reset toast and the data wipe happen only
        // when the response's JSON text contains "successfully"; any other reply is only logged.
        AndroidNetworking.delete("https://api.service.example/api/deleteAccount/" + DeviceUtils.getDeviceId(this))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("RESPONSE", response.toString());
                        String res = response.toString();
                        if (res.contains("successfully")) {
                            Toast.makeText(SelectTypeActivity.this, "Your profile RESET is successful, Now you can again pair this device to parent or child as required.", Toast.LENGTH_SHORT).show();
                            clearPreferences();

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the error body is logged and a generic error toast is shown,
                        // with no retry.
                        String res = anError.getErrorBody();
                        Toast.makeText(SelectTypeActivity.this, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                        Log.e("RESPONSE", "" + res);
                    }
                });
    }

    /**
     * Reads the email field. An address that utl.isValidMail rejects stops here with a toast;
     * otherwise the address is stored under USER_EMAIL before preProcess starts registration.
     */
    private void getEmail() {
        String email = tvEmail.getText().toString();
        if (!utl.isValidMail(email)) {
            Toast.makeText(ctx, "Invalid Email", Toast.LENGTH_LONG).show();
            return;
        }

        AppPreferences.putStringValue(ctx, "USER_EMAIL", email);
        preProcess(email);

    }

    private void initPin() {
        String pin = AppPreferences.getStringValue(this, "PARENT_PIN");
        // parentPin and the field are overwritten only when a non-empty PIN is stored, so text
        // typed into the field stays when nothing is saved.
        if (!TextUtils.isEmpty(pin)) {
            parentPin = pin;
            tvPin.setText(pin);
        }
    }

    private void initView() {
        cvParent = findViewById(R.id.cv_parent);
        cvChild = findViewById(R.id.cv_child);
        tvParentInfo = findViewById(R.id.tv_parent_info);
        tvChildInfo = findViewById(R.id.tv_child_info);
        tvEmail = findViewById(R.id.tv_email);
        btnClear = findViewById(R.id.btn_clear);
        btnNext = findViewById(R.id.btn_next);
        ivBack = findViewById(R.id.backButton);
        btnPin = findViewById(R.id.btn_copy);
        parent_reg = findViewById(R.id.parent_reg);
        tvPin = findViewById(R.id.tv_pin);
        // Called after tvPin is found, because initPin writes to it.
        initPin();
        btnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyPin();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is saved before the branch, so it is stored even if the parent's email
                // then fails validation.
                AppPreferences.putStringValue(getApplicationContext(), "USER_TYPE", userType);
                if (userType.equalsIgnoreCase("PARENT")) {
                    getEmail();
                } else {
                    openChildActivity();
                }

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cvParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setParentSelected();
            }
        });

        cvChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChildSelected();
            }
        });

        findViewById(R.id.btn_live_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Targets only the Messenger package. Without it, startActivity throws
                // ActivityNotFoundException, which is caught below to show a toast.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setPackage("com.facebook.orca");
                intent.setData(Uri.parse(getString(R.string.live_chat)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SelectTypeActivity.this, "Messenger app required for live support.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadingTutorialDialog() {
        MyProgressDialog.showTutorialLoading(SelectTypeActivity.this, "Loading...");

    }

    private void openChildActivity() {
        Intent i = new Intent(this, MakeChildActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Chooses the parent or child dashboard from AppPreferences.isParent and passes the flag as
     * IS_AFTER_CONTINUE_BTN. It sets IS_DASHBOARD_ONCE so later onCreate calls skip this screen,
     * and finishAffinity closes this task's activities.
     */
    private void openDashboard(boolean isAfterContinueBtn) {
        Intent i;
        if (AppPreferences.isParent(this)) {
            i = new Intent(this, DashboardActivity.class);
        } else i = new Intent(this, ChildDashboardActivity.class);
        i.putExtra("IS_AFTER_CONTINUE_BTN", isAfterContinueBtn);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        AppPreferences.putBooleanValue(this, "IS_DASHBOARD_ONCE", true);
        finishAffinity();
    }

    /**
     * The params JSON reaches the dialog as a string under BUNDLE. IS_ASK tells the dialog whether
     * a stored question and answer were added.
     */
    private void openSecurityQuestion(JSONObject jsonObject, boolean isAsk) {
        SecurityQuestion securityQuestion = new SecurityQuestion();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE", jsonObject.toString());
        bundle.putBoolean("IS_ASK", isAsk);
        securityQuestion.setArguments(bundle);
        securityQuestion.show(getSupportFragmentManager(), SecurityQuestion.class.getSimpleName());

    }

    private void preProcess(String email) {
        utl.e("PrePorcess 324");
        // Waits for the FCM token (at most about 3 seconds) before registering.
        Timer timer = new Timer();
        long startTime = System.currentTimeMillis();
        // Runs on the Timer's background thread every 1000 ms, starting at once. With no token,
        // the ticks at about 0, 1 and 2 s fail, and the first tick after 3000 ms have passed calls
        // savePin with an empty token. Cancelling right after savePin stops the timer from posting
        // twice.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                String fcmToken = SharedPrefsUtil.getFCMToken();
                if (System.currentTimeMillis() - startTime > 3000 || !TextUtils.isEmpty(fcmToken)) {
                    savePin(email);
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Matches substrings of the message in order, so a message that contains several keywords
     * takes the first matching branch. For example, a message containing both "registered" and
     * "already" is handled as registered.
     */
    private void responseProcess(JSONObject response, JSONObject params) {
        // The response can carry the security answer, so only its message is reported.
        Rollbar.instance().critical("response to register parent to database " + response.optString("message"));
        try {
            String message = response.optString("message");
            if (!TextUtils.isEmpty(message) && message.contains("New-Parent")) {
                // A new parent gets the dialog without a stored question to ask.
                openSecurityQuestion(params, false);
            } else if (!TextUtils.isEmpty(message) && message.contains("mismatch")) {
                Toast.makeText(ctx, "PIN is wrong!", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(message) && message.contains("registered")) {
                // optBoolean gives false when isReset is missing, so only an explicit true offers
                // the reset dialog.
                boolean isReset = response.optBoolean("isReset");
                if (isReset) {
                    showResetAlert();
                } else {
                    utl.toast(ctx, message);
                }

            } else if (!TextUtils.isEmpty(message) && message.contains("already")) {
                String question = response.optString("securityQuestion");
                String answer = response.optString("securityAnswer");
                String deviceNames = response.optString("childList");
                // If childList is present but is not an array, optJSONArray returns null and the
                // loop throws. The inner catch then leaves params without a child list.
                if (!TextUtils.isEmpty(deviceNames)) {
                    try {
                        JSONArray childArr = response.optJSONArray("childList");
                        ArrayList<String> arrayList = new ArrayList<>();
                        for (int i = 0; i < childArr.length(); i++) {
                            arrayList.add(childArr.getString(i));
                        }
                        params.put("childList", childArr);
                        Log.d("CHILD_Array", "" + params.optJSONArray("childList"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog opens in asking mode only when both the question and the answer are
                // present, and both are added to params.
                if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
                    params.put("securityQuestion", question);
                    params.put("securityAnswer", answer);
                    openSecurityQuestion(params, true);
                } else {
                    openSecurityQuestion(params, false);
                }

            } else if (message.contains("parent_child_error")) {
                utl.toast(ctx, message);
            } else if (message.contains("not matched")) {
                utl.toast(ctx, message);
            } else if (!TextUtils.isEmpty(message)) {
                parentPin = generatePIN;
                if (userType.equalsIgnoreCase("PARENT")) {
                    tvPin.setText(parentPin);
                }
                AppPreferences.putStringValue(this, "PARENT_PIN", generatePIN);
                if (userType.equalsIgnoreCase("PARENT")) {
                    openDashboard(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the PIN, email, device details and FCM token as one JSON body. generatePIN always ends
     * up as the PIN field's text. Fewer than 4 characters stops with a toast, so "123" fails while
     * "1234" and "12345" pass.
     */
    private void savePin(String email) {
        try {
            String pinOld = AppPreferences.getStringValue(this, "PARENT_PIN");
            if (!TextUtils.isEmpty(pinOld)) {
                generatePIN = pinOld;
            }
            generatePIN = tvPin.getText().toString();
            try {
                if (generatePIN.length() < 4) {
                    utl.toast(ctx, "PIN length must be 4");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            utl.e("savePin 465");
            final String deviceId = AppUtils.getDeviceId(this);

            // changePin is sent only when this screen was opened with isFromDashboard set to true.
            boolean isSettingPinFromDash = getIntent().getBooleanExtra("isFromDashboard", false);

            utl.e("PIn is set");
            final JSONObject params = new JSONObject();
            params.put("deviceId", deviceId);
            params.put("deviceName", DeviceUtils.getDeviceName(this));
            params.put("pin", generatePIN);
            params.put("password", generatePIN);
            params.put("email", email);
            if (isSettingPinFromDash)
                params.put("changePin", "1");
            // Can be empty when preProcess stops waiting after its time limit.
            params.put("fcmToken", SharedPrefsUtil.getFCMToken());
            params.put("locked", "false");
            params.put("isSecurityQuestionAdded", "0");
            // The PIN is not sent to the error reporter.
            JSONObject loggedParams = new JSONObject(params.toString());
            loggedParams.remove("pin");
            loggedParams.remove("password");
            Rollbar.instance().critical("Trying to register parent to database " + loggedParams.toString());
            AndroidNetworking.post("https://api.service.example/api/users")

                    .addJSONObjectBody(params)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("RESPONSE", response.toString());
                            // params is passed along so responseProcess can add the child list and
                            // security fields before opening the dialog.
                            responseProcess(response, params);
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                String res = anError.getErrorBody();
                                Toast.makeText(ctx, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                                Log.e("RESPONSE", res);

                    }catch (Exception e){
                    e.printStackTrace();
                    }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The child role hides the parent registration block and dims the parent card.
     */
    private void setChildSelected() {
        userType = "CHILD";
        cvParent.setAlpha(0.5f);
        cvChild.setAlpha(1);
        parent_reg.setVisibility(View.GONE);
        tvParentInfo.setVisibility(View.GONE);
        tvChildInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The parent role shows the email and PIN block and reloads any stored PIN into the field.
     */
    private void setParentSelected() {
        userType = "PARENT";
        cvChild.setAlpha(0.5f);
        cvParent.setAlpha(1);
        tvParentInfo.setVisibility(View.VISIBLE);
        tvChildInfo.setVisibility(View.GONE);
        parent_reg.setVisibility(View.VISIBLE);
        initPin();
    }

    /**
     * Must run before loadAppsIntoList, which uses mPm, mInitialItems and mEditor.
     */
    private void setUp() {
        mPm = getPackageManager();
        mInitialItems = new HashSet<>();
        mItems = new ArrayList<>();
        mEditor = PrefUtils.appsPrefs(this).edit();
    }

    /**
     * Refuses to show the pairing instructions while parentPin is empty; otherwise the PIN appears
     * twice in the message.
     */
    private void showParentDialog() {
        if (TextUtils.isEmpty(parentPin)) {
            Toast.makeText(this, "We are generating PIN for your device, please try again after 2 mins", Toast.LENGTH_SHORT).show();
            return;
        }
        String msg = "This is one of the best feature provided by this app. You can Lock your child's device remotely & stop/block all the apps in your child's device. Make this a Parent device by entering (" + parentPin + ") PIN into your child device. In your child's device open the app and go to Setup > I'M A Child > Enter " + parentPin + " Pin.";
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Parent Pin")
                .setMessage(msg)
                .setPositiveButton("Copy PIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        copyPin();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Offered when registration reports that this device is already a child. Reset calls
     * deleteApi.
     */
    private void showResetAlert() {
        String msg = "This device is already registered as a CHILD device, you can login from child section.\n\n" +
                "You can RESET this device if you are unable to login via child section & again pair this device as needed";
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage(msg)
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteApi();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Order matters: setUp runs before loadAppsIntoList, and initView runs before setChildSelected
     * and before tvPin is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        setUp();
        utl.e("FCM", utl.getFCMToken());
        initView();
        setChildSelected();
        boolean isSettingPinFromDash = getIntent().getBooleanExtra("isFromDashboard", false);
        if (isSettingPinFromDash) {
            ivBack.setVisibility(View.VISIBLE);
        } else if (AppPreferences.getBooleanValue(this, "IS_DASHBOARD_ONCE")) {
            openDashboard(false);
            finish();
        }
        loadAppsIntoList();
        // Replaces what initPin set with the stored value, which may be empty.
        parentPin = AppPreferences.getStringValue(this, "PARENT_PIN");
        loadingTutorialDialog();
        utl.isEmpty(parentPin);
        tvPin.setText(parentPin);
        String email = AppPreferences.getStringValue(ctx, "USER_EMAIL");
        utl.isEmpty(email);
        tvEmail.setText(email);

    }

    /**
     * Polls every second on a Timer thread until a non-empty token is read, then writes it back
     * and stops. If no token ever arrives, it keeps polling.
     */
    public void getFCM() {
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                String fcmToken = SharedPrefsUtil.getFCMToken();
                if (!TextUtils.isEmpty(fcmToken)) {
                    SharedPrefsUtil.setFCMToken(fcmToken);
                    utl.e("FCM", "Got TOken " + fcmToken);
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Adds the important and system elements first, which also stages them as locked. It then adds
     * every launcher activity except this app's own, and finally sets each element's locked flag
     * from PrefUtils.getLockedApps.
     */
    void loadAppsIntoList() {
        addImportantAndSystemApps(mInitialItems);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> allApps = mPm.queryIntentActivities(i, 0);

        for (ResolveInfo ri : allApps) {
            if (!getPackageName().equals(ri.activityInfo.packageName)) {
                AppListElement app = new AppListElement(
                        ri.loadLabel(mPm).toString(), ri.activityInfo, 1);
                mInitialItems.add(app);
            }
        }

        Set<String> lockedNames = PrefUtils.getLockedApps(this);
        for (AppListElement item : mInitialItems) {
            // This replaces the locked=true set in addImportantAndSystemApps, so the flag follows
            // whatever getLockedApps returns.
            item.locked = lockedNames.contains(item.packageName);
        }
        mItems = new ArrayList<>(mInitialItems);
    }


    /**
     * Stages true for each package when lock is true and removes the key otherwise. Nothing is
     * written until the editor is applied, and an empty name list stages nothing.
     */
    void setLocked(boolean lock, String ... packageNames) {

        Log.d("", "setLocked");
        for (String name : packageNames) {

            if (lock) {
                mEditor.putBoolean(name, true);
            } else {
                mEditor.remove(name);


            }
        }
    }

}
