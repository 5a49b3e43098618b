/*
 * Intro slide that blocks progress until AppUtils.isAccessibilitySettingsOn reports the app's
 * accessibility service enabled. Its button sends the user to the system accessibility settings to
 * turn it on.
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

public class CustomSlide3 extends SlideFragment {
    Button btn_grant_permission;
    boolean mCanMove = false;

    @Override
    public int backgroundColor() {
        return R.color.material_teal_700;
    }

    @Override
    public int buttonsColor() {
        return R.color.material_red_500;
    }

    @Override
    public boolean canMoveFurther() {
        // Evaluated when the user tries to advance, so it reflects whatever was changed in
        // settings in the meantime, with no need to restart the intro.
        return AppUtils.isAccessibilitySettingsOn(getActivity().getApplicationContext());
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant accessibility permission to move further";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.custom_slide3, container, false);
        btn_grant_permission = v.findViewById(R.id.btn_grant_permission);
        btn_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NO_HISTORY keeps the settings screen out of the back stack once the user leaves
                // it; NEW_TASK starts it in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        changeColor(v);
        return v;
    }
    /**
     * Paints the root and button with the same teal and red returned by backgroundColor and
     * buttonsColor.
     */
    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        View button = view.findViewById(R.id.btn_grant_permission);
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_teal_700));
        button.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_red_500 ));
    }
}
