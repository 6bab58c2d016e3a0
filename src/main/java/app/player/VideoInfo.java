/*
 * Holds one video record as a large set of public, mutable fields, and is Serializable so whole
 * instances can be written and read with Java object serialization. Callers can assign fields
 * directly, or build an instance with cursor2_A, which copies a fixed subset of columns from the
 * current row of an Android Cursor; fields with no matching column keep their initializer values.
 * toString renders a hand-picked subset of fields as text, but only once CardRuntime reports
 * ready. isQiyiProduce turns the qiyi_produce string into a boolean, and isCheckRC is the only
 * state behind accessors. No method synchronizes, so an instance shared across threads needs
 * outside coordination.
 */
package app.player;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.model.PlayerTabInfo;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.utils.StringUtils;

/**
 * Every field is public and has no validation, so any holder of an instance can change it at any
 * time. The class has only the implicit no-argument constructor, and cursor2_A relies on it to
 * start from the initializer values below.
 */
public class VideoInfo implements Serializable {
    /**
     * A fixed serial version stops Java deserialization from rejecting streams written before
     * compatible edits such as an added field. Fields added later come back from older streams
     * with the JVM defaults (0, null, false), not the initializers here, because deserialization
     * does not run this class's field initializers.
     */
    private static final long serialVersionUID = -6523946869933190818L;
    public String createTime;
    public String _dn;
    public int _dl = -1;
    public String _id;
    public String _img;
    public String _ma;
    public long _onl;
    public int _pc = -1;
    public String _sc;
    public String _t;
    public int _blk;
    public int _tvct;
    public String size;
    public String tag;
    public String tvfcs;
    public String uptime;
    public String v2_img;
    public String v3_img;
    public String weburl;
    public String vedio_url;
    public int _cid = -1;
    public int _vt = -1;
    public String _da;
    public String _as;
    public String _ct;
    public String _cname;
    /**
     * up and down are ints, while up2 and down2 further down are strings. cursor2_A fills only the
     * int pair, parsing the column text with 0 as the fallback, which matches their initializers.
     */
    public int up = 0;
    public int down = 0;
    public String qiyi_produce;
    public String uper_name;
    public String upder_head;
    public String uper_id;
    public int _ip = -1;
    public int solo = -1;
    public String upder_name;
    public int _tvs = 0;
    public int t_pc = -1;
    public int is_h = -1;
    public int is_n = -1;
    public int p_s = -1;
    public String songname;
    public String desc;
    public String year;
    public String clm;
    public String cn_year;
    public String qiyi_year;
    public String fst_time;
    public String a_pro;
    public String tv_pro;
    public String tv_ss;
    public String tv_pha;
    /**
     * Typed as Map<String, Object>, so writing the instance through serialization succeeds only if
     * the map and every value in it are serializable at that moment. toString prints it through
     * the map's own toString.
     */
    public Map<String, Object> tv;
    public String ad;
    public String k_word;
    public int p_av = -1;
    public int m_av = -1;
    public String h1_img;
    public String role_p;
    public String role_desc;
    public String role_title;
    public String role_icourl;
    public String source;
    public String f_d;
    public String f_t;
    public int isfirstshow = -1;
    public String role_p_s;
    public String role_desc_s;
    public String role_title_s;
    public String role_icourl_s;
    public String source_s;
    public String f_d_s;
    public String f_t_s;
    public String vv;
    public String f_p;
    public String f_p_s;
    public int wt_count = -1;
    public int f_pos;
    public String subtitle;
    public String role_tvid;
    public String role_tvid_s;
    public String upcl;
    public String cls_list;
    public int wallID = -1;
    public int propid = -1;
    public int paopaoLevel = 0;
    public String ad_info;
    /**
     * userLevel starts as "0" and the string fields below that are initialised to "" start
     * non-null, unlike string fields with no initializer, which start null. Of these, cursor2_A
     * sets only ctype and open_type, and for them it passes "0" as the fallback rather than "".
     */
    public String userLevel = "0";
    public String starNickname = "";
    public String entity_id;
    public String plist_id = "";
    public String ctype = "";
    public String upderid = "";
    public String open_type = "";
    public String qt_id;
    public int is_n2 = -1;
    public String tv_id = "";
    public String site_id;
    public String docid;
    public String z_img;
    public String site_name;
    public int fromType = 0;
    public String start_time_str = null;
    public String black_list;
    public String white_list;
    public String album_id;
    public int is_ad;
    public String fileid;
    public String vv_f;
    public int vv_p;
    public int vv_m;
    public String vv2;
    public String type;
    public int logo;
    public int disable;
    public String live_sub_state = "";
    public int dx;
    public String first_letter;
    public String age;
    public String region;
    public int live_center;
    public int open_p2p = 0;
    public int open_p2p_down = 0;
    public int pps_p2p = 0;
    public int pps_p2p_down = 0;
    public int p2p_pa2 = 0;
    public String p2p_pa = "";
    public String p2pargs = "";
    public String ts = "";
    public String tsh = "";
    public String up2 = "";
    public String down2 = "";
    public int pps_ct;
    public String pps_sc;
    public int cupid_app_on = 1;
    public int cupid_app_tab = 1;
    public int tvch_id;
    public String tvch_name;
    public String tvch_icon;
    public int auth;
    public int auth_error;
    public String atoken;
    public String buy_info;
    public int is_pps;
    public int is_zb;
    public String site_icon = "";
    public int sub_status;
    public String cpt_l;
    public String cpt_r;
    public String core_error;
    public String vip_enable;
    public String ad_enable;
    public String network_stat;
    public String vrs_segment;
    public String vip_auth;
    public String core_key;
    public int cupid_ut;
    public int cupid_nw;
    public int cupid_expire;
    public int album_barrage;
    public int album_barrage_lines;
    public boolean isDolbyTry;
    public int dolby_try_time;
    public long live_start_time;
    public long live_stop_time;
    public int _pid;
    public String need_juhe;
    public String load_img;
    /**
     * The serialization rule for tv also applies here and to programs: each list and every element
     * must be serializable when the instance is written. cursor2_A fills neither list, so both
     * stay null unless assigned directly.
     */
    public List<PlayerTabInfo> playerTabInfoList;
    public int prv = 0;
    public int previewType = 0;
    public int previewTime = 0;
    public String previewEpisodes = "";
    public int psp_error = 0;
    public String psp_msg = "";
    public int plt_episode = 0;
    public String special_id;
    public List<String> cmt;
    public List<PlayPoint> programs;

