/*
 * Runs an instant-messaging session over a single ArcaneConnection kept for the configured domain:
 * socket connect, negotiation with optional TLS, authentication, logout, pings, and sending and
 * receiving QYOneMessage protobuf frames. Outgoing frames go through castArcane, which wraps the
 * body in an Arcane with a Spell header built from a business type, the body length and an MD5 of
 * the body. Request/response calls register a type-and-id filter before sending and wait a bounded
 * time for the match. Incoming frames reach onArcaneReceive, which sends business type 3 to
 * processQimArcane for parsing and dispatch, and passes other types raw to the DataListener. The
 * isQimConnected flag is set by a successful login and cleared by a logout response, a socket
 * close, a kickoff command or a conflict error; init must run first so that context, domain and
 * connection exist.
 */
package com.iqiyi.hcim.connector;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.nexus.ConnectionListener;
import com.iqiyi.nexus.ArcaneConnection;
import com.iqiyi.nexus.ArcaneFuture;
import com.iqiyi.nexus.ArcaneException;
import com.iqiyi.nexus.ConnectionConfiguration;
import com.iqiyi.nexus.filter.ArcaneAndFilter;
import com.iqiyi.nexus.filter.ArcaneFilter;
import com.iqiyi.nexus.filter.ArcaneIdFilter;
import com.iqiyi.nexus.filter.ArcaneTypeFilter;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.KickoffCommand;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuth;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuthResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QCommand;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QLogout;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNegotiation;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNegotiationResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNotice;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QPing;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import java.net.SocketException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

public enum Connector implements ConnectionListener, ArcaneListener {
    INSTANCE;

    // Common
    private Context context;

    /**
     * Server domain for the connection; init discards the current connection when this changes.
     */
    private String domain;
    private boolean mDebuggerEnable;
    /**
     * True from a successful login until a logout response, socket close, kickoff or conflict;
     * authenticate returns early while it holds.
     */
    private boolean isQimConnected;

    /**
     * Told when a fresh socket connect succeeds and when the socket closes.
     */
    private ConnectorCallback connectorCallback;

    /**
     * A changed domain nulls the connection so getConnection builds one for the new domain.
     * Calling again with the same domain keeps the existing connection and only updates the
     * context and debug flag.
     */
    public void init(Context context, String domain, boolean mDebuggerEnable) {
        this.context = context;
        this.mDebuggerEnable = mDebuggerEnable;
        if (!TextUtils.equals(this.domain, domain)) {
            this.domain = domain;
            connection = null;
        }
        // Stores the instance here, because getConnection itself does not assign the field.
        connection = getConnection();
    }

    public boolean hasInit() {
        return context != null;
    }

    public void setConnectorCallback(ConnectorCallback connectorCallback) {
        this.connectorCallback = connectorCallback;
    }

    /**
     * The one connection shared by every send, filter and listener in this class; replaced only by
     * init.
     */
    private ArcaneConnection connection;


    /**
     * Returns the stored connection, or builds a new one when the field is null without storing
     * it. The new connection reconnects on its own and has compression and its own heartbeat
     * turned off. Receiving offline messages automatically follows the SDK config.
     */
    private ArcaneConnection getConnection() {
        if (connection == null) {
            ConnectionConfiguration config = new ConnectionConfiguration(domain);
            config.setDebugEnabled(mDebuggerEnable);
            config.setMode(ConnectionConfiguration.Mode.disabled);
            config.setReconnect(true);
            config.setCompress(false);
            config.setHeartbeat(false);
            config.setOfflineMessagesAutoReceive(HCSDK.INSTANCE.getConfig().isOfflineMessagesAutoReceive());
            return new ArcaneConnection(config);
        } else {
            return connection;
        }
    }

