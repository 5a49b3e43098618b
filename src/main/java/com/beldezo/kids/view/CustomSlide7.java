/*
 * Intro slide that asks for VPN consent and then starts ServiceSinkhole. startVpn either skips the
 * system consent screen when consent already exists or launches it, and each path ends in
 * onActivityResult with REQUEST_VPN. That handler records the outcome in the default shared
 * preferences under "enabled" and starts the service on success. canMoveFurther always returns
 * true, so the user can continue without granting consent.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.beldezo.kids.R;
import com.beldezo.kids.netguard.ServiceSinkhole;
import com.beldezo.kids.utils.utl;

public class CustomSlide7 extends SlideFragment {
    Button btn_grant_permission;
    boolean mCanMove = false;
    private int PERMISSION_CODE = 230;
    /**
     * Request code that routes the VPN consent result to the first branch of onActivityResult.
     */
    private static final int REQUEST_VPN = 1;
    String TAG="VPN";

    @Override
    public int backgroundColor() {
        return R.color.material_green_700;
    }

    @Override
    public int buttonsColor() {
        return R.color.material_teal_500;
    }

    @Override
    public boolean canMoveFurther() {
       return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant overlay permission to move further";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.custom_slide7, container, false);
        btn_grant_permission = v.findViewById(R.id.btn_grant_permission);
        btn_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVpn();
            }
        });
        changeColor(v);
        return v;
    }

    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        View button = view.findViewById(R.id.btn_grant_permission);
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_green_700));
        button.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_teal_500));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
/*VPN Prepare*/
    private void startVpn() {
        // VpnService.prepare returns null when the app already holds VPN consent, and otherwise an
        // intent for the system consent dialog.
        Intent prepare = VpnService.prepare(getActivity());
        if (prepare == null) {
            Log.e(TAG, "Prepare done");
            // With consent already given, the result handler is called directly with RESULT_OK, so
            // the same store-and-start path runs.
            onActivityResult(REQUEST_VPN, Activity.RESULT_OK, null);
        } else {
            Log.i(TAG, "Start intent=" + prepare);
            try {
                startActivityForResult(prepare, REQUEST_VPN);
            } catch (Throwable ex) {
                // Prepare failed
                Log.e(TAG, ex.toString() + "\n" + Log.getStackTraceString(ex));
                // A failed launch is reported as RESULT_CANCELED, which stores enabled as false,
                // and the exception text is also shown in a toast.
                onActivityResult(REQUEST_VPN, Activity.RESULT_CANCELED, null);
                Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN) {
            // Handle VPN approval
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Stores true only for RESULT_OK, so a declined or failed consent leaves enabled
            // false.
            prefs.edit().putBoolean("enabled", resultCode == Activity.RESULT_OK).apply();
            if (resultCode == Activity.RESULT_OK) {
                // Runs only after consent; getActivity() must be non-null here, which holds while
                // the fragment is attached.
                ServiceSinkhole.start("prepared", getActivity());
                utl.e(TAG,"Starting " +
                        "Now VPNservice");
            }
        } else {
            // Any other request code goes to the default fragment handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
