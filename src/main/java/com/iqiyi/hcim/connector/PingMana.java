/*
 * Keep-alive frame whose header carries business 1, length 0 and the MD5 of an empty body.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

/**
 * Keep-alive frame: business 1 and no body. Nobody answers it.
 */
public class PingMana extends Mana {

    private static final byte[] EMPTY = new byte[0];

    public PingMana() {
        super(Spell.build(1, 0, EncoderUtils.encodeMD5Byte(EMPTY)), EMPTY);
    }
}
