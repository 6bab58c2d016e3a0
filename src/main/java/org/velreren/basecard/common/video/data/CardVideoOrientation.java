package org.velreren.basecard.common.video.data;

/**
 * 视频方向控制
 */
public enum CardVideoOrientation {
    /** 竖屏 */
    PORTRAIT,
    /** 横屏 */
    LANDSCAPE,

    /**
     * 小屏幕
     */
    TINY,
}
