/*
 * Turns incoming IM traffic into entity objects, hands them to a single registered
 * OnReceiveListener, and decides whether each one is acknowledged to the server. There are two
 * entry paths. Connector calls the on...Received callbacks with entities it has already parsed.
 * processMessage takes raw XMPP packets, converts them by packet type in convertMessage, and lets
 * a revoke body found by parseRevokeCommand replace the result. Converters return the private
 * NeedAckTrue or NeedAckFalse markers for packets that are dropped, malformed or handled
 * internally, so the ack is decided without calling the listener. Acks go through processAck,
 * which keeps the last acknowledged id and a repeat counter across calls.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.xmpp.packet.Receipt;
import com.iqiyi.xmpp.packet.RequestInfo;
import com.iqiyi.xmpp.packet.XmppError;
import com.iqiyi.xmpp.packet.XmppPacket;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.QueryCommand;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.entity.UploadCommand;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-constant enum, so Connector and every caller share one listener and one ack state; the
 * constant is created the first time the class is used.
 */
public enum HCReceiver implements Connector.QimMessageListener {
    INSTANCE;

    /**
     * Copied once from HCSDK in the constructor and never updated afterwards; HCSDK.init sets its
     * context on the calling thread, so first touching this enum after init returns picks that
     * context up.
     */
    private Context context;
    private OnReceiveListener listener;
    /**
     * A single worker thread, so offline command pulls queued by repeated initReceiver calls run
     * one after another in the order they were submitted.
     */
    private ExecutorService executor;

    /**
     * The id of the last message whose ack call returned without an exception, and the number of
     * times that same id has arrived since; processAck uses the pair to limit repeated acks.
     */
    private String lastSuccessAck = "";
    private int repeatAckNum = 0;

    HCReceiver() {
        context = HCSDK.INSTANCE.getSDKContext();
        executor = Executors.newSingleThreadExecutor();
    }

    public static HCReceiver getInstance() {
        return HCReceiver.INSTANCE;
    }

    /**
     * 绑定消息监听回调，消息会通过OnReceiveListener返回给调用方
     */
    public void build(OnReceiveListener listener) {
        // The listener is stored before this object is registered with Connector, so the first
        // Connector callback already finds it.
        this.listener = listener;
        Connector.INSTANCE.setQimMessageListener(this);
    }

