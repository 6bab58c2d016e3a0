package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: the signed-in user.
 */
public class MctoPlayerUserInfo {
    public int user_state;
    public String extend_info;
    public String passport_cookie;
    public String passport_id;
    public String user_mail;
}
