/*
 * Command type mapped from and to the wire type name "kickoff".
 */
package com.iqiyi.hcim.entity;

/**
 * The server ends this device's session.
 */
public class KickoffCommand extends BaseCommand {

    public KickoffCommand(String body) {
        super(body);
    }
}
