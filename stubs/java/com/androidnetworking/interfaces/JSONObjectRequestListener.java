// Stand-in for Fast Android Networking's listener of a JSON object reply
// (com.androidnetworking.interfaces.JSONObjectRequestListener), not served here.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
