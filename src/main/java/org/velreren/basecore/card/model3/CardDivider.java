/*
 * Serializable description of a card's divider line: whether it shows, its style, type and theme,
 * and a reference back to the object that owns it. DividerStyle carries the line colour, width,
 * image resource and orientation.
 */
package org.velreren.basecore.card.model3;

import java.io.Serializable;

/**
 * 业务卡数据model 之 卡片分割线
 *
 */
public class CardDivider implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 分割线是否展示
     */
    public boolean has_divider = false;
    /**
     * 分割线的样式
     */
    public DividerStyle style;
    /**
     * 分割线类型
     */
    public int divider_type;
    /**
     * 分割线主题
     */
    public String divider_theme;
    /**
     * Typed as Serializable so the divider stays serializable together with its owner; serializing
     * a divider also writes the owner's whole object graph.
     */
    public Serializable owner = null;

    public CardDivider(Serializable owner) {
        this.owner = owner;
    }

    public static class DividerStyle implements Serializable {
        /**
         * 线的颜色
         */
        public int color = 0;
        /**
         * 线的宽度
         */
        public int size;
        /**
         * 图片资源
         */
        public String resouce;
        /**
         * 是否水平
         */
        public boolean horizontal;
    }
}
