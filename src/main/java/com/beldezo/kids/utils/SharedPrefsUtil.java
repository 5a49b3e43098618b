package com.beldezo.kids.utils;

/**
 * Keeps this device's messaging token.
 */
public class SharedPrefsUtil {

    public static String getFCMToken() {
        String token = SharedPrefsHelper.getInstance().get(AppConstants.USER_FCM_TOKEN);
        return token == null ? "" : token;
    }

    public static void setFCMToken(String token) {
        SharedPrefsHelper.getInstance().save(AppConstants.USER_FCM_TOKEN, token);
    }
}
