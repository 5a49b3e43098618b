package com.beldezo.kids.payment;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Result of a purchase flow. Codes: 0 OK, 1 user cancelled, 3 billing unavailable, 6 error,
 * 7 item already owned.
 */
public interface BillingUpdates {
    void onPurchasesUpdated(List<Purchase> purchases, int responseCode);
}
