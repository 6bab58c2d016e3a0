/*
 * Serializable data holder for one element of a business card: type, text, image, colours, size,
 * validity and a local state, with no behaviour. The MARK_KEY constants are shared key names for
 * the mark positions an element can show.
 */
package org.velreren.basecore.card.model3;

import java.io.Serializable;

/**
 * 业务卡数据model 之 元素数据
 * 
 */
public class BaseCardElement implements Serializable {
    /**
     * An explicit version keeps serialized instances readable after compatible field changes;
     * changing this value makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    public int type;
    public String t;
    public String n;
    /**
     * 图片
     */
    public String img;
    public String r_t;
    public String top_t;
    /**
     * 文案颜色
     */
    public String t_color;
    /**
     * 内容文案背景
     */
    public String t_bg;
    /**
     * 数据的有效性
     */
    public boolean effective = true;
    public String h;
    public String w;
    /**
     * 数据的本地状态
     */
    public String local_state = "";

    public static final String MARK_KEY_TAG = "mark";
    public static final String MARK_KEY_TL = "";//左上
    public static final String MARK_KEY_TR = ""; //右上
    public static final String MARK_KEY_BL = "";//左下
    public static final String MARK_KEY_BR = "";//右下
    public static final String MARK_KEY_BB = "bottom";//底部展示
}
