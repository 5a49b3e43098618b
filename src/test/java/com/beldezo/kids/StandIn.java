package com.beldezo.kids;

import android.content.Context;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.beldezo.kids.utils.AppUtils;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import backend.StandInBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in backend on 127.0.0.1 with the app's networking pointed at it, and a
 * wait that idles the main looper, where the networking replacement posts its callbacks.
 */
public class StandIn implements AutoCloseable {

    public static final String PARENT_TOKEN = "parent-token";
    private final StandInBackend backend;
    private final String oldBaseUrl;

    public StandIn() throws IOException {
        backend = StandInBackend.start(0, "stubs/backend/data");
        oldBaseUrl = System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.port());
    }

    /** The stand-in with a parent (PARENT_TOKEN) and this device paired as its child. */
    public static StandIn withThisDeviceAsChild(Context context) throws IOException {
        StandIn standIn = new StandIn();
        standIn.parent("parent-device", PARENT_TOKEN);
        standIn.child(AppUtils.getDeviceId(context), "child-token");
        return standIn;
    }

    public int port() {
        return backend.port();
    }

    /** Registers a parent (device, PIN 1234, FCM token) with its security question answered. */
    public void parent(String deviceId, String token) throws IOException {
        request("POST", "/api/users?deviceId=" + deviceId + "&email=parent@mail.example&pin=1234&fcmToken="
                + token + "&isSecurityQuestionAdded=1&securityQuestion=q&securityAnswer=a");
    }

    /** Pairs a child with the parent of PIN 1234. */
    public void child(String deviceId, String token) throws IOException {
        request("POST", "/api/addChild?pin=1234&deviceName=" + deviceId + "&deviceId=" + deviceId + "&fcmToken=" + token);
    }

    /** Waits (idling the main looper) until something is waiting for the token; returns and clears it. */
    public JSONArray outbox(String token) throws Exception {
        JSONArray[] got = new JSONArray[1];
        waitFor(() -> (got[0] = new JSONArray(request("GET", "/outbox/" + token))).length() > 0);
        return got[0];
    }

    /**
     * Everything that reaches the token's outbox: waits up to 5 s for the first message, then half a
     * second more for any further one, idling the main looper meanwhile.
     */
    public JSONArray collect(String token) throws Exception {
        JSONArray all = new JSONArray();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray got = new JSONArray(request("GET", "/outbox/" + token));
            for (int i = 0; i < got.length(); i++) {
                all.put(got.get(i));
            }
            if (all.length() > 0 && end - System.currentTimeMillis() > 500) {
                end = System.currentTimeMillis() + 500;
            }
            Thread.sleep(50);
        }
        return all;
    }

    public JSONArray mails() throws Exception {
        return new JSONArray(request("GET", "/mails"));
    }

    public String request(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs work (a worker's doWork) on a background thread while idling the main looper, where the
     * networking replacement posts its callbacks.
     */
    public static <T> T runIdlingMainLooper(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = executor.submit(work);
            long end = System.currentTimeMillis() + 10000;
            while (!future.isDone() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return future.get();
        } finally {
            executor.shutdownNow();
        }
    }

    @Override
    public void close() {
        backend.stop();
        // Back to the build's setting, so that no later request leaves this machine.
        if (oldBaseUrl == null) {
            System.clearProperty(AndroidNetworking.BASE_URL_PROPERTY);
        } else {
            System.setProperty(AndroidNetworking.BASE_URL_PROPERTY, oldBaseUrl);
        }
    }
}