    public VideoInfo2 mT;

    public String h2_img;
    public String fst_time2;
    public String ad_title;
    public String event;
    public String ext_t;
    public String outer_h5_url;
    public String show_time;
    public String ad_imgh;
    public String ad_imgv;
    public int play_status;
    public String publishtime;
    public String sns_score;
    /**
     * The only private instance state. It starts true and changes only through setCheckRC. It is
     * not transient, so serialization writes and restores it like the public fields.
     */
    private boolean isCheckRC = true;

    /**
     * Plain setter with no side effects. Within this class, only isCheckRC reads the flag back.
     */
    public void setCheckRC(boolean isCheckRC) {
        this.isCheckRC = isCheckRC;
    }

    /**
     * Returns the last value passed to setCheckRC, or true on a fresh instance. After
     * deserialization it returns the value that was written.
     */
    public boolean isCheckRC() {
        return isCheckRC;
    }

    /**
     * Returns true only for the exact string "1". Values such as "01", " 1", "true" or "2" give
     * false, as does any value the emptiness check rejects.
     */
    public boolean isQiyiProduce() {
        // The emptiness check runs first, and || stops at the first true operand, so equals is
        // reached only for a value that passed that check.
        if (StringUtils.isEmpty(this.qiyi_produce) || !this.qiyi_produce.equals("1")) {
            return false;
        }
        return true;
    }

