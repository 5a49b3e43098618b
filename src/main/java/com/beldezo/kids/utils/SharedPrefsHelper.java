package com.beldezo.kids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldezo.kids.base.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Key-value store on the application context. The preferences are looked up on each call, so the
 * instance holds no context of its own.
 */
public class SharedPrefsHelper {
    private static final String PREF_NAME = "shared_prefs_helper";
    private static SharedPrefsHelper INSTANCE;

    private SharedPrefsHelper() {
    }

    public static SharedPrefsHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SharedPrefsHelper();
        }
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value of whatever type it was saved with, or null when the key is missing.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) prefs().getAll().get(key);
    }

    public boolean get(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    /**
     * Stores a Boolean or an Integer as such; any other value is stored as its string (null removes
     * the key).
     */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void saveSet(String key, Set<String> values) {
        prefs().edit().putStringSet(key, new HashSet<>(values)).apply();
    }
}
