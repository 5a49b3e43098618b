/*
 * Builds a settings screen from the R.xml.screen preference resource and links three of its
 * entries, found by key, to the brightness, schedule and daily-time-limit activities. Each entry
 * only starts its activity; no settings are read or written here.
 */
package com.beldezo.kids.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.beldezo.kids.R;
import com.beldezo.kids.activity.BrightnessActivity;
import com.beldezo.kids.activity.DailyTimeLimitActivity;
import com.beldezo.kids.activity.NewTimerActivity;

public class ScreenFragment extends PreferenceFragmentCompat {

    public static final String FRAGMENT_TAG = "screen_preference_fragment";
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.screen, rootKey);

        // The key must exist in R.xml.screen, since findPreference returns null for an unknown
        // key.
        findPreference("brightness").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getContext(), BrightnessActivity.class);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
        findPreference("schedule").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), NewTimerActivity.class);
                startActivity(intent);
                return true;
            }
        });
        findPreference("daily_limit").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), DailyTimeLimitActivity.class);
                startActivity(intent);
                return true;
            }
        });
    }


}
