/*
 * Mutable message entity shared by messages, commands, notices and receipts. Fields are set
 * through chained setters. The send status starts at SENDING and is moved on by the sender. The
 * session type is worked out from the group id rather than stored.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

/**
 * One IM message. Setters return this so that a message is built in one chain.
 */
public class BaseMessage {

    public enum SessionType {
        CHAT, GROUP_CHAT
    }

    public enum SendStatus {
        SENDING, SENT, FAILED
    }

    /**
     * Set only by the constructor; there is no setter.
     */
    private String body;
    private String from;
    private String to;
    private String groupId;
    /**
     * toMessage treats 0 or less as unset and then stores the current time.
     */
    private long date;
    /**
     * Also the mId of the packet on the wire, so acks and responses refer to a message by this id.
     */
    private String messageId;
    private boolean fromCloudStore;
    private String atList;
    private long storeId;
    private String hint;
    private boolean pushSwitch;
    private long requestType;
    private int encryptType;
    /**
     * Every new message, sent or received, starts as SENDING until HCSender changes it.
     */
    private SendStatus sendStatus = SendStatus.SENDING;

    public BaseMessage(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns BaseMessage even on a subclass, so a chain started on a subclass must be cast back
     * to reach the subclass's methods.
     */
    public BaseMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getTo() {
        return to;
    }

    public BaseMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public BaseMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public long getDate() {
        return date;
    }

    public BaseMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public BaseMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public BaseMessage setFromCloudStore(boolean fromCloudStore) {
        this.fromCloudStore = fromCloudStore;
        return this;
    }

    public String getAtList() {
        return atList;
    }

    public BaseMessage setAtList(String atList) {
        this.atList = atList;
        return this;
    }

    public long getStoreId() {
        return storeId;
    }

    public BaseMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public BaseMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public BaseMessage setPushSwitch(boolean pushSwitch) {
        this.pushSwitch = pushSwitch;
        return this;
    }

    public BaseMessage setRequestType(long requestType) {
        this.requestType = requestType;
        return this;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public BaseMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public BaseMessage setSendStatus(SendStatus sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    /**
     * A message with a group id belongs to a group chat, any other to a private chat.
     */
    public SessionType getSessionType() {
        // TextUtils.isEmpty treats null and "" alike: a group id of null or "" gives CHAT, and
        // "g1" gives GROUP_CHAT.
        return TextUtils.isEmpty(groupId) ? SessionType.CHAT : SessionType.GROUP_CHAT;
    }

    @Override
    public String toString() {
        // Lists only the routing fields and the body; dates, status and flags are left out.
        return getClass().getSimpleName() + "{id=" + messageId + ", from=" + from + ", to=" + to
                + ", group=" + groupId + ", body=" + body + "}";
    }
}
