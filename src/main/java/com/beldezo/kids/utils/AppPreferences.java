/*
 * Stores the app's settings in Android SharedPreferences through static getters and setters, and
 * keeps no state apart from those files. Simple on/off flags for locking, notifications and
 * network blocking live in the default preferences file. Setup, security and passcode values share
 * the "apppref" file with caller-keyed ints, booleans, strings and timestamps. Package-name and
 * keyword sets sit in dedicated files, and the network-block file holds both blocked apps and
 * blocked URLs. Set mutators read the current set, change it, clear their file and write back
 * every key that file holds, while lists and objects are saved as Gson JSON strings and parsed
 * back with a TypeToken.
 */
package com.beldezo.kids.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldezo.kids.model.LocationMonitor;
import com.beldezo.kids.model.NetworkUrl;
import com.beldezo.kids.model.ParentFlags;
import com.beldezo.kids.model.ParentMessageBoard;
import com.beldezo.kids.model.SimpleAppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Every member is static and reopens its preferences file through the given Context, so any
 * Context of the app reaches the same stored values.
 */
public class AppPreferences {

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a
     * following getAppIntro in the same process already sees the new value.
     */
    public static void setAppIntro(Context context, boolean isAppIntro) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AppIntro", isAppIntro);
        editor.apply();
    }

    /**
     * Returns false until setAppIntro has stored a value.
     */
    public static boolean getAppIntro(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        return preferences.getBoolean("AppIntro", false);
    }


    /**
     * Writes to the default preferences file rather than "apppref", synchronously through
     * commit(), so the value is on disk when the call returns.
     */
    public static void setAllLock(Context context, boolean allLock) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("app_lock_all", allLock).commit();
    }

    public static boolean getAllLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_lock_all", false);
    }

    public static void setDailyTimeLock(Context context, boolean allDailyTime) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("app_lock_daily_time", allDailyTime).commit();
    }

    public static boolean getDailyTimeLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_lock_daily_time", false);
    }

    public static void setAllNotif(Context context, boolean allNotif) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("device_notification", allNotif).commit();
    }

    public static boolean getAllNotif(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("device_notification", false);
    }

    /**
     * Stores whatever mLocationMonitor.toString() returns, so that text must be JSON that
     * getLocationMonitor can parse back; a null argument throws NullPointerException before
     * anything is written.
     */
    public static void setLocationMonitor(Context context, LocationMonitor mLocationMonitor) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LOCATION_MONITOR", mLocationMonitor.toString()).commit();
    }

    public static LocationMonitor getLocationMonitor(Context context) {
        // The "{}" default is two characters long, so an unset key fails the length check below
        // and yields null.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("LOCATION_MONITOR", "{}");
        // Any stored string shorter than 3 characters, such as "{}" or "", counts as no monitor
        // and returns null; longer text is parsed by utl.gson into a LocationMonitor.
        return json.length() < 3 ? null : utl.gson.fromJson(json, LocationMonitor.class);
    }

    public static void setNotifApp(Context context, boolean isNotifApp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_NOTIFICATION_MSG_READ", isNotifApp).commit();
    }

    public static boolean getNotifApp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_NOTIFICATION_MSG_READ", false);
    }

    /**
     * Writes "device_network", the same key getAllNetBlock reads, which is separate from the
     * per-app "app_network" flag handled by getAppNetBlock and setAppNetBlock.
     */
    public static void setAllNetBlock(Context context, boolean allnet) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("device_network", allnet).commit();
    }

    /**
     * Reads "app_network", the key setAppNetBlock writes; it is false until set.
     */
    public static boolean getAppNetBlock(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_network", false);
    }

    public static void setAppNetBlock(Context context, boolean appNetBlock) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("app_network", appNetBlock).commit();
    }

    public static boolean getAllNetBlock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("device_network", false);
    }

    public static void setAppLock(Context context, boolean appLock) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("app_lock_some", appLock).commit();
    }

    public static boolean getAppLock(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_lock_some", false);
    }

    /**
     * The question is stored as a plain string in "apppref" next to the answer, pattern and
     * passcode, and all are written with apply().
     */
    public static void setSecurityQuestion(Context context, String question) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SecurityQuestion", question);
        editor.apply();
    }

    /**
     * Returns null when no question has been stored, so callers must check for null before using
     * the result.
     */
    public static String getSecurityQuestion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        return preferences.getString("SecurityQuestion", null);
    }

    public static void setSecurityAnswer(Context context, String answer) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SecurityAnswer", answer);
        editor.apply();
    }

    public static String getSecurityAnswer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        return preferences.getString("SecurityAnswer", null);
    }

    public static void setPattern(Context context, String pattern) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Pattern", pattern);
        editor.apply();
    }

    public static String getPattern(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        return preferences.getString("Pattern", null);
    }

    public static void setPasscode(Context context, String passcode) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Passcode", passcode);
        editor.apply();
    }

    public static String getPasscode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        return preferences.getString("Passcode", null);
    }

    public static void setPasscodeType(Context context, String type) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PasscodeType", type);
        editor.apply();
    }

    /**
     * Unlike the other string getters here, this returns "-1" rather than null when no type has
     * been stored.
     */
    public static String getPasscodeType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        return preferences.getString("PasscodeType", "-1");
    }

    public static void setPasscodeSetup(Context context, boolean setup) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PasscodeSetup", setup);
        editor.apply();
    }

    public static boolean getPasscodeSetup(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("apppref", Context.MODE_PRIVATE);
        return preferences.getBoolean("PasscodeSetup", false);
    }

    /**
     * Read-modify-write: the current set is fetched, the keyword is added, the file is cleared and
     * the set is written back with commit(). A keyword already present leaves the set unchanged.
     */
    public static void addSuspiciousTextKeywords(Context mContext, String keyword) {
        Set<String> keywords = AppPreferences.getAllSuspiciousTextKeywords(mContext);
        keywords.add(keyword);
        SharedPreferences preferences = mContext.getSharedPreferences("KEYWORDS_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // clear() runs before the put in the same edit, so this key is the only one that survives
        // in "KEYWORDS_PREFERENCE".
        edit.clear();
        edit.putStringSet("suspicious_text_keywords", keywords);
        edit.commit();
    }

    /**
     * The keyword is written to the debug log before removal; removing a keyword that is absent
     * stores the same set again.
     */
    public static void removeSuspiciousTextKeywords(Context mContext, String keyword) {
        Log.d("REMOVE_KEYWORD", keyword);
        Set<String> keywords = AppPreferences.getAllSuspiciousTextKeywords(mContext);
        keywords.remove(keyword);
        SharedPreferences preferences = mContext.getSharedPreferences("KEYWORDS_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("suspicious_text_keywords", keywords);
        edit.commit();
    }

    /**
     * When the key has never been written, a new empty HashSet is returned, so add and remove
     * callers always get a set to change.
     */
    public static Set<String> getAllSuspiciousTextKeywords(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("KEYWORDS_PREFERENCE", Context.MODE_PRIVATE);
        return preferences.getStringSet("suspicious_text_keywords", new HashSet<String>());

    }

    /**
     * Adds the package to the blocked-app set in "appnetlockpref". Because that file is cleared
     * before writing, the blocked-URL set is read and written back too, or it would be lost.
     */
    public static void addNetBlockApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllNetBlockedApps(mContext);
        apps.add(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("appnetlockpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        // getAllNetBlockedUrls runs before commit(), so it returns the URLs already on record, and
        // they are written back unchanged.
        edit.putStringSet("NetBlockedUrl", AppPreferences.getAllNetBlockedUrls(mContext));
        edit.putStringSet("NetBlockedApp", apps);
        edit.commit();
    }

    /**
     * Same read, add, clear and commit pattern as the other sets, on the "NotifApp" key in
     * "appnotifpref".
     */
    public static void addNotifApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllNotifApps(mContext);
        apps.add(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("appnotifpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("NotifApp", apps);
        edit.commit();
    }

    /**
     * Removing a package that is not in the set stores the set unchanged.
     */
    public static void removeNotifApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllNotifApps(mContext);
        apps.remove(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("appnotifpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("NotifApp", apps);
        edit.commit();
    }

    /**
     * Mirror of addNetBlockApp: the URL set is rewritten alongside the shrunk app set so the
     * clear() does not drop it.
     */
    public static void removeNetBlockApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllNetBlockedApps(mContext);
        apps.remove(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("appnetlockpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("NetBlockedUrl", AppPreferences.getAllNetBlockedUrls(mContext));
        edit.putStringSet("NetBlockedApp", apps);
        edit.commit();
    }

    /**
     * Adds a URL and rewrites the blocked-app set for the same clear() reason. It saves with
     * apply(), so the disk write finishes in the background, while the app-set methods use
     * commit().
     */
    public static void addNetBlockUrl(Context mContext, String url) {
        Set<String> urls = AppPreferences.getAllNetBlockedUrls(mContext);
        urls.add(url);
        SharedPreferences preferences = mContext.getSharedPreferences("appnetlockpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("NetBlockedApp", AppPreferences.getAllNetBlockedApps(mContext));
        edit.putStringSet("NetBlockedUrl", urls);
        edit.apply();
    }

    /**
     * Empty set when nothing is stored; the same default applies to the other set getters below.
     */
    public static Set<String> getAllNotifApps(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("appnotifpref", Context.MODE_PRIVATE);
        return preferences.getStringSet("NotifApp", new HashSet<String>());
    }

    /**
     * Clears "appnotifpref" and writes an empty set, so getAllNotifApps then returns an empty set.
     */
    public static void clearNotifApp(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("appnotifpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("NotifApp", new HashSet<String>());
        edit.commit();
    }

    public static Set<String> getAllNetBlockedApps(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("appnetlockpref", Context.MODE_PRIVATE);
        return preferences.getStringSet("NetBlockedApp", new HashSet<String>());
    }

    public static Set<String> getAllNetBlockedUrls(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("appnetlockpref", Context.MODE_PRIVATE);
        return preferences.getStringSet("NetBlockedUrl", new HashSet<String>());
    }


    /**
     * The locked-app set has its own file, "applockpref", so clearing it here touches no other
     * setting.
     */
    public static void addLockApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllLockedApps(mContext);
        apps.add(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("applockpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("LockedApp", apps);
        edit.commit();
    }

    /**
     * Removes a URL while re-saving the blocked-app set, and saves with apply() like
     * addNetBlockUrl.
     */
    public static void removeNetBlockUrl(Context mContext, String url) {
        Set<String> urls = AppPreferences.getAllNetBlockedUrls(mContext);
        urls.remove(url);
        SharedPreferences preferences = mContext.getSharedPreferences("appnetlockpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("NetBlockedApp", AppPreferences.getAllNetBlockedApps(mContext));
        edit.putStringSet("NetBlockedUrl", urls);
        edit.apply();
    }

    /**
     * Removing an absent package leaves the locked-app set as it was.
     */
    public static void removeLockApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllLockedApps(mContext);
        apps.remove(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("applockpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("LockedApp", apps);
        edit.commit();
    }

    public static Set<String> getAllLockedApps(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("applockpref", Context.MODE_PRIVATE);
        return preferences.getStringSet("LockedApp", new HashSet<String>());
    }

    /**
     * The package name itself is the key in "apppref", so package names share one key space with
     * fixed keys such as "Passcode" and with keys passed to the generic put methods.
     */
    public static void saveTime(Context mContext, String packageName, long time) {
        // MODE_MULTI_PROCESS opens the same "apppref" file that the MODE_PRIVATE calls use, and
        // asks the platform to reload it from disk when another process has changed it.
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(packageName, time);
        edit.commit();
    }

    /**
     * Returns 0 for a package with no saved time, so an unset entry cannot be told apart from a
     * stored 0.
     */
    public static long getTime(Context mContext, String packageName) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        return preferences.getLong(packageName, 0);
    }

    /**
     * "LOCK_TIMER" is read back by isTimerEnabled, which returns false until this has been called.
     */
    public static void setTimerEnabled(Context mContext, boolean timerEnabled) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("LOCK_TIMER", timerEnabled);
        edit.commit();
    }

    public static boolean isTimerEnabled(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean("LOCK_TIMER", false);
    }


    /**
     * The default is 0, so callers cannot tell a missing key from a stored 0.
     */
    public static int getIntValue(Context mContext, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        return preferences.getInt(key, 0);
    }

    public static void putIntValue(Context mContext, String key, int value) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Returns "" rather than null for a missing key, which lets isParent call equalsIgnoreCase
     * without a null check.
     */
    public static String getStringValue(Context mContext, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        return preferences.getString(key, "");
    }

    /**
     * True only when "USER_TYPE" holds "PARENT" in any letter case, such as "parent" or "Parent".
     * An unset key gives "" and so returns false.
     */
    public static boolean isParent(Context mContext) {
        return getStringValue(mContext, "USER_TYPE").equalsIgnoreCase("PARENT");
    }

    /**
     * Defaults to false; the overload below lets the caller choose the default for a missing key.
     */
    public static boolean getBooleanValue(Context mContext, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(key, false);
    }

    public static boolean getBooleanValue(Context mContext, String key, boolean defaultValue) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBooleanValue(Context mContext, String key, boolean value) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Strings stored here are what getStringValue and isParent read back.
     */
    public static void putStringValue(Context mContext, String key, String value) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * The whole list is serialised by Gson into one JSON array string under "PARENT_MSG_BOARD" and
     * saved with apply().
     */
    public static void storeParentMessage(Context mContext, ArrayList<ParentMessageBoard> obj) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        Gson gson = new Gson();
        String parentMsgs = gson.toJson(obj);
        edit.putString("PARENT_MSG_BOARD", parentMsgs);
        edit.apply();
    }

    /**
     * Has three outcomes: no stored value or an empty string returns a new empty list, valid JSON
     * returns the parsed list, and any exception from parsing is printed and also returns an empty
     * list. Callers therefore never receive null from this method.
     */
    public static ArrayList<ParentMessageBoard> getParentMessage(Context mContext) {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
            Gson gson = new Gson();
            String msgs = preferences.getString("PARENT_MSG_BOARD", null);
            if (TextUtils.isEmpty(msgs)) {
                return new ArrayList<>();
            }
            // The anonymous TypeToken subclass keeps the generic type
            // ArrayList<ParentMessageBoard>, so Gson builds ParentMessageBoard elements and not
            // generic maps.
            TypeToken<ArrayList<ParentMessageBoard>> token = new TypeToken<ArrayList<ParentMessageBoard>>() {
            };
            return gson.fromJson(msgs, token.getType());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static void saveParentFlags(Context mContext, ParentFlags obj) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        edit.putString("PARENT_FLAGS", json);
        edit.apply();
    }

    /**
     * Gson returns null for a null JSON string, so this gives null until saveParentFlags has run,
     * and malformed JSON throws instead of being caught as in getParentMessage.
     */
    public static ParentFlags getParentFlags(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        Gson gson = new Gson();
        String json = preferences.getString("PARENT_FLAGS", null);
        TypeToken<ParentFlags> token = new TypeToken<ParentFlags>() {
        };
        return gson.fromJson(json, token.getType());
    }

    /**
     * Serialises the NetworkUrl list as a JSON array under "BLOCKED_DOMAINS" in "apppref". This is
     * separate from the blocked-URL set that addNetBlockUrl keeps in "appnetlockpref".
     */
    public static void storeBlockedDomains(Context mContext, ArrayList<NetworkUrl> blockedLists) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        Gson gson = new Gson();
        String blockedDomains = gson.toJson(blockedLists);
        edit.putString("BLOCKED_DOMAINS", blockedDomains);
        edit.apply();
    }

    /**
     * Returns null when nothing has been stored, so callers must handle null as well as an empty
     * list.
     */
    public static ArrayList<NetworkUrl> getBlockedDomains(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        Gson gson = new Gson();
        String json = preferences.getString("BLOCKED_DOMAINS", null);
        TypeToken<ArrayList<NetworkUrl>> token = new TypeToken<ArrayList<NetworkUrl>>() {
        };
        return gson.fromJson(json, token.getType());
    }

    /**
     * The key is chosen by the caller and lives in "apppref", so it must not match another key in
     * that file, or it overwrites that value.
     */
    public static void saveArrayList(Context mContext, ArrayList<String> list, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        edit.putString(key, json);
        edit.apply();
    }

    /**
     * Returns null for a key that was never saved; a key holding a value of another type makes
     * getString throw ClassCastException.
     */
    public static ArrayList<String> getArrayList(Context mContext, String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        Gson gson = new Gson();
        String json = preferences.getString(key, null);
        TypeToken<ArrayList<String>> token = new TypeToken<ArrayList<String>>() {
        };
        return gson.fromJson(json, token.getType());

    }

    /**
     * Read, add, clear and commit on the only key in "DAILY_TIME_APP_PREF", so clearing loses
     * nothing else.
     */
    public static void addDailyTimeApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllDailyTimeApps(mContext);
        apps.add(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("DAILY_TIME_APP_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("DailyTimeApp", apps);
        edit.commit();
    }

    /**
     * A package that is not in the set leaves it unchanged.
     */
    public static void removeDailyTimeApp(Context mContext, String packageName) {
        Set<String> apps = AppPreferences.getAllDailyTimeApps(mContext);
        apps.remove(packageName);
        SharedPreferences preferences = mContext.getSharedPreferences("DAILY_TIME_APP_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("DailyTimeApp", apps);
        edit.commit();
    }

    public static Set<String> getAllDailyTimeApps(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("DAILY_TIME_APP_PREF", Context.MODE_PRIVATE);
        return preferences.getStringSet("DailyTimeApp", new HashSet<String>());
    }

    /**
     * Leaves "DailyTimeApp" as an empty set rather than absent; either way getAllDailyTimeApps
     * returns an empty set.
     */
    public static void clearDailyTimeApp(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("DAILY_TIME_APP_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putStringSet("DailyTimeApp", new HashSet<String>());
        edit.commit();
    }

    /**
     * Reads a flag from the default preferences file, not "apppref", and returns false until it
     * has been written.
     */
    public static boolean isSuspiciousTextAlerts(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("IS_SUSPICIOUS_TEXT_ALERTS", false);
    }

    /**
     * Stores the list as one JSON string, replacing any earlier searches completely rather than
     * appending to them.
     */
    public static void storeRecentAppSearches(Context mContext, ArrayList<SimpleAppInfo> data) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        Gson gson = new Gson();
        edit.putString("RECENT_APP_SEARCHES", gson.toJson(data));
        edit.apply();
    }

    /**
     * Returns null until storeRecentAppSearches has run; otherwise Gson rebuilds SimpleAppInfo
     * elements through the TypeToken.
     */
    public static ArrayList<SimpleAppInfo> getRecentAppSearches(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("apppref", Context.MODE_MULTI_PROCESS);
        Gson gson = new Gson();
        String json = preferences.getString("RECENT_APP_SEARCHES", null);
        TypeToken<ArrayList<SimpleAppInfo>> token = new TypeToken<ArrayList<SimpleAppInfo>>() {
        };
        return gson.fromJson(json, token.getType());
    }

}
