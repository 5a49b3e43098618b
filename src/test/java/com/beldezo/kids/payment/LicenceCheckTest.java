package com.beldezo.kids.payment;

import android.app.Activity;
import android.os.Looper;

import com.beldezo.kids.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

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
}
