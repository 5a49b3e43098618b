package com.androidnetworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidNetworkingTest {

    private static final String LIST = "[{\"a\":1},{\"a\":2}]";
    private HttpServer server;
    private String oldBaseUrl;

    static class Flags {
        @SerializedName("device_id")
        String deviceId = "d 1";
        boolean isReport = true;
        String note = null;
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String path = exchange.getRequestURI().toString();
            boolean fail = path.startsWith("/fail");
            Map<String, String> echo = new HashMap<>();
            echo.put("path", path);
            echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            echo.put("body", in.hasNext() ? in.next() : "");
            String reply = fail ? "{\"error\":\"boom\"}" : path.startsWith("/list") ? LIST : new JSONObject(echo).toString();
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(fail ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        oldBaseUrl = System.setProperty(AndroidNetworking.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, oldBaseUrl == null ? "" : oldBaseUrl);
    }

    @Test
    public void formAndJsonBodiesReachTheRedirectedServer() throws Exception {
        JSONObject form = (JSONObject) call(AndroidNetworking.post("http://203.0.113.10/api/echo?x=1")
                .addBodyParameter("a", "b&c")
                .addBodyParameter(Collections.singletonMap("k", "v"))
                .addBodyParameter(new Flags())
                .setPriority(Priority.HIGH).build(), false);
        assertEquals("/api/echo?x=1", form.getString("path"));
        assertEquals("application/x-www-form-urlencoded", form.getString("type"));
        assertEquals("a=b%26c&k=v&device_id=d+1&isReport=true", form.getString("body"));

        JSONObject json = (JSONObject) call(AndroidNetworking.post("https://www.backend.example/api/users")
                .addJSONObjectBody(new JSONObject().put("pin", "1234")).build(), false);
        assertTrue(json.getString("type").startsWith("application/json"));
        assertEquals("1234", new JSONObject(json.getString("body")).getString("pin"));
    }

    @Test
    public void repliesOfTheAskedTypeOrErrors() throws Exception {
        assertEquals(2, ((JSONArray) call(AndroidNetworking.get("http://203.0.113.10/list").build(), true)).length());
        ANError failed = (ANError) call(AndroidNetworking.delete("http://203.0.113.10/fail/1").build(), false);
        assertTrue(failed.getErrorBody().contains("boom"));
        assertTrue(failed.getErrorDetail().contains("500"));
        ANError notAnObject = (ANError) call(AndroidNetworking.get("http://203.0.113.10/list").build(), false);
        assertEquals(LIST, notAnObject.getErrorBody());
    }

    /** Runs the request and idles the main looper until the listener has the reply or the error. */
    private static Object call(ANRequest request, boolean array) throws InterruptedException {
        Result listener = new Result();
        if (array) {
            request.getAsJSONArray(listener);
        } else {
            request.getAsJSONObject(listener);
        }
        for (int i = 0; i < 1000 && listener.result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(listener.result.get());
        return listener.result.get();
    }

    private static class Result implements JSONObjectRequestListener, JSONArrayRequestListener {
        private final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onResponse(JSONObject response) {
            take(response);
        }

        @Override
        public void onResponse(JSONArray response) {
            take(response);
        }

        @Override
        public void onError(ANError anError) {
            take(anError);
        }

        private void take(Object reply) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.set(reply);
        }
    }
}
