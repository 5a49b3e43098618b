/*
 * Collects the constants the app shares: string keys, whose text is what lookups actually match;
 * integer codes that tag kinds of items or events; and a few fixed base URLs and storage paths. As
 * interface fields, every one is implicitly public, static and final, so code can read them as
 * AppConstants.NAME, or unqualified after implementing the interface. Most values are compile-time
 * constants that get copied into the classes using them, while the two storage paths are computed
 * once when the interface is first initialized. Integer codes repeat across groups, so a code only
 * has meaning within the group it was chosen from.
 */
package com.beldezo.kids.utils;

import android.os.Environment;

public interface AppConstants {

    /**
     * NOTY_TYPE is a key, and the two ints below are the values compared under it; 111 and 222
     * also appear in other groups further down, so a receiver should match them only against this
     * pair.
     */
    String NOTY_TYPE = "NOTY_TYPE";
    int NOTY_TYPE_IS_SUPPORT = 111;
    int NOTY_TYPE_SHARE_TEXT = 222;

    String TOAST = "toast";
    String USER_FCM_TOKEN = "USER_FCM_TOKEN";
    String USER_TYPE = "USER_TYPE";
    String DEFAULT_SMS_APP = "DEFAULT_SMS_APP";
    String IS_ASK = "IS_ASK";

    /**
     * Where a key's string equals its field name, renaming the Java field is harmless, but editing
     * the string value stops any lookup from finding data written under the old value.
     */
    String TIMER_STATE = "TIMER_STATE";
    String ACTION_TYPE = "ACTION_TYPE";
    /**
     * END_TIMER is 2 and START_TIMER is 1; comparing against these fields rather than the literals
     * keeps callers in step if the numbers change.
     */
    int END_TIMER = 2;
    int START_TIMER = 1;
    String INTERRUPT_APP_TIMER_END = "INTERRUPT_APP_TIMER_END";

    String IS_VERIFIED_EMAIL = "IS_VERIFIED_EMAIL";
    String IS_DASHBOARD_ONCE = "IS_DASHBOARD_ONCE";
    String IS_CALL_SMS_STATUS = "IS_CALL_SMS_STATUS";
    String IS_AFTER_CONTINUE_BTN = "IS_AFTER_CONTINUE_BTN";
    String IS_SAFE_SEARCH = "IS_SAFE_SEARCH";
    String APPLOCK_PREFERENCE = "applockpref";

    String APP_NET_LOCK_PREFERENCE = "appnetlockpref";
    String APP_NOTIF_PREFERENCE = "appnotifpref";

    String TYPE_MOBILE_OFF = "TYPE_MOBILE_OFF";
    String TYPE_VPN_OFF = "TYPE_VPN_OFF";

    String APP_PREFERENCE = "apppref";
    String TIMER = "LOCK_TIMER";
    String LOCK_THEME_KEY = "lock_key_theme";
    String LOCK_BEFORE_DASHBOARD = "LOCK_BEFORE_DASHBOARD";
    /**
     * These keys' values differ from their Java names; for example, IS_LOCK_APP holds
     * "app_lock_some", so searching stored data for the field name will not find them.
     */
    String IS_LOCK_APP = "app_lock_some";
    String IS_LOCK_ALL = "app_lock_all";
    String IS_BLOCK_APP = "app_network";
    String IS_BLOCK_ALL = "device_network";
    String IS_LOCK_DAILY_TIME = "app_lock_daily_time";
    String DAILY_TIME_APP_PREF = "DAILY_TIME_APP_PREF";
    String IS_NOTIF_APP = "app_notif";
    String IS_NOTIF_ALL = "all_notif";
    /**
     * The TYPE_ codes here run from 111 to 555 in steps of 111, while TOTAL_APP_TIME_USAGE through
     * TYPE_APP_UPDATE run from 11 to 14; TYPE_TEXT_KEYWORDS shares 444 with FILTER_INTERNET below.
     */
    int TYPE_TEXT_KEYWORDS = 444;
    int TYPE_LOCK_APPS = 111;
    int TYPE_BLOCK_APPS_INTERNET = 222;
    int TYPE_READ_NOTIFICATION_APPS = 333;
    int TYPE_DAILY_BUDGET = 555;
    int TOTAL_APP_TIME_USAGE = 11;
    int TYPE_SUSPICIOUS_TEXT_ALERTS = 12;
    int TYPE_CHILD_WARNING = 13;
    int TYPE_APP_UPDATE = 14;


