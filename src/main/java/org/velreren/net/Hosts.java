/*
 * Routes every outgoing connection through one configurable address. open turns a URL into an
 * HttpURLConnection either to its own host or to the configured host[:port], keeping the path and
 * query. The address is read again on each open, so a change made through setAddress applies to
 * the next connection.
 */
package org.velreren.net;

import android.app.Application;

import com.velreren.papaqi.R;

import org.velreren.basecore.app.AppGlobals;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The one setting that says at which address the hosts named in the code (msg.example,
 * fingerprint.example, ApiUrls.baseUrl, a fixed IP ...) are reached: the string resource
 * net_host_address ("host[:port]"), replaced at run time by setAddress (tests and the app's start
 * point it at the stand-in server). Empty: each host is reached as named. Set: every request goes
 * to that address over plain HTTP, with the named host in the X-Forwarded-Host header.
 */
public final class Hosts {

    /**
     * Volatile, so a value set on one thread is seen by the worker threads that open connections.
     * Null means the resource is used.
     */
    private static volatile String sAddress;

    private Hosts() {
    }

    /**
     * Overrides the resource; null goes back to it.
     */
    public static void setAddress(String address) {
        sAddress = address;
    }

    public static String getAddress() {
        String address = sAddress;
        if (address == null) {
            Application app = AppGlobals.application;
            // Until AppGlobals.application is set, the setting reads as empty, so hosts are
            // reached as named.
            address = app == null ? "" : app.getString(R.string.net_host_address);
        }
        // Trimming makes a resource value of only spaces count as empty.
        return address.trim();
    }

    /**
     * Opens a connection to url's host as the setting says.
     */
    public static HttpURLConnection open(String url) throws IOException {
        URL named = new URL(url);
        String address = getAddress();
        if (address.isEmpty()) {
            return (HttpURLConnection) named.openConnection();
        }
        // getFile is the path plus the query, so only the scheme and the authority change. An
        // https URL is sent as plain http to the address.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + named.getFile()).openConnection();
        // getAuthority keeps any port, so a named host:port is forwarded exactly as given.
        connection.setRequestProperty("X-Forwarded-Host", named.getAuthority());
        return connection;
    }
}
