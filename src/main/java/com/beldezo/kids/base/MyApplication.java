package com.beldezo.kids.base;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.androidnetworking.AndroidNetworking;
import com.beldezo.kids.model.User;
import com.rollbar.android.Rollbar;

import java.util.ArrayList;

public class MyApplication extends Application {
    private static Context appContext;
    public static User currentChild;
    public static ArrayList<User> childList = new ArrayList<>();
    public static boolean isNativeAdShow = false;
    public static boolean isTextAdShow = false;
    public static boolean isEarningAds = false;
    public static String adText = "";
    public static ArrayList<String> textAdsList = new ArrayList<>();

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AndroidNetworking.initialize(this);
        Rollbar.init(this);
        WorkManager.initialize(this, new Configuration.Builder().build());
    }
}
