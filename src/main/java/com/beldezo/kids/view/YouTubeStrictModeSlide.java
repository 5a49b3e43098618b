/*
 * An intro slide that explains YouTube Restricted Mode and keeps the user on the page until a
 * checkbox is ticked. It inflates the shared google_safe_search_slide layout, sets a fixed title
 * and an HTML description, and makes a tap on the description open the YouTube app if it is
 * installed. canMoveFurther reads the checkbox, so it depends on initView having run during
 * onCreateView.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldezo.kids.R;
import com.beldezo.kids.utils.AppUtils;

public class YouTubeStrictModeSlide extends SlideFragment {

    private TextView tvTitle, tvDesc;
    private AppCompatCheckBox cbDone;

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_desc);
        cbDone = view.findViewById(R.id.cb_done);

        tvTitle.setText("YouTube Restricted Mode");
        // The two-argument fromHtml needs API 24. Older releases fall back to the legacy
        // one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_youtube), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_youtube)));
        }

        // The whole description acts as one tap target. Links inside the HTML are not made
        // separately clickable here.
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Failures while resolving or starting the launch intent are printed and
                // swallowed, leaving the slide open.
                try {

                    // The tap launches the app only when this package is installed; otherwise it
                    // is ignored.
                    if (AppUtils.isAppInstalled(getContext(), "com.google.android.youtube")) {
                        Intent i = new Intent(getActivity().getPackageManager()
                                .getLaunchIntentForPackage("com.google.android.youtube"));
                        startActivity(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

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
        // Paging forward is gated on the checkbox alone, not on whether Restricted Mode is
        // actually enabled.
        return cbDone.isChecked();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please confirm by selecting the checkbox";
    }

    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);

        // Paints material_green_700, the same resource that backgroundColor returns, directly on
        // the bg view.
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_green_700));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.google_safe_search_slide, container, false);

        initView(view);
        changeColor(view);
        return view;
    }
}
