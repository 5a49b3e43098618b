/*
 * Intro slide whose button opens the system dialog for activating DemoDeviceAdmin as a device
 * administrator. canMoveFurther always returns true, so the intro screen lets the user pass
 * whether or not the admin was activated. removeAdmin deactivates that same component. Both
 * methods call getActivity(), so they need the fragment attached to an activity.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.DemoDeviceAdmin;

public class CustomSlide0 extends SlideFragment {
    Button btn_grant_permission;
    boolean mCanMove = false;
    private int PERMISSION_CODE = 23;

    @Override
    public int backgroundColor() {
        return R.color.colorPrimary;
    }

    @Override
    public int buttonsColor() {
        return R.color.material_deep_orange_500;
    }

    @Override
    public boolean canMoveFurther() {
        return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant Admin permission to move further";
    }
    /**
     * Request code passed to startActivityForResult for the admin activation screen.
     */
    int ACTIVATION_REQUEST=1215;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.custom_slide0, container, false);
        btn_grant_permission = v.findViewById(R.id.btn_grant_permission);
        btn_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAdmin();
            }
        });
        changeColor(v);
        return v;
    }

    /**
     * Applies the same colors returned by backgroundColor and buttonsColor directly to the
     * inflated root and button.
     */
    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        View button = view.findViewById(R.id.btn_grant_permission);
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorPrimary));
        button.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_deep_orange_500));
    }


    /**
     * Builds an ACTION_ADD_DEVICE_ADMIN intent naming the DemoDeviceAdmin component. The system
     * consent screen shows the EXTRA_ADD_EXPLANATION text, and its outcome is returned through
     * onActivityResult under ACTIVATION_REQUEST.
     */
    public void makeAdmin() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName name = new ComponentName(getActivity(), DemoDeviceAdmin.class);
        Log.e("DeviceAdminActive==", name + "");
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, name);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Disable app");
        startActivityForResult(intent, ACTIVATION_REQUEST);
    }


    /**
     * Deactivates the DemoDeviceAdmin component with removeActiveAdmin. Any exception, including
     * one from getActivity() returning null on a detached fragment, is only printed.
     */
    public void removeAdmin() {
        try {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName name = new ComponentName(getActivity(), DemoDeviceAdmin.class);
            Log.e("DeviceAdminActive==", name + "");
            DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            mDPM.removeActiveAdmin(name);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
