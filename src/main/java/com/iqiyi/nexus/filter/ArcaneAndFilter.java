/*
 * Combines filters with logical AND.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;

/**
 * Accepts what every one of its filters accepts.
 */
public class ArcaneAndFilter implements ArcaneFilter {

    private final ArcaneFilter[] filters;

    public ArcaneAndFilter(ArcaneFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(QYOneMessage oneMessage) {
        // Stops at the first refusal, so later filters don't run; with no filters given every
        // message is accepted.
        for (ArcaneFilter filter : filters) {
            if (!filter.accept(oneMessage)) return false;
        }
        return true;
    }
}
