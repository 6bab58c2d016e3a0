/*
 * Tested by ArcaneFuture on the reader thread for every parsed IM message.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;

/**
 * Picks the IM messages a collector waits for.
 */
public interface ArcaneFilter {
    boolean accept(QYOneMessage oneMessage);
}
