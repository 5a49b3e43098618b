package com.beldezo.kids.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

/**
 * Small shared helpers: logging, toasts, the bottom message dialog and a few checks.
 */
public class utl {
    public static Gson gson = new Gson();
    private static final String TAG = "utl";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void l(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Callers run on the main thread or on a Timer thread, so the toast is always posted to the
     * main looper.
     */
    public static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isValidMail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getFCMToken() {
        return SharedPrefsUtil.getFCMToken();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static void diagBottom(Context context, String msg) {
        diagBottom(context, null, msg, true, "OK", null);
    }

    /**
     * Shows the message in a bottom sheet with one button; the button closes the sheet and then
     * runs the callback, if any.
     */
    public static void diagBottom(Context context, String title, String msg, boolean cancelable,
                                  String button, final GenricCallback callback) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            layout.addView(tvTitle);
        }
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(tvMsg);
        Button btn = new Button(context);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        layout.addView(btn);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        return AppUtils.isMyServiceRunning(context, serviceClass);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