    /**
     * Returns success at once when already connected, without adding listeners again or calling
     * onSocketConnected. Otherwise it connects, registers this object for both listener types and
     * notifies the callback. When connect returns but the socket is still not connected, error
     * stays null and the result is C00004.
     */
    public synchronized ConnectResult connectSocket() {
        Throwable error = null;
        try {
            ArcaneConnection connection = getConnection();
            if (connection.isConnected()) {
                L.d("Connector, connectSocket, isConnected! Return True.");
                return new ConnectResult(true);
            } else {
                L.d("Connector, connectSocket, begin.");
                connection.connect();
                L.d("Connector, connectSocket, connection isConnected: " + connection.isConnected());
                if (connection.isConnected()) {
                    // Listeners are added only after a successful fresh connect, so close events
                    // and incoming frames are heard from this point on.
                    connection.addListener((ConnectionListener) this);
                    connection.addListener((ArcaneListener) this);
                    if (connectorCallback != null) {
                        connectorCallback.onSocketConnected();
                    }
                    return new ConnectResult(true);
                }
            }
        } catch (Throwable e) {
            error = e;
        }

        ConnectResult connectResult = processConnectException(error);
        // Network failures (C00003) do not count toward switching domains; refused connections and
        // other errors do.
        if (!ConnectResult.ERROR_NETWORK.equals(connectResult.getCode())) {
            onConnectError();
        }
        return connectResult;
    }

    /**
     * Maps a failure to a code: null gives C00004; a wrapped "Connection refused" gives C00001;
     * any other ArcaneException gives C00003; anything else gives C00004 with its own message.
     */
    private ConnectResult processConnectException(Throwable throwable) {
        ConnectResult connectResult;
        if (throwable == null) {
            connectResult = new ConnectResult(false, "C00004", "null throwable");
        } else {
            L.w(throwable);
            if (throwable instanceof ArcaneException) {
                throwable = ((ArcaneException) throwable).getWrappedThrowable();
                // A wrapped throwable that is missing, or has a null message, becomes an empty
                // string, so the contains check cannot fail on null.
                String message = throwable != null ? throwable.getMessage() : "";
                if (message == null) {
                    message = "";
                }
                if (message.contains("Connection refused")) {
                    connectResult = new ConnectResult(false, "C00001", message);
                } else {
                    connectResult = new ConnectResult(false, ConnectResult.ERROR_NETWORK, message);
                }
            } else {
                connectResult = new ConnectResult(false, "C00004", throwable.getMessage());
            }
        }
        return connectResult;
    }

    /**
     * Failures that may trigger a domain update; guarded by the synchronized onConnectError.
     */
    private int connectErrorCount;
    private synchronized void onConnectError() {
        // The post-increment means failures at counts 0, 1 and 2 pass through and the fourth calls
        // update. The count is reset only when update returns true; otherwise every later failure
        // asks again.
        if(connectErrorCount++ >= 3) {
            if(DomainManager.getInstance().update()) {
                connectErrorCount = 0;
            }
        }
    }

