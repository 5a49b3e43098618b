/*
 * An intro slide that sends the user to the system screen for letting this app modify system
 * settings. The button builds an ACTION_MANAGE_WRITE_SETTINGS intent scoped to this package. On
 * devices below API 23 a tap does nothing. canMoveFurther returns true, so the slide never holds
 * the user back.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldezo.kids.R;

public class CustomSlide9 extends SlideFragment {
    Button btn_grant_permission;
    boolean mCanMove = false;

    @Override
    public int backgroundColor() {
        return R.color.material_deep_orange_700;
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
        return "Grant system settings permission to move further";
    }

    /**
     * Paints bg with material_red_500 and the button with material_teal_700. It sets these on the
     * views directly, apart from the ids that backgroundColor and buttonsColor return.
     */
    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        View button = view.findViewById(R.id.btn_grant_permission);

        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_red_500));
        button.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_teal_700));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_slide9, container, false);

        btn_grant_permission = view.findViewById(R.id.btn_grant_permission);

        btn_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The per-app write-settings screen exists only from API 23. Before that the
                // permission is granted at install, so nothing is launched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // A "package:" URI followed by this app's package name opens the settings
                    // screen on this app's own entry.
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // Opens the settings screen in a separate task from the intro activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
        changeColor(view);
        return view;
    }
}
