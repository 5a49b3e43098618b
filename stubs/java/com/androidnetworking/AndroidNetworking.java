// Stand-in for Fast Android Networking's entry point (com.androidnetworking.AndroidNetworking), which
// is not served here. Each call starts a request (see ANRequest) made with java.net.HttpURLConnection.
// The Java system property "androidnetworking.baseUrl", when set, sends every request to that base URL
// instead: scheme, host and port are replaced, path and query kept.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static final String BASE_URL_PROPERTY = "androidnetworking.baseUrl";

    private AndroidNetworking() {
    }

    /** Nothing to set up: each request opens its own connection. */
    public static void initialize(Context context) {
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest delete(String url) {
        return new ANRequest("DELETE", url);
    }

    public static ANRequest download(String url, String dirPath, String fileName) {
        return new ANRequest("GET", url, dirPath, fileName);
    }
}
