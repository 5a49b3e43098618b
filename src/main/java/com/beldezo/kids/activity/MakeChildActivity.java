package com.beldezo.kids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.R;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.DeviceUtils;
import com.beldezo.kids.utils.MyProgressDialog;
import com.beldezo.kids.utils.SharedPrefsUtil;

import org.json.JSONObject;

/**
 * Pairs this device, as a child, with the parent whose PIN is entered ("Setup > I'M A Child >
 * Enter PIN" on the parent's screen).
 */
public class MakeChildActivity extends BaseActivity {

    private EditText etParentPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_child);
        etParentPin = findViewById(R.id.et_parent_pin);
        Button btnPair = findViewById(R.id.btn_pair);
        btnPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pairWithParent(etParentPin.getText().toString().trim());
            }
        });
    }

    private void pairWithParent(final String pin) {
        if (TextUtils.isEmpty(pin)) {
            Toast.makeText(ctx, R.string.enter_parent_pin, Toast.LENGTH_SHORT).show();
            return;
        }
        MyProgressDialog.show(ctx, R.string.pairing);
        AndroidNetworking.post("https://www.backend.example/api/addChild")
                .addBodyParameter("deviceId", DeviceUtils.getDeviceId(this))
                .addBodyParameter("deviceName", DeviceUtils.getDeviceName(this))
                .addBodyParameter("fcmToken", SharedPrefsUtil.getFCMToken())
                .addBodyParameter("pin", pin)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyProgressDialog.dismiss();
                        if (!response.optString("message").contains("successfully")) {
                            Toast.makeText(ctx, R.string.wrong_parent_pin, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppPreferences.putStringValue(ctx, "USER_TYPE", "CHILD");
                        AppPreferences.putStringValue(ctx, "PARENT_PIN", pin);
                        AppPreferences.putBooleanValue(ctx, "IS_DASHBOARD_ONCE", true);
                        startActivity(new Intent(ctx, ChildDashboardActivity.class));
                        finishAffinity();
                    }

                    @Override
                    public void onError(ANError anError) {
                        MyProgressDialog.dismiss();
                        Toast.makeText(ctx, R.string.pairing_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