    /**
     * Values in this block overlap each other and those above: PREVENT_UNINSTALL, TYPE_LOCK_APPS
     * and RC_LOCATION_EVERY_HOUR are all 111, NOTIFICATION_ACCESS and RC_REPORT_EVERY_DAY are 222,
     * APP_USAGE and MESSAGE_CHANGED are 1, CALL_LOG and MESSAGE_EMERGENCY are 2, and SMS_LOG and
     * MESSAGE_TOAST are 3.
     */
    int PREVENT_UNINSTALL = 111;
    int LOCATION_SINGLE = 10;
    int TYPE_MOST_VIEWED_DOMAINS = 9;
    int FILTER_INTERNET = 444;
    int MOST_USED_APP = 8;
    int ERROR_ALERT = 7;
    int LOCATION_MONITOR_ALERT = 6;
    int NOTIFICATIONS_LOG = 5;
    int MESSAGE_TOAST = 3;
    int MESSAGE_EMERGENCY = 2;
    int MESSAGE_CHANGED = 1;
    int LOCATION_LOG = 4;
    int APP_USAGE = 1;
    int MODIFY_SETTING = 333;
    int SMS_LOG = 3;
    int CALL_LOG = 2;
    int NOTIFICATION_ACCESS = 222;
    int RC_REPORT_EVERY_DAY = 222;
    int RC_LOCATION_EVERY_HOUR = 111;
    /**
     * The L suffix makes this a long, so sums or comparisons with other long values are done in
     * 64-bit arithmetic.
     */
    long USAGE_TIME_MIX = 5000L;

    String TOOLBAR_TITLE = "TOOLBAR_TITLE";
    String ENABLE_SMS_LOGS = "ENABLE_SMS_LOGS";

    String ENABLE_CALL_LOGS = "ENABLE_CALL_LOGS";

    String JUST_START = "JUST_START";

    String LOCATION_MONITOR = "LOCATION_MONITOR";
    String SELECTED_CHILD_DEVICE_ID = "SELECTED_CHILD_DEVICE_ID";
    String SELECTED_CHILD_DEVICE_NAME = "SELECTED_CHILD_DEVICE_NAME";

    String DATA = "DATA";

    String BACKUP_APP_PACKAGE = "BACKUP_APP_PACKAGE";
    String BACKUP_APP_URL = "BACKUP_APP_URL";
    String BACKUP_PIN = "BACKUP_PIN";
    String CHILD_DEVICE_PARENT_ID = "CHILD_DEVICE_PARENT_ID";
    String CHILD_DEVICE_PARENT_EMAIL = "CHILD_DEVICE_PARENT_EMAIL";
    String PARENT_EMAIL = "PARENT_EMAIL";
    String PARENT_PIN = "PARENT_PIN";
    String CHILD_BRIGHTNESS = "CHILD_BRIGHTNESS";
    String CHILD_WARNINGS_TEXT_DATE = "CHILD_WARNINGS_TEXT_DATE";
    String CHILD_WARNINGS_TEXT = "CHILD_WARNINGS_TEXT";
    String DEFAULT_SMS_APP_DAILY_TIME = "DEFAULT_SMS_APP_DAILY_TIME";
    String DEFAULT_CALL_APP_DAILY_TIME = "DEFAULT_CALL_APP_DAILY_TIME";

    String RECENT_SMS_DATE = "RECENT_SMS_DATE";
    String RECENT_SMS_USAGE = "RECENT_SMS_USAGE";
    String RECENT_CALL_DATE = "RECENT_CALL_DATE";
    String RECENT_CALL_USAGE = "RECENT_CALL_USAGE";
    String RECENT_LOCATION_DATE = "RECENT_LOCATION_DATE";
    String RECENT_LOCATION_USAGE = "RECENT_LOCATION_USAGE";
    String RECENT_APP_DATE = "RECENT_APP_DATE";
    String RECENT_APP_USAGE = "RECENT_APP_USAGE";
    String RECENT_NOTIF_DATE = "RECENT_NOTIF_DATE";
    String RECENT_NOTIF_USAGE = "RECENT_NOTIF_USAGE";
    String RECENT_LOCATION_MONITOR_DATE = "RECENT_LOCATION_MONITOR_DATE";
    String RECENT_LOCATION_MONITOR_USAGE = "RECENT_LOCATION_MONITOR_USAGE";
    String TOTAL_APP_USAGE_DATE = "TOTAL_APP_USAGE_DATE";
    String TOTAL_APP_USAGE_TIME = "TOTAL_APP_USAGE_TIME";
    String MOST_VIEWED_DOMAIN = "MOST_VIEWED_DOMAIN";
    String MOST_VIEWED_DOMAIN_DATE = "MOST_VIEWED_DOMAIN_DATE";
    String MOST_USED_APP_DATE = "MOST_USED_APP_DATE";
    String MOST_USED_APP_USAGE = "MOST_USED_APP_USAGE";
    String DEVICE_NAME = "DEVICE_NAME";
    String RECENT_APP_SEARCHES = "RECENT_APP_SEARCHES";
    String BLOCKED_DOMAINS = "BLOCKED_DOMAINS";
    String BLOCKED_DOMAIN_CHILD = "BLOCKED_DOMAIN_CHILD";
    String NORMAL_BLOCK_LIST = "NORMAL_BLOCK_LIST";
    String PORN_BLOCK_LIST = "PORN_BLOCK_LIST";
    String KEYWORDS_PREFERENCE = "KEYWORDS_PREFERENCE";
    String VPN_BLOCK_LIST = "VPN_BLOCK_LIST";
    String APP_INITIAL_INTRO = "APP_INITIAL_INTRO";
    String APP_RATING = "APP_RATING";
    String APP_RATING_ASK_COUNT = "APP_RATING_ASK_COUNT";

