/*
 * Card-level statistics record that adds many string fields to Pingback; BaseEntity.getStatistics
 * returns this type.
 */
package org.velreren.basecore.card.pingback;

/**
 * model,添加关于clt的参数.
 */
public class PingbackCard extends Pingback {
    private static final long serialVersionUID = 1L;

    public String isadshr;
    /**
     * intent_type is the only int here and defaults to 0; every other field is a String that stays
     * null until assigned.
     */
    public int intent_type;

    public String theme_id;

    public String channel;
    public String tag;
    public String channelId;
    public String r_source;
    public String r_tag;
    public String r_taid;
    public String r_tcid;
    public String r_type;
    public String r_tvid;
    public String rtype;
    public String r_rank;
    public String r_src;
    public String r_tpid;
    public String r_mtype;

    public String pu2;
    public String fc;
    public String fv;
    public String aid;
    public String docId;
    public String siteId;
    public String qpid;

    public String f_from;
    public String f_sid;
    public String f_subfrom;

    public String tpid;
    public String taid;
    public String tcid;
    public String r_pid;
    public String is_vip;
    public String r_isvip;
    public String mcnt;
    public String c1;

    public String t_type;
    public String s_ptype;


    /**
     * block, cardlist, itemsourcelist and c_rclktp also exist as separate fields in PingbackItem,
     * so nothing is shared by inheritance and copying between the two records must set each field.
     */
    public String block;


    public String c_rclktp;
    public String c_rtype;


    public String s_relq;
    public String rec_aid;
    public String rclicktp;
    public String rseat;
    public String rpage;

    public String cardlist;
    public String itemsourcelist;
    public String m_type;

    public String s_site;
    public String s_target;
    public String s_query_tag;
}
