/*
 * Plain serializable record of one promoted entry, with a nested record of extra detail under
 * ad_json. Its fields are public and stay null or zero until something fills them.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

/** A promoted app or video as the card pages list it. Public fields, filled by JSonUtilCard. */
public class AD implements Serializable {

    public String _id;
    public String ad_desc;
    public String ad_link;
    public String ad_name;
    public String app_details;
    public String app_dp;
    public String banner_pic;
    public String list_logo;
    public String pack_name;
    public String pack_version;
    public String popup_pic;
    public int ad_id;
    public int adimg_h;
    public int adimg_w;
    public int from_subtype;
    public int from_type;
    public int is_qiyi;
    public int open_type;
    public int partner_id;
    public int slotid;
    public int type;
    public long uptime;
    /**
     * Null when the entry has no extra detail. When set, it is serialized together with the AD,
     * because ADExData is Serializable too.
     */
    public ADExData ad_json;

    /**
     * Static, so it can be built and serialized without an enclosing AD. Its from_type and
     * from_subtype are separate from the outer fields of the same names and are not kept in step
     * with them.
     */
    public static class ADExData implements Serializable {
        public int ad_image_height;
        public int ad_image_width;
        public int from_subtype;
        public int from_type;
        public int ntype;
        public int page_id;
        public String album_id;
        public String book_id;
        public String cinema_id;
        public String date;
        public String fc;
        public String game_id;
        public String good_id;
        public String member_service_id;
        public String month;
        public String movie_id;
        public String movie_level;
        public String now_price;
        public String old_price;
        public String score;
        public String start_where;
        public String subject_id;
        public String subject_title;
        public String transform_price;
        public String tv_id;
    }
}
