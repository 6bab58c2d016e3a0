/*
 * Describes one XMPP stanza as plain read-only fields: its type, addressing, body and time, plus
 * optional parts for requests, receipts, errors, multi-device sync and encryption. The nested
 * SyncInfo and EncryptInfo carry the sync target and the encrypted content with its type. Every
 * optional part is an object reference, so it reads as null until something sets it.
 */
package com.iqiyi.xmpp.packet;

/**
 * A stanza of the XMPP protocol, the SDK's older transport (HCReceiver.processMessage). This
 * client speaks QIM, so no packet of this kind is read here.
 */
public class XmppPacket {

    public enum PacketType {
        /**
         * One constant per stanza kind; the type field holds one of these, or null.
         */
        chat, groupchat, synchat, receipt, ack, error
    }

    /** A message this user sent from another device. */
    public static class SyncInfo {
        private String uid;
        private String target;
        private EncryptInfo encryptInfo;

        public String getUid() {
            return uid;
        }

        public String getTarget() {
            return target;
        }

        public EncryptInfo getEncryptInfo() {
            return encryptInfo;
        }
    }

    public static class EncryptInfo {
        private String content;
        private int encryptType;

        public String getContent() {
            return content;
        }

        public int getEncryptType() {
            return encryptType;
        }
    }

    private PacketType type;
    private String id;
    private String from;
    private String to;
    private String body;
    /**
     * date is a boxed Long, unlike storeId, so it can be null. Unboxing a null getDate() into a
     * long throws NullPointerException.
     */
    private Long date;
    private RequestInfo requestInfo;
    private String atList;
    private long storeId;
    private String hint;
    private boolean pushSwitch;
    /**
     * This encryptType belongs to the packet and is separate from the encryptType inside
     * EncryptInfo.
     */
    private int encryptType;
    private String groupFrom;
    private SyncInfo syncInfo;
    private Receipt receipt;
    private XmppError error;

    public PacketType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getBody() {
        return body;
    }

    public Long getDate() {
        return date;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public String getAtList() {
        return atList;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getHint() {
        return hint;
    }

    public boolean getPushSwitch() {
        return pushSwitch;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getGroupFrom() {
        return groupFrom;
    }

    public SyncInfo getSyncInfo() {
        return syncInfo;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public XmppError getError() {
        return error;
    }
}
