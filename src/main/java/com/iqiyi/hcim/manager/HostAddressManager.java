/*
 * Caches one socket address for the IM service, fetched from the dispatcher on first use.
 * getAddress fills the cache, update refetches and replaces it, and init clears it so that the
 * next getAddress asks again. Failed fetches and answers that cannot be parsed surface as
 * IOException.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;

import com.iqiyi.hcim.utils.CodeUtils;

import org.velreren.net.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Where the IM socket of a service (the config's domain) is: the service's dispatcher answers
 * "host:port" at http://{domain}/im/address, reached through the app's host setting. The answer is
 * kept until update().
 */
public enum HostAddressManager {
    INSTANCE;

    private volatile InetSocketAddress address;

    /**
     * A new start asks the dispatcher again.
     */
    public void init(Context context) {
        address = null;
    }

    public InetSocketAddress getAddress(String domain) throws IOException {
        // Reads the volatile field once, so a concurrent init cannot make this return null. Two
        // threads that both find it empty may each fetch, and the later write wins.
        InetSocketAddress known = address;
        if (known == null) {
            known = fetch(domain);
            address = known;
        }
        return known;
    }

    /**
     * Asks the dispatcher again; true when the address changed.
     */
    boolean update(String domain) {
        try {
            InetSocketAddress fresh = fetch(domain);
            // Also true on the first fetch, when no address was cached. On failure the old address
            // is kept and false is returned.
            boolean changed = !fresh.equals(address);
            address = fresh;
            return changed;
        } catch (IOException e) {
            return false;
        }
    }

    private static InetSocketAddress fetch(String domain) throws IOException {
        HttpURLConnection connection = Hosts.open("http://" + domain + "/im/address");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        InputStream in = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("dispatcher answered " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            String hostPort = out.toString(StandardCharsets.UTF_8.name()).trim();
            int colon = hostPort.lastIndexOf(':');
            if (colon < 0) throw new IOException("no port in " + hostPort);
            return new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
        } catch (NumberFormatException e) {
            // A port that is not a number becomes an IOException, so update() treats it as a
            // failed fetch.
            throw new IOException(e);
        } finally {
            CodeUtils.closeStream(in);
            connection.disconnect();
        }
    }
}
