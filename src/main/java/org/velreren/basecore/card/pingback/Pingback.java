/*
 * Serializable base for statistics records. Every field is a String left null until set, and
 * PingbackCard, PingbackItem and PingbackRpage add their own fields on top.
 */
package org.velreren.basecore.card.pingback;

import java.io.Serializable;

public class Pingback implements Serializable {
    private static final long serialVersionUID = 1L;

    // 是否一次性批量发送统计请求
    public String merge_send;
    public String bstp;

    public String s_itype;

    public String log;
    // pb_str 排序算法相关的pingback字段
    public String pb_str;
    public String pingback_interval;

    public String from_block;
    public String from_category_id;
    public String from_rpage;
    public String from_rseat;

    public String r_themeid;
    public String r_ttype;
}
