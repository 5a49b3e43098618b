package com.beldezo.kids.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One shared, non-cancelable progress dialog. A new show replaces the one that shows; dismiss is
 * safe when none shows.
 */
@SuppressWarnings("deprecation")
public class MyProgressDialog {
    private static final long TUTORIAL_LOADING_MS = 2000;
    private static ProgressDialog dialog;

    public static void show(Context context, String msg) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /**
     * A short loading screen that closes itself; nothing else dismisses it.
     */
    public static void showTutorialLoading(Context context, String msg) {
        show(context, msg);
        final ProgressDialog shown = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == shown) {
                    dismiss();
                }
            }
        }, TUTORIAL_LOADING_MS);
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
