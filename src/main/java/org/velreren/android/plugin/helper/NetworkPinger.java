/*
 * Measures whether a host can be reached for plugin diagnostics. ping resolves the host, opens and
 * closes a TCP socket, and records DNS and connect times in a PingResult, which it also stores as
 * the last result. The ping is skipped when no network is active, and any failure is captured in
 * the result instead of being thrown. PingResult can be printed or turned into JSON for reporting.
 */
package org.velreren.android.plugin.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.net.Hosts;
import org.velreren.pluginlibrary.utils.PluginLog;

public class NetworkPinger {
    public static class PingResult {
        @SuppressLint("SimpleDateFormat")
        public String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        public String net = "NO_CONNECTION";
        public String host;
        public String ip;
        /**
         * Integer.MAX_VALUE marks a time that was never measured, because the device was offline
         * or the ping failed.
         */
        public int dnsTime = Integer.MAX_VALUE;
        public int connectTime = Integer.MAX_VALUE;
        public String exception;

        @Override
        public String toString() {
            return "Ping{" +
                    "net='" + net + '\'' +
                    ", host='" + host + '\'' +
                    ", ip='" + ip + '\'' +
                    ", dnsTime=" + dnsTime +
                    ", cntTime=" + connectTime +
                    ", time=" + timestamp +
                    '}';
        }

        /**
         * Android's JSONObject drops a key whose value is null, so host, ip and exception are left
         * out when unset; on a JSONException an empty object is returned rather than a partial
         * one.
         */
        public JSONObject toJson() {
            try {
                return new JSONObject()
                        .put("time", timestamp)
                        .put("net", net)
                        .put("host", host)
                        .put("ip", ip)
                        .put("dnsTime", dnsTime)
                        .put("cntTime", connectTime)
                        .put("exception", exception);
            } catch (JSONException e) {
                ExceptionLogger.log(e);
                return new JSONObject();
            }
        }
    }

    private static PingResult lastPingResult;

    public static PingResult ping(String url, Context context) {
        final PingResult result = new PingResult();

        // Without an active network the defaults stay: net is "NO_CONNECTION" and both times are
        // Integer.MAX_VALUE.
        if (isNetworkConnected(context)) {
            result.net = getNetworkTypeName(context);

            try {
                URL pkgUrl = new URL(url);

                // Timing starts after the caller's URL is parsed, so dnsTime covers building the
                // target and resolving its name.
                long start = System.currentTimeMillis();
                // The named host is reached where the host setting (Hosts) says: its host[:port].
                String address = Hosts.getAddress();
                URL target = address.isEmpty() ? pkgUrl : new URL("http://" + address);
                InetAddress inet = InetAddress.getByName(target.getHost());
                String ip = inet.getHostAddress();
                long dns = System.currentTimeMillis();
                // Connects to the setting's port, else to the scheme's default port (80 for http,
                // 443 for https), not to a port given in the URL.
                int port = address.isEmpty() || target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
                // Opens a TCP connection on the calling thread and closes it at once; the call
                // blocks until the connect completes or fails, and only that span is measured.
                Socket socket = new Socket(ip, port);
                socket.close();
                long connect = System.currentTimeMillis();

                // Example: start 1000, dns 1040 and connect 1100 give dnsTime 40 and connectTime
                // 60.
                result.dnsTime = (int) (dns - start);
                result.connectTime = (int) (connect - dns);
                // The host is the one in the caller's URL even when the setting redirected the
                // lookup, while ip is the address actually contacted.
                result.host = pkgUrl.getHost();
                result.ip = ip;
            } catch (Throwable t) {
                PluginLog.d("plugin", t.toString());
                result.exception = ExceptionLogger.getStackTraceString(t);
            }
        }

        // Stored on every call, offline and failed ones included.
        lastPingResult = result;
        return result;
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ((ni != null) && ni.isConnectedOrConnecting());
    }

    @Nullable
    private static String getNetworkTypeName(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Null only without an active network, which ping has checked just before calling this.
        return (ni != null) ? ni.getTypeName() : null;
    }
}
