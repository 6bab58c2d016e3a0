/*
 * Base of all frames: an immutable pairing of a Spell header and a body array, which toStream
 * joins into the bytes that are sent.
 */
package com.iqiyi.hcim.connector;

import java.nio.charset.StandardCharsets;

/**
 * One frame on the socket: its spell (header), then the body.
 */
public abstract class Mana {

    private final Spell spell;
    private final byte[] body;

    protected Mana(Spell spell, byte[] body) {
        this.spell = spell;
        this.body = body;
    }

    public Spell getSpell() {
        return spell;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * The frame as it is written, one char per byte (ISO-8859-1).
     */
    public String toStream() {
        // Header first and body right after, the order Spell.read and Arcane.read expect.
        // ISO-8859-1 maps each byte 0–255 to one char, so the string turns back into the same
        // bytes; a 24-byte header plus a 10-byte body gives a 34-char string.
        byte[] head = spell.toBytes();
        byte[] frame = new byte[head.length + body.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        return new String(frame, StandardCharsets.ISO_8859_1);
    }
}
