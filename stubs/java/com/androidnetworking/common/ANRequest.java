// Stand-in for Fast Android Networking's request and its builder (com.androidnetworking.common), which
// are not served here. One object is both: the add/set calls fill it and build() returns it. The
// request runs on a background thread with java.net.HttpURLConnection and the listener is called on
// the main thread. A non-2xx status, a network failure or a reply that is not the asked JSON type goes
// to onError with the reply body and a detail.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "androidnetworking");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, String> form = new LinkedHashMap<>();
    private JSONObject json;

    public ANRequest(String method, String url) {
        this(method, url, null, null);
    }

    public ANRequest(String method, String url, String dirPath, String fileName) {
        this.method = method;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** A form field; a null value is left out. */
    public ANRequest addBodyParameter(String key, String value) {
        if (value != null) {
            form.put(key, value);
        }
        return this;
    }

    public ANRequest addBodyParameter(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addBodyParameter(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /** The object's fields as form fields, named as Gson names them; null fields are left out. */
    public ANRequest addBodyParameter(Object object) {
        for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(object).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            addBodyParameter(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return this;
    }

    public ANRequest addJSONObjectBody(JSONObject body) {
        json = body;
        return this;
    }

    /** Accepted only: every request starts at once on its own thread. */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    /** Accepted only: nothing cancels by tag. */
    public ANRequest setTag(Object tag) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        fetch("object", body -> new JSONObject(body), listener::onResponse, listener::onError);
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        fetch("array", body -> new JSONArray(body), listener::onResponse, listener::onError);
    }

    public void startDownload(DownloadListener listener) {
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = open();
                if (connection.getResponseCode() / 100 != 2) {
                    readBody(connection);
                }
                File dir = new File(dirPath);
                dir.mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    copy(in, out);
                }
                MAIN.post(listener::onDownloadComplete);
            } catch (IOException e) {
                MAIN.post(() -> listener.onError(new ANError("", "download failed: " + e)));
            } catch (ANError error) {
                MAIN.post(() -> listener.onError(error));
            }
        });
    }

    private interface Parser<T> {
        T parse(String body) throws JSONException;
    }

    private <T> void fetch(String kind, Parser<T> parser, Consumer<T> onResponse, Consumer<ANError> onError) {
        EXECUTOR.execute(() -> {
            try {
                String body = readBody(open());
                try {
                    T reply = parser.parse(body);
                    MAIN.post(() -> onResponse.accept(reply));
                } catch (JSONException e) {
                    // The library reports a reply it cannot parse with the fixed detail
                    // "parseError"; here the detail is free text.
                    throw new ANError(body, "reply is not a JSON " + kind + ": " + e.getMessage());
                }
            } catch (ANError error) {
                MAIN.post(() -> onError.accept(error));
            }
        });
    }

    private HttpURLConnection open() throws ANError {
        try {
            HttpURLConnection connection = (HttpURLConnection) target().openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Only POST writes a body here; the library's DELETE builder also sends its body
            // parameters, while a DELETE here goes out with none.
            if ("POST".equals(method)) {
                byte[] body;
                if (json != null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    body = json.toString().getBytes("UTF-8");
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    body = formBody().getBytes("UTF-8");
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            return connection;
        } catch (IOException e) {
            // For a connection failure the library's detail is the fixed word "connectionError";
            // here it is free text with the exception.
            throw new ANError("", "network failure: " + e);
        }
    }

    /** The body of a 2xx reply; any other status becomes an ANError with the body. */
    private static String readBody(HttpURLConnection connection) throws ANError {
        int code;
        String body;
        try {
            code = connection.getResponseCode();
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    copy(stream, out);
                }
            }
            body = out.toString("UTF-8");
        } catch (IOException e) {
            throw new ANError("", "network failure: " + e);
        }
        if (code / 100 != 2) {
            // The library gives a bad status the detail "responseFromServerError" and the status
            // as its error code; here the status is only in this text.
            throw new ANError(body, "HTTP " + code + " from " + connection.getURL());
        }
        return body;
    }

    private URL target() throws IOException {
        URL original = new URL(url);
        String base = System.getProperty(AndroidNetworking.BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return original;
        }
        URL redirect = new URL(base);
        return new URL(redirect.getProtocol(), redirect.getHost(), redirect.getPort(), original.getFile());
    }

    private String formBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
