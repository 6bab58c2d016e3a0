/*
 * Runs one accept thread and gives each connection a Peer and a reader thread of its own. serve
 * routes each frame by business: 3 goes to handle and 2 goes to the Pushes part. handle answers
 * negotiation, login and ping before it checks the peer's uid, so every other case needs a login.
 * online maps each uid to its current Peer. pending keeps messages and commands per addressee, in
 * arrival order and by element id, until that addressee acks the id. Notices are never kept. A
 * relay to an offline user is only stored, and login replays what waits, even on a repeated login
 * of the same peer. Peer.send locks the peer so that frames written from different threads don't
 * interleave. When a connection ends, online.remove(uid, peer) drops the entry only if it still
 * points to that peer, so a newer login survives the older connection's end.
 */
package standin.server;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuth;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuthResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QCommandResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QError;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QLogoutResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessageResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNegotiationResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QPong;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM service ("miho") and its dispatcher, which can't be had here. /im/address
 * answers the socket's host:port; the socket (127.0.0.1, free port) reads the client's frames
 * (com.iqiyi.hcim.connector.Arcane) and answers the IM messages of business 3 (ProtoPackets):
 * negotiation (no TLS), login with the session token the account service issued
 * (records("session"): uid, token), relay of messages and commands to the addressee (kept until it
 * acks them, handed over at its next login), acks, ping/pong and logout. A second login of a user
 * ends the older session with a "conflict" error; a connection silent for idleMillis is closed.
 * Frames of business 2 are the push channel's (Pushes).
 * Logins, logouts, relays and acks go to records("im"); uploaded SDK logs (/im/log) to
 * records("im_log").
 */
public final class ImSockets implements Closeable {

    private final StandInServer server;
    private final ServerSocket listener;
    private final Set<Peer> peers = ConcurrentHashMap.newKeySet();
    private final Map<String, Peer> online = new ConcurrentHashMap<>();
    private final Map<String, Map<String, QYOneMessage>> pending = new ConcurrentHashMap<>();
    private volatile int idleMillis = 300_000;

