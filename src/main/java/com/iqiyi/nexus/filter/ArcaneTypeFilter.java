/*
 * Matches IM messages by which kind of element they carry.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;

/**
 * Accepts messages whose element is of one case.
 */
public class ArcaneTypeFilter implements ArcaneFilter {

    private final int elementCase;

    public ArcaneTypeFilter(int elementCase) {
        this.elementCase = elementCase;
    }

    @Override
    public boolean accept(QYOneMessage oneMessage) {
        // The int must be one of the values getElementCase() returns; any other matches nothing.
        return oneMessage.getElementCase() == elementCase;
    }
}
