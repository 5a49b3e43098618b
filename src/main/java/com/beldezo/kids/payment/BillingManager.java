package com.beldezo.kids.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Queries the user's purchases through the billing stand-in (BillingStandIn). Callbacks come on
 * the main looper after the constructor has returned: first onBillingClientSetupFinished, then,
 * for each queryPurchases, onPurchasesUpdated with the purchases held (none unless a test added
 * one) and code 0.
 */
public class BillingManager {
    public static final int BILLING_RESPONSE_OK = 0;

    private final BillingUpdatesListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingManager(Activity activity, final BillingUpdatesListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingClientSetupFinished();
            }
        });
    }

    public void queryPurchases() {
        final List<Purchase> purchases = BillingStandIn.getPurchases();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(purchases, BILLING_RESPONSE_OK);
            }
        });
    }

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases, int responseCode);
    }
}
