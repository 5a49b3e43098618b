package com.beldezo.kids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The apps preferences: each key is a package name stored as true while that app is locked.
 */
public class PrefUtils {
    private static final String APPS_PREF = "apps_prefs";

    public static SharedPreferences appsPrefs(Context context) {
        return context.getSharedPreferences(APPS_PREF, Context.MODE_PRIVATE);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static Set<String> getLockedApps(Context context) {
        Set<String> locked = new HashSet<>();
        for (Map.Entry<String, ?> entry : appsPrefs(context).getAll().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                locked.add(entry.getKey());
            }
        }
        return locked;
    }
}
