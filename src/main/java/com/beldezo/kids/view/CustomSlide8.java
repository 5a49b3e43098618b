/*
 * An intro slide for the material intro screen library that sends the user to the system
 * notification listener settings. onCreateView inflates the layout, fills the title and
 * description from string resources, wires the button to open the settings screen, and then calls
 * changeColor to paint the background and button. canMoveFurther returns true, so paging past this
 * slide does not depend on what the user does in settings.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beldezo.kids.R;

public class CustomSlide8 extends SlideFragment {
    Button btn_grant_permission;
    private int PERMISSION_CODE = 230;
    boolean mCanMove = false;

    /**
     * Returns a color resource id for the library to use, not a resolved color; changeColor paints
     * the same resource onto the inflated background directly.
     */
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

    /**
     * Sets the colors on the inflated views themselves, so the layout must contain both the bg and
     * btn_grant_permission ids, or findViewById returns null and the call throws.
     */
    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        View button = view.findViewById(R.id.btn_grant_permission);

        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_green_700));
        button.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_teal_500));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The false argument leaves attaching to the fragment manager, which adds the returned
        // view to container itself.
        View view = inflater.inflate(R.layout.custom_slide7, container, false);

        btn_grant_permission = view.findViewById(R.id.btn_grant_permission);

        TextView txt_title = view.findViewById(R.id.txt_title_slide5);
        TextView txt_desc = view.findViewById(R.id.txt_desc_slide5);

        // Set in code, so these strings replace any text the layout defines for the two views.
        txt_title.setText(getString(R.string.notification_access));
        txt_desc.setText(getString(R.string.notification_access_desc));

        btn_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names only the action and carries no data or flags; starting it
                // through the host activity opens the settings screen in the activity's task.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                getActivity().startActivity(intent);

            }
        });

        // Runs last, after every view lookup and the click listener, so it works on the fully
        // built view.
        changeColor(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
