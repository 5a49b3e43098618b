package com.beldezo.kids.worker;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.SharedPrefsHelper;

/**
 * Every 15 minutes (WorkerUtil.startBrightnessCheckTask): when the parent set a brightness
 * (IS_CHILD_BRIGHTNESS_SET, CHILD_BRIGHTNESS 0..255) and the app may write settings, keeps the
 * screen at it in manual mode.
 */
public class BrightnessCheckWorker extends Worker {

    public BrightnessCheckWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Integer brightness = SharedPrefsHelper.getInstance().get(AppConstants.CHILD_BRIGHTNESS);
        if (!SharedPrefsHelper.getInstance().get(AppConstants.IS_CHILD_BRIGHTNESS_SET, false) || brightness == null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context))) {
            return Result.success();
        }
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, Math.min(brightness, 255));
        return Result.success();
    }
}
