/*
 * Intro slide asking the user to confirm a Bing SafeSearch setup step. It shows a title and an
 * HTML description with tappable links, and the intro screen lets the user continue only once the
 * checkbox is ticked.
 */
package com.beldezo.kids.view;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldezo.kids.R;

public class BingSafeSearchSlide extends SlideFragment {
    private TextView tvTitle, tvDesc;
    private AppCompatCheckBox cbDone;

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_desc);
        cbDone = view.findViewById(R.id.cb_done);
        tvTitle.setText("Bing SafeSearch");
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices fall back to
        // the one-argument form.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_bing), Html.FROM_HTML_MODE_LEGACY));
        }else {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_bing)));
        }
        // Without LinkMovementMethod the links in the HTML text render but do not respond to taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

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
        // cbDone is assigned in initView during onCreateView, so this check is only valid once the
        // view has been created.
        return cbDone.isChecked();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please confirm by selecting the checkbox";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the google_safe_search_slide layout; initView then overwrites its title and
        // description.
        View v = inflater.inflate(R.layout.google_safe_search_slide, container, false);
        initView(v);
        changeColor(v);
        return v;
    }

    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);
        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.material_teal_700));

    }
}