    /**
     * Produces text of the form "_A <_id:..., qiyi_produce:..., ...>" from a hand-picked subset of
     * fields. Fields not appended here, such as createTime, k_word, _cname, mT or isCheckRC, never
     * appear, so any field that should show up must be added by hand.
     */
    @Override
    public String toString() {
        // Before CardRuntime reports ready, the result is an empty string, so from the text alone
        // a caller cannot tell an unready runtime from an object that printed nothing.
        if (!CardRuntime.isReady()) {
            return "";
        }
        // The buffer is local to this call. A null field is appended as the four characters
        // "null", so an unset _id renders as "_id:null" rather than being skipped.
        StringBuffer sbf = new StringBuffer();
        sbf.append("_A <");
        sbf.append("_id:").append(this._id);
        sbf.append(", qiyi_produce:").append(this.qiyi_produce);
        sbf.append(", uptime:").append(this.uptime);
        sbf.append(", size:").append(this.size);
        sbf.append(", uper_name:").append(this.uper_name);
        sbf.append(", uper_id:").append(this.uper_id);
        sbf.append(", v2_img:").append(this.v2_img);
        sbf.append(", v3_img:").append(this.v3_img);
        sbf.append(", _cid:").append(this._cid);
        sbf.append(", open_p2p:").append(this.open_p2p);
        sbf.append(", open_p2p_down:").append(this.open_p2p_down);
        sbf.append(", pps_p2p:").append(this.pps_p2p);
        sbf.append(", pps_p2p_down:").append(this.pps_p2p_down);
        sbf.append(", vt:").append(this._vt);
        sbf.append(", up:").append(this.up);
        sbf.append(", down:").append(this.down);
        sbf.append(", _ip:").append(this._ip);
        sbf.append(", _tvs:").append(this._tvs);
        sbf.append(", _pc:").append(this._pc);
        sbf.append(", _dl:").append(this._dl);
        sbf.append(", t_pc:").append(this.t_pc);
        sbf.append(", is_h:").append(this.is_h);
        sbf.append(", is_n:").append(this.is_n);
        sbf.append(", is_n2:").append(this.is_n2);
        sbf.append(", songname:").append(this.songname);
        sbf.append(", p_s:").append(this.p_s);
        sbf.append(", tvfcs:").append(this.tvfcs);
        sbf.append(", _t:").append(this._t);
        sbf.append(", _img:").append(this._img);
        sbf.append(", _sc:").append(this._sc);
        sbf.append(", tag:").append(this.tag);
        sbf.append(", _dn:").append(this._dn);
        sbf.append(", _da:").append(this._da);
        sbf.append(", _ma:").append(this._ma);
        sbf.append(", _as:").append(this._as);
        sbf.append(", _ct:").append(this._ct);
        sbf.append(", year:").append(this.year);
        sbf.append(", desc:").append(this.desc);
        sbf.append(", clm:").append(this.clm);
        sbf.append(", cn_year:").append(this.cn_year);
        sbf.append(", qiyi_year:").append(this.qiyi_year);
        sbf.append(", fst_time:").append(this.fst_time);
        sbf.append(", a_pro:").append(this.a_pro);
        sbf.append(", tv_pro:").append(this.tv_pro);
        sbf.append(", tv_ss:").append(this.tv_ss);
        sbf.append(", tv_pha:").append(this.tv_pha);
        // The map is appended through its own toString; for a standard map such as HashMap holding
        // key a with value 1, that gives "tv:{a=1}". A null map prints "null".
        sbf.append(", tv:").append(this.tv);
        sbf.append(", p_av:").append(this.p_av);
        sbf.append(", m_av:").append(this.m_av);
        sbf.append(", ad:").append(this.ad);
        sbf.append(", f_p:").append(this.f_p);
        sbf.append(", f_t:").append(this.f_t);
        sbf.append(", f_d:").append(this.f_d);
        sbf.append(", role_p:").append(this.role_p);
        sbf.append(", role_desc:").append(this.role_desc);
        sbf.append(", role_title:").append(this.role_title);
        sbf.append(", role_icourl:").append(this.role_icourl);
        sbf.append(", source:").append(this.source);
        sbf.append(", role_tvid:").append(this.role_tvid);
        sbf.append(", upcl:").append(this.upcl);
        sbf.append(", vv:").append(this.vv);
        sbf.append(", h1_img:").append(this.h1_img);
        sbf.append(", f_p_s:").append(this.f_p_s);
        sbf.append(", f_t_s:").append(this.f_t_s);
        sbf.append(", f_d_s:").append(this.f_d_s);
        sbf.append(", role_p_s:").append(this.role_p_s);
        sbf.append(", role_desc_s:").append(this.role_desc_s);
        sbf.append(", role_title_s:").append(this.role_title_s);
        sbf.append(", role_icourl_s:").append(this.role_icourl_s);
        sbf.append(", source_s:").append(this.source_s);
        sbf.append(", role_tvid_s:").append(this.role_tvid_s);
        sbf.append(", f_pos:").append(this.f_pos);
        // From subtitle onward, the separator is "," with no following space, while earlier
        // entries use ", ". Code that splits this text on separators has to accept both forms.
        sbf.append(",subtitle:").append(this.subtitle);
        sbf.append(",ctype:").append(this.ctype);
        sbf.append(",z_img:").append(this.z_img);
        sbf.append(",open_type:").append(this.open_type);
        sbf.append(",album_id:").append(this.album_id);
        sbf.append(",is_zb:").append(this.is_zb);
        sbf.append(",need_juhe:").append(this.need_juhe);
        sbf.append(",cls_list:").append(this.cls_list);
        sbf.append(",age:").append(this.age);
        sbf.append(",region:").append(this.region);
        sbf.append(",type:").append(this.type);
        sbf.append(",first_letter:").append(this.first_letter);
        sbf.append(",_onl:").append(this._onl);
        sbf.append(",pps_ct:").append(this.pps_ct);
        sbf.append(",pps_sc:").append(this.pps_sc);
        sbf.append(",cupid_app_on:").append(this.cupid_app_on);
        sbf.append(",cupid_app_tab:").append(this.cupid_app_tab);
        sbf.append(",cpt_l:").append(this.cpt_l);
        sbf.append(",cpt_r:").append(this.cpt_r);
        sbf.append(",core_error:").append(this.core_error);
        sbf.append(",vip_enable:").append(this.vip_enable);
        sbf.append(",ad_enable:").append(this.ad_enable);
        sbf.append(",ad_info:").append(this.ad_info);
        sbf.append(",network_stat:").append(this.network_stat);
        sbf.append(",vrs_segment:").append(this.vrs_segment);
        sbf.append(",vip_auth:").append(this.vip_auth);
        sbf.append(",core_key:").append(this.core_key);
        sbf.append(",cupid_ut:").append(this.cupid_ut);
        sbf.append(",cupid_nw:").append(this.cupid_nw);
        sbf.append(",cupid_expire:").append(this.cupid_expire);
        sbf.append(",album_barrage:").append(this.album_barrage);
        sbf.append(",album_barrage_lines:").append(this.album_barrage_lines);
        sbf.append(",_pid:").append(this._pid);
        sbf.append(",live_start_time:").append(this.live_start_time);
        sbf.append(",live_stop_time:").append(this.live_stop_time);
        sbf.append(",tvch_id:").append(this.tvch_id);
        sbf.append(",tvch_name:").append(this.tvch_name);
        sbf.append(",tvch_icon:").append(this.tvch_icon);
        // The list prints through List.toString, so each PlayPoint appears as its own toString
        // inside square brackets, separated by ", ". That separator can be confused with the entry
        // separators around it.
        sbf.append(",programs:").append(this.programs);
        sbf.append(",disable:").append(this.disable);
        sbf.append(",publishtime:").append(this.publishtime);
        // The closing ">" pairs with the "_A <" written first. A field value that itself contains
        // ">" or "," makes the text ambiguous to split back into fields.
        sbf.append(">");
        return sbf.toString();
    }

