/*
 * Intro slide for usage access. The user may continue only after AppUtils.isUsagePermissionGranted
 * returns true, and the button opens the system usage access settings where it is granted.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.AppUtils;

public class CustomSlide5 extends SlideFragment {
    Button btn_grant_permission;

    @Override
    public int backgroundColor() {
        return R.color.material_deep_orange_700;
    }

    @Override
    public int buttonsColor() {
        return R.color.material_green_500;
    }
    @Override
    public boolean canMoveFurther() {
        // Checked when the user tries to advance, so granting access in settings and coming back
        // is enough to proceed.
        return AppUtils.isUsagePermissionGranted(getContext());
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant usage permission to move further";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.custom_slide5, container, false);
        btn_grant_permission = v.findViewById(R.id.btn_grant_permission);
        btn_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // Same flags as the accessibility slide: the settings screen is dropped from
                // history when left, and it runs in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        changeColor(v);
        return v;
    }

    /**
     * Keeps the view colors in line with backgroundColor and buttonsColor.
     */
    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        View button = view.findViewById(R.id.btn_grant_permission);
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_deep_orange_700));
        button.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_green_500));
    }
}
