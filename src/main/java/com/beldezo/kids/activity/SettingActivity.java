package com.beldezo.kids.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.beldezo.kids.R;
import com.beldezo.kids.fragment.AlertFragment;
import com.beldezo.kids.fragment.ScreenFragment;
import com.beldezo.kids.utils.AppPreferences;

/**
 * Settings: the alert preferences, above the screen preferences on a child's device. The
 * preference fragments need the preference theme: the manifest gives this activity
 * SettingActivityTheme.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The screen settings work on the child's device only: nothing sends them from a parent's.
        boolean child = !AppPreferences.isParent(this);
        findViewById(R.id.fl_screen).setVisibility(child ? View.VISIBLE : View.GONE);
        // The fragment manager restores the fragments itself after a recreation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_alerts, new AlertFragment(), AlertFragment.FRAGMENT_TAG);
            if (child) {
                transaction.replace(R.id.fl_screen, new ScreenFragment(), ScreenFragment.FRAGMENT_TAG);
            }
            transaction.commit();
        }
    }
}
