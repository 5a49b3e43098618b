/*
 * Provides static helpers for a single blocking progress dialog, hiding the keyboard, checking
 * emails, logging and toasts, plus an instance-based subscription flow. showGoogleGold opens a
 * plan picker whose card taps set amount, amountType and packageType and restyle the cards; its
 * continue button starts a purchase through BillingClientManager for sub1 or sub2. Results come
 * back to BillingUpdateListener after a purchase flow, or to MyBillingUpdateListener after a
 * purchase query when initGooglePay runs with isStartPay true. Both listeners store the pro and
 * gold flags in AppPreferences and hand the chosen purchase to updatePurchaseOnServer, which posts
 * it to the backend, or deletes the stored order when there is none. initGooglePay must run first,
 * because it sets the activity and the billing managers that every callback reads.
 */
package com.beldezo.kids.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.R;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.AppUtils;
import com.beldezo.kids.utils.CustomDialog;
import com.beldezo.kids.utils.DeviceUtils;
import com.beldezo.kids.utils.ResourceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final int REQUEST_CODE_SELECT_SOURCE = 55;
    /**
     * Static, so one flag is shared by all callers; show sets it before creating the dialog and
     * dismiss clears it, which keeps at most one progress dialog open at a time.
     */
    public static Boolean isInternetShowing = false, isShowing = false;
    private static String TAG = Utils.class.getSimpleName();
    private static String GOOGLEPAY = "GooglePay";
    /**
     * Created anew by each successful show call and closed only through dismiss, because the
     * dialog is made non-cancelable.
     */
    private static CustomDialog customDialog;
    /**
     * Checks each character being inserted; if any one is a surrogate (half of a character outside
     * the basic plane, as most emoji are) or an OTHER_SYMBOL, returning "" rejects the whole
     * inserted chunk, so pasting "a😀" inserts nothing. Returning null keeps the input as typed.
     */
    public static InputFilter emojiChatFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));

                System.out.println("Type : " + type);
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * Set to the wall-clock time in initGooglePay; MyBillingUpdateListener counts only purchases
     * whose purchase time is earlier than this. Being static, the latest initGooglePay call on any
     * instance sets it.
     */
    private static long current;
    String[] titles;
    String[] subtitles;
    int currentitem;
    ImageView gradientBg;
    CardView cardBackgroundOne;
    CardView cardBackgroundTwo;
    CardView cardBackgroundFree;
    FrameLayout firstImage, secondImage, freeImage;
    LinearLayout topOne, topTwo, topFree, parentOne, parentTwo, parentFree;
    TextView dismissButton;
    private Activity activity;
    private Activity utilActivity;
    private BillingClientManager mBillingManager;
    private OnPaymentCheckFinished onPaymentCheckFinished;
    private TextView tvPlanDetails;
    private BillingManager billingManager;
    private String amount, amountType, packageType;
    private Dialog dialog;
    private Button continueButton;
    /**
     * The continue button maps amountType "1" to this SKU and "2" to sub2; both listeners match
     * purchase SKUs against the same strings, ignoring case.
     */
    private final String skuIdFirstG = "sub1";
    private final String skuIdSecondG = "sub2";
    private final String skuIdFree = "free";
    /**
     * Price labels copied into amount by the plan setters; the purchase flow itself uses only the
     * SKU.
     */
    private final String gold_1 = "4.99";
    private final String gold_2 = "9.99";
    private final String free = "free";

    public Utils() {
        titles = new String[6];
        subtitles = new String[6];
        currentitem = 0;
    }

    /**
     * Stores utilActivity only; the payment methods use activity, which initGooglePay and
     * showGoogleGold set.
     */
    public Utils(Activity utilActivity) {
        titles = new String[6];
        subtitles = new String[6];
        currentitem = 0;
        this.utilActivity = utilActivity;
    }

    /**
     * With isOrder true it deletes the order whose id is stored under ORDER_ID; otherwise it asks
     * the backend to check and delete by USER_ID. It returns before any request when the needed id
     * is empty.
     */
    private void deletePayment(boolean isOrder) {
        try {
            String url;
            if (isOrder) {
                String orderId = AppPreferences.getStringValue(activity, "ORDER_ID");

                if (TextUtils.isEmpty(orderId)) {
                    Log.d("PAYMENT", "NO ORDER ID");
                    return;
                }
                url = "https://www.backend.example/api/payment/" + orderId;
            } else {
                String userId = AppPreferences.getStringValue(activity, "USER_ID");

                if (TextUtils.isEmpty(userId)) {
                    Log.d("PAYMENT", "NO USER ID");
                    return;
                }
                url = "https://www.backend.example/api/paymentCheckAndDelete/" + userId;
            }

            Log.d("DELETE_URL", url);

            // The request is asynchronous. On success ORDER_ID is cleared, so a repeat call
            // returns early; on error the stored id is kept and only the error body is logged.
            AndroidNetworking.delete(url)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("RESPONSE", response.toString());
                            AppPreferences.putStringValue(activity, "ORDER_ID", "");
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("RESPONSE", error.getErrorBody());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the activity is finishing, only the flag is reset and the dialog is not touched.
     */
    public static void dismiss(Activity activity) {
        if (!activity.isFinishing()) {
            try {
                if (isShowing) {
                    isShowing = false;
                    customDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e(TAG, "dismissException: " + e);
                // The flag was set to false just before the failed dismiss, so this flips it back
                // to true and a later dismiss call tries again.
                isShowing = !isShowing;
            }
        } else {
            isShowing = false;
        }

    }

    /**
     * Falls back to a new View when nothing has focus, so the call still has a view to take a
     * window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Closes the keyboard only while the input method is accepting text, using the window of the
     * view that currently has focus.
     */
    private void hideSoftKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText())
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0); // hide
    }

    /**
     * A null input returns false; anything else must match the platform email pattern in full.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void log(String tag, String msg) {
        Log.d(tag, " " + msg);
    }

    /**
     * Selecting free sets amountType "3", which the continue button treats as closing the dialog
     * without billing. packageType is left at whatever the last paid plan set.
     */
    private void setFreeSelected(Context activity) {
        amount = free;
        amountType = "3";
        cardBackgroundOne.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardBackgroundTwo.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardBackgroundFree.setCardBackgroundColor(activity.getResources().getColor(R.color.colorRed));
        cardBackgroundOne.setCardElevation(0);
        cardBackgroundTwo.setCardElevation(0);
        cardBackgroundFree.setCardElevation(10);

        firstImage.setVisibility(View.INVISIBLE);
        secondImage.setVisibility(View.INVISIBLE);
        freeImage.setVisibility(View.VISIBLE);
        parentOne.setBackgroundColor(activity.getResources().getColor(R.color.colorBackground));
        parentTwo.setBackgroundColor(activity.getResources().getColor(R.color.colorBackground));
        parentFree.setBackgroundColor(activity.getResources().getColor(R.color.white));
        tvPlanDetails.setText("You will get, \n\n• Can connect ONE child device\n• Restricted access to some of our integral features");
    }

    /**
     * Each plan setter styles the three cards the same way: the chosen card turns red with
     * elevation 10 and its check image and white parent background show, while the other two go
     * white, flat and hidden. amountType "2" sends the continue button to sub2.
     */
    private void setGoldSecondSelected(Context activity) {
        amount = gold_2;
        amountType = "2";
        packageType = "gold";
        cardBackgroundOne.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardBackgroundTwo.setCardBackgroundColor(activity.getResources().getColor(R.color.colorRed));
        cardBackgroundFree.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardBackgroundOne.setCardElevation(0);
        cardBackgroundTwo.setCardElevation(10);
        cardBackgroundFree.setCardElevation(0);
        firstImage.setVisibility(View.INVISIBLE);
        secondImage.setVisibility(View.VISIBLE);
        freeImage.setVisibility(View.INVISIBLE);
        parentOne.setBackgroundColor(activity.getResources().getColor(R.color.colorBackground));
        parentTwo.setBackgroundColor(activity.getResources().getColor(R.color.white));
        parentFree.setBackgroundColor(activity.getResources().getColor(R.color.colorBackground));
        tvPlanDetails.setText("You will get, \n\n• Can connect UNLIMITED child device\n• Unlimited access all of our features");
    }

    /**
     * amountType "1" sends the continue button to sub1, with packageType "pro".
     */
    private void setGoldfirstSelected(Context activity) {
        amount = gold_1;
        amountType = "1";
        packageType = "pro";
        cardBackgroundOne.setCardBackgroundColor(activity.getResources().getColor(R.color.colorRed));
        cardBackgroundTwo.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardBackgroundFree.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardBackgroundOne.setCardElevation(10);
        cardBackgroundTwo.setCardElevation(0);
        cardBackgroundFree.setCardElevation(0);
        firstImage.setVisibility(View.VISIBLE);
        secondImage.setVisibility(View.INVISIBLE);
        freeImage.setVisibility(View.INVISIBLE);
        parentOne.setBackgroundColor(activity.getResources().getColor(R.color.white));
        parentTwo.setBackgroundColor(activity.getResources().getColor(R.color.colorBackground));
        parentFree.setBackgroundColor(activity.getResources().getColor(R.color.colorBackground));
        tvPlanDetails.setText("You will get, \n\n• Can connect TWO child device\n• Unlimited access all of our features");
    }

    /**
     * Does nothing while the activity is finishing or while a dialog is already up. The dialog
     * cannot be cancelled by back or an outside touch, so only dismiss closes it.
     */
    public static void show(Activity activity) {
        if (!activity.isFinishing()) {
            if (!isShowing) {
                isShowing = true;
                customDialog = new CustomDialog(activity);
                customDialog.setCancelable(false);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setContentView(R.layout.custom_dialog);
                customDialog.show();
            }
        }

    }

    /**
     * Needs mBillingManager from initGooglePay; the purchase result is delivered to
     * BillingUpdateListener.
     */
    private void startGooglePay(String skuId) {
        Log.e(GOOGLEPAY, "startGooglePay: " + current);

        mBillingManager.startPurchaseFlow(skuId);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Notifies the listener first, before any network work, for both a null and a real purchase. A
     * null purchase only triggers deletePayment(true), which removes the stored order on the
     * backend.
     */
    private void updatePurchaseOnServer(Purchase purchase) {
        if (onPaymentCheckFinished != null) {
            onPaymentCheckFinished.paymentStatusDone();
        }

        if (purchase == null) {
            deletePayment(true);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            String USER_ID = AppPreferences.getStringValue(activity, "USER_ID");

            // A missing user id only shows a toast; the body is still built and sent with the
            // value read.
            if (TextUtils.isEmpty(USER_ID)) {
                Toast.makeText(activity, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
            }

            jsonObject.put("userId", USER_ID);
            jsonObject.put("deviceId", DeviceUtils.getDeviceId(activity));
            jsonObject.put("productId", purchase.getSku());
            jsonObject.put("orderId", purchase.getOrderId());
            jsonObject.put("purchaseTime", purchase.getPurchaseTime());
            jsonObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("PAYMENTTTTT", jsonObject.toString());

        // The two posts are independent and asynchronous. Only this first one closes the plan
        // dialog, on both its success and its error; the second only logs.
        AndroidNetworking.post("https://www.backend.example/api/payment/")
                .setPriority(Priority.HIGH)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("RESPONSE", response.toString());
                        dismissGoldLayout();
                    }

                    @Override
                    public void onError(ANError error) {
                        Toast.makeText(activity, ResourceUtils.getString(R.string.error_something_wrong), Toast.LENGTH_SHORT).show();
                        Log.e("RESPONSE", error.getErrorBody());
                        dismissGoldLayout();
                    }
                });

        AndroidNetworking.post("https://www.backend.example/api/updateOrderId")
                .addBodyParameter("deviceId", DeviceUtils.getDeviceId(activity))
                .addBodyParameter("orderId", purchase.getOrderId())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("RESPONSE", response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("RESPONSE", error.getErrorBody());
                    }
                });
    }

    /**
     * When showGoogleGold has not been called, dialog is null and the resulting exception is
     * caught and printed.
     */
    public void dismissGoldLayout() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call records the current time and builds a new BillingClientManager. When isStartPay is
     * true, a BillingManager is also built; its setup callback queries existing purchases into
     * MyBillingUpdateListener.
     */
    public void initGooglePay(Activity activityAu, boolean isStartPay) {
        activity = activityAu;
        current = System.currentTimeMillis();
        mBillingManager = new BillingClientManager(activityAu, new BillingUpdateListener());

        if (isStartPay) {
            billingManager = new BillingManager(activity, new MyBillingUpdateListener());
        }
    }

    public void setOnPaymentCheckFinished(OnPaymentCheckFinished onPaymentCheckFinished) {
        this.onPaymentCheckFinished = onPaymentCheckFinished;
    }

    /**
     * Calls initGooglePay with isStartPay false, so existing purchases are not queried here, and
     * it starts with the second paid plan selected.
     */
    public void showGoogleGold(Activity activity) {
        initGooglePay(activity, false);

        amount = gold_2;
        amountType = "2";
        packageType = "gold";

        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.pay_package_dialog_layout);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows behind
        // the window content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialog.show();


        gradientBg = dialog.findViewById(R.id.gradientBg);
        cardBackgroundOne = dialog.findViewById(R.id.cardBackgroundOne);
        cardBackgroundTwo = dialog.findViewById(R.id.cardBackgroundTwo);
        cardBackgroundFree = dialog.findViewById(R.id.cardBackgroundFree);

        firstImage = dialog.findViewById(R.id.firstImage);
        secondImage = dialog.findViewById(R.id.secondImage);
        freeImage = dialog.findViewById(R.id.freeImage);

        topOne = dialog.findViewById(R.id.topOne);
        topTwo = dialog.findViewById(R.id.topTwo);
        topFree = dialog.findViewById(R.id.topFree);

        parentOne = dialog.findViewById(R.id.parentOne);
        parentTwo = dialog.findViewById(R.id.parentTwo);
        parentFree = dialog.findViewById(R.id.parentFree);

        tvPlanDetails = dialog.findViewById(R.id.tv_plan_details);

        ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
        gradientBg.setBackgroundDrawable(colorDrawable);

        dismissButton = dialog.findViewById(R.id.dismissButton);
        continueButton = dialog.findViewById(R.id.continueButton);

        // Runs after every view above is looked up, because it styles those views and sets the
        // starting amountType used by the continue button.
        setGoldSecondSelected(activity);

        // Routes by the current amountType: "1" buys sub1 and "2" buys sub2, leaving the dialog
        // open until a billing result arrives; any other value, which is "3" from the free plan,
        // just closes the dialog.
        continueButton.setOnClickListener(v -> {
            if (amountType.equalsIgnoreCase("1")) {
                startGooglePay(skuIdFirstG);
                return;
            }

            if (amountType.equalsIgnoreCase("2")) {
                startGooglePay(skuIdSecondG);
                return;
            }

            dismissGoldLayout();
        });

        dismissButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Both the card and its top area select the same plan, so a tap on either region gives the
        // same state.
        cardBackgroundOne.setOnClickListener(v -> {
            setGoldfirstSelected(activity);
        });
        cardBackgroundTwo.setOnClickListener(v -> {
            setGoldSecondSelected(activity);
        });
        cardBackgroundFree.setOnClickListener(v -> {
            setFreeSelected(activity);
        });

        topOne.setOnClickListener(v -> {
            setGoldfirstSelected(activity);
        });
        topTwo.setOnClickListener(v -> {
            setGoldSecondSelected(activity);
        });
        topFree.setOnClickListener(v -> {
            setFreeSelected(activity);
        });
    }

    /**
     * Called at the start of updatePurchaseOnServer, whether or not a purchase was found.
     */
    public interface OnPaymentCheckFinished {
        void paymentStatusDone();
    }

    /**
     * Handles the query started when the BillingManager finishes setup, and rebuilds the
     * subscription flags from the purchases that already exist.
     */
    public class MyBillingUpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            Log.e(TAG, "onBillingClientSetupFinished: ");
            billingManager.queryPurchases();
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.e(TAG, "onConsumeFinished: " + token + " Result: " + result);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, int responseCode) {
            Log.e(TAG, "onPurchasesUpdated: " + purchases + " Code: " + responseCode);

            Purchase proPurchases = null;
            Purchase goldPurchases = null;
            // billing response codes: 0 OK, 1 user canceled, 6 error, 7 item already owned
            if (responseCode == 0) {

                // A null list under code 0 changes nothing. An empty list falls through with both
                // purchases null, which clears both flags and triggers the null update.
                if (purchases != null) {
                    if (purchases.size() == 0) {
                        Log.d("PAYMENTTTT", "No subscription");
                    } else {
                        for (Purchase purchasesOne : purchases) {
                            Log.e(TAG, "currentTime: " + current);
                            Log.e(TAG, "purchaseTime: " + purchasesOne.getPurchaseTime());

                            // Only purchases made before initGooglePay recorded current are
                            // counted; with current 1000, a purchase time of 900 counts and 1200
                            // does not.
                            if (current > purchasesOne.getPurchaseTime()) {
                                Log.e(TAG, "PurchaseTime: current is greater: ");

                                // Purchases made for another package name are ignored.
                                if (purchasesOne.getPackageName().equalsIgnoreCase(activity.getPackageName())) {
                                    //ignore if purchased with some other package name
                                    if (purchasesOne.getSku().equalsIgnoreCase(skuIdFirstG)) {
                                        proPurchases = purchasesOne;
                                    }

                                    if (purchasesOne.getSku().equalsIgnoreCase(skuIdSecondG)) {
                                        goldPurchases = purchasesOne;
                                    }
                                }
                            } else {
                                Log.e(TAG, "PurchaseTime: Payment successful: ");

                                purchasesOne.getOrderId();
                            }
                        }
                    }

                    // Gold is preferred over pro when both SKUs are present, and exactly one of
                    // the three branches sends an update.
                    if (goldPurchases != null) {
                        AppPreferences.putBooleanValue(activity, "IS_GOLD_USER", true);
                        AppPreferences.putBooleanValue(activity, "IS_PRO_USER", false);

                        updatePurchaseOnServer(goldPurchases);
                    } else if (proPurchases != null) {
                        AppPreferences.putBooleanValue(activity, "IS_GOLD_USER", false);
                        AppPreferences.putBooleanValue(activity, "IS_PRO_USER", true);

                        updatePurchaseOnServer(proPurchases);
                    } else {
                        AppPreferences.putBooleanValue(activity, "IS_GOLD_USER", false);
                        AppPreferences.putBooleanValue(activity, "IS_PRO_USER", false);

                        updatePurchaseOnServer(null);
                    }
                }

            } else if (responseCode == 1) {
                AppPreferences.putBooleanValue(activity, "IS_GOLD_USER", false);
                AppPreferences.putBooleanValue(activity, "IS_PRO_USER", false);
            } else if (responseCode == 7 ||
                    responseCode == 6) {
                // nothing to do
            } else {
                Log.e(TAG, "onPurchasesUpdated: else part");
            }

        }
    }

    /**
     * Receives results of a purchase flow started by startGooglePay. Unlike
     * MyBillingUpdateListener, it does not filter purchases by time.
     */
    public class BillingUpdateListener implements BillingUpdates {

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, int responseCode) {
            Log.e(GOOGLEPAY, "onPurchasesUpdated() response: " + responseCode + ", List: " + purchases);
            Purchase proPurchases = null;
            Purchase goldPurchases = null;
            // billing response codes: 0 OK, 1 user canceled, 3 billing unavailable, 6 error, 7 item already owned
            if (responseCode == 0) {

                Log.e(GOOGLEPAY, "PurchaseTime: Payment successful: ");

                if (purchases != null) {
                    // Flags are written per matching item, so the last match in the list sets
                    // them, but the server update below still prefers gold. For a list of [sub2,
                    // sub1], the flags end as pro while the gold purchase is sent.
                    for (Purchase purchasesOne : purchases) {
                        if (purchasesOne != null) {
                            if (purchasesOne.getPackageName().equalsIgnoreCase(activity.getPackageName())) {
                                //ignore if purchased with some other package name
                                if (purchasesOne.getSku().equalsIgnoreCase(skuIdFirstG)) {
                                    AppPreferences.putBooleanValue(activity, "IS_PRO_USER", true);
                                    AppPreferences.putBooleanValue(activity, "IS_GOLD_USER", false);

                                    proPurchases = purchasesOne;
                                }

                                if (purchasesOne.getSku().equalsIgnoreCase(skuIdSecondG)) {
                                    AppPreferences.putBooleanValue(activity, "IS_PRO_USER", false);
                                    AppPreferences.putBooleanValue(activity, "IS_GOLD_USER", true);
                                    goldPurchases = purchasesOne;
                                }
                            }
                        }
                    }
                }

                if (goldPurchases != null) {
                    updatePurchaseOnServer(goldPurchases);
                } else if (proPurchases != null) {
                    updatePurchaseOnServer(proPurchases);
                }
            } else if (responseCode == 1 || responseCode == 7 || responseCode == 6) {
                dismissGoldLayout();
            } else if (responseCode == 3) {
                // proPurchases is still null on this branch, so the call runs the null path: it
                // notifies the listener and deletes the stored order.
                updatePurchaseOnServer(proPurchases);
            } else {
                Log.e(GOOGLEPAY, "onPurchasesUpdated: else part");
                AppUtils.showToast(activity, "Issue proceeding for payment, please try again later!");
            }
        }
    }

}
