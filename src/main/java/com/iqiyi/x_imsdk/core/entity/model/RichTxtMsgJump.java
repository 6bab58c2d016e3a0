/*
 * An immutable link span. Example: location 3 with length 4 covers characters 3 to 6 of the
 * message text. jump_params is kept as given and may be empty.
 */
package com.iqiyi.x_imsdk.core.entity.model;

/**
 * A link in a rich-text message: the characters [location, location + length) open
 * jump_params.
 */
public class RichTxtMsgJump {

    private final int location;
    private final int length;
    private final String jump_params;

    public RichTxtMsgJump(int location, int length, String jump_params) {
        this.location = location;
        this.length = length;
        this.jump_params = jump_params;
    }

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }

    public String getJump_params() {
        return jump_params;
    }
}
