/*
 * Holds one group receipt as read-only fields: the receipt id, the group id, the sender, the room,
 * and the three counts total, sendTotal and readTotal. Only getters are present. The counts are
 * plain ints, so any count that is never set reads as 0.
 */
package com.iqiyi.xmpp.packet;

/**
 * A stanza's read receipt: how many members of a group got and read a message.
 */
public class Receipt {
    private String receiptId;
    private String sender;
    private String room;
    private int total;
    private int sendTotal;
    private int readTotal;
    private String receiptGroupId;

    public String getReceiptId() {
        return receiptId;
    }

    public String getSender() {
        return sender;
    }

    public String getRoom() {
        return room;
    }

    public int getTotal() {
        return total;
    }

    public int getSendTotal() {
        return sendTotal;
    }

    public int getReadTotal() {
        return readTotal;
    }

    public String getReceiptGroupId() {
        return receiptGroupId;
    }
}
