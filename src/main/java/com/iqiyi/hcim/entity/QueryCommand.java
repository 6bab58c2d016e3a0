/*
 * Command mapped from the wire type "query". mindVision writes one line through QuillHelper with
 * this command's id, the connection state and whether an IM session is up.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;

/**
 * The server asks for this client's state; the answer goes to the SDK log, which the server
 * fetches with an upload command.
 */
public class QueryCommand extends BaseCommand {

    public QueryCommand(String body) {
        super(body);
    }

    public void mindVision() {
        // Both states are read when the method is called, so the line shows the connection at that
        // moment, not when the command arrived.
        QuillHelper.write("Query " + getMessageId() + " -> state: " + ConnState.INSTANCE.getConnState()
                + ", qim: " + Connector.INSTANCE.isQimConnected());
    }
}