    /**
     * 需要在业务数据初始化完成之后调用，确保所有消息都能够满足业务正确性
     */
    public void initReceiver() {
        // 主动拉取离线指令
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception here, whether from the listener check, the HTTP pull or a
                    // listener callback, ends the whole task and is only logged; commands after a
                    // failing one are not delivered.
                    CodeUtils.checkNotNull(listener, "OnReceiveListener is null.");
                    List<BaseCommand> commands = HCHttpActions.pullOfflineCommand(context);

                    if (commands != null) {
                        for (BaseCommand command : commands) {
                            // 异步执行业务的命令
                            if (command != null) {
                                // The boolean the listener returns is not used here, and no ack is
                                // sent for commands pulled over HTTP.
                                listener.onCommandReceive(command);
                            }
                        }
                    }

                } catch (Exception e) {
                    L.w("HCReceiver initReceiver, error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 是否发送ack
     */
    private void processAck(String messageId, BaseMessage.SessionType sessionType) {
        // 同一消息重复收到时，超过两次才重新发送ack
        if (!TextUtils.equals(lastSuccessAck, messageId)) {
            // An id that differs from the last acknowledged one is acknowledged at once; the
            // repeat counter is reset inside sendMessageAck, and only when the send succeeds.
            sendMessageAck(messageId, sessionType);
        } else {
            // Example: after A has been acked, one repeat of A raises the counter to 1 and another
            // to 2, both without an ack; the third repeat makes it 3, which exceeds 2, so the ack
            // is resent and the counter goes back to 0.
            repeatAckNum++;
            if (repeatAckNum > 2) {
                sendMessageAck(messageId, sessionType);
            }
        }
    }

    private void sendMessageAck(String messageId, BaseMessage.SessionType sessionType) {
        try {
            // State is updated only after sendMessageResponse returns; if it throws,
            // lastSuccessAck keeps the older id, so the next delivery of this message counts as
            // new and is acknowledged immediately.
            Connector.INSTANCE.sendMessageResponse(messageId, sessionType);
            lastSuccessAck = messageId;
            repeatAckNum = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发command消息
     */
    private boolean publishCommand(BaseCommand baseCommand) {
        // Defaults to true, so if the listener throws, including when no listener has been set,
        // the command is still acknowledged; only an explicit false from the listener stops the
        // ack.
        boolean processAck = true;
        try {
            // 收到command后消息内容传给业务层处理
            processAck = listener.onCommandReceive(baseCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processAck;
    }

    /**
     * 分发message消息
     */
    private boolean publishMessage(BaseMessage baseMessage) {
        // Same rule as publishCommand: the result is true unless the listener returns false, so a
        // listener that throws still leads to an ack.
        boolean processAck = true;
        try {
            // 收到普通消息后传给业务层处理
            processAck = listener.onMessageReceive(baseMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processAck;
    }

    /**
     * 分发notice消息
     */
    private boolean publishNotice(BaseNotice baseNotice) {
        boolean processResult = true;
        try {
            // 收到notice消息后传给业务层处理
            processResult = listener.onNoticeReceive(baseNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processResult;
    }

    /**
     * 分发error消息
     */
    private void publishError(BaseError baseError) {
        // Exceptions from the listener are printed and not passed back to the Connector callback.
        try {
            // 收到错误消息后消息内容传给业务层处理
            listener.onErrorReceive(baseError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到服务端ack回执后的分发处理
     */
    private void publishMessageResponse(String messageId) {
        try {
            // 消息发送回执后传给消息发送成功的通知
            listener.onMessageACKReceive(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connector path for parsed messages: the message is logged, handed to the listener, and then
     * acked with its own id and session type unless the listener returned false.
     */
    @Override
    public void onMessageReceived(BaseMessage baseMessage) {
        L.d("HCReceiver, onMessageReceived, baseMessage: " + baseMessage.toString());
        QuillHelper.write("Receiver msg -> " + baseMessage.getMessageId());

        if (publishMessage(baseMessage)) {
            processAck(baseMessage.getMessageId(), baseMessage.getSessionType());
        }
    }

    @Override
    public void onNoticeReceived(BaseNotice notice) {
        L.d("HCReceiver, onNoticeReceived, notice: " + notice.toString());
        QuillHelper.write("Receiver notice -> " + notice.getMessageId());

        // Notices are only passed to the listener; this path sends no ack for them, whatever the
        // listener returns.
        publishNotice(notice);
    }

    @Override
    public void onCommandReceived(BaseCommand baseCommand) {
        L.d("HCReceiver, onCommandReceived, command: " + baseCommand);
        QuillHelper.write("Receiver command -> " + baseCommand.getMessageId());

        // Upload and query commands are consumed by the SDK itself, so they are neither passed to
        // the listener nor acknowledged.
        if (isInternalCommand(baseCommand)) {
            return;
        }

        if (publishCommand(baseCommand)) {
            processAck(baseCommand.getMessageId(), baseCommand.getSessionType());
        }
    }

    @Override
    public void onErrorReceived(BaseError baseError) {
        L.d("HCReceiver, onErrorReceived, error: " + baseError.toString());
        QuillHelper.write("Receiver error -> " + baseError.getErrorInfo());

        // The special-error check runs first, so the connection state is already updated by the
        // time the listener sees the error.
        checkSpecialError(baseError);
        publishError(baseError);
    }

    private void checkSpecialError(BaseError error) {
        if (error instanceof ConflictError) {
            // A ConflictError moves the shared connection state to 6000; other error types leave
            // it untouched.
            ConnState.INSTANCE.setConnState(6000);
        }
    }

    @Override
    public void onMessageResponseReceived(String messageId) {
        L.d("HCReceiver, onMessageResponseReceived, messageId: " + messageId);

        // The sender's ack cache is updated before the listener is told, the same order
        // convertAckMessage uses for ack packets.
        HCSender.INSTANCE.updateCacheAckId(messageId);

        publishMessageResponse(messageId);
    }

    /**
     * 解析XMPP包并分发给业务层，根据结果决定是否发送ack
     */
    public void processMessage(XmppPacket xmppPacket) {
        // Behaves the same as processMessage(xmppPacket, false): the packet is treated as live
        // traffic and acknowledged by its packet id.
        BaseMessage baseMessage = parseXmlMessage(xmppPacket, false);

        boolean processAck = true;
        // The markers are tested before the BaseCommand check because they extend BaseMessage and
        // would otherwise fall into the last branch and reach the listener. NeedAckFalse, produced
        // only for ack packets, is never acknowledged; NeedAckTrue is acknowledged without the
        // listener being called.
        if (baseMessage instanceof MessageResult.NeedAckFalse) {
            processAck = false;
        } else if (baseMessage instanceof MessageResult.NeedAckTrue) {
            processAck = true;
        } else if (baseMessage instanceof BaseCommand) {
            processAck = publishCommand((BaseCommand) baseMessage);
        } else {
            processAck = publishMessage(baseMessage);
        }

        if (processAck) {
            String packetId = xmppPacket.getId() == null ? "" : xmppPacket.getId();
            // The ack uses the packet id, with an absent id turned into an empty string, and no
            // session type; the Connector callbacks pass the entity's own session type instead.
            processAck(packetId, null);
        }
    }

    /**
     * 解析XMPP包并分发给业务层，来自云端存储的消息不发送ack
     */
    public void processMessage(XmppPacket xmppPacket, boolean cloudStore) {
        // cloudStore goes into the converters, which record it with setFromCloudStore on chat,
        // group and sync messages.
        BaseMessage baseMessage = parseXmlMessage(xmppPacket, cloudStore);

        boolean processAck = true;
        if (baseMessage instanceof MessageResult.NeedAckFalse) {
            processAck = false;
        } else if (baseMessage instanceof MessageResult.NeedAckTrue) {
            processAck = true;
        } else if (baseMessage instanceof BaseCommand) {
            processAck = publishCommand((BaseCommand) baseMessage);
        } else {
            processAck = publishMessage(baseMessage);
        }

        // Messages loaded from cloud storage are dispatched like live ones but never acknowledged,
        // even when the listener returns true.
        if (processAck && !cloudStore) {
            String packetId = xmppPacket.getId() == null ? "" : xmppPacket.getId();
            processAck(packetId, null);
        }
    }

    /**
     * 将XMPP包转换为消息实体，撤回消息转换为撤回指令
     */
    public BaseMessage parseXmlMessage(XmppPacket xmppPacket, boolean cloudStore) {
        // Conversion always runs first and the revoke check then reads the converted body, so a
        // revoke carried in a chat, group or sync message reaches callers as a RevokeCommand
        // instead of a plain message.
        BaseMessage baseMessage = convertMessage(xmppPacket, cloudStore);

        // 撤回指令优先
        BaseMessage revokeBaseMessage = parseRevokeCommand(baseMessage);
        // A null result means the body is not a usable revoke, so the converted message or marker
        // is returned unchanged.
        if (revokeBaseMessage != null) {
            baseMessage = revokeBaseMessage;
        }

        return baseMessage;
    }

    private BaseMessage convertMessage(XmppPacket xmppPacket, boolean cloudStore) {
        // Dispatches on the packet type; each branch either builds an entity or returns a marker
        // that only decides the ack.
        BaseMessage baseMessage = null;
        // private chat message(单聊)
        if (XmppPacket.PacketType.chat.equals(xmppPacket.getType())) {
            baseMessage = convertPrivateMessage(xmppPacket, cloudStore);

        } else if (XmppPacket.PacketType.groupchat.equals(xmppPacket.getType())) {
            baseMessage = convertGroupMessage(xmppPacket, cloudStore);

        } else if (XmppPacket.PacketType.synchat.equals(xmppPacket.getType())) {
            baseMessage = convertSyncMessage(xmppPacket, cloudStore);

        } else if (XmppPacket.PacketType.receipt.equals(xmppPacket.getType())) {
            baseMessage = convertReceiptMessage(xmppPacket);

        } else if (XmppPacket.PacketType.ack.equals(xmppPacket.getType())) {
            // Ack packets confirm messages this client sent: the sender cache and the listener are
            // informed, and NeedAckFalse keeps the ack packet itself from being acknowledged.
            baseMessage = new MessageResult.NeedAckFalse();
            convertAckMessage(xmppPacket.getId());

        } else if (XmppPacket.PacketType.error.equals(xmppPacket.getType())) {
            // The result of convertErrorMessage is not used; error packets always yield
            // NeedAckTrue and are therefore acknowledged.
            convertErrorMessage(xmppPacket);
            baseMessage = new MessageResult.NeedAckTrue();

        } else {
            // Packets of any other type are acknowledged and otherwise ignored.
            baseMessage = new MessageResult.NeedAckTrue();
        }

        return baseMessage;
    }

    private RevokeCommand parseRevokeCommand(BaseMessage baseMessage) {
        String content = baseMessage.getBody();
        // A null or empty body cannot be a revoke.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            // A body that is not JSON, or one with itype revoke but no revoke object
            // (getJSONObject then throws), raises JSONException; it is caught below and the
            // message stays as converted.
            JSONObject object = new JSONObject(content);
            if ("revoke".equals(object.optString("itype"))) {
                JSONObject revokeObject = object.getJSONObject("revoke");
                String revokeId = revokeObject.optString("messageId");
                String revokeFrom = revokeObject.optString("from");

                // A revoke with no target messageId is ignored and the message is kept; a missing
                // revoke sender falls back to the sender of the carrying message.
                if (!TextUtils.isEmpty(revokeId)) {
                    if (TextUtils.isEmpty(revokeFrom)) {
                        revokeFrom = baseMessage.getFrom();
                    }

                    String to = "";
                    String groupId = "";
                    // groupId takes priority over userId: with a groupId, both to and groupId get
                    // its value; with only a userId, just to is set; with neither, both stay
                    // empty. optLong reads the value as a number, so a groupId of 123 gives "123"
                    // and a non-numeric value gives "0".
                    if (!revokeObject.isNull("groupId")) {
                        groupId = to = String.valueOf(revokeObject.optLong("groupId"));
                    } else if (!revokeObject.isNull("userId")) {
                        to = String.valueOf(revokeObject.optLong("userId"));
                    }

                    // The constructor receives the id of the message being revoked, while
                    // setMessageId keeps the id of the carrying message itself; the other fields
                    // are copied from that message.
                    RevokeCommand revokeCommand = new RevokeCommand(revokeId);
                    revokeCommand.setEncryptType(baseMessage.getEncryptType())
                            .setFrom(String.valueOf(revokeFrom))
                            .setTo(to).setGroupId(groupId)
                            .setDate(baseMessage.getDate())
                            .setMessageId(baseMessage.getMessageId())
                            .setAtList(baseMessage.getAtList())
                            .setStoreId(baseMessage.getStoreId());

                    return revokeCommand;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private BaseMessage convertSyncMessage(XmppPacket xmppPacket, boolean cloudStore) {
        // Sync packets that lack sync info or encrypt info are dropped but still acknowledged.
        if (xmppPacket == null || xmppPacket.getSyncInfo() == null ||
                xmppPacket.getSyncInfo().getEncryptInfo() == null) {
            return new MessageResult.NeedAckTrue();
        }
        XmppPacket.SyncInfo syncInfo = xmppPacket.getSyncInfo();

        // 用户uid: 消息的发送方
        String uid = syncInfo.getUid();
        // 当前uid不是该消息的发送方, 消息丢弃不处理直接发送ack
        if (!TextUtils.equals(HCPrefUtils.getUid(context), uid)) {
            return new MessageResult.NeedAckTrue();
        }

        String target = syncInfo.getTarget();
        // A sync message without a target is also dropped with an ack.
        if (TextUtils.isEmpty(target)) {
            return new MessageResult.NeedAckTrue();
        }

        XmppPacket.EncryptInfo encryptInfo = syncInfo.getEncryptInfo();
        // A missing date is stored as 0 and a missing request info as request type 0; the chat and
        // group converters use the same defaults.
        long date = xmppPacket.getDate() == null ? 0 : xmppPacket.getDate();
        long requestType = 0;
        RequestInfo requestInfo = xmppPacket.getRequestInfo();
        if (requestInfo != null) {
            requestType = requestInfo.getRequestType();
        }

        // Content and encrypt type come from the sync's encrypt info, not the packet body, and the
        // sender is the sync uid, which was checked above to equal the local uid.
        return new BaseMessage(encryptInfo.getContent())
                .setEncryptType(encryptInfo.getEncryptType())
                .setFrom(uid).setTo(target).setDate(date)
                .setMessageId(xmppPacket.getId())
                .setFromCloudStore(cloudStore)
                .setAtList(xmppPacket.getAtList())
                .setStoreId(xmppPacket.getStoreId())
                .setHint(xmppPacket.getHint())
                .setPushSwitch(xmppPacket.getPushSwitch())
                .setRequestType(requestType);
    }

    private BaseMessage convertReceiptMessage(XmppPacket xmppPacket) {
        // Receipts require a sender; the recipient falls back to the local uid when the packet's
        // to address yields no user id.
        if (xmppPacket == null || TextUtils.isEmpty(xmppPacket.getFrom())) {
            return new MessageResult.NeedAckTrue();
        }

        String to = XMPPUtils.parseUserId(xmppPacket.getTo());
        if (TextUtils.isEmpty(to)) {
            to = HCPrefUtils.getUid(context);
        }
        String from = XMPPUtils.parseUserId(xmppPacket.getFrom());

        long date = xmppPacket.getDate() == null ? 0 : xmppPacket.getDate();

        Receipt receipt = xmppPacket.getReceipt();
        // A receipt packet with no receipt payload is dropped with an ack.
        if (receipt == null) {
            return new MessageResult.NeedAckTrue();
        }

        ReceiptMessage receiptMessage = new ReceiptMessage(receipt.getReceiptId(),
                receipt.getSender(), receipt.getRoom());

        receiptMessage.setTotal(receipt.getTotal());
        receiptMessage.setSendTotal(receipt.getSendTotal());
        receiptMessage.setReadTotal(receipt.getReadTotal());
        receiptMessage.setReceiptGroupId(receipt.getReceiptGroupId());

        receiptMessage.setEncryptType(xmppPacket.getEncryptType());
        // fromCloudStore is fixed to false because this converter never receives the cloudStore
        // flag; processMessage still skips the ack for such receipts when cloudStore is true.
        receiptMessage.setFrom(from).setTo(to).setDate(date)
                .setMessageId(xmppPacket.getId())
                .setAtList(xmppPacket.getAtList()).setFromCloudStore(false)
                .setStoreId(xmppPacket.getStoreId()).setHint(xmppPacket.getHint())
                .setPushSwitch(xmppPacket.getPushSwitch());

        return receiptMessage;
    }

    private BaseMessage convertPrivateMessage(XmppPacket xmppPacket, boolean cloudStore) {
        if (xmppPacket == null || TextUtils.isEmpty(xmppPacket.getFrom())) {
            return new MessageResult.NeedAckTrue();
        }

        String content = xmppPacket.getBody();
        // Only a null body drops a private message; an empty body still produces a message, while
        // group messages do not check the body at all.
        if (content == null) {
            return new MessageResult.NeedAckTrue();
        }

        String to = XMPPUtils.parseUserId(xmppPacket.getTo());
        if (TextUtils.isEmpty(to)) {
            to = HCPrefUtils.getUid(context);
        }
        String from = XMPPUtils.parseUserId(xmppPacket.getFrom());

        long date = xmppPacket.getDate() == null ? 0 : xmppPacket.getDate();
        long requestType = 0;
        RequestInfo requestInfo = xmppPacket.getRequestInfo();
        if (requestInfo != null) {
            requestType = requestInfo.getRequestType();
        }

        return new BaseMessage(content).setEncryptType(xmppPacket.getEncryptType())
                .setFrom(from).setTo(to).setDate(date)
                .setMessageId(xmppPacket.getId())
                .setAtList(xmppPacket.getAtList())
                .setFromCloudStore(cloudStore)
                .setStoreId(xmppPacket.getStoreId())
                .setHint(xmppPacket.getHint())
                .setPushSwitch(xmppPacket.getPushSwitch())
                .setRequestType(requestType);
    }

    private BaseMessage convertGroupMessage(XmppPacket xmppPacket, boolean cloudStore) {
        if (xmppPacket == null) {
            return new MessageResult.NeedAckTrue();
        }
        String groupFrom = xmppPacket.getGroupFrom();
        // For group packets the from address is the group, so the group id is parsed from it and
        // the actual sender from groupFrom; both are required.
        String groupId = XMPPUtils.parseUserId(xmppPacket.getFrom());
        if (TextUtils.isEmpty(groupFrom) || TextUtils.isEmpty(groupId)) {
            return new MessageResult.NeedAckTrue();
        }

        String to = XMPPUtils.parseUserId(xmppPacket.getTo());
        if (TextUtils.isEmpty(to)) {
            to = HCPrefUtils.getUid(context);
        }
        String from = XMPPUtils.parseUserId(groupFrom);
        long date = xmppPacket.getDate() == null ? 0 : xmppPacket.getDate();
        long requestType = 0;
        RequestInfo requestInfo = xmppPacket.getRequestInfo();
        if (requestInfo != null) {
            requestType = requestInfo.getRequestType();
        }

        // The body is passed on even when null, which parseRevokeCommand tolerates through its
        // isEmpty check.
        return new BaseMessage(xmppPacket.getBody()).setEncryptType(xmppPacket.getEncryptType())
                .setFrom(from).setTo(to).setGroupId(groupId).setDate(date)
                .setMessageId(xmppPacket.getId())
                .setAtList(xmppPacket.getAtList())
                .setFromCloudStore(cloudStore)
                .setStoreId(xmppPacket.getStoreId())
                .setHint(xmppPacket.getHint())
                .setPushSwitch(xmppPacket.getPushSwitch())
                .setRequestType(requestType);

    }

    private BaseMessage convertErrorMessage(XmppPacket xmppPacket) {
        if (xmppPacket == null) {
            return new MessageResult.NeedAckTrue();
        }

        // Only a 403 error with condition NOTINMUC triggers the broadcast; every path returns
        // NeedAckTrue, which convertMessage does not use.
        XmppError error = xmppPacket.getError();
        XmppError.ErrorCondition condition = error.getCondition();
        if (error.getCode() != 403 || !XmppError.ErrorCondition.NOTINMUC.equals(condition)) {
            return new MessageResult.NeedAckTrue();
        }

        // The first element parsed from the from address is taken as the group id and broadcast
        // with the local uid under the group reject action.
        String groupId = XMPPUtils.getGroupIdAndNicknameByFrom(xmppPacket.getFrom())[0];
        // 通知ui处理退出群界面
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("uid", HCPrefUtils.getUid(context));
        BroadcastUtils.send(context, bundle, "com.iqiyi.hotchat.group.reject");

        return new MessageResult.NeedAckTrue();
    }

    private void convertAckMessage(String id) {
        HCSender.INSTANCE.updateCacheAckId(id);

        // Unlike the publish methods, which rely on try/catch, this path checks for a missing
        // listener and lets listener exceptions propagate to whoever called processMessage.
        if (listener != null) {
            listener.onMessageACKReceive(id);
        }
    }

    /**
     * SDK内部处理的指令（日志上传、查询），不再传给业务层
     */
    private boolean isInternalCommand(BaseCommand baseCommand) {
        boolean isInternalCommand = false;

        if (baseCommand instanceof UploadCommand) {
            QuillHelper.batchUpload(context);
            isInternalCommand = true;
        } else if (baseCommand instanceof QueryCommand) {
            ((QueryCommand) baseCommand).mindVision();
            isInternalCommand = true;
        }

        // Any other command type returns false and goes on to the listener.
        return isInternalCommand;
    }

    /**
     * 消息是否需要发送ack根据返回的实体
     */
    private static class MessageResult {
        /**
         * Marker results: NeedAckTrue means acknowledge without calling the listener, and
         * NeedAckFalse means neither call the listener nor acknowledge. Both are built with empty
         * content, and since parseXmlMessage is public it can return them to outside callers.
         */
        private static class NeedAckTrue extends BaseMessage {
            NeedAckTrue() {
                super("");
            }
        }

        private static class NeedAckFalse extends BaseMessage {
            NeedAckFalse() {
                super("");
            }
        }
    }

    /**
     * 消息监听回调
     */
    public interface OnReceiveListener {
        /**
         * 普通消息监听回调
         */
        boolean onMessageReceive(BaseMessage baseMessage);

        /**
         * command消息监听回调
         */
        boolean onCommandReceive(BaseCommand baseCommand);

        /**
         * notice消息监听回调
         */
        boolean onNoticeReceive(BaseNotice baseNotice);

        /**
         * error消息监听回调
         * <p>
         * 错误消息
         */
        void onErrorReceive(BaseError baseError);

        /**
         * 发消息响应监听回调
         * <p>
         * 标记消息已发送结果
         */
        void onMessageACKReceive(String ackId);
    }
}
