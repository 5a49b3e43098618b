package com.beldezo.kids.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.activity.ChildDashboardActivity;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;

/**
 * The lock screen over other apps: a window over the locked package that asks for the device's
 * passcode. The right passcode lets that package through (lastPackage, wasLastAuthAttemptSuccessful)
 * and removes the lock; back sends the user home and removes the lock too, and the locked package
 * asks again when it is opened next.
 */
public class LockService extends Service {

    public static final String ACTION_COMPARE = "com.beldezo.kids.action.COMPARE";
    public static final String EXTRA_PACKAGENAME = "com.beldezo.kids.extra.PACKAGENAME";

    public static String lastPackage;
    public static boolean wasLastAuthAttemptSuccessful = false;

    private static LockService sShowing;

    private View mLockView;
    private String mPackageName;
    private boolean mLockBeforeDashboard;

    public static Intent getLockIntent(Context context, String packageName) {
        Intent intent = new Intent(context, LockService.class);
        intent.setAction(ACTION_COMPARE);
        intent.putExtra(EXTRA_PACKAGENAME, packageName);
        return intent;
    }

    public static void hide(Context context) {
        if (sShowing != null) {
            sShowing.removeLock();
            context.stopService(new Intent(context, LockService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_COMPARE.equals(intent.getAction()) || !AppUtils.canDrawOverlay(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        mPackageName = intent.getStringExtra(EXTRA_PACKAGENAME);
        mLockBeforeDashboard = intent.getBooleanExtra(AppConstants.LOCK_BEFORE_DASHBOARD, false);
        if (mLockView == null) {
            showLock();
        }
        return START_NOT_STICKY;
    }

    private void showLock() {
        mLockView = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        goHome();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        LayoutInflater.from(this).inflate(R.layout.lock_view, (FrameLayout) mLockView, true);
        ((TextView) mLockView.findViewById(R.id.tv_lock_title)).setText(getString(R.string.lock_title, mPackageName));
        final EditText etPasscode = mLockView.findViewById(R.id.et_lock_passcode);
        Button btnUnlock = mLockView.findViewById(R.id.btn_unlock);
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPasscode(etPasscode);
            }
        });

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, 0, PixelFormat.OPAQUE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mLockView, params);
        sShowing = this;
    }

    private void checkPasscode(EditText etPasscode) {
        String passcode = AppPreferences.getPasscode(this);
        if (passcode == null || !passcode.equals(etPasscode.getText().toString())) {
            etPasscode.setText("");
            Toast.makeText(this, R.string.wrong_passcode, Toast.LENGTH_SHORT).show();
            return;
        }
        wasLastAuthAttemptSuccessful = true;
        lastPackage = mPackageName;
        if (mLockBeforeDashboard) {
            Intent intent = new Intent(this, ChildDashboardActivity.class);
            intent.putExtra(AppConstants.LOCK_BEFORE_DASHBOARD, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        removeLock();
        stopSelf();
    }

    private void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        if (AppLockService.getSharedInstance() != null) {
            AppLockService.getSharedInstance().setLastPackageName("");
        }
        removeLock();
        stopSelf();
    }

    private void removeLock() {
        if (mLockView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mLockView);
            mLockView = null;
        }
        if (sShowing == this) {
            sShowing = null;
        }
    }

    @Override
    public void onDestroy() {
        removeLock();
        super.onDestroy();
    }
}
