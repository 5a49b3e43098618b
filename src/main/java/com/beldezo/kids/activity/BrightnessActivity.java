package com.beldezo.kids.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.utils.WorkerUtil;

/**
 * The screen brightness to keep (CHILD_BRIGHTNESS, 0 to 255) and whether BrightnessCheckWorker
 * keeps it (IS_CHILD_BRIGHTNESS_SET).
 */
public class BrightnessActivity extends BaseActivity {

    private SeekBar sbBrightness;
    private Switch swKeep;

    private void save() {
        SharedPrefsHelper.getInstance().save(AppConstants.CHILD_BRIGHTNESS, sbBrightness.getProgress());
        SharedPrefsHelper.getInstance().save(AppConstants.IS_CHILD_BRIGHTNESS_SET, swKeep.isChecked());
        if (swKeep.isChecked()) {
            WorkerUtil.getInstance().startBrightnessCheckTask();
        } else {
            WorkerUtil.getInstance().stopBrightnessCheckTask();
        }
        Toast.makeText(ctx, getString(R.string.brightness_saved), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brightness);

        sbBrightness = findViewById(R.id.sb_brightness);
        swKeep = findViewById(R.id.sw_keep);

        Integer brightness = SharedPrefsHelper.getInstance().get(AppConstants.CHILD_BRIGHTNESS);
        if (brightness != null) {
            sbBrightness.setProgress(brightness);
        }
        swKeep.setChecked(SharedPrefsHelper.getInstance().get(AppConstants.IS_CHILD_BRIGHTNESS_SET, false));

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
}