    private ImSockets(StandInServer server) throws IOException {
        this.server = server;
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    static void start(StandInServer server) {
        try {
            ImSockets im = server.addPart(new ImSockets(server));
            server.on("/im/address", call -> StandInServer.Response.text("127.0.0.1:" + im.listener.getLocalPort()));
            server.on("/im/log", call -> {
                im.record("im_log", "body", call.body);
                return StandInServer.Response.text("");
            });
            Thread accept = new Thread(im::accept, "ImSockets");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Connections opened from now on are closed after this long without a frame.
     */
    public void setIdleMillis(int idleMillis) {
        this.idleMillis = idleMillis;
    }

    @Override
    public void close() throws IOException {
        listener.close();
        for (Peer peer : peers) peer.socket.close();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = listener.accept();
                socket.setSoTimeout(idleMillis);
                Peer peer = new Peer(socket);
                peers.add(peer);
                Thread reader = new Thread(() -> serve(peer), "ImPeer");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
            // the server stopped
        }
    }

    private void serve(Peer peer) {
        try (Socket socket = peer.socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                Arcane frame = Arcane.read(in);
                // Business 1 is a keep-alive: reading it is all it asks.
                if (frame.getSpell().getBusiness() == 3) {
                    handle(peer, QYOneMessage.parseFrom(frame.getBody()));
                } else if (frame.getSpell().getBusiness() == 2) {
                    server.part(Pushes.class).receive(body -> peer.send(2, body), frame.getBody());
                }
            }
        } catch (IOException ended) {
            // closed, idle or broken: the session ends with the connection
        } finally {
            peers.remove(peer);
            if (peer.uid != null) online.remove(peer.uid, peer);
        }
    }

    private void handle(Peer peer, QYOneMessage one) throws IOException {
        switch (one.getElementCase()) {
            case 15:
                QNegotiationResponse negotiation = new QNegotiationResponse();
                negotiation.mId = one.getNeg().mId;
                peer.send(new QYOneMessage().setNegrsp(negotiation));
                return;
            case 4:
                login(peer, one.getAuth());
                return;
            case 6:
                QPong pong = new QPong();
                pong.mId = one.getPing().mId;
                peer.send(new QYOneMessage().setPong(pong));
                return;
            default:
                break;
        }
        String uid = peer.uid;
        if (uid == null) {
            error(peer, one.getElementId(), "unauthorized", "log in first");
            return;
        }
        switch (one.getElementCase()) {
            case 11:
                online.remove(uid, peer);
                peer.uid = null;
                QLogoutResponse logout = new QLogoutResponse();
                logout.mId = one.getLogout().mId;
                peer.send(new QYOneMessage().setLogoutrsp(logout));
                record("im", "event", "logout", "uid", uid);
                break;
            case 2:
                one.getMsg().from = uid;
                if (one.getMsg().date == 0) one.getMsg().date = System.currentTimeMillis();
                relay(one, one.getMsg().to, one.getMsg().body, true);
                QMessageResponse messageAck = new QMessageResponse();
                messageAck.mId = one.getMsg().mId;
                peer.send(new QYOneMessage().setMsgrsp(messageAck));
                break;
            case 8:
                one.getCmd().from = uid;
                relay(one, one.getCmd().to, one.getCmd().body, true);
                QCommandResponse commandAck = new QCommandResponse();
                commandAck.mId = one.getCmd().mId;
                peer.send(new QYOneMessage().setCmdrsp(commandAck));
                break;
            case 13:
                one.getNotice().from = uid;
                relay(one, one.getNotice().to, one.getNotice().body, false);
                break;
            case 3:
                // The addressee has the message: it need not be kept any longer.
                Map<String, QYOneMessage> waiting = pending.get(uid);
                if (waiting != null && waiting.remove(one.getMsgrsp().mId) != null) {
                    record("im", "event", "ack", "uid", uid, "id", one.getMsgrsp().mId);
                }
                break;
            default:
                error(peer, one.getElementId(), "unsupported", "case " + one.getElementCase());
                break;
        }
    }

    private void login(Peer peer, QAuth auth) throws IOException {
        QAuthResponse response = new QAuthResponse();
        response.mId = auth.mId;
        boolean issued = false;
        synchronized (server.records("session")) {
            for (Map<String, String> session : server.records("session")) {
                issued |= auth.uid.equals(session.get("uid")) && auth.token.equals(session.get("token"));
            }
        }
        if (!issued) {
            response.code = "A00001";
            response.msg = "token not valid for " + auth.uid;
            peer.send(new QYOneMessage().setAuthrsp(response));
            record("im", "event", "login failed", "uid", auth.uid);
            return;
        }
        if (auth.uid.equals(peer.uid)) {
            response.code = "A00007";
            response.msg = "already logged in";
        } else {
            if (peer.uid != null) online.remove(peer.uid, peer);
            Peer older = online.put(auth.uid, peer);
            if (older != null && older != peer) {
                older.uid = null;
                QError conflict = new QError();
                conflict.code = "conflict";
                conflict.msg = auth.uid + " logged in elsewhere";
                older.sendQuietly(new QYOneMessage().setError(conflict));
            }
            peer.uid = auth.uid;
            peer.sessionId = UUID.randomUUID().toString();
            response.code = "A00000";
            response.msg = "ok";
            record("im", "event", "login", "uid", auth.uid);
        }
        response.sessionId = peer.sessionId;
        response.hydratoken = UUID.randomUUID().toString();
        peer.send(new QYOneMessage().setAuthrsp(response));
        for (QYOneMessage message : waiting(auth.uid)) peer.send(message);
    }

    private void relay(QYOneMessage one, String to, String body, boolean keepUntilAck) throws IOException {
        if (keepUntilAck) {
            pending.computeIfAbsent(to, k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(one.getElementId(), one);
        }
        record("im", "event", "relay", "to", to, "id", one.getElementId(), "body", body);
        Peer target = online.get(to);
        if (target != null) target.sendQuietly(one);
    }

    /**
     * What waits for uid, oldest first.
     */
    private List<QYOneMessage> waiting(String uid) {
        Map<String, QYOneMessage> waiting = pending.get(uid);
        if (waiting == null) return Collections.emptyList();
        synchronized (waiting) {
            return new ArrayList<>(waiting.values());
        }
    }

    private void error(Peer peer, String id, String code, String message) throws IOException {
        QError error = new QError();
        error.mId = id == null ? "" : id;
        error.code = code;
        error.msg = message;
        peer.send(new QYOneMessage().setError(error));
    }

    private void record(String name, String... keyValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) record.put(keyValues[i], keyValues[i + 1]);
        server.records(name).add(record);
    }

    private static final class Peer {
        final Socket socket;
        volatile String uid;
        volatile String sessionId;

        Peer(Socket socket) {
            this.socket = socket;
        }

        void send(MessageNano message) throws IOException {
            send(3, MessageNano.toByteArray(message));
        }

        void send(int business, byte[] body) throws IOException {
            String frame = new Arcane(Spell.build(business, body.length, EncoderUtils.encodeMD5Byte(body)), body).toStream();
            synchronized (this) {
                OutputStream out = socket.getOutputStream();
                out.write(frame.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        }

        /**
         * For another peer's connection: if it is broken, its own reader ends it.
         */
        void sendQuietly(MessageNano message) {
            try {
                send(message);
            } catch (IOException ignored) {
                // ends with that connection
            }
        }
    }
}
