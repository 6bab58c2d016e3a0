/*
 * Message for a named business. The business is fixed at construction, and toNotice drops a notice
 * whose business is empty.
 */
package com.iqiyi.hcim.entity;

/**
 * A notice for one business; it is not acked.
 */
public class BaseNotice extends BaseMessage {

    private final String business;

    public BaseNotice(String business, String body) {
        super(body);
        this.business = business;
    }

    public String getBusiness() {
        return business;
    }
}
