/*
 * Matches replies to one request by element id.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;

/**
 * Accepts messages whose element carries this mId: the response to one request.
 */
public class ArcaneIdFilter implements ArcaneFilter {

    private final String id;

    public ArcaneIdFilter(String id) {
        this.id = id;
    }

    @Override
    public boolean accept(QYOneMessage oneMessage) {
        // A null id matches nothing; calling equals on the id makes a null element id a plain
        // mismatch.
        return id != null && id.equals(oneMessage.getElementId());
    }
}
