package com.beldezo.kids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. SelectTypeActivity forwards to the parent or child dashboard by itself once the
 * device has been set up.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SelectTypeActivity.class));
        finish();
    }
}
