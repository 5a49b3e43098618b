package com.beldezo.kids.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.beldezo.kids.base.MyApplication;

/**
 * Resource lookups for code that holds no Context; they use the application context.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return MyApplication.getAppContext().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MyApplication.getAppContext(), resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApplication.getAppContext(), resId);
    }
}
