package com.beldezo.kids.netguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.system.OsConstants;
import android.util.Log;

import com.beldezo.kids.R;
import com.beldezo.kids.model.NetworkUrl;
import com.beldezo.kids.utils.APIUtil;
import com.beldezo.kids.utils.AppConstants;
import com.beldezo.kids.utils.AppPreferences;
import com.beldezo.kids.utils.SharedPrefsHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The internet filter. The tunnel carries the device's DNS: a query for a blocked domain gets an
 * empty NXDOMAIN answer, any other is forwarded to the real DNS server through a protected socket.
 * When the parent blocks the internet of some apps (or of the whole device) their traffic is
 * routed into the tunnel too, where everything but DNS is dropped. While the child's own filter
 * is on as well, Android 10 and later keep every app's DNS in the tunnel instead, and a blocked
 * app's queries get no address.
 */
public class ServiceSinkhole extends VpnService {
    private static final String TAG = "ServiceSinkhole";
    private static final String EXTRA_COMMAND = "command";
    private static final String EXTRA_REASON = "reason";
    private static final String EXTRA_VPN_ONLY = "vpn_only";
    private static final String COMMAND_STOP = "stop";
    private static final String TUN_ADDRESS = "10.111.222.1";
    // The DNS server the device is given: an address inside the tunnel, answered by this service.
    private static final String TUN_DNS = "10.111.222.2";
    private static final int DNS_TIMEOUT = 5000;

    public static boolean IS_RUNNING = false;

    // The real DNS server the allowed queries go to; set from the device's network on each start.
    InetSocketAddress upstream = new InetSocketAddress("8.8.8.8", 53);

    private ParcelFileDescriptor vpn;
    private Thread reader;
    private ExecutorService queries;

    public static void start(String reason, Context context) {
        context.startService(new Intent(context, ServiceSinkhole.class).putExtra(EXTRA_REASON, reason));
    }

