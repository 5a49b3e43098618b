// Stand-in for Fast Android Networking's listener of a JSON array reply
// (com.androidnetworking.interfaces.JSONArrayRequestListener), not served here.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;

public interface JSONArrayRequestListener {

    void onResponse(JSONArray response);

    void onError(ANError anError);
}