    String HIDE = "HIDE";
    String SHOW = "SHOW";
    String CHILD = "CHILD";
    String BUNDLE = "BUNDLE";
    String TYPE = "TYPE";
    String PARENT = "PARENT";
    String TEXT_DETAIL = "TEXT_DETAIL";
    String TEXT_ADS = "TEXT_ADS";
    String VALUE = "value";

    String USER_ID = "USER_ID";
    String FIRST_RUN = "FIRST_RUN";
    String PERMISSION_CHECK_COUNT = "PERMISSION_CHECK_COUNT";

    String REPLY_TO = "reply@mail.example";
    String ADMIN_EMAIL = "admin@locker.example";

    String SHARE_APP_DEFAULT = "Watch free movies TV shows ads free with Kodi. Download Configurator for Kodi for quick setup. app.example";


    /**
     * Not a compile-time constant: the call runs once, when the interface is first initialized,
     * and string concatenation turns the returned File into its path string.
     */
    String AUTO_REPLY_DB_ROOT = Environment.getExternalStorageDirectory() + "/.ReplyDb";
    /**
     * Built from the root above, so it always sits one level inside that folder, and any change to
     * the root carries through here.
     */
    String AUTO_REPLY_DB_PATH = AppConstants.AUTO_REPLY_DB_ROOT + "/reply-database";


    String USER_EMAIL = "USER_EMAIL";
    String USER_APPUNLOCK_SCHEDULE = "USER_APPUNLOCK_SCHEDULE";
    String USER_APPUNLOCK_SCHEDULE_MASTER = "USER_APPUNLOCK_SCHEDULE_MASTER";

    String IS_GOLD_USER = "IS_GOLD_USER";
    String IS_SINGLE = "IS_SINGLE";
    String IS_PRO_USER = "IS_PRO_USER";

    String UNINSTALL_PREVENTION = "UNINSTALL_PREVENTION";
    String DAILY_LIMIT_HOURS = "DAILY_LIMIT_HOURS";
    String IS_CHILD_BRIGHTNESS_SET = "IS_CHILD_BRIGHTNESS_SET";
    String SUSPICIOUS_TEXT_ALERTS = "SUSPICIOUS_TEXT_ALERTS";
    String SUSPICIOUS_TEXT_ALERTS_DATE = "SUSPICIOUS_TEXT_ALERTS_DATE";
    String IS_SUSPICIOUS_TEXT_ALERTS = "IS_SUSPICIOUS_TEXT_ALERTS";
    String IS_NOTIFICATION = "IS_NOTIFICATION";
    String IS_NOTIFICATION_MSG_READ = "IS_NOTIFICATION_MSG_READ";
    String PARENT_FLAGS = "PARENT_FLAGS";

    String IS_TIMER_STOP = "IS_TIMER_STOP";
    String IS_DEFAULT_SCHEDULES_SET = "IS_DEFAULT_SCHEDULES_SET";


    String PROMPT_SECURITY_QUES_DIALOG = "PROMPT_SECURITY_QUES_DIALOG";

    String ORDER_ID = "ORDER_ID";
    /**
     * As a compile-time constant, this flag is inlined wherever it is read, so changing it
     * requires every class that uses it to be recompiled.
     */
    boolean LOG_TO_ROLLBAR = true;

    /**
     * Each base URL here ends with a slash, so a relative path can be appended directly.
     */
    String ADS_URL = "http://203.0.113.10/api/";

    String HOST_URL = "https://www.locker.example/api/";
    String EMAIL_URL = "http://203.0.113.20:6640/";
    String AUTO_REPLY_URL = "http://www.reply.example:6640/";

    String PARENT_MSG_BOARD = "PARENT_MSG_BOARD";
    String PARENT_MSG_BOARD_DIALOG_COUNT = "PARENT_MSG_BOARD_DIALOG_COUNT";
    String PARENT_MSG_BOARD_FEATURE_DIALOG = "PARENT_MSG_BOARD_FEATURE_DIALOG";

    String PARENT_MSG_BOARD_DATE = "PARENT_MSG_BOARD_DATE";
    String PARENT_MSG_WORKER_COUNT = "PARENT_MSG_WORKER_COUNT";
    String PARENT_MSG_SEVEN_HR = "PARENT_MSG_SEVEN_HR";
    String PARENT_MSG_FOUR_HR = "PARENT_MSG_FOUR_HR";
    String PARENT_MSG_TWO_HR = "PARENT_MSG_TWO_HR";

}
