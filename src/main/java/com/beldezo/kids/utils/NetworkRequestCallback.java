package com.beldezo.kids.utils;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface NetworkRequestCallback {

    void onSuccess(JSONObject response);

    void onFail(ANError error);
}
