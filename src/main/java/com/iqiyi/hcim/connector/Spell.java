/*
 * Fixed 24-byte frame header made of a 4-byte business, a 4-byte body length and a 16-byte MD5
 * sign. build checks the sign before it creates a header for sending, toBytes writes the header,
 * and read parses one from a stream.
 */
package com.iqiyi.hcim.connector;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A frame's header: business type, body length and the body's MD5, 24 bytes in all.
 */
public class Spell {

    /**
     * 4 + 4 + 16 bytes.
     */
    static final int SIZE = 24;

    private final int business;
    private final int length;
    private final byte[] sign;

    private Spell(int business, int length, byte[] sign) {
        this.business = business;
        this.length = length;
        this.sign = sign;
    }

    public static Spell build(int business, int length, byte[] sign) {
        // A 16-byte sign makes toBytes fill the 24-byte buffer exactly.
        if (sign == null || sign.length != 16) throw new IllegalArgumentException("sign must be an MD5");
        return new Spell(business, length, sign);
    }

    public int getBusiness() {
        return business;
    }

    public int getLength() {
        return length;
    }

    public byte[] getSign() {
        return sign;
    }

    byte[] toBytes() {
        // ByteBuffer writes big-endian by default, the same order DataInputStream.readInt uses in
        // read; business 1 becomes the bytes 00 00 00 01.
        return ByteBuffer.allocate(SIZE).putInt(business).putInt(length).put(sign).array();
    }

    static Spell read(DataInputStream in) throws IOException {
        int business = in.readInt();
        int length = in.readInt();
        // Rejected here because Arcane.read sizes its body array from this value.
        if (length < 0) throw new IOException("bad frame length " + length);
        byte[] sign = new byte[16];
        in.readFully(sign);
        return new Spell(business, length, sign);
    }
}
