/*
 * An intro slide that explains Google SafeSearch and holds the user on the page until a checkbox
 * is ticked. initView binds the views, sets the title and the HTML description, and makes a tap on
 * the description launch the Google app when it is installed. canMoveFurther reads the checkbox
 * bound by initView, so the view must already exist when the library asks.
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

public class GoogleSafeSearchSlide extends SlideFragment {

    /**
     * Stay null until onCreateView runs initView. canMoveFurther depends on cbDone being set by
     * then.
     */
    private TextView tvTitle, tvDesc;
    private AppCompatCheckBox cbDone;

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_desc);
        cbDone = view.findViewById(R.id.cb_done);

        tvTitle.setText(getString(R.string.google_safe_search));

        // Html.fromHtml(String, int) exists only from API 24. Older devices need the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_google_app), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_google_app)));
        }

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception raised while building or starting the launch intent is caught and
                // only printed, so a tap cannot crash the slide.
                try {

                    // If the app is not installed, the tap does nothing.
                    if (AppUtils.isAppInstalled(getContext(), "com.google.android.googlequicksearchbox")) {
                        Intent i = new Intent(getActivity().getPackageManager()
                                .getLaunchIntentForPackage("com.google.android.googlequicksearchbox"));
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
        return R.color.material_deep_orange_700;
    }

    @Override
    public int buttonsColor() {
        return R.color.pink_500;
    }

    @Override
    public boolean canMoveFurther() {
        // Paging is gated only on the checkbox. Ticking it is taken as the user's confirmation;
        // nothing checks the actual setting.
        return cbDone.isChecked();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please confirm by selecting the checkbox";
    }

    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);

        // Only the background is painted here. The layout has no button for this slide to color.
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_deep_orange_700));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout supplies tv_title, tv_desc, cb_done and bg. The Yahoo and YouTube slides
        // inflate the same file.
        View view = inflater.inflate(R.layout.google_safe_search_slide, container, false);

        initView(view);
        changeColor(view);
        return view;
    }
}
