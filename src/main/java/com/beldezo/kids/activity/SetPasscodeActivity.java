package com.beldezo.kids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;

/**
 * Asks for the device's passcode, which the lock screen then asks for. "-1" (none) and "1" make
 * the child dashboard ask again, so a saved passcode has type "2".
 */
public class SetPasscodeActivity extends BaseActivity {

    private static final int MIN_PASSCODE_LENGTH = 4;
    private static final String PASSCODE_TYPE_PIN = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passcode);
        final EditText etPasscode = findViewById(R.id.et_passcode);
        Button btnSave = findViewById(R.id.btn_save_passcode);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePasscode(etPasscode.getText().toString().trim());
            }
        });
    }

    private void savePasscode(String passcode) {
        if (passcode.length() < MIN_PASSCODE_LENGTH) {
            Toast.makeText(ctx, R.string.passcode_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        AppPreferences.setPasscode(ctx, passcode);
        AppPreferences.setPasscodeType(ctx, PASSCODE_TYPE_PIN);
        AppPreferences.setPasscodeSetup(ctx, true);
        Intent intent = new Intent(ctx, ChildDashboardActivity.class);
        intent.putExtra(AppConstants.LOCK_BEFORE_DASHBOARD, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
