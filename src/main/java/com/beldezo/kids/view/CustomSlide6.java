/*
 * Intro slide asking the user to exempt the app from battery optimization. On API 23 (M) and
 * above, canMoveFurther passes only when PowerManager reports the package as ignoring
 * optimizations; on older versions, or if the check throws, it passes. The button opens the system
 * exemption request for this package or, if the app is already exempt, the general battery
 * optimization list.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.beldezo.kids.R;

public class CustomSlide6 extends SlideFragment {
    Button btn_grant_permission;
    boolean mCanMove = false;
    private int PERMISSION_CODE = 230;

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
        try {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // isIgnoringBatteryOptimizations exists only from API 23; below it, and on any
            // exception, control falls through to return true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (pm.isIgnoringBatteryOptimizations(getActivity().getPackageName()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please disable battery optimisation for this app";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.custom_slide6, container, false);
        btn_grant_permission = v.findViewById(R.id.btn_grant_permission);
        btn_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent();
                    String packageName = getActivity().getPackageName();
                    PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                    // Below API 23 no intent is started, so the click does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // When already exempt, the general optimization settings list is shown
                        // instead of a request.
                        if (pm.isIgnoringBatteryOptimizations(packageName)) {
                            i.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        } else {
                            // When not exempt, the request action needs a data URI of "package:"
                            // followed by the name from getPackageName() to show the allow dialog
                            // for this app.
                            i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            i.setData(Uri.parse("package:" + packageName));
                        }
                        getActivity().startActivity(i);
                    }
                }catch (Exception e){
                    // Any failure, such as no activity handling the intent, shows a generic error
                    // toast instead of crashing.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.error_something_wrong),Toast.LENGTH_SHORT).show();
                }
            }
        });
        changeColor(v);
        return v;
    }
    /**
     * Applies the green and teal from backgroundColor and buttonsColor to the root and button
     * views.
     */
    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        View button = view.findViewById(R.id.btn_grant_permission);
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_green_700));
        button.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_teal_500));
    }
}
