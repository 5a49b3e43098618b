package com.beldezo.kids.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens; ctx is the activity itself.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context ctx = this;
}
