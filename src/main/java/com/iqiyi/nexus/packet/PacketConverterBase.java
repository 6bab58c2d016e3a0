/*
 * An outgoing packet; ArcaneConnection.send writes only the chars of toXML(), each as one
 * ISO-8859-1 byte, and skips a null.
 */
package com.iqiyi.nexus.packet;

import com.iqiyi.hcim.connector.Mana;

/**
 * What the connection sends: a frame, and its text as written on the stream.
 */
public abstract class PacketConverterBase {

    public abstract String toXML();

    public abstract Mana toMana();
}
