// Stand-in state for Google Play Billing, which this build cannot reach: the purchases the billing
// service would report for this user. It starts empty, so the app's billing classes answer unpaid.
// Only a test's own call (addPurchaseForTest) puts a purchase here; no app code calls it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingStandIn {
    private static final List<Purchase> purchases = new ArrayList<>();

    private BillingStandIn() {
    }

    /** The purchases held, as a copy. */
    public static synchronized List<Purchase> getPurchases() {
        return new ArrayList<>(purchases);
    }

    /** Test hook: makes the stand-in report this purchase. */
    public static synchronized void addPurchaseForTest(Purchase purchase) {
        purchases.add(purchase);
    }

    /** Test hook: back to no purchases. */
    public static synchronized void clearForTest() {
        purchases.clear();
    }
}
