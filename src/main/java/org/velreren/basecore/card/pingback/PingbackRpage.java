/*
 * Page-level statistics record that adds page, module and search fields to Pingback, with
 * rpage_dict holding a full and a half string.
 */
package org.velreren.basecore.card.pingback;

import java.io.Serializable;

public class PingbackRpage extends Pingback implements Serializable {
    private static final long serialVersionUID = 1L;

    // 上报的 广告串 json转的String
    public String ad_str;


    public String spid;
    public String purl;
    public String rpage;

    public String mod;

    public String block;
    public RpageDict rpage_dict;

    public String tunetype;

    public String rcstp;

    public String s_docids;
    public String s_ct;

    public static class RpageDict implements Serializable {
        public String full;
        public String half;
    }
}
