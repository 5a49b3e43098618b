package com.beldezo.kids.activity;

import android.os.Bundle;

import com.beldezo.kids.R;
import com.beldezo.kids.fragment.AlertFragment;
import com.beldezo.kids.fragment.ScreenFragment;

/**
 * Settings: the alert preferences above the screen preferences. The preference fragments need
 * the preference theme: the manifest gives this activity SettingActivityTheme.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The fragment manager restores both fragments itself after a recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_alerts, new AlertFragment(), AlertFragment.FRAGMENT_TAG)
                    .replace(R.id.fl_screen, new ScreenFragment(), ScreenFragment.FRAGMENT_TAG)
                    .commit();
        }
    }
}
