/*
 * Holds an error's numeric code and its condition. The condition enum's only value is NOTINMUC,
 * and a condition that is never set is null.
 */
package com.iqiyi.xmpp.packet;

/**
 * A stanza's error: code and condition.
 */
public class XmppError {

    public enum ErrorCondition {
        NOTINMUC
    }

    private int code;
    private ErrorCondition condition;

    public int getCode() {
        return code;
    }

    public ErrorCondition getCondition() {
        return condition;
    }
}
