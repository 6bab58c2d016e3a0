/*
 * Wraps the list of link spans in one rich-text message. The list passed in is stored and returned
 * as the same object.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import java.util.List;

/**
 * A rich-text message's links.
 */
public class RichTxtModel {

    private final List<RichTxtMsgJump> paramArray;

    public RichTxtModel(List<RichTxtMsgJump> paramArray) {
        this.paramArray = paramArray;
    }

    public List<RichTxtMsgJump> getParamArray() {
        return paramArray;
    }
}