    // Fills a new instance from whichever known columns the cursor row has
    public static VideoInfo cursor2_A(Cursor cursor) {
        // A fresh instance is created first and returned on every path. A null cursor, or one
        // whose column-name array is empty, therefore yields an object with only initializer
        // values, never null.
        VideoInfo aInfo = new VideoInfo();
        if (cursor != null) {
            // Only the column names are inspected up front. Values are read from whatever row the
            // cursor currently points at, and this method never moves the cursor, so the caller
            // must position it on a row before calling.
            String[] tmpType = cursor.getColumnNames();
            if (!StringUtils.isEmptyArray(tmpType)) {
                // Each name is compared with equals against a fixed chain of literals, so matching
                // is exact and case-sensitive: a column named "_ID" or "title" matches no branch
                // and is skipped, as is any unknown column. The index is looked up again by name
                // for each match instead of using the loop position.
                for (String s : tmpType) {
                    if ("_id".equals(s)) {
                        // Most text columns follow this one pattern: read with getString and
                        // passed to StringUtils.toStr with "" as the fallback argument. _id, _t,
                        // the image fields and the long run of role and source fields below all
                        // use it.
                        aInfo._id = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_cid".equals(s)) {
                        // _cid is parsed from the column text with -1 as the fallback, the same as
                        // its initializer. So an unusable value and an absent column both leave
                        // -1, which is not true of most other int columns here.
                        aInfo._cid = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), -1);
                    } else if ("_t".equals(s)) {
                        aInfo._t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_img".equals(s)) {
                        aInfo._img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("v2_img".equals(s)) {
                        aInfo.v2_img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("v3_img".equals(s)) {
                        aInfo.v3_img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_sc".equals(s)) {
                        aInfo._sc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_dn".equals(s)) {
                        aInfo._dn = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("p_s".equals(s)) {
                        // p_s, _tvs, is_n, is_h, p_av, m_av and isfirstshow are read with getInt,
                        // boxed with Integer.valueOf and then passed to StringUtils.toInt with
                        // fallback 0. The other int branches instead hand toInt the column's
                        // string form.
                        aInfo.p_s = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(s))), 0);
                    } else if ("_tvs".equals(s)) {
                        aInfo._tvs = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(s))), 0);
                    } else if ("is_n".equals(s)) {
                        aInfo.is_n = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(s))), 0);
                    } else if ("is_h".equals(s)) {
                        aInfo.is_h = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(s))), 0);
                    } else if ("tvfcs".equals(s)) {
                        aInfo.tvfcs = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_da".equals(s)) {
                        aInfo._da = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_ma".equals(s)) {
                        aInfo._ma = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("year".equals(s)) {
                        aInfo.year = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("tag".equals(s)) {
                        aInfo.tag = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("clm".equals(s)) {
                        aInfo.clm = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("cn_year".equals(s)) {
                        aInfo.cn_year = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("qiyi_year".equals(s)) {
                        aInfo.qiyi_year = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("fst_time".equals(s)) {
                        aInfo.fst_time = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("a_pro".equals(s)) {
                        aInfo.a_pro = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("tv_pro".equals(s)) {
                        aInfo.tv_pro = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("tv_ss".equals(s)) {
                        aInfo.tv_ss = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("tv_pha".equals(s)) {
                        aInfo.tv_pha = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_vt".equals(s)) {
                        // _vt, _ip, _pc, _dl and t_pc start at -1 but get 0 as the fallback here.
                        // Example: with no _vt column, _vt stays -1; with a _vt column whose text
                        // toInt cannot use, the 0 fallback applies. A stored -1 in the column is
                        // of course kept.
                        aInfo._vt = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("up".equals(s)) {
                        aInfo.up = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("down".equals(s)) {
                        aInfo.down = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("_ip".equals(s)) {
                        aInfo._ip = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("_pc".equals(s)) {
                        aInfo._pc = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("_dl".equals(s)) {
                        aInfo._dl = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("t_pc".equals(s)) {
                        aInfo.t_pc = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("_as".equals(s)) {
                        aInfo._as = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("_ct".equals(s)) {
                        aInfo._ct = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("desc".equals(s)) {
                        aInfo.desc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("k_word".equals(s)) {
                        aInfo.k_word = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("p_av".equals(s)) {
                        aInfo.p_av = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(s))), 0);
                    } else if ("m_av".equals(s)) {
                        aInfo.m_av = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(s))), 0);
                    } else if ("isfirstshow".equals(s)) {
                        aInfo.isfirstshow = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(s))), 0);
                    } else if ("_cname".equals(s)) {
                        aInfo._cname = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("ad".equals(s)) {
                        aInfo.ad = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("f_t".equals(s)) {
                        aInfo.f_t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("f_d".equals(s)) {
                        aInfo.f_d = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("f_p".equals(s)) {
                        aInfo.f_p = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_p".equals(s)) {
                        aInfo.role_p = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_desc".equals(s)) {
                        aInfo.role_desc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_title".equals(s)) {
                        aInfo.role_title = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_icourl".equals(s)) {
                        aInfo.role_icourl = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("source".equals(s)) {
                        aInfo.source = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_tvid".equals(s)) {
                        aInfo.role_tvid = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("upcl".equals(s)) {
                        aInfo.upcl = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("vv".equals(s)) {
                        aInfo.vv = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("h1_img".equals(s)) {
                        aInfo.h1_img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("f_p_s".equals(s)) {
                        aInfo.f_p_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("f_t_s".equals(s)) {
                        aInfo.f_t_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("f_d_s".equals(s)) {
                        aInfo.f_d_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_p_s".equals(s)) {
                        aInfo.role_p_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_desc_s".equals(s)) {
                        aInfo.role_desc_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_title_s".equals(s)) {
                        aInfo.role_title_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_icourl_s".equals(s)) {
                        aInfo.role_icourl_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("source_s".equals(s)) {
                        aInfo.source_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("role_tvid_s".equals(s)) {
                        aInfo.role_tvid_s = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("f_pos".equals(s)) {
                        // f_pos is the only numeric column stored straight from getInt with no
                        // toInt wrapper or fallback. Its field has no initializer, so it stays 0
                        // when the column is absent.
                        aInfo.f_pos = cursor.getInt(cursor.getColumnIndex(s));
                    } else if ("ctype".equals(s)) {
                        // ctype and open_type pass "0" as the fallback, although both fields are
                        // initialised to "". An absent column therefore leaves "", while a present
                        // one goes through toStr with "0".
                        aInfo.ctype = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "0");
                    } else if ("z_img".equals(s)) {
                        aInfo.z_img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("open_type".equals(s)) {
                        aInfo.open_type = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "0");
                    } else if ("is_zb".equals(s)) {
                        aInfo.is_zb = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("cupid_app_on".equals(s)) {
                        // The fallback 0 here differs from the initializer 1 of cupid_app_on,
                        // whereas cupid_app_tab on the next branch uses 1, matching its own
                        // initializer. A present cupid_app_on column that toInt cannot use thus
                        // moves the value from 1 to 0.
                        aInfo.cupid_app_on = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("cupid_app_tab".equals(s)) {
                        aInfo.cupid_app_tab = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 1);
                    } else if ("auth".equals(s)) {
                        // auth, auth_error and live_center are plain int fields that start at 0,
                        // yet all three pass 1 as the fallback. Example: an absent auth column
                        // leaves 0, while a present one that toInt cannot use yields 1.
                        aInfo.auth = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 1);
                    } else if ("auth_error".equals(s)) {
                        aInfo.auth_error = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 1);
                    } else if ("live_center".equals(s)) {
                        aInfo.live_center = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 1);
                    } else if ("buy_info".equals(s)) {
                        // buy_info is the only text column stored exactly as getString returns it,
                        // with no toStr wrapper, so it gets no "" fallback as the other string
                        // fields do.
                        aInfo.buy_info = cursor.getString(cursor.getColumnIndex(s));
                    } else if ("core_error".equals(s)) {
                        aInfo.core_error = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("vip_enable".equals(s)) {
                        aInfo.vip_enable = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("ad_enable".equals(s)) {
                        aInfo.ad_enable = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("ad_info".equals(s)) {
                        aInfo.ad_info = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("network_stat".equals(s)) {
                        aInfo.network_stat = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("vrs_segment".equals(s)) {
                        aInfo.vrs_segment = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("vip_auth".equals(s)) {
                        aInfo.vip_auth = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("core_key".equals(s)) {
                        aInfo.core_key = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(s)), "");
                    } else if ("cupid_ut".equals(s)) {
                        aInfo.cupid_ut = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("cupid_nw".equals(s)) {
                        aInfo.cupid_nw = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("cupid_expire".equals(s)) {
                        aInfo.cupid_expire = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("album_barrage".equals(s)) {
                        aInfo.album_barrage = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    } else if ("album_barrage_lines".equals(s)) {
                        // This is the last recognised column. A new column needs its own else-if
                        // branch here, with a fallback chosen with the field's initializer in
                        // mind, since several branches above use a fallback that differs from it.
                        aInfo.album_barrage_lines = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(s)), 0);
                    }
                }
            }
        }
        // The instance is returned even when no column matched, so a row with no recognised
        // columns and a null cursor produce results that look the same.
        return aInfo;
    }
}
