/*
 * Serializable rich-text entry consumed by the text styler. text is the main string, max_line caps
 * the line count when positive, and extra_type picks how the view is drawn. ExtraInfo supplies the
 * styling for that mode: side images, colours, border, font size, highlight colour, and weather,
 * rank, view-count and reward details.
 */
package org.velreren.basecore.card.model3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.entity.BaseEntity;

/**
 * 富文本数据model
 *
 */
public class RichText extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 标签id
     */
    public String _id;
    /**
     * 展示文本
     */
    public String text;
    /**
     * 最大行数
     */
    public int max_line;
    public int stype;
    /**
     * 扩展数据类型
     */
    public int extra_type;

    public BaseEntity item;
    /**
     * 扩展信息
     */
    public ExtraInfo extra;

    /**
     * Being a static nested class, serializing it does not pull in an enclosing RichText.
     */
    public static class ExtraInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Each instance starts with its own empty list here and in characterForPadList, so callers
         * can add without a null check unless the field is reassigned.
         */
        public List<Object> _extras = new ArrayList<Object>();

        public String charactersJsonArrayString;
        public List<Object> characterForPadList = new ArrayList<Object>();

        /**
         * 当前文案底色
         */
        public String bg_color;
        /**
         * 文案边框
         */
        public String border_color;
        /**
         * 边框样式, 0-无外边框， 1-圆角边框， 2-方角边框
         */
        public int border_type;

        /**
         * In image-text mode, img and n give the left image. img is a URL used directly; n is a
         * resource name resolved only when img is empty.
         */
        public String img;
        public String n;
        public String head_icon;

        public String id;
        public String url;
        public int type;
        // 标题
        public String title;
        public String subTitle;
        /**
         * 描述
         */
        public String desc;
        public String special_desc;
        //色值
        public String color;
        /**
         * Colour for the part between <<< and >>> in highlight mode (extra_type 13); if this is
         * empty, no highlighted text is built.
         */
        public String highlight_color;

        //字号
        public int font_size;
        public String text;
        public String rank;
        public String qy_score;

        public String pm25_color;

        public String temperature;

        public String max_temp;

        public String min_temp;

        public String weather_icon;

        public String weather;

        public String pm25;

        public String avatar;
        public String name;
        public int r_type;
        public String r_color;
        //图片
        public String r_img;
        /**
         * Right-side counterpart of n, resolved only when r_img is empty.
         */
        public String r_n;
        public String r_txt;

        public String alert;

        public String is_italic;
        public String is_bold;

        public String alert_color;
        public int reward_total;
        public String reward_user;

        public String user_type;
        public int verified;
        public int verifiedType;
        public int iconType;
        public String relative_date;

        public String relative_date_icon;
        public String rseat_sub;
        public String rseat_head;
        public String price;
        public String vv;
        public String vv_f;
        public String vv_icon;
        public String vv_m;
        public String vv_p;
        public String vv_t;
        public String is_biz;
        public boolean btn;
        public boolean requesting;

        public String biz_plugin;
        public String biz_id;
        public String plugin_params_string;
        public String spaceShowTemplate;

        public String start;
        public long end_time;
        public long start_time;

        /**
         * In image-text mode this is a prefix used when there is no left image. For framed modes
         * it is the fallback text when the entity's own text is empty. txt_size is halved and
         * applied in dip.
         */
        public String txt;
        public String txt_color;
        public int txt_size;


    }
}