    /**
     * Send message and wait for one response message
     *
     * @param filter  messages matching it will be return, ignore other messages
     * @param oneSend One des message to be sent
     * @param timeout timeout number
     * @param unit    timeout unit
     * @return One des response.
     * Null: Network failed or Timeout.
     */
    @SneakyThrows
    private QYOneMessage sendAndCollectOne(ArcaneFilter filter, QYOneMessage oneSend, long timeout,
                                           TimeUnit unit) {
        // Null means the send failed, no match arrived in time, or something threw; callers treat
        // all three as "no response".
        QYOneMessage resultOne = null;
        ArcaneFuture create = null;
        try {
            // The collector is created before the frame goes out, so a response that arrives
            // immediately after sending is still matched.
            create = connection.send(filter);
            boolean sendSuccess = sendOne(oneSend);
            if (sendSuccess) {
                L.d("sendOne state: Success");
                resultOne = create.await(timeout, unit);
            } else {
                L.d("sendOne state: Fail");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Cancelling in finally removes the collector on every path, including timeout and
            // exception.
            if (create != null) create.cancel();
        }
        return resultOne;
    }

    private boolean sendOne(QYOneMessage oneSend) {
        // Business type 3 is the one onArcaneReceive passes to processQimArcane, which parses it
        // back into a QYOneMessage.
        boolean sendState = castArcane(3, QYOneMessage.toByteArray(oneSend));
        L.printProtoSent(oneSend);
        return sendState;
    }

    /**
     * Returns true when startTls completes without throwing and false on any exception.
     */
    public boolean testTls() {
        boolean rst = true;
        try {
            connection.startTls();
        } catch (Exception e) {
            e.printStackTrace();
            rst = false;
        }
        return rst;
    }

    /**
     * Sends a negotiation request and waits up to 5 seconds for a type-16 reply with the same id.
     * It starts TLS only when the reply asks for it. A reply without a negotiation response counts
     * as no TLS needed, and any exception, including from startTls, gives false.
     */
    public boolean negotiate() {
        boolean success;
        try {
            QNegotiation negotiation = ProtoMessageFactory.negotiation(true);
            QYOneMessage oneSend = ProtoMessageFactory.wrap(negotiation);

            ArcaneFilter responseFilter = buildTypeIdFilter(16,
                    negotiation.mId);
            QYOneMessage oneRecv = sendAndCollectOne(responseFilter, oneSend,
                    5, TimeUnit.SECONDS);

            // Done before the response is read, so a missing reply goes through the null check
            // instead of reaching getNegrsp.
            CodeUtils.checkNotNull(oneRecv);
            boolean needTls = false;
            QNegotiationResponse negResponse = oneRecv.getNegrsp();
            if (negResponse != null) {
                needTls = negResponse.needTLS;
            }
            L.d("Connector negotiate, negResponse needTls: " + needTls);
            if (needTls) {
                connection.startTls();
                L.d("Connector negotiate, start Tls successful!");
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Connector negotiate, error: " + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Constants with a code in their constructor carry the server code they map from. Setters
     * return the same constant so calls chain, as in
     * SESSION_TIMEOUT.setCode(...).setMessage(...).setMid(...).
     */
    public enum LoginResult {
        OK("A00000"),
        SESSION_TIMEOUT, // 会话建立超时
        SOCKET_TIMEOUT, // socket连接超时
        AUTH_FAILED, // 认证失败
        STATE_ERROR,
        ALREADY_CONNECTED, // 已在登录状态
        NOT_LAST_DEVICE("A00005"), // 非最后一台登录设备
        BIND_ERROR("A00006"),
        REPEAT_LOGIN("A00007"), // 重复登录
        SERVER_UNKNOWN("A10000"), // 服务端问题
        OTHER_ERROR;

        String mid;
        String code;
        String message;

        LoginResult() {
        }

        LoginResult(String code) {
            this.code = code;
        }

        public String getMid() {
            return mid;
        }

        public LoginResult setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public String getCode() {
            return code;
        }

        public LoginResult setCode(String code) {
            this.code = code;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public LoginResult setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public String toString() {
            // Null parts are left out. For example OK with mid "m1", code "A00000" and no message
            // prints "[OK] <m1>(A00000)".
            String prefix = "[" + name() + "] ";
            return prefix +
                    (mid == null ? "" : ("<" + mid + ">")) +
                    (code == null ? "" : ("(" + code + ")")) +
                    (message == null ? "" : (" " + message));
        }
    }

    /**
     * Outcome of connectSocket. A successful result has a null code and message; failures carry
     * one of the codes below and the cause's message.
     */
    public static class ConnectResult {
        /**
         * Same value that authenticate returns as a literal when no auth response arrives.
         */
        static final String ERROR_PROTO = "C00002";
        static final String ERROR_CONNECT = "C00001";
        /**
         * Public because connectSocket callers compare against it; this is the only code that does
         * not count toward onConnectError.
         */
        public static final String ERROR_NETWORK = "C00003";
        static final String ERROR_OTHER = "C00004";
        private boolean success;
        private String message;
        private String code;

        ConnectResult(boolean success) {
            this.success = success;
        }

        ConnectResult(boolean success, String code, String message) {
            this.success = success;
            this.code = code;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * SASL认证方式：
     * ATOKEN(atoken),
     * DEVICE(anonymous: 用于游客设备登录),
     * PASSPORT(passport_authcookie),
     * OPEN_APP(open_app),
     * DEMO(for demo application only)
     */
    public enum SaslType {
        ATOKEN("atoken"),
        DEVICE("anonymous"),
        PASSPORT("passport_authcookie"),
        OPEN_APP("open_app"),
        DEMO("demo");

        private String value;

        SaslType(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Connects the socket first when needed, sends the auth request and waits up to 10 seconds for
     * a type-5 reply with the request's id. Every path tells ConnState the outcome, either here or
     * in processLoginResult. Any throwable becomes SESSION_TIMEOUT, with the exception's simple
     * class name as the code and its location and message as the message.
     */
    public synchronized LoginResult authenticate(ImLoginInfo loginInfo, ImDevice device) {
        try {
            // Both the local flag and ConnState must agree before a repeat login is skipped;
            // otherwise a full login runs again.
            if (isQimConnected && ConnState.INSTANCE.isValidState()) {
                L.d("Connector authenticate, already connected.");
                ConnState.INSTANCE.onAlreadyLoggedIn();
                return LoginResult.ALREADY_CONNECTED;
            }

            if (!isNexusConnected()) {
                // This nested call is synchronized on the same enum instance, and the lock is
                // reentrant, so it cannot block here.
                ConnectResult connectResult = connectSocket();
                if (!connectResult.isSuccess()) {
                    ConnState.getInstance().onLoginTimeout();
                    // Carries the connect failure's code, for example C00001 for a refused
                    // connection, so callers can tell socket failures apart.
                    return LoginResult.SOCKET_TIMEOUT.setCode(connectResult.getCode())
                            .setMessage(connectResult.getMessage());
                }
            }
            // One auth message
            QAuth authentication = ProtoMessageFactory.authentication(loginInfo, device);
            QYOneMessage oneSend = ProtoMessageFactory.wrap(authentication);

            // Filter for response
            ArcaneFilter responseFilter = buildTypeIdFilter(
                    5, authentication.mId);

            // Send auth request
            L.d("ConnState is " + ConnState.INSTANCE.getConnState());
            QYOneMessage oneRecv = sendAndCollectOne(responseFilter, oneSend, 10,
                    TimeUnit.SECONDS);
            if (oneRecv == null) {
                ConnState.getInstance().onLoginTimeout();
                return LoginResult.SESSION_TIMEOUT.setCode("C00002")
                        .setMessage("no response").setMid(authentication.mId);
            }

            L.d("Connector authenticate, recvOne type: " + oneRecv.getElementCase());
            String authMessage = "response: " + oneRecv.toString();

            QAuthResponse authResponse = oneRecv.getAuthrsp();
            // A reply that matched the filter but holds no auth response is treated as a rejected
            // login, not a timeout.
            if (authResponse == null) {
                ConnState.getInstance().onLoginIncorrect();
                return LoginResult.AUTH_FAILED.setMessage(authMessage).setMid(authentication.mId);
            }

            L.d("Connector authenticate, message: (" + authResponse.code + ") " + authResponse.msg);
            return processLoginResult(loginInfo, device, authResponse).setMid(authentication.mId);
        } catch (Throwable throwable) {
            ConnState.getInstance().onLoginTimeout();
            String error = throwable.getClass().getSimpleName();
            String message = HCTools.codeLocation(throwable) + throwable.getMessage();
            L.e("Connector authenticate, " + error + ": " + message);
            return LoginResult.SESSION_TIMEOUT.setCode(error).setMessage(message);
        }
    }

    /**
     * Treats any exception while checking as not connected, so authenticate will try to connect.
     */
    private boolean isNexusConnected() {
        boolean connected;
        try {
            connected = getConnection().isConnected();
        } catch (Exception e) {
            L.e("Connector isNexusConnected, check connected", e);
            connected = false;
        }
        return connected;
    }

    /**
     * OK and REPEAT_LOGIN both count as success: session data is stored and the flag is set.
     * BIND_ERROR and SERVER_UNKNOWN are reported as SESSION_TIMEOUT but keep their own code; for
     * example "A00006" becomes SESSION_TIMEOUT with code A00006. Every other result keeps its
     * constant and takes the server's code and message.
     */
    private LoginResult processLoginResult(ImLoginInfo loginInfo, ImDevice device, QAuthResponse authResponse) {
        LoginResult loginResult = toLoginResult(authResponse.code);
        switch (loginResult) {
            case OK:
            case REPEAT_LOGIN:
                ConnState.getInstance().onLoginSuccess(loginInfo, device);
                storeSessionInfo(authResponse.sessionId, authResponse.hydratoken);
                setQimConnected();
                break;
            case BIND_ERROR:
            case SERVER_UNKNOWN:
                ConnState.getInstance().onLoginTimeout();
                loginResult = LoginResult.SESSION_TIMEOUT.setCode(loginResult.getCode())
                        .setMessage(loginResult.getMessage()).setMid(loginResult.getMid());
                break;
            default:
                ConnState.getInstance().onLoginIncorrect();
                loginResult.setCode(authResponse.code).setMessage(authResponse.msg);
                break;
        }
        return loginResult;
    }

    /**
     * Unknown codes fall back to AUTH_FAILED. A null code makes the string switch throw
     * NullPointerException, and authenticate's catch turns that into SESSION_TIMEOUT.
     */
    private LoginResult toLoginResult(String code) {
        switch (code) {
            case "A00000": return LoginResult.OK;
            case "A00005": return LoginResult.NOT_LAST_DEVICE;
            case "A00006": return LoginResult.BIND_ERROR;
            case "A00007": return LoginResult.REPEAT_LOGIN;
            default: return LoginResult.AUTH_FAILED;
        }
    }

    /**
     * Persists the server's session id and hydratoken into preferences through the stored context;
     * logoutQim reads the session id back from there.
     */
    private synchronized void storeSessionInfo(String sessionId, String hydratoken) {
        HCPrefUtils.setQimSessionId(context, sessionId);
        HCPrefUtils.setHydraToken(context, hydratoken);
    }

    /**
     * Uses the protobuf logout when the connection reports QIM mode and otherwise closes the
     * socket. Any exception is logged and swallowed.
     */
    public synchronized void logout() {
        try {
            if (getConnection().isQimMode()) {
                logoutQim();
            } else {
                logoutXmpp();
            }
        } catch (Exception e) {
            L.e("Connector logout, " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Up to three attempts of 5 seconds each: retry goes 0, 1, 2 and the fourth test fails, so the
     * wait can reach about 15 seconds. The flag is cleared only if a type-12 reply arrives, but
     * ConnState is told of the logout in either case.
     */
    private void logoutQim() {
        if (isQimConnected) {
            QLogout logout = ProtoMessageFactory.logout(HCPrefUtils.getQimSessionId(context));
            QYOneMessage oneMessage = ProtoMessageFactory.wrap(logout);

            ArcaneFilter filter = buildTypeIdFilter(12, logout.mId);
            QYOneMessage recvOne = null;
            int retry = 0;
            while (recvOne == null && retry++ < 3) {
                recvOne = sendAndCollectOne(filter, oneMessage, 5, TimeUnit.SECONDS);
            }

            // 如果recvOne仍为null，意味着收不到Logout Response消息
            if (recvOne != null) {
                setQimDisconnected();
            }
            ConnState.getInstance().onLogout();
        } else {
            L.d("Connector logoutQim, already disconnected.");
        }
    }

    /**
     * Closes the socket only if it is open, then clears stored preferences and notifies ConnState
     * whether or not it was connected.
     */
    private void logoutXmpp() {
        ArcaneConnection connection = getConnection();
        if (connection.isConnected()) {
            connection.close();
        }
        HCPrefUtils.clear(context);
        ConnState.getInstance().onLogout();
    }

    public synchronized void disconnect() {
        try {
            getConnection().disconnect();
        } catch (Exception e) {
            L.e("Connector disconnect", e);
        }
    }

    /**
     * Fire-and-forget: returns true whenever send does not throw, whatever send returns, and no
     * reply is awaited.
     */
    public synchronized boolean ping() {
        try {
            PingMana pingMana = new PingMana();
            getConnection().send(new PacketConverter(pingMana));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Waits up to 5 seconds for a type-7 reply with the ping's id, the element case
     * processQimArcane treats as a pong. True means that reply arrived.
     */
    public synchronized boolean pingIm() {
        QPing ping = ProtoMessageFactory.ping();
        QYOneMessage oneMessage = ProtoMessageFactory.wrap(ping);

        ArcaneFilter filter = buildTypeIdFilter(7, ping.mId);
        L.d("pingIm start");
        QYOneMessage result = sendAndCollectOne(filter, oneMessage, 5, TimeUnit.SECONDS);
        L.d("pingIm finish");

        return result != null;
    }

    /**
     * Parses the user id out of the connection's user JID string.
     */
    public long getUserId() {
        String jidStr = getConnection().getUserJid();
        return NumUtils.parseLong(XMPPUtils.parseUserId(jidStr));
    }

    // -------------------------- Send Data -----------------------------

    private boolean castArcane(int bizType, byte[] body) {
        // Thrown before the try block, so it reaches the caller; other failures below are caught
        // and reported as false.
        if (body == null || body.length == 0) {
            throw new NullPointerException("Message body is null or empty");
        }
        boolean state;
        try {
            // The MD5 of the body goes into the Spell header together with the business type and
            // length, for example type 3 with a 120-byte body.
            byte[] sign = EncoderUtils.encodeMD5Byte(body);
            Spell spell = Spell.build(bizType, body.length, sign);
            Arcane arcane = new Arcane(spell, body);
            state = getConnection().send(new PacketConverter(arcane));
        } catch (Throwable throwable) {
            L.e("Connector castArcane", throwable);
            state = false;
        }
        return state;
    }

    /**
     * A frame matches only when both its type and its id match, so concurrent requests of the same
     * type are told apart by id.
     */
    private ArcaneFilter buildTypeIdFilter(int type, String id) {
        return new ArcaneAndFilter(
                new ArcaneTypeFilter(type),
                new ArcaneIdFilter(id)
        );
    }

    /**
     * False when the frame could not be sent; a null or empty array still throws.
     */
    public boolean sendData(int type, byte[] data) {
        return castArcane(type, data);
    }

    /**
     * BaseCommand is tested first, then BaseNotice; anything else is sent as a plain message.
     * Commands and messages wait for an acknowledgement, but notices do not.
     */
    public String sendBaseMessage(BaseMessage baseMessage) {
        if(baseMessage instanceof BaseCommand) {
            BaseCommand baseCommand = (BaseCommand) baseMessage;
            return sendImCommand(baseCommand);

        } else if(baseMessage instanceof BaseNotice) {
            BaseNotice baseNotice = (BaseNotice)baseMessage;
            return sendImNotice(baseNotice);

        } else {
            return sendImMessage(baseMessage);
        }
    }

    /**
     * Returns null without sending when the notice cannot be converted. Otherwise it returns the
     * notice's id even if the send failed, because sendOne's result is ignored.
     */
    private String sendImNotice(BaseNotice baseNotice) {
        QNotice notice = ProtoMessageFactory.toNotice(baseNotice);
        if(notice == null) return null;

        QYOneMessage oneMessage = ProtoMessageFactory.wrap(notice);
        try {
            sendOne(oneMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNotice.getMessageId();
    }

    @SneakyThrows
    public String sendImMessage(BaseMessage baseMessage) {
        QMessage message = ProtoMessageFactory.toMessage(baseMessage);
        QYOneMessage oneMessage = ProtoMessageFactory.wrap(message);

        ArcaneFilter filter = buildTypeIdFilter(3, message.mId);

        QYOneMessage result = sendAndCollectOne(filter, oneMessage, 5, TimeUnit.SECONDS);
        if (result == null) {
            throw new TimeoutException("Message Timeout.");
        }

        return baseMessage.getMessageId();
    }

    @SneakyThrows
    public String sendImCommand(BaseCommand baseCommand) {
        QCommand command = ProtoMessageFactory.toCommand(baseCommand);
        QYOneMessage oneMessage = ProtoMessageFactory.wrap(command);

        ArcaneFilter filter = buildTypeIdFilter(9, command.mId);

        QYOneMessage result = sendAndCollectOne(filter, oneMessage, 5, TimeUnit.SECONDS);
        if (result == null) {
            throw new TimeoutException("Command Timeout.");
        }

        return baseCommand.getMessageId();
    }

    // ------------------------- Connection Listener ---------------------------

    private void setQimConnected() {
        L.d("Connector, setQimConnected");
        isQimConnected = true;
    }

    private void setQimDisconnected() {
        L.d("Connector, setQimDisconnected");
        isQimConnected = false;
    }

    public boolean isQimConnected() {
        return isQimConnected;
    }

    /**
     * Clears the login flag before telling the callback, so isQimConnected already reads false
     * inside onSocketClosed.
     */
    @Override
    public void connectionClosed() {
        L.d("Connector, connectionClosed");
        setQimDisconnected();
        if (connectorCallback != null) {
            connectorCallback.onSocketClosed();
        }
    }

    @Override
    public void connectionClosedOnError(Throwable e) {
        L.d("Connector, connectionClosedOnError");
        setQimDisconnected();
        if (connectorCallback != null) {
            connectorCallback.onSocketClosedOnError(e);
        }
        if (e instanceof SocketException) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; reconnect progress changes no state here.
     */
    public void reconnectingIn(int seconds) {
        L.d("Connector, reconnectingIn " + seconds + "s");
    }

    public void reconnectionSuccessful() {
        L.d("Connector, reconnectionSuccessful");
    }

    public void reconnectionFailed(Exception e) {
        L.e("Connector, reconnectionFailed");
    }

    /**
     * Socket-level events only; login state changes go to ConnState instead.
     */
    public interface ConnectorCallback {
        void onSocketConnected();

        void onSocketClosed();

        void onSocketClosedOnError(Throwable e);
    }

    // ------------------------- Arcane Listener ---------------------------

    @Override
    public void onArcaneReceive(Arcane arcane) {
        if (dataListener == null) {
            L.d("Connector onArcaneReceive: dataListener == null");
            return;
        }
        int type = arcane.getSpell().getBusiness();
        L.d("Connector onArcaneReceive, biz: " + type);
        switch (type) {
            case 3:
                processQimArcane(arcane);
                break;
            case 1:
                break;
            default:
                dataListener.onDataReceived(type, arcane.getBody());
                break;
        }
    }

    @SneakyThrows
    private void processQimArcane(Arcane arcane) {
        L.d("Connector processQimArcane");
        if (arcane.getSpell().getBusiness() == 3 && arcane.getBody() != null) {
            QYOneMessage oneMessage = QYOneMessage.parseFrom(arcane.getBody());
            int type = oneMessage.getElementCase();
            L.d("Connector processQimArcane, parse one, case: " + type);
            switch (type) {
                case 2:
                    BaseMessage baseMessage = ProtoMessageFactory.fromMessage(oneMessage.getMsg());
                    qimMessageListener.onMessageReceived(baseMessage.setFromCloudStore(false));
                    break;
                case 8:
                    BaseCommand baseCommand = ProtoMessageFactory.fromCommand(oneMessage.getCmd());
                    // Runs before the listener is told, so a kickoff has already cleared
                    // isQimConnected when onCommandReceived sees it.
                    checkSpecialMessage(baseCommand);
                    qimMessageListener.onCommandReceived(baseCommand);
                    break;
                case 13:
                    BaseNotice baseNotice = ProtoMessageFactory.fromNotice(oneMessage.getNotice());
                    qimMessageListener.onNoticeReceived(baseNotice);
                    break;
                case 3:
                    String response = ProtoMessageFactory.fromMsgResponse(oneMessage.getMsgrsp());
                    qimMessageListener.onMessageResponseReceived(response);
                    break;
                case 10:
                    L.e("Connector, processQimArcane, parse error: " + oneMessage.toString());
                    BaseError error = ProtoMessageFactory.fromError(oneMessage.getError());
                    checkSpecialMessage(error);
                    qimMessageListener.onErrorReceived(error);
                    break;
                default:
                    break;
            }
            // Every element except a pong counts as traffic for the heartbeat
            if(type != 7) {
                HeartbeatState.onMessageReceived();
            }
        }
    }

    /**
     * Kickoff commands and conflict errors both end the session locally; null and all other
     * objects leave the flag unchanged.
     */
    private void checkSpecialMessage(Object object) {
        if(object == null) return;

        if(object instanceof KickoffCommand) {
            setQimDisconnected();
        }
        if(object instanceof ConflictError) {
            setQimDisconnected();
        }
    }

    public interface DataListener {
        void onDataReceived(int type, byte[] data);
    }

    /**
     * Receives frames whose business type is neither 1 nor 3; onArcaneReceive also requires it to
     * be non-null before handling any frame.
     */
    private DataListener dataListener;

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface QimMessageListener {
        void onMessageReceived(BaseMessage message);

        void onMessageResponseReceived(String messageId);

        void onCommandReceived(BaseCommand command);

        void onNoticeReceived(BaseNotice notice);

        void onErrorReceived(BaseError error);
    }

    /**
     * Target of every parsed element in processQimArcane.
     */
    private QimMessageListener qimMessageListener;

    public void setQimMessageListener(QimMessageListener qimMessageListener) {
        this.qimMessageListener = qimMessageListener;
    }

    /**
     * Fire-and-forget acknowledgement of a received message: no reply is awaited, and failures are
     * only printed.
     */
    public void sendMessageResponse(String messageId, BaseMessage.SessionType sessionType) {
        try {
            sendOne(ProtoMessageFactory.wrap(ProtoMessageFactory.messageResponse(messageId, sessionType)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
