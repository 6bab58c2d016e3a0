/*
 * Splits address strings without checking their form; parseUserId cuts at '@', or at '/' when
 * there is no '@'.
 */
package com.iqiyi.hcim.utils.xmpp;

/**
 * Parts of an address "user@domain/resource".
 */
public final class XMPPUtils {

    private XMPPUtils() {
    }

    /**
     * The user part, e.g. "1001" of "1001@miho/phone"; null stays null.
     */
    public static String parseUserId(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        if (at >= 0) return jid.substring(0, at);
        int slash = jid.indexOf('/');
        // E.g. "1001/phone" gives "1001", and a bare "1001" comes back whole.
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    /**
     * A group member's address "group@domain/nickname" gives {group, nickname}.
     */
    public static String[] getGroupIdAndNicknameByFrom(String from) {
        int slash = from.indexOf('/');
        // Without a '/' the nickname is empty; from must not be null, as indexOf runs on it first.
        String nickname = slash >= 0 ? from.substring(slash + 1) : "";
        return new String[]{parseUserId(from), nickname};
    }
}
