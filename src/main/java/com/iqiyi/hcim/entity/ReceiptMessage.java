/*
 * Receipt entity that holds which message it is for, its sender and its room, plus totals set
 * after construction. Its body is always empty.
 */
package com.iqiyi.hcim.entity;

/**
 * Read receipt for a sent message: how many of a group got and read it.
 */
public class ReceiptMessage extends BaseMessage {

    private final String receiptId;
    private final String sender;
    private final String room;
    private int total;
    private int sendTotal;
    private int readTotal;
    private String receiptGroupId;

    public ReceiptMessage(String receiptId, String sender, String room) {
        // A receipt has no body of its own, so an empty one is passed up.
        super("");
        this.receiptId = receiptId;
        this.sender = sender;
        this.room = room;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSendTotal(int sendTotal) {
        this.sendTotal = sendTotal;
    }

    public void setReadTotal(int readTotal) {
        this.readTotal = readTotal;
    }

    public void setReceiptGroupId(String receiptGroupId) {
        this.receiptGroupId = receiptGroupId;
    }

    @Override
    public String toString() {
        // Counts print as read/sent/total: 3 read out of 5 delivered in a group of 8 gives "read
        // 3/5/8".
        return "ReceiptMessage{" + receiptId + ", sender=" + sender + ", room=" + room + ", read "
                + readTotal + "/" + sendTotal + "/" + total + ", group=" + receiptGroupId + "}";
    }
}
