/*
 * Base type for commands; it adds nothing to BaseMessage beyond its type.
 */
package com.iqiyi.hcim.entity;

/**
 * A command from the server; its body carries the command's arguments.
 */
public class BaseCommand extends BaseMessage {

    public BaseCommand(String body) {
        super(body);
    }
}
