/*
 * Checks that the Gold and Pro flags kept in AppPreferences follow only what BillingStandIn
 * reports. A purchase query that finds no purchase must clear flags stored earlier. The Gold
 * dialog's continue button must grant Gold, and write the product id to the linked child's backend
 * record, only after a purchase has been added. After each billing trigger the main looper is
 * idled, so work posted to it runs before the assertions. tearDown clears the purchases
 * BillingStandIn holds, so one test's purchase cannot carry into another.
 */
package com.beldezo.kids.payment;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.beldezo.kids.R;
import com.beldezo.kids.StandIn;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    @After
    public void tearDown() {
        // addPurchaseForTest is a static call, so its purchases outlive a test instance; without
        // this clear, the "sub2" purchase from the second test would be present whenever the first
        // test ran after it.
        BillingStandIn.clearForTest();
    }

    @Test
    public void purchaseQueryWithTheBillingStandInLeavesTheUserUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A membership kept from before must not survive a query that finds no purchase.
        AppPreferences.putBooleanValue(activity, "IS_PRO_USER", true);
        AppPreferences.putBooleanValue(activity, "IS_GOLD_USER", true);

        new Utils().initGooglePay(activity, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppPreferences.getBooleanValue(activity, "IS_PRO_USER"));
        assertFalse(AppPreferences.getBooleanValue(activity, "IS_GOLD_USER"));
    }

    @Test
    public void purchaseFlowMakesTheParentGoldOnlyWithAPurchaseInTheStandIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (StandIn standIn = new StandIn()) {
            // The parent is registered under this device's id and the child under "kid", so the
            // userByDevice lookup for "kid" shows what the purchase flow wrote for the linked
            // child.
            standIn.parent(AppUtils.getDeviceId(activity), "parent-token");
            standIn.child("kid", "kid-token");
            Utils utils = new Utils(activity);
            utils.showGoogleGold(activity);
            ShadowDialog.getLatestDialog().findViewById(R.id.continueButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With no purchase in BillingStandIn, the flow must leave Gold false and the child's
            // productId as the empty string.
            assertFalse(AppPreferences.getBooleanValue(activity, "IS_GOLD_USER"));
            assertEquals("", new JSONObject(standIn.request("GET", "/api/userByDevice?deviceId=kid")).getString("productId"));

            BillingStandIn.addPurchaseForTest(new Purchase("sub2", "order-1", 1L, activity.getPackageName()));
            utils.showGoogleGold(activity);
            ShadowDialog.getLatestDialog().findViewById(R.id.continueButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppPreferences.getBooleanValue(activity, "IS_GOLD_USER"));
            // The productId check runs as a condition passed to StandIn.waitFor, while the Gold
            // flag just above is asserted once.
            StandIn.waitFor(() -> "sub2".equals(new JSONObject(standIn.request("GET", "/api/userByDevice?deviceId=kid")).getString("productId")));
        }
    }
}
