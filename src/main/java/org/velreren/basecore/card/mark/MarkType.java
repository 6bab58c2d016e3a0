package org.velreren.basecore.card.mark;

/**
 * Kinds of mark view. MarkTypeResolver maps element type codes onto these.
 */
public enum MarkType {
    /**
     * 简单文字角标
     */
    SIMPLE_TEXT_MARK,

    /**
     * 点赞、订阅角标
     */
    DO_LIKE_MARK,

    /**
     * 文字角标
     * 使用 TextView 实现
     */
    BOTTOM_BANNER1,

    /**
     * 左右两段文字的角标（t:左侧文字 r_t:右侧文字 t_color:颜色）
     */
    BOTTOM_BANNER2,

    /**
     * 左上角带灰色背景的排行角标
     */
    TL_GREY_BACKGROUND_RANK,

    SERVICENAVIRIGHTMARK,

    //复合型角标，包含标题、评论数和时间三个 TextView。
    BOTTOM_COMPOUND_TEXT_BANNER,

}