    // Closes the tunnel; unless vpnOnly, the service ends as well.
    public static void stop(String reason, Context context, boolean vpnOnly) {
        context.startService(new Intent(context, ServiceSinkhole.class).putExtra(EXTRA_REASON, reason)
                .putExtra(EXTRA_COMMAND, COMMAND_STOP).putExtra(EXTRA_VPN_ONLY, vpnOnly));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopVpn();
        if (intent != null && COMMAND_STOP.equals(intent.getStringExtra(EXTRA_COMMAND))) {
            if (!intent.getBooleanExtra(EXTRA_VPN_ONLY, false)) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        // A new start takes the current block settings: the tunnel is built again.
        if (!startVpn()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onRevoke() {
        stopVpn();
        APIUtil.getInstance().sendGeneralChildAlert(this, AppConstants.TYPE_VPN_OFF);
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    private boolean startVpn() {
        upstream = new InetSocketAddress(deviceDns(), 53);
        Builder builder = new Builder();
        builder.setSession(getString(R.string.app_name));
        builder.addAddress(ip(TUN_ADDRESS), 32);
        builder.addDnsServer(ip(TUN_DNS));
        builder.addRoute(ip(TUN_DNS), 32);
        boolean dropAll = false;
        if (AppPreferences.getAllNetBlock(this)) {
            dropAll = true;
            try {
                // The app itself keeps its connection to tell the parent.
                builder.addDisallowedApplication(getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.toString());
            }
        } else if (AppPreferences.getAppNetBlock(this) && !blockAppsByDns()) {
            for (String pkg : AppPreferences.getAllNetBlockedApps(this)) {
                try {
                    builder.addAllowedApplication(pkg);
                    dropAll = true;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "Not installed: " + pkg);
                }
            }
        }
        if (dropAll) {
            // IPv6, which the tunnel does not configure, stays blocked for these apps.
            builder.addRoute(ip("0.0.0.0"), 0);
        } else {
            builder.allowFamily(OsConstants.AF_INET6);
        }
        vpn = builder.establish();
        if (vpn == null) {
            Log.e(TAG, "Not prepared");
            return false;
        }
        IS_RUNNING = true;
        ParcelFileDescriptor tun = vpn;
        ExecutorService pool = queries = Executors.newCachedThreadPool();
        reader = new Thread(() -> readTun(tun, pool), TAG);
        reader.start();
        return true;
    }

    private void stopVpn() {
        IS_RUNNING = false;
        if (reader != null) {
            reader.interrupt();
            queries.shutdownNow();
            reader = null;
        }
        if (vpn != null) {
            try {
                vpn.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            vpn = null;
        }
    }

    // The tunnel's descriptor is non-blocking: an empty read waits a little and tries again.
    // A DNS query is answered off this thread; every other packet is dropped.
    private void readTun(ParcelFileDescriptor tun, ExecutorService pool) {
        FileInputStream in = new FileInputStream(tun.getFileDescriptor());
        FileOutputStream out = new FileOutputStream(tun.getFileDescriptor());
        byte[] buffer = new byte[32767];
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int length = in.read(buffer);
                if (length < 0) {
                    break;
                } else if (length == 0) {
                    Thread.sleep(20);
                } else if (isDnsQuery(buffer, length)) {
                    byte[] packet = Arrays.copyOf(buffer, length);
                    pool.execute(() -> write(out, handlePacket(packet, packet.length)));
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Tunnel closed: " + e);
        }
    }

    private static synchronized void write(FileOutputStream out, byte[] reply) {
        try {
            if (reply != null) {
                out.write(reply);
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString());
        }
    }

    private String deviceDns() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        LinkProperties lp = cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? null
                : cm.getLinkProperties(cm.getActiveNetwork());
        if (lp != null) {
            for (InetAddress dns : lp.getDnsServers()) {
                if (!TUN_DNS.equals(dns.getHostAddress())) {
                    return dns.getHostAddress();
                }
            }
        }
        return "8.8.8.8";
    }

    private static boolean isDnsQuery(byte[] p, int length) {
        if (length < 28 || (p[0] >> 4) != 4 || p[9] != 17) {
            return false;
        }
        int ihl = (p[0] & 0x0f) * 4;
        return length >= ihl + 8 + 12 && u16(p, ihl + 2) == 53;
    }

    /**
     * Answers the IPv4/UDP DNS query in packet: returns the reply packet to write to the tunnel,
     * or null when there is none (not a DNS query, or no answer from the DNS server).
     */
    byte[] handlePacket(byte[] packet, int length) {
        if (!isDnsQuery(packet, length)) {
            return null;
        }
        int ihl = (packet[0] & 0x0f) * 4;
        int end = Math.min(length, ihl + u16(packet, ihl + 4));
        byte[] query = Arrays.copyOfRange(packet, ihl + 8, end);
        StringBuilder name = new StringBuilder();
        int questionEnd = readQuestion(query, name);
        if (questionEnd < 0) {
            return null;
        }
        byte[] answer;
        if (isBlocked(this, name.toString()) || fromBlockedApp(packet, ihl)) {
            Log.i(TAG, "Blocked " + name);
            // Header and question only: a response with NXDOMAIN and no records.
            answer = Arrays.copyOf(query, questionEnd);
            answer[2] = (byte) (answer[2] | 0x80);
            answer[3] = (byte) 0x83;
            put16(answer, 4, 1);
            Arrays.fill(answer, 6, 12, (byte) 0);
        } else {
            answer = forward(query);
            if (answer == null) {
                return null;
            }
        }
        return reply(packet, ihl, answer);
    }

    // The child's filter (the dashboard's switch) is on while the parent blocks some apps, and
    // Android tells which app sent a query (10 and later).
    private boolean blockAppsByDns() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppPreferences.getAppNetBlock(this)
                && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enabled", false);
    }

    // True when the app that sent the query is one whose internet the parent blocked.
    private boolean fromBlockedApp(byte[] packet, int ihl) {
        if (!blockAppsByDns()) {
            return false;
        }
        try {
            InetSocketAddress local = new InetSocketAddress(InetAddress.getByAddress(Arrays.copyOfRange(packet, 12, 16)), u16(packet, ihl));
            InetSocketAddress remote = new InetSocketAddress(InetAddress.getByAddress(Arrays.copyOfRange(packet, 16, 20)), u16(packet, ihl + 2));
            int uid = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                    .getConnectionOwnerUid(OsConstants.IPPROTO_UDP, local, remote);
            String[] packages = getPackageManager().getPackagesForUid(uid);
            Set<String> blocked = AppPreferences.getAllNetBlockedApps(this);
            for (String pkg : packages == null ? new String[0] : packages) {
                if (blocked.contains(pkg)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Query owner: " + e);
        }
        return false;
    }

    private byte[] forward(byte[] query) {
        try (DatagramSocket socket = new DatagramSocket()) {
            if (!protect(socket)) {
                Log.w(TAG, "Socket not protected");
            }
            socket.setSoTimeout(DNS_TIMEOUT);
            socket.send(new DatagramPacket(query, query.length, upstream));
            DatagramPacket response = new DatagramPacket(new byte[65535], 65535);
            socket.receive(response);
            return Arrays.copyOf(response.getData(), response.getLength());
        } catch (IOException e) {
            Log.w(TAG, "DNS " + upstream + ": " + e);
            return null;
        }
    }

    // The query's source and destination swapped; the UDP checksum 0 (none), as IPv4 allows.
    private static byte[] reply(byte[] query, int ihl, byte[] answer) {
        byte[] p = new byte[28 + answer.length];
        p[0] = 0x45;
        put16(p, 2, p.length);
        p[6] = 0x40;
        p[8] = 64;
        p[9] = 17;
        System.arraycopy(query, 16, p, 12, 4);
        System.arraycopy(query, 12, p, 16, 4);
        put16(p, 10, checksum(p, 20));
        System.arraycopy(query, ihl + 2, p, 20, 2);
        System.arraycopy(query, ihl, p, 22, 2);
        put16(p, 24, 8 + answer.length);
        System.arraycopy(answer, 0, p, 28, answer.length);
        return p;
    }

    private static int checksum(byte[] p, int length) {
        int sum = 0;
        for (int i = 0; i < length; i += 2) {
            sum += u16(p, i);
        }
        while ((sum >> 16) != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return ~sum & 0xffff;
    }

    // Reads the first question's name into name and returns where that question (name, type,
    // class) ends, or -1 when the message holds none.
    private static int readQuestion(byte[] dns, StringBuilder name) {
        if (dns.length < 12 || u16(dns, 4) < 1) {
            return -1;
        }
        int i = 12;
        for (; i < dns.length && dns[i] != 0; i += 1 + dns[i]) {
            if ((dns[i] & 0xc0) != 0 || i + 1 + dns[i] > dns.length) {
                return -1;
            }
            name.append(name.length() > 0 ? "." : "").append(new String(dns, i + 1, dns[i], StandardCharsets.US_ASCII));
        }
        return i + 5 <= dns.length ? i + 5 : -1;
    }

    /**
     * A name is blocked when it contains a stem of the adult-site list (stored as a set of stems
     * such as "example" for www.example.com), or is (under) an active blocked domain or a blocked url.
     */
    static boolean isBlocked(Context context, String name) {
        String host = name.toLowerCase(Locale.ROOT);
        Set<String> stems = SharedPrefsHelper.getInstance().get(AppConstants.PORN_BLOCK_LIST);
        for (String stem : stems == null ? Collections.<String>emptySet() : stems) {
            if (!stem.isEmpty() && host.contains(stem.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        ArrayList<NetworkUrl> domains = AppPreferences.getBlockedDomains(context);
        if (domains != null) {
            for (NetworkUrl domain : domains) {
                if (domain.isActive() && inDomain(host, domain.getUrl())) {
                    return true;
                }
            }
        }
        for (String url : AppPreferences.getAllNetBlockedUrls(context)) {
            if (inDomain(host, url)) {
                return true;
            }
        }
        return false;
    }

    // url may be written "https://www.example.com/path": its host without "www." is the domain.
    private static boolean inDomain(String host, String url) {
        if (url == null) {
            return false;
        }
        String domain = url.trim().toLowerCase(Locale.ROOT).replaceFirst("^[a-z]+://", "");
        domain = domain.split("[/:?#]", 2)[0];
        if (domain.startsWith("www.")) {
            domain = domain.substring(4);
        }
        return !domain.isEmpty() && (host.equals(domain) || host.endsWith("." + domain));
    }

    private static InetAddress ip(String literal) {
        return new InetSocketAddress(literal, 0).getAddress();
    }

    private static int u16(byte[] p, int offset) {
        return ((p[offset] & 0xff) << 8) | (p[offset + 1] & 0xff);
    }

    private static void put16(byte[] p, int offset, int value) {
        p[offset] = (byte) (value >> 8);
        p[offset + 1] = (byte) value;
    }
}
