package com.beldezo.kids.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts purchase flows. Play Billing cannot be reached in this build (see BillingStandIn), so a
 * flow buys nothing: it reports code 3, billing unavailable, on the main looper.
 */
public class BillingClientManager {
    public static final int BILLING_UNAVAILABLE = 3;

    private final BillingUpdates listener;

    public BillingClientManager(Activity activity, BillingUpdates listener) {
        this.listener = listener;
    }

    public void startPurchaseFlow(String sku) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(null, BILLING_UNAVAILABLE);
            }
        });
    }
}
