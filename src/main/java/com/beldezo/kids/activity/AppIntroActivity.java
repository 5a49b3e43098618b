package com.beldezo.kids.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.view.CustomSlide0;
import com.beldezo.kids.view.CustomSlide3;
import com.beldezo.kids.view.CustomSlide5;
import com.beldezo.kids.view.CustomSlide6;
import com.beldezo.kids.view.CustomSlide7;
import com.beldezo.kids.view.CustomSlide8;
import com.beldezo.kids.view.CustomSlide9;

import agency.tango.materialintroscreen.MaterialIntroActivity;

/**
 * The child's set-up: one slide for each permission the child side needs.
 */
public class AppIntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new CustomSlide0());
        addSlide(new CustomSlide3());
        addSlide(new CustomSlide5());
        addSlide(new CustomSlide6());
        addSlide(new CustomSlide7());
        addSlide(new CustomSlide8());
        addSlide(new CustomSlide9());
    }

    /**
     * While the overlay permission is missing, the dashboard would send the child back here: the
     * overlay permission screen opens instead.
     */
    @Override
    public void onFinish() {
        AppPreferences.setAppIntro(this, true);
        if (!AppUtils.canDrawOverlay(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            startActivity(new Intent(this, ChildDashboardActivity.class));
        }
        super.onFinish();
    }
}
