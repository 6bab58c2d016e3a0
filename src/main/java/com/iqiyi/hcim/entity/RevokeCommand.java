/*
 * Command that keeps the target message id in its own field and has an empty body; toCommand sends
 * that id as the body.
 */
package com.iqiyi.hcim.entity;

/**
 * Takes back the message with the given id.
 */
public class RevokeCommand extends BaseCommand {

    private final String revokeId;

    public RevokeCommand(String revokeId) {
        super("");
        this.revokeId = revokeId;
    }

    public String getRevokeId() {
        return revokeId;
    }
}
