/*
 * Plain holder filled from the server's security-check reply. The level, page and auth type are
 * the server's numbers, kept as given.
 */
package com.iqiyi.passportsdk.bean;

/**
 * The account's security check: on code A00000 its level, the secure page and auth type to verify
 * with, and a token; otherwise the message.
 */
public class SecureInfoResult {
    public String code;
    public String msg;
    public int level;
    public int securePage;
    public int authType;
    public String token;
    /** The phone bound to the account, where verification codes go. */
    public String mobile;
}
