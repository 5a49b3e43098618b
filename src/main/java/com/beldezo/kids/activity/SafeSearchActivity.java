package com.beldezo.kids.activity;

import android.os.Bundle;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldezo.kids.utils.DeviceUtils;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.view.BingSafeSearchSlide;
import com.beldezo.kids.view.GoogleSafeSearchSlide;
import com.beldezo.kids.view.YahooSafeSearchSlide;
import com.beldezo.kids.view.YouTubeStrictModeSlide;

import org.json.JSONObject;

import agency.tango.materialintroscreen.MaterialIntroActivity;

/**
 * Walks the child through each search engine's safe search setting; the dashboard's switch reads
 * IS_SAFE_SEARCH once all are done.
 */
public class SafeSearchActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new GoogleSafeSearchSlide());
        addSlide(new BingSafeSearchSlide());
        addSlide(new YahooSafeSearchSlide());
        addSlide(new YouTubeStrictModeSlide());
    }

    @Override
    public void onFinish() {
        SharedPrefsHelper.getInstance().save("IS_SAFE_SEARCH", true);
        AndroidNetworking.post("https://www.backend.example/api/updateSafeMode")
                .addBodyParameter("deviceId", DeviceUtils.getDeviceId(this))
                .addBodyParameter("isSafeModeDone", "true").setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("RESPONSE", response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("RESPONSE", "" + error.getErrorBody());
                    }
                });
        super.onFinish();
    }
}
