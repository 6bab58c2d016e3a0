/*
 * Runs one socket at a time: connect() starts a daemon reader bound to that socket, send(packet)
 * writes under the object lock, and close() or a read error clears the shared socket field. Close
 * events go to the same listener thread as frames, so listeners see them after every frame read
 * before. A caller waiting for a reply must register with send(filter) before sending the request,
 * or the reply can pass before anyone collects it.
 */
package com.iqiyi.nexus;

import android.util.Log;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.hcim.manager.HostAddressManager;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.nexus.filter.ArcaneFilter;
import com.iqiyi.nexus.packet.PacketConverterBase;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One TCP connection to the IM service, carrying frames (see Arcane). A reader thread feeds each
 * IM message to the waiting futures at once, and hands every frame to the listeners on one
 * listener thread, in order, so a listener may send and wait without blocking the reader.
 */
public class ArcaneConnection {

    private static final String TAG = "ArcaneConnection";
    /**
     * Milliseconds Socket.connect waits before failing with an IOException, which connect() turns
     * into ArcaneException.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final ConnectionConfiguration config;
    /**
     * Copy-on-write sets: the reader and listener threads iterate a snapshot while others add or
     * remove, and adding the same listener twice keeps one.
     */
    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final Set<ArcaneListener> arcaneListeners = new CopyOnWriteArraySet<>();
    private final Set<ArcaneFuture> futures = new CopyOnWriteArraySet<>();
    private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor();

    /**
     * Volatile so isConnected() and the reader's own-socket check see a close made on another
     * thread; null when closed.
     */
    private volatile Socket socket;
    private OutputStream out;

    public ArcaneConnection(ConnectionConfiguration config) {
        this.config = config;
    }

    public boolean isConnected() {
        Socket current = socket;
        return current != null && !current.isClosed();
    }

    /**
     * Opens the socket to the domain's address; a failure comes wrapped in ArcaneException.
     */
    public synchronized void connect() throws ArcaneException {
        // An open socket makes this a no-op, so a second reader is never started.
        if (isConnected()) return;
        Socket newSocket = new Socket();
        try {
            newSocket.connect(HostAddressManager.INSTANCE.getAddress(config.getDomain()), CONNECT_TIMEOUT_MS);
            out = newSocket.getOutputStream();
            DataInputStream in = new DataInputStream(new BufferedInputStream(newSocket.getInputStream()));
            // Published only after both streams are in hand, so a failure above leaves the field
            // as it was.
            socket = newSocket;
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reader keeps its own socket reference to tell, when it fails, whether
                    // that socket is still the current one.
                    read(newSocket, in);
                }
            }, "ArcaneReader");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            try {
                newSocket.close();
            } catch (IOException ignored) {
                // already failed
            }
            throw new ArcaneException("connect " + config.getDomain(), e);
        }
    }

    private void read(Socket readSocket, DataInputStream in) {
        try {
            while (true) {
                // Blocks for a whole frame; closing the socket makes the blocked read fail, and
                // the loop leaves only through an exception.
                final Arcane arcane = Arcane.read(in);
                if (config.isDebugEnabled()) {
                    Log.d(TAG, "read biz " + arcane.getSpell().getBusiness() + ", " + arcane.getBody().length + " bytes");
                }
                // The body is parsed only while some future waits; each future applies its own
                // filter, and an unreadable body is logged while the frame still reaches the
                // listeners.
                if (arcane.getSpell().getBusiness() == 3 && !futures.isEmpty()) {
                    try {
                        QYOneMessage oneMessage = QYOneMessage.parseFrom(arcane.getBody());
                        for (ArcaneFuture future : futures) future.offer(oneMessage);
                    } catch (IOException e) {
                        Log.w(TAG, "unreadable IM message", e);
                    }
                }
                // Queued so a slow listener never stalls reading; a listener's exception is logged
                // and the others still run.
                listenerExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ArcaneListener listener : arcaneListeners) {
                            try {
                                listener.onArcaneReceive(arcane);
                            } catch (Exception e) {
                                Log.w(TAG, "listener failed", e);
                            }
                        }
                    }
                });
            }
        } catch (final IOException e) {
            // A socket this side closed has told its listeners already.
            if (readSocket == socket) {
                // Cleared before listeners hear the error, so inside connectionClosedOnError
                // isConnected() already answers false and connect() opens a new socket.
                closeSocket();
                listenerExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ConnectionListener listener : connectionListeners) listener.connectionClosedOnError(e);
                    }
                });
            }
        }
    }

    public void addListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void addListener(ArcaneListener listener) {
        arcaneListeners.add(listener);
    }

    /**
     * Starts collecting the IM messages the filter accepts; register before sending the request.
     */
    public ArcaneFuture send(ArcaneFilter filter) {
        // The future collects until cancel(); one never cancelled stays in the set and keeps
        // queueing matching messages.
        ArcaneFuture future = new ArcaneFuture(this, filter);
        futures.add(future);
        return future;
    }

    void removeFuture(ArcaneFuture future) {
        futures.remove(future);
    }

    /**
     * Writes one frame; false when not connected or the write failed.
     */
    public boolean send(PacketConverterBase packet) {
        // Converted outside the lock; null text means nothing is written.
        String stream = packet.toXML();
        if (stream == null) return false;
        synchronized (this) {
            if (!isConnected()) return false;
            try {
                // ISO-8859-1 writes one byte per char for chars 0 to 255, so the char U+00FF
                // becomes the byte 0xFF; a char above 255 goes out as '?'.
                out.write(stream.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return true;
            } catch (IOException e) {
                Log.w(TAG, "send failed", e);
                return false;
            }
        }
    }

    /**
     * The mode is always disabled (ConnectionConfiguration.Mode), so TLS is refused.
     */
    public void startTls() throws ArcaneException {
        throw new ArcaneException("TLS mode is " + config.getMode(), null);
    }

    /**
     * QIM logins do not go through the connection, so it holds no user address.
     */
    public String getUserJid() {
        return null;
    }

    /**
     * Frames carry protobuf IM messages: always the QIM protocol.
     */
    public boolean isQimMode() {
        return true;
    }

    public void close() {
        if (!isConnected()) return;
        // With the field cleared first, the reader's failing read finds another socket current, so
        // listeners get connectionClosed and not an error.
        closeSocket();
        listenerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener listener : connectionListeners) listener.connectionClosed();
            }
        });
    }

    public void disconnect() {
        close();
    }

    private synchronized void closeSocket() {
        Socket current = socket;
        socket = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                Log.w(TAG, "close", e);
            }
        }
    }
}
