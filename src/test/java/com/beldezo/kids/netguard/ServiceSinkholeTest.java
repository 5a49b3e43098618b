package com.beldezo.kids.netguard;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.beldezo.kids.model.NetworkUrl;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.SharedPrefsHelper;
import com.beldezo.kids.StandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceSinkholeTest.ShadowBuilder.class, ServiceSinkholeTest.ShadowVpn.class, ServiceSinkholeTest.ShadowOwner.class})
public class ServiceSinkholeTest {

    /** protect(DatagramSocket) reads the socket's descriptor the Android way, which the JVM lacks. */
    @Implements(VpnService.class)
    public static class ShadowVpn extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return true;
        }
    }

    /** The system's record of which app owns a connection: here, the app of the uid set. */
    @Implements(ConnectivityManager.class)
    public static class ShadowOwner extends ShadowConnectivityManager {
        static int uid;

        @Implementation
        protected int getConnectionOwnerUid(int protocol, InetSocketAddress local, InetSocketAddress remote) {
            return local.getPort() == 40000 && remote.getPort() == 53 ? uid : -1;
        }
    }

    // The tunnel device: establish() hands out an empty file (not closed: closing a descriptor under
    // Robolectric needs java.io opened to reflection). The allowed apps are recorded.
    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        static VpnService.Builder last;
        static List<String> allowed = new ArrayList<>();
        @RealObject
        VpnService.Builder real;

        @Implementation
        protected VpnService.Builder addAllowedApplication(String packageName) {
            allowed.add(packageName);
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            last = real;
            File tun = File.createTempFile("tun", null);
            return new ParcelFileDescriptor(ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE)) {
                @Override
                public void close() { }
            };
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    // An IPv4/UDP query for an A record of name, from 10.0.0.5:40000 to the tunnel's DNS address.
    private static byte[] query(String name) {
        byte[] p = new byte[28 + 12 + name.length() + 2 + 4];
        p[0] = 0x45;
        p[9] = 17;
        System.arraycopy(new byte[]{10, 0, 0, 5, 10, 111, (byte) 222, 2, (byte) 0x9c, 0x40, 0, 53, 0,
                (byte) (p.length - 20), 0, 0, 0x12, 0x34, 1, 0, 0, 1}, 0, p, 12, 22);
        int i = 40;
        for (String label : name.split("\\.")) {
            p[i++] = (byte) label.length();
            for (char c : label.toCharArray()) p[i++] = (byte) c;
        }
        p[i + 2] = 1;
        p[i + 4] = 1;
        return p;
    }

    private static byte[] ask(String name, int dnsPort) {
        ServiceSinkhole service = Robolectric.buildService(ServiceSinkhole.class).create().get();
        service.upstream = new InetSocketAddress("127.0.0.1", dnsPort);
        return service.handlePacket(query(name), query(name).length);
    }

    // NXDOMAIN, no answer records, and the addresses and ports swapped.
    private static void assertNoAddress(byte[] reply) {
        assertEquals(0x83, reply[28 + 3] & 0xff);
        assertEquals(0, reply[28 + 7]);
        assertArrayEquals(new byte[]{10, 111, (byte) 222, 2, 10, 0, 0, 5, 0, 53, (byte) 0x9c, 0x40},
                Arrays.copyOfRange(reply, 12, 24));
    }

    @Test
    public void blockedStemActiveDomainAndBlockedUrlAreAnsweredWithNoAddress() {
        SharedPrefsHelper.getInstance().saveSet("PORN_BLOCK_LIST", Collections.singleton("example"));
        AppPreferences.storeBlockedDomains(app, new ArrayList<>(Collections.singletonList(new NetworkUrl("blocked.test", "t", true))));
        AppPreferences.addNetBlockApp(app, "com.example.video");
        AppPreferences.addNetBlockUrl(app, "https://www.url.test/page");
        AppPreferences.addNetBlockApp(app, "com.example.game");
        assertNoAddress(ask("www.example.com", 1));
        assertNoAddress(ask("m.blocked.test", 1));
        assertNoAddress(ask("www.url.test", 1));
        assertEquals(new HashSet<>(Arrays.asList("com.example.video", "com.example.game")), AppPreferences.getAllNetBlockedApps(app));
    }

    // Asks for name with a DNS server on 127.0.0.1 that keeps the query and answers: the query must
    // reach it unchanged and its answer come back.
    private static void assertForwarded(String name) throws Exception {
        byte[] answer = {0x12, 0x34, (byte) 0x81, (byte) 0x80, 0, 0, 0, 1, 0, 0, 0, 0, 9, 9, 9};
        BlockingQueue<byte[]> received = new ArrayBlockingQueue<>(1);
        try (DatagramSocket dns = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                DatagramPacket in = new DatagramPacket(new byte[512], 512);
                try {
                    dns.receive(in);
                    received.add(Arrays.copyOf(in.getData(), in.getLength()));
                    dns.send(new DatagramPacket(answer, answer.length, in.getSocketAddress()));
                } catch (Exception ignored) { }
            }).start();
            byte[] reply = ask(name, dns.getLocalPort());
            byte[] q = query(name);
            assertArrayEquals(Arrays.copyOfRange(q, 28, q.length), received.poll(5, TimeUnit.SECONDS));
            assertArrayEquals(answer, Arrays.copyOfRange(reply, 28, reply.length));
        }
    }

    @Test
    public void allowedNameIsForwardedUnchangedAndItsAnswerHandedBack() throws Exception {
        AppPreferences.storeBlockedDomains(app, new ArrayList<>(Collections.singletonList(new NetworkUrl("allowed.test", "t", false))));
        assertForwarded("www.allowed.test");
    }

    @Test
    public void withTheChildsFilterOnEveryAppsDnsIsFilteredAndABlockedAppGetsNoAddress() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enabled", true).apply();
        SharedPrefsHelper.getInstance().saveSet("PORN_BLOCK_LIST", Collections.singleton("example"));
        AppPreferences.setAppNetBlock(app, true);
        AppPreferences.addNetBlockApp(app, "com.example.video");
        shadowOf(app.getPackageManager()).setPackagesForUid(10100, "com.example.video");
        shadowOf(app.getPackageManager()).setPackagesForUid(10200, "com.example.browser");
        ShadowBuilder.allowed.clear();
        Robolectric.buildService(ServiceSinkhole.class).create().startCommand(0, 1);
        assertTrue("not narrowed to the blocked apps", ShadowBuilder.allowed.isEmpty());
        assertFalse(ReflectionHelpers.getField(ShadowBuilder.last, "mRoutes").toString().contains("0.0.0.0/0"));

        ShadowOwner.uid = 10100;
        assertNoAddress(ask("www.allowed.test", 1));
        ShadowOwner.uid = 10200;
        assertForwarded("www.allowed.test");
        assertNoAddress(ask("www.example.com", 1));
    }

    @Test
    public void runsFromStartUntilStopOrRevokeAndTakesTheNetBlockedApps() throws Exception {
        ShadowBuilder.allowed.clear();
        AppPreferences.setAppNetBlock(app, true);
        AppPreferences.addNetBlockApp(app, app.getPackageName());
        ServiceSinkhole.start("test", app);
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<ServiceSinkhole> controller = Robolectric.buildService(ServiceSinkhole.class, start).create().startCommand(0, 1);
        assertTrue(ServiceSinkhole.IS_RUNNING);
        assertEquals(Collections.singletonList(app.getPackageName()), ShadowBuilder.allowed);
        assertTrue(ReflectionHelpers.getField(ShadowBuilder.last, "mRoutes").toString().contains("0.0.0.0/0"));
        ServiceSinkhole.stop("test", app, false);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(ServiceSinkhole.IS_RUNNING);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        try (StandIn backend = StandIn.withThisDeviceAsChild(app)) {
            controller.withIntent(start).startCommand(0, 3);
            assertTrue(ServiceSinkhole.IS_RUNNING);
            controller.get().onRevoke();
            assertFalse(ServiceSinkhole.IS_RUNNING);
            JSONArray outbox = backend.collect(StandIn.PARENT_TOKEN);
            assertEquals(1, outbox.length());
            assertEquals(AppConstants.TYPE_VPN_OFF, outbox.getJSONObject(0).getString("alert_type"));
        }
    }
}
