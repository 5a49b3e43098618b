/*
 * An intro slide that explains Yahoo SafeSearch and blocks paging until a checkbox is ticked. It
 * reuses the Google slide's layout, so it relies on the ids that layout provides. The title is
 * fixed text and the description is rendered from HTML. Links inside the description open
 * directly, instead of a single tap handler on the whole text.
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

public class YahooSafeSearchSlide extends SlideFragment {

    private TextView tvTitle, tvDesc;
    private AppCompatCheckBox cbDone;

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_desc);
        cbDone = view.findViewById(R.id.cb_done);

        tvTitle.setText("Yahoo SafeSearch");
        // Html.fromHtml(String, int) exists only from API 24, so older devices take the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_yahoo), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvDesc.setText(Html.fromHtml(getString(R.string.safe_yahoo)));
        }
        // Without a movement method, the link spans in the rendered HTML would show but ignore
        // taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public int backgroundColor() {
        return R.color.orange_700;
    }

    @Override
    public int buttonsColor() {
        return R.color.blue_800;
    }

    @Override
    public boolean canMoveFurther() {
        // cbDone is bound in initView, so this assumes onCreateView has already run.
        return cbDone.isChecked();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please confirm by selecting the checkbox";
    }

    public void changeColor(View view) {
        View bg = view.findViewById(R.id.bg);

        bg.setBackgroundColor(view.getContext().getResources().getColor(R.color.orange_700));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared layout must contain tv_title, tv_desc, cb_done and bg, or initView and
        // changeColor throw.
        View view = inflater.inflate(R.layout.google_safe_search_slide, container, false);

        initView(view);
        changeColor(view);
        return view;
    }
}
