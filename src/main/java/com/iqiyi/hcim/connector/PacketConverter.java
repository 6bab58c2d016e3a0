/*
 * Adapts a Mana to the connection's packet type, so castArcane and ping can send an Arcane or a
 * PingMana.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.nexus.packet.PacketConverterBase;

public class PacketConverter extends PacketConverterBase {

    private final Mana mana;

    public PacketConverter(Mana mana) {
        this.mana = mana;
    }

    public Mana getMana() {
        return mana;
    }

    @Override
    public String toXML() {
        // A null Mana yields a null stream instead of throwing.
        return mana != null ? mana.toStream() : null;
    }

    @Override
    public Mana toMana() {
        return mana;
    }

}
