/*
 * A command type whose body goes unchanged to BaseCommand's constructor.
 */
package com.iqiyi.hcim.entity;

/**
 * The server asks for the SDK log files.
 */
public class UploadCommand extends BaseCommand {

    public UploadCommand(String body) {
        super(body);
    }
}
