/*
 * Reads one frame off a stream. It reads the fixed header first, then exactly as many body bytes
 * as the header names, and checks the body against the header's MD5 before building the frame.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A frame with a body for one business: 1 keep-alive, 2 push, 3 IM protobuf.
 */
public class Arcane extends Mana {

    public Arcane(Spell spell, byte[] body) {
        super(spell, body);
    }

    /**
     * Reads the next frame; a body that does not match its MD5 means the stream is broken.
     */
    public static Arcane read(DataInputStream in) throws IOException {
        Spell spell = Spell.read(in);
        byte[] body = new byte[spell.getLength()];
        in.readFully(body);
        // readFully blocks until the whole body is in or throws EOFException. A mismatch ends the
        // read with an exception, so a corrupt body is never handed on.
        if (!Arrays.equals(spell.getSign(), EncoderUtils.encodeMD5Byte(body))) {
            throw new IOException("frame body does not match its sign");
        }
        return new Arcane(spell, body);
    }
}
