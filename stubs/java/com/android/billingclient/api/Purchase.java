// Plain stand-in for the billing library's purchase record (com.android.billingclient.api.Purchase);
// the store cannot be had here. Nothing makes one but a test's own call.
package com.android.billingclient.api;

/**
 * The billing library's Purchase is built from its JSON and signature, not from these fields.
 */
public class Purchase {

    private final String sku;
    private final String orderId;
    private final long purchaseTime;
    private final String packageName;

    public Purchase(String sku, String orderId, long purchaseTime, String packageName) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.packageName = packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPackageName() {
        return packageName;
    }
}
