package com.beldezo.kids.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts purchase flows. Play Billing cannot be reached in this build: a flow reports, on the main
 * looper, the purchases of the asked sku that BillingStandIn holds with code 0, and code 3,
 * billing unavailable, when it holds none (as it does unless a test added one).
 */
public class BillingClientManager {
    public static final int BILLING_UNAVAILABLE = 3;

    private final BillingUpdates listener;

    public BillingClientManager(Activity activity, BillingUpdates listener) {
        this.listener = listener;
    }

    public void startPurchaseFlow(String sku) {
        final List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : BillingStandIn.getPurchases()) {
            if (purchase.getSku().equals(sku)) {
                bought.add(purchase);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    listener.onPurchasesUpdated(null, BILLING_UNAVAILABLE);
                } else {
                    listener.onPurchasesUpdated(bought, BillingManager.BILLING_RESPONSE_OK);
                }
            }
        });
    }
}
